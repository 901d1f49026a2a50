/*
 * A Radiogroup that carries a db_name, a key flag, a required flag and its own disabled flag.
 * Values are read and selected through each Radio's value. Disabling is passed on to each Radio it
 * holds at the time of the call. The "required" style is shown only while the group is required
 * and enabled.
 */
package it.seldelor.zk.composite_components;

import it.seldelor.zk.util.UtilForComponents;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;

public class SeldelorRadiogroup extends Radiogroup implements ISeldelorComponent, ISeldelorComponentKey {

	private static final long serialVersionUID = 1L;
	private String db_name = "";
	private boolean isDbKey = false;
	private boolean required = false;
	/**
	 * The group's own disabled state; isDisabled returns this field and setDisabled both updates
	 * it and pushes it to the radios.
	 */
	private boolean disabled = false;

	@Override
	public String getDb_name() {
		return db_name;
	}

	@Override
	public void setDb_name(String db_name) {
		this.db_name = db_name;
	}

	@Override
	public boolean isDbKey() {
		return isDbKey;
	}

	@Override
	public void setIsDbKey(boolean isDbKey) {
		// Unlike the input components, setting the key flag here does not make the group required.
		this.isDbKey = isDbKey;
	}

	public String getSelectedValue() {
		if (getSelectedItem() != null) {
			// Casts the selected radio's value to String, so a non-String value throws
			// ClassCastException.
			return (String) getSelectedItem().getValue();// get value of selected item
		} else {
			return "";// if selected item is null return empty string
		}

	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
		// Only the disabled flag is checked here; a later setDisabled call does not change the
		// style.
		if (required && !isDisabled()) {
			UtilForComponents.addStyleForRequired(this);
		} else {
			UtilForComponents.removeStyleForRequired(this);
		}
	}

	/**
	 * A value that matches no radio leaves the selection as it was. A WrongValueException is
	 * swallowed silently, while any other exception is shown as an error message box.
	 */
	public void setSelectedValue(Object value) {
		try {
			Radio itemToSelect = getItemByValue(value);
			if (itemToSelect == null)
				return;
			setSelectedItem(itemToSelect);
		} catch (Exception e) {
			if (!(e instanceof WrongValueException)) {
				Messagebox.show("Errore in SeldelorRadiogroup.setSelectedValue(" + value + ") per il Radiogroup " + getId(), Labels.getLabel("messagebox.attention"), Messagebox.OK, "z-msgbox z-msgbox-error");
			}
		}
	}

	/**
	 * Returns the first radio whose non-null value equals the argument, so a null argument never
	 * matches.
	 */
	private Radio getItemByValue(Object value) {
		for (Radio item : getItems()) {
			if (item.getValue() != null && item.getValue().equals(value)) {
				return item;
			}
		}
		return null;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		// Only radios present now are changed; radios added afterwards keep their own disabled
		// state.
		for (Radio item : getItems()) {
			item.setDisabled(disabled);
		}
		this.disabled = disabled;
	}
}
