/*
 * A Datebox, with a db_name and a required flag, whose display format comes from the "format.date"
 * label. getValueForIsas turns the chosen date into a string for ISAS records. Making it readonly
 * also hides the picker button.
 */
package it.seldelor.zk.composite_components;

import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;

import java.util.Date;

import org.zkoss.util.resource.Labels;
import org.zkoss.zul.Datebox;

public class SeldelorTimebox extends Datebox implements ISeldelorComponent {

	private static final long serialVersionUID = 1L;
	private String db_name = "";
	private boolean required = false;
	
	public SeldelorTimebox() {
		// The format is read from the label resources each time an instance is built, so changing
		// that label changes every new box.
		setFormat(Labels.getLabel("format.date"));
	}

	@Override
	public String getDb_name() {
		return db_name;
	}

	@Override
	public void setDb_name(String db_name) {
		this.db_name = db_name;
	}
	
	/**
	 * Sets the current date and time of the server as the value.
	 */
	public void setToDay() {
		setValue(new Date());
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
		// The style is shown only while the box is required, editable and enabled.
		if (required && !isReadonly() && !isDisabled()) {
			UtilForComponents.addStyleForRequired(this);
		} else {
			UtilForComponents.removeStyleForRequired(this);
		}				
	}
	
	/**
	 * Returns "" when empty; otherwise the value as formatted by UtilForBinding.getValueTimeForIsas.
	 */
	public String getValueForIsas() {
		if (getValue()!=null) 
			return UtilForBinding.getValueTimeForIsas(getValue());
		else
			return "";
	}
	
	@Override
	public void setReadonly(boolean readonly) {
		if (isRequired()) {
			if (readonly || isDisabled()) {
				UtilForComponents.removeStyleForRequired(this);
			} else
				UtilForComponents.addStyleForRequired(this);
		}
		super.setReadonly(readonly);
		// The picker button follows the readonly flag: it is hidden when readonly and shown again
		// when editable.
		setButtonVisible(!readonly);
	}

}
