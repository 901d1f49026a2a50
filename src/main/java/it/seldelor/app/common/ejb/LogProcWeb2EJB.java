/*
 * Inserts one row into log_proc_web2, using each key of the table as a column name and its value
 * as that column's content. The connection is opened with the caller's login and closed in
 * finally. Failures are only logged as warnings.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Enumeration;
import java.util.Hashtable;

public class LogProcWeb2EJB extends GenericConnectionEJB{

    public void insertLog(myLogin mylogin,Hashtable<String, String> h){
        String nomeMetodo = "insertLog";
        
        ISASConnection dbc = null;

    	try{

    		dbc = super.logIn(mylogin);
    		ISASRecord dbr = dbc.newRecord("log_proc_web2");
    		
    		// Hashtable keys come back in no set order, and a Hashtable cannot hold null values.
    		Enumeration<String> chiavi = h.keys();
    		while (chiavi.hasMoreElements()) {
    			String campo = chiavi.nextElement();
    			dbr.put(campo, h.get(campo));
			}
    		
    		dbc.writeRecord(dbr);
    		
    	} catch (Exception e) {
    		LOG.warn(nomeMetodo + " - Exception:" + e.getMessage());
    	} finally {
    		logout_nothrow(nomeMetodo, dbc);
    	}
    	
    }
    
}
