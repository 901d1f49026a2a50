package it.seldelor.zk.composite_components;

import org.zkoss.zul.Checkbox;

/**
 * Estensione della {@link Checkbox} 
 * Tag analogo di <b>isas.property.sql.decode</b> in tutti quei componenti dove era contemplato<br /><br />
 * Estensione di {@link ISeldelorComponent} + funzioni accessorie
 */
public class SeldelorCheckbox extends Checkbox implements ISeldelorComponent {
	private static final long serialVersionUID = 1L;

	private String db_name 	= "";
	/**
	 * This is only stored. setSelectedValue does not read it.
	 */
	private Object unCheckedValue;	

	public String getDb_name() {
		return db_name;
	}

	public void setDb_name(String db_name) {
		this.db_name 		= db_name;
	}

	public Object getUnCheckedValue() {
		return unCheckedValue;
	}

	public void setUnCheckedValue(Object unCheckedValue) {
		this.unCheckedValue = unCheckedValue;
	}

	/**
	 * Imposta selezionato/deselezionato il componente
	 */
	public void setSelectedValue(Object value){
		// The box is checked only when both values are non-null and equals() holds. A value of
		// another type, such as a Character against "S", unchecks it.
		if (value!=null && getValue()!=null && this.getValue().equals(value)){
			this.setChecked(true);
		}
		else{
			this.setChecked(false);
		}
	}

}
