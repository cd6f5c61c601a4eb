/*
 * Single shared value standing for the "None" primary item choice in a table selector. Its display
 * text comes from the message bundle and its QName is the render-hints void primary item; equality
 * means being SINGLETON.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.renderhints.RenderHintsProcessor;

import javax.xml.namespace.QName;

/**
 * Placeholder representing a void primary item (None) option for a selected table.
 */
public class VoidPrimaryItemForTable
{
   public static VoidPrimaryItemForTable SINGLETON = new VoidPrimaryItemForTable();

   private VoidPrimaryItemForTable ()
   {
   }
   
   @Override
   public String toString()
   {
      return Messages.getString("DimensionalViewPanel.VoidPrimaryItemForTable");
   }

   public static QName getQName ()
   {
      return RenderHintsProcessor.voidPrimaryItem;
   }

   @Override
   public boolean equals(Object obj)
   {
      return obj==SINGLETON;
   }
}
