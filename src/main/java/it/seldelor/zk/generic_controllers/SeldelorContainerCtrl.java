package it.seldelor.zk.generic_controllers;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.LogProcWeb2EJB;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.ButtonMenuContainer;
import it.seldelor.zk.composite_components.ISeldelorBtnMenuContainer;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForWebResponsiveDesign;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.West;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.InputElement;

/**
 * Controller generico che gestisce la tipica form contenitore
 */
public abstract class SeldelorContainerCtrl extends SeldelorForwardComposer{

	private static final long serialVersionUID = 1L;
	
	protected Vlayout working_area;
	protected Vlayout menu_right;
	protected Vlayout menu_left;
	protected Vlayout menu_top;
	protected String provenienza = "";
		
	public Hashtable<String, Object> hashChiaveValore = new Hashtable<String, Object>();
	public Hashtable<String, Component> hashIdComponent = new Hashtable<String, Component>();
	
	protected Hashtable<String, Button> hashMenuTop = new Hashtable<String, Button>();
	protected Hashtable<String, Button> hashMenuRigth = new Hashtable<String, Button>();
	protected Hashtable<String, ISeldelorBtnMenuContainer> hashMenuLeft = new Hashtable<String, ISeldelorBtnMenuContainer>();
	private Component precCompShowed; // mi tengo memorizzato la precedente componente che ho istanziato nella form madre (e' utile nei casi di controllo della modifica dei form a comparsa)
	
