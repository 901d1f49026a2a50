/*
 * Drives the customer list: the grid is bound to ClientiEJB under CLIENTI, with clienteForm.zul as
 * the detail page. Searching copies the text box into the ragione_sociale parameter that the bean
 * turns into a LIKE filter, and clearing empties both the box and the grid.
 */
package it.seldelor.esempio;

import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.util.UtilForUI;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Textbox;

/** clientiLista.zul: la lista dei clienti, cercati per ragione sociale. */
public class ClientiListaCtrl extends SeldelorGridCtrl {
	private static final long serialVersionUID = 1L;
	protected Textbox filtro;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		initSeldelorGridCtrl(new ClientiEJB(), "CLIENTI", "/clienteForm.zul");
		super.doAfterCompose(comp);
	}

	@Override
	public void doCerca() {
		hParameters.put("ragione_sociale", filtro.getValue());
		doRefresh();
	}

	@Override
	protected void doPulisciRicerca() {
		filtro.setValue("");
		doClearGrid();
	}

	@Override
	protected void doStampa() {
		UtilForUI.workInProgress();
	}
}
