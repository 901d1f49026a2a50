/*
 * Serves as a test login page: it reads the utente request parameter and, without checking the
 * database, stores a myLogin with that name as both user and password and IT as the language. It
 * also stores an ISASUser with all four rights for admin and only CONS for any other name, and
 * sets appName to TEST for every bean.
 */
package it.seldelor.test;

import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.util.SeldelorSessionManager;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.GenericForwardComposer;

/** accesso.zul?utente=...: mette in sessione il login e l'utente, come la pagina di login di un'applicazione. */
public class AccessoComposer extends GenericForwardComposer<Component> {
	private static final long serialVersionUID = 1L;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		String utente = Executions.getCurrent().getParameter("utente");
		myLogin l = new myLogin();
		l.put(utente, utente, "IT");
		GenericConnectionEJB.appName = "TEST";
		SeldelorSessionManager.getInstance().setMylogin(l);
		SeldelorSessionManager.getInstance().setIsasUser(new ISASUser(utente, "admin".equals(utente),
				"admin".equals(utente) ? "CONS,INSE,MODI,CANC" : "CONS"));
	}
}
