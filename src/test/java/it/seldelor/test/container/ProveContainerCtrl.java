/*
 * Builds a container whose two left-menu buttons load "/container/<id>.zul" into the working area,
 * and whose two right-menu buttons hide or remove the page shown before. When
 * formNeedApprovalForSave returns true, a left click goes through
 * executeApprovalForSaveBeforShowComponent instead of showComponent. onShowComponent adds a
 * top-menu entry with the window's title, so each shown page root must be a Window.
 */
package it.seldelor.test.container;

import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;

import java.util.Arrays;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Window;

/** Il contenitore delle prove: a sinistra le pagine, a destra nascondi e rimuovi, in alto le pagine gia' mostrate. */
public class ProveContainerCtrl extends SeldelorContainerCtrl {
	private static final long serialVersionUID = 1L;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// The ids key hashMenuLeft and build each uri, e.g. "pagina_b" becomes
		// "/container/pagina_b.zul"; labels pair with ids by position.
		List<String> pagine = Arrays.asList("pagina_a", "pagina_b");
		addMenuLeft(pagine, Arrays.asList("Pagina A", "Pagina B"));
		for (final String id : pagine)
			((Component) hashMenuLeft.get(id)).addEventListener(Events.ON_CLICK, e -> {
				String uri = "/container/" + id + ".zul";
				if (formNeedApprovalForSave())
					executeApprovalForSaveBeforShowComponent(id, uri, false, null);
				else
					showComponent(id, uri);
			});
		addMenuRight(Arrays.asList("nascondi", "rimuovi"), Arrays.asList("Nascondi", "Rimuovi"));
		hashMenuRigth.get("nascondi").addEventListener(Events.ON_CLICK, e -> hideComponent(getPrecCompShowed()));
		hashMenuRigth.get("rimuovi").addEventListener(Events.ON_CLICK, e -> removeComponent(getPrecCompShowed()));
	}

	@Override
	public void onShowComponent(Event e) {
		Component comp = (Component) e.getData();
		addItemMenuTop(comp, ((Window) comp).getTitle());
	}

	@Override
	public void doRefreshOnSave(Component comp) {
	}

	@Override
	public void doRefreshOnDelete(Component comp) {
	}
}
