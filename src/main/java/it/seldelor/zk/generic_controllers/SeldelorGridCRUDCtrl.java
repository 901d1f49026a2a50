package it.seldelor.zk.generic_controllers;

import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.AfterSizeEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.event.PagingEvent;

/**
 * Controller per la gestione di un caribelgrid che mostra un form con i relativi
 * bottoni. 
 * Il metodo initSeldelorGridCRUDCtrl va richiamato dalla classe che
 * estende questa, ad esempio
 * 
 * <pre>
@AfterCompose
public void doAfterCompose(@ContextParam(ContextType.COMPONENT) Component comp) {
	initSeldelorGridCRUDCtrl(myEJB, myKeyPermission);
}
</pre>
 * 
 * I metodi executeInsert(), executeUpdate() ed executeDelete() funzionano in modo automatico
 * caricando o mettendo in currentIsasRecord il record gestito tramite l'oggetto passato
 * a initSeldelorGridCRUDCtrl.
 * 
 * Deve essere anche opportunamente inizializzato:
 * 
 * <ul>
 * <li>initSeldelorGridCRUDCtrl(): per inizializzare
 * <li><b>doInitGridForm</b>(): per settare le variabili ISASFormField usate dal form
 * </ul>
 * 
 * @see it.pisa.seldelor.isas2.ISASRecord
 * @see it.seldelor.zk.generic_controllers.SeldelorGridCRUD_InRowCtrl
 *
 */

public abstract class SeldelorGridCRUDCtrl extends SeldelorGridStateCtrl
{
	private static final long serialVersionUID = 1L;
	
	protected Object currentBean;
	protected Hashtable<String,Object> hParameters = new Hashtable<String,Object>();
	protected ISASRecord currentIsasRecord;
	protected transient SeldelorSortPaginateCtrl seldelorSortPaginateCtrl;
	protected Paging pagCaribellb;
	
	//Bottone che apre la finestra per la scelta dell'ordinamento
	protected Toolbarbutton btn_sort_paginate;
	
	private int oldHeight = 0;
	private int altezzaRiga = 30;
	private int altezzaListhead = 30;
	protected int _selectedIndex = -1;
	protected int _firstResult = -1;
	protected int _maxResult = -1;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception
	{
		super.doAfterCompose(comp);
		btn_formgrid_update.setImage("~./zul/img/save24x24.png");
		// The paging and sort listeners are attached only when a paging exists. The sort button is
		// ignored without one.
		if(pagCaribellb != null)
		{
			pagCaribellb.addEventListener("onPaging",new EventListener<Event>()
			{
				public void onEvent(Event event) throws Exception
				{
					PagingEvent pe = (PagingEvent) event; int pgno = pe.getActivePage();
					// The offset is the zero-based page index times the page size. For example,
					// page 2 with a page size of 15 loads from row 30.
					int ofs = pgno * pagCaribellb.getPageSize();
					doQueryPaginate(ofs,pagCaribellb.getPageSize());
				}
				
			});
			if(btn_sort_paginate != null){
				btn_sort_paginate.addEventListener("onClick",new EventListener<Event>()
				{
					public void onEvent(Event event) throws Exception
					{
						showDialogForSorting();
					}
				});
			}
		}

	}
	
	/**
	 * Metodo che va richiamato dall'oggetto che eredita
	 * dalla presente classe! Ad esempio
	 * 
	 * <pre>
@AfterCompose
public void doAfterCompose(@ContextParam(ContextType.COMPONENT) Component comp) {
	initSeldelorGridCRUDCtrl(myEJB, myKeyPermission);
	...
}
</pre>
	 * 
	 * @param myEJB 				EJB per la interrogazione
	 * @param myKeyPermission	        String contenente la chiave di abilitazione dell'utente
	 */
	protected void initSeldelorGridCRUDCtrl(Object myEJB,String myKeyPermission)
	{
		currentBean = myEJB;
		super.myKeyPermission=myKeyPermission;
	}
		
	@Override
	protected abstract void doInitGridForm();//inizializza myForm

	@Override
	protected abstract boolean doValidateForm();

	@Override
	public void onClick$btn_formgrid_edit()
	{
		super.onClick$btn_formgrid_edit();
		// With no current record, edit turns into an insert. If that state change fails, the state
		// falls back to WAIT, and a failure there is ignored.
		if(currentIsasRecord == null)
		{
			//senza un record corrente si passa in inserimento
			try
			{
				setStato(STATO_INSERT);
			} 
			catch (ISASMisuseException e)
			{
				doShowException(e);
				try
				{
					setStato(STATO_WAIT);
				} 
				catch (ISASMisuseException e1){}
			}
		}
	}
	
