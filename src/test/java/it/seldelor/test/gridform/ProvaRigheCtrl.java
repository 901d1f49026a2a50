package it.seldelor.test.gridform;

import it.seldelor.zk.generic_controllers.GenericSeldelorGridFormCtrl;
import it.seldelor.zk.util.UtilForGridRenderer;

/** Righe tenute nel modello della lista, con i bottoni modifica ed elimina in ogni riga. */
public class ProvaRigheCtrl extends GenericSeldelorGridFormCtrl {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doInitGridForm() {
		try {
			UtilForGridRenderer.appendHeadForBtnFormGridEdit(clb);
			UtilForGridRenderer.appendHeadForBtnFormGridDelete(clb, false);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
