/*
 * Writes one page access through LogProcWeb2EJB.insertLog, then reads log_proc_web2 back over
 * plain JDBC by the process code TLOGWEB. It checks that the user and the page are stored as
 * given.
 */
package it.seldelor.app.common.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.esempio.Avvio;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Hashtable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 7: l'accesso a una pagina scritto in log_proc_web2. */
class LogProcWeb2EJBTest {

	@BeforeAll
	static void preparaDb() throws Exception {
		Avvio.preparaDb(Avvio.DSN);
	}

	@Test
	void scriveLog() throws Exception {
		myLogin l = new myLogin();
		l.put("admin", "pw", "IT");
		Hashtable<String, String> h = new Hashtable<String, String>();
		// TLOGWEB is the key the check below selects on.
		h.put("isas_kproc", "TLOGWEB");
		h.put("isas_kuser", "admin");
		h.put("ip_client", "127.0.0.1");
		h.put("modulo_consultato", "/prova/pagina.zul");
		new LogProcWeb2EJB().insertLog(l, h);
		try (Connection c = DriverManager.getConnection(Avvio.DSN, "sa", "");
				ResultSet rs = c.createStatement().executeQuery("SELECT isas_kuser, modulo_consultato FROM log_proc_web2 WHERE isas_kproc = 'TLOGWEB'")) {
			rs.next();
			assertEquals("admin", rs.getString(1));
			assertEquals("/prova/pagina.zul", rs.getString(2));
		}
	}
}
