/*
 * Composer of the search popup: it lists the comuni whose description starts with the text passed
 * in and, on selection, sends the chosen record back to the search field that opened it, then
 * closes.
 */
package it.seldelor.test.campi;

import it.pisa.seldelor.isas2.ISASRecord;
import it.seldelor.util.SeldelorClass;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.util.GenericForwardComposer;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;

/** La lista di ricerca che il campo apre: i comuni che cominciano col testo scritto; scelto uno, lo rimanda al campo. */
public class ListaComuniCtrl extends GenericForwardComposer<Component> {
	private static final long serialVersionUID = 1L;
	private Listbox comuni;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		Hashtable<String, String> h = new Hashtable<String, String>();
		// arg holds what the opener passed, textToSearch and seldelorSearchCtrl.
		h.put("descrizione", (String) arg.get("textToSearch"));
		// Each item keeps the whole record as its value for onSelect.
		for (ISASRecord r : (Vector<ISASRecord>) SeldelorClass.isasInvoke(new ComuniEJB(), "query", h))
			new Listitem((String) r.get("descrizione"), r).setParent(comuni);
	}

	public void onSelect$comuni() throws Exception {
		((SeldelorSearchCtrl) arg.get("seldelorSearchCtrl")).updateFromGrid((ISASRecord) comuni.getSelectedItem().getValue(), null);
		// Detaching removes the popup; the test checks that listaComuni is gone.
		self.detach();
	}
}
