package it.seldelor.zk.generic_controllers;

import it.seldelor.util.ApplicationResourcesProperties;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.util.CompareHashtable;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Toolbar;
import org.zkoss.zul.Window;

/**
 * Il controller della form dove compaiono i singoli record.
 *  
 * @see   it.seldelor.zk.generic_controllers.SeldelorForwardComposer
 * 
 * 
 */
public abstract class SeldelorFormCtrl extends SeldelorForwardComposer {
	//L'ID Univoco della serializzazione della classe.
	private static final long 	serialVersionUID     = 1L;

	public static final String CUSTOM_FORM_TITLE = "CUSTOM_FORM_TITLE";

	//parte di codice che concerne i permessi delle key

	protected String keyPermission = null;
	
	/**
	 * The EJB bean
	 */
	protected Object currentBean;
	
	/**
	 * The hash with the ID fields of the DBRecord
	 */
	protected Hashtable<String, Object> hParameters = new Hashtable<String, Object>();
	
	/**
	 * The dbrBean -> ISASRecord
	 */
	protected ISASRecord currentIsasRecord;
	
	/**
	 * Snapshot of the form data used to detect modifications
	 */
	protected CompareHashtable tH = null;
	
	/**
	 * Default settings of the zul components
	 */
	protected Hashtable<String, Object> parkSetting;
	
	/**
	 * The dbrBean -> ISASRecord
	 */
	protected ISASRecord dbrFromList = null;
	
	/**
	 * Grid Ctrl
	 */
	protected transient 	SeldelorGrid  		seldelorGrid;
	
	/**
	 * Container Ctrl
	 */
	protected transient 	SeldelorContainerCtrl seldelorContainerCtrl;
	
	/**
	 * Componente Genitore Grid or MainPage
	 */
	protected Component compChiamante = null;
	
	protected Button btn_save;
	protected Button btn_delete;
	protected Button btn_undo;
	protected Button btn_print;
	protected Button btn_print_qrc;
	protected Button btn_search;
			
	protected String pathGridZul;

	private boolean _isReadonly = false;
	
	/**
	 * The label is read once when the controller is created. setMsgDeleteQuestion replaces it per
	 * form.
	 */
	protected String msgDeleteQuestion = Labels.getLabel("form.delete.question");
	
	/**
	 * Imposta il currentBean e la chiave permission.
	 * 
	 * @param myEJB
	 * @param myKeyPermission
	 */
	protected void initSeldelorFormCtrl(Object myEJB, String myKeyPermission) {
		this.currentBean = myEJB;
		this.keyPermission = myKeyPermission;
		// The key is kept both here and in the parent class, which uses its own copy.
		super.myKeyPermission = myKeyPermission;
	}
	
	/**
	 * Implementazione coerente con ZK.
	 */
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		try{
			super.doAfterCompose(comp);

			this.parkSetting = UtilForBinding.getDefaultZulSetting(comp);
			this.compChiamante = comp;
			this.seldelorContainerCtrl = (SeldelorContainerCtrl) arg.get("seldelorContainerCtrl");
			this.seldelorGrid = (SeldelorGrid) arg.get("seldelorGridCtrl");
			if(arg.containsKey("dbrFromList") )
				this.dbrFromList = (ISASRecord) arg.get("dbrFromList");
			
			if(arg.containsKey(SeldelorFormCtrl.CUSTOM_FORM_TITLE)){
				setMyTitle((String)arg.get(SeldelorFormCtrl.CUSTOM_FORM_TITLE));
			}

		}catch(Exception e){
			doShowException(e);
		}
		// Runs even if the setup above failed, since those exceptions are only shown.
		doInitForm();
		// Forced read-only needs all three: the forceReadOnly flag, authorConstraints.enabled, and
		// a user who is neither admin nor root. Otherwise permissions are checked only when the
		// form is not already read only.
		if (arg.containsKey("forceReadOnly") && (Boolean)arg.get("forceReadOnly") && 
			ApplicationResourcesProperties.getInstance().getBooleanProperty("authorConstraints.enabled") &&
			!SeldelorSessionManager.getInstance().getIsasUser().isAdminOrRoot())
			doForceReadOnly();
		else
			if (!this.isReadOnly())
				doCheckPermission();

