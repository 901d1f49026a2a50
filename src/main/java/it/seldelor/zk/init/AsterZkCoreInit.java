/*
 * Called by ZK when the web application starts; it only prints a console message.
 */
package it.seldelor.zk.init;

import org.zkoss.zk.ui.WebApp;
import org.zkoss.zk.ui.util.WebAppInit;

public class AsterZkCoreInit implements WebAppInit
{
	public void init(WebApp wapp) throws Exception {
		System.out.println("Si puo' inizializzare AsterZkCore qui, ma per ora non faccio nulla!");
	}
}
