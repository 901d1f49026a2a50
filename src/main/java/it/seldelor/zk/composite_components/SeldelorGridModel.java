/*
 * Keeps a list of records (each an ISASRecord or a Hashtable) as a ZK list model and also draws
 * them as grid rows. Sorting turns a ZK FieldComparator or ListitemComparator into a field name
 * and sorts with the shared SeldelorComparator held in comp. Lookups and updates reach a row's
 * key/value map: columnsContains searches every row, getFromRow reads one key and setValueAt
 * writes one. render builds a row from the row's data set, walking the grid's SeldelorColumn
 * headers in order. Editable columns are handed to UtilForGridRenderer along with the model's
 * event listener.
 */
package it.seldelor.zk.composite_components;

import it.seldelor.zk.util.SeldelorComparator;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForGridRenderer;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Collection;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Detail;
import org.zkoss.zul.FieldComparator;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ListitemComparator;
import org.zkoss.zul.Row;
import org.zkoss.zul.RowRenderer;

public class SeldelorGridModel<T> extends ListModelList<T> implements RowRenderer<T> {

	private static final long serialVersionUID = 1540708994480316456L;
	protected Log logger = LogFactory.getLog(getClass());
	/**
	 * One comparator is reused by every sort call; each call overwrites its search field and
	 * direction, so the last sort's settings remain on it.
	 */
	public SeldelorComparator<T> comp = new SeldelorComparator<T>();
	/**
	 * Passed to every editable cell component built by render; it stays null unless given to the
	 * constructor or the setter.
	 */
	protected EventListener< ? extends Event> eventListener = null;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public SeldelorGridModel(Collection<?> vector) {
		super((Collection) vector);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public SeldelorGridModel(Collection<?> vector, boolean multiple) {
		super((Collection) vector);
		setMultiple(multiple);
	}

	public SeldelorGridModel() {
	}

	public SeldelorGridModel(boolean multiple) {
		setMultiple(multiple);
	}

	public SeldelorGridModel(EventListener<Event> evtl) {
		this.eventListener = evtl;
	}

	public EventListener< ? extends Event> getEventListener() {
		return eventListener;
	}

	public void setEventListener(EventListener< ? extends Event> eventListener) {
		this.eventListener = eventListener;
	}

	@Override
	public void sort(Comparator<T> cmpr, boolean ascending) {

		
		
		getSortDirection(cmpr);
		getSortDirection(comp);
		

		// For a FieldComparator, the raw order-by string of the clicked column becomes the field
		// comp sorts on, so rows are compared by that map key.
		if (cmpr != null && cmpr instanceof FieldComparator) {
			comp.setSearchField(((FieldComparator) cmpr).getRawOrderBy());
			comp.setAscendingOrder(ascending);
			getSortDirection(comp);
			super.sort(comp, ascending);
		} else if (cmpr != null && cmpr instanceof ListitemComparator) {
			// The header must be a SeldelorListheader or this cast throws ClassCastException.
			comp.setSearchField(((SeldelorListheader)(((ListitemComparator) cmpr).getListheader())).getDb_name());
			comp.setAscendingOrder(ascending);
			getSortDirection(comp);
			super.sort(comp, ascending);
		} else {
			comp.setAscendingOrder(ascending);
			super.sort(cmpr, ascending);
		}

	}

	/** 
	 * Ritorna -1 se il record non e' stato trovato oppure l'indice se e' stato trovato
	 */
	public int columnsContains(Hashtable searchParams) {
		boolean trovato = false;
		Iterator<T> i1 = _list.iterator();
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		Object elem = null;
		while (!trovato && i1.hasNext()) {
			elem = i1.next();
			// controllo che ogni key passata sia contenuto nella tabella
			if (elem instanceof ISASRecord)
				h = ((ISASRecord) elem).getHashtable();
			else if (elem instanceof Hashtable)
				h = (Hashtable) elem;
			
			trovato = true;
			Iterator i = searchParams.keySet().iterator();
			while (i.hasNext()) {
				String chiave = (String) i.next();
				Object valore = searchParams.get(chiave);
				if (h.containsKey(chiave) && togliSpazi(h.get(chiave)).equals(valore))
					continue;
				else {
					trovato = false;
					break;
				}
			}
		}
		if (trovato)
			return _list.indexOf(elem);
		return -1;
	}

	/**
	 * Trims only values whose class is exactly java.lang.String and returns any other value
	 * unchanged.
	 */
	private Object togliSpazi(Object tmp) {
		if (tmp.getClass().getName().compareTo("java.lang.String") == 0) {
			String str = (String) tmp;
			return str.trim();
		}
		return tmp;
	}

	/**
	 * Returns null when the key is absent. Throws WrongValueException for rows that are neither an
	 * ISASRecord nor a Hashtable.
	 */
	public Object getFromRow(int row, String chiave) {
		Object elem = getElementAt(row);
		Hashtable<String, Object> h = null;

		if (elem instanceof ISASRecord)
			h = ((ISASRecord) elem).getHashtable();
		else if (elem instanceof Hashtable)
			h = (Hashtable) elem;
		else
			throw new WrongValueException("La riga non è ne un hashtable ne un ISASRecord");
		if (h.containsKey(chiave))
			return h.get(chiave);
		else
			return null;

	}

	/**
	 * Reads the map stored on the Listitem under the "ht_from_grid" attribute rather than from the
	 * model element. If that attribute is unset, the containsKey call throws NullPointerException.
	 */
	public Object getFromRow(Listitem row, String chiave) {
		Hashtable<String, Object> h = (Hashtable<String, Object>) row.getAttribute("ht_from_grid");
		if (h.containsKey(chiave))
			return h.get(chiave);
		else
			return null;

	}
	
	/**
	 * Puts the value into the map obtained from the row and returns the key's previous value, or
	 * null. Like a Hashtable, it throws NullPointerException for a null key or value.
	 */
	public Object setValueAt(Object o, int row, String chiave) {
		Object elem = getElementAt(row);
		Hashtable<String, Object> h = null;
		if (elem instanceof ISASRecord) {
			h = ((ISASRecord) elem).getHashtable();
		} else if (elem instanceof Hashtable)
			h = (Hashtable) elem;
		else
			throw new WrongValueException("La riga non è ne un hashtable ne un ISASRecord");
		return h.put(chiave, o);
	}
	

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void render(Row riga, T myData, int numeroRiga) throws Exception {
		// Costruisco la riga;
		Columns colonne = riga.getGrid().getColumns();
		// Adds one cell per SeldelorColumn, in header order; other header types add nothing.
		Hashtable<String, ?> data = UtilForGridRenderer.getDataSetAttribute(riga, myData);
		// A grid without Columns gets a row with no cells.
		if (colonne != null) {
			boolean column_editable = false;
			String column_type = "";
			String db_name = "";
			String valCorr = "";
			SeldelorDatebox temp = new SeldelorDatebox(); // Serve per utilizzare
														// la funzione format
														// della libreria zk
			boolean first = true;
			for (Component header : colonne.getChildren()) {
				if (header instanceof SeldelorColumn) {
					SeldelorColumn colonna = (SeldelorColumn) header;
					db_name = colonna.getDb_name();
					column_editable = colonna.isColumn_editable();
					column_type = colonna.getColumn_type();
					// prelevo il valore corrente
					valCorr = UtilForGridRenderer.getValoreCorrente(temp, data, db_name);
					// A column counts as editable only when the flag is set and the type is
					// non-empty; otherwise it is shown as read-only text.
					if (column_editable && !column_type.equals("")) {
						gestisciColonneEditabili(riga, data, valCorr, header);
					} else {
						if (first && db_name.isEmpty()) {
							// il dettaglio viene aggiunto solo alla prima colonna senza db_name
							Detail det = new Detail();
							// Builds the page under the new Detail, with the row's data passed as
							// arguments, then binds that same data into the created component
							// before the Detail is added to the row.
							Component comp = Executions.createComponents("/web/ui/sinssnt/consegneLista.zul", det, data);
							UtilForBinding.bindDataToComponent(logger, data, comp);
							riga.appendChild(det);
							first = false;
							
						}else {
							Label lc = new Label(valCorr);
							riga.appendChild(lc);
						}
					}
				}

			}

		}
	}

	protected void gestisciColonneEditabili(AbstractComponent item, Hashtable<String, ?> data, String valCorr, Object header) {
		//decido quale tipo di editable fare a seconda del tipo di colonna
		UtilForGridRenderer.appendEditableComponent(item, false, data, header, valCorr, eventListener);
	}


}
