package it.seldelor.test.campi;

import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

/** Il campo di ricerca dei comuni: codice, descrizione suggerita, lista di ricerca, provincia collegata. */
public class RicercaComuneCtrl extends SeldelorSearchCtrl {
	private static final long serialVersionUID = 1L;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		initSeldelorSearchCtrl(new ComuniEJB(), "/campi/listaComuni.zul", 1);
		setColumnsNameForDecod("codice", "descrizione", null);
		putLinkedComponent("provincia", comp.getFellow("provincia"));
		addTestForNumericCode();
	}
}
