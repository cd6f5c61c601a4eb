/* Stand-in for the XBRL engine's small embedded database (com.ihr.xbrl.db.Database): one HSQLDB file database per
 * name in the user's settings folder, created with the subclass's getCreateString(), versioned (migrate() from the
 * stored to the current version; the tables are created again when no migration exists) and used through
 * withConnection. */
package com.ihr.xbrl.db;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

import com.ihr.xbrl.util.RSStaticAndUser;

public abstract class Database {
	private static final Logger log = Logger.getLogger(Database.class);

	/** Code run with a connection; onSqlException gives the result when it fails */
	public interface ISQLCode<T> {
		T sql(Connection con) throws SQLException;

		default T onSqlException() {
			return null;
		}
	}

	/** Code without a result run with a connection */
	public abstract static class SQLCodeVoid implements ISQLCode<Void> {
		protected abstract void sqlv(Connection con) throws SQLException;

		public final Void sql(Connection con) throws SQLException {
			sqlv(con);
			return null;
		}
	}

	private final String name;
	private final int version;
	private Connection connection;
	private boolean ready;

	/**
	 * @param name the database's name (its files are named after it)
	 * @param version the schema version the subclass's statements create
	 */
	protected Database(String name, int version) {
		this.name = name;
		this.version = version;
	}

	/** SQL that creates the tables (may hold several statements separated by ";") */
	public abstract String getCreateString();

	/** SQL that fails when the tables are not there */
	public abstract String getCheckStatement();

	/** Brings the tables from one schema version to another; false when it cannot */
	protected abstract boolean migrate(int currentVersion, int targetVersion, Connection con);

	public String getName() {
		return name;
	}

	public int getVersion() {
		return version;
	}

	/** The folder of the database files */
	protected File getFolder() {
		File dir = RSStaticAndUser.getRSPropertiesDir();
		if (dir == null)
			dir = new File(System.getProperty("user.home"));
		File f = new File(dir, "db");
		f.mkdirs();
		return f;
	}

	private synchronized Connection connect() throws SQLException {
		if (connection == null || connection.isClosed()) {
			String path = new File(getFolder(), name).getAbsolutePath().replace('\\', '/');
			connection = DriverManager.getConnection("jdbc:hsqldb:file:" + path + ";shutdown=true", "SA", "");
			connection.setAutoCommit(true);
			ready = false;
		}
		if (!ready) {
			prepare(connection);
			ready = true;
		}
		return connection;
	}

	private void prepare(Connection con) throws SQLException {
		try (Statement st = con.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS DBVERSION (VERSION INTEGER NOT NULL)");
		}
		int stored = -1;
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT MAX(VERSION) FROM DBVERSION")) {
			if (rs.next()) {
				stored = rs.getInt(1);
				if (rs.wasNull())
					stored = -1;
			}
		}
		boolean tablesOk = check(con);
		if (stored < 0 || !tablesOk) {
			create(con);
		} else if (stored != version) {
			if (!migrate(stored, version, con)) {
				log.warn("Database " + name + ": no migration from version " + stored + " to " + version
						+ "; the tables are created anew");
				create(con);
			}
		}
		try (Statement st = con.createStatement()) {
			st.execute("DELETE FROM DBVERSION");
		}
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO DBVERSION (VERSION) VALUES (?)")) {
			ps.setInt(1, version);
			ps.executeUpdate();
		}
	}

	private boolean check(Connection con) {
		try (Statement st = con.createStatement()) {
			st.execute(getCheckStatement());
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	private void create(Connection con) throws SQLException {
		for (String sql : getCreateString().split(";")) {
			if (sql.trim().isEmpty())
				continue;
			try (Statement st = con.createStatement()) {
				st.execute(sql);
			}
		}
	}

	/** Runs the code with the database's connection; on an SQL error logs it and returns code.onSqlException() */
	public synchronized <T> T withConnection(ISQLCode<T> code) {
		try {
			return code.sql(connect());
		} catch (SQLException e) {
			log.error("Database " + name + ": " + e.getMessage(), e);
			return code.onSqlException();
		}
	}

	/** The boolean of the result's column, or null when it is SQL NULL */
	protected static Boolean getBooleanOrNull(ResultSet rs, int column) throws SQLException {
		boolean b = rs.getBoolean(column);
		return rs.wasNull() ? null : Boolean.valueOf(b);
	}

	/** Closes the connection (the database files are written) */
	public synchronized void close() {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				log.warn("Database " + name + ": " + e.getMessage());
			}
			connection = null;
			ready = false;
		}
	}
}
