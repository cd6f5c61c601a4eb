/*
 * Stores per-role, per-item export preferences in one EXPORTINFO table keyed by role URI and item
 * code, reached through a single shared instance. getUserPreferences reads one row and, for each
 * column that is NULL or missing, picks a default, writes it back through the matching setter and
 * returns the completed preferences. Each setter runs its own MERGE, so the first write for a new
 * key inserts the row with the other columns NULL, and later writes update only their own column.
 * The caller's set of sheet names is read and extended on every call, which keeps generated names
 * distinct across calls.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.db.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

final class ExportExcelDatabase extends Database {

	/**
	 * Holds one row's preferences; a null field means the column was NULL or the row was absent,
	 * and check() replaces every null before the object is returned.
	 */
	class ClsUserPreferences {
		Boolean bExportRole = null;
		Boolean bFillWithZeros = null;
		Boolean bZerosTransfer = null;
		String sheetName = null;
	}

	/**
	 * Created when the class loads; the private constructor makes this the only instance, passing
	 * the name and schema version 1 to Database.
	 */
	private static ExportExcelDatabase db = new ExportExcelDatabase();

	private ExportExcelDatabase() {
		super("exportExcel", 1);
	}

	static ExportExcelDatabase getInstance() {
		return db;
	}

	@Override
	public String getCreateString() {
		StringBuilder str = new StringBuilder();
		str.append(
				"CREATE CACHED TABLE IF NOT EXISTS EXPORTINFO (\n");
		str.append("ROLE VARCHAR(512) NOT NULL,\n");
		str.append("ITEMCODE VARCHAR(512) NOT NULL,\n");
		str.append("SHEETNAME VARCHAR(32),\n");
		str.append("EXPORT BOOLEAN,\n");
		str.append("ZEROSFILL BOOLEAN,\n");
		str.append("ZEROSTRANSFER BOOLEAN,\n");
		// The MERGE statements below match on this composite key, so each role/item pair has at
		// most one row.
		str.append("PRIMARY KEY(ROLE,ITEMCODE)\n");
		str.append(");");
		return str.toString();
	}

	public String getCheckStatement() {
		StringBuilder str = new StringBuilder();
		// The condition 1=3 is always false, so the update touches no row and only needs the table
		// and its SHEETNAME column to exist.
		str.append("UPDATE EXPORTINFO SET SHEETNAME = 'xxx' WHERE 1=3");
		return str.toString();
	}

	/**
	 * The lookup and the defaults run inside the ISQLCode given to withConnection; onSqlException
	 * also ends in check(), so defaults are still computed and stored when the query fails. A
	 * userPrefs object is created per call, inside the anonymous class.
	 */
	ClsUserPreferences getUserPreferences(String roleUri, String itemCode, boolean bDefaultExportRole,
			int defaultSheetBaseNumber, HashSet<String> setSheetNames) {
		ISQLCode<ClsUserPreferences> sql = new ISQLCode<ClsUserPreferences>() {
			ClsUserPreferences userPrefs = new ClsUserPreferences();

			@Override
			public ClsUserPreferences sql(Connection conn) throws SQLException {
				String sqlStatement = "SELECT export, zerosfill, sheetname, zerostransfer FROM exportinfo WHERE role = ? AND itemcode = ?";
				PreparedStatement statement = conn.prepareStatement(sqlStatement);
				try {
					statement.setString(1, roleUri);
					statement.setString(2, itemCode);
					ResultSet res = statement.executeQuery();
					try {
						if (res.next()) {
							// The indexes follow the SELECT column order: 1 export, 2 zerosfill, 3
							// sheetname, 4 zerostransfer.
							userPrefs.bExportRole = getBooleanOrNull(res, 1);
							userPrefs.bFillWithZeros = getBooleanOrNull(res, 2);
							userPrefs.sheetName = res.getString(3);
							userPrefs.bZerosTransfer = getBooleanOrNull(res, 4);
						}
					} finally {
						res.close();
					}
				} finally {
					statement.close();
				}
				// Defaults are applied only after the result set and statement are closed; each
				// setter called from check() goes through its own withConnection call.
				return check();
			}

			private ClsUserPreferences check() {
				if (userPrefs.bExportRole == null) {
					// Export takes the caller's default. When the row is absent, this MERGE
					// inserts it and the setters that follow update that same row.
					userPrefs.bExportRole = bDefaultExportRole;
					setUserChoiceExportRole(roleUri, itemCode, userPrefs.bExportRole);
				}
				if (userPrefs.bFillWithZeros == null) {
					userPrefs.bFillWithZeros = false;
					setUserDefinedFillWithZeros(roleUri, itemCode, userPrefs.bFillWithZeros);
				}
				if (userPrefs.bZerosTransfer == null) {
					userPrefs.bZerosTransfer = false;
					setUserDefinedTransferZeros(roleUri, itemCode, userPrefs.bZerosTransfer);
				}
				if (userPrefs.sheetName == null) {
					// The number starts at defaultSheetBaseNumber and is incremented until the
					// name is not yet in setSheetNames; with a base number of 3 and the name
					// ending in 3 already in the set, the loop stops on the name ending in 4.
					int sheetBase = defaultSheetBaseNumber;
					do {
						userPrefs.sheetName = Messages.getString("DlgRequestExportMethod.baseSheetName") + sheetBase;
						sheetBase++;
					} while (setSheetNames.contains(userPrefs.sheetName));
					setUserDefinedSheetName(roleUri, itemCode, userPrefs.sheetName);
				}
				// The name is added even when it came from the table, so a later call with the
				// same set cannot generate it again.
				setSheetNames.add(userPrefs.sheetName);
				return userPrefs;
			}

			@Override
			public ClsUserPreferences onSqlException() {
				// hubo error al inicializar la base de datos, entonces no se
				// puede consultar, pero se devuelve un ClsUserPreferences para
				// que se pueda usar, y si se puede colocar la información en la
				// base de datos, hacerlo.
				return check();
			}

		};
		return withConnection(sql);
	}

	void setUserDefinedSheetName(String roleUri, String itemCode, String sheetName) {
		SQLCodeVoid sql = new SQLCodeVoid() {
			public void sqlv(Connection conn) throws SQLException {
				StringBuilder q = new StringBuilder();
				// Upsert on (ROLE, ITEMCODE): an existing row gets only SHEETNAME changed; a new
				// row is inserted with SHEETNAME set and the three flag columns NULL, in table
				// column order.
				q.append("MERGE INTO EXPORTINFO AS t USING (VALUES(?,?,?)) AS vals(a,b,c)\n");
				q.append("  ON t.ROLE = vals.a AND t.ITEMCODE = vals.b\n");
				q.append(" WHEN MATCHED THEN UPDATE SET t.SHEETNAME = vals.c\n");
				q.append(" WHEN NOT MATCHED THEN INSERT VALUES vals.a, vals.b, vals.c, NULL, NULL, NULL ");
				String sql = q.toString();
				try (PreparedStatement st = conn.prepareStatement(sql)) {
					st.setString(1, roleUri);
					st.setString(2, itemCode);
					st.setString(3, sheetName);
					st.executeUpdate();
				}
			}
		};
		withConnection(sql);
	}

	void setUserChoiceExportRole(String roleUri, String itemCode, boolean value) {
		SQLCodeVoid sql = new SQLCodeVoid() {
			public void sqlv(Connection conn) throws SQLException {
				StringBuilder q = new StringBuilder();
				// Same upsert touching only EXPORT; inserted values follow the column order ROLE,
				// ITEMCODE, SHEETNAME, EXPORT, ZEROSFILL, ZEROSTRANSFER.
				q.append("MERGE INTO EXPORTINFO AS t USING (VALUES(?,?,?)) AS vals(a,b,c)\n");
				q.append("  ON t.ROLE = vals.a AND t.ITEMCODE = vals.b\n");
				q.append(" WHEN MATCHED THEN UPDATE SET t.EXPORT = vals.c\n");
				q.append(" WHEN NOT MATCHED THEN INSERT VALUES vals.a, vals.b, NULL, vals.c, NULL, NULL ");
				String sql = q.toString();
				try (PreparedStatement st = conn.prepareStatement(sql)) {
					st.setString(1, roleUri);
					st.setString(2, itemCode);
					st.setBoolean(3, value);
					st.executeUpdate();
				}
			}
		};
		withConnection(sql);
	}

	void setUserDefinedFillWithZeros(String roleUri, String itemCode, boolean value) {
		SQLCodeVoid sql = new SQLCodeVoid() {
			public void sqlv(Connection conn) throws SQLException {
				StringBuilder q = new StringBuilder();
				// Same upsert touching only ZEROSFILL, the fifth column in insert order.
				q.append("MERGE INTO EXPORTINFO AS t USING (VALUES(?,?,?)) AS vals(a,b,c)\n");
				q.append("  ON t.ROLE = vals.a AND t.ITEMCODE = vals.b\n");
				q.append(" WHEN MATCHED THEN UPDATE SET t.ZEROSFILL = vals.c\n");
				q.append(" WHEN NOT MATCHED THEN INSERT VALUES vals.a, vals.b, NULL, NULL, vals.c, NULL ");
				String sql = q.toString();
				try (PreparedStatement st = conn.prepareStatement(sql)) {
					st.setString(1, roleUri);
					st.setString(2, itemCode);
					st.setBoolean(3, value);
					st.executeUpdate();
				}
			}
		};
		withConnection(sql);
	}

	void setUserDefinedTransferZeros(String roleUri, String itemCode, boolean value) {
		SQLCodeVoid sql = new SQLCodeVoid() {
			public void sqlv(Connection conn) throws SQLException {
				StringBuilder q = new StringBuilder();
				// Same upsert touching only ZEROSTRANSFER, the last column in insert order.
				q.append("MERGE INTO EXPORTINFO AS t USING (VALUES(?,?,?)) AS vals(a,b,c)\n");
				q.append("  ON t.ROLE = vals.a AND t.ITEMCODE = vals.b\n");
				q.append(" WHEN MATCHED THEN UPDATE SET t.ZEROSTRANSFER = vals.c\n");
				q.append(" WHEN NOT MATCHED THEN INSERT VALUES vals.a, vals.b, NULL, NULL, NULL, vals.c ");
				String sql = q.toString();
				try (PreparedStatement st = conn.prepareStatement(sql)) {
					st.setString(1, roleUri);
					st.setString(2, itemCode);
					st.setBoolean(3, value);
					st.executeUpdate();
				}
			}
		};
		withConnection(sql);
	}

	/**
	 * Clears EXPORT for every item code under the role and leaves the other columns; the next
	 * getUserPreferences for those keys falls back to bDefaultExportRole and stores it again.
	 */
	void removeUserChoicesExportRole(String baseRole) {
		SQLCodeVoid sql = new SQLCodeVoid() {
			public void sqlv(Connection conn) throws SQLException {
				String sql = "UPDATE EXPORTINFO SET (EXPORT) = (NULL) WHERE ROLE = ?";
				try (PreparedStatement st = conn.prepareStatement(sql)) {
					st.setString(1, baseRole);
					st.executeUpdate();
				}
			}
		};
		withConnection(sql);
	}

	@Override
	protected boolean migrate(int oldVersion, int newVersion, Connection conn) {
		// no migration steps are defined for this database
		return false;
	}

}
