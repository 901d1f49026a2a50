/*
 * Runs the main container page: after the base composer builds it, it adds a left menu entry that
 * opens the customer list and a right entry that logs off and returns to login.zul. Each page
 * shown is added to the top menu under its window title, and a delete removes that page and
 * reopens the list.
 */
package it.seldelor.esempio;

import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;

import java.util.Arrays;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Window;

/**
 * index.zul: il contenitore. Il menu di sinistra apre la lista dei clienti, quello in alto riporta
 * alle pagine gia' aperte, quello di destra esce.
 */
public class PrincipaleCtrl extends SeldelorContainerCtrl {
	private static final long serialVersionUID = 1L;
	/**
	 * Serves both as the left menu key and as the component key passed to showComponent, which
	 * ties the menu button to the list page.
	 */
	static final String LISTA = "listaClienti";

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		addMenuLeft(Arrays.asList(LISTA), Arrays.asList("Clienti"));
		((Component) hashMenuLeft.get(LISTA)).addEventListener(Events.ON_CLICK, e -> mostraLista());
		addMenuRight(Arrays.asList("esci"), Arrays.asList("Esci"));
		hashMenuRigth.get("esci").addEventListener(Events.ON_CLICK, e -> {
			SeldelorSessionManager.getInstance().logOff();
			Executions.sendRedirect("/login.zul");
		});
	}

	private void mostraLista() {
		showComponent(LISTA, "/clientiLista.zul");
	}

	/**
	 * Saving leaves the open pages as they are.
	 */
	@Override
	public void doRefreshOnSave(Component comp) {
	}

	@Override
	public void doRefreshOnDelete(Component comp) {
		removeComponent(comp);
		mostraLista();
	}

	@Override
	public void onShowComponent(Event e) {
		Component pagina = (Component) e.getData();
		addItemMenuTop(pagina, ((Window) pagina).getTitle());
	}
}
