package it.seldelor.test.gridform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.seldelor.esempio.Avvio;
import it.seldelor.test.lista.ListaBase;
import it.seldelor.test.lista.ProveEJB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/** Job 12: lista e scheda nella stessa pagina (SeldelorGridStateCtrl e sottoclassi). */
class GridFormTest extends ListaBase {

	@BeforeEach
	void dati() throws Exception {
		ProveEJB.prepara(Avvio.DSN, "prova_crud", 5);
	}

	static boolean visibile(String sel) {
		return (Boolean) js("var w = zk.$(arguments[0]); return !!w && w.isRealVisible();", sel);
	}

	static boolean solaLettura(String sel) {
		return (Boolean) js("return zk.$(arguments[0]).isReadonly();", sel);
	}

	/** Le descrizioni della seconda colonna. */
	@SuppressWarnings("unchecked")
	static List<String> descrizioni() {
		return (List<String>) js("return jq(zk.$('$caribellb').$n()).find('.z-listitem').map(function(){"
				+ "return jq(this).find('.z-listcell').eq(1).text();}).get();");
	}

	/** Stati WAIT, INSERT e UPDATE con le righe nel modello della lista; bottoni di riga. */
	@Test
	void righeNelModello() {
		apri("admin", "/gridform/righe.zul");
		assertFalse(inModifica());
		assertTrue(solaLettura("$descrizione"));

		premi("$btn_formgrid_new");
		assertTrue(inModifica());
		assertFalse(solaLettura("$descrizione"));
		scriviEAttendi("$codice", "1");
		scriviEAttendi("$descrizione", "uno");
		premi("$btn_formgrid_update");
		premi("$btn_formgrid_new");
		scriviEAttendi("$codice", "2");
		scriviEAttendi("$descrizione", "due");
		premi("$btn_formgrid_update");
		assertFalse(inModifica());
		assertEquals(List.of("1", "2"), codici("$caribellb"));
		assertEquals(List.of("UNO", "DUE"), descrizioni());
		// nuova e annulla: nessuna riga in piu'
		premi("$btn_formgrid_new");
		premi("$btn_formgrid_undo");
		assertFalse(inModifica());
		assertEquals(List.of("1", "2"), codici("$caribellb"));

		// bottone modifica della prima riga
		premi(dentro("$caribellb", ".z-listitem:eq(0) .z-button:eq(0)"));
		assertTrue(inModifica());
		assertEquals("UNO", js("return zk.$('$descrizione').getValue();"));
		scriviEAttendi("$descrizione", "primo");
		premi("$btn_formgrid_update");
		assertEquals(List.of("PRIMO", "DUE"), descrizioni());

		// bottone elimina della seconda riga, dopo la domanda
		premi(dentro("$caribellb", ".z-listitem:eq(1) .z-button:eq(1)"));
		assertEquals("Cancellare il record?", messaggio());
		rispondi("Sì");
		assertEquals(List.of("1"), codici("$caribellb"));
	}

	/** SeldelorGridCRUDCtrl: righe dal bean, a pagine e ordinate; nuova, chiave gia' presente, modifica, elimina. */
	@Test
	void crudConBean() throws Exception {
		apri("admin", "/gridform/crud.zul");
		assertEquals(List.of("1", "2", "3"), codici("$caribellb"));
		assertEquals(5L, prop("$pagCaribellb", "totalSize"));
		// il box della lista alto una riga lascia la pagina com'e'
		js("var b = zk.$('$caribellb').parent; b.setHeight('70px'); zUtl.fireSized(b);");
		attendi();
		assertEquals(null, messaggio());
		assertEquals(3L, prop("$pagCaribellb", "pageSize"));
		premi(dentro("$pagCaribellb", ".z-paging-next"));
		assertEquals(List.of("4", "5"), codici("$caribellb"));
		premi("$btn_sort_paginate");
		premi(dentro("$candidateLb", ".z-listitem:contains(Descrizione)"));
		premi("$chooseBtn");
		premi(dentro("$type_order", ".z-radio:contains(Decrescente) input"));
		premi("$btn_do_sort_paginate");
		assertEquals(List.of("5", "4", "3"), codici("$caribellb"));
		assertEquals(0L, prop("$pagCaribellb", "activePage"));

		premi("$btn_formgrid_new");
		assertTrue(inModifica());
		scriviEAttendi("$codice", "6");
		scriviEAttendi("$descrizione", "sei");
		premi("$btn_formgrid_update");
		assertFalse(inModifica());
		assertEquals(6L, prop("$pagCaribellb", "totalSize"));
		assertEquals(List.of("6", "5", "4"), codici("$caribellb"));
		// chiave gia' presente: resta in inserimento
		premi("$btn_formgrid_new");
		scriviEAttendi("$codice", "6");
		premi("$btn_formgrid_update");
		assertEquals("Il record esiste già", messaggio());
		rispondi("OK");
		assertTrue(inModifica());
		premi("$btn_formgrid_undo");

		// la riga scelta viene letta dal bean e modificata
		premi(riga("$caribellb", 1));
		assertEquals("RIGA 05", js("return zk.$('$descrizione').getValue();"));
		premi("$btn_formgrid_edit");
		assertTrue(inModifica());
		scriviEAttendi("$descrizione", "zeta");
		premi("$btn_formgrid_update");
		assertEquals(List.of("5", "6", "4"), codici("$caribellb"));
		assertEquals("ZETA", descrizioni().get(0));

		premi(riga("$caribellb", 2));
		premi("$btn_formgrid_delete");
		rispondi("Sì");
		assertEquals(5L, prop("$pagCaribellb", "totalSize"));
		assertEquals(List.of("5", "6", "3"), codici("$caribellb"));

		// la riga tolta dalla tabella da altri: il doppio clic la mette in modifica senza record, e confermare la inserisce di nuovo
		sql("DELETE FROM prova_crud WHERE codice = 3");
		premi(riga("$caribellb", 2));
		new Actions(driver).doubleClick(riga("$caribellb", 2)).perform();
		attendi();
		assertTrue(inModifica());
		scriviEAttendi("$descrizione", "tre");
		premi("$btn_formgrid_update");
		assertNull(messaggio());
		assertFalse(inModifica());
		assertEquals("TRE", sql("SELECT descrizione FROM prova_crud WHERE codice = 3"));

		// solo consultazione: niente nuova, modifica, elimina
		apri("ospite", "/gridform/crud.zul");
		assertFalse(visibile("$btn_formgrid_new") || visibile("$btn_formgrid_edit") || visibile("$btn_formgrid_delete"));
	}

