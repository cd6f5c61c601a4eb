/*
 * An empty class with no fields or methods of its own.
 */
package com.rs.xbrl.common.gui;

public class FormLine {
}
