package it.seldelor.zk.generic_controllers;

import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.util.UtilForBinding;

import java.util.Hashtable;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listitem;

/**
 * 
 * Classe evoluzione di {@link SeldelorGridStateCtrl}. La differenza rispetto alla superclasse consiste nel casting opportuno del list model della griglia 
 * (SeldelorListModel anzichè ListModel) per effettuare inserimenti su griglia utilizzando l'oggetto dati della form bindata
 *
 */

public abstract class SeldelorGridFormCtrl extends SeldelorGridStateCtrl 
{

	private static final long serialVersionUID = 1L;
	
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void executeOpen() throws Exception {
		Listitem item = clb.getSelectedItem();
		if( item != null )
			{
				// The selected row's data is stored on its list item under "ht_from_grid". Update
				// and undo read the same key.
				final Hashtable<?, ?> htFromGrid = (Hashtable<?, ?>) item.getAttribute( "ht_from_grid" );
				
				UtilForBinding.bindDataToComponent( logger, htFromGrid, myForm );
				// sendEvent dispatches at once, so onChange listeners on the form see the values
				// just bound and get the row hashtable as event data.
				Events.sendEvent("onChange", myForm, htFromGrid);
			}
	}

	@Override
	@SuppressWarnings({ "unchecked" })
	protected void executeInsert() throws Exception 
	{
		// The listbox model must be a SeldelorListModel of hashtables, or this cast throws.
		SeldelorListModel<Hashtable<String, Object>> lml = (SeldelorListModel<Hashtable<String, Object>>) clb.<Hashtable<String, Object>>getListModel();

		// Recupera i dati dalla form
		final Hashtable<String, Object> temp = getHashtableObjFromComponent(self);
		// Other parameters are merged after the form values, so they win on a shared key.
		temp.putAll(getOtherParameters());
		lml.add( temp );

		clb.setModified( true );
	}

	@Override
	@SuppressWarnings({ "unchecked" })
	protected void executeUpdate() throws Exception 
	{
		// Recupera i dati dalla form
		final Hashtable<String, Object> temp = getHashtableObjFromComponent(self);
		
		final Listitem item = clb.getSelectedItem();
		final Hashtable<String, Object> htFromGrid = (Hashtable<String, Object>) item.getAttribute( "ht_from_grid" );
		// The grid row is changed in place. Keys the form does not produce keep their old value,
		// and other parameters override the form values.
		htFromGrid.putAll(temp);
		htFromGrid.putAll(getOtherParameters());
		SeldelorListModel<Hashtable<String, Object>> lml = (SeldelorListModel<Hashtable<String, Object>>) clb.<Hashtable<String, Object>>getListModel();
		// The same object is written back at the selected index so the list model registers the
		// in-place change.
		lml.set(clb.getSelectedIndex(), htFromGrid );
		
		clb.setModified( true );
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void executeDelete() throws Exception 
	{
		((ListModelList) clb.getListModel()).remove(clb.getSelectedIndex());
		clb.setModified( true );
	}

	
	/**
	 * Contiene tutte le inizializzazioni che devono essere fatto per la form. E' il primo metodo che viene chiamato per
	 * effetuare inizializzazioni su liste/tree/mapping di codici
	 * 
	 */
	@Override
	protected abstract void doInitGridForm();
	
	/**
	 * In questo metodo si possono fare validazioni sui dati preseti nella form Se ritorna true il salvataggio è permesso altrimenti esso viene bloccato.
	 * 
	 * @return boolean per permettere il post salvataggio
	 */
	@Override
	protected abstract boolean doValidateForm();
	
}
