/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had; works over JDBC. */
package it.pisa.seldelor.isas2;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A connection to the database. Queries given with '?' take their values as parameters.
 */
public class ISASConnection {
	/** The JDBC connection, as conn.getConnection(). */
	public final Jdbc conn;
	final String tipo;
	private final ISASConnectionCache cache;

	public static class Jdbc {
		private final Connection connection;

		Jdbc(Connection connection) {
			this.connection = connection;
		}

		public Connection getConnection() {
			return connection;
		}
	}

	public ISASConnection(Connection connection, String tipo, ISASConnectionCache cache) {
		this.conn = new Jdbc(connection);
		this.tipo = tipo == null ? "" : tipo.toUpperCase();
		this.cache = cache;
		synchronized (cache) {
			cache.aperte++;
		}
	}

	/** The first row of the query, or null when it gives none. */
	public ISASRecord readRecord(String sql, Object... valori) throws Exception {
		List<ISASRecord> righe = leggi(sql, valori, 1);
		return righe.isEmpty() ? null : righe.get(0);
	}

	public ISASCursor startCursor(String sql, Object... valori) throws Exception {
		return new ISASCursor(leggi(sql, valori, 0));
	}

	public ISASRecord newRecord(String tabella) {
		return new ISASRecord(tabella);
	}

	public void execSQL(String sql, Object... valori) throws Exception {
		try (PreparedStatement ps = prepara(sql, valori)) {
			ps.execute();
		}
	}

	/** Inserts a record made by newRecord; updates, by its primary key, a record that was read. */
	public void writeRecord(ISASRecord r) throws Exception {
		List<Object> valori = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		r.colonne.addAll(r.getDBRecord().getHashtable().keySet());
		if (r.letto == null) {
			StringBuilder par = new StringBuilder();
			for (String c : r.colonne) {
				sql.append(valori.isEmpty() ? "" : ", ").append(c);
				par.append(valori.isEmpty() ? "?" : ", ?");
				valori.add(r.get(c));
			}
			sql.insert(0, "INSERT INTO " + r.tabella + " (").append(") VALUES (").append(par).append(")");
		} else {
			for (String c : r.colonne) {
				sql.append(valori.isEmpty() ? "UPDATE " + r.tabella + " SET " : ", ").append(c).append(" = ?");
				valori.add(r.get(c));
			}
			List<String> chiave = chiavePrimaria(r.tabella);
			if (chiave.isEmpty())
				chiave.addAll(r.letto.keySet());
			String sep = " WHERE ";
			for (String c : chiave) {
				sql.append(sep).append(c).append(" = ?");
				valori.add(r.letto.get(c));
				sep = " AND ";
			}
		}
		try (PreparedStatement ps = prepara(sql.toString(), valori.toArray())) {
			if (ps.executeUpdate() != 1)
				throw new SQLException("writeRecord: nessuna riga scritta in " + r.tabella);
		}
		r.letto = new Hashtable<String, Object>(r.getDBRecord().getHashtable());
	}

	public void close() throws Exception {
		if (!conn.connection.isClosed()) {
			conn.connection.close();
			synchronized (cache) {
				cache.aperte--;
			}
		}
	}

	private List<String> chiavePrimaria(String tabella) throws SQLException {
		List<String> ret = new ArrayList<String>();
		try (ResultSet rs = conn.connection.getMetaData().getPrimaryKeys(null, null, tabella.toUpperCase())) {
			while (rs.next())
				ret.add(rs.getString("COLUMN_NAME").toLowerCase());
		}
		return ret;
	}

	private PreparedStatement prepara(String sql, Object[] valori) throws SQLException {
		PreparedStatement ps = conn.connection.prepareStatement(sql);
		for (int i = 0; i < valori.length; i++)
			ps.setObject(i + 1, valori[i]);
		return ps;
	}

	private List<ISASRecord> leggi(String sql, Object[] valori, int max) throws Exception {
		List<ISASRecord> ret = new ArrayList<ISASRecord>();
		try (PreparedStatement ps = prepara(sql, valori); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while ((max == 0 || ret.size() < max) && rs.next()) {
				ISASRecord r = new ISASRecord(md.getTableName(1).toLowerCase());
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Object v = rs.getObject(i);
					// integral numbers (also Oracle-mode NUMBER, e.g. a sequence's NEXTVAL) come back as Integer, as the beans cast them
					if ((v instanceof Long || v instanceof Short || v instanceof Byte) && ((Number) v).intValue() == ((Number) v).longValue())
						v = ((Number) v).intValue();
					else if (v instanceof BigDecimal && ((BigDecimal) v).scale() == 0 && ((BigDecimal) v).unscaledValue().bitLength() < 32)
						v = ((BigDecimal) v).intValue();
					// a DATE (TIMESTAMP(0) in Oracle mode) comes back as java.sql.Date, as the library expects
					else if (v instanceof Timestamp && md.getScale(i) == 0)
						v = new java.sql.Date(((Timestamp) v).getTime());
					r.put(md.getColumnLabel(i), v);
				}
				r.letto = new Hashtable<String, Object>(r.getDBRecord().getHashtable());
				ret.add(r);
			}
		}
		return ret;
	}
}