	private List<Component> listCompInMenuLeft;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		// Appendo l'evidenzia in Menu_Left se esiste
		appendiEvidenzaInMenuleft();
	}	
	
	public void addItemMenuTop(Component comp, String testo){
		addItemMenuTop(comp, testo ,"");		
	}
	
	public void addItemMenuTop(final Component comp, String testo, String cssSclass){
		// Top-menu buttons are keyed by component id. A second call for the same id updates the
		// existing button instead of adding another one.
		if (hashMenuTop.get(comp.getId()) == null){
			final Button btn = new Button(testo);
			btn.setHflex("true"); 
			// Falls back to "topMenuButton" when cssSclass does not pass ISASUtil.valida, for
			// example when it is an empty string.
			btn.setSclass(ISASUtil.valida(cssSclass) ? cssSclass : "topMenuButton");
			btn.setParent(menu_top);
			btn.addEventListener(Events.ON_CLICK, new EventListener() {
				@Override
				public void onEvent(Event event) {
					SeldelorContainerCtrl.this.showComponent(comp); 	
				}
			});
			hashMenuTop.put(comp.getId(), btn);
		} else {
			refreshItemMenuTop(comp, testo ,cssSclass);
		}
	}
	
	private void refreshItemMenuTop(final Component comp, String testo, String cssSclass){
		if (hashMenuTop.get(comp.getId()) != null) {
			hashMenuTop.get(comp.getId()).setLabel(testo);

			hashMenuTop.get(comp.getId()).setSclass(ISASUtil.valida(cssSclass) ? cssSclass : "topMenuButton");

			// Previous click listeners are removed before the new one is added, so each click
			// opens the page once, and it opens the comp passed last.
			Iterator<EventListener<? extends Event>> i = hashMenuTop.get(comp.getId()).getEventListeners(Events.ON_CLICK).iterator();
			while (i.hasNext())
				logger.trace("Rimosso listener: " + hashMenuTop.get(comp.getId()).removeEventListener(Events.ON_CLICK, i.next()));
			
			hashMenuTop.get(comp.getId()).addEventListener(Events.ON_CLICK, new EventListener<Event>() {
				@Override
				public void onEvent(Event event) {
					SeldelorContainerCtrl.this.showComponent(comp);
				}
			});
		}
	}
	
	public void removeItemMenuTop(Component comp){
		// A null comp or an id without a top-menu button is ignored.
		if (comp != null && hashMenuTop.get(comp.getId()) != null){
			menu_top.removeChild(hashMenuTop.get(comp.getId()));
			hashMenuTop.remove(comp.getId());
		}
	}
	
	/**
	 * Setta la disabilitazione di una serie di componenti nel menu LEFT
	 * 
	 * @param vIds - vettore di stringhe con gli id dei componenti 
	 * @param disabled - true per disabilitare, false per abilitare
	 * 
	 */
	public void disableButtonMenuLeft(Vector<String> vIds, boolean disabled){
		
		for (int i = 0; i < vIds.size(); i++)
			disableButtonMenuLeft(vIds.get(i), disabled);
		
	}
	
	public void disableButtonMenuRigth(Vector<String> vIds, boolean disabled){
		
		for (int i = 0; i < vIds.size(); i++)
			disableButtonMenuRigth(vIds.get(i), disabled);
		
	}
	
	public void disableButtonMenuRigth(String idButton, boolean disabled){
		
		if (hashMenuRigth.get(idButton) != null)
			hashMenuRigth.get(idButton).setDisabled(disabled);
		
	}
	
	public void disableButtonMenuLeft(String idButton, boolean disabled){
		
		// A null or empty id is ignored. Only Button and Tab entries are toggled.
		if (idButton != null && !idButton.equals("")){
			Object corr = hashMenuLeft.get(idButton);
	
			if (corr != null){
				if (corr instanceof Button){
					((Button)corr).setDisabled(disabled);
				} else {
					if (corr instanceof Tab) 
						((Tab)corr).setDisabled(disabled);
				}
			}
		}
	}
	
	public void disableAllButtonMenuLeft(boolean disabled){
		String chiaveCorr = "";
		// Uses disableButtonMenuLeft, so only Button and Tab entries change.
		for (Enumeration<String> e = hashMenuLeft.keys(); e.hasMoreElements();){
			chiaveCorr = e.nextElement();
			disableButtonMenuLeft(chiaveCorr, disabled);
		}
	}
	
	public void disableAllButtonMenuRigth(boolean disabled){
		String chiaveCorr = "";
		for (Enumeration<String> e = hashMenuRigth.keys(); e.hasMoreElements();){
			chiaveCorr = e.nextElement();
			hashMenuRigth.get(chiaveCorr).setDisabled(disabled);
		}
	}
	
	public void addMenuRight(List<String> vIds, List<String> vLab){
		// Each call appends a new group under menu_right, so repeated calls stack groups instead
		// of replacing them.
		Vlayout vCorr = new Vlayout();
		vCorr.setSpacing("1px");
		vCorr.setParent(menu_right);
		
		// Ids and labels are paired by index; vLab needs at least as many entries as vIds.
		for (int i = 0; i < vIds.size(); i++){
			newButtonMenuRight(vIds.get(i), vLab.get(i)).setParent(vCorr);
		}
	}
	
	public void addMenuLeft(List<String> vIds, List<String> vLab){
		Vlayout vCorr = new Vlayout();
		vCorr.setSpacing("1px");
		vCorr.setParent(menu_left);
		
		for (int i = 0; i < vIds.size(); i++){
			newButtonMenuLeft(vIds.get(i), vLab.get(i)).setParent(vCorr);
		}
		// la lista dei componenti del menu left va riletta, cosi' l'evidenza toglie anche i nuovi bottoni
		listCompInMenuLeft = null;
	}
	
	private Button newButtonMenuRight(String idComponent, String label){
		Button btn = new Button(label);
		
		// The map key is the bare id while the button id gets the "btn_" prefix. For example,
		// "anag" gives a button "btn_anag" stored under "anag".
		btn.setId("btn_"+idComponent);
		btn.setHflex("true");
		btn.setSclass("rightMenuButton");
		hashMenuRigth.put(idComponent, btn);
		return btn;
	}
	
	private Button newButtonMenuLeft(String idComponent, String label){
		ButtonMenuContainer btn = new ButtonMenuContainer(label);
		btn.setId("btn_"+idComponent);
		hashMenuLeft.put(idComponent, btn);
		return btn;
	}

	public Component createComponent(String uri, HashMap<String, Object> mapParam){
		HashMap<String, Object> map = new HashMap<String, Object>();
		// mapParam is merged afterwards, so a caller entry under "seldelorContainerCtrl" replaces
		// this container.
		map.put("seldelorContainerCtrl", this);
		if (mapParam != null)
			map.putAll(mapParam);
		return Executions.createComponents(uri, working_area, map);
	}
	
	public void hideComponent(Component comp){
		if (comp != null){
			// The page is detached but stays in hashIdComponent, so showing it again reuses its
			// state.
			working_area.removeChild(comp);
		}
	}
	
	public void removeComponent(Component comp){
		if (comp != null){
			working_area.removeChild(comp);
			// The id, the top-menu button and, if it is this page, the page last shown are forgotten
			// too, so the next showComponent(id, uri) creates a fresh instance from the uri and
			// asks nothing about the removed page.
			hashIdComponent.remove(comp.getId());
			removeItemMenuTop(comp);
			if (comp.equals(precCompShowed))
				precCompShowed = null;
		}
	}
	
	/**
	 * Utilizza il metodo showComponent con il parametro mapParam a null
	 * 
	 * @param idComponent
	 * @param uri
	 */
	public void showComponent(String idComponent, String uri) {		
		showComponent(idComponent, uri, null);
	}
	
	/**
	 * Mostra il componente associato all'id identificato se esiste, altrimenti lo crea a partire dall'uri indicato <br/>
	 *
	 * @param idComponent - id del componente
	 * @param uri - path dell'area di lavoro da mostrare
	 * @param mapParam - variabili di scambio da passare al controller successivamente creato
	 */
	public void showComponent(String idComponent, String uri, HashMap<String, Object> mapParam) {		
		try {
			doShowComponent(idComponent, uri, mapParam);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void showComponent(final Component comp){

		try {

			// The switch happens later, inside the dialog callback. This method returns before the
			// user answers.
			if (formNeedApprovalForSave()) {

				Messagebox.show(Labels.getLabel("form.modified.question.in.container"), 
						Labels.getLabel("messagebox.attention"), 
						Messagebox.CANCEL | Messagebox.YES | Messagebox.NO, 
						Messagebox.QUESTION, 
						new EventListener<Event>() {

					@Override
					public void onEvent(Event event) throws Exception {
						try {

							if (Messagebox.ON_YES.equals(event.getName())) {
								// SI ho scelto di salvare
								if (((SeldelorFormCtrl)precCompShowed.getAttribute(MY_CTRL_KEY)).doSaveForm())
									doShowComponent(comp);
							
							} else if (Messagebox.ON_NO.equals(event.getName())) {
								// NO non ho scelto di salvare
								if (((SeldelorFormCtrl)precCompShowed.getAttribute(MY_CTRL_KEY)).isInUpdate())
									((SeldelorFormCtrl)precCompShowed.getAttribute(MY_CTRL_KEY)).doUndoForm();
								
								doShowComponent(comp);
						
							} else {
								// Ho premuto il CANCEL
								if (!comp.equals(precCompShowed))
									comp.setVisible(false);
							}
						
						} catch (Exception e) {
							if (!comp.equals(precCompShowed))
								comp.setVisible(false);
							doShowException(e);
						}
					}
				});

			} else {
				doShowComponent(comp);
			}
			
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Se la precedenteComponente del Container e' un SeldelorFormCtrl ed e' stata modificata restituisce true perche' ho bisogno dell'approvazione al salvataggio, altrimenti false
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean formNeedApprovalForSave() throws Exception {
		
		// Se la precedente componente caricata e' un SeldelorFormCtrl, ed e' stato modificato e' Salvabile 
		if (precCompShowed != null  && precCompShowed.getAttribute(MY_CTRL_KEY) != null 
				&& precCompShowed.getAttribute(MY_CTRL_KEY) instanceof SeldelorFormCtrl
				&& ((SeldelorFormCtrl)precCompShowed.getAttribute(MY_CTRL_KEY)).isModified()
				&& ((SeldelorFormCtrl)precCompShowed.getAttribute(MY_CTRL_KEY)).isSavable()
				&& !((SeldelorFormCtrl)precCompShowed.getAttribute(MY_CTRL_KEY)).isReadOnly())
				return true;
			else return false;

	}
	
	/**
	 * Richiede l'approvazione per il salvataggio della form in modifica
	 *  
	 * 
	 */
	public void executeApprovalForSave() {
		// Requires a page to have been shown already, with a SeldelorFormCtrl as its controller.
		// The cast only happens when the user answers.
		final Object ctrl = precCompShowed.getAttribute(MY_CTRL_KEY);

		Messagebox.show(Labels.getLabel("form.modified.question.in.container"), 
				Labels.getLabel("messagebox.attention"), 
				Messagebox.CANCEL | Messagebox.YES | Messagebox.NO, 
				Messagebox.QUESTION, 
				new EventListener<Event>() {

			@Override
			public void onEvent(Event event) throws Exception {

				if (Messagebox.ON_YES.equals(event.getName())) {
					// SI ho scelto di salvare
					((SeldelorFormCtrl) ctrl).doSaveForm();

				} else if (Messagebox.ON_NO.equals(event.getName())) {
					// NO non ho scelto di salvare
					((SeldelorFormCtrl) ctrl).doUndoForm();

				} else {
					// Ho premuto il CANCEL
					return;
				}

			}
		});
	}
	
	/**
	 * Richiede l'approvazione per il salvataggio della form in modifica<br/>
	 * NOTA: Consigliato l'uso SENZA idComponent, il parametro rimane solo per compatibilita'
	 *  
	 * @param idComponent non utilizzato, per compatibilita'
	 */
	@Deprecated
	public void executeApprovalForSave(String idComponent) {
		// idComponent is ignored; this behaves exactly like executeApprovalForSave().
		final Object ctrl = precCompShowed.getAttribute(MY_CTRL_KEY);

		Messagebox.show(Labels.getLabel("form.modified.question.in.container"), 
				Labels.getLabel("messagebox.attention"), 
				Messagebox.CANCEL | Messagebox.YES | Messagebox.NO, 
				Messagebox.QUESTION, 
				new EventListener<Event>() {

			@Override
			public void onEvent(Event event) throws Exception {

				if (Messagebox.ON_YES.equals(event.getName())) {
					// SI ho scelto di salvare
					((SeldelorFormCtrl) ctrl).doSaveForm();

				} else if (Messagebox.ON_NO.equals(event.getName())) {
					// NO non ho scelto di salvare
					((SeldelorFormCtrl) ctrl).doUndoForm();

				} else {
					// Ho premuto il CANCEL
					return;
				}

			}
		});
	}
	
	/**
	 * Richiede l'approvazione per il salvataggio della form in modifica, in caso contrario salva e poi esegue il comando showComponent della form che aveva iniziato l'operazione
	 * 
	 * @param idComponent
	 * @param uri
	 * @param forceReload
	 * @param mapParam
	 */
	@SuppressWarnings("unchecked")
	public void executeApprovalForSaveBeforShowComponent(final String idComponent, final String uri, final boolean forceReload, final HashMap<String, Object> mapParam) {
		final Object ctrl = precCompShowed.getAttribute(MY_CTRL_KEY);

		Messagebox.show(Labels.getLabel("form.modified.question.in.container"), 
				Labels.getLabel("messagebox.attention"), 
				Messagebox.CANCEL | Messagebox.YES | Messagebox.NO, 
				Messagebox.QUESTION, 
				new EventListener<Event>() {

			@Override
			public void onEvent(Event event) {

				try {

					if (Messagebox.ON_YES.equals(event.getName())) {
						// SI ho scelto di salvare
						if (((SeldelorFormCtrl) ctrl).doSaveForm()){
							// With forceReload, cached pages are first dropped through
							// removeComponentsFrom, so showComponent rebuilds them from the uri.
							// The base version drops nothing.
							if (forceReload)
								removeComponentsFrom(idComponent);
							// A failed save leaves the current form shown and skips the switch.
							showComponent(idComponent, uri, mapParam);
						}
	
					} else if (Messagebox.ON_NO.equals(event.getName())) {
						// NO non ho scelto di salvare
						((SeldelorFormCtrl) ctrl).doUndoForm();
						if (forceReload)
							removeComponentsFrom(idComponent);
						showComponent(idComponent, uri, mapParam);
	
					} else { // Ho premuto il CANCEL
						return;
						
					}
					
				} catch (Exception e) {
					doShowException(e);
				}

			}
		});
	}
	
	/**
	 * Rimuove le componenti riportate dalla chiave dell'hashMap contenitore; di base non fa nulla
	 * 
	 * @param idComp
	 */
	public void removeComponentsFrom(String idComp) {
	}
	
	private void clearWorkingArea(){
		working_area.getChildren().clear();
	}
	
	private void setPrecCompShowed(Component comp){
		if (comp != null){
			if (precCompShowed != null){
				// The reference changes only when the ids differ. A page with the same id, or with
				// a null id on either side, keeps the previous reference.
				if (precCompShowed.getId() != null && comp.getId() != null){
					if (!precCompShowed.getId().equals(comp.getId()))
						precCompShowed = comp;
				}
			} else {
				precCompShowed = comp;
			}
		}
	}

	/**
	 * Restituisce l'ultimo componente caricato dalla form padre interessata
	 * 
	 * @return
	 */
	public Component getPrecCompShowed(){
		return precCompShowed;
	}
	
	private void doShowComponent(String idComponent, String uri, HashMap<String, Object> mapParam) throws Exception{
		
		// A cached instance takes precedence over the uri, so mapParam is ignored when the id is
		// already known. Only a new creation receives it.
		Component corrComp = hashIdComponent.get(idComponent);
		if (corrComp != null){
			doShowComponent(corrComp);
		} else {
			// An unknown id with a null or blank uri does nothing; the working area is left as it
			// was.
			if (uri != null && !uri.trim().equals("")){
				// createComponent attaches the new page to working_area. doShowComponent then
				// clears again and re-parents it, so it ends up the only child.
				clearWorkingArea();
				corrComp = createComponent(uri, mapParam);
				doShowComponent(corrComp);
			}
		}

	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void doShowComponent(Component comp) throws Exception{
		
		// The working area holds a single page at a time. Cached pages are detached here, not
		// destroyed, and stay in hashIdComponent.
		clearWorkingArea();
		
		if (comp != null && comp.getId() != null){
			if (comp instanceof Window){
				((Window)comp).setClosable(false);
				((Window)comp).doEmbedded();
			}
			comp.setVisible(true);
			comp.invalidate();
			working_area.invalidate();
			comp.setParent(working_area);
			// The page is cached under its id, so a later showComponent(id, uri) reattaches this
			// same instance instead of reloading the uri.
			hashIdComponent.put(comp.getId(), comp);
		    // The next switch checks this page's controller for unsaved changes.
		    setPrecCompShowed(comp);
		    
		    // Highlights the left-menu entry whose key equals the page id, if there is one. The
		    // left-menu button itself has id "btn_" plus that key.
		    evidenziaInMenuLeft(hashMenuLeft.get(comp.getId()));
		    if(UtilForWebResponsiveDesign.isMobile())		    	
		    	splitMenuLeft();
		    
		    // Inserimento Log di apertura della pagina
			insertLogProcWeb2(comp);

			// sendEvent runs the handlers synchronously, after the page is attached and the access
			// is logged.
			Events.sendEvent(new Event("onShowComponent", self, comp));
		}
	}

	protected void removeChiaveValore(String chiave){
		hashChiaveValore.remove(chiave);
	}
	
	protected boolean addChiaveValore(String chiave, String valore){
		// Null values are not stored, because Hashtable rejects them. Returning false lets the
		// caller react.
		if (valore != null){
			hashChiaveValore.put(chiave, valore);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Aggiunge la chiave valore nella hashtable dei valori del container padre
	 * 
	 * @param chiave
	 * @param id
	 * @param comp
	 * @return
	 */
	protected boolean addChiaveValore(String chiave, String id, Component comp){
		// id is a query selector inside comp. A match must be an InputElement, otherwise the cast
		// throws.
		InputElement ie = (InputElement)comp.query(id);
		if (ie != null){
			Object valore = ie.getRawValue();
			if (valore != null){
				// Dates are stored in the form UtilForBinding.getValueForIsas produces; other
				// values are stored through toString.
				if (valore instanceof Date){
					hashChiaveValore.put(chiave, UtilForBinding.getValueForIsas((Date)valore));
				} else
					hashChiaveValore.put(chiave, valore.toString());
				return true;
			} else 
				return false;
		} else
			return false;
	}
	
	protected void aggiungiValoreContainer(String key, String id, Component comp){
		boolean addValue = false;
		addValue = addChiaveValore(key, id, comp);
		// When the field is missing or has no value, the stale key is removed, so the container
		// never keeps an old value for it.
		if (!addValue && ISASUtil.valida(key))
			hashChiaveValore.remove(key);
	}
	
	/*
	 * Setta il comportamento dei componenti del menuLeft nel ricevere l'evento onClick
	 * i Button e i Tab assumono entrambi l'evento sull'onClick
	 * 
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void appendiEvidenzaInMenuleft() {
		final String nomeMetodo = "appendiEvidenzaInMenuleft";
		
		try {

			if (menu_left != null) {
				
				// Recupera una sola volta la lista della componenti presenti nel MenuLeft
				if (listCompInMenuLeft == null)
					listCompInMenuLeft = UtilForComponents.getAllChildren(menu_left);
				
				for (final Component corrComp : listCompInMenuLeft) {
					if (corrComp instanceof Button){
						corrComp.addEventListener(Events.ON_CLICK, new EventListener() {
							
							@Override
							public void onEvent(Event event) {
								evidenziaInMenuLeft(corrComp);
							}
							
						});
					} else {
						if (corrComp instanceof Tab) 
							corrComp.addEventListener(Events.ON_CLICK, new EventListener() {
								
								@Override
								public void onEvent(Event event) {
									evidenziaInMenuLeft(corrComp);
								}
								
							});
					}
				}
				
			}

		} catch (Exception ex) {
			logger.error(nomeMetodo + " - Non riesco ad appendere gli eventi per evidenziare il pulsante selezionato nel menuLeft - Exception: " + ex);
		}

	}
	
	/*
	 * Evidenzia il componente del menu left cliccato e deseleziona gli altri
	 * Quest'evidenziamento viene concesso solo a determinati componenti del menu
	 * 
	 */
	private void evidenziaInMenuLeft(Object comp) {
		final String nomeMetodo = "evidenziaInMenuLeft";

		try {

			// Errors, including a missing menu_left, are only logged and never stop the page
			// switch.
			if (menu_left == null)
				throw new Exception("Non ho trovato il menu_left");

			String mySclass;

			if (comp != null) {

				// Entries with highlighting disabled leave the current selection untouched.
				if (comp instanceof ISeldelorBtnMenuContainer)
					if (!((ISeldelorBtnMenuContainer)comp).isEvidenziaAttivaInMenuLeft())
						return;

				if (comp instanceof Button) {
					mySclass = ((Button)comp).getSclass();
					// An entry that is already selected is skipped, so the other entries are not
					// reset needlessly.
					if (mySclass != null && mySclass.equals("rightMenuButtonSelected"))
						return;
				} else if (comp instanceof Tab) {
					mySclass = ((Tab)comp).getSclass();
					if (mySclass != null && mySclass.equals("rightMenuTabSelected"))
						return;
				}

				// Recupera una sola volta la lista della componenti presenti nel MenuLeft
				if (listCompInMenuLeft == null)
					listCompInMenuLeft = UtilForComponents.getAllChildren(menu_left);
				
				// Cicla tutti i componenti del menu left per impostare la sclass di default
				for (Component corrComp : listCompInMenuLeft) {
					if (corrComp instanceof Button){
						((Button)corrComp).setSclass("rightMenuButton");
					} else 
						if (corrComp instanceof Tab) 
							((Tab)corrComp).setSclass("rightMenuTab");
				}
				
				if (comp instanceof Button){
					((Button)comp).setSclass("rightMenuButtonSelected");
				} else 
					if (comp instanceof Tab) 
						((Tab)comp).setSclass("rightMenuTabSelected");
					
			}

		} catch (Exception ex) {
			logger.error(nomeMetodo + " - Non riesco ad evidenziare il pulsante selezionato nel menuLeft - Exception: " + ex);
		}

	}

	/*
	 * Richiudo il MenuLeft sulla dimensione mobile
	 * 
	 */
	private void splitMenuLeft() {
		final String nomeMetodo = "splitMenuLeft";

		try {

			if (menu_left == null)
				throw new Exception("Non ho trovato il menu_left");
						
			// menu_left must sit directly inside a West; any other parent makes the cast fail, and
			// the failure is only logged.
			West west = (West)menu_left.getParent();
			west.setOpen(false);
			west.setFocus(false);
			west.invalidate();

		} catch (Exception ex) {
			logger.error(nomeMetodo + " - Non riesco a richiudere il menuLeft - Exception: " + ex);
		}
	}
	
	public abstract void doRefreshOnSave(Component comp);
	
	public abstract void doRefreshOnDelete(Component comp);
	
	public abstract void onShowComponent(Event e);

	public String getProvenienza() {
		return provenienza;
	}

	/**
	 * Setta il valore per indicare da dove provengo. Utile passarlo per avere informazioni nei log 
	 * 
	 * @param provenienza
	 */
	public void setProvenienza(String provenienza) {
		this.provenienza = provenienza;
	}
	
	
	/**
	 * Protocolla nella tabella LogProcWeb2 tutte le informazioni pertinenti al comp passato
	 * 
	 * @param comp - Componente che corrisponde all'id della pagina o al bottone selezionato nel Left Menu
	 */
	private void insertLogProcWeb2(Component comp){
		final String nomeMetodo = "insertLogProcWeb2";
		
		// fase records the last step reached, so the warning shows where logging failed. For
		// example, fase=30 means reading the user failed.
		int fase = 0;
		
		try {
			logger.debug(nomeMetodo + " - INIZIO");
			
			Hashtable<String, String> h = new Hashtable<String, String>();
			
			fase = 10;
			
			String ip_client = Executions.getCurrent().getRemoteAddr();
			// Each value defaults to "" because Hashtable.put throws on null values.
			if (ip_client == null)
				ip_client = "";
			
			fase = 20;
					
			String isas_kproc = GenericConnectionEJB.appName;
			if (isas_kproc == null)
				isas_kproc = "";

			fase = 30;
			
			String isas_kuser = SeldelorSessionManager.getInstance().getIsasUser().getKUser();
			if (isas_kuser == null)
				isas_kuser = "";
			
			fase = 40;
			
			String n_cartella = getCartellaCorr();
			if (n_cartella == null)
				n_cartella = "";
			
			fase = 50;
			
			ISeldelorBtnMenuContainer pulsante = hashMenuLeft.get(comp.getId());
			
			String modulo_consultato = "";
			
			if (pulsante != null) {
				modulo_consultato = pulsante.getLabel();
				
				if (modulo_consultato == null)
					modulo_consultato = "";
			}
			
			fase = 51;
			
			// For a Window, the title replaces the left-menu label as the logged module name.
			if (comp instanceof Window) { 
				modulo_consultato = ((Window)comp).getTitle();
				
				if (modulo_consultato == null)
					modulo_consultato = "";
			}
			
			fase = 60;
			
			h.put("isas_kproc", isas_kproc);
			
			fase = 70;
			
			h.put("isas_kuser", 	isas_kuser);
			
			fase = 80;
			
			h.put("ip_client", 		ip_client);
			
			fase = 90;
			
			h.put("n_cartella", 	n_cartella);
			
			fase = 100;
			
			h.put("modulo_consultato", modulo_consultato);
			
			fase = 110;
			
			LogProcWeb2EJB myEjb = new LogProcWeb2EJB();
			
			myEjb.insertLog(SeldelorSessionManager.getInstance().getMyLogin(), h);
			
			logger.debug(nomeMetodo + " - FINE");
			
		} catch (Exception ex) {
			// Logging failures are only warned, so the page is still shown.
			logger.warn(nomeMetodo + " - Errore alla fase=" + fase + " - Exception: " + ex);
		}
	}
	
	/**
	 * 
	 * @return - N' cartella corrente, restituisce una stringa vuota qualora non fosse presente
	 */
	protected String getCartellaCorr() {
		String ret = null;
		Object n_cartella = hashChiaveValore.get("n_cartella");
		
		// "n_cartella" takes precedence; "n_crt_corr" is read only when it is absent.
		if (n_cartella == null)
			n_cartella = hashChiaveValore.get("n_crt_corr");
		

		// Values that are neither Integer nor String give null. insertLogProcWeb2 maps that to "".
		if (n_cartella == null)
			ret = "";
		else if (n_cartella instanceof Integer)
			ret = ((Integer)n_cartella).toString();
		else if (n_cartella instanceof String)
			ret = (String)n_cartella;
		
		return ret;
	}
	
}
