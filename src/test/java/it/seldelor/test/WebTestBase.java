package it.seldelor.test;

import it.seldelor.esempio.Avvio;

import java.time.Duration;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base dei test nel browser: un solo Jetty (src/test/webapp) e un solo Chromium headless per tutta
 * la JVM dei test, sul database dell'esempio. I componenti si trovano per id ZK con zk.$('$id').
 */
public abstract class WebTestBase {
	protected static ChromeDriver driver;
	protected static String base;

	static {
		try {
			Avvio.preparaDb(Avvio.DSN);
			Server server = Avvio.avviaJetty(0, "src/test/webapp");
			base = "http://localhost:" + Avvio.porta(server);
			ChromeOptions o = new ChromeOptions();
			o.setBinary("/usr/bin/chromium");
			o.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
					"--disable-background-networking", "--disable-component-update", "--disable-sync", "--window-size=1280,900");
			System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
			driver = new ChromeDriver(o);
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				driver.quit();
				try { server.stop(); } catch (Exception e) {}
			}));
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Entra con l'utente dato (admin: tutti i diritti; ospite: solo consultazione) e apre la pagina. */
	protected static void apri(String utente, String pagina) {
		driver.manage().deleteAllCookies();
		driver.get(base + "/accesso.zul?utente=" + utente);
		attendi();
		driver.get(base + pagina);
		attendi();
	}

	/** Attende che ZK abbia mandato (anche le richieste tenute in coda per pochi ms) e finito le richieste, e le funzioni rimandate (notifiche). */
	protected static void attendi() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> (Boolean) js(
				"if (!window.zk || !zk.booted || zAu.processing()) return false;"
				+ "for (var id in zk.Desktop.all) if (zAu.getAuRequests(zk.Desktop.all[id]).some(function(r){return !(r.opts && r.opts.defer);})) return false;"
				+ "for (var k in zk.delayQue) if (zk.delayQue[k].length) return false;"
				+ "return true;"));
	}

	protected static Object js(String script, Object... args) {
		return ((JavascriptExecutor) driver).executeScript(script, args);
	}

	/** Il nodo del widget trovato col selettore ZK, es. "$btn_save". */
	protected static WebElement el(String selettore) {
		return (WebElement) js("var w = zk.$(arguments[0]); return w ? w.$n() : null;", selettore);
	}

	/** Clicca il widget dal DOM: cosi' anche se una notifica di ZK lo copre. */
	protected static void clicca(String selettore) {
		js("arguments[0].click();", el(selettore));
		attendi();
	}

	/** Scrive nel campo come l'utente e ne esce, cosi' ZK manda onChange. */
	protected static void scrivi(String selettore, String testo) {
		WebElement in = (WebElement) js("var w = zk.$(arguments[0]); return w.$n('real') || w.getInputNode && w.getInputNode() || w.$n();", selettore);
		in.clear();
		in.sendKeys(testo);
		js("arguments[0].blur();", in);
		attendi();
	}

	/** Il testo visibile del widget. */
	protected static String testo(String selettore) {
		return el(selettore).getText();
	}

	/** Clicca il bottone della finestra di messaggio aperta che ha il testo dato. */
	protected static void rispondi(String bottone) {
		List<WebElement> b = driver.findElements(By.cssSelector(".z-messagebox-window .z-messagebox-button"));
		for (WebElement e : b)
			if (e.getText().trim().equalsIgnoreCase(bottone)) {
				e.click();
				attendi();
				return;
			}
		throw new AssertionError("nessun bottone " + bottone + " fra " + b.size());
	}

	/** Il testo della finestra di messaggio aperta, o null. */
	protected static String messaggio() {
		List<WebElement> m = driver.findElements(By.cssSelector(".z-messagebox-window .z-messagebox"));
		return m.isEmpty() ? null : m.get(m.size() - 1).getText();
	}
}
