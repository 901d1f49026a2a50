/*
 * Each method opens a connection with logIn for the given login and runs one operation on
 * prove_form. In finally it calls logout_nothrow with its own name, so the connection is released
 * when the operation throws too. queryKey and insert return the row read by codice. update writes
 * the given record and returns that same object. delete removes by codice and returns null.
 */
package it.seldelor.test.form;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.connection.GenericConnectionEJB;

import java.util.Hashtable;

/** Il bean della tabella prove_form: i composer ne chiamano i metodi per nome. */
public class ProveEJB extends GenericConnectionEJB {

	public ISASRecord queryKey(myLogin l, Hashtable h) throws Exception {
		ISASConnection dbc = logIn(l);
		try {
			return dbc.readRecord("SELECT * FROM prove_form WHERE codice = ?", h.get("codice"));
		} finally {
			logout_nothrow("queryKey", dbc);
		}
	}

	public ISASRecord insert(myLogin l, Hashtable h) throws Exception {
		ISASConnection dbc = logIn(l);
		try {
			ISASRecord dbr = dbc.newRecord("prove_form");
			dbr.put("codice", h.get("codice"));
			dbr.put("descrizione", h.get("descrizione"));
			dbc.writeRecord(dbr);
			// Reading back returns the row as stored rather than the record built in memory.
			return dbc.readRecord("SELECT * FROM prove_form WHERE codice = ?", h.get("codice"));
		} finally {
			logout_nothrow("insert", dbc);
		}
	}

	public ISASRecord update(myLogin l, ISASRecord dbr) throws Exception {
		ISASConnection dbc = logIn(l);
		try {
			dbc.writeRecord(dbr);
			return dbr;
		} finally {
			logout_nothrow("update", dbc);
		}
	}

	public ISASRecord delete(myLogin l, ISASRecord dbr) throws Exception {
		ISASConnection dbc = logIn(l);
		try {
			dbc.execSQL("DELETE FROM prove_form WHERE codice = ?", dbr.get("codice"));
			return null;
		} finally {
			logout_nothrow("delete", dbc);
		}
	}
}
