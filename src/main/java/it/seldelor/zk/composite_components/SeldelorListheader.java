/*
 * A Listheader that carries the column settings a listbox reads: the db_name field, a sort
 * expression, whether the column is editable and its type, the value that counts as true, an
 * in-place flag, and the CSS class and style for cell content. Every setting is a plain field with
 * a getter and a setter and no checks.
 */
package it.seldelor.zk.composite_components;

import org.zkoss.zul.Listheader;

public class SeldelorListheader extends Listheader implements ISeldelorComponent {

	/**
	 * Named values for column_type; setColumn_type takes any string and does not check it against
	 * these constants.
	 */
	public static final String COLUMN_TYPE_INT = "integer";
	public static final String COLUMN_TYPE_BOOL = "boolean";
	public static final String COLUMN_TYPE_DATE = "date";
	public static final String COLUMN_TYPE_BUTTON = "button";
	public static final String COLUMN_TYPE_COMBO = "combo";
	public static final String COLUMN_TYPE_SPIN = "spin";
	public static final String COLUMN_TYPE_TEXT = "text";
	public static final String COLUMN_TYPE_DOUBLE = "double";
	private static final long serialVersionUID = 1L;
	/**
	 * SeldelorListModel sorts on this field when a ListitemComparator is used on this header.
	 */
	private String db_name = "";
	/**
	 * Stored only; SeldelorListModel's sort uses db_name, not this value.
	 */
	private String order_by = "";
	private boolean column_editable = false;
	private String column_type = "";
	/**
	 * The default is "S"; change it per column through setTrueValue.
	 */
	private String trueValue = "S";
	private boolean inPlace = false;
	/**
	 * Both content settings default to the empty string rather than null.
	 */
	private String contentSclass="";
	private String contentStyle="";

	@Override
	public String getDb_name() {
		return db_name;
	}

	@Override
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

	public void setInPlace(boolean in_place) {
		this.inPlace = in_place;
	}

	public String getContentSclass() {
		return contentSclass;
	}

	public void setContentSclass(String contentSclass) {
		this.contentSclass = contentSclass;
	}

	public String getContentStyle() {
		return contentStyle;
	}

	public void setContentStyle(String contentStyle) {
		this.contentStyle = contentStyle;
	}

}
