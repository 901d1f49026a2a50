package it.seldelor.test.lista;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.seldelor.esempio.Avvio;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.interactions.Actions;

/** Job 11: la lista (SeldelorGridCtrl) in una pagina ZK vera, sul bean ProveEJB. */
class ListaTest extends ListaBase {

	@BeforeAll
	static void dati() throws Exception {
		ProveEJB.prepara(Avvio.DSN, "prova_lista", 10);
	}

	@Test
	void cercaPaginaOrdinaTasti() {
		apri("admin", "/lista/pagina.zul");
		attendi();
		// righe per pagina dall'altezza del box (200px: (200-30)/30 - 1)
		assertEquals(4L, prop("$pagCaribellb", "pageSize"));
		// un box alto una riga lascia la pagina com'e'
		js("var b = zk.$('$box_lista'); b.setHeight('70px'); zUtl.fireSized(b);");
		attendi();
		assertEquals(null, messaggio());
		assertEquals(4L, prop("$pagCaribellb", "pageSize"));
		scriviEAttendi("$filtro", "zzz");
		premi("$btn_find");
		assertEquals(List.of(), codici("$caribellb"));
		assertEquals(0L, prop("$pagCaribellb", "totalSize"));
		assertTrue(((String) js("return jq('.z-notification').text();")).contains("Nessuna riga trovata"));

		scriviEAttendi("$filtro", "");
		premi("$btn_find");
		assertEquals(List.of("1", "2", "3", "4"), codici("$caribellb"));
		assertEquals(10L, prop("$pagCaribellb", "totalSize"));
		premi(dentro("$pagCaribellb", ".z-paging-next"));
		assertEquals(List.of("5", "6", "7", "8"), codici("$caribellb"));

		// ordinamento: descrizione decrescente, dalla prima pagina
		premi("$btn_sort_paginate");
		premi(dentro("$candidateLb", ".z-listitem:contains(Descrizione)"));
		premi("$chooseBtn");
		premi(dentro("$type_order", ".z-radio:contains(Decrescente) input"));
		premi("$btn_do_sort_paginate");
		assertEquals(List.of("10", "9", "8", "7"), codici("$caribellb"));
		assertEquals(0L, prop("$pagCaribellb", "activePage"));
		assertFalse((Boolean) js("return zk.$('$btn_do_sort_paginate').isRealVisible();"));

		// Alt+1 cerca e seleziona la prima riga, Alt+2 la apre
		scriviEAttendi("$filtro", "riga 0");
		alt("$filtro", "1");
		assertEquals(List.of("9", "8", "7", "6"), codici("$caribellb"));
		assertEquals(9L, prop("$pagCaribellb", "totalSize"));
		assertEquals(0L, js("return zk.$('$caribellb').getSelectedIndex();"));
		alt("$filtro", "2");
		assertEquals("RIGA 09", testo("$lblScheda"));
	}

	@Test
	void apreNuovoTrasmette() {
		apri("admin", "/lista/pagina.zul");
		premi("$btn_find");
		premi("$btn_open");
		assertEquals("Selezionare una riga", messaggio());
		rispondi("OK");
		premi(riga("$caribellb", 2));
		premi("$btn_open");
		assertEquals("RIGA 03", testo("$lblScheda"));
		// aperta col doppio clic: e' questa la riga che la ricerca seleziona di nuovo
		new Actions(driver).doubleClick(riga("$caribellb", 0)).perform();
		attendi();
		assertEquals("RIGA 01", testo("$lblScheda"));
		premi("$btn_find");
		assertEquals(0L, js("return zk.$('$caribellb').getSelectedIndex();"));
		// la scheda gia' aperta ha lo stesso id: viene tolta e creata di nuovo
		premi("$btn_new");
		assertEquals("NUOVO", testo("$lblScheda"));
		assertEquals(1L, js("return jq('.z-window').filter(function(){return zk.Widget.$(this).id == 'scheda';}).length;"));
		assertFalse((Boolean) js("return zk.$('$btn_transfer').isVisible();"));

		// trasmette la riga scelta al campo di ricerca che ha aperto la lista
		apri("admin", "/lista/ricerca.zul");
		premi("$btn_find");
		assertEquals(List.of("1", "2", "3", "4"), codici("$caribellb"));
		premi(riga("$caribellb", 1));
		premi("$btn_transfer");
		assertNull(el("$caribellb"));
		assertEquals("2", js("return zk.$('$tb_codice').getValue();"));
		assertEquals("RIGA 02", js("return zk.$('$cb_descrizione').getValue();"));

		// solo consultazione: niente nuovo
		apri("ospite", "/lista/pagina.zul");
		assertFalse((Boolean) js("return zk.$('$btn_new').isVisible();"));
		assertTrue((Boolean) js("return zk.$('$btn_open').isVisible();"));
	}
}
