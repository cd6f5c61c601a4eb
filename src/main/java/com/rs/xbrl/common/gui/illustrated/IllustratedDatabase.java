/*
 * Stores which arcroles are selected for each DTS key, in one table whose primary key is the pair
 * of key and arcrole. A single eagerly created instance extends Database, and every query runs
 * through withConnection. setArcroles replaces a key's rows by deleting them all and adding each
 * arcrole again. getArcroles gives a key with no rows two default arcroles and stores them, and it
 * also returns those defaults when SQL fails.
 */
package com.rs.xbrl.common.gui.illustrated;

import com.ihr.xbrl.db.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class IllustratedDatabase extends Database {

	private static IllustratedDatabase db = new IllustratedDatabase();
	
	private IllustratedDatabase() {
		// Registers the database name and schema version 1 with the base class.
		super("Illustrated", 1);
	}


	static IllustratedDatabase getInstance() {
		return db;
	}

	public String getCreateString() {
		// The composite primary key allows each arcrole at most once per DTS key, and keys are
		// limited to 32 characters.
		return "CREATE CACHED TABLE IF NOT EXISTS ARCROLESBYDTS (\n"
				+ "DTSKEY VARCHAR(32) NOT NULL,\n"
				+ "ARCROLE VARCHAR(512) NOT NULL,\n"
				+ "PRIMARY KEY(DTSKEY, ARCROLE)\n"
				+ ");";
	}


	public String getCheckStatement() {
		// The WHERE clause matches no row, so this statement changes nothing and can only fail if
		// the table or column is missing.
		return "UPDATE ARCROLESBYDTS SET ARCROLE = 'foo' WHERE 1=3";
	}

	@Override
	protected boolean migrate(int currentVersion, int targetVersion,  Connection con) {
		// No migrations implemented.
		return false;
	}

	void deleteArcroles(final String dtsKey) {
		withConnection(new SQLCodeVoid() {
			@Override
			protected void sqlv(Connection con) throws SQLException {
				try (PreparedStatement stm = con.prepareStatement("DELETE FROM ARCROLESBYDTS WHERE DTSKEY = ?")) {
					stm.setString(1, dtsKey);
					stm.execute();
				} 
			}
		});
	}


	void setArcroles(String dtsKey, String[] arcRoles) {
		// Each delete and insert is a separate withConnection call, and a null array just clears
		// the key's rows.
		deleteArcroles(dtsKey);
		if (arcRoles != null) {
			for (String arcrole: arcRoles) {
				addArcrole(dtsKey, arcrole);
			}
		}
	}

	void addArcrole(final String dtsKey, final String arcRole) {
		withConnection(new SQLCodeVoid() {
			@Override
			protected void sqlv(Connection con) throws SQLException {
				// MERGE inserts only when the pair is absent, so adding an existing arcrole again
				// does nothing instead of breaking the primary key.
				try (PreparedStatement insert = con.prepareStatement("MERGE INTO ARCROLESBYDTS as t USING (VALUES(?,?)) as vals(a,b)\n"
						+ "  ON t.DTSKEY = vals.a AND t.ARCROLE = vals.b\n " 
						+ "WHEN NOT MATCHED THEN INSERT VALUES vals.a, vals.b")) {
					insert.setString(1, dtsKey);
					insert.setString(2, arcRole);
					insert.executeUpdate();
				} 
			}
		});
	}

	void deleteArcrole(final String dtsKey, final String arcRole) {
		withConnection(new SQLCodeVoid() {
			@Override
			protected void sqlv(Connection con) throws SQLException {
				// Removes only this one pair and leaves the key's other arcroles in place.
				try (PreparedStatement stm = con.prepareStatement("DELETE FROM ARCROLESBYDTS WHERE DTSKEY = ? AND ARCROLE = ?" )) {
					stm.setString(1, dtsKey);
					stm.setString(2, arcRole);
					stm.execute();
				} 
			}
		});
	}


	String[] getArcroles(final String dtsKey) {
		return withConnection(new ISQLCode<String[]>() {
			public String[] sql(Connection con) throws SQLException {
				List<String> retAll = new LinkedList<String>();
				try (PreparedStatement stm = con.prepareStatement("SELECT ARCROLE FROM ARCROLESBYDTS WHERE DTSKEY = ?")) {
					stm.setString(1, dtsKey);
					try (ResultSet rs = stm.executeQuery()) {
						while(rs.next()) {
							retAll.add(rs.getString(1));
						}
					}
				} 
				// For a key with no rows, both defaults are stored through addArcrole, which opens
				// its own connection calls, and then returned, so later reads find them in the
				// table.
				if (retAll.isEmpty()) {
					final String parentChild = "http://www.xbrl.org/2003/arcrole/parent-child";
					final String assertion = "http://www.reportingstandard.com/virtualrole/exportillustrated/assertions";
					addArcrole(dtsKey, parentChild);
					addArcrole(dtsKey, assertion);
					retAll.add(parentChild);
					retAll.add(assertion);
				}
				return retAll.toArray(new String[retAll.size()]);
			}

			@Override
			public String[] onSqlException() {
				return new String[]{"http://www.xbrl.org/2003/arcrole/parent-child", "http://www.reportingstandard.com/virtualrole/exportillustrated/assertions"}; 
			}});
	}
	

}
