/*
 * Stores per-user layout preferences for the dimensional table view in an embedded SQL database.
 * It holds where each dimension sits (column, row or page axis, plus an order) for a role and
 * primary item, the view mode per role, the chosen primary item per role, the chosen member per
 * dimension, and which members are hidden in a role. One shared instance from getInstance runs
 * every statement through the inherited withConnection with a callback object. Readers override
 * onSqlException with a fallback value, so a SQL failure gives a default instead of an exception.
 * Schema version 2 adds the member-visibility table, which migrate creates when upgrading from
 * version 1.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.db.Database;
import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.export.HasPreferredModeAndDimensionAxisResolver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

final class ViewPanelDatabase extends Database
{
   /**
    * Created eagerly when the class loads; the private constructor means callers can only reach
    * this instance.
    */
   static private ViewPanelDatabase db = new ViewPanelDatabase();
   
   private ViewPanelDatabase ()
   {
      // The version 2 passed here is the target version that migrate knows how to reach from
      // version 1.
      super("dimensionalView", 2);
   }
   
   static ViewPanelDatabase getInstance()
   {
      return db;
   }
   
   @Override
   public String getCreateString()
   {
      // The scripts are joined into one string, so each one after the first must start with a ";"
      // separator. MEMBERVISIBILITY has no leading ";" and relies on the trailing ";\n" of the
      // DIMMEMBER script, so reordering these parts would merge two statements.
      return CREATETABLESCRIPT +
             CREATEPREFERREDMODESCRIPT +
             CREATESELECTEDPRIMARYCRIPT +
             CREATEDIMENSIONMEMBERSCRIPT +
             CREATEMEMBERVISIBILITYSCRIPT;
   }
   
   /**
    * One row per role, primary value key and dimension. A stored AXIS of "u" is read back by the
    * getters as having no position.
    */
   private static final String CREATETABLESCRIPT =
      "CREATE CACHED TABLE IF NOT EXISTS DIMVIEWINFO (\n" +
      "ROLE VARCHAR(512) NOT NULL,\n" +
      "PVALUE VARCHAR(512) NOT NULL,\n" +   // Primary value for role and dimension (None, Default, value)
      "DIMENSION VARCHAR(512) NOT NULL,\n" +
      "AXIS CHAR(1),\n" +                     // x (column), y (row), z (page)
      "AXORDER INTEGER,\n" +                //  member list order within role
      "PRIMARY KEY(ROLE,PVALUE,DIMENSION)\n" +
      ")";
   
   /**
    * At most one mode per role, and the mode string is limited to 15 characters by the column
    * width.
    */
   private static final String CREATEPREFERREDMODESCRIPT =
      ";\n" +
      "CREATE CACHED TABLE IF NOT EXISTS VIEWPREFMODE (\n" +
      "ROLE VARCHAR(512) NOT NULL,\n" +
      "MODE VARCHAR(15),\n" +
      "PRIMARY KEY(ROLE)\n" +
      ")";
   
   /**
    * At most one selected primary item per role; the value is the code written by
    * setPreferredPrimaryItem.
    */
   private static final String CREATESELECTEDPRIMARYCRIPT =
      ";\n" +
      "CREATE CACHED TABLE IF NOT EXISTS SELPRIMARY (\n" +
      "ROLE VARCHAR(512) NOT NULL,\n" +
      "PVALUE VARCHAR(512),\n" +  // selCode string Default, None or set for a primary item
      "PRIMARY KEY(ROLE)\n" +
      ")";
   
   /**
    * Keyed by dimension alone, so a selected member applies across all roles. The trailing ";\n"
    * is the separator for the next script.
    */
   private static final String CREATEDIMENSIONMEMBERSCRIPT =
      ";\n" +
      "CREATE CACHED TABLE IF NOT EXISTS DIMMEMBER (\n" +
      "DIMENSION VARCHAR(512) NOT NULL,\n" +
      "MEMBER VARCHAR(512),\n" +
      "PRIMARY KEY(DIMENSION)\n" +
      ");\n";
   
   /**
    * A row means the member is hidden in that role; visibility is the absence of a row. MEMBER is
    * part of the key, so each hidden member gets its own row.
    */
   private static final String CREATEMEMBERVISIBILITYSCRIPT =
         "CREATE CACHED TABLE IF NOT EXISTS MEMBERVISIBILITY (\n" +
         "ROLE VARCHAR(512) NOT NULL,\n" +
         "DIMENSION VARCHAR(512) NOT NULL,\n" +
         "MEMBER VARCHAR(512),\n" +
         "PRIMARY KEY(ROLE,DIMENSION,MEMBER)\n" +
         ")\n";

   @Override
   public String getCheckStatement()
   {
      // The WHERE clause 1=3 is always false, so the update touches no rows and can only fail if
      // the DIMMEMBER table is missing or unusable.
      return "UPDATE DIMMEMBER SET DIMENSION = 'xxx' WHERE 1=3";
   }
   
   /**
    * Does migration for any changes required to the database
    */
   protected boolean migrate (int fromVersion, int toVersion, Connection conn )
   {
      // Only the 1 to 2 upgrade is handled; any other version pair reports failure.
      if (fromVersion == 1 && toVersion == 2)
      {
         try
         {
            Statement stmt = conn.createStatement();
            try
            {
               // This DDL repeats CREATEMEMBERVISIBILITYSCRIPT and must be kept identical to it,
               // or upgraded and fresh databases will differ.
               stmt.execute("CREATE CACHED TABLE IF NOT EXISTS MEMBERVISIBILITY (\n" +
                     "ROLE VARCHAR(512) NOT NULL,\n" +
                     "DIMENSION VARCHAR(512) NOT NULL,\n" +
                     "MEMBER VARCHAR(512),\n" +
                     "PRIMARY KEY(ROLE,DIMENSION,MEMBER)\n" +
                     ")\n");
               // Committed before reporting success so the new table is in place once migrate
               // returns true.
               conn.commit();
               return true;
            }
            finally
            {
               stmt.close();
            }
         }
         catch (SQLException e)
         {
            // Any SQL error is reported as a failed migration rather than thrown.
            return false;
         }
      }
      return false;
   }
   
   void setPreferredDimensionPosition (String role, XBRLItem item, Dimension<?> dim, int axis, int order)
   {
      // Axis codes map 2 to "x" (column) and 3 to "y" (row); 1 and any other value fall back to
      // "z" (page). For example, axis 2 with order 0 stores "x" and reads back as "xAxis:0".
      String saxis = "z";
      if (axis == 1)
         saxis = "z";
      else if (axis == 2)
         saxis = "x";
      else if (axis == 3)
         saxis = "y";
      // A null item is stored under the key "(null-item)", the same key that the getters and the
      // reset use, so they still find the row.
      setPreferredDimensionPosition (role,item==null?"(null-item)":XMLTools.jClarkNoPrefix(item.getQName()),dim.getName().toString(),saxis,order);
   }
   
   //  Dimension Position
   void setPreferredDimensionPosition (final String role, final String bcurql, final String dimUC, final String axUC, final int order)
   {
      withConnection(new SQLCodeVoid()
      {
         public void sqlv (Connection conn) throws SQLException
         {
            // Upsert keyed on role, primary value and dimension: an existing row only has its axis
            // and order replaced, and a missing row is inserted.
            PreparedStatement ps = conn.prepareStatement("MERGE INTO DIMVIEWINFO AS t USING (VALUES(?,?,?,?,?)) AS vals(a,b,c,d,e)\n" +
                                                         "  ON t.ROLE = vals.a AND t.PVALUE = vals.b AND t.DIMENSION = vals.c\n" +
                                                         " WHEN MATCHED THEN UPDATE SET (t.AXIS,t.AXORDER) = (vals.d, vals.e)\n" +
                                                         " WHEN NOT MATCHED THEN INSERT VALUES vals.a, vals.b, vals.c, vals.d, vals.e ");
            try
            {
               ps.setString(1,role);
               ps.setString(2,bcurql);
               ps.setString(3,dimUC);
               ps.setString(4,axUC);
               ps.setInt(5,order);
               ps.executeUpdate();
            }
            finally
            {
               ps.close();
            }
         }
      });
   }
   
   /**
    * Returns "<axis>Axis:<order>", such as "yAxis:3" for AXIS "y" and AXORDER 3. It returns
    * "Unavailable" when there is no row, when the axis is "u", or when a SQL error occurs.
    */
   String getPreferredDimensionPosition (final String role, XBRLItem breakdownCode, final Dimension<?> dim)
   {
      final String bcurql = breakdownCode==null?"(null-item)":XMLTools.jClarkNoPrefix(breakdownCode.getQName());
      String ret = withConnection(new ISQLCode<String>()
      {
         @Override
         public String sql (Connection conn) throws SQLException
         {
            String ret = "Unavailable";
            PreparedStatement ps = conn.prepareStatement("SELECT AXIS, AXORDER FROM DIMVIEWINFO WHERE ROLE = ? AND PVALUE = ? AND DIMENSION = ?");
            try
            {
               ps.setString(1,role);
               ps.setString(2,bcurql);
               ps.setString(3,dim.getName().toString());
               ResultSet rs = ps.executeQuery();
               try
               {
                  if (rs.next())
                  {
                     String axis = rs.getString(1);
                     // A stored "u" gives the same "Unavailable" result as a missing row.
                     if ("u".equals(axis))
                     {
                        // This records that the property is unused.
                     }
                     else
                     {
                        int order = rs.getInt(2);
                        ret = axis + "Axis:" + order;
                     }
                  }
               }
               finally
               {
                  rs.close();
               }
            }
            finally
            {
               ps.close();
            }
            return ret;
         }
         @Override
         public String onSqlException ()
         {
            return "Unavailable";
         }
      });
      return ret;
   }
   
   /**
    * Deleting the row makes later calls to getPreferredDimensionPosition return "Unavailable" for
    * this role, item and dimension.
    */
   void resetDimensionPreferredPosition (final String role, XBRLItem breakdownCode, final Dimension<?> dim)
   {
      final String bcurql = breakdownCode==null?"(null-item)":XMLTools.jClarkNoPrefix(breakdownCode.getQName());
      withConnection(new SQLCodeVoid()
      {
         public void sqlv (Connection conn) throws SQLException
         {
            PreparedStatement ps = conn.prepareStatement("DELETE FROM DIMVIEWINFO WHERE ROLE = ? and PVALUE = ? and DIMENSION = ?");
            try
            {
               ps.setString(1,role);
               ps.setString(2,bcurql);
               ps.setString(3,dim.getName().toString());
               ps.executeUpdate();
            }
            finally
            {
               ps.close();
            }
         }
      });
   }

   void setPreferredPrimaryItem (XBRLRoleType rtype, XMLElementDefinition pv)
   {
      // Without a role there is no key to store under, so the call does nothing. A null item is
      // stored as "Default".
      if (rtype == null)
         return;
      setPreferredPrimaryItem (rtype.getRoleAndArcroleURI(),pv==null?"Default":XMLTools.jClarkNoPrefix(pv.getQName()));
   }
   
   //  PRIMARY ITEM
   void setPreferredPrimaryItem (final String role, final String selCode)
   {
      withConnection(new SQLCodeVoid()
      {
         public void sqlv (Connection conn) throws SQLException
         {
            // Upsert keyed on role alone, so each call replaces the previous selection for that
            // role.
            PreparedStatement ps = conn.prepareStatement("MERGE INTO SELPRIMARY AS t USING (VALUES(?,?)) AS vals(a,b)\n" +
                                                         "  ON t.ROLE = vals.a\n" +
                                                         " WHEN MATCHED THEN UPDATE SET (t.PVALUE) = (vals.b)\n" +
                                                         " WHEN NOT MATCHED THEN INSERT VALUES vals.a, vals.b ");
            try
            {
               ps.setString(1,role);
               ps.setString(2,selCode);
               ps.executeUpdate();
            }
            finally
            {
               ps.close();
            }
         }
      });
   }
   
   /**
    * Returns the stored code (a Clark-notation QName, "Default" or whatever was set). It returns
    * "None" when the role has no row or a SQL error occurs.
    */
   String getPreferredPrimaryItem (final XBRLRoleType role)  //  "Default" means use item, None for none
   {
      String ret = withConnection(new ISQLCode<String>()
      {
         @Override
         public String sql (Connection conn) throws SQLException
         {
            String ret = "None";
            PreparedStatement ps = conn.prepareStatement("SELECT PVALUE FROM SELPRIMARY WHERE ROLE = ?");
            try
            {
               ps.setString(1,role.getRoleAndArcroleURI());
               ResultSet rs = ps.executeQuery();
               try
               {
                  if (rs.next())
                     ret = rs.getString(1);
               }
               finally
               {
                  rs.close();
               }
            }
            finally
            {
               ps.close();
            }
            return ret;
         }
         @Override
         public String onSqlException ()
         {
            return "None";
         }
      });
      return ret;
   }
   
   /**
    * The dimension key must be in the same form as dim.getName().toString(), because that is how
    * the readers look it up.
    */
   public void setDimensionMember(final String dimName, final String memName)
   {
      withConnection(new SQLCodeVoid()
      {
         public void sqlv (Connection conn) throws SQLException
         {
            PreparedStatement ps = conn.prepareStatement("MERGE INTO DIMMEMBER AS t USING (VALUES(?,?)) AS vals(a,b)\n" +
                                                         "  ON t.DIMENSION = vals.a\n" +
                                                         " WHEN MATCHED THEN UPDATE SET (t.MEMBER) = (vals.b)\n" +
                                                         " WHEN NOT MATCHED THEN INSERT VALUES vals.a, vals.b ");
            try
            {
               ps.setString(1,dimName);
               ps.setString(2,memName);
               ps.executeUpdate();
            }
            finally
            {
               ps.close();
            }
         }
      });
   }
   
   public String getSelectedDimensionMember(final Dimension<?> dim)  //  Returns null if not set.
   {
      String ret = withConnection(new ISQLCode<String>()
      {
         @Override
         public String sql (Connection conn) throws SQLException
         {
            // Stays null when no member has been stored for the dimension; a SQL error also gives
            // null.
            String ret = null;
            PreparedStatement ps = conn.prepareStatement("SELECT MEMBER FROM DIMMEMBER WHERE DIMENSION = ?");
            try
            {
               ps.setString(1, dim.getName().toString());
               ResultSet rs = ps.executeQuery();
               try
               {
                  if (rs.next())
                     ret = rs.getString(1);
               }
               finally
               {
                  rs.close();
               }
            }
            finally
            {
               ps.close();
            }
            return ret;
         }
         @Override
         public String onSqlException ()
         {
            return null;
         }
      });
      return ret;
   }
   
   //  PREFERRED Role View Mode
   void setPreferredRoleViewMode (final String roleUri, final String value)
   {
      // Upsert keyed on role URI; the value must fit the 15-character MODE column.
      withConnection(new SQLCodeVoid()
      {
         public void sqlv (Connection conn) throws SQLException
         {
            PreparedStatement ps = conn.prepareStatement("MERGE INTO VIEWPREFMODE AS t USING (VALUES(?,?)) AS vals(a,b)\n" +
                                                         "  ON t.ROLE = vals.a\n" +
                                                         " WHEN MATCHED THEN UPDATE SET (t.MODE) = (vals.b)\n" +
                                                         " WHEN NOT MATCHED THEN INSERT VALUES vals.a, vals.b ");
            try
            {
               ps.setString(1,roleUri);
               ps.setString(2,value);
               ps.executeUpdate();
            }
            finally
            {
               ps.close();
            }
         }
      });
   }
   
   /**
    * Returns null when no mode is stored for the role or a SQL error occurs.
    */
   String getPreferredRoleViewMode (final String roleUri)
   {
      String ret = withConnection(new ISQLCode<String>()
      {
         @Override
         public String sql (Connection conn) throws SQLException
         {
            String ret = null;
            PreparedStatement ps = conn.prepareStatement("SELECT MODE FROM VIEWPREFMODE WHERE ROLE = ?");
            try
            {
               ps.setString(1,roleUri);
               ResultSet rs = ps.executeQuery();
               try
               {
                  if (rs.next())
                     ret = rs.getString(1);
               }
               finally
               {
                  rs.close();
               }
            }
            finally
            {
               ps.close();
            }
            return ret;
         }
         @Override
         public String onSqlException ()
         {
            return null;
         }
      });
      return ret;
   }
   
   /**
    * Runs the position query of getPreferredDimensionPosition and the member query of
    * getSelectedDimensionMember on one connection and fills one result object from both.
    */
   public HasPreferredModeAndDimensionAxisResolver.ClsDimensionPosAndMember getPreferredDimensionPositionAndMember (final String roleURI, XBRLItem breakdownCode, final Dimension<?> dim)
   {
      final String bcurql = breakdownCode==null?"(null-item)":XMLTools.jClarkNoPrefix(breakdownCode.getQName());
      HasPreferredModeAndDimensionAxisResolver.ClsDimensionPosAndMember ret = withConnection(new ISQLCode<HasPreferredModeAndDimensionAxisResolver.ClsDimensionPosAndMember>()
      {
         // Kept as a field rather than a local so that onSqlException returns whatever was already
         // filled in. For example, if the member query fails, the position found by the first
         // query is still returned.
         HasPreferredModeAndDimensionAxisResolver.ClsDimensionPosAndMember posAndMember = new HasPreferredModeAndDimensionAxisResolver.ClsDimensionPosAndMember();
         
         @Override
         public HasPreferredModeAndDimensionAxisResolver.ClsDimensionPosAndMember sql (Connection conn) throws SQLException
         {
            PreparedStatement ps = conn.prepareStatement("SELECT AXIS, AXORDER FROM DIMVIEWINFO WHERE ROLE = ? AND PVALUE = ? AND DIMENSION = ?");
            try
            {
               ps.setString(1,roleURI);
               ps.setString(2,bcurql);
               ps.setString(3,dim.getName().toString());
               ResultSet rs = ps.executeQuery();
               try
               {
                  if (rs.next())
                  {
                     String axis = rs.getString(1);
                     if ("u".equals(axis))
                     {
                        // This records that the property is unused.
                     }
                     else
                     {
                        int order = rs.getInt(2);
                        // Uses the same "<axis>Axis:<order>" format as
                        // getPreferredDimensionPosition. With no row or a "u" axis, position keeps
                        // the value the result object started with instead of "Unavailable".
                        posAndMember.position = axis + "Axis:" + order;
                     }
                  }
               }
               finally
               {
                  rs.close();
               }
            }
            finally
            {
               ps.close();
            }
            
            // The first statement is closed in its finally block before the variable is reused for
            // the member lookup.
            ps = conn.prepareStatement("SELECT MEMBER FROM DIMMEMBER WHERE DIMENSION = ?");
            try
            {
               ps.setString(1, dim.getName().toString());
               ResultSet rs = ps.executeQuery();
               try
               {
                  if (rs.next())
                     posAndMember.member = rs.getString(1);
               }
               finally
               {
                  rs.close();
               }
            }
            finally
            {
               ps.close();
            }
            return posAndMember;
         }

         @Override
         public HasPreferredModeAndDimensionAxisResolver.ClsDimensionPosAndMember onSqlException ()
         {
            return posAndMember;
         }
      });
      return ret;
   }

   /**
    * Visibility is stored as restrictions: hiding a member adds a row and showing it deletes that
    * row.
    */
   public void setDimensionMemberVisibilityInRole (final String role, final Member<?> member, final boolean newStatus)  //  True for visible
   {
      withConnection(new SQLCodeVoid()
      {
         protected void sqlv (Connection conn) throws SQLException
         {
            if (newStatus)   //  True to make visible means remove from restrictions, false adds to restrictions.
            {
               PreparedStatement ps = conn.prepareStatement("DELETE FROM MEMBERVISIBILITY WHERE ROLE = ? and DIMENSION = ? and MEMBER = ?");
               try
               {
                  ps.setString(1,role);
                  ps.setString(2,member.getDimension().getName().toString());
                  // The member key is member.toString() and the dimension key is the name of the
                  // member's own dimension. isDimensionMemberVisibleInRole must build its keys the
                  // same way for the lookup to match.
                  ps.setString(3,member.toString());
                  ps.executeUpdate();
               }
               finally
               {
                  ps.close();
               }
            }
            else
            {
               // The MERGE has only a NOT MATCHED branch, so hiding a member that is already
               // hidden leaves a single row and does not raise a duplicate-key error.
               PreparedStatement ps = conn.prepareStatement("MERGE INTO MEMBERVISIBILITY AS t USING (VALUES(?,?,?)) AS vals(a,b,c)\n" +
                                                            "  ON t.ROLE = vals.a AND t.DIMENSION = vals.b AND t.MEMBER = vals.c\n" +
                                                            " WHEN NOT MATCHED THEN INSERT VALUES vals.a, vals.b, vals.c");
               try
               {
                  ps.setString(1,role);
                  ps.setString(2,member.getDimension().getName().toString());
                  ps.setString(3,member.toString());
                  ps.executeUpdate();
               }
               finally
               {
                  ps.close();
               }
            }
         }
      });
   }
   
   public boolean isDimensionMemberVisibleInRole (final String role, final Member<?> member)
   {
      // A member counts as visible when no restriction row exists for it. If the query fails, it
      // is treated as visible, so errors never hide members.
      Boolean ret = withConnection(new ISQLCode<Boolean>()
      {
         @Override
         public Boolean sql (Connection conn) throws SQLException
         {
            PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM MEMBERVISIBILITY WHERE ROLE = ? AND DIMENSION = ? AND MEMBER = ?");
            try
            {
               ps.setString(1,role);
               ps.setString(2,member.getDimension().getName().toString());
               ps.setString(3,member.toString());
               ResultSet rs = ps.executeQuery();
               try
               {
                  if (rs.next())  //  Visible when the member has no restriction rows.
                     return Long.valueOf(rs.getLong(1)).longValue() == 0;
               }
               finally
               {
                  rs.close();
               }
            }
            finally
            {
               ps.close();
            }
            return Boolean.FALSE;
         }
         @Override
         public Boolean onSqlException ()
         {
            return true;
         }
      });
      return ret.booleanValue();
   }
   
   /**
    * Removes every restriction for the dimension in the role, making all its members visible
    * again. The selected member and axis position are left unchanged.
    */
   public void resetDimensionDomainVisibilityInRole (final String role, final Dimension<?> dimension)
   {
      withConnection(new SQLCodeVoid()
      {
         protected void sqlv (Connection conn) throws SQLException
         {
            PreparedStatement ps = conn.prepareStatement("DELETE FROM MEMBERVISIBILITY WHERE ROLE = ? and DIMENSION = ?");
            try
            {
               ps.setString(1,role);
               ps.setString(2,dimension.getName().toString());
               ps.executeUpdate();
            }
            finally
            {
               ps.close();
            }
         }
      });
   }
}
