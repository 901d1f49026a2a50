/*
 * Selenium tests that open form.zul through apri.zul as admin or ospite. Each test starts from
 * prove_form holding only F1, and checks widget state through zk.$ scripts and table contents
 * directly over JDBC.
 */
package it.seldelor.test.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.seldelor.esempio.Avvio;
import it.seldelor.test.WebTestBase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.WebElement;

/** Job 10: la form di un singolo record (SeldelorFormCtrl) in una pagina ZK. */
public class SeldelorFormCtrlTest extends WebTestBase {

	/** Crea prove_form se manca e la riporta alla sola riga F1. */
	public static void preparaTabella() throws Exception {
		// IF NOT EXISTS lets every test, and the container test, call this repeatedly on the same
		// database.
		sql("CREATE TABLE IF NOT EXISTS prove_form (codice VARCHAR(20) PRIMARY KEY, descrizione VARCHAR(100), data DATE)");
		sql("DELETE FROM prove_form");
		sql("INSERT INTO prove_form VALUES ('F1', 'PRIMO', DATE '2024-06-30')");
	}

	static void sql(String s) throws Exception {
		try (Connection c = DriverManager.getConnection(Avvio.DSN, "sa", ""); Statement st = c.createStatement()) {
			st.execute(s);
		}
	}

	/** La descrizione della riga in tabella, o null se la riga non c'e'. */
	static String descrizione(String codice) throws Exception {
		return colonna("descrizione", codice);
	}

	static String colonna(String colonna, String codice) throws Exception {
		try (Connection c = DriverManager.getConnection(Avvio.DSN, "sa", ""); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT " + colonna + " FROM prove_form WHERE codice = '" + codice + "'")) {
			// null when no row matches, which the assertNull checks after a delete or a refused
			// insert rely on.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static Object val(String selettore, String metodo) {
		// metodo is pasted into the script as the name of a no-argument widget method, e.g.
		// "getValue".
		return js("return zk.$(arguments[0])." + metodo + "();", selettore);
	}

	static boolean si(String selettore, String metodo) {
		// The double negation turns undefined or null into false, so the Boolean cast does not
		// fail.
		return (Boolean) js("return !!zk.$(arguments[0])." + metodo + "();", selettore);
	}


	static void chiudi() {
		((WebElement) js("return zk.$('$form_prove').$n('close');")).click();
		attendi();
	}

	@BeforeEach
	void prepara() throws Exception {
		preparaTabella();
	}

	@Test
	void mostraModificaAnnullaChiude() throws Exception {
		apri("admin", "/form/apri.zul?codice=F1");
		assertEquals("F1", val("$codice", "getValue"));
		assertEquals("PRIMO", val("$descrizione", "getValue"));
		assertEquals(false, si("$btn_delete", "isDisabled"));

		assertEquals("30/06/2024", val("$data", "getText"));
		scrivi("$descrizione", "SECONDO");
		// Clearing the date and saving must set the column to null, checked just below.
		scrivi("$data", "");
		clicca("$btn_save");
		assertEquals("SECONDO", descrizione("F1"));
		assertNull(colonna("data", "F1"), "la data svuotata viene tolta anche dalla tabella");

		scrivi("$descrizione", "TERZO");
		clicca("$btn_undo");
		assertEquals("Annullare le modifiche?", messaggio());
		rispondi("Sì");
		assertEquals("SECONDO", val("$descrizione", "getValue"));

		chiudi();
		// el returns null once the window is detached.
		assertNull(el("$form_prove"), "senza modifiche si chiude senza domande");
		apri("admin", "/form/apri.zul?codice=F1");
		scrivi("$descrizione", "QUARTO");
		chiudi();
		assertEquals("I dati sono stati modificati. Chiudere senza salvare?", messaggio());
		rispondi("Annulla");
		assertEquals("QUARTO", val("$descrizione", "getValue"));
		chiudi();
		rispondi("OK");
		assertNull(el("$form_prove"));
		assertEquals("SECONDO", descrizione("F1"));
	}

	@Test
	void inserisceChiaveObbligatoriCancella() throws Exception {
		apri("admin", "/form/apri.zul");
		assertEquals(true, si("$btn_delete", "isDisabled"));
		scrivi("$codice", "F1");
		// The duplicate-key message appears when the key is typed, before any save, and again when
		// saving.
		assertEquals("Esiste già un record con questa chiave", messaggio());
		rispondi("OK");
		scrivi("$descrizione", "DOPPIO");
		clicca("$btn_save");
		assertEquals("Esiste già un record con questa chiave", messaggio());
		rispondi("OK");
		assertEquals("PRIMO", descrizione("F1"));

		scrivi("$codice", "F2");
		scrivi("$descrizione", "");
		clicca("$btn_save");
		assertEquals("Compilare i campi obbligatori", messaggio());
		rispondi("OK");
		// A save refused for required fields writes no row.
		assertNull(descrizione("F2"));

		scrivi("$descrizione", "NUOVO");
		clicca("$btn_save");
		assertEquals("NUOVO", descrizione("F2"));
		assertEquals(false, si("$btn_delete", "isDisabled"));

		clicca("$btn_delete");
		assertEquals("Cancellare il record?", messaggio());
		rispondi("No");
		assertEquals("NUOVO", descrizione("F2"));
		clicca("$btn_delete");
		rispondi("Sì");
		assertNull(descrizione("F2"));
		// Confirmed deletion also closes the form.
		assertNull(el("$form_prove"));
	}

	@Test
	void solaLettura() throws Exception {
		// l'ospite ha solo CONS sulla chiave PROVE
		apri("ospite", "/form/apri.zul?codice=F1");
		assertEquals("PRIMO", val("$descrizione", "getValue"));
		assertEquals(true, si("$descrizione", "isReadonly"));
		assertEquals(true, si("$btn_save", "isDisabled"));
		assertEquals(true, si("$btn_delete", "isDisabled"));

		// senza chiave dei permessi potrebbe salvare, ma la sola lettura e' forzata
		apri("ospite", "/form/apri.zul?codice=F1&chiave=&forza=true");
		assertEquals(true, si("$descrizione", "isReadonly"));
		assertEquals(true, si("$btn_save", "isDisabled"));
		assertEquals(true, si("$btn_delete", "isDisabled"));
		assertTrue(messaggio() == null);
	}
}
