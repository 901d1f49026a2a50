package it.seldelor.test.campi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.seldelor.test.WebTestBase;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/** Jobs 14, 15, 18, 19 e 20 nelle pagine campi/*.zul, nel browser. */
class CampiTest extends WebTestBase {

	/** Il widget del selettore jq di ZK, anche dentro un altro spazio di id ("$orari $my_bandbox"). */
	private static final String W = "var w = zk.$(jq(arguments[0])[0]); ";

	/** Il valore nel campo del widget (input, combobox, datebox...). */
	private static String valore(String sel) {
		return (String) js(W + "var n = w.$n('real') || w.getInputNode && w.getInputNode(); return n ? n.value : '' + w.getValue();", sel);
	}

	/**
	 * Scrive nel campo come l'utente e ne esce col tasto Tab (cosi' un popup aperto resta aperto),
	 * poi attende anche l'onChange che ZK manda poco dopo.
	 */
	private static void digita(String sel, String testo) {
		WebElement in = (WebElement) js(W + "return w.$n('real') || w.getInputNode && w.getInputNode() || w.$n();", sel);
		in.sendKeys(Keys.chord(Keys.CONTROL, "a"), Keys.BACK_SPACE, testo, Keys.TAB);
		pausa();
	}

	/** Clicca il widget e attende la risposta. */
	private static void tocca(String sel) {
		premi(W + "return w.$n();", sel);
	}

	/** Clicca il nodo DOM dato dallo script e attende la risposta. */
	private static void premi(String script, Object... args) {
		((WebElement) js(script, args)).click();
		pausa();
	}

