/*
 * Serves one table to the list tests. The static prepara fills it over JDBC, and the instance
 * methods answer the list's query, paged query, key lookup, insert, update and delete. Each of
 * these opens a connection with logIn and releases it in finally with logout_nothrow. query and
 * queryPaginate both go through leggi, which builds one WHERE clause shared by the row query and
 * the count.
 */
package it.seldelor.test.lista;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.connection.GenericConnectionEJB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Bean di prova delle liste: i composer ne chiamano i metodi per nome. Tabella (codice, descrizione, data);
 * filtri: "filtro" (inizio della descrizione), "codice" (quella riga sola), "ordinamento", "start" e "stop" per le pagine.
 */
public class ProveEJB extends GenericConnectionEJB {
	/**
	 * Concatenated into every statement rather than bound, since JDBC parameters carry values, not
	 * table names.
	 */
	private final String tabella;

	public ProveEJB(String tabella) {
		this.tabella = tabella;
	}

	/** Crea la tabella se manca e la riempie con le righe 1..n (descrizioni "RIGA 01".."RIGA n", data 30/06/2024). */
	public static void prepara(String dsn, String tabella, int n) throws Exception {
		try (Connection c = DriverManager.getConnection(dsn, "sa", ""); Statement st = c.createStatement()) {
			// CREATE IF NOT EXISTS followed by DELETE lets prepara run again on an existing table
			// and leave only the rows inserted below.
			st.execute("CREATE TABLE IF NOT EXISTS " + tabella + " (codice INTEGER PRIMARY KEY, descrizione VARCHAR(60), data DATE)");
			st.execute("DELETE FROM " + tabella);
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + tabella + " VALUES (?, ?, DATE '2024-06-30')")) {
				for (int i = 1; i <= n; i++) {
					ps.setInt(1, i);
					// %02d pads to two digits, so RIGA 01 to RIGA 09 sort in the same order as
					// their codes; with n = 10 the last is RIGA 10.
					ps.setString(2, String.format("RIGA %02d", i));
					ps.execute();
				}
			}
		}
	}

	public Vector<ISASRecord> query(myLogin l, Hashtable<String, ?> h) throws Exception {
		return leggi(l, h, false);
	}

	/** Una pagina di righe; l'ultimo elemento e' una Hashtable con "dimension", il totale. */
	public Vector<Object> queryPaginate(myLogin l, Hashtable<String, ?> h) throws Exception {
		return leggi(l, h, true);
	}

	public ISASRecord queryKey(myLogin l, Hashtable<String, ?> h) throws Exception {
		Object cod = h.get("codice");
		// A missing or empty code gives null without opening a connection; a non-numeric one makes
		// Integer.valueOf throw NumberFormatException.
		if (cod == null || cod.toString().isEmpty()) return null;
		ISASConnection dbc = null;
		try {
			dbc = logIn(l);
			return dbc.readRecord("SELECT codice, descrizione, data FROM " + tabella + " WHERE codice = ?", Integer.valueOf(cod.toString()));
		} finally {
			logout_nothrow("queryKey", dbc);
		}
	}

	public ISASRecord insert(myLogin l, Hashtable<String, ?> h) throws Exception {
		ISASConnection dbc = null;
		try {
			dbc = logIn(l);
			ISASRecord dbr = dbc.newRecord(tabella);
			// Only codice and descrizione are put, so data stays unset; a missing codice makes
			// toString throw NullPointerException.
			dbr.put("codice", Integer.valueOf(h.get("codice").toString()));
			dbr.put("descrizione", h.get("descrizione"));
			dbc.writeRecord(dbr);
			return dbr;
		} finally {
			logout_nothrow("insert", dbc);
		}
	}

	public ISASRecord update(myLogin l, ISASRecord dbr) throws Exception {
		ISASConnection dbc = null;
		try {
			dbc = logIn(l);
			dbc.writeRecord(dbr);
			return dbr;
		} finally {
			logout_nothrow("update", dbc);
		}
	}

	public ISASRecord delete(myLogin l, ISASRecord dbr) throws Exception {
		ISASConnection dbc = null;
		try {
			dbc = logIn(l);
			// Deletes by the record's codice alone and returns the record as it was passed.
			dbc.execSQL("DELETE FROM " + tabella + " WHERE codice = ?", dbr.get("codice"));
			return dbr;
		} finally {
			logout_nothrow("delete", dbc);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Vector leggi(myLogin l, Hashtable<String, ?> h, boolean pagina) throws Exception {
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = logIn(l);
			// A null filter becomes the empty prefix, so the LIKE pattern is '%' and matches every
			// non-null description. Example: "riga 0" becomes "RIGA 0%", which takes RIGA 01 to
			// RIGA 09 but not RIGA 10, the nine rows ListaTest expects.
			String filtro = h.get("filtro") == null ? "" : h.get("filtro").toString();
			Object cod = h.get("codice");
			// With a null code, COALESCE yields codice itself and the test holds for every row;
			// with a code it keeps that row only. The count reuses this clause and its parameters,
			// so the total matches the filtered rows.
			String where = " WHERE UPPER(descrizione) LIKE ? AND codice = COALESCE(CAST(? AS INTEGER), codice)";
			// l'ordinamento viene dalle intestazioni della lista: solo nomi di colonna e ASC/DESC
			String ordine = h.get("ordinamento") == null ? "codice" : h.get("ordinamento").toString();
			// The order clause is concatenated, so anything other than word characters, spaces and
			// commas is refused with IllegalArgumentException before any SQL is built;
			// "descrizione DESC" passes.
			if (!ordine.matches("[\\w ,]+")) throw new IllegalArgumentException(ordine);
			String sql = "SELECT codice, descrizione, data FROM " + tabella + where + " ORDER BY " + ordine;
			Vector ret = new Vector();
			if (pagina) {
				// start is the OFFSET and stop the FETCH size, not an end index: start 4, stop 4
				// gives codes 5 to 8. If either key is missing, toString throws
				// NullPointerException.
				dbcur = dbc.startCursor(sql + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", filtro.toUpperCase() + "%", cod,
						Integer.valueOf(h.get("start").toString()), Integer.valueOf(h.get("stop").toString()));
			} else
				dbcur = dbc.startCursor(sql, filtro.toUpperCase() + "%", cod);
			while (dbcur.next())
				ret.add(dbcur.getRecord());
			if (pagina) {
				Hashtable<String, Object> dim = new Hashtable<String, Object>();
				// The count ignores the paging and is appended after the rows, so the vector holds
				// one more element than the rows read.
				dim.put("dimension", dbc.readRecord("SELECT COUNT(*) n FROM " + tabella + where, filtro.toUpperCase() + "%", cod).get("n"));
				ret.add(dim);
			}
			return ret;
		} finally {
			logout_nothrow("leggi", dbcur, dbc);
		}
	}
}
