/*
 * Answers the combo repository's calls with the tab_voci rows whose tab_cod equals id_combo,
 * ordered by tab_val, and counts each call in chiamate.
 */
package it.seldelor.test.parti;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.connection.GenericConnectionEJB;

import java.util.Hashtable;
import java.util.Vector;

/** Bean di prova per SeldelorComboRepository: le righe di tab_voci con tab_cod = id_combo; conta le chiamate. */
public class VociPartiEJB extends GenericConnectionEJB {
	/**
	 * Static and shared by all instances and tests; PartiTest resets it by hand.
	 */
	public static int chiamate = 0;

	public Vector<ISASRecord> query_combo(myLogin l, Hashtable<String, ?> h) throws Exception {
		// Counted before the connection opens, so a call that fails still counts.
		chiamate++;
		ISASConnection dbc = logIn(l);
		ISASCursor cur = dbc.startCursor("SELECT tab_val, tab_descrizione FROM tab_voci WHERE tab_cod = ? ORDER BY tab_val", h.get("id_combo"));
		Vector<ISASRecord> v = new Vector<ISASRecord>();
		while (cur.next())
			v.add(cur.getRecord());
		logout_nothrow("query_combo", cur, dbc);
		return v;
	}
}
