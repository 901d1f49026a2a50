/*
 * Reads and writes a user's language code in the isas_user table and copies it into the login
 * object. Each public method opens its own connection with procedureLogIn and releases it in
 * finally through logout_nothrow. Errors are logged and swallowed, so callers never get an
 * exception. setLinguaInMyLogin chains the read into mylogin.put.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

public class LanguageEJB extends GenericConnectionEJB {

	public void setLinguaggioOnIsas (myLogin mylogin, String linguaggio){
		String nomeMetodo = "setLinguaggioOnIsas"; 
		ISASConnection dbcISAS = null;
        try {
        	dbcISAS = super.procedureLogIn();
        	
        	// The user name has its quotes doubled by escapeSql before it goes into the literal.
        	String myselect = "select * from isas_user where isas_kuser='"+escapeSql(mylogin.getUser())+"'";
        	ISASRecord dbr = dbcISAS.readRecord(myselect);
        	
    		// If no row matches, or the language is null, the stored value is left unchanged.
    		if(dbr!=null){
    			if (linguaggio!=null){
        			// The value is stored upper-cased, so "it" is written as "IT".
        			linguaggio = linguaggio.toUpperCase();
        			dbr.put("linguaggio",linguaggio);
        			dbcISAS.writeRecord(dbr);
        		}
    		}
        }
		catch (Exception e) {
			LOG.error(nomeMetodo + " - Exception:" + e.getMessage());
		}
		finally {
			logout_nothrow(nomeMetodo, dbcISAS);
		}
	}
	
	public String getLinguaggioFromIsas (myLogin mylogin){
		String nomeMetodo = "getLinguaggioFromIsas"; 
		ISASConnection dbcISAS = null;
		// "IT" is returned whenever the lookup throws or the column is null or blank.
		String lingua="IT";//DI DEFAULT
        try {
        	dbcISAS = super.procedureLogIn();
        	
        	String myselect = "select * from isas_user where isas_kuser='"+escapeSql(mylogin.getUser())+"'";
        	ISASRecord dbr = dbcISAS.readRecord(myselect);
        	
    		String linguaggio = (String) dbr.get("linguaggio");
    		if(dbr.get("linguaggio")!=null){
    			if(!linguaggio.trim().equals("")){
    				lingua = linguaggio;
    			}
    		}
        }
		catch (Exception e) {
			LOG.error(nomeMetodo + " - Exception:" + e.getMessage());
		}
		finally {
			logout_nothrow(nomeMetodo, dbcISAS);
		}
		return lingua;
	}

	public void setLinguaInMyLogin(myLogin mylogin){
		String nomeMetodo = "setLinguaInMyLogin"; 
		try{
			//Recupero dal db la lingua salvata con le preferenze utente 
			String lingua = this.getLinguaggioFromIsas(mylogin);
			// User and password are passed back unchanged, together with the fetched language.
			mylogin.put(mylogin.getUser(), mylogin.getPassword(), lingua);
		}catch (Exception e) {
			LOG.error(nomeMetodo + " - Exception:" + e.getMessage());
		}
	}

	// raddoppia gli apici per l'uso in un letterale SQL
	private static String escapeSql(String value){
		// String.valueOf turns a null user into the text "null" instead of throwing, and O'Brien
		// becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}
 
}
