/*
 * Reports the company key the implementer currently has selected.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.CompanyKey;

public interface HasGetSelectedCompany {
	CompanyKey getSelectedCompany();
}