	/** Lascia finire le animazioni e gli eventi differiti di ZK. */
	private static void pausa() {
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
		}
		attendi();
	}

	/** Le etichette delle righe della lista. */
	private static String righe(String sel) {
		return (String) js(W + "var r = []; for (var c = w.firstItem; c; c = c.nextSibling) r.push(c.getLabel()); return r.join();", sel);
	}

	private static List<String> messaggi() {
		return driver.findElements(By.cssSelector(".z-messagebox-window .z-messagebox")).stream().map(WebElement::getText).collect(Collectors.toList());
	}

	@Test
	void campoDiRicerca() {
		apri("admin", "/campi/ricerca.zul");
		digita("$tb_cod", "1");
		assertEquals("ROMA RM", valore("$cb_descr") + " " + valore("$provincia"));

		// codice che non c'e': messaggio, campi e collegati svuotati
		digita("$tb_cod", "9");
		assertEquals("Nessuna decodifica per il codice 9", messaggio());
		rispondi("OK");
		assertEquals("||", valore("$tb_cod") + "|" + valore("$cb_descr") + "|" + valore("$provincia"));

		// codice non numerico: avviso, nessuna ricerca
		digita("$tb_cod", "A1");
		assertEquals("Il codice deve essere numerico", driver.findElement(By.cssSelector(".z-notification-content")).getText());
		assertNull(messaggio());
		assertEquals("", valore("$tb_cod"));

		// il primo testo cercato e' gia' lungo: la lista e' quella del prefisso, cosi' un altro testo con lo stesso prefisso vi trova i suoi
		digita("$cb_descr", "ROVI");
		digita("$cb_descr", "ROMA");
		assertEquals("ROMA,ROVIGO", js("var r = []; for (var c = zk.$('$cb_descr').firstChild; c; c = c.nextSibling) r.push(c.getLabel()); return r.join();"));
		digita("$tb_cod", "");

		// descrizioni suggerite mentre si scrive; scelta la seconda, codice e provincia
		digita("$cb_descr", "ro");
		assertEquals("ROMA,ROVIGO", js("var r = []; for (var c = zk.$('$cb_descr').firstChild; c; c = c.nextSibling) r.push(c.getLabel()); return r.join();"));
		premi("return zk.$('$cb_descr').$n('btn');");
		pausa();
		premi("return zk.$('$cb_descr').lastChild.$n();");
		assertEquals("2 ROVIGO RO", valore("$tb_cod") + " " + valore("$cb_descr") + " " + valore("$provincia"));

		// lista di ricerca col testo scritto; la riga scelta torna nel campo
		digita("$tb_cod", "");
		assertEquals("||", valore("$tb_cod") + "|" + valore("$cb_descr") + "|" + valore("$provincia"));
		digita("$cb_descr", "MI");
		tocca("$btn_find");
		assertEquals("MILANO", righe("$comuni"));
		premi("return zk.$('$comuni').firstItem.$n();");
		assertNull(el("$listaComuni"));
		assertEquals("3 MILANO MI", valore("$tb_cod") + " " + valore("$cb_descr") + " " + valore("$provincia"));

		// sola lettura (UtilForBinding la passa al controller del campo): niente lista di ricerca
		tocca("$btn_ro");
		assertEquals(true, js("return zk.$('$tb_cod').isReadonly() && zk.$('$cb_descr').isDisabled();"));
		assertTrue(((String) js("return zk.$('$btn_find').getSrc();")).contains("search_in_grid-dis.png"));
		tocca("$btn_find");
		assertNull(el("$listaComuni"));
	}

	@Test
	void tabelleDiOrariEDate() {
		apri("admin", "/campi/tabelle.zul");
		// orari: 12:00 di partenza, poi 09:30 dalle combo; la lista resta ordinata e il testo la segue
		premi(W + "return w.$n('btn');", "$orari $my_bandbox");
		tocca("$orari $my_button_add");
		digita("$orari $my_hours", "09");
		digita("$orari $my_minutes", "30");
		assertEquals("09:30", valore("$orari $my_timebox"));
		tocca("$orari $my_button_add");
		assertEquals("09:30; 12:00", valore("$orari $my_bandbox"));
		premi(W + "return jq(w.firstItem.$n()).find('.z-button')[0];", "$orari $my_listbox");
		assertEquals("12:00", valore("$orari $my_bandbox"));
		// testo scritto a mano: all'apertura la lista e le combo lo seguono
		digita("$orari $my_bandbox", "08:00; 10:15");
		premi(W + "return w.$n('btn');", "$orari $my_bandbox");
		assertEquals("08:00,10:15 10:15 10 15", righe("$orari $my_listbox") + " " + valore("$orari $my_timebox") + " "
				+ valore("$orari $my_hours") + " " + valore("$orari $my_minutes"));

		// date: giorni scelti nel calendario, ordinati; togliendone uno il testo segue
		premi(W + "return w.$n('btn');", "$orari $my_bandbox");
		premi(W + "return w.$n('btn');", "$date $my_bandbox");
		String mese = (String) js("var d = new Date(); return ('0' + (d.getMonth() + 1)).slice(-2) + '/' + d.getFullYear();");
		for (String giorno : new String[] { "20", "5" }) {
			premi(W + "var g = arguments[1]; return jq(w.$n()).find('td.z-calendar-cell:not(.z-calendar-outside)').filter(function() { return jq(this).text().trim() == g; })[0];", "$date $mydate", giorno);
			tocca("$date $my_button_add");
		}
		assertEquals("05/" + mese + "; 20/" + mese + " 05/" + mese, valore("$date $my_bandbox") + " " + valore("$date $my_datebox"));
		premi(W + "return jq(w.firstItem.$n()).find('.z-button')[0];", "$date $my_listbox");
		assertEquals("20/" + mese, valore("$date $my_bandbox"));
		digita("$date $my_bandbox", "01/02/2024; 03/04/2024; 01/02/2024");
		premi(W + "return w.$n('btn');", "$date $my_bandbox");
		assertEquals("01/02/2024,03/04/2024 01/02/2024", righe("$date $my_listbox") + " " + valore("$date $my_datebox"));
		// data scritta nella casella e confermata con Invio: entra quella, non quella del calendario
		((WebElement) js(W + "return w.getInputNode();", "$date $my_datebox")).sendKeys(Keys.chord(Keys.CONTROL, "a"), "05/06/2025", Keys.ENTER);
		pausa();
		assertEquals("01/02/2024; 03/04/2024; 05/06/2025", valore("$date $my_bandbox"));
	}

	@Test
	void bindingComponentiEGriglie() {
		apri("admin", "/campi/binding.zul");
		tocca("$btn_carica");
		assertEquals("c1|Prima|Azienda|15/01/2024|7|1234,5|false|F|Nota", valore("$codice") + "|" + valore("$descrizione") + "|" + valore("$tipo") + "|"
				+ valore("$data_ins") + "|" + valore("$numero") + "|" + valore("$importo") + "|" + js("return zk.$('$attivo').isChecked();") + "|"
				+ js("return zk.$('$sesso').getSelectedItem().getLabel();") + "|" + js("return zk.$('$nota').getValue();"));
		assertEquals("3,1,2", righe("$righe"));
		// griglie: SeldelorGridModel come renderer e SeldelorGridRowRenderer (con il dettaglio di riga), colonna descrizione modificabile
		String griglia = "var r = [], g = zk.$(arguments[0]); for (var row = g.rows.firstChild; row; row = row.nextSibling) {"
				+ " var c = []; for (var x = row.firstChild; x; x = x.nextSibling) c.push(x.$instanceof(zul.inp.Textbox) ? '[' + x.getValue() + ']' : x.getValue ? x.getValue() : jq(x).text()); r.push(c.join()); } return r.join(';');";
		assertEquals("3,[MILANO],MI;1,[ROMA],RM;2,[ROVIGO],RO", js(griglia, "$griglia"));
		assertEquals("MI,3,[MILANO];RM,1,[ROMA];RO,2,[ROVIGO]", js(griglia, "$griglia2"));
		// ordinamento dalla colonna: SeldelorGridModel lo fa col suo SeldelorComparator
		tocca("$col_cod");
		assertEquals("1,[ROMA],RM;2,[ROVIGO],RO;3,[MILANO],MI", js(griglia, "$griglia"));
		tocca("$col_cod");
		assertEquals("3,[MILANO],MI;2,[ROVIGO],RO;1,[ROMA],RM", js(griglia, "$griglia"));

		// quel che l'utente scrive, nei campi e nella riga della lista, torna nei dati letti
		digita("$descrizione", "Nuova");
		tocca("$tab2");
		// la colonna data della lista mostra anche un Timestamp, e una colonna semplice un Long
		assertEquals("15/01/2024 1352000", js("var r = jq(zk.$('$righe').firstItem.$n()); return r.find('.z-datebox-input').val() + ' ' + r.find('.z-listcell').last().text();"));
		((WebElement) js("return jq(zk.$('$righe').firstItem.$n()).find('input')[0];")).sendKeys(Keys.chord(Keys.CONTROL, "a"), "Milano centro", Keys.TAB);
		pausa();
		tocca("$btn_leggi");
		assertEquals("{attivo=N, codice=C1, consenso=, data_ins=2024-01-15, descrizione=NUOVA, importo=1234.5, numero=7, obbl=, sesso=F, tipo=A}"
				+ " data=Date riga=3,MILANO CENTRO griglia=MILANO RO=1,ROVIGO consenso=null dal=2024-01-15", testo("$esito"));
		// un numero fuori misura nella riga: la lettura si ferma sull'errore, non torna coi valori di prima
		String letto = testo("$esito");
		WebElement abitanti = (WebElement) js("return jq(zk.$('$righe').firstItem.$n()).find('.z-intbox')[0];");
		abitanti.sendKeys("99999999999", Keys.TAB);
		pausa();
		tocca("$btn_leggi");
		assertEquals(letto, testo("$esito"));
		abitanti.sendKeys(Keys.chord(Keys.CONTROL, "a"), Keys.BACK_SPACE, Keys.TAB);
		pausa();

		// obbligatori: il campo vuoto sta nella seconda scheda, che viene mostrata
		tocca("$tab1");
		tocca("$btn_obbl");
		assertEquals("Compilare i campi obbligatori false", testo("$esito"));
		assertEquals(true, js("return zk.$('$tab2').isSelected();"));
		assertEquals("Campo obbligatorio", driver.findElement(By.cssSelector(".z-errorbox-content")).getText());

		// un record senza sesso: la scelta di prima (F) non resta
		tocca("$btn_vuoto");
		assertEquals(-1L, js("return zk.$('$sesso').getSelectedIndex();"));

		// svuota: i valori iniziali della pagina tornano (la casella era spuntata), la lista resta a scelta multipla, la griglia si svuota
		tocca("$btn_reset");
		assertEquals("||||true||true|0", valore("$codice") + "|" + valore("$tipo") + "|" + valore("$data_ins") + "|" + valore("$numero") + "|"
				+ js("return zk.$('$attivo').isChecked();") + "|" + righe("$righe") + "|" + js("return zk.$('$righe').isMultiple();") + "|"
				+ js("return jq(zk.$('$griglia3').$n()).find('.z-row').length;"));

		// sola lettura: campi, combo, date, caselle, radio, liste; lo stile dei campi obbligatori va via
		assertEquals(true, js("return jq(zk.$('$codice').$n()).hasClass('requiredClass');"));
		tocca("$btn_ro");
		assertEquals("true true true true true true true false", js("return [zk.$('$codice').isReadonly(), zk.$('$tipo').isDisabled(), zk.$('$data_ins').isReadonly(),"
				+ " zk.$('$ora').isReadonly(), zk.$('$attivo').isDisabled(), zk.$('$sesso').firstChild.isDisabled(), zk.$('$elenco').firstItem.isDisabled(),"
				+ " jq(zk.$('$codice').$n()).hasClass('requiredClass')].join(' ');"));
		assertTrue(((String) js("return zk.$('$btn_riga').getImage();")).endsWith("save24x24-dis.png"));
		assertTrue(((String) js("return zk.$('$btn_gif').getImage();")).endsWith("error-dis.gif"));
	}

	@Test
	void messaggiErroriEAccessibilita() {
		apri("admin", "/campi/messaggi.zul");
		// lingua della pagina e attributi ARIA dalle etichette a sinistra
		assertEquals("it", js("return document.documentElement.getAttribute('lang');"));
		String aria = "var n = zk.$(arguments[0]).getInputNode(); return n.getAttribute('aria-label') + '/' + n.getAttribute('aria-required');";
		assertEquals("Nome/true Anni/false Comune/false Comune/false", js(aria, "$nome") + " " + js(aria, "$anni") + " " + js(aria, "$cb_descr") + " " + js(aria, "$tb_cod"));
		assertEquals("presentation", js("return zk.$('$btn_errori').$n().querySelector('img').getAttribute('role');"));

		// doShowException: un messaggio per ogni tipo di errore
		tocca("$btn_errori");
		assertEquals(List.of("Valore non valido", "Il record è stato modificato da un altro utente: ricaricare i dati", "Permesso negato",
				"Funzione non ancora disponibile", "Messaggio del bean", "DEFINIRE UN MESSAGIO PER QUESTO TIPO DI ECCEZIONE", "Errore SQL",
				"Valore non valido", "Dal metodo invocato", "Si è verificato un errore"), messaggi());
		assertEquals(1L, js("return jq('.z-messagebox-window .z-messagebox-error').length;"));

		// UtilForUI
		driver.get(base + "/campi/messaggi.zul");
		attendi();
		tocca("$btn_ui");
		assertEquals("15/01/2024||a, b, c", testo("$esito"));
		assertEquals(List.of("Esclamazione", "Informazione di prova", "La data fine non può essere precedente alla data inizio",
				"La data fine deve essere successiva alla data inizio", "Nessuna riga trovata", "Selezionare una riga",
				"Funzione non ancora disponibile", "Procedere?"), messaggi());
		assertEquals("Nessuna riga trovata", driver.findElement(By.cssSelector(".z-notification-content")).getText());
		// le finestre sono una sopra l'altra: il clic va dritto al bottone
		js("jq('.z-messagebox-window .z-messagebox-button').filter(function() { return jq(this).text() == 'Sì'; })[0].click();");
		pausa();
		assertEquals("risposta onYes", testo("$esito"));
	}

	@Test
	void invocazioneFileESessione() {
		apri("admin", "/campi/utilita.zul");
		tocca("$btn_utilita");
		assertEquals("ROVIGO RO HashMap:NoSuchMethod"
				+ " | contenuto di prova | java.lang.SecurityException: Chiave non valida | java.lang.UnsupportedOperationException: Metodo sconosciuto: cancellaTutto"
				+ " | true admin [] 101 false null 101 true", testo("$esito"));
	}
}
