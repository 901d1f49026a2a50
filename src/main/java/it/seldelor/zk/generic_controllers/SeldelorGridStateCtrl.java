/*
 * Drives a page where a grid (the first SeldelorListbox found) and an editing form share one
 * screen through three states: WAIT, UPDATE and INSERT. doAfterCompose records the main form
 * buttons' disabled flags, finds the listbox, calls doInitGridForm and enters WAIT. setStato then
 * switches the form's read-only mode, the listbox's disabling and the btn_formgrid_* buttons,
 * gated by the MODI, INSE and CANC permissions. Saving runs permission checks, required fields and
 * doValidateForm, then the subclass's executeInsert or executeUpdate. Each row selection calls
 * executeOpen to load that row into the form.
 */
package it.seldelor.zk.generic_controllers;

import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Toolbarbutton;

/**
 * Questa classe permette di gestire, nella stessa pagina, una form con relativi bottoni di modifica, salvataggio, ecc...
 * In particolare i pulsanti sono visibili solo se attraverso i permessi vi è possibilità di effetuare le relative operazioni (edit, delete, new, update)
 */
public abstract class SeldelorGridStateCtrl extends SeldelorForwardComposer {
	
	
	private static final long serialVersionUID = 1L;
	
    /**
     * setStato stores any non-null string in stato_corr, but only these three values change the
     * UI.
     */
    public static final String STATO_WAIT		= "WAIT";
    public static final String STATO_UPDATE 	= "UPDATE";
    public static final String STATO_INSERT 	= "INSERT";  
    
    public static final String GRIGLIA 		  	= "caribellb2";  
	
    // Stato corrente pagina: WAIT, INSERT, UPDATE
    protected String stato_corr; 
    
    /**
     * Filled once in doAfterCompose from the composed component and handed to each
     * UtilForBinding.resetForm call.
     */
    protected Hashtable<String,Object> parkSetting;

    /**
     * The first SeldelorListbox among the composed component's children, or null if there is none.
     */
    protected SeldelorListbox clb;
    
    /***************** BOTTONI FORM ****************************/

	protected Toolbarbutton btn_formgrid_edit;
    /**
     * setStato calls methods on edit, copy, update, undo, new and delete without null checks, so
     * the page must provide those buttons; print is only reached through its click handler.
     */
    protected Toolbarbutton btn_formgrid_update;
	protected Toolbarbutton btn_formgrid_undo;
	protected Toolbarbutton btn_formgrid_new;
	protected Toolbarbutton btn_formgrid_delete;
	protected Toolbarbutton btn_formgrid_copy;
	protected Toolbarbutton btn_formgrid_print;

	// Indica se il bottone copia era visibile all'apertura della pagina
	private boolean btn_copy_era_visibile = false;

	// Indica se i bottoni della form principale erano realmente disabilitati, per permettere la disabilitazione sicura 
	private boolean btn_form_save_era_disabled=false, btn_form_delete_era_disabled=false, btn_form_undo_era_disabled=false, btn_form_print_era_disabled=false, btn_form_search_era_disabled=false; 
	
	/**
	 * Permesso, della chiave della mappa dei permessi, unico corrispondente a questa maschera 
	 * NULL se non implementato
	 */
	protected String myKeyPermission_ = null;
	
	public Component filtri;
	/**
	 * When still null after composition, it falls back to self, the composed component.
	 */
	public Component myForm;
	
	/**
	 * Registered for onSelect on clb, so each row selection runs executeOpen.
	 */
	protected EventListener<Event> levtl = new ListboxEventListener();

	@Override
	public void doAfterCompose(Component comp) throws Exception 
	{
		// The superclass runs first; the button fields read below are expected to be set once it
		// returns.
		super.doAfterCompose(comp);
		
		parkSetting = UtilForBinding.getDefaultZulSetting(comp);
		
		// Runs before any setStato call, so the flags record how the main form buttons looked when
		// the page opened, not states this class set.
		executeParkBtnForm();

		// Read once; WAIT shows copy only if it was visible at open and the user may edit.
		btn_copy_era_visibile = btn_formgrid_copy.isVisible();

		// The first SeldelorListbox in getAllChildren order wins, thanks to the break; later
		// listboxes are ignored.
		List<Component> listComp = UtilForComponents.getAllChildren(comp);
		Component corrComp = null;
		for (int i = 0; i < listComp.size(); i++) 
		{
			corrComp = listComp.get(i);
			if (corrComp instanceof SeldelorListbox ) {
				clb = (SeldelorListbox) corrComp;
				break;
			}
		}
		
		if (myForm == null) {
			myForm = self;
			self.getFellowIfAny("myForm");
		}
		if (clb != null)
			clb.addEventListener(Events.ON_SELECT, levtl);
		// doInitGridForm runs before the first setStato, while stato_corr is still null.
		doInitGridForm();
		appendInfoKeyISAS();
		
		// Every page starts in WAIT, with the form read-only and the grid enabled.
		setStato( STATO_WAIT );
	}
	
