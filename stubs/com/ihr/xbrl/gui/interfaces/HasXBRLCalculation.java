/* Stand-in for the XBRL engine's HasXBRLCalculation: marks an application that runs XBRL calculations. */
package com.ihr.xbrl.gui.interfaces;

public interface HasXBRLCalculation {
}
