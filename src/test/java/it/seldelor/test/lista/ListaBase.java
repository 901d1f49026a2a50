package it.seldelor.test.lista;

import it.seldelor.test.WebTestBase;

import java.util.List;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/** Aiuti dei test delle liste (job 11 e 12). */
public abstract class ListaBase extends WebTestBase {

	protected static void premi(String selettore) {
		premi(el(selettore));
	}

	protected static void premi(WebElement e) {
		js("arguments[0].click();", e);
		attendi();
	}

	/** La prima colonna delle righe mostrate dalla lista. */
	@SuppressWarnings("unchecked")
	protected static List<String> codici(String lista) {
		return (List<String>) js("return jq(zk.$(arguments[0]).$n()).find('.z-listitem').map(function(){"
				+ "return jq(this).find('.z-listcell').first().text();}).get();", lista);
	}

	/** La riga i-esima della lista. */
	protected static WebElement riga(String lista, int i) {
		return (WebElement) js("return jq(zk.$(arguments[0]).$n()).find('.z-listitem')[arguments[1]];", lista, i);
	}

	/** Il primo elemento, dentro il widget dato, che risponde al selettore jQuery. */
	protected static WebElement dentro(String selettore, String jq) {
		return (WebElement) js("return jq(zk.$(arguments[0]).$n()).find(arguments[1])[0];", selettore, jq);
	}

	protected static Object prop(String selettore, String nome) {
		return js("return zk.$(arguments[0]).get(arguments[1]);", selettore, nome);
	}

	/** Alt+tasto nel campo dato: i tasti della lista sono setCtrlKeys("@1@2@a"), cioe' Alt (onCtrlKey). */
	protected static void alt(String selettore, String tasto) {
		WebElement in = (WebElement) js("return zk.$(arguments[0]).getInputNode();", selettore);
		in.click();
		in.sendKeys(Keys.chord(Keys.ALT, tasto));
		attendi();
	}

	protected static void scriviEAttendi(String selettore, String testo) {
		scrivi(selettore, testo);
		attendi();
	}
}
