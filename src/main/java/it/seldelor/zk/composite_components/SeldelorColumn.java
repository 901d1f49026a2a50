package it.seldelor.zk.composite_components;

import org.zkoss.zul.Column;

/**
 * Estensione del {@link Column} che rappresenta una colonna di un {@link SeldelorArrayGrid}<br>
 * Ogni Colonna e' caratterizzata da un tipo (COLUMN_TYPE_BUTTON, COLUMN_TYPE_COMBO, COLUMN_TYPE_SPIN) che ne
 * identifica il contenuto.<br>
 * L'argomento trueValue serve per i checkbox: definisce come viene salvato il valore del checkbox nel database.
 */
public class SeldelorColumn extends Column implements ISeldelorComponent {

	private static final long serialVersionUID = -3323087362201942374L;
	
	/**
	 * column_type is compared against these strings. Its default of "" matches none of them.
	 */
	public static final String COLUMN_TYPE_INT		= "integer";
	public static final String COLUMN_TYPE_BOOL		= "boolean";	
	public static final String COLUMN_TYPE_DATE		= "date";
	public static final String COLUMN_TYPE_BUTTON	= "button";
	public static final String COLUMN_TYPE_COMBO	= "combo";	
	public static final String COLUMN_TYPE_SPIN		= "spin";	
	public static final String COLUMN_TYPE_TEXT		= "text";
	public static final String COLUMN_TYPE_DOUBLE	= "double";
	
	private String db_name					= "";
	private String order_by					= ""; //sintassi per ORDER UPPER(AMBFAR.COD_OSPEDALIERO)
	/**
	 * Defaults to false, not editable.
	 */
	private boolean column_editable			= false; //per indicare se e' un campo editabile
	private String column_type 				= ""; //identifica il tipo della colonna
	
	private String trueValue				= "S"; //qual'e' il valore da salvare nel database qualora il valore sia true	
	/**
	 * inPlace and column_editable are independent. This class does not link them.
	 */
	private boolean inPlace					= false; //se devo essere editabile devo executare nella componente tutte le funzioni di validazione
	
	
	public SeldelorColumn() {
		super();
	}
	
		
	/**
	 * The setters store values as given and validate neither the type strings nor trueValue.
	 */
	public String getDb_name() {
		return db_name;
	}
	
	public void setDb_name(String db_name) {
		this.db_name = db_name;
	}
	
	public String getOrder_by() {
		return order_by;
	}
	
	public void setOrder_by(String order_by) {
		this.order_by = order_by;
	}
	
	
	public boolean isColumn_editable() {
		return column_editable;
	}
	
	public void setColumn_editable(boolean column_editable) {
		this.column_editable = column_editable;
	}
	
	
	public String getColumn_type() {
		return column_type;
	}
	
	public void setColumn_type(String column_type) {
		this.column_type = column_type;
	}
	
	
	public String getTrueValue() {
		return trueValue;
	}
	
	public void setTrueValue(String trueValue) {
		this.trueValue = trueValue;
	}
	
	
	public boolean isInPlace() {
		return inPlace;
	}
	
	public void setInPlace(boolean inPlace) {
		this.inPlace = inPlace;
	}

}
