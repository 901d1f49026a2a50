package it.seldelor.test.lista;

import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

/** Campo di ricerca che apre la lista di prova: la lista gli trasmette la riga scelta. */
public class ProvaRicercaCtrl extends SeldelorSearchCtrl {
	private static final long serialVersionUID = 1L;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		initSeldelorSearchCtrl(new ProveEJB("prova_lista"), "/lista/lista.zul", 1);
		setColumnsNameForDecod("codice", "descrizione", null);
		super.doAfterCompose(comp);
	}
}
