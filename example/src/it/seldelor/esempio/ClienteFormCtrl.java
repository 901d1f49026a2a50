/*
 * Drives the customer form: it binds the form to ClientiEJB under the CLIENTI key, then doInitForm
 * fills the type combo from tab_voci and, when the form was opened from a list row, reads that
 * customer by codice before showing it. With no record loaded, the form is frozen instead.
 */
package it.seldelor.esempio;

import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

import java.util.Hashtable;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Label;

/** clienteForm.zul: il singolo cliente, aperto dalla lista o nuovo. */
public class ClienteFormCtrl extends SeldelorFormCtrl {
	private static final long serialVersionUID = 1L;
	protected SeldelorCombobox tipo;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The bean and key are set before super.doAfterCompose, so they are already in place when
		// the base composer runs.
		initSeldelorFormCtrl(new ClientiEJB(), "CLIENTI");
		super.doAfterCompose(comp);
	}

	@Override
	public void doInitForm() {
		try {
			Hashtable<String, SeldelorCombobox> combo = new Hashtable<String, SeldelorCombobox>();
			combo.put("TIPOCLI", tipo);
			SeldelorComboRepository.comboPreLoadAll(new TabVociEJB(), "query_Allcombo", new Hashtable<String, Object>(), combo,
					new Hashtable<String, Label>(), "tab_val", "tab_descrizione", true);
			// This runs only when a list row was passed and no record is loaded yet; the row's
			// codice becomes the key that doQueryKeySuEJB reads by.
			if (dbrFromList != null && currentIsasRecord == null) {
				hParameters.put("codice", dbrFromList.get("codice"));
				doQueryKeySuEJB();
			}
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
		return true;
	}
}
