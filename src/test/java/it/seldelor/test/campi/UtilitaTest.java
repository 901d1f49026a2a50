/*
 * Plain JUnit tests of library utilities that need no running ZK or browser: each test calls the
 * classes directly and checks their results, with uscita capturing what code prints on System.out.
 * The date test runs the shared formatting helpers from several threads at once to catch
 * interference between them.
 */
package it.seldelor.test.campi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.seldelor.util.ApplicationResourcesProperties;
import it.seldelor.util.CompareHashtable;
import it.seldelor.util.StripTags;
import it.seldelor.zk.init.AsterZkCoreInit;
import it.seldelor.zk.util.FooLabelLocator;
import it.seldelor.zk.util.SeldelorComparator;
import it.seldelor.zk.util.SeldelorDateComparator;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForUI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.zkoss.zul.Listitem;

/** Le utilita' che non hanno bisogno di ZK in esecuzione (job 18: comparatori; job 20). */
class UtilitaTest {

	/** Quel che il codice dato scrive su System.out. */
	private static String uscita(Runnable r) {
		// The original stream is put back in finally, so a failing runnable cannot leave
		// System.out redirected for later tests.
		PrintStream prima = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			r.run();
		} finally {
			System.setOut(prima);
		}
		return b.toString().trim();
	}

	@Test
	void stripTagsMainECompareHashtable() throws Exception {
		// StripTags.main runs with no arguments and must print exactly hello world.
		assertEquals("hello world", uscita(() -> {
			try {
				StripTags.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}));

		Hashtable<String, Object> vecchia = new Hashtable<String, Object>();
		vecchia.put("codice", 5);
		vecchia.put("data", Date.valueOf("2024-01-15"));
		vecchia.put("nome", "Rossi");
		vecchia.put("progressivo", 12L);
		CompareHashtable c = new CompareHashtable(vecchia);
		// A copy, so the edits below never touch vecchia, which c is expected to keep as the same
		// instance.
		Hashtable<String, Object> nuova = new Hashtable<String, Object>(vecchia);
		// stessi valori anche con altri tipi; le chiavi aggiunte non contano
		nuova.put("codice", "5");
		nuova.put("data", "2024-01-15");
		nuova.put("altro", "x");
		assertFalse(c.isModified(nuova));
		nuova.put("nome", "Bianchi");
		assertTrue(c.isModified(nuova));
		assertTrue(c.getOldHashtable() == vecchia);
	}

	@Test
	void seldelorComparator() {
		Hashtable<String, Object> a = new Hashtable<String, Object>(), b = new Hashtable<String, Object>(), vuota = new Hashtable<String, Object>();
		a.put("n", 10);
		a.put("s", "10");
		b.put("n", 9);
		b.put("s", "9");
		SeldelorComparator<Hashtable<String, Object>> numeri = new SeldelorComparator<Hashtable<String, Object>>("n");
		numeri.setAscendingOrder(true);
		// Ascending puts null first, then the table without n, then 9 before 10; descending keeps
		// null first but moves the empty table last: null, 10, 9, empty.
		List<Hashtable<String, Object>> l = new ArrayList<Hashtable<String, Object>>(Arrays.asList(a, vuota, b, null));
		l.sort(numeri);
		assertEquals(Arrays.asList(null, vuota, b, a), l);
		numeri.setAscendingOrder(false);
		l.sort(numeri);
		assertEquals(Arrays.asList(null, a, b, vuota), l);
		// i testi si confrontano come testi: "10" prima di "9"
		SeldelorComparator<Hashtable<String, Object>> testi = new SeldelorComparator<Hashtable<String, Object>>("s");
		testi.setAscendingOrder(true);
		// Compared as text, '1' sorts before '9', so "10" comes before "9".
		assertTrue(testi.compare(a, b) < 0);
		// senza campo non c'e' ordine: due righe diverse sono pari in entrambi i versi
		assertEquals(0, new SeldelorComparator<Hashtable<String, Object>>().compare(a, b));
		assertEquals(0, new SeldelorComparator<Hashtable<String, Object>>().compare(b, a));

		// date nella prima cella delle righe, nel formato delle etichette (dd/MM/yyyy)
		List<Listitem> righe = new ArrayList<Listitem>();
		for (String d : new String[] { "20/03/2024", "05/01/2025", "01/02/2024" })
			righe.add(new Listitem(d));
		// An empty format string; the labels are still read as dd/MM/yyyy.
		SeldelorDateComparator<Listitem> crescente = new SeldelorDateComparator<Listitem>(true, "");
		// il formato dato a un altro comparatore non cambia questo
		new SeldelorDateComparator<Listitem>(true, "yyyy-MM-dd");
		righe.sort(crescente);
		// Chronological order, not text order, which would put 05/01/2025 second.
		assertEquals("01/02/2024 20/03/2024 05/01/2025", righe.stream().map(Listitem::getLabel).collect(Collectors.joining(" ")));
		// due date illeggibili sono pari
		assertEquals(0, crescente.compare(new Listitem("mai"), new Listitem("")));
		righe.sort(new SeldelorDateComparator<Listitem>(false, ""));
		assertEquals("05/01/2025 20/03/2024 01/02/2024", righe.stream().map(Listitem::getLabel).collect(Collectors.joining(" ")));
	}

	/** I formati di data condivisi (UtilForBinding, UtilForComponents, UtilForUI) usati da piu' thread insieme. */
	@Test
	void formatiDiDataFraPiuThread() throws Exception {
		List<Thread> thread = new ArrayList<Thread>();
		// Synchronized because all eight threads add to it; any entry stops every loop early.
		List<String> errori = java.util.Collections.synchronizedList(new ArrayList<String>());
		for (int t = 0; t < 8; t++) {
			final int anno = 2000 + t;
			thread.add(new Thread(() -> {
				for (int i = 0; i < 2000 && errori.isEmpty(); i++) {
					// Yields months 01 to 09 and days 10 to 18, all valid; for example i = 10 in
					// the thread for 2003 gives 2003-02-11, expected back as 2003-02-11, 20030211
					// and 11/02/2003.
					String iso = anno + "-0" + (1 + i % 9) + "-1" + (i % 9);
					try {
						java.util.Date d = UtilForBinding.getDateFromIsas(iso);
						String tutte = UtilForBinding.getValueForIsas(d) + " " + UtilForComponents.formatDateforDatebox(d) + " " + UtilForUI.getDateForUI(d);
						String attese = iso + " " + iso.replace("-", "") + " " + iso.substring(8) + "/" + iso.substring(5, 7) + "/" + anno;
						if (!tutte.equals(attese))
							errori.add(tutte + " invece di " + attese);
					} catch (Exception e) {
						errori.add(e.toString());
					}
				}
			}));
		}
		for (Thread t : thread)
			t.start();
		for (Thread t : thread)
			t.join();
		// Comparing with an empty list prints every collected mismatch in the failure message.
		assertEquals(List.of(), errori);
	}

	@Test
	void risorseEtichetteEAvvio() throws Exception {
		ApplicationResourcesProperties p = ApplicationResourcesProperties.getInstance();
		// One value read three ways: true as boolean, "true" as string, and 0 as int since the
		// text is not a number.
		assertTrue(p.getBooleanProperty("authorConstraints.enabled"));
		assertEquals("true", p.getStringProperty("authorConstraints.enabled"));
		assertEquals(0, p.getIntProperty("authorConstraints.enabled"));
		assertNull(p.getProperty("manca"));

		// locate(null) must find the base label file, closed by the try; Locale.ITALY finds none.
		FooLabelLocator f = new FooLabelLocator("metainfo/", "zk-label");
		try (InputStream base = f.locate(null)) {
			assertNotNull(base);
		}
		assertNull(f.locate(Locale.ITALY));
		assertEquals("UTF-8", f.getCharset());

		// The library's ZK config must register AsterZkCoreInit as a listener by its class name.
		assertTrue(new String(AsterZkCoreInit.class.getResourceAsStream("/metainfo/zk/config.xml").readAllBytes(), "UTF-8")
				.contains("<listener-class>" + AsterZkCoreInit.class.getName() + "</listener-class>"));
		// init with a null argument must print this fixed message.
		assertEquals("Si puo' inizializzare AsterZkCore qui, ma per ora non faccio nulla!", uscita(() -> {
			try {
				new AsterZkCoreInit().init(null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}));
	}
}
