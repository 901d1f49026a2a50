package it.seldelor.zk.generic_controllers;

import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

/**
 * <p>
 * Lista che richiama delle form per l'inserimento (nuovo) e la visualizzazione/modifica (apri).
 * </p>
 * 
 * Di seguito quello che viene usato:
 * <ul>
 * <li><b>pathFormZul</b> path del form di edit e visualizzazione (se <b>pathFormZul</b> e' null o vuoto i pulsanti nuovo ed apri visualizzano <b>"work in progress"</b>). Da impostare in {@link #initSeldelorGridCtrl(Object, String, String) initSeldelorGridCtrl}</li>
 * </ul>
 * 
 * @see SeldelorGrid
 *
 */
public abstract class SeldelorGridCtrl extends SeldelorGrid
{
	private static final long serialVersionUID = 1L;

	/**
	 * <p>path del form di edit e visualizzazione</p>
	 * 
	 * <p> <b>se pathFormZul e' null o vuoto</b> i pulsanti nuovo ed apri visualizzano <b>"work in progress"</b></p> 
	 */
	protected String pathFormZul;
	
	/**
	 * Inizializza il SeldelorGrid con il renderer standard e imposta il percorso di pathFormZul.
	 * 
	 * @param myEJB - EJB per la interrogazione
	 * @param myKeyPermission	String - contenente la chiave di abilitazione dell'utente
	 * @param myPathFormZul percorso del .zul
	 * 
	 */
	public void initSeldelorGridCtrl(Object myEJB, String myKeyPermission, String myPathFormZul)
	{
		// The standard item renderer is always used here.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, new SeldelorGridItemRenderer());
		pathFormZul = myPathFormZul;
	}
	
	@Override
	public void doAfterCompose(Component comp) throws Exception
	{
		super.doAfterCompose(comp);
	}
	
	/**
	 * Apre la form pathFormZul passando:
	 *
	 * <pre>
map.put("seldelorGridCtrl", this);
map.put("seldelorContainerCtrl", seldelorContainerCtrl);
map.putAll(getMapParameters());
 * </pre>
	 */
	@Override
	protected void doNuovo()
	{
		HashMap<String, Object> map = new HashMap<>();
		map.put("seldelorGridCtrl", this);
		map.put("seldelorContainerCtrl", seldelorContainerCtrl);
		// Subclass parameters are added last and can overwrite the preset keys.
		map.putAll(getMapParameters());
		if (pathFormZul != null && !pathFormZul.isEmpty()) {
			Component comp = null;
			try {
				comp = Executions.getCurrent().createComponents(pathFormZul, self.getParent(), map);
			} catch (UiException e) {
				// On a duplicate ID, the clashing ID is taken as the text after the last ": " in
				// the message. That component is detached and creation is retried once. Any other
				// UI error is rethrown.
				if (!e.getMessage().startsWith("Not unique in ID space"))
					throw e;
				//rimuovo dal parent il componente con lo stesso id e riprovo
				self.getParent().getFellowIfAny(e.getMessage().substring(e.getMessage().lastIndexOf(": ") + 2), true).detach();
				comp = Executions.getCurrent().createComponents(pathFormZul, self.getParent(), map);
			}
			// The form is embedded and handed to the container only when a container exists.
			if (seldelorContainerCtrl != null) {
				((Window) comp).setMode(Window.Mode.EMBEDDED);
				seldelorContainerCtrl.showComponent(comp);
			}
		} else
			UtilForUI.workInProgress();
	}
	
	@Override
	protected void doPulisciRicerca()
	{
		//nulla da fare	
	}
	
	/**
	 * 
	 * Parametri aggiuntivi passati alla form: da ridefinire per inserirli
	 * 
	 */
	protected Map<? extends String, ? extends Object> getMapParameters()
	{
		return new HashMap<>();
	}
	
	/**
	 * Passa al SeldelorSearch il dbr della riga selezionata e chiude il componente
	 */
	@Override
	protected void doTrasmetti()
	{
		try
		{
			Listitem item = this.caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord)item.getAttribute("dbr_from_grid");
			// The selected record is passed back and the grid is closed only when a search
			// controller is present.
			if(seldelorSearchCtrl != null)
			{
				seldelorSearchCtrl.updateFromGrid(dbrFromGrid,null);
				self.detach();
			}
		} 
		catch (Exception e)
		{
			doShowException(e);
		}		
	}
	
	@Override
	protected void doApri()
	{
		if(caribellb != null)
		{			
			Listitem item = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord)item.getAttribute("dbr_from_grid");

			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("dbrFromList", dbrFromGrid);
			map.put("seldelorGridCtrl", this);
			map.put("seldelorContainerCtrl", seldelorContainerCtrl);
			map.putAll(getMapParameters());
			if(pathFormZul != null && !pathFormZul.isEmpty())
			{
				Component comp = null;

				try
				{
					comp = Executions.getCurrent().createComponents(pathFormZul, self.getParent(), map);
				}
				catch(UiException e)
				{
					// The duplicate-ID handling escalates: first detach and retry in the parent,
					// then retry in the grandparent, then handle it by container or by detaching
					// once more.
					if(!e.getMessage().startsWith("Not unique in ID space"))
					{
						throw e;
					}
					//rimuovo dal parent il componente con lo stesso id
					self.getParent().getFellowIfAny(e.getMessage().substring(e.getMessage().lastIndexOf(": ")+2),true).detach();
					
					try
					{
						//riprovo:
						comp = Executions.getCurrent().createComponents(pathFormZul, self.getParent(), map);
					}
					catch(UiException e2)
					{
						if(!e2.getMessage().startsWith("Not unique in ID space"))
						{
							throw e2;
						}
						//riprovo creando il componente nel parent del parent
						try
						{
							comp = Executions.getCurrent().createComponents(pathFormZul, self.getParent().getParent(), map);
						}
						catch (UiException e3)
						{
							String idComponent = e3.getMessage().substring(e3.getMessage().lastIndexOf(": ")+2);
							String idSelfParent = self.getParent().getId();
							String idSelfGrandParent = self.getParent().getParent().getId();
							if(idSelfParent == null) idSelfParent = "";
							if(idSelfGrandParent == null) idSelfGrandParent = "";
							// If the clashing ID is the parent's own ID and the grandparent ID
							// ends with the working area ID, the old component is removed through
							// the container and the form is created in the working area.
							if(seldelorContainerCtrl != null 
									&& idSelfParent.equals(idComponent)
									&& idSelfGrandParent.endsWith(seldelorContainerCtrl.working_area.getId())
									)
							{
								comp = seldelorContainerCtrl.hashIdComponent.get(idComponent);
								seldelorContainerCtrl.removeComponent(comp);
								seldelorContainerCtrl.working_area.invalidate();
								comp = Executions.getCurrent().createComponents(pathFormZul, seldelorContainerCtrl.working_area, map);
							}
							//altrimenti rimuovo il componente con lo stesso id dal parent e riprovo
							else if(self.getParent().getFellowIfAny(idComponent,true) != null)
							{
								self.getParent().getFellowIfAny(idComponent,true).detach();
								self.getParent().invalidate();
								comp = Executions.getCurrent().createComponents(pathFormZul, self.getParent(), map);
							}
							else
								throw e3;
						}
					}
				}
				if(seldelorContainerCtrl != null)
					seldelorContainerCtrl.showComponent(comp);
			}
			else UtilForUI.workInProgress();			
		}
	}
}
