/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had. */
package it.pisa.seldelor.isas2;

import java.util.Timer;
import java.util.TimerTask;

/** Keeps count of the open connections; its cleaner logs that count until it is destroyed. */
public class ISASConnectionCache {
	private Timer cleaner = new Timer("ISASConnectionCache", true);
	int aperte;

	public ISASConnectionCache(final int secondi) {
		cleaner.schedule(new TimerTask() {
			public void run() {
				if (aperte > 0)
					System.out.println("ISASConnectionCache: " + aperte + " connessioni aperte");
			}
		}, secondi * 1000L, secondi * 1000L);
	}

	public synchronized void destroyCleaner() {
		if (cleaner != null)
			cleaner.cancel();
		cleaner = null;
	}

	public synchronized boolean isCleanerAttivo() {
		return cleaner != null;
	}
}