	/**
	 * Implementazione standard di executeOpen(): carica nel form il record della riga selezionata
	 */
	@Override
	protected void executeOpen() throws Exception
	{
		Listitem item = clb.getSelectedItem();
		if(item != null)
		{

			Hashtable<String, ?> htFromGrid = (Hashtable) item.getAttribute("ht_from_grid");
			Hashtable<String, ?> hKey = UtilForBinding.getHashtableForEJBFromHashtable(htFromGrid);
			// The key parameters are rebuilt from the row's "ht_from_grid" values, in a table of
			// their own, before the record is queried: hParameters keeps the list's query parameters.
			currentIsasRecord = queryKeySuEJB(currentBean,hKey);
			
			// If the query finds no record, the form is filled from the row's grid values instead.
			if(currentIsasRecord != null)
				UtilForBinding.bindDataToComponent(logger,currentIsasRecord,myForm);
			else
			{
				//nel caso in cui non riuscissi a recuperare il record
				//allora uso i dati della Hashtable del grid...
				UtilForBinding.bindDataToComponent(logger,htFromGrid,myForm);					
			}
		}
	}
	
	/**
	 * Implementazione standard di executeInsert()
	 */
	@Override
	protected void executeInsert() throws Exception
	{
		Hashtable<String,String> temp = UtilForBinding.getHashtableFromComponent(myForm);
		//aggiungo i parametri opzionali, che potrebbero
		//non essere presenti nel myForm...
		temp.putAll(getOtherParametersString());

		// Insert is refused when a key query with the same values already finds a record.
		if(this.esisteRecord(temp)) 
			throw new CariException(Labels.getLabel("grid.insert.record.exist"));
		currentIsasRecord = insertSuEJB(currentBean, temp);
		doLoadGrid();
		Clients.showNotification(Labels.getLabel("form.save.ok.notification"),"info",self,"middle_center",2500);

	}
	
	/**
	 * Implementazione standard di executeUpdate()
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void executeUpdate() throws Exception
	{
        // Values read from the form are laid over the current record's values. With no current
        // record the form is in insert (isInInsert), so the values are inserted.
        if(currentIsasRecord == null) {
            executeInsert();
            return;
        }
        Hashtable<String,String> old = currentIsasRecord.getHashtable();		
        Hashtable<String,String> temp = UtilForBinding.getHashtableFromComponent(myForm,old,false,true);
		
        //Nella Hashtable del dbr devono restare anche i campi che erano presenti
        //anche se non erano visti dal "myForm": faccio il merge con 'park'
		Hashtable park = new Hashtable();
		park.putAll(currentIsasRecord.getHashtable());
		park.putAll(temp);
		currentIsasRecord.putHashtable(park);
		
		currentIsasRecord = updateSuEJB(currentBean,currentIsasRecord);
		doLoadGrid();
		Clients.showNotification(Labels.getLabel("form.save.ok.notification"),"info",self,"middle_center",2500);
	}
	
	/**
	 * Implementazione standard di executeDelete()
	 */
	@Override
	protected void executeDelete() throws Exception
	{
		//l'utente puo' aver scelto di cancellare piu' di una riga
		Iterator<Listitem> iterator = clb.getSelectedItems().iterator();
		while(iterator.hasNext())
		{
			Listitem item = iterator.next();
			
			Hashtable<String, ?> htFromGrid = (Hashtable) item.getAttribute("ht_from_grid");
			Hashtable<String, ?> hKey = UtilForBinding.getHashtableForEJBFromHashtable(htFromGrid);
			
			currentIsasRecord = queryKeySuEJB(currentBean,hKey);
			UtilForBinding.bindDataToComponent(logger,currentIsasRecord,myForm);
			deleteSuEJB(currentBean,currentIsasRecord);
		}

		doLoadGrid();
		Clients.showNotification(Labels.getLabel("form.delete.ok.notification"),"info",self,"middle_center",2500);
	}	
	
	/**
	 * In inserimento se non c'e' un record corrente
	 */
	public boolean isInInsert()
	{
		// This is true exactly when isInUpdate is false, since both depend only on whether a
		// current record exists.
		if(this.currentIsasRecord == null) return true;
		else return false;
	}
	
	/**
	 * In modifica se c'e' un record corrente
	 */
	public boolean isInUpdate()
	{
		if(currentIsasRecord != null) return true;
		else return false;
	}
	
	protected void doLoadGrid() throws Exception
	{
		// Extra parameters are merged in on every reload. A paged grid always reloads from the
		// first row.
		hParameters.putAll(getOtherParametersString());
		if(pagCaribellb != null){
			_firstResult = 0;
			_maxResult = pagCaribellb.getPageSize();
			this.executeQueryPaginate(_firstResult, _maxResult);
		}
		else
			this.executeQuery();
	}
	
