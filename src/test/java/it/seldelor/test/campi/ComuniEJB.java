package it.seldelor.test.campi;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.esempio.Avvio;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Il bean dei comuni delle pagine di prova (tabella prova_comuni, creata qui): i composer della
 * libreria ne chiamano i metodi per nome.
 */
public class ComuniEJB extends GenericConnectionEJB {

	static {
		try (Connection c = DriverManager.getConnection(Avvio.DSN, "sa", "")) {
			c.createStatement().execute("CREATE TABLE IF NOT EXISTS prova_comuni (codice VARCHAR(10) PRIMARY KEY, descrizione VARCHAR(100), provincia VARCHAR(2))");
			PreparedStatement ps = c.prepareStatement("MERGE INTO prova_comuni KEY (codice) VALUES (?, ?, ?)");
			for (String[] r : new String[][] { { "1", "ROMA", "RM" }, { "2", "ROVIGO", "RO" }, { "3", "MILANO", "MI" } }) {
				ps.setString(1, r[0]);
				ps.setString(2, r[1]);
				ps.setString(3, r[2]);
				ps.execute();
			}
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Il comune col codice dato, o null. */
	public ISASRecord queryKey(myLogin l, Hashtable<String, String> h) throws Exception {
		ISASConnection dbc = null;
		try {
			dbc = logIn(l);
			return dbc.readRecord("SELECT * FROM prova_comuni WHERE codice = ?", h.get("codice"));
		} finally {
			logout_nothrow("queryKey", dbc);
		}
	}

	/** I comuni la cui descrizione comincia col testo dato, in ordine di descrizione. */
	public Vector<ISASRecord> query(myLogin l, Hashtable<String, String> h) throws Exception {
		ISASConnection dbc = null;
		ISASCursor cur = null;
		try {
			dbc = logIn(l);
			cur = dbc.startCursor("SELECT * FROM prova_comuni WHERE UPPER(descrizione) LIKE ? ORDER BY descrizione", h.get("descrizione") + "%");
			Vector<ISASRecord> ret = new Vector<ISASRecord>();
			while (cur.next())
				ret.add(cur.getRecord());
			return ret;
		} finally {
			logout_nothrow("query", cur, dbc);
		}
	}
}
