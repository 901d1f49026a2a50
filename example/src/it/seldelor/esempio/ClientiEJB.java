package it.seldelor.esempio;

import it.seldelor.app.common.connection.GenericConnectionEJB;

/**
 * Il bean dei clienti dell'esempio: i composer della libreria ne chiamano i metodi per nome.
 */
public class ClientiEJB extends GenericConnectionEJB {

	/** La connessione di tutti i bean: H2 in modalita' Oracle. */
	public void configura(String dsn) {
		IsasSetup(dsn, "sa", "", "ORACLE");
	}
}
