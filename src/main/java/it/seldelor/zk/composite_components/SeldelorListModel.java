/*
 * Holds ISASRecord or Hashtable rows as a ZK list model for a listbox. It turns ZK sort
 * comparators into a field name for the shared SeldelorComparator. columnsContains finds rows by
 * matching key/value pairs, and getFromRow and setValueAt read or write single keys. Unlike the
 * grid model, setValueAt writes to an ISASRecord through its DB record's map.
 */
package it.seldelor.zk.composite_components;

import it.seldelor.zk.util.SeldelorComparator;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Collection;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.FieldComparator;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ListitemComparator;

/**
 * List model used by SeldelorListbox. Elements are expected to be ISASRecord or Hashtable.
 */
public class SeldelorListModel<T> extends ListModelList<T> implements ListModel<T> {

	private static final long serialVersionUID = 1540708994480316456L;
	/**
	 * A single comparator shared by every sort; each call overwrites its field and direction.
	 */
	public SeldelorComparator<T> comp = new SeldelorComparator<T>();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public SeldelorListModel(Collection<?> vector) {
		super((Collection) vector);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public SeldelorListModel(Collection<?> vector, boolean multiple) {
		super((Collection) vector);
		setMultiple(multiple);
	}

	public SeldelorListModel() {
	}

	public SeldelorListModel(boolean multiple) {
		setMultiple(multiple);
	}

	@Override
	public void sort(Comparator<T> cmpr, boolean ascending) {

		
		
		getSortDirection(cmpr);
		getSortDirection(comp);
		

		// For a FieldComparator, the comparator's raw order-by string names the map key to sort
		// on.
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
	 * Trims only values whose class is exactly String; any other value is returned as is.
	 */
	private Object togliSpazi(Object tmp) {
		if (tmp.getClass().getName().compareTo("java.lang.String") == 0) {
			String str = (String) tmp;
			return str.trim();
		}
		return tmp;
	}

	/**
	 * Returns null for an absent key and throws WrongValueException when the row is neither an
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
	 * Reads from the map stored in the Listitem's "ht_from_grid" attribute, not from the model; an
	 * item without that attribute causes a NullPointerException.
	 */
	public Object getFromRow(Listitem row, String chiave) {
		Hashtable<String, Object> h = (Hashtable<String, Object>) row.getAttribute("ht_from_grid");
		if (h.containsKey(chiave))
			return h.get(chiave);
		else
			return null;

	}
	
	public Object setValueAt(Object o, int row, String chiave) {
		Object elem = getElementAt(row);
		Hashtable<String, Object> h = null;
		if (elem instanceof ISASRecord) {
			// For an ISASRecord the value goes into the map of getDBRecord(), not into
			// getHashtable() as in SeldelorGridModel.setValueAt.
			h = ((ISASRecord) elem).getDBRecord().getHashtable();
		} else if (elem instanceof Hashtable)
			h = (Hashtable) elem;
		else
			throw new WrongValueException("La riga non è ne un hashtable ne un ISASRecord");
		// Returns the key's previous value, or null; a null key or value throws, as Hashtable
		// requires.
		return h.put(chiave, o);
	}
	
}
