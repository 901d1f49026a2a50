/*
 * Checks LanguageEJB on the shared H2 database. Both a user with a NULL language and a user with
 * no row read as IT. Setting "en" stores it and reads it back as EN, and setLinguaInMyLogin puts
 * the language in the login's descrizione while keeping the user and password.
 */
package it.seldelor.app.common.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.esempio.Avvio;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 6: la lingua dell'utente letta da isas_user, salvata e messa nel login. */
class LanguageEJBTest {

	@BeforeAll
	static void preparaDb() throws Exception {
		Avvio.preparaDb(Avvio.DSN);
		try (Connection c = DriverManager.getConnection(Avvio.DSN, "sa", "")) {
			// tlingua starts with a NULL linguaggio and is the user the test later updates, so its
			// row must exist first.
			c.createStatement().execute("INSERT INTO isas_user VALUES ('tlingua', NULL)");
		}
	}

	@Test
	void lingua() throws Exception {
		LanguageEJB bean = new LanguageEJB();
		myLogin l = login("tlingua");
		// lingua vuota o utente senza riga: italiano
		assertEquals("IT", bean.getLinguaggioFromIsas(l));
		assertEquals("IT", bean.getLinguaggioFromIsas(login("tnessuno")));

		// The lowercase input is stored uppercase, as the direct JDBC read below confirms.
		bean.setLinguaggioOnIsas(l, "en");
		assertEquals("EN", bean.getLinguaggioFromIsas(l));
		try (Connection c = DriverManager.getConnection(Avvio.DSN, "sa", "");
				ResultSet rs = c.createStatement().executeQuery("SELECT linguaggio FROM isas_user WHERE isas_kuser = 'tlingua'")) {
			rs.next();
			assertEquals("EN", rs.getString(1));
		}

		bean.setLinguaInMyLogin(l);
		assertEquals("EN", l.getDescrizione());
		assertEquals("tlingua", l.getUser());
		assertEquals("pw", l.getPassword());
	}

	private static myLogin login(String utente) {
		myLogin l = new myLogin();
		// descrizione starts null; the test expects setLinguaInMyLogin to fill it with the stored
		// language.
		l.put(utente, "pw", null);
		return l;
	}
}
