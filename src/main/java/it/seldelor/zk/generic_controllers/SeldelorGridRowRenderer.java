/*
 * Builds the cells of one ZK grid row from its record. render gets the record as a Hashtable
 * through UtilForGridRenderer.getDataSetAttribute and walks the grid's header columns in order.
 * Each SeldelorColumn that is editable and has a type is handed to gestisciColonneEditabili, which
 * passes eventListener to the new component. The first column with an empty db_name gets a Detail
 * built from detailComponentUrl, and every other column gets a Label with the current value.
 * Non-SeldelorColumn headers add nothing.
 */
package it.seldelor.zk.generic_controllers;

import it.seldelor.zk.composite_components.SeldelorColumn;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForGridRenderer;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.sys.ComponentsCtrl;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Detail;
import org.zkoss.zul.Label;
import org.zkoss.zul.Row;
import org.zkoss.zul.RowRenderer;

/**
 * Renders one grid row by walking the grid's columns. Each SeldelorColumn produces an editable
 * component, the row Detail or a Label, in column order.
 */
public class SeldelorGridRowRenderer implements RowRenderer 
{

	protected Log logger = LogFactory.getLog(getClass());

	/**
	 * Handed to every editable component the row creates; stays null with the no-argument
	 * constructor until setEventListener is called.
	 */
	protected EventListener<?extends Event> eventListener = null;
	
	public SeldelorGridRowRenderer(EventListener<Event> evtl)
	{
		this.eventListener = evtl;
	}
	
	public SeldelorGridRowRenderer()
	{
	}
	public EventListener<? extends Event> getEventListener() {
		return eventListener;
	}
	public void setEventListener(EventListener<? extends Event> eventListener) {
		this.eventListener = eventListener;
	}
	
	public void render(Row riga, Object myData, int numeroRiga) throws Exception 
	{
		Columns colonne = riga.getGrid().getColumns();
		Hashtable<String,?> data = UtilForGridRenderer.getDataSetAttribute(riga, myData);
						
		
		// A grid without Columns renders a row with no children.
		if( colonne != null )
		{
			
			boolean column_editable = false;
			String column_type = "";
			String dbName = "";
			String valCorr = "";
			// This datebox is never appended to the row; it is only handed to getValoreCorrente
			// together with the record and db_name.
			SeldelorDatebox temp = new SeldelorDatebox();
			// solo la prima colonna senza db_name diventa il dettaglio della riga
			boolean first = true;
			for (Component header : colonne.getChildren()) 
			{
				if( header instanceof SeldelorColumn )
				{
					// si va a prendere il db_name presente nella classe specializzata
					SeldelorColumn colonna = (SeldelorColumn) header;
					dbName = colonna.getDb_name();
					column_editable = colonna.isColumn_editable();
					column_type = colonna.getColumn_type();
					valCorr = UtilForGridRenderer.getValoreCorrente(temp, data, dbName);
					// An editable column with an empty column_type is not treated as editable and
					// falls through to the Detail or Label branches.
					if (column_editable && !column_type.equals(""))
						gestisciColonneEditabili(riga, data, valCorr, header);
					else if (first && dbName.isEmpty()) {
						Detail det = new Detail();
			            // Forwards the Detail's onOpen event under the name onOpenDetail.
			            ComponentsCtrl.applyForward(det,"onOpen=onOpenDetail");
			            // Creates the zul page at detailComponentUrl under the Detail, with the
			            // row record as its arguments, then binds the same record into it. The URL
			            // defaults to "", so it must be set before rendering a grid that has a
			            // column without db_name.
			            Component comp = Executions.createComponents( getDetailComponentUrl(), det, data);
			            UtilForBinding.bindDataToComponent(logger,  data, comp);
						riga.appendChild( det );
						first = false;
					}
					else
					{
						Label lc = new Label(valCorr);
						riga.appendChild(lc);
					}
				}
			}							
		}
	}


	private String detailComponentUrl = "";

    public String getDetailComponentUrl() {
		return detailComponentUrl;
	}

	public void setDetailComponentUrl(String detailComponentUrl) {
		this.detailComponentUrl = detailComponentUrl;
	}

	/**
	 * Protected hook, so a subclass can change how editable cells are built; the false argument is
	 * passed unchanged to appendEditableComponent.
	 */
	protected void gestisciColonneEditabili(AbstractComponent item,  Hashtable<String, ?> data, String valCorr, Object header)
	{
		UtilForGridRenderer.appendEditableComponent(  item , false , data,  header,  valCorr, eventListener );
	
	}


}
