/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had. */
package it.pisa.seldelor.gprs2;

import java.util.Hashtable;

/** The time of each user's last access. */
public class UnlimitedContainer {
	private final Hashtable<String, Long> ultimoAccesso = new Hashtable<String, Long>();

	public UnlimitedContainer(int minuti) {
	}

	public void refresh(String user) {
		if (user != null)
			ultimoAccesso.put(user, System.currentTimeMillis());
	}
}