	protected boolean esisteRecord(Hashtable<String,String> h) throws Exception
	{
		boolean ret = false;
		ISASRecord dbr = queryKeySuEJB(currentBean,h);
		if(dbr != null) ret = true;
		return ret;
	}
	
	public void setReadOnly(boolean readonly) throws Exception
	{
		// Read-only does not change the state. Turning it off re-enables all buttons and returns
		// to WAIT.
		if(readonly)
		{
			//Disabilito il myForm e la lista
			UtilForBinding.setComponentReadOnly(self,true);
			UtilForComponents.disableListBox(clb,true);
		}
		else
		{
			btn_formgrid_edit.setDisabled(false);
			btn_formgrid_copy.setDisabled(false);
			btn_formgrid_update.setDisabled(false);
			btn_formgrid_undo.setDisabled(false);
			btn_formgrid_new.setDisabled(false);
			btn_formgrid_delete.setDisabled(false);
			setStato(STATO_WAIT);			
		}
	}
	
	public void onClose(Event event)
	{
		try
		{
			// An error while returning to WAIT on close is ignored.
			this.setStato(STATO_WAIT);
		} 
		catch (ISASMisuseException e){}
	}	
	
	/**************SOTTO PAGINAZIONE***************/
	
	protected void doQueryPaginate(int firstResult, int maxResult)
	{
		try
		{
			int dimension = executeQueryPaginate(firstResult, maxResult);
			if(dimension == 0)
				UtilForUI.doNotificationNoRows(self);
		}
		catch(Exception e)
		{
			doShowException(e);
		}
	}

	/**
	 * Carica nella lista tutti i record restituiti da querySuEJB
	 * @throws Exception
	 */
	protected void executeQuery() throws Exception
	{
		// Ordering applies only with both a paging and a sort controller. An empty order removes
		// the "ordinamento" key so the previous order is not reused.
		if (pagCaribellb != null && seldelorSortPaginateCtrl != null) {
			String strOrderBy = "";
			strOrderBy = seldelorSortPaginateCtrl.getStrOrderBy();
			// controllo se ho scelto un ordinamento
			if (strOrderBy != null && !strOrderBy.isEmpty())
				hParameters.put("ordinamento", strOrderBy);
			else
				hParameters.remove("ordinamento");		
		}
		Vector<ISASRecord> vDbr = querySuEJB(currentBean, hParameters);
		clb.getItems().clear();
		SeldelorListModel<ISASRecord> clm = new SeldelorListModel<ISASRecord>(vDbr);
        clm.setMultiple(clb.isMultiple());
		clb.setModel(clm);		
	}
	
	/**
	 * <p>
	 * Carica nella lista una pagina di record restituita da queryPaginateSuEJB e aggiorna il Paging.
	 * </p>
	 * <p>
	 * L'ultimo elemento restituito contiene in "dimension" il numero totale dei record.
	 * </p>
	 * 
	 * @param firstResult numero di riga di partenza della pagina da caricare
	 * @param maxResult numero massimo di righe della pagina da caricare
	 * @return il numero totale dei record
	 * 
	 * @throws Exception
	 */
	protected int executeQueryPaginate(int firstResult, int maxResult) throws Exception
	{
		this._firstResult = firstResult;
		this._maxResult = maxResult;

		if (pagCaribellb != null && seldelorSortPaginateCtrl != null) {
			String strOrderBy = "";
			strOrderBy = seldelorSortPaginateCtrl.getStrOrderBy();
			// controllo se ho scelto un ordinamento
			if (strOrderBy != null && !strOrderBy.isEmpty())
				hParameters.put("ordinamento", strOrderBy);
			else
				hParameters.remove("ordinamento");
		}
		
		// Both values are stored as strings. "stop" holds the page size, not an end index.
		hParameters.put("start",""+firstResult);
		hParameters.put("stop",""+maxResult);
		
		//I record vengono messi in vettore
		Vector<Object> vDbr = this.queryPaginateSuEJB(
				currentBean, 
				hParameters);
		// The last element of the returned vector is a trailer, not a row. Its "dimension" entry
		// holds the total record count. It is read into the paging and then removed so it is not
		// shown in the list. For example, 11 elements give 10 rows plus a total of, say, 57.
		int posUltimo = vDbr.size()-1;
		int dimension = 0;
		// An empty vector means no trailer, so the total stays 0 and the paging shows no pages.
		if(posUltimo != -1)
		{
			Hashtable<?,?> ultimo = (Hashtable<?,?>)vDbr.get(posUltimo);
			dimension = ((Integer)ultimo.get("dimension")).intValue();
			vDbr.remove(posUltimo);
		}
		pagCaribellb.setTotalSize(dimension);

		clb.getItems().clear();
		
		SeldelorListModel<Object> myModel = new SeldelorListModel<Object>(vDbr);
		// A multiple-selection list needs a multiple-selection model, or only single rows could be
		// selected.
		if(clb.isMultiple() && !myModel.isMultiple())
			myModel.setMultiple(true);

		//assegno il modello alla lista
		clb.setModel(myModel);			
		clb.invalidate();
		
		return dimension;		
	}
	
