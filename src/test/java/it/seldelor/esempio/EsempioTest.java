/*
 * Runs the example application in a browser through WebTestBase. The database is prepared once,
 * and Jetty starts on a free port and stops after all tests. Each test logs in from a cleared
 * session, opens the customer list from the left menu and searches. Results are checked on the
 * page, through ZK widget lookups run as JavaScript, and directly in the clienti table over JDBC.
 * The tests share the database, so the rows they create or change stay visible to later tests.
 */
package it.seldelor.esempio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.seldelor.test.WebTestBase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.Duration;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.support.ui.WebDriverWait;

/** L'applicazione di esempio nel browser: accesso, lista, form, permessi. */
class EsempioTest extends WebTestBase {
	static Server esempio;
	static String url;

	@BeforeAll
	static void avvia() throws Exception {
		Avvio.preparaDb(Avvio.DSN);
		// Port 0 lets Jetty pick a free port; porta reads it back from the first connector to
		// build the URL.
		esempio = Avvio.avviaJetty(0, "example/webapp");
		url = "http://localhost:" + Avvio.porta(esempio);
	}

	@AfterAll
	static void ferma() throws Exception {
		esempio.stop();
	}

	/** Chi non e' entrato va al login; dopo l'accesso il menu di sinistra apre la lista. */
	static void entraECerca(String utente, String filtro) {
		// Clearing cookies drops the previous test's session, so index.zul sends the browser to
		// the login page.
		driver.manage().deleteAllCookies();
		driver.get(url + "/index.zul");
		// The wait needs both the login URL and the utente widget, so typing starts only once the
		// login page is rendered.
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> d.getCurrentUrl().contains("/login.zul") && el("$utente") != null);
		attendi();
		scrivi("$utente", utente);
		scrivi("$password", "x");
		clicca("$btn_entra");
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> d.getCurrentUrl().contains("/index.zul") && el("$btn_listaClienti") != null);
		attendi();
		clicca("$btn_listaClienti");
		cerca(filtro);
	}

	static void cerca(String filtro) {
		scrivi("$filtro", filtro);
		clicca("$btn_find");
	}

	static void apriPrimaRiga() {
		// Selects the first row by clicking its DOM node, then opens it with btn_open.
		js("zk.$('$caribellb').$n().querySelector('.z-listitem').click();");
		clicca("$btn_open");
	}

	static String ragioneSociale(int codice) throws Exception {
		try (Connection c = DriverManager.getConnection(Avvio.DSN, "sa", "");
				ResultSet rs = c.createStatement().executeQuery("SELECT ragione_sociale, tipo FROM clienti WHERE codice = " + codice)) {
			// Returns "ragione_sociale/tipo", or null when no row has that codice.
			return rs.next() ? rs.getString(1) + "/" + rs.getString(2) : null;
		}
	}

	@Test
	void ciclo() throws Exception {
		entraECerca("admin", "rossi");
		assertTrue(testo("$caribellb").contains("Rossi Mario"));
		assertFalse(testo("$caribellb").contains("Bianchi"));

		clicca("$btn_new");
		scrivi("$ragione_sociale", "Neri Anna");
		scrivi("$data_ins", "01/02/2025");
		scrivi("$tipo", "Azienda");
		clicca("$btn_save");
		// The new codice is read from the form after saving, because the bean assigns it.
		int codice = ((Number) js("return zk.$('$codice').getValue();")).intValue();
		// The stored name is uppercase, and the type is the code A for the Azienda entry chosen in
		// the combo.
		assertEquals("NERI ANNA/A", ragioneSociale(codice));

		clicca("$btn_listaClienti");
		cerca("neri");
		assertTrue(testo("$caribellb").contains("NERI ANNA"));
		apriPrimaRiga();
		assertEquals("01/02/2025", js("return zk.$('$data_ins').getText();"));
		scrivi("$ragione_sociale", "Neri Anna Maria");
		clicca("$btn_save");
		assertEquals("NERI ANNA MARIA/A", ragioneSociale(codice));

		clicca("$btn_delete");
		rispondi("Sì");
		attendi();
		assertEquals(null, ragioneSociale(codice));
		// A null message means the delete completed without an error dialog.
		assertEquals(null, messaggio());
		assertTrue((Boolean) js("return zk.$('$listaClienti').isRealVisible();"));
		assertFalse(testo("$caribellb").contains("NERI"));
	}

	/** Salvato un cliente aperto da una pagina successiva, la lista torna alla prima pagina, e cosi' la sua paginazione. */
	@Test
	void salvaDaUnaPaginaSuccessiva() throws Exception {
		try (Connection c = DriverManager.getConnection(Avvio.DSN, "sa", "")) {
			for (int i = 1; i <= 12; i++)
				c.createStatement().execute("MERGE INTO clienti KEY (codice) VALUES (" + (100 + i) + ", 'Prova " + (10 + i) + "', NULL, 'P')");
		}
		entraECerca("admin", "prova");
		js("jq(zk.$('$pagCaribellb').$n()).find('.z-paging-next')[0].click();");
		attendi();
		// getActivePage counts from zero, so 1 is the second page.
		assertEquals(1L, js("return zk.$('$pagCaribellb').getActivePage();"));
		apriPrimaRiga();
		clicca("$btn_save");
		// la lista che torna dal menu ha le righe della prima pagina, e la paginazione e' con loro
		clicca("$btn_listaClienti");
		assertEquals(0L, js("return zk.$('$pagCaribellb').getActivePage();"));
	}

	@Test
	void ospiteSoloConsultazione() {
		entraECerca("ospite", "bianchi");
		// A CONS-only user gets no New button, and in the form Save and Delete are disabled while
		// the values are still shown.
		assertFalse((Boolean) js("return zk.$('$btn_new').isVisible();"));
		apriPrimaRiga();
		assertEquals("Bianchi S.r.l.", js("return zk.$('$ragione_sociale').getValue();"));
		assertTrue((Boolean) js("return zk.$('$btn_save').isDisabled();"));
		assertTrue((Boolean) js("return zk.$('$btn_delete').isDisabled();"));
	}
}
