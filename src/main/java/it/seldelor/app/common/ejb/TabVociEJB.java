/*
 * Reads the tab_voci rows for a set of tab_cod keys in one query and groups them by key, each
 * group in tab_descrizione order. The connection comes from logIn and is released in finally, and
 * any failure is rethrown through newEjbException with the method name in its message.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

public class TabVociEJB extends GenericConnectionEJB {

	/**
	 * Per ogni chiave di combo del vettore restituisce le righe di tab_voci con quel tab_cod
	 * (valori in tab_val, etichette in tab_descrizione): una sola query per tutte le chiavi.
	 */
	public Hashtable<String, Vector<ISASRecord>> query_Allcombo(myLogin mylogin, Hashtable<String, ?> h, Vector<String> chiavi) throws Exception {
		String nomeMetodo = "query_Allcombo";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		Hashtable<String, Vector<ISASRecord>> ret = new Hashtable<String, Vector<ISASRecord>>();
		// An empty key vector returns an empty table without opening a connection.
		if (chiavi.isEmpty()) return ret;
		try {
			dbc = super.logIn(mylogin);
			StringBuilder sel = new StringBuilder("SELECT tab_cod, tab_val, tab_descrizione FROM tab_voci WHERE tab_cod IN (?");
			// One placeholder per key: three keys give "IN (?, ?, ?)", bound in vector order by
			// chiavi.toArray().
			for (int i = 1; i < chiavi.size(); i++)
				sel.append(", ?");
			sel.append(") ORDER BY tab_cod, tab_descrizione");
			dbcur = dbc.startCursor(sel.toString(), chiavi.toArray());
			while (dbcur.next()) {
				ISASRecord dbr = dbcur.getRecord();
				String cod = (String) dbr.get("tab_cod");
				// A key with no rows in tab_voci gets no entry in the result.
				if (!ret.containsKey(cod)) ret.put(cod, new Vector<ISASRecord>());
				ret.get(cod).add(dbr);
			}
			return ret;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbcur, dbc);
		}
	}
}
