/*
 * Handles the login page: pressing Enter in the password box and clicking the button run the same
 * check, which only looks the user up in isas_user. On success it builds a myLogin, sets its
 * language, stores the login and an ISASUser in the session, and redirects to index.zul.
 */
package it.seldelor.esempio;

import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.LanguageEJB;
import it.seldelor.util.SeldelorSessionManager;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.GenericForwardComposer;
import org.zkoss.zul.Label;
import org.zkoss.zul.Textbox;

/**
 * login.zul: l'accesso attraverso il sostituto di ISAS. L'utente deve esistere in isas_user; la
 * password non e' controllata. admin ha tutti i diritti, gli altri solo la consultazione.
 */
public class LoginCtrl extends GenericForwardComposer<Component> {
	private static final long serialVersionUID = 1L;
	protected Textbox utente;
	protected Textbox password;
	protected Label esito;

	public void onClick$btn_entra() throws Exception {
		onOK$password();
	}

	public void onOK$password() throws Exception {
		String u = utente.getValue().trim();
		// An unknown user stops here with a message, and nothing is put in the session.
		if (new ClientiEJB().leggiUtente(u) == null) {
			esito.setValue("Utente sconosciuto");
			return;
		}
		myLogin l = new myLogin();
		l.put(u, password.getValue(), null);
		new LanguageEJB().setLinguaInMyLogin(l);
		boolean admin = "admin".equals(u);
		SeldelorSessionManager.getInstance().setMylogin(l);
		SeldelorSessionManager.getInstance().setIsasUser(new ISASUser(u, admin, admin ? "CONS,INSE,MODI,CANC" : "CONS"));
		// appName is static, so this value is shared by every GenericConnectionEJB in the running
		// application.
		GenericConnectionEJB.appName = "ESEMPIO";
		Executions.sendRedirect("/index.zul");
	}
}
