package it.seldelor.zk.util;

import org.zkoss.zk.ui.Executions;

public class UtilForWebResponsiveDesign {

	//---------------------------------------------------------------------------------------------------------
	// Metodi di utilita per la "web responsive design"
	//---------------------------------------------------------------------------------------------------------
	
	/**
	 * Ritorna true se si sta usando un dispositivo mobile, altrimenti
	 * ritorna false.
	 * 
	 */
	public static boolean isMobile(){
		
		// Any non-null "mobile" value counts as mobile, whatever version is reported.
		if(Executions.getCurrent().getBrowser("mobile") != null){
			return true;
		}else{
			return false;
		}
	}

}
