/*
 * Drives the parts page in a browser. Each test opens /parti/parti.zul, clicks buttons wired to
 * PartiComposer and compares the string it wrote in esito, or widget values read by JavaScript.
 * The PARTI_A and PARTI_B rows are inserted once before all tests. The LANGUAGE rows are added and
 * removed inside their own test, which then unloads the combo repository.
 */
package it.seldelor.test.parti;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.seldelor.esempio.Avvio;
import it.seldelor.test.WebTestBase;
import it.seldelor.util.SeldelorComboRepository;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/** Le parti della libreria (issue 3): renderer della lista, combo, finestre di domanda, ordinamento, launcher. */
class PartiTest extends WebTestBase {
	/**
	 * Walks every list item and cell. A cell without a child gives its label, a checkbox its
	 * checked state, a widget with getValue its value, one with an image the natural width of its
	 * img, and anything else its label. Cells are joined by commas and rows by semicolons, e.g.
	 * "A,Alfa,true,Vai,24".
	 */
	private static final String RIGHE = "var lb = zk.$('$caribellb'), r = [];"
			+ "for (var it = lb.firstItem; it; it = lb.nextItem(it)) { var c = [];"
			+ " for (var cl = it.firstChild; cl; cl = cl.nextSibling) { var w = cl.firstChild;"
			+ "  c.push(!w ? cl.getLabel() : w.$instanceof(zul.wgt.Checkbox) ? w.isChecked() : w.getValue ? w.getValue()"
			+ "   : w.getImage() ? w.$n().querySelector('img').naturalWidth : w.getLabel()); }"
			+ " r.push(c.join(',')); } return r.join(';');";

	@BeforeAll
	static void dati() throws Exception {
		// "!", "99999999" and "#" are the codes whose handling the repository test checks; "A" and
		// "B" are plain items.
		sql("INSERT INTO tab_voci VALUES ('PARTI_A', '!', ':Tipo'), ('PARTI_A', '99999999', 'tutti'), ('PARTI_A', 'A', 'Alfa'),"
				+ " ('PARTI_A', 'B', 'Beta'), ('PARTI_B', '#', '#')");
	}

	/** Clicca e attende la risposta: attendi() da solo puo' tornare prima che ZK mandi l'evento. */
	private static void premi(Object cosa) {
		// A String is taken as a selector; anything else is cast to WebElement and fails with
		// ClassCastException if it is not one.
		if (cosa instanceof String)
			el((String) cosa).click();
		else
			((WebElement) cosa).click();
		attendi();
	}

	private static void sql(String sql) throws Exception {
		// Each call opens its own connection on the application's DSN; JDBC's default auto-commit
		// makes the row visible to the application's connections.
		try (Connection c = DriverManager.getConnection(Avvio.DSN, "sa", "")) {
			c.createStatement().execute(sql);
		}
	}

	@Test
	void listaConColonneSempliciEditabiliEBottoni() {
		apri("admin", "/parti/parti.zul");
		premi("$btn_lista");
		assertEquals("!,:Tipo,false,Vai,24;A,Alfa,true,Vai,24;B,Beta,false,Vai,24;99999999,tutti,false,Vai,24", js(RIGHE));
		// la griglia con SeldelorGridModel: la colonna editabile (SeldelorColumn) da' una casella per riga
		assertEquals("!:Tipo,AAlfa,BBeta,99999999tutti", js("return jq('.z-grid .z-row').map(function () {"
				+ " return jq(this).find('.z-label').text() + jq(this).find('input').val(); }).get().join(',');"));
		// le caselle, nella lista e nella griglia, portano il valore vero (trueValue) qualunque sia quello della riga
		assertEquals("A,A,A,A,A,A,A,A", js("return jq('.z-checkbox').map(function () { return zk.Widget.$(this).getValue(); }).get().join();"));
		// The third image among the list items is the one in the Beta row, as the expected result
		// shows.
		premi(driver.findElements(By.cssSelector(".z-listitem img")).get(2));
		assertEquals("cancella:Beta:true", testo("$esito"));
		premi("$btn_cancellabile");
		assertEquals("colonne:6", testo("$esito"));
	}

	@Test
	void comboDelleLingue() throws Exception {
		apri("admin", "/parti/parti.zul");
		premi("$btn_lingua");
		// With no LANGUAGE rows the combo holds one item, is disabled and still selects "it".
		assertEquals("lingua:1:true:it", testo("$esito"));
		try {
			sql("INSERT INTO tab_voci VALUES ('LANGUAGE', 'it', 'Italiano'), ('LANGUAGE', 'en', 'English')");
			premi("$btn_lingua");
			assertEquals("lingua:2:false:it", testo("$esito"));
		} finally {
			// The rows are removed and the whole repository unloaded even when an assertion fails,
			// so other tests do not see cached languages.
			sql("DELETE FROM tab_voci WHERE tab_cod = 'LANGUAGE'");
			SeldelorComboRepository.unload();
		}
	}

	@Test
	void regoleDelRepositoryDelleCombo() {
		// The counts in the expected string are absolute, so the cache and the static counter are
		// cleared before the page is opened.
		SeldelorComboRepository.unload();
		VociPartiEJB.chiamate = 0;
		apri("admin", "/parti/parti.zul");
		premi("$btn_repository");
		// "!" da' l'etichetta e l'obbligo, "99999999" diventa Tutti (scelto), "#" come etichetta nasconde; una query per lingua finche' unload
		assertEquals("Tipo:|true|Tutti, Tutti;A, Alfa;B, Beta;|falsefalse|2,2,3|1,-1|4|Alfa|Tutti", testo("$esito"));
	}

	@Test
	void finestreDiDomandaRispondonoAlChiamante() {
		apri("admin", "/parti/parti.zul");
		premi("$btn_combo");
		assertEquals("Scegli un numero", testo("$message"));
		scrivi("$combo_in_pannello", "Due");
		premi("$btn_ok");
		// The trailing null is the method name, which the combo dialog was not given.
		assertEquals("Numero:2:null", testo("$esito"));
		premi("$btn_data");
		scrivi("$data", "20/02/2025");
		premi("$btn_ok");
		assertEquals("Data:2025-02-20:doConsegna", testo("$esito"));
		premi("$btn_firma");
		assertEquals("Codice", testo("$pin_label"));
		scrivi("$signer", "mario");
		scrivi("$pin", "1234");
		premi("$btn_ok");
		// Unchanged from the date dialog: OK without an OTP has not answered the caller yet.
		assertEquals("Data:2025-02-20:doConsegna", testo("$esito"));
		scrivi("$otp", "999");
		premi("$btn_ok");
		assertEquals("Firma del referto:mario:1234:999", testo("$esito"));
	}

	@Test
	void ordinamentoDaOrderBy() {
		apri("admin", "/parti/parti.zul");
		premi("$btn_ordina");
		premi("$chooseAllBtn");
		premi(driver.findElement(By.xpath("//*[contains(@class,'z-listitem')][.//*[text()='Descrizione']]")));
		premi("$topBtn");
		premi(driver.findElement(By.xpath("//label[text()='Decrescente']")));
		premi("$btn_do_sort_paginate");
		// The leading "false" is the sort panel's visibility after sorting.
		assertEquals("false:tab_cod DESC, tab_descrizione DESC, tab_val DESC", testo("$esito"));
	}

	@Test
	void launcherApreLaPagina() {
		apri("admin", "/parti/parti.zul");
		premi("$btn_lancia");
		// base is the application's root address taken from WebTestBase.
		assertEquals("Anteprima|highlighted|80%|" + base + "/prova/prova.zul", testo("$esito"));
	}
}
