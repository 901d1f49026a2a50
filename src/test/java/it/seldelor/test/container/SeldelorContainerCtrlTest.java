package it.seldelor.test.container;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.seldelor.esempio.Avvio;
import it.seldelor.test.WebTestBase;
import it.seldelor.test.form.SeldelorFormCtrlTest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.WebElement;

/** Job 13: il contenitore (SeldelorContainerCtrl) con i menu e l'area di lavoro, in una pagina ZK. */
public class SeldelorContainerCtrlTest extends WebTestBase {


	/** Il bottone del menu in alto la cui etichetta comincia col testo dato. */
	static void premiInAlto(String testo) {
		((WebElement) js("for (var w = zk.$('$menu_top').firstChild; w; w = w.nextSibling)"
				+ " if (w.getLabel().indexOf(arguments[0]) == 0) return w.$n();", testo)).click();
		attendi();
	}

	static Object menuInAlto() {
		return js("var r = []; for (var w = zk.$('$menu_top').firstChild; w; w = w.nextSibling) r.push(w.getLabel()); return r;");
	}

	/** L'id della pagina nell'area di lavoro, o null se e' vuota. */
	static Object mostrata() {
		return js("var w = zk.$('$working_area').firstChild; return w ? w.id + (w.nextSibling ? '+' : '') : null;");
	}

	static Object valore(String selettore) {
		return js("return zk.$(arguments[0]).getValue();", selettore);
	}

	static Object evidenziati() {
		return js("var r = []; ['btn_pagina_a', 'btn_pagina_b'].forEach(function (id) {"
				+ " if (zk.$('$' + id).getSclass() == 'rightMenuButtonSelected') r.push(id); }); return r;");
	}

	static int accessi(String modulo) throws Exception {
		try (Connection c = DriverManager.getConnection(Avvio.DSN, "sa", "");
				PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM log_proc_web2 WHERE modulo_consultato LIKE ?"
						+ " AND isas_kuser = 'admin' AND isas_kproc = 'TEST'")) {
			ps.setString(1, modulo + "%");
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	@Test
	void menuPagineDomandaEvidenzaLog() throws Exception {
		SeldelorFormCtrlTest.preparaTabella();
		int accessiA = accessi("Contenitore A"), accessiB = accessi("Contenitore B");
		apri("admin", "/container/container.zul");
		assertEquals(null, mostrata());

		clicca("$btn_pagina_a");
		assertEquals("pagina_a", mostrata());
		assertEquals(Arrays.asList("btn_pagina_a"), evidenziati());
		clicca("$btn_pagina_b");
		assertEquals("pagina_b", mostrata());
		assertEquals(Arrays.asList("btn_pagina_b"), evidenziati());
		assertEquals(Arrays.asList("Contenitore A (ISAS_KFUNC=PROVE)", "Contenitore B"), menuInAlto());
		scrivi("$nota", "X");

		// dal menu in alto; la pagina mostrata si evidenzia anche a sinistra
		premiInAlto("Contenitore A");
		assertEquals("pagina_a", mostrata());
		assertEquals(Arrays.asList("btn_pagina_a"), evidenziati());

		// la form mostrata ha modifiche non salvate
		scrivi("$descrizione", "MODIFICATA");
		attendi();
		premiInAlto("Contenitore B");
		assertEquals("I dati della pagina sono stati modificati. Salvare le modifiche?", messaggio());
		rispondi("Annulla");
		attendi();
		assertEquals("pagina_a", mostrata());
		assertEquals("MODIFICATA", valore("$descrizione"));
		clicca("$btn_pagina_b");
		assertEquals("I dati della pagina sono stati modificati. Salvare le modifiche?", messaggio());
		rispondi("No");
		attendi();
		// la stessa pagina B, presa dalla cache
		assertEquals("pagina_b", mostrata());
		assertEquals("X", valore("$nota"));

		// a destra: nascondi (resta in cache) e rimuovi (si ricrea)
		clicca("$btn_nascondi");
		assertEquals(null, mostrata());
		clicca("$btn_pagina_b");
		assertEquals("X", valore("$nota"));
		clicca("$btn_rimuovi");
		assertEquals(null, mostrata());
		assertEquals(Arrays.asList("Contenitore A (ISAS_KFUNC=PROVE)"), menuInAlto());
		clicca("$btn_pagina_b");
		assertEquals("pagina_b", mostrata());
		assertEquals("", valore("$nota"));
		// la form modificata e rimossa non e' piu' quella di cui chiedere
		clicca("$btn_pagina_a");
		scrivi("$descrizione", "RIMOSSA");
		clicca("$btn_rimuovi");
		clicca("$btn_pagina_b");
		assertEquals(null, messaggio());
		assertEquals("pagina_b", mostrata());

		// ogni pagina mostrata e' un accesso in log_proc_web2
		assertEquals(accessiA + 3, accessi("Contenitore A"));
		assertEquals(accessiB + 5, accessi("Contenitore B"));
	}
}
