package it.seldelor.test.lista;

import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;

import org.zkoss.zk.ui.Component;

/** La lista di prova: filtro sulla descrizione, pagine, ordinamento, apri e nuovo in scheda.zul. */
public class ProvaListaCtrl extends SeldelorGridCtrl {
	private static final long serialVersionUID = 1L;
	protected SeldelorTextbox filtro;
	protected Component box_lista;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		initSeldelorGridCtrl(new ProveEJB("prova_lista"), "PROVA_LISTA", "/lista/scheda.zul");
		super.doAfterCompose(comp);
		appendEventOnGridResize(box_lista);
		// aperta da un campo di ricerca: si cerca subito il testo scritto
		if (arg.get("textToSearch") != null) {
			filtro.setValue((String) arg.get("textToSearch"));
			doCerca();
		}
	}

	@Override
	public void doCerca() {
		hParameters.put("filtro", filtro.getValue());
		doRefresh();
	}

	@Override
	protected void doStampa() {
	}
}
