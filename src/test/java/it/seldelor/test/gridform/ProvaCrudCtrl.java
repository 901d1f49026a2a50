/*
 * Binds the bean on prova_crud with key PROVA_CRUD before super.doAfterCompose. Afterwards it
 * hooks resizing of the list's parent, which sets the page size from the box height, and loads the
 * first page.
 */
package it.seldelor.test.gridform;

import it.seldelor.test.lista.ProveEJB;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUDCtrl;

import org.zkoss.zk.ui.Component;

/** Lista e scheda sulla tabella prova_crud attraverso il bean, con pagine e ordinamento. */
public class ProvaCrudCtrl extends SeldelorGridCRUDCtrl {
	private static final long serialVersionUID = 1L;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		initSeldelorGridCRUDCtrl(new ProveEJB("prova_crud"), "PROVA_CRUD");
		super.doAfterCompose(comp);
		appendEventOnGridResize(clb.getParent());
		doLoadGrid();
	}

	@Override
	protected void doInitGridForm() {
	}

	@Override
	protected boolean doValidateForm() {
		return true;
	}
}
