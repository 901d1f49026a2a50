package it.seldelor.test.gridform;

import it.seldelor.test.lista.ProveEJB;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUD_InRowCtrl;

import org.zkoss.zk.ui.Component;

/** Come ProvaCrudCtrl, con la descrizione modificabile nella riga (btn_in_riga). */
public class ProvaInRigaCtrl extends SeldelorGridCRUD_InRowCtrl {
	private static final long serialVersionUID = 1L;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		initSeldelorGridCRUDCtrl(new ProveEJB("prova_crud"), "PROVA_CRUD");
		super.doAfterCompose(comp);
		// inrigaSenzaScheda.zul: la lista in un box che ne da' l'altezza
		if (comp.hasFellow("box_lista"))
			appendEventOnGridResize(comp.getFellow("box_lista"));
		doLoadGrid();
	}

	public void onClick$btn_in_riga() throws Exception {
		startEditingInRow();
	}

	@Override
	protected void doInitGridForm() {
	}

	@Override
	protected boolean doValidateForm() {
		return true;
	}
}
