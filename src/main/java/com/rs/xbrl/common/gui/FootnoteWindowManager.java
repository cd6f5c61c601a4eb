/*
 * A mouse adapter with no overrides, so every callback does nothing.
 */
package com.rs.xbrl.common.gui;

import java.awt.event.MouseAdapter;

public class FootnoteWindowManager extends MouseAdapter {
}
