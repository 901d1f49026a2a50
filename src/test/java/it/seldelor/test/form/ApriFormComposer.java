/*
 * Reads the request parameters and passes them as args when creating /form/form.zul under the
 * composed component. codice is looked up through ProveEJB.queryKey with the session login and
 * goes in as dbrFromList. chiave is forwarded unchanged, and any forza value, even empty, sets
 * forceReadOnly.
 */
package it.seldelor.test.form;

import it.seldelor.util.SeldelorSessionManager;

import java.util.HashMap;
import java.util.Hashtable;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.GenericForwardComposer;

/** apri.zul?codice=..&chiave=..&forza=true: apre form.zul come farebbe la lista, con la riga in dbrFromList. */
public class ApriFormComposer extends GenericForwardComposer<Component> {
	private static final long serialVersionUID = 1L;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		Execution ex = Executions.getCurrent();
		HashMap<String, Object> arg = new HashMap<String, Object>();
		if (ex.getParameter("codice") != null) {
			Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("codice", ex.getParameter("codice"));
			arg.put("dbrFromList", new ProveEJB().queryKey(SeldelorSessionManager.getInstance().getMyLogin(), h));
		}
		// An empty chiave is still put, so the form's permission key becomes the empty string.
		if (ex.getParameter("chiave") != null)
			arg.put("chiave", ex.getParameter("chiave"));
		if (ex.getParameter("forza") != null)
			arg.put("forceReadOnly", Boolean.TRUE);
		Executions.createComponents("/form/form.zul", comp, arg);
	}
}
