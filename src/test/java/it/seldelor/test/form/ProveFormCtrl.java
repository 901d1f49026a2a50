/*
 * Form for one prove_form row. The bean and permission key are set before super.doAfterCompose.
 * doInitForm shows dbrFromList when no record is current, and freezes the form when neither
 * exists.
 */
package it.seldelor.test.form;

import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;

/** La form di una riga di prove_form; l'arg "chiave" sostituisce la chiave dei permessi PROVE. */
public class ProveFormCtrl extends SeldelorFormCtrl {
	private static final long serialVersionUID = 1L;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		Map<?, ?> a = Executions.getCurrent().getArg();
		// containsKey rather than a null check, so chiave="" yields an empty key instead of PROVE.
		initSeldelorFormCtrl(new ProveEJB(), a.containsKey("chiave") ? (String) a.get("chiave") : "PROVE");
		super.doAfterCompose(comp);
	}

	@Override
	public void doInitForm() {
		try {
			if (currentIsasRecord == null)
				currentIsasRecord = dbrFromList;
			if (currentIsasRecord != null)
				doWriteBeanToComponents();
			else
				doFreezeForm();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	@Override
	protected boolean doValidateForm() {
		// Every save passes validation here.
		return true;
	}
}
