/*
 * Answers two environment checks from the current ZK execution: a loopback client address, and a
 * referer that contains the test path marker.
 */
package it.seldelor.zk.util;

import org.zkoss.zk.ui.Executions;

public class UtilForDevelopment {
	
	public static boolean isDevelopMode() {
		String ipClient = Executions.getCurrent().getRemoteAddr();
		if (ipClient!=null && ipClient.equals("127.0.0.1"))
			return true;
		return false;
	}

	public static boolean isTestEnv() {
		String upath = Executions.getCurrent().getHeader("referer");
		return upath != null && upath.contains("sinssnt_web2_test");
	}
	
}