	private void showDialogForSorting()
	{
		// The sort dialog is built only once. Its controller is taken from the "MY_CONTROLLER"
		// attribute, and later calls just show it again.
		if(seldelorSortPaginateCtrl == null)
		{
			String pathZul = "~./zul/html/seldelorSortPaginate.zul";
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("caribellb", clb);
			map.put("seldelorGridCtrl", this);
			Component comp = Executions.getCurrent().createComponents(pathZul, self, map);
			seldelorSortPaginateCtrl = (SeldelorSortPaginateCtrl)comp.getAttribute(MY_CTRL_KEY);			
		}
		else
			seldelorSortPaginateCtrl.showMe(true);
	}
	
	public void doSortPaginate()
	{
		try
		{
			//mi riporto alla pagina 0
			_firstResult = -1;
			// The active page is reset only when there is more than one page.
			if(pagCaribellb.getPageCount() > 1) pagCaribellb.setActivePage(0);
			this.doLoadGrid();
		} 
		catch (Exception e)
		{
			doShowException(e);
		}
	}

	/*************SOTTO PAGINAZIONE***************/
	
	/**
	 * Per agganciare l'evento di resize (sarebbe onSize)
	 * 
	 * @param box_for_grid - componente su cui si agganciare l'evento
	 */
	public void appendEventOnGridResize(Component box_for_grid)
	{
		appendEventOnGridResize(box_for_grid,null,null);
	}
	
	
	
	@Override
	public void onDoubleClickedItem(Event event) throws Exception
	{
		//Non richiamo il metodo padre: qui cambio solo lo stato
		try
		{
			// A double click acts only in WAIT state, on an enabled selected row, and when editing
			// is allowed. It turns into INSERT only if there is no current record and the row has
			// no "dbr_from_grid".
			if (!clb.isDisabled() 
				&& clb.getSelectedItem() != null 
				&& !clb.getSelectedItem().isDisabled()
				&& this.stato_corr.equals(STATO_WAIT) 
				&& isEditable())
					if (currentIsasRecord == null 
							&& clb.getSelectedItem().getAttribute("dbr_from_grid")
							== null)
						setStato(STATO_INSERT);
					else
						setStato(STATO_UPDATE);
		}
		catch(Exception e)
		{
			doShowException(e);
		}
	}
	
	/**
	 * Per agganciare l'evento di resize (sarebbe onSize)
	 * 
	 * @param box_for_grid - componente su cui si agganciare l'evento
	 * @param altezzaRiga - l'altezza del singolo item del grid
	 * @param altezzaListhead - l'altezza delle intestazioni del grid
	 */
	public void appendEventOnGridResize(Component box_for_grid, Integer altezzaRiga, Integer altezzaListhead)
	{
		// A null argument keeps the current value, which starts at 30 px.
		if(altezzaRiga != null) this.altezzaRiga = altezzaRiga.intValue();
		if(altezzaListhead != null) this.altezzaListhead = altezzaListhead.intValue();
		
		if(pagCaribellb != null)
		{
			box_for_grid.addEventListener("onAfterSize",new EventListener()
			{
				public void onEvent(Event event) throws Exception
				{
					if(event instanceof AfterSizeEvent)
					{
						try
						{
							redrawPaging(((AfterSizeEvent)event).getHeight());
						} 
						catch (Exception e)
						{
							doShowException(e);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Calcola in base all'altezza passata, ad altezzaRiga
	 * e ad altezzaListhead il numero di righe del SeldelorGrid
	 * 
	 * @param altezzaBoxForGrid in pixel
	 * @throws Exception
	 */
	protected void redrawPaging(int altezzaBoxForGrid) throws Exception
	{
		//Se e' cambiata l'altezza del box che contiene il Grid riaggiusto la pagina...
		if(altezzaBoxForGrid != oldHeight)
		{
			oldHeight = altezzaBoxForGrid;

			//altezza del listbox - l'altezza dell'header
			int altezzaListBox = altezzaBoxForGrid-altezzaListhead;
			
			//calcola quanti elementi ci stanno
			int pagSize = altezzaListBox/altezzaRiga;
			// A result of 1 or less leaves the page size unchanged.
			if(pagSize > 1)
			{
				//una riga in meno di quelle calcolate
				pagCaribellb.setPageSize(pagSize-1);
			}
						
			//Se la lista contiene elementi la ricarico con la nuova dimensione di pagina
			if(clb.getItems().size() > 0)
				this.doLoadGrid();
		}
	}

}
