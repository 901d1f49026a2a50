package it.seldelor.zk.composite_components;

import it.seldelor.zk.util.UtilForComponents;

import org.zkoss.zul.Decimalbox;

/**Estensione del {@link Decimalbox}, Tag analogo di <b>isas.property.sql.numeric</b><br>
 * Implementa {@link ISeldelorComponent} e {@link ISeldelorComponentKey}
 */
public class SeldelorDecimalbox extends Decimalbox implements ISeldelorComponent, ISeldelorComponentKey {
	private static final long serialVersionUID	= 1L;
	private String db_name						= "";

	private boolean isDbKey						= false;
	private boolean required					= false;
	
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
		// Marking the box as a key also makes it required.
		if (isDbKey) setRequired(true);
	}
	
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required	= required;
		// The style is added only when the box is neither readonly nor disabled, as in setReadonly.
		if (required && !isReadonly() && !isDisabled()) UtilForComponents.addStyleForRequired(this);
		else UtilForComponents.removeStyleForRequired(this);
	}
	
	public void setReadonly(boolean readonly) {
		// For a required box, the style is removed when readonly or disabled and added otherwise.
		if (isRequired()){
			if (readonly || isDisabled()){
				UtilForComponents.removeStyleForRequired(this);
			}	
			else{
				UtilForComponents.addStyleForRequired(this);
			}	
		}	
		super.setReadonly(readonly);
	}
}
