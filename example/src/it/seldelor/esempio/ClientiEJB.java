/*
 * Implements the customer operations that the library composers call by name. Each public method
 * opens a connection with logIn, or procedureLogIn for the user lookup, and releases it in finally
 * through logout_nothrow, so a failing query does not leave it open. Inserts and updates end with
 * a fresh read by codice, so the caller gets the row as stored. Both list reads share cerca, which
 * builds one filter and appends a total only for paginated calls.
 */
package it.seldelor.esempio;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.connection.GenericConnectionEJB;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Il bean dei clienti dell'esempio: i composer della libreria ne chiamano i metodi per nome.
 */
public class ClientiEJB extends GenericConnectionEJB {

	/** La connessione di tutti i bean: H2 in modalita' Oracle. */
	public void configura(String dsn) {
		IsasSetup(dsn, "sa", "", "ORACLE");
	}

	/** La riga di isas_user dell'utente, o null se non esiste: serve all'accesso. */
	public ISASRecord leggiUtente(String utente) throws Exception {
		ISASConnection dbc = null;
		try {
			dbc = procedureLogIn();
			return dbc.readRecord("SELECT * FROM isas_user WHERE isas_kuser = ?", utente);
		} finally {
			logout_nothrow("leggiUtente", dbc);
		}
	}

	public ISASRecord queryKey(myLogin l, Hashtable h) throws Exception {
		ISASConnection dbc = null;
		try {
			dbc = logIn(l);
			return leggi(dbc, h.get("codice"));
		} finally {
			logout_nothrow("queryKey", dbc);
		}
	}

	public Vector<ISASRecord> query(myLogin l, Hashtable h) throws Exception {
		return cerca(l, h, false);
	}

	/** Le righe da start per stop righe; l'ultimo elemento e' una Hashtable con il totale in dimension. */
	public Vector queryPaginate(myLogin l, Hashtable h) throws Exception {
		return cerca(l, h, true);
	}

	public ISASRecord insert(myLogin l, Hashtable h) throws Exception {
		ISASConnection dbc = null;
		try {
			dbc = logIn(l);
			ISASRecord dbr = dbc.newRecord("clienti");
			// The new codice comes from the CLIENTI counter kept by selectProgressivo, not from
			// the database itself.
			int codice = selectProgressivo(dbc, "CLIENTI");
			dbr.put("codice", codice);
			// Only these three fields are copied, and null or empty-string values are skipped; for
			// example, with tipo "" only ragione_sociale and data_ins are set.
			for (String c : new String[] { "ragione_sociale", "data_ins", "tipo" })
				if (h.get(c) != null && !h.get(c).equals(""))
					dbr.put(c, h.get(c));
			dbc.writeRecord(dbr);
			// Rereading by codice returns every column of the stored row, including those the
			// caller did not send.
			return leggi(dbc, codice);
		} finally {
			logout_nothrow("insert", dbc);
		}
	}

	public ISASRecord update(myLogin l, ISASRecord dbr) throws Exception {
		ISASConnection dbc = null;
		try {
			dbc = logIn(l);
			dbc.writeRecord(dbr);
			return leggi(dbc, dbr.get("codice"));
		} finally {
			logout_nothrow("update", dbc);
		}
	}

	public void delete(myLogin l, ISASRecord dbr) throws Exception {
		ISASConnection dbc = null;
		try {
			dbc = logIn(l);
			dbc.execSQL("DELETE FROM clienti WHERE codice = ?", dbr.get("codice"));
		} finally {
			logout_nothrow("delete", dbc);
		}
	}

	private ISASRecord leggi(ISASConnection dbc, Object codice) throws Exception {
		return dbc.readRecord("SELECT * FROM clienti WHERE codice = ?", codice);
	}

	/** Filtra per ragione sociale; l'ordinamento e' quello scelto nella lista (order_by delle colonne). */
	private Vector cerca(myLogin l, Hashtable h, boolean pagina) throws Exception {
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = logIn(l);
			// This gives a case-insensitive substring match: "ab" becomes "%AB%" compared against
			// UPPER(ragione_sociale). A missing filter gives "%%", which matches every non-null
			// ragione_sociale.
			String filtro = "%" + (h.get("ragione_sociale") == null ? "" : h.get("ragione_sociale").toString().toUpperCase()) + "%";
			String where = " FROM clienti WHERE UPPER(ragione_sociale) LIKE ?";
			// ordinamento is joined into the SQL text rather than bound as a parameter; without it
			// the rows sort by ragione_sociale.
			String ordine = h.get("ordinamento") != null ? (String) h.get("ordinamento") : "ragione_sociale";
			Vector ret = new Vector();
			// start and stop arrive as strings and are bound to OFFSET and FETCH NEXT: start "10"
			// with stop "10" returns rows 11 to 20 of the ordering.
			if (pagina)
				dbcur = dbc.startCursor("SELECT *" + where + " ORDER BY " + ordine + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
						filtro, Integer.valueOf((String) h.get("start")), Integer.valueOf((String) h.get("stop")));
			else
				dbcur = dbc.startCursor("SELECT *" + where + " ORDER BY " + ordine, filtro);
			while (dbcur.next())
				ret.add(dbcur.getRecord());
			// The total counts every row matching the filter, not just the page, and it is
			// appended after the records, so the caller must read the last element as this
			// Hashtable.
			if (pagina) {
				Hashtable<String, Object> totale = new Hashtable<String, Object>();
				totale.put("dimension", dbc.readRecord("SELECT COUNT(*) n" + where, filtro).get("n"));
				ret.add(totale);
			}
			return ret;
		} finally {
			logout_nothrow("cerca", dbcur, dbc);
		}
	}
}