	/**
	 * Esegue il parking dello stato di disabilitazione di certi pulsanti della form all'apertura della pagina per assicurare la loro corretta 
	 * disabilitazione e riabilitazione, indipendentemente se questi siano stati oppure no disabilitati in altro modo
	 * 
	 */
	private void executeParkBtnForm() 
	{
	    // Any failure is only logged; the flags keep false, so disableMenuForm then disables these
	    // buttons only while editing.
	    try
	    {
	    	// Lookup by id from the space owner, recursive; a missing id gives null and leaves the
	    	// matching flag false, while a component that is not a Button throws
	    	// ClassCastException, caught below.
	    	Button btn_delete = (Button)self.getSpaceOwner().getFellowIfAny("btn_delete", true);
	    	Button btn_save = (Button)self.getSpaceOwner().getFellowIfAny("btn_save", true);
		    Button btn_print = (Button)self.getSpaceOwner().getFellowIfAny("btn_print", true);
	    	Button btn_undo = (Button)self.getSpaceOwner().getFellowIfAny("btn_undo", true);
	        
		    if (btn_save != null) 
	        	btn_form_save_era_disabled = btn_save.isDisabled();
			if (btn_delete != null) 
				btn_form_delete_era_disabled = btn_delete.isDisabled();
			if (btn_undo != null) 
				btn_form_undo_era_disabled = btn_undo.isDisabled();
			if (btn_print != null) 
				btn_form_print_era_disabled = btn_print.isDisabled();
	    }
	    catch( Exception ex )
	    {
	       	logger.error("executeParkBtnForm: Non è riuscito il parking dello stato di disabilitazione dei pulsanti della form pricipale - Exception: " + ex);
	    }
	}	

	protected void setStato(final String statoCorr) throws ISASMisuseException 
    {
        // A null state is ignored entirely: stato_corr and the UI stay as they were.
        if (statoCorr != null ) 
        {
            stato_corr = statoCorr;
            if (statoCorr.equals(STATO_WAIT)) 
            {
                disableMenuForm(false);
                UtilForBinding.setComponentReadOnly(myForm, true);
                UtilForComponents.disableListBox(clb, false);
                btn_formgrid_edit.setVisible(isEditable());
                btn_formgrid_copy.setVisible( isEditable() && btn_copy_era_visibile);
                btn_formgrid_update.setVisible(false);
                btn_formgrid_undo.setVisible(false);
                btn_formgrid_new.setVisible( isInsertable() );
                btn_formgrid_delete.setVisible(isDeletable());
                afterSetStatoWait();
            } 
            else if (statoCorr.equals(STATO_UPDATE)) 
            {	
                // UPDATE and INSERT disable the main form buttons and the grid, so the selected
                // row cannot change until update or undo.
                disableMenuForm(true);
                UtilForBinding.setComponentReadOnly(myForm, false);
                // vincolo sulla chiave
                notEditable();
                UtilForComponents.disableListBox(clb, true);
		    	btn_formgrid_edit.setVisible(false);
                btn_formgrid_copy.setVisible(false);
                // During UPDATE the update button needs MODI, and delete stays visible if CANC is
                // granted.
                btn_formgrid_update.setVisible(isEditable());
                btn_formgrid_undo.setVisible(true);
                btn_formgrid_new.setVisible(false);
                btn_formgrid_delete.setVisible(isDeletable());
                afterSetStatoUpdate();  
            }
            else if (statoCorr.equals(STATO_INSERT) ) 
            {
                disableMenuForm(true);
                UtilForBinding.setComponentReadOnly(myForm, false);
                // vincolo sulla chiave
                notEditable();
                UtilForComponents.disableListBox(clb, true);
		    	btn_formgrid_edit.setVisible(false);
                btn_formgrid_copy.setVisible(false);
                // In INSERT the same update button confirms the new row and needs the INSE
                // permission instead.
                btn_formgrid_update.setVisible(isInsertable());
                btn_formgrid_undo.setVisible(true);
                btn_formgrid_new.setVisible( false );
                btn_formgrid_delete.setVisible(false);
                afterSetStatoInsert();
            }
        }
    }
	