		appendEventOnKeysChange();
		super.appendInfoKeyISAS();
		
	}

	private void doForceReadOnly(){
		UtilForBinding.setComponentReadOnly(self, true);
		setBtnSaveDisabled(true);
		setBtnDeleteDisabled(true);
		// Printing stays enabled in forced read-only.
		setBtnPrintDisabled(false);
	}
	
	public boolean isModified() throws Exception {
		// tH is the snapshot from the last doFreezeForm. Before any snapshot, only SeldelorListbox
		// flags count as changes.
		if (null != this.tH && this.tH.isModified(UtilForBinding.getHashtableFromComponent(self, null, false, true)))
			return true;
		else if (hasSeldelorListboxModified())
			return true;
		else 
			return false;
		
	}

	public boolean hasSeldelorListboxModified() throws Exception {
		Hashtable<String, Component> hashComp = UtilForBinding.getComponentsForBinding(self);        
		String corrDbName = "";            
		Component corrComp=null;
		Enumeration<String> e = hashComp.keys();
		while(e.hasMoreElements()){
			corrDbName = e.nextElement();
			corrComp = hashComp.get(corrDbName);
			if (corrComp instanceof SeldelorListbox)
				if (((SeldelorListbox)corrComp).isModified)
					return true;
		}
		return false;         
}	
	
	/**
	 * Listener on EVENT onClose
	 * 
	 * @param event
	 */
	public void onClose(Event event) {
		try {
			if (this.isModified()  && !this.isReadOnly()) {
				// Stopping the event keeps the window open until the user confirms. OK detaches
				// the window without saving.
				event.stopPropagation();
				Messagebox.show(Labels.getLabel("form.modified.question"), 
								Labels.getLabel("messagebox.attention"), 
								Messagebox.OK | Messagebox.CANCEL, 
								Messagebox.QUESTION, Messagebox.CANCEL, new EventListener<Event>() {
								    public void onEvent(Event event) {
								        if (Messagebox.ON_OK.equals(event.getName()))
								        	self.detach();
								    }
								});
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}

	
		
	/**
	 * Listener on EVENT click on button delete<br>
	 * delete the record.
	 */
	public void onClick$btn_delete() {
		Messagebox.show(msgDeleteQuestion,
				Labels.getLabel("messagebox.attention"),
				Messagebox.YES | Messagebox.NO, Messagebox.QUESTION,
				new EventListener<Event>() {
					public void onEvent(Event event) throws Exception {
						if (Messagebox.ON_YES.equals(event.getName()))
							doDeleteForm();
					}
				});
	}

	/**
	 * Listener on EVENT click on button undo<br>
	 * return back origin bind data.
	 */
	public void onClick$btn_undo() {
		try {
			Messagebox.show(Labels.getLabel("form.undo.question"),
					Labels.getLabel("messagebox.attention"),
					Messagebox.YES | Messagebox.NO, Messagebox.QUESTION,
					new EventListener<Event>() {
						public void onEvent(Event event) throws Exception {
							if (Messagebox.ON_YES.equals(event.getName()))
								doUndoForm();
						}
					});
		} catch (Exception e) {
			doShowException(e);
		}

	}

	/**
	 * Listener on EVENT click on button save<br>
	 * save data
	 */
	public void onClick$btn_save() {
		try {
			doSaveForm();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Listener on EVENT click on button print<br>
	 * print data
	 */
	public void onClick$btn_print() {
		try {
			// Printing requires the required fields to be filled, just as saving does.
			UtilForComponents.testRequiredFields(self);
			doStampa();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onClick$btn_print_qrc() {
		try {
			doStampaQRCode();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Listener on EVENT click on button grid<br>
	 * Show Grid
	 * 
	 */
	public void onClick$btn_search() {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The grid receives this form under the key seldelorGridCtrl. Entries from
			// getParametersForGrid are added last, so they can override both keys.
			map.put("seldelorGridCtrl", this);
			map.put("seldelorContainerCtrl", seldelorContainerCtrl);
			map.putAll(getParametersForGrid());
			this.pathGridZul = getPathGridZul();
			if (null != this.pathGridZul && !pathGridZul.isEmpty()) {
				Component comp = Executions.getCurrent()
						.createComponents(this.pathGridZul, self.getParent(),
								map);
				// The created root must be a Window. It is embedded and shown through the
				// container only when a container exists.
				if (null != seldelorContainerCtrl) {
					((Window) comp).setMode(Window.Mode.EMBEDDED);
					seldelorContainerCtrl.showComponent(comp);
				}
			} else {
				UtilForUI.workInProgress();
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}

	protected  Map<? extends String, ? extends Object> getParametersForGrid() {
		return new HashMap<String, Object>();
	}

	protected  String getPathGridZul() {
		return null;
	}

	/**
	 * Do the deletion of data in the bean currently defined.
	 * 
	 */
	protected void doDeleteForm() throws Exception {

		//Do the deletion of data in the bean currently defined.
		try {
			//Check permission first
			if (!isDeletable()){
				Messagebox.show(Labels.getLabel("permissions.insufficient.on.doDeleteForm"),
								Labels.getLabel("messagebox.attention"),
								Messagebox.OK, Messagebox.ERROR);
				return;
			}
			
			// Freezing after the delete clears the modified state before the grid and container
			// refresh and the form is detached.
			deleteSuEJB(currentBean, currentIsasRecord);
			doFreezeForm();
			if(null != seldelorGrid)
				seldelorGrid.doRefresh();
			if(null != seldelorContainerCtrl)
				seldelorContainerCtrl.doRefreshOnDelete(compChiamante);
			
			compChiamante.detach();
			Clients.showNotification(Labels.getLabel("form.delete.ok.notification"), "info", 
					null, "middle_center", 2500);
			
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Do print - stampa
	 *
	 */
	protected void doStampa() {}

	protected void doStampaQRCode() {}
	
	/**
	 * Provided method for the external accessibility to  {@link 
	 * #doSaveForm}.
	 * @throws Exception 
	 * 
	 */
	public boolean executeDoSaveForm() throws Exception {
		return doSaveForm();
	}

	/**
	 * Do the validation and the update/insertion of data in the
	 * bean currently defined:
	 * 1. check the save permission
	 * 2. check required fields
	 * 3. validate the data
	 * 4. in case of successful validation update/insert the bean
	 * 5. refresh the data inside the seldelorGrid if available
	 * 
	 * @see SeldelorFormCtrl#doValidateForm 
	 */
	protected boolean doSaveForm() throws Exception {
		
		//1. check if allowed to save the data.
		if (!isSavable()){
			Messagebox.show(Labels.getLabel("permissions.insufficient.on.doSaveForm"),
							Labels.getLabel("messagebox.attention"),
							Messagebox.OK, Messagebox.ERROR);
			return false;
		}
		//2. check the required fields
		UtilForComponents.testRequiredFields(self);
		
		//3. validate (logic validation)
		if (!doValidateForm())
			return false;
		
		//4 * save data
		doWriteComponentsToBean();
		// Update or insert depends only on currentIsasRecord. An insert uses the hParameters
		// filled by doWriteComponentsToBean.
		if(currentIsasRecord != null)
			currentIsasRecord = updateSuEJB(currentBean, currentIsasRecord);
		else
			currentIsasRecord = insertSuEJB(currentBean, hParameters);
		// Rebinding from the returned record also takes a fresh snapshot through doFreezeForm.
		doWriteBeanToComponents();
		if(null != seldelorGrid)
		seldelorGrid.doRefreshNoAlert();
		if(null != seldelorContainerCtrl)
			seldelorContainerCtrl.doRefreshOnSave(compChiamante);
		// Permissions are checked again because a new insert now has a record, which enables
		// delete.
		doCheckPermission();
		doFreezeForm();
		Clients.showNotification(Labels.getLabel("form.save.ok.notification"), "info", 
								 this.btn_save, "after_center", 2500);
		
		return true;
	}

	/**
	 * Freeze the form: store the current state of data.
	 * 
	 */
	protected void doFreezeForm() throws Exception {
		// Only values taken after this call count as modifications in isModified.
		tH = new CompareHashtable(UtilForBinding.getHashtableFromComponent(self, null, false, true));
		doFreezeListBox();
	}

	/**
	 * Set false modified status for listbox
	 * @throws Exception
	 */
	protected void doFreezeListBox() throws Exception {
		Hashtable<String, Component> hashComp = UtilForBinding.getComponentsForBinding(self);        
		String corrDbName = "";            
		Component corrComp = null;
		Enumeration<String> e = hashComp.keys();
		while(e.hasMoreElements()){
			corrDbName = e.nextElement();
			corrComp = hashComp.get(corrDbName);
			if (corrComp instanceof SeldelorListbox)
				((SeldelorListbox)corrComp).setModified(false);
		}		
	}	
	
	/**
	 * Reset the form and refresh it with the data of the
	 * bean currently defined (if available).
	 * 
	 * @see SeldelorFormCtrl#doInitForm 
	 */
	public void doUndoForm() throws Exception {
		UtilForBinding.resetForm(self, parkSetting);
		//Rimuovo l'eventuale parametro inserito nella form.
		hParameters.clear();
		// The record is bound before doInitForm so it sees the data. It is bound again afterwards
		// so the record's values win over whatever doInitForm sets.
		if (isInUpdate())
			doWriteBeanToComponents();
		doInitForm();
		if (isInUpdate())
			doWriteBeanToComponents();
	}

    /**
     * Do undo form with the possibility to clear the data
     * provided in the form. 
     * 
     * @param clearDati
     * 				<code>true</code> if content data needs to be clean, <br> 
     * 				<code>false</code> otherwise
     * */
	public void doUndoForm(boolean clearDati) throws Exception {
		// With clearDati false, the key parameters in hParameters are kept for a later insert.
		UtilForBinding.resetForm(self, parkSetting);
		if (clearDati)
			//Rimuovo l'eventuale parametro inserito nella form.
			hParameters.clear();
		if (isInUpdate())
			doWriteBeanToComponents();
		doInitForm();
		if (isInUpdate())
			doWriteBeanToComponents();
	}

	
	/**
	 * Check the permissions for the currently browsed record
	 * inside the form and refresh the enables of controls.
	 *
	 */
	protected void doCheckPermission() throws Exception {
		
		//Dapprima abilito il salvataggio.
		setBtnSaveDisabled(false);
		
		//Se è nuovo disabilito il tasto.
		if (this.currentIsasRecord!=null) {
			setBtnDeleteDisabled(false);
		} else {
			setBtnDeleteDisabled(true);
		}
		
		// With no keyPermission, only the save and delete buttons set above apply.
		if (keyPermission == null || keyPermission.equals(""))
			return;
		
		boolean isConsultable=SeldelorSessionManager.getInstance().getIsasUser().canIUse(keyPermission);
		
		// Without use permission the record is dropped, the form is emptied and made read only,
		// and both buttons are disabled.
		if (!isConsultable) {
			//Annullo il dato nel form.
			this.currentIsasRecord = null;
				
			logger.debug(" keyPermission non abilitata>>" + keyPermission + "<");
			UtilForBinding.resetForm(self, new Hashtable<String, Object>());
			//Nel component rendo non abilitato sia il bottone di delete che il bottone save.
			UtilForBinding.setComponentReadOnly(self, true);
			setBtnSaveDisabled(true);
			setBtnDeleteDisabled(true);
			
			//Informo l'utente.
			UtilForUI.standardExclamation(Labels.getLabel("permissions.insufficient.on.doShowForm"));
			return;
		}

		//Check is Save
		boolean isSav = isSavable();
		if (!isSav)	{
			// A form that cannot be saved makes every component read only, not just the save
			// button.
			UtilForBinding.setComponentReadOnly(self, true);
			setBtnSaveDisabled(true);
		}
		
		//Check delete
		boolean isDel = isDeletable();
		if (!isDel) 
			setBtnDeleteDisabled(true);
		else
			setBtnDeleteDisabled(false);
			
		return;
	}	
	
	/**
	 * Returns <code>true</code> if the currently data situation can be saved.
	 * Required is that the user is a validated using ISAS facilities and is 
	 * not on an empty record or is a new record.
	 * 
	 * @return
	 * 			<code>true</code> if the creation is allowed, <br>
	 * 			<code>false</code> otherwise
	 * @throws ISASMisuseException
	 */
	
	public boolean isSavable() throws ISASMisuseException{
		// With a keyPermission, an update needs MODI plus write rights on the record, and an
		// insert needs INSE with no record. Without one, canIInsert stays true, so the method
		// returns true.
		ISASUser iu = SeldelorSessionManager.getInstance().getIsasUser();
		
		boolean canIModify = true;
		boolean canIInsert = true;
		boolean canIWrite = true;
		
		if (keyPermission != null && !keyPermission.equals("")) {
			canIModify=iu.canIUse(keyPermission,"MODI");
			canIInsert=(currentIsasRecord == null && iu.canIUse(keyPermission,"INSE"));
		}
		canIWrite=currentIsasRecord == null || iu.canIWrite(currentIsasRecord);
		if ((canIModify && canIWrite && currentIsasRecord != null) || canIInsert)
			return true;
		else
			return false;
	}



	/**
	 * Returns <code>true</code> if the currently data situation can be deleted.
	 * Required is that the user is a validated using ISAS facilities and is 
	 * not on an empty record (is a new record).
	 * 
	 * @return
	 * 			<code>true</code> if the deletion is allowed, <br>
	 * 			<code>false</code> otherwise
	 * @throws ISASMisuseException
	 */
	
	public boolean isDeletable() throws ISASMisuseException{
		// An existing record with delete rights is always required. CANC is checked only when
		// keyPermission is set.
		ISASUser iu = SeldelorSessionManager.getInstance().getIsasUser();
		boolean canIUse = true;
		boolean canIDelete = true;
		
		if (keyPermission != null && !keyPermission.equals(""))
			canIUse = iu.canIUse(keyPermission,"CANC");
		canIDelete = (currentIsasRecord != null && 
					 iu.canIDelete(currentIsasRecord));
		if (canIUse &&  canIDelete)
			return true;
		else
			return false;
	}



    /**
     * Imposta la form in sola lettura o in scrittura.
     * @param readonly
     */
	public void setReadOnly(boolean readonly) throws Exception {
		// Passing false still lets doCheckPermission lock the form again, and notEditable runs
		// after it. _isReadonly is updated last.
		UtilForBinding.setComponentReadOnly(self, readonly);
		if (!readonly) {
			doCheckPermission();
			notEditable();
		}
		setBtnPrintDisabled(false);
		_isReadonly = readonly;
	}
	
	/**
	 * Set the disabled mode for button save beneath for icons' change.
	 * On Disabled = true the disabled image is showed. 
	 * 
	 * @param disabled
	 * 			true if to disable,<br>
	 * 			false otherwise
	 */
	protected void setBtnSaveDisabled(boolean disabled){
		if (this.btn_save != null) {
			this.btn_save.setDisabled(disabled);
			// The icon is swapped only if the button already has one, using save24x24.png or
			// save24x24-dis.png.
			if (this.btn_save.getImage() != null)
				this.btn_save.setImage( "~./zul/img/save24x24" + (disabled?"-dis":"") + ".png" );
		}
	}
	
	/**
	 * Set the disabled mode for button delete beneath for icons' change.
	 * On Disabled = true the disabled image is showed. 
	 * 
	 * @param disabled
	 * 			true if to disable,<br>
	 * 			false otherwise
	 */
	protected void setBtnDeleteDisabled(boolean disabled){
		if (this.btn_delete != null) {
			this.btn_delete.setDisabled(disabled);
			if (this.btn_delete.getImage() != null)
				this.btn_delete.setImage( "~./zul/img/delete24x24" + (disabled?"-dis":"") + ".png" );
		}
	}

	/**
	 * Set the disabled mode for button print beneath for icons' change.
	 * On Disabled = true the disabled image is showed. 
	 * @param disabled
	 * 			true if to disable,<br>
	 * 			false otherwise
	 */
	protected void setBtnPrintDisabled(boolean disabled){
		if (this.btn_print != null) {
			this.btn_print.setDisabled(disabled);
			if (this.btn_print.getImage() != null)
				this.btn_print.setImage( "~./zul/img/print24x24" + (disabled?"-dis":"") + ".png" );
		}
	}
	
	/**
	 * Allows to hide the menu in the form. <br>
	 * In this way the menu with the buttons is no more shown
	 * though the buttons exists inside.
	 * 
	 */
	public void hideMenu(){
		if (this.btn_save != null) {
			// Assumes the save button sits directly in a Toolbar. The whole toolbar is hidden, and
			// the buttons still exist.
			Toolbar toolbar = (Toolbar)this.btn_save.getParent();
			toolbar.setVisible(false);
		}
		
	}

	/**
	 * Reads the current record by the key fields in hParameters.
	 */
	protected void doQueryKeySuEJB() throws Exception {
		currentIsasRecord = queryKeySuEJB(currentBean, hParameters);
	}

	public void doWriteBeanToComponents() throws Exception {
		
		UtilForBinding.bindDataToComponent(super.logger, currentIsasRecord, self);
		doFreezeForm();
	}

	/**
	 * This method allows to override the particular setting of ENABLED.
	 * Called by setReadOnly(false) after doCheckPermission().
	 * 
	 */
	protected void notEditable() {
		return;
	}

	protected void doWriteComponentsToBean() throws Exception {
		//La hashtable presa dal dbr
		Hashtable<String, String> old = this.currentIsasRecord!=null ? this.currentIsasRecord.getHashtable() :  new Hashtable<String, String>();
		//Recupera i dati dai componenti della form.
		Hashtable<String, String> temp = UtilForBinding.getHashtableFromComponent(self, old);
		// In an update, form values override the stored ones, and fields missing from the form
		// keep their record values.
		if(this.currentIsasRecord!=null){
			Hashtable<String,String> park = new Hashtable<String,String>();
			park.putAll(old);
			park.putAll(temp);
			this.currentIsasRecord.putHashtable(park);
		} //if
		else{
			//In inserimento controllo che la chiave non esista già.
			if(!testComponentsKey()) throw new CariException(Labels.getLabel("form.insert.key.exist"));
			// Clearing first drops any preset parameters, so the insert uses only the form values.
			this.hParameters.clear();
			this.hParameters.putAll(temp);
		} //else
	}

	/**
	 * Returns the instance of the current form implemented as a component
	 * 
	 *  
	 * @return <code>Component</code> if exist, <br>
	 * 		   <code>null</code> otherwise
	 */
	protected Component getForm() {
		// Returns null when the space owner is not a Component. setMyTitle then catches the
		// failure and only logs it.
		if(spaceOwner instanceof Component)
			return (Component)spaceOwner;
		
		// Impossibile da estrarre, quindi si ritorna nulla.
		return null;
	}

    /**
     * 
     * Appende un listener onChange a ciascun componente
     * della form che funge da chiave per il singolo record.
     *
     * @throws Exception the exception
     */
	protected void appendEventOnKeysChange() throws Exception {
		//Ogni componente chiave verifica, al cambio,
		//che la chiave non esista già.
		Vector<Component> vComponents = UtilForBinding.getComponentsFromForm(this.self.getSpaceOwner(),self,true);
		// Each key component warns on change when its key already exists. The value is not
		// reverted.
		for (int i = 0; i < vComponents.size(); i++) {
			Component corrComp = vComponents.get(i);
			//metto il listener
			corrComp.addEventListener(Events.ON_CHANGE, new EventListener<Event>() {
				public void onEvent(Event event) {
					try {
						if(!testComponentsKey()) {
							Messagebox.show(Labels.getLabel("form.insert.key.exist"),
											Labels.getLabel("messagebox.attention"),
											Messagebox.OK, Messagebox.EXCLAMATION);
						}
					} catch (Exception e) {
						doShowException(e);
					}
				}
			});
		}
	}

	/**
	 * Controlla i campi chiave della form e ritorna <code>false</code> se
	 * sono tutti valorizzati ed esiste già un record con quella chiave.
	 * 
	 * @return
	 * 		<code>false</code> if the key already exists, <br>
	 * 		<code>true</code> otherwise
	 */
	protected boolean testComponentsKey() throws Exception {
		//La hashtable prodotta dai componenti chiave.
		boolean doTest = true;
		// Only key components are read. If there are no keys, or any key value is empty, no query
		// runs and the result is true.
		Hashtable<String, String> hForQueryKey = UtilForBinding.getHashtableFromComponent(self, null, true, true);
		String db_nameCorr = "";
		String corrValue = "";
		if (!hForQueryKey.isEmpty()) {
            //Verifico la presenza dei valori vuoti. Se ce n'è uno solo non faccio il test.
            Enumeration<String> e = hForQueryKey.keys();
            while (e.hasMoreElements()) {
                db_nameCorr = e.nextElement();
                corrValue = hForQueryKey.get(db_nameCorr);
                if (corrValue.equals("")) {
                	doTest = false;
                    break;
                }
            }
            //ok ora testo se la tabella stessa contiene la chiave.
            if(doTest){
                // Any record found with these key values makes the key count as existing.
                ISASRecord dbr = queryKeySuEJB(currentBean, hForQueryKey);
                if(dbr!=null) return false;
            } //if(doTest)
        }
		return true;
	}	

	/**
	 * Returns <code>true</code> if this form cannot be changed.<br>
	 * A form in readonly shows disabled fields and disabled buttons 
	 * 
	 * @return
	 * 		<code>true</code> if read only, <br>
	 * 		<code>false</code> otherwise
	 */
	public boolean isReadOnly() {
		return _isReadonly;
	}
	
	/**
	 * Returns <code>true</code> if this form is in insertion mode.<br>
	 * Means that on the current single form is not present an 
	 * ISASRecord or DBR 
	 * 
	 * @return
	 * 		<code>true</code> if is in insert mode, <br>
	 * 		<code>false</code> otherwise
	 */
	public boolean isInInsert() {
		if (currentIsasRecord == null)
			return true;
		else
			return false;
	}

	/**
	 * Returns <code>true</code> if this form is in update mode.<br>
	 * Inversely to isInInsert() is present a current instance
	 * of an ISASRecord or DBR.
	 * 
	 * @return
	 * 		<code>true</code> if is in update mode, <br>
	 * 		<code>false</code> otherwise
	 * 
	 * @see   {@link SeldelorFormCtrl#isInInsert}
	 */
	public boolean isInUpdate() {
		if (currentIsasRecord != null)
			return true;
		else
			return false;
	}

	public void setMsgDeleteQuestion(String msgDeleteQuestion) {
		this.msgDeleteQuestion = msgDeleteQuestion;
	}	

	/**
	 * Define a label for the Title of the window
	 * 
	 * @param myLabel
	 */
	public void setMyTitle(String myLabel) {
		try {
			((Window) getForm()).setTitle(myLabel);
		} catch (Exception e) {
			logger.error("Il componente recuperato non è una Window! "
					+ "Non imposto il titolo della form.");
		}
	}
	
	/**
	 * Define the UI layer for the form.
	 * At this point the createComponent of Zk, so all the event of the components,
	 * recursively in the included other forms and their components will be activated.
	 * Display and load the data		
	 * 
	 */
	public abstract void doInitForm();

	/**
	 * The validation part of data, does a basic check
	 * to see if the data is valid.
	 * @return boolean
	 */
	protected abstract boolean doValidateForm() throws Exception;

}
