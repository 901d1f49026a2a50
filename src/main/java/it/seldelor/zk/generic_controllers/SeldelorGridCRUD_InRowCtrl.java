package it.seldelor.zk.generic_controllers;

import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;

import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.AfterSizeEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Messagebox;

/**
 * Controller per la gestione di un {@link SeldelorGrid} che mostra un form con i relativi
 * bottoni al di sotto del componente.
 * <p>
 * Qui i metodi di SeldelorGridCRUDCtrl vengono ridefiniti in modo da gestire 
 * anche l'edit direttamente <b>in riga</b>; le eccezioni vengono mostrate con doShowException.
 *<br/>
 * I metodi executeInsert(), executeUpdate() ed executeDelete() funzionano in modo automatico
 * caricando o mettendo in currentIsasRecord il record gestito.
 * </p>
 *
 * @see SeldelorGridCRUDCtrl
 *
 */
public abstract class SeldelorGridCRUD_InRowCtrl extends SeldelorGridCRUDCtrl
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Form di edit mostrato sotto al grid
	 */
	private Hlayout grid_crud_form;
	
	/**
	 * Flag utilizzato per distinguere tra le modalita':
	 * <ul>
	 * <li>edit in riga: i dati vengono presi dalla riga selezionata in {@link #executeUpdate()}</li>
	 * <li>edit mediante il form: viene usato {@link #executeUpdate()} standard del {@link SeldelorGridCRUDCtrl}</li>
	 * </ul>
	 */
	private boolean isEditingInRow = false;
	
	//se true il resize non ridisegna il paging
	public boolean isKeyboardAndroidOn = false;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception
	{
		//uso il listener della lista per l'edit in riga
		levtl = new ListboxEventListenerForCRUD_InRow();
		super.doAfterCompose(comp);
	}
	
	
	/**
	 * Attiva la modifica del record direttamente nella riga selezionata.
	 */
	public void startEditingInRow() throws Exception
	{ 
		// The flag is set before the edit click so that the form below the grid is not opened.
		// Afterwards the selected row and its inputs are enabled for editing.
		isEditingInRow = true;
		onClick$btn_formgrid_edit();
		clb.getSelectedItem().setDisabled(false);
		UtilForComponents.disableOtherInListitem(clb.getSelectedItem(),false);
	}
	
	/**
	 * Premendo modifica, se non si sta modificando in riga, viene mostrata la form grid_crud_form
	 */
	@Override
	public void onClick$btn_formgrid_edit()
	{
		super.onClick$btn_formgrid_edit();
		// The form is shown only for a form-based update, never while editing in the row.
		if(stato_corr.equals(STATO_UPDATE) && !isEditingInRow)
			setGridCrudFormVisible(true);
	}
	
	/**
	 * Con il doppio click su un item del SeldelorGrid
	 * <ul>
	 * <li>viene aperta in automatico la form grid_crud_form e caricato il record</li>
	 * </ul>
	 */
	@Override
	public void onDoubleClickedItem(Event event) throws Exception
	{
		super.onDoubleClickedItem(event);
		if(stato_corr.equals(STATO_UPDATE) && !isEditingInRow)
		{				
			setGridCrudFormVisible(true);
			executeOpen();
		}
	}
	
	/**
	 * Premendo {@link #btn_formgrid_new nuovo}:
	 * <ul>
	 * <li>se si entra in stato INSERT viene aperta la form</li>
	 * </ul>
	 */
	@Override
	public void onClick$btn_formgrid_new()
	{
		super.onClick$btn_formgrid_new();
		if(stato_corr.equals(STATO_INSERT))	setGridCrudFormVisible(true);
	}
	
	/**
	 * Alla pressione del pulsante {@link #btn_formgrid_undo annulla}
	 * <ul>
	 * <li>viene chiusa la form sottostante al grid principale</li>
	 * <li>viene ricaricato il grid</li>
	 * </ul>
	 */
	@Override
	public void onClick$btn_formgrid_undo()
	{
		try
		{
			// In-row mode is cleared and the form hidden before the standard undo. Then the grid
			// is reloaded to drop edits made in the row.
			isEditingInRow = false;
			setGridCrudFormVisible(false);
			super.onClick$btn_formgrid_undo();
			doLoadGrid();
		} 
		catch (Exception e)
		{
			doShowException(e);
		}
	}
	
	@Override
	protected void executeInsert() throws Exception
	{
		super.executeInsert();
		// The form is hidden only when the insert did not throw.
		setGridCrudFormVisible(false);
	}
	
	
	@Override
	protected boolean doUpdateGridForm() throws Exception
	{
		try
		{			
			if((stato_corr.equals(STATO_UPDATE) && !isEditable()) || (stato_corr.equals(STATO_INSERT) && !isInsertable()))
			{
				Messagebox.show(Labels.getLabel("permissions.insufficient.on.doSaveForm"),Labels.getLabel("messagebox.attention"),Messagebox.OK,"z-msgbox z-msgbox-error");
				return false;
			}
			// The checks run in order: permissions, required fields in the edited row, required
			// fields in the whole component, then validation. Any failure returns false and
			// nothing is saved.
			if(isEditingInRow) 
			{
				if(!UtilForComponents.testRequiredFieldsNoCariException(clb.getSelectedItem()))
				{
					return false;
				}
			}
			if(!UtilForComponents.testRequiredFieldsNoCariException(self))
			{
				return false;
			}
			if(!this.doValidateForm()) return false;
			
			//Attivo le modifiche
			
			if(this.stato_corr.equals(STATO_UPDATE)) this.executeUpdate();
			else if(this.stato_corr.equals(STATO_INSERT)) this.executeInsert();
			return true;
		}
		catch(Exception e)
		{
			doShowException(e);
			return false;
		}
	}
	
	/**
	 * Se {@link #isEditingInRow} == true i dati vengono presi dalla riga selezionata
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void executeUpdate() throws Exception
	{
		if(isEditingInRow)
		{
	        Hashtable<String,String> old = (currentIsasRecord!=null?currentIsasRecord.getHashtable():new Hashtable<String,String>());		
	        Hashtable<String,String> temp = UtilForBinding.getHashtableFromComponent(clb.getSelectedItem(),old,false,true);
	        // This is the same merge as the standard update, but the values come from the selected
	        // row instead of the form.
	        Hashtable park = new Hashtable();
			park.putAll(currentIsasRecord.getHashtable());
			park.putAll(temp);
			currentIsasRecord.putHashtable(park);
			currentIsasRecord = updateSuEJB(currentBean,currentIsasRecord);
			doLoadGrid();
			Clients.showNotification(Labels.getLabel("form.save.ok.notification"),"info",self,"middle_center",2500);			
		}
		else
			super.executeUpdate();
		
		// After either kind of update, the form is hidden and in-row mode ends.
		setGridCrudFormVisible(false);
		isEditingInRow = false;
	}
	
	/**
	 * Listener della lista: se la form 'grid_crud_form' e' visibile
	 * richiama {@link #executeOpen()} per caricare la riga selezionata
	 */
	class ListboxEventListenerForCRUD_InRow implements EventListener<Event>
	{
		public ListboxEventListenerForCRUD_InRow()
		{}
		
		public void onEvent(Event event) throws Exception
		{
			// The selected row is loaded into the form only while the form is visible.
			if(grid_crud_form != null 
					&& grid_crud_form.isVisible()
					) 
				executeOpen();
		}
	};
	
	/**
	 * Imposta la visibilita' del form del caribelgrid
	 */
	private void setGridCrudFormVisible(boolean visible)
	{
		if(grid_crud_form != null) grid_crud_form.setVisible(visible);
	}
	
	/**
	 * Imposta il form del caribelgrid in sola visualizzazione
	 */
	protected void setGridCrudFormReadOnly()
	{
		UtilForBinding.setComponentReadOnly(grid_crud_form,true);
	}
	
	/**
	 * Per agganciare l'evento di resize (sarebbe onSize) <b>se presente
	 * un paging</b>; il paging viene ridisegnato solo se la grid_crud_form non e' visibile
	 * 
	 * @param box_for_grid - componente su cui si agganciare l'evento
	 */
	@Override
	public void appendEventOnGridResize(Component box_for_grid)
	{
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
							// The paging is not redrawn while the keyboard flag is set or the form
							// (if the page has one) is visible, because either one changes the height.
							if(!isKeyboardAndroidOn && (grid_crud_form == null || !grid_crud_form.isVisible()))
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

	
}
