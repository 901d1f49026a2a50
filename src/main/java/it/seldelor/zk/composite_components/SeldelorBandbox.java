/*
 * Bandbox bound to a database column by name, with key and required flags. Marking it as a key
 * forces required. The required style is added or removed through UtilForComponents whenever
 * required or disabled changes. reset clears the text only when asked.
 */
package it.seldelor.zk.composite_components;

import it.seldelor.zk.util.UtilForComponents;

import org.zkoss.zul.Bandbox;

/**
 * Estensione del {@link Bandbox}, finestra popup con menu a tendina
 */
public class SeldelorBandbox extends Bandbox implements ISeldelorComponent, ISeldelorComponentKey {

	private static final long serialVersionUID	= 1L;

	private String db_name	= "";

	private boolean isDbKey		= false;
	private boolean required	= false;

	public SeldelorBandbox() {
		super();
	}

	public SeldelorBandbox(String string) {
		super(string);
	}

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
		// Passing false leaves required unchanged.
		if (isDbKey) setRequired(true);
	}

	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required	= required;
		// The style is kept unless the box is both readonly and disabled; for example, readonly
		// but enabled still gets it.
		if (required && (!isReadonly() || !isDisabled())) UtilForComponents.addStyleForRequired(this);
		else UtilForComponents.removeStyleForRequired(this);
	}

	@Override
	public void setReadonly(boolean readonly) {
		super.setReadonly(readonly);
	}

	@Override
	public void setDisabled(boolean disabled) {
		// The style follows the new disabled argument, so it is set before super.setDisabled
		// changes the state.
		if (isRequired() && !disabled) UtilForComponents.addStyleForRequired(this);
		else UtilForComponents.removeStyleForRequired(this);
		super.setDisabled(disabled);
	}

	public void reset(boolean doReset) {
		if (doReset) {
			super.setText("");
		}
	}

}