    /**
     * Each button's final disabled state is the requested flag OR its parked flag, and its image
     * becomes the "-dis" variant only when the button already had an image.
     */
    private void disableMenuForm(final boolean disabled) 
	{
    	Button btn_delete = (Button)self.getSpaceOwner().getFellowIfAny("btn_delete", true);
    	Button btn_save = (Button)self.getSpaceOwner().getFellowIfAny("btn_save", true);
        Button btn_print = (Button)self.getSpaceOwner().getFellowIfAny("btn_print", true);
        Button btn_undo = (Button)self.getSpaceOwner().getFellowIfAny("btn_undo", true);

        if (btn_delete != null) {
        	// Example: delete parked disabled at open gives disabilitato true even when called
        	// with false from WAIT, so the button stays disabled and shows delete24x24-dis.png.
        	boolean disabilitato = disabled || btn_form_delete_era_disabled;
			btn_delete.setDisabled( disabilitato );
			
			if (btn_delete.getImage() != null) {
				btn_delete.setImage("~./zul/img/delete24x24" + (disabilitato ? "-dis" : "") + ".png" );
			}
        }
        if (btn_save != null) {
        	boolean disabilitato = disabled || btn_form_save_era_disabled;
        	btn_save.setDisabled( disabilitato );
			
			if (btn_save.getImage() != null) {
				btn_save.setImage("~./zul/img/save24x24" + (disabilitato ? "-dis" : "") + ".png" );
			}
		}
        if (btn_print != null) {
        	boolean disabilitato = disabled || btn_form_print_era_disabled;
        	btn_print.setDisabled( disabilitato); 
			
			if (btn_print.getImage() != null) {
				btn_print.setImage("~./zul/img/print24x24" + (disabilitato ? "-dis" : "") + ".png" );
			}
        }
        if (btn_undo != null) {
        	boolean disabilitato = disabled || btn_form_undo_era_disabled;
        	btn_undo.setDisabled( disabilitato ); 
			
			if (btn_undo.getImage() != null) {
				btn_undo.setImage("~./zul/img/undo24x24" + (disabilitato ? "-dis" : "") + ".png" );
			}
        }
	}


	/**
     * Se definito viene chiamato dopo setStato();
     */
    protected void afterSetStatoWait() {
    }
   
    /**
     * Se definito viene chiamato dopo setStato();
     */

    protected void afterSetStatoUpdate() {
    }

    /**
     * Se definito viene chiamato dopo setStato();
     */
    protected void afterSetStatoInsert() {
    }
    
    /**
     * Se definito si effettuano le operazioni per rendere alcuni campi non opportunamente modificabili
     * rendendoli disabilitati ecc...
     */
    protected void notEditable() {
    }

    /**
     * With no permission key (null or empty), all three checks return true; otherwise the ISAS
     * user is asked about the key with MODI here, INSE in isInsertable and CANC in isDeletable.
     */
    public boolean isEditable() throws ISASMisuseException {    	
	    if ( myKeyPermission != null && !myKeyPermission.isEmpty() )  
	    {
	    	ISASUser iu = this.getProfile().getIsasUser();
			return iu.canIUse(myKeyPermission, "MODI");
	    }
	    else
	    	return true;
	}
	
	public boolean isInsertable() throws ISASMisuseException {
	    if ( myKeyPermission != null && !myKeyPermission.isEmpty() )  
	    {
	    	ISASUser iu = this.getProfile().getIsasUser();
			return iu.canIUse(myKeyPermission, "INSE");
	    }
	    else
	    	return true;	}
	
	public boolean isDeletable() throws ISASMisuseException {	
	    if ( myKeyPermission != null && !myKeyPermission.isEmpty() )  
	    {
	    	ISASUser iu = this.getProfile().getIsasUser();
			return iu.canIUse(myKeyPermission, "CANC");
	    }
	    else
	    	return true;
	}

