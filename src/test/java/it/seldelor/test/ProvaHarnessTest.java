package it.seldelor.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ProvaHarnessTest extends WebTestBase {
	@Test
	void apre() {
		apri("admin", "/prova/prova.zul");
		assertEquals("ciao", testo("$lbl"));
	}
}
