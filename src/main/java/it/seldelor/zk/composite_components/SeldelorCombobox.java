package it.seldelor.zk.composite_components;

import it.seldelor.zk.util.UtilForComponents;

import java.util.Iterator;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;

/**
 * Estensione della {@link Combobox} 
 * Tag analogo di <b>isas.property.sql.decode</b> permette di separare il nome della colonna del database dal valore visualizzato:
 * <br>Utilizzare questo tag qualora la colonna della tabella sia agganciata a una select per avere la corrispondente decodifica.
 * Impostare A {@link SeldelorCombobox#setDb_name(String)} solamente il nome della colonna del database mentre al value impostare la
 * dbstatement che torna due colonne: cod e descrizione (in questo ordinamento).
 * Estende {@link ISeldelorComponent} e {@link ISeldelorComponentKey}
 */
public class SeldelorCombobox extends Combobox implements ISeldelorComponent, ISeldelorComponentKey{

	private static final long serialVersionUID	= 1L;

	private String db_name = "";

	private boolean isDbKey		= false;
	private boolean required	= false;

	/**
	 * When true, setSelectedValue writes free text instead of matching items, and setDisabled
	 * leaves the button alone.
	 */
	private boolean isSeldelorSearch = false;
	
	public String getDb_name() {
		return db_name;
	}
	public void setDb_name(String pdb_name) {
		db_name	= pdb_name;
	}

	public boolean isDbKey() {
		return isDbKey;
	}
	public void setIsDbKey(boolean isDbKey) {
		this.isDbKey	= isDbKey;
		if (isDbKey) setRequired(true);
	}

	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required	= required;
		// Only the disabled state decides the required style here. Readonly is ignored.
		if (required && !isDisabled()) UtilForComponents.addStyleForRequired(this);
		else UtilForComponents.removeStyleForRequired(this);
	}
	
	public void setIsSeldelorSearch(boolean value) {
		isSeldelorSearch = value;
	}	
	
	public boolean isSeldelorSearch() {
		return isSeldelorSearch;
	}	

	public String getSelectedValue() {
		// With nothing selected, this falls back to the typed text, then to "". The selected
		// item's value must be non-null.
		if (getSelectedItem()!=null) return getSelectedItem().getValue().toString();
		else {
			if (getValue()!=null) return getValue();
			else return "";
		} 
	}


	public void setSelectedValue(Object value) {
		try {
			if (isSeldelorSearch()){
				if (value!=null) setValue(value.toString());
				else setValue("");
			}
			else {
				// The lookup uses equals(), so an Integer finds no item whose value is a String.
				Comboitem itemToSelect = this.getItemByValue(value);
				if (itemToSelect !=null) setSelectedItem(itemToSelect);
				else {
					if (value==null || value.equals("")) setValue("");
					else {
						// A non-empty value matching no item selects the first item. The value is
						// kept as text only when the list is empty.
						if (getItems().size()>0) setSelectedIndex(0);
						else setValue(value.toString());
					}	
				}
			}	
		} catch (Exception e) {
			// A WrongValueException is dropped silently. Other failures show a message naming the
			// value and db_name.
			if ( !(e instanceof WrongValueException) ){
				setErrorMessage(Labels.getLabel("form.binding.error.decoding.combobox",new String[] {value+"", this.getDb_name()}));
			}	
		}
	}

	public void clear() {
		// Removes every item and the text. Language calls this before reloading.
		this.getChildren().clear();
		this.setRawValue("");
	}

	public void reset(boolean doReset) {
		if (doReset) {
			setRawValue("");
		}
	}	
	
	public Comboitem getItemByValue(Object value) {
		Iterator it = this.getItems().iterator();
		while (it.hasNext()) {
			Comboitem item = (Comboitem)it.next();
			// Every item needs a non-null value, or this throws a NullPointerException.
			if (item.getValue().equals(value)) return item;
		}
		return null;
	}

	@Override
	public void setReadonly(boolean readonly) {
		super.setReadonly(readonly);
	}

	@Override
	public void setDisabled(boolean disabled) {
		if (isRequired() && !disabled) UtilForComponents.addStyleForRequired(this);
		else UtilForComponents.removeStyleForRequired(this);
		super.setDisabled(disabled);
		// In search mode the dropdown button keeps its current visibility.
		if (!isSeldelorSearch()) {
			super.setButtonVisible(!disabled);
		}	
	}
	
	@Override
	public void setButtonVisible(boolean visible) {
		super.setButtonVisible(visible);
	}
}
