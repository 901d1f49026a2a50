/*
 * Exercises GenericConnectionEJB against the shared in-memory H2 database that Avvio.preparaDb
 * creates. The setup adds fixture rows whose keys start with TGC, and each test gets a connection
 * from procedureLogIn that is released afterwards. The sql and leggi helpers check what the bean
 * wrote over plain JDBC. Tests that change the database type or ISASPROP restore ORACLE and remove
 * their properties in finally, because ISASPROP is static and the database is shared with the
 * other test classes.
 */
package it.seldelor.app.common.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.esempio.Avvio;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 to 5: i metodi di GenericConnectionEJB sul database H2 condiviso (modalita' Oracle). */
class GenericConnectionEJBTest {
	private final GenericConnectionEJB bean = new GenericConnectionEJB();
	private ISASConnection dbc;

	@BeforeAll
	static void preparaDb() throws Exception {
		Avvio.preparaDb(Avvio.DSN);
		// TGC_SEQ starts at 7, so sequenzeOracle can check that the sequence continues from the
		// stored value.
		sql("INSERT INTO chiavi_libere VALUES ('TGC_SEQ', 7)");
		sql("INSERT INTO operatori VALUES ('TGC_OP1', 'Z1')");
		sql("INSERT INTO operatori VALUES ('TGC_OP3', 'Z3')");
		// Zone texts are '#'-separated zone=value entries: TGC_OP1 is in Z1, which has an entry,
		// while TGC_OP3 is in Z3, which has none.
		sql("INSERT INTO conf VALUES ('SINS', 'TGC_ZONA', 'Z1=uno#Z2=due')");
		sql("INSERT INTO conf VALUES ('SINS', 'TGC_PIANA', 'valore')");
		// Zones 1 and A, paired with TGC_ZONA2 and TGC_ZONA3, check that the match is on the whole
		// "zone=" prefix: zone 1 must pick 1=201 and not 11=211, and zone A must pick A=050-222
		// and not BA=050-111.
		sql("INSERT INTO operatori VALUES ('TGC_OP4', '1')");
		sql("INSERT INTO operatori VALUES ('TGC_OP5', 'A')");
		sql("INSERT INTO conf VALUES ('SINS', 'TGC_ZONA2', '11=211#1=201#2=202')");
		sql("INSERT INTO conf VALUES ('SINS', 'TGC_ZONA3', 'BA=050-111#A=050-222')");
		sql("INSERT INTO tab_voci VALUES ('TGC_COD', 'TGC1', 'Prima voce')");
	}

	@BeforeEach
	void apri() throws Exception {
		dbc = bean.procedureLogIn();
	}

	@AfterEach
	void chiudi() {
		bean.logout_nothrow("test", dbc);
	}

	@Test
	void progressivi() throws Exception {
		// chiave senza riga: da' 1 e salva 2
		assertEquals(1, bean.selectProgressivo(dbc, "TGC_PROG"));
		assertEquals(2, bean.selectProgressivo(dbc, "TGC_PROG"));
		assertEquals("3", leggi("SELECT val_libero FROM chiavi_libere WHERE nome_chiave = ?", "TGC_PROG"));
		// selectProgressivoNeg counts down: a missing key returns 1 and stores 0, and the next
		// call returns 0 and stores -1.
		assertEquals(1, bean.selectProgressivoNeg(dbc, "TGC_NEG"));
		assertEquals(0, bean.selectProgressivoNeg(dbc, "TGC_NEG"));
		assertEquals("-1", leggi("SELECT val_libero FROM chiavi_libere WHERE nome_chiave = ?", "TGC_NEG"));
	}

	@Test
	void sequenzeOracle() throws Exception {
		// la sequenza nasce al primo uso e prosegue da val_libero di chiavi_libere
		assertEquals(7, bean.selectProgressivoSequence(dbc, "TGC_SEQ"));
		assertEquals(8, bean.selectProgressivoSequence(dbc, "TGC_SEQ"));
		// val_libero stays 7 because, once the sequence has been created from it, the table is no
		// longer updated.
		assertEquals("7", leggi("SELECT val_libero FROM chiavi_libere WHERE nome_chiave = ?", "TGC_SEQ"));
		// una chiave INTERV... va alla sequenza, non alla tabella
		assertEquals(1, bean.selectProgressivo(dbc, "INTERV_TGC"));
		assertEquals(2, bean.selectProgressivo(dbc, "INTERV_TGC"));
		assertNull(leggi("SELECT val_libero FROM chiavi_libere WHERE nome_chiave = ?", "INTERV_TGC"));
	}

	@Test
	void sequenzaSuAltroDb() throws Exception {
		try {
			// With a non-Oracle type, selectProgressivoSequence works like the table counter: it
			// returns 1 and stores 2.
			bean.IsasSetup(Avvio.DSN, "sa", "", "POSTGRES");
			ISASConnection pg = bean.procedureLogIn();
			try {
				assertEquals(1, bean.selectProgressivoSequence(pg, "TGC_SEQ_PG"));
				assertEquals("2", leggi("SELECT val_libero FROM chiavi_libere WHERE nome_chiave = ?", "TGC_SEQ_PG"));
			} finally {
				bean.logout_nothrow("test", pg);
			}
		} finally {
			// ORACLE is restored so that later tests and the other classes see the example's
			// setting.
			bean.IsasSetup(Avvio.DSN, "sa", "", "ORACLE");
		}
	}

	@Test
	void confPerZona() throws Exception {
		assertEquals("uno", bean.getConfByZonaOp(dbc, "TGC_OP1", "TGC_ZONA"));
		// senza zona dell'operatore torna tutto conf_txt
		assertEquals("Z1=uno#Z2=due", bean.getConfByZonaOp(dbc, "", "TGC_ZONA"));
		assertEquals("Z1=uno#Z2=due", bean.getConfByZonaOp(dbc, "TGC_NESSUNO", "TGC_ZONA"));
		// Zone Z3 has no entry in the list, so the result is empty rather than the whole conf_txt.
		assertEquals("", bean.getConfByZonaOp(dbc, "TGC_OP3", "TGC_ZONA"));
		assertEquals("valore", bean.getConfByZonaOp(dbc, "TGC_OP1", "TGC_PIANA"));
		// A key with no conf row gives an empty string.
		assertEquals("", bean.getConfByZonaOp(dbc, "TGC_OP1", "TGC_ASSENTE"));
		// la voce e' della zona solo se comincia con "zona="
		assertEquals("201", bean.getConfByZonaOp(dbc, "TGC_OP4", "TGC_ZONA2"));
		assertEquals("050-222", bean.getHashFromConf(dbc, "TGC_OP5", new String[] { "TGC_ZONA3" }).get("TGC_ZONA3"));

		Hashtable<String, String> atteso = new Hashtable<String, String>();
		atteso.put("TGC_ZONA", "uno");
		atteso.put("TGC_PIANA", "valore");
		// A key with no conf row, such as TGC_ASSENTE, does not appear in the table.
		assertEquals(atteso, bean.getHashFromConf(dbc, "TGC_OP1", new String[] { "TGC_ZONA", "TGC_PIANA", "TGC_ASSENTE" }));

		assertEquals("valore", bean.getConfStringField(dbc, "SINS", "TGC_PIANA", "conf_txt"));
		assertEquals("", bean.getConfStringField(dbc, "SINS", "TGC_ASSENTE", "conf_txt"));
	}

	@Test
	void decodifiche() throws Exception {
		assertEquals("Prima voce", bean.decodificaGenerica("tab_voci", "tab_val", "TGC1", "tab_descrizione", dbc));
		// decodificaGenerica returns a single space for a null or unmatched code, while
		// decodificaTabVoci below returns an empty string, also for a blank code.
		assertEquals(" ", bean.decodificaGenerica("tab_voci", "tab_val", null, "tab_descrizione", dbc));
		assertEquals(" ", bean.decodificaGenerica("tab_voci", "tab_val", "TGC_NO", "tab_descrizione", dbc));
		assertEquals("Prima voce", bean.decodificaTabVoci(dbc, "TGC1", "TGC_COD"));
		assertEquals("", bean.decodificaTabVoci(dbc, "  ", "TGC_COD"));
		assertEquals("", bean.decodificaTabVoci(dbc, "TGC_NO", "TGC_COD"));
	}

	@Test
	void logErrore() throws Exception {
		bean.loggaErroreInChiusuraForzata(new Exception("prova"), dbc, "USL1", "01/02/2025", "TGC chiusura");
		assertEquals("logErrore", leggi("SELECT origine FROM log_errori_anagrafica WHERE motivo = ?", "TGC chiusura"));
	}

	@Test
	void connessioni() throws Exception {
		myLogin l = new myLogin();
		l.put("admin", "x", "IT");
		ISASConnection c = bean.logIn(l);
		// The underlying JDBC connection is kept so the test can check that close and
		// logout_nothrow really close it.
		Connection jdbc = c.conn.getConnection();
		assertEquals(1, c.startCursor("SELECT * FROM tab_voci WHERE tab_val = ?", "TGC1").getDimension());
		bean.close(c);
		assertTrue(jdbc.isClosed());
		c = bean.logIn("admin", "x");
		jdbc = c.conn.getConnection();
		// The cursor and the connection are released in one call, and a null connection must not
		// throw.
		bean.logout_nothrow("test", c.startCursor("SELECT * FROM tab_voci"), c);
		assertTrue(jdbc.isClosed());
		bean.logout_nothrow("test", (ISASConnection) null);

		// impostazioni con driver e stringa di connessione
		try {
			// With a driver and a connection string given, the first argument is not used for
			// connecting, and getDbType reports "POS" for POSTGRES.
			bean.IsasSetup("ignorato", "sa", "", "POSTGRES", "org.h2.Driver", Avvio.DSN);
			c = bean.procedureLogIn();
			assertEquals("POS", bean.getDbType(c));
			bean.logout_nothrow("test", c);
		} finally {
			// The driver property is removed so it does not stay in the static ISASPROP for the
			// tests that follow.
			GenericConnectionEJB.ISASPROP.remove("driver");
			bean.IsasSetup(Avvio.DSN, "sa", "", "ORACLE");
		}

		GenericConnectionEJB.ISASPROP.setProperty("cypher", "TGC");
		try {
			assertEquals("TGC", bean.getMyCypher());
		} finally {
			GenericConnectionEJB.ISASPROP.remove("cypher");
		}

		// la cache e' statica: destroy ferma il cleaner per tutti i bean
		bean.destroy();
		assertFalse(GenericConnectionEJB.connCache.isCleanerAttivo());
	}

	/**
	 * Each helper call opens its own JDBC connection on the same DSN; DB_CLOSE_DELAY=-1 keeps the
	 * in-memory database alive between them.
	 */
	static void sql(String s) throws Exception {
		try (Connection c = DriverManager.getConnection(Avvio.DSN, "sa", "")) {
			c.createStatement().execute(s);
		}
	}

	static String leggi(String s, String v) throws Exception {
		try (Connection c = DriverManager.getConnection(Avvio.DSN, "sa", ""); PreparedStatement ps = c.prepareStatement(s)) {
			ps.setString(1, v);
			try (ResultSet rs = ps.executeQuery()) {
				// Returns null when no row matches.
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}
}
