/*
 * Turns one row into cells that follow the list head. Row data is read once, then each header is
 * matched in turn: first against the edit and delete headers stored on the Listhead, then by
 * whether its column is editable and typed. Editable cells receive the renderer's event listener.
 * The delete button's kind depends on the controller of the list's ID space owner.
 */
package it.seldelor.zk.generic_controllers;

import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.util.UtilForGridRenderer;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ListitemRenderer;

/**
 * Renders one list row by walking the list head. Each SeldelorListheader produces an editable
 * component or a Listcell, in header order; the edit and delete headers get the row's button.
 * Rows are ISASRecord, or Hashtable where the list keeps them in its model (SeldelorGridFormCtrl).
 */
public class SeldelorGridItemRenderer implements ListitemRenderer 
{

	protected Log logger = LogFactory.getLog(getClass());

	/**
	 * Handed to appendEditableComponent for every editable cell; stays null with the no-argument
	 * constructor.
	 */
	protected EventListener<?extends Event> eventListener = null;
	
	public SeldelorGridItemRenderer(EventListener<Event> evtl)
	{
		this.eventListener = evtl;
	}
	
	public SeldelorGridItemRenderer()
	{
	}
	public EventListener<? extends Event> getEventListener() {
		return eventListener;
	}
	public void setEventListener(EventListener<? extends Event> eventListener) {
		this.eventListener = eventListener;
	}
	
	public void render(Listitem item, Object myData, int numeroRiga) throws Exception 
	{
		Listhead testata = item.getListbox().getListhead();
		// Resolved once per row, before the header loop, so every column reads from the same data.
		Hashtable<String,?> data = UtilForGridRenderer.getDataSetAttribute(item, myData);
		
		// Without a list head the row gets no children at all.
		if( testata != null )
		{
			// One instance serves every column of this row as the first argument of
			// getValoreCorrente.
			SeldelorDatebox temp = new SeldelorDatebox();
			for (Component header : testata.getChildren()) 
			{
				// Other header types add no cell, so cells can be fewer than headers.
				if( header instanceof SeldelorListheader )
				{
					SeldelorListheader colonna = (SeldelorListheader) header;
					// Matched by reference against the Listhead attributes. These checks come
					// first, so those columns never show data.
					if (header == testata.getAttribute("colEdt"))
						UtilForGridRenderer.appendBtnFormGridEdit(item);
					else if (header == testata.getAttribute("colDel")) {
						// The owner's controller, stored under MY_CTRL_KEY, decides between the
						// form-grid delete and the plain row delete.
						if (item.getListbox().getSpaceOwner() instanceof Component && 
								((Component) item.getListbox().getSpaceOwner()).getAttribute(SeldelorForwardComposer.MY_CTRL_KEY) instanceof SeldelorGridStateCtrl)
							UtilForGridRenderer.appendBtnFormGridDelete(item);
						else
							UtilForGridRenderer.appendBtnDeleteRow(item);
					}
					else if (colonna.isColumn_editable() && !colonna.getColumn_type().equals(""))
						UtilForGridRenderer.appendEditableComponent(item, data, colonna, 
								UtilForGridRenderer.getValoreCorrente(temp, data, colonna.getDb_name()), eventListener);
					else
						item.appendChild(new Listcell(UtilForGridRenderer.getValoreCorrente(temp, data, colonna.getDb_name())));
				}
			}
		}
	}
}
