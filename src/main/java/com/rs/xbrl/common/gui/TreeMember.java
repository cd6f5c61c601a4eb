/*
 * Lets a tree node return its parent node so callers can walk upward.
 */
package com.rs.xbrl.common.gui;

interface TreeMember {
  TreeMember getParent();
}