	/** SeldelorGridCRUD_InRowCtrl: modifica nella riga, modifica e nuova nella scheda sotto la lista. */
	@Test
	void modificaInRiga() {
		apri("admin", "/gridform/inriga.zul");
		assertEquals(List.of("1", "2", "3", "4", "5"), codici("$caribellb"));
		premi(riga("$caribellb", 1));
		premi("$btn_in_riga");
		assertFalse(visibile("$grid_crud_form"));
		assertEquals(List.of(true, false, true, true, true), inRiga("disabled"));
		WebElement in = (WebElement) js("return jq(zk.$('$caribellb').$n()).find('.z-listitem:eq(1) input')[0];");
		in.clear();
		in.sendKeys("due in riga");
		js("arguments[0].blur();", in);
		attendi();
		premi("$btn_formgrid_update");
		assertFalse(inModifica());
		assertEquals("DUE IN RIGA", inRiga("value").get(1));
		// le date lette dal database stanno nella colonna modificabile, e salvare la riga non le toglie
		assertEquals("30/06/2024 30/06/2024", js("var d = jq(zk.$('$caribellb').$n()).find('.z-datebox-input'); return d[0].value + ' ' + d[1].value;"));

		premi(riga("$caribellb", 2));
		premi("$btn_formgrid_edit");
		assertTrue(visibile("$grid_crud_form"));
		assertEquals("RIGA 03", js("return zk.$('$descrizione').getValue();"));
		premi("$btn_formgrid_undo");
		assertFalse(visibile("$grid_crud_form"));

		premi("$btn_formgrid_new");
		assertTrue(visibile("$grid_crud_form"));
		scriviEAttendi("$codice", "9");
		scriviEAttendi("$descrizione", "nove");
		premi("$btn_formgrid_update");
		assertFalse(visibile("$grid_crud_form"));
		assertEquals("NOVE", inRiga("value").get(5));
	}

	/** Senza scheda sotto la lista, il ridimensionamento ridisegna le pagine. */
	@Test
	void inRigaSenzaScheda() {
		apri("admin", "/gridform/inrigaSenzaScheda.zul");
		assertNull(messaggio());
		// righe per pagina dall'altezza del box (200px: (200-30)/30 - 1)
		assertEquals(4L, prop("$pagCaribellb", "pageSize"));
	}

	/** Esegue l'istruzione; di una SELECT da' la prima colonna della prima riga. */
	static String sql(String s) throws Exception {
		try (Connection c = DriverManager.getConnection(Avvio.DSN, "sa", ""); Statement st = c.createStatement()) {
			if (!st.execute(s))
				return null;
			ResultSet rs = st.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** La proprieta' data dei campi nelle righe. */
	@SuppressWarnings("unchecked")
	static List<Object> inRiga(String proprieta) {
		return (List<Object>) js("var p = arguments[0]; return jq(zk.$('$caribellb').$n()).find('.z-listitem input.z-textbox').map(function(){return this[p];}).get();", proprieta);
	}

	/** INSERT o UPDATE: conferma e annulla visibili, nuova nascosta; WAIT il contrario. */
	static boolean inModifica() {
		boolean m = visibile("$btn_formgrid_update") && visibile("$btn_formgrid_undo") && !visibile("$btn_formgrid_new");
		assertEquals(m, !(!visibile("$btn_formgrid_update") && !visibile("$btn_formgrid_undo") && visibile("$btn_formgrid_new")));
		return m;
	}
}
