/*
 * A Spinner that records a db_name, a key flag and a required flag. The "required" style is shown
 * only while the spinner is required, editable and enabled, and marking it as a key also makes it
 * required.
 */
package it.seldelor.zk.composite_components;

import it.seldelor.zk.util.UtilForComponents;

import org.zkoss.zul.Spinner;

public class SeldelorSpinner extends Spinner implements ISeldelorComponent, ISeldelorComponentKey {

	private static final long serialVersionUID = 1L;
	private String db_name = "";
	private boolean isDbKey = false;
	private boolean required = false;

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
		this.isDbKey = isDbKey;
		// Clearing the key flag leaves required set; it must be turned off with
		// setRequired(false).
		if (isDbKey)
			setRequired(true);
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
		if (required && !isReadonly() && !isDisabled()) {
			UtilForComponents.addStyleForRequired(this);
		} else {
			UtilForComponents.removeStyleForRequired(this);
		}
	}
	
	@Override
	public void setReadonly(boolean readonly) {
		if (isRequired()) {
			// Decided from the new readonly value before it is applied, so the style matches the
			// state being entered.
			if (readonly || isDisabled()) {
				UtilForComponents.removeStyleForRequired(this);
			} else
				UtilForComponents.addStyleForRequired(this);
		}
		super.setReadonly(readonly);
	}

}