	/**
	 * Enters UPDATE only when the grid and the selected row are enabled, the state is WAIT and
	 * MODI is granted; executeOpen is not called here, so the form shows what the last onSelect
	 * loaded.
	 */
	public void onDoubleClickedItem(Event event) throws Exception {
		try {
			if (!clb.isDisabled() && clb.getSelectedItem() != null && !clb.getSelectedItem().isDisabled()
					&& stato_corr.equals(STATO_WAIT) && isEditable()) 
			{
				setStato(STATO_UPDATE);
		    }
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	public void onClick$btn_formgrid_edit() {
	    try {
			// -1 means no row is selected; the user is alerted and the state does not change.
			if(clb.getSelectedIndex() == -1) 
			{
			    UtilForUI.doAlertSelectOneRow();
			    return;
			}

		    // The row is loaded before the state change, so the form already holds its data when
		    // it turns editable.
		    executeOpen();
			setStato(STATO_UPDATE);
	    } catch (Exception e) {
		doShowException(e);
	    }
	}
    
    public void onClick$btn_formgrid_update() 
    {
		try 
		{
            // Only a successful save returns to WAIT and clears the form; on false the page stays
            // in UPDATE or INSERT so the user can correct the data.
            if ( doUpdateGridForm() ) 
            {
                setStato(STATO_WAIT);
            	UtilForBinding.resetForm(myForm, parkSetting);
		    } 
       } 
       catch (Exception e) 
       {
		   doShowException(e);
	   }
	}
	    
	public void onClick$btn_formgrid_undo() 
	{
		try 
	   	{
	   		doUndoGridForm();
	   	} 
	   	catch (Exception e) 
	   	{
	   		doShowException(e);
	   	}
	}
		
	@SuppressWarnings("unchecked")
	protected void doUndoGridForm() throws Exception, ISASMisuseException 
	{
	    // Reset della form
		UtilForBinding.resetForm(myForm, parkSetting);
	    // In UPDATE the form is refilled from the row's ht_from_grid attribute after the reset,
	    // discarding edits; in any other state the selection is simply cleared.
	    if (stato_corr.equals(STATO_UPDATE)) 
	    {		
			Listitem item = clb.getSelectedItem();
			if( item != null )
			   {
				final Hashtable<String,Object> htFromGrid =  (Hashtable<String, Object>) item.getAttribute( "ht_from_grid" ); 
				UtilForBinding.bindDataToComponent( logger, htFromGrid, myForm );
			   }
		} 
	    else 
	    {
	    	clb.setSelectedIndex(-1);
		}
	setStato(SeldelorGridStateCtrl.STATO_WAIT);
		
	}
	
    
    public void onClick$btn_formgrid_new() {
		try {
			// Selection and form are cleared before entering INSERT, so the new row starts from
			// the parkSetting values.
			this.clb.setSelectedIndex(-1);
			UtilForBinding.resetForm(myForm, parkSetting);
		    setStato(STATO_INSERT);
		} catch (Exception e) {
		    doShowException(e);
		}
    }
    
    public void onClick$btn_formgrid_delete() {
		try 
		{
		    if(clb.getSelectedIndex() == -1) 
		    {
                UtilForUI.doAlertSelectOneRow();
                return;
		    }
		    // Messagebox.show returns before the user answers; the delete runs later in the
		    // listener, only on YES, outside this try block.
		    Messagebox.show( Labels.getLabel( "form.delete.question" ), Labels.getLabel( "messagebox.attention" ), Messagebox.YES | Messagebox.NO,   
		    		"z-msgbox z-msgbox-question",
		    	    new EventListener<Event>() 
		            {
		    	    		public void onEvent(Event event) throws Exception 
		    	    		{
								if (Messagebox.ON_YES.equals(event.getName())) 
								{
		                doDeleteGridForm();
		                // WAIT and the reset follow even when doDeleteGridForm refused or failed,
		                // since it reports and returns normally.
		                setStato(STATO_WAIT);
		                UtilForBinding.resetForm(myForm, parkSetting);
		            }
		    	    	  }
		            });
		} 
		catch (Exception e) 
		{
		    doShowException(e);
		}
    }
	
	public void onClick$btn_formgrid_print() 
	{
		try 
		{
		    if(clb.getSelectedIndex() == -1) 
		    {
	            UtilForUI.doAlertSelectOneRow();
	            return;
			}
		    doStampaRigaSel();
		}
		catch (Exception e) 
		{
		    doShowException(e);
		}
	}

	/**
	 * Empty hook for printing the selected row; the print handler has already ensured a row is
	 * selected.
	 */
	protected void doStampaRigaSel() throws Exception {
	}

	/**
	 * Checks run in order: permissions, required fields, then doValidateForm, and only then
	 * executeUpdate or executeInsert. Any exception is shown and turned into false. In WAIT
	 * nothing is executed, yet true is returned.
	 */
	protected boolean doUpdateGridForm() throws Exception 
	{
		try 
		{
	        // Example: in INSERT with INSE denied, the message is shown and false is returned
	        // before any field check.
	        if ((stato_corr.equals(STATO_UPDATE) && !isEditable()) || (stato_corr.equals(STATO_INSERT) && !isInsertable())) 
	        {
	            Messagebox.show(Labels.getLabel("permissions.insufficient.on.doSaveForm"), Labels.getLabel("messagebox.attention"), Messagebox.OK, "z-msgbox z-msgbox-error");
	            return false;
			}
	        
	        if (!UtilForComponents.testRequiredFieldsNoCariException(self))
	        	return false;
	        
	        if (!doValidateForm()) 
	        {
	            return false;
	        }
	
	        if (stato_corr.equals(SeldelorGridStateCtrl.STATO_UPDATE)) 
	        {
	        	executeUpdate();
	        } 
	        else if (stato_corr.equals(SeldelorGridStateCtrl.STATO_INSERT)) 
	        {	
	        	executeInsert();
	        }
                
	        return true;
		}
		catch (Exception e) 
		{
		    doShowException(e);
		    return false;
		}
	}

	// Ritorna le informazioni aggiuntive che servono per la insert/update
	protected Map<? extends String,? extends Object>  getOtherParameters() {
		// Empty by default; SeldelorGridFormCtrl merges these entries with putAll into the row on
		// insert and update, so a subclass can add values that are not in the form.
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		return ht;
	 }
	
	/**
	 * String-valued counterpart, also empty by default.
	 */
	protected Map<? extends String,? extends String>  getOtherParametersString() {
		Hashtable<String, String> ht = new Hashtable<String, String>();
		return ht;
	 }	
	protected void doDeleteGridForm() throws Exception 
	{
         try 
         {
             // The permission is checked again here even though setStato already hides delete
             // without CANC.
             if (!isDeletable()) 
             {
                 Messagebox.show(Labels.getLabel("permissions.insufficient.on.doDeleteForm"), Labels.getLabel("messagebox.attention"), Messagebox.OK, "z-msgbox z-msgbox-error");
                 return;
             }

	        executeDelete();
         } 
         catch (Exception e) 
         {
             // Errors are shown and swallowed, so callers such as the delete confirmation listener
             // never see an exception.
             doShowException(e);
             return;
         }
	}
	
	protected static Hashtable<String,Object> getHashtableObjFromComponent(final Component comp)
	   																	throws Exception
	{
		return UtilForBinding.getHashtableObjFromComponent(comp);
	}    
	    
	/**
	 * Contiene tutte le inizializzazioni che devono essere fatto per la form. E' il primo metodo che viene chiamato per
	 * effetuare inizializzazioni su liste/tree/mapping di codici
	 * 
	 */
	protected abstract void doInitGridForm();
	
	/**
	 * Called by the onSelect listener and by the edit button; it is expected to load the selected
	 * row into myForm.
	 */
	abstract protected void executeOpen() throws Exception;
	
	abstract protected void executeInsert() throws Exception;

	abstract protected void executeUpdate() throws Exception;

	abstract protected void executeDelete() throws Exception;

	/**
	 * In questo metodo si possono fare validazioni sui dati preseti nella form Se ritorna true il salvataggio è permesso altrimenti esso viene bloccato.
	 * Prima vengono testati tutti gli elementi required della pagina
	 * 
	 * @return boolean per permettere il post salvataggio
	 */
	protected abstract boolean doValidateForm();	
	
	/**
	 * legge i dati presenti nella grid e restituisce un vettore con i valori convertiti in stringa
	 * 
	 * @return vettore contenente i dati presenti nella lista
	 */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Vector<Hashtable<String, String>> getDataFromGrid() {
		// Converts every model row to strings. Null becomes "", dates go through getValueForIsas,
		// and Double and BigDecimal use a comma (12.5 gives "12,5"). Any other unlisted type (a
		// String, a Long...) gives its toString().
		Vector<Hashtable<String, String>> vettore = new Vector<Hashtable<String, String>>();
		// An empty model yields an empty vector.
		if (clb.getModel().getSize() != 0) {
		    Hashtable<String, String> h = null;
		    String dbName = "";
		    String valCorr = "";
		    Hashtable<String, ?> data = null;
	
		    // The model must be a SeldelorListModel; ISASRecord rows are read through
		    // getHashtable, and Hashtable rows are used directly.
		    Iterator<Object> iterator = ((SeldelorListModel) clb.getModel()).iterator();
		    while (iterator.hasNext()) {
			Object myData = iterator.next();
			h = new Hashtable<String, String>();
			if (myData instanceof ISASRecord)
			    data = ((ISASRecord) myData).getHashtable();
			else if (myData instanceof Hashtable<?,?>)
			    data = (Hashtable<String, ?>) myData;
	
			for (Enumeration<String> enumKeysData = data.keys(); enumKeysData.hasMoreElements();) 
			{
			    dbName = enumKeysData.nextElement();
			    Object obj = data.get(dbName);
			    if (obj == null )
			    	valCorr = "";
			    else if (obj instanceof java.sql.Date)
			    			valCorr = UtilForBinding.getValueForIsas((java.sql.Date) obj);
			    else if (obj instanceof java.util.Date)
			    			valCorr = UtilForBinding.getValueForIsas((java.util.Date) obj);
			    else if (obj instanceof Integer)
			    			valCorr = ((Integer) obj).toString();
			    else if (obj instanceof Double){
			    			valCorr = ((Double) obj).toString();
			    			// Example: Double 1.0E10 gives "1.0E10" and then "1,0E10", since only
			    			// the dot is replaced.
			    			valCorr = valCorr.replace(".", ",");
				}
			   else if (obj instanceof BigDecimal){
		    			valCorr = ((BigDecimal) obj).toString();
		    			valCorr = valCorr.replace(".", ",");
			   }
			    else if (obj instanceof Vector<?>)
			    			valCorr = obj.toString();
			    else
			    			valCorr = obj.toString();
			    h.put(dbName, valCorr);
			}
			vettore.addElement(h);
		    }
		    return vettore;
		}
	    
	return vettore;

    }
    
    
	/**
	 * Verifica che la chiave indicata non sia già presente nella griglia, in tal caso lancia un apposito
	 * messagebox
	 * 
	 * @param valori
	 *            valori della chiave da verificare
	 * @param dbNameChiavi
	 *            db name dei campi che compongono la chiave
	 * @param labels
	 *            labels dei controlli
	 * @return false se la chiave è già presente
	 */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected boolean noDuplicati(String[] valori, String[] dbNameChiavi,String[] labels)
    {
		// A row matches when every key field is non-null and its trimmed toString equals
		// valori[i]; valori is not trimmed and must be at least as long as dbNameChiavi. Example:
		// key {"cod"}, value {"A1"}, row cod " A1 " → duplicate, false. Empty key arrays match the
		// first row.
		if (clb.getItemCount() > 0) {
	
		    boolean chiaveUguale = true;
		    Hashtable<String, Object> htFromGrid = new Hashtable<String, Object>();
	
		    Iterator iterator = ((SeldelorListModel) clb.getModel()).iterator();
		    while (iterator.hasNext()) {
				Object myData = iterator.next();
				if (myData instanceof ISASRecord)
				    htFromGrid = ((ISASRecord) myData).getHashtable();
				else if (myData instanceof Hashtable<?,?>)
				    htFromGrid = (Hashtable<String, Object>) myData;
	
				chiaveUguale = true;
				for (int i = 0; i < dbNameChiavi.length; i++) {
		
				    String dbNameChiave = dbNameChiavi[i];
				    if (htFromGrid.get(dbNameChiave) == null) {
				    	chiaveUguale = false;
				    	break;
				    }
				    chiaveUguale = chiaveUguale && htFromGrid.get(dbNameChiave).toString().trim().equals(valori[i]);
				}
				
				if (chiaveUguale) {
					// Shows one exclamation message built from the given labels and stops at the
					// first match.
					UtilForUI.standardExclamation(Labels.getLabel("generic.msg.chiaveRecordDuplicata", new String[] {UtilForUI.getLabels(labels)}));
				    return false;
				}
		    }
		    return true;
		} else
		    return true;
    
    }

	 class ListboxEventListener implements EventListener<Event> {
		    
		    public ListboxEventListener() {
		    }
	
		    public void onEvent(Event event) throws Exception {
		    	executeOpen();
		    }
	 }
 
	/**
	 * Returns null only before doAfterCompose reaches setStato.
	 */
	public String getStato_corr() {
		return stato_corr;
	}

}
