/*
 * Builds the contents of ZK listbox and grid rows. getDataSetAttribute pulls a row's Hashtable out
 * of an ISASRecord or a raw Hashtable and stores both on the item. getValoreCorrente formats one
 * field as read-only text. The appendEditableComponent overloads turn a column descriptor's type
 * into a matching input that carries the db name. The appendBtn methods add per-row delete or edit
 * buttons; a click selects the row and sends a named event to the owning Window. The appendHead
 * methods add the matching empty 30px header column and flag the listhead, so header columns and
 * row cells have to be added in step.
 */
package it.seldelor.zk.util;

import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorColumn;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUDCtrl;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;
import it.seldelor.zk.generic_controllers.SeldelorGridFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorGridStateCtrl;
import it.pisa.seldelor.isas2.ISASRecord;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Window;

public class UtilForGridRenderer {
	/**
	 * Attribute keys under which getDataSetAttribute stores, on the rendered item, the source
	 * record and its Hashtable.
	 */
	public static final String DBR_FROM_GRID="dbr_from_grid";
	public static final String HT_FROM_GRID="ht_from_grid";
    protected static Log logger = LogFactory.getLog(UtilForGridRenderer.class.getName() );
    
	/**
	 * Returns null and sets no attributes for any other type, null included. For a Hashtable the
	 * record key is set to null, so a record stored on the same item by an earlier call is
	 * overwritten rather than left behind.
	 */
	public static Hashtable<String, ?> getDataSetAttribute(AbstractComponent item, Object myData) {
		// richiedo l'oggetto corrente:
		Hashtable<String, ?> data = null;
		if (myData instanceof ISASRecord) {
			data = ((ISASRecord)myData).getHashtable();
			item.setAttribute(DBR_FROM_GRID, myData);
			item.setAttribute(HT_FROM_GRID, data);
		} else if (myData instanceof Hashtable<?,?>) {
			// Unchecked cast: the keys are assumed to be Strings.
			data = (Hashtable<String, ?>) myData;
			item.setAttribute(DBR_FROM_GRID, null);
			item.setAttribute(HT_FROM_GRID, myData);
		}
		return data;
	}

	/**
	 * Checks the type of data.get(dbName) in order. Null gives "". Dates are formatted through
	 * temp, so that datebox's format applies and its value is replaced as a side effect. Integer
	 * uses toString; Double and BigDecimal use the pattern "#,##0.00"; anything else uses
	 * toString. data must not be null.
	 */
	public static String getValoreCorrente(SeldelorDatebox temp, Hashtable<String, ?> data, String dbName) {
		String valCorr="";
    	if (data.get(dbName) == null)
			valCorr = "";
		else if (data.get(dbName) instanceof java.sql.Date){
				temp.setValue((java.sql.Date)data.get(dbName)); 
				valCorr = temp.getText(); 
		}
		else if (data.get(dbName) instanceof java.util.Date){ 
				temp.setValue((java.util.Date)data.get(dbName)); 
				valCorr = temp.getText(); 
		}		
    	else if (data.get(dbName) instanceof Integer)
    		valCorr = (((Integer)data.get(dbName)).toString());
    	else if (data.get(dbName) instanceof Double) {
    		// DecimalFormat uses the default locale's symbols: 1234.5 becomes "1,234.50" under an
    		// English locale and "1.234,50" under an Italian one.
    		valCorr = new DecimalFormat("#,##0.00").format((Double)data.get(dbName));
    	} else if (data.get(dbName) instanceof BigDecimal) {
    		// The BigDecimal passes through doubleValue first, so digits beyond double precision
    		// are lost before rounding to two decimals.
    		valCorr = new DecimalFormat("#,##0.00").format(((BigDecimal)data.get(dbName)).doubleValue());
    	} else {
    		valCorr = data.get(dbName).toString();
    	}
		return valCorr;
	}

	/**
	 * Takes the disabled flag from the row itself.
	 */
	public static void appendEditableComponent(Listitem item, Hashtable<String, ?> data,
			SeldelorListheader header, String valCorr, EventListener<? extends Event> eventListener) {
		appendEditableComponent(item,item.isDisabled(), data, header, valCorr, eventListener);
	}
	
	/**
	 * Picks the editor from the header's column_type (date, boolean, integer, text, spin, button,
	 * double), loads data.get(dbName) into it, copies inplace, maxlength and disabled, wraps it in
	 * a Listcell and appends that cell to item. Any other type falls back to a plain label cell
	 * showing valCorr. A null header throws before the try, while a null column_type is caught
	 * below.
	 */
	public static void appendEditableComponent(AbstractComponent item, boolean disabled, Hashtable<String, ?> data,
			SeldelorListheader header, String valCorr, EventListener<? extends Event> eventListener) {
		String column_type = header.getColumn_type();
		String dbName = header.getDb_name();
    	Listcell cell = new Listcell();
    	// The header's content sclass and style are applied only when the target is a Listitem;
    	// for other containers the cell keeps its defaults.
    	if (item instanceof Listitem) {
			String sclass = header.getContentSclass();
			cell.setSclass(sclass);
			String style = header.getContentStyle();
			cell.setStyle(style);
    	}
    	// Read once for the null checks and the error log; most branches read data.get(dbName)
    	// again.
    	Object valore = data.get(dbName);
    	try {
	    	if (column_type.equals("date")) {
	    		SeldelorDatebox corr=new SeldelorDatebox(); 
	    		// Any java.util.Date (java.sql.Date, Timestamp) is loaded; any other type leaves the box empty.
	    		if (data.get(dbName) instanceof java.util.Date){ 
	   				corr.setValue((java.util.Date)data.get(dbName)); 
	    		}
	    		corr.setDb_name(dbName);
	    		corr.setInplace(header.isInPlace());
	        	corr.setMaxlength(header.getMaxlength());
	    		corr.setDisabled(disabled);
	    		cell.appendChild(corr);
	    		item.appendChild(cell);
	    	} else if (column_type.equals("boolean")) {
			   	SeldelorCheckbox corr=new SeldelorCheckbox();
			   	// The caller's listener receives the checkbox's onCheck events.
			   	if (eventListener != null)
			   		corr.addEventListener("onCheck", eventListener);
			   	// The box carries the true value: "true" for a Boolean, otherwise trueValue, which
			   	// is "S" unless the header gives a non-empty one. A String is checked when it
			   	// equals trueValue; null is unchecked. Other types set neither.
			   	if (data.get(dbName) instanceof Boolean) {
			    	boolean value = ((Boolean)data.get(dbName)).booleanValue();
					corr.setChecked(value);
					corr.setValue("true");
			   	} else if (data.get(dbName) instanceof String) {
			    	String value = (String)data.get(dbName);
			    	String trueValue = "S";
			    	if (header instanceof SeldelorListheader && header.getTrueValue() != null && !(header.getTrueValue().isEmpty()))
			    		trueValue = header.getTrueValue();
					corr.setChecked(value.equals(trueValue));
					corr.setValue(trueValue);
			   	} else if (data.get(dbName) == null) {
					corr.setChecked(false);
					String trueValue = "S";
			    	if (header instanceof SeldelorListheader && header.getTrueValue() != null && !(header.getTrueValue().isEmpty()))
			    		trueValue = header.getTrueValue();
					corr.setValue(trueValue);
				}
		   		// Disabled and the db name are set for every value type, including types that set
		   		// neither checked nor value.
		   		corr.setDisabled(disabled);
			   	corr.setDb_name(dbName);
			   	cell.appendChild(corr);
	    		item.appendChild(cell);
	    	} else if (column_type.equals("integer")) {
	    		SeldelorIntbox comp = new SeldelorIntbox();
	    		// A non-null value that is not an Integer is cast to String. Any other type throws
	    		// ClassCastException, and a non-numeric string throws NumberFormatException. Both
	    		// are caught and logged below, and the cell is then never appended.
	    		if (valore != null) {
		    		if (data.get(dbName) instanceof Integer){
		   				comp.setValue((Integer)data.get(dbName)); 
		    		}else {
		   				comp.setValue(Integer.parseInt(((String)data.get(dbName)))); 
		    		}
	    		}
	    		comp.setDisabled(disabled);
	       		comp.setDb_name(dbName);
	    		comp.setInplace(header.isInPlace());
	        	comp.setMaxlength(header.getMaxlength());
				cell.appendChild(comp);
	    		item.appendChild(cell);
	    	} else if (column_type.equals("text")) {
	    		SeldelorTextbox comp = new SeldelorTextbox();
	    		// A non-String value throws ClassCastException here, which is caught below, so the
	    		// row gets no cell for this column.
	    		comp.setValue((String)data.get(dbName));
	    	    comp.setDb_name(dbName);
	    		comp.setInplace(header.isInPlace());
	        	comp.setMaxlength(header.getMaxlength());
	       		comp.setDisabled(disabled);
				cell.appendChild(comp);
	    		item.appendChild(cell);
	    	} else if (column_type.equals("spin")) {
		    	// Starts at 1 when the value is null or is neither an Integer nor a String; a
		    	// String such as "3" parses to 3.
		    	int value = 1;
		    	Object o = data.get(dbName);
		    	if (o != null) {
			    	if (o instanceof Integer) {
			    		value = ((Integer)o).intValue();
			    	} else if (o instanceof String) {
			    		value = Integer.parseInt((String)o); 
			    	}
		    	}
	    		Spinner comp = new Spinner(value);
	    	    // ZK constraint string; unlike the other editors, the spinner gets no db name.
	    	    comp.setConstraint("no zero, no negative");
	    	    comp.setInplace(header.isInPlace());
	        	comp.setMaxlength(header.getMaxlength());
	       		comp.setDisabled(disabled);
				cell.appendChild(comp);
	    		item.appendChild(cell);
	    	} else if (column_type.equals("button")) {
	    		// Label comes from the header and the listener is attached to onClick; the button
	    		// shows no value from data.
	    		Button btn = new Button(header.getLabel());
	        	if (eventListener != null)
	        		btn.addEventListener(Events.ON_CLICK, eventListener);
	        	btn.setDisabled(disabled);
				cell.appendChild(btn);
	    		item.appendChild(cell);
	    	} else if (column_type.equals("double")) {
	    		SeldelorDecimalbox comp = new SeldelorDecimalbox();
	       		if (valore != null) {
	       			if (valore instanceof BigDecimal) {
	       				comp.setRawValue((BigDecimal)valore);
	       			} else if (valore instanceof Double) {
	       				// Going through Double.toString keeps the short decimal form: 0.1 becomes
	       				// 0.1 instead of the binary expansion that new BigDecimal(0.1) gives.
	       				comp.setRawValue(new BigDecimal(Double.toString(((Double)valore).doubleValue())));
	       			} else if (valore instanceof String && !(((String)valore).isEmpty())) {
	       				// formato italiano: tolgo i separatori delle migliaia e uso il punto decimale
	    		    	if(((String)valore).indexOf(",") > 0 ){
	    		    		valore=((String)valore).replace(".","");
	    		    		valore=((String)valore).replace(",", ".");
	    		    	}
	    		    	BigDecimal park=new BigDecimal((String)valore);
	       	       		comp.setRawValue(park); 
	    	    	}
	       		}
	    		comp.setDb_name(dbName);
	    		comp.setInplace(header.isInPlace());
	        	comp.setMaxlength(header.getMaxlength());
	       		comp.setDisabled(disabled);
				cell.appendChild(comp);
	    		item.appendChild(cell);
	    	} else {
				// Unknown or display-only types show the preformatted text from getValoreCorrente.
				cell.setLabel(valCorr);
				item.appendChild(cell);
	    	}
    	} catch(Exception e) {
    		// The exception is not rethrown: the caller sees no failure, and the row simply lacks
    		// this cell.
    		logger.error("Errore nella creazione del campo editabile: "+dbName+" con valore:"+valore+"!");
    	}
		
	}

	/**
	 * headerCol must be a SeldelorColumn, or the cast throws before the try. Editors are appended
	 * straight to item without a Listcell, and no maxlength is applied.
	 */
	public static void appendEditableComponent(AbstractComponent item, boolean disabled, Hashtable<String, ?> data,
			Object headerCol, String valCorr, EventListener<? extends Event> eventListener) {
		SeldelorColumn header = (SeldelorColumn)headerCol;
		String column_type = header.getColumn_type();
		String dbName = header.getDb_name();
    	Object valore = data.get(dbName);
    	try {
	    	// Same type dispatch and value loading as the Listheader overload.
	    	if (column_type.equals("date")) {
	    		SeldelorDatebox corr=new SeldelorDatebox(); 
	    		if (data.get(dbName) instanceof java.util.Date){ 
	   				corr.setValue((java.util.Date)data.get(dbName)); 
	    		}
	    		corr.setDb_name(dbName);
	    		corr.setInplace(header.isInPlace());
	    		corr.setDisabled(disabled);
	    		item.appendChild(corr);
	    	} else if (column_type.equals("boolean")) {
			   	SeldelorCheckbox corr=new SeldelorCheckbox();
			   	if (eventListener != null)
			   		corr.addEventListener("onCheck", eventListener);
			   	if (data.get(dbName) instanceof Boolean) {
			    	boolean value = ((Boolean)data.get(dbName)).booleanValue();
					corr.setChecked(value);
					corr.setValue("true");
			   	} else if (data.get(dbName) instanceof String) {
			    	String value = (String)data.get(dbName);
			    	String trueValue = "S";
			    	// Same rule as above: the true value is "S" unless the column gives a
			    	// non-empty one.
			    	if (header instanceof SeldelorColumn && header.getTrueValue() != null && !(header.getTrueValue().isEmpty()))
			    		trueValue = header.getTrueValue();
					corr.setChecked(value.equals(trueValue));
					corr.setValue(trueValue);
			   	} else if (data.get(dbName) == null) {
					corr.setChecked(false);
					String trueValue = "S";
			    	if (header instanceof SeldelorColumn && header.getTrueValue() != null && !(header.getTrueValue().isEmpty()))
			    		trueValue = header.getTrueValue();
					corr.setValue(trueValue);
				}
		   		corr.setDisabled(disabled);
			   	corr.setDb_name(dbName);
	    		item.appendChild(corr);
	    	} else if (column_type.equals("integer")) {
	    		SeldelorIntbox comp = new SeldelorIntbox();
	    		if (valore != null) {
		    		if (data.get(dbName) instanceof Integer){
		   				comp.setValue((Integer)data.get(dbName)); 
		    		}else {
		   				comp.setValue(Integer.parseInt(((String)data.get(dbName)))); 
		    		}
	    		}
	    		comp.setDisabled(disabled);
	       		comp.setDb_name(dbName);
	    		comp.setInplace(header.isInPlace());
				item.appendChild(comp);
	    	} else if (column_type.equals("text")) {
	    		SeldelorTextbox comp = new SeldelorTextbox();
	    		comp.setValue((String)data.get(dbName));
	    	    comp.setDb_name(dbName);
	    		comp.setInplace(header.isInPlace());
	       		comp.setDisabled(disabled);
				item.appendChild(comp);
	    	} else if (column_type.equals("spin")) {
		    	int value = 1;
		    	Object o = data.get(dbName);
		    	if (o != null) {
			    	if (o instanceof Integer) {
			    		value = ((Integer)o).intValue();
			    	} else if (o instanceof String) {
			    		value = Integer.parseInt((String)o); 
			    	}
		    	}
	    		// Same default of 1 as above, with no db name set.
	    		Spinner comp = new Spinner(value);
	    	    comp.setConstraint("no zero, no negative");
	    	    comp.setInplace(header.isInPlace());
	       		comp.setDisabled(disabled);
				item.appendChild(comp);
	    	} else if (column_type.equals("button")) {
	    		Button btn = new Button(header.getLabel());
	        	if (eventListener != null)
	        		btn.addEventListener(Events.ON_CLICK, eventListener);
	        	btn.setDisabled(disabled);
				item.appendChild(btn);
	    	} else if (column_type.equals("double")) {
	    		SeldelorDecimalbox comp = new SeldelorDecimalbox();
	       		if (valore != null) {
	       			if (valore instanceof BigDecimal) {
	       				comp.setRawValue((BigDecimal)valore);
	       			} else if (valore instanceof Double) {
	       				comp.setRawValue(new BigDecimal(Double.toString(((Double)valore).doubleValue())));
	       			} else if (valore instanceof String && !(((String)valore).isEmpty())) {
	       				// formato italiano: tolgo i separatori delle migliaia e uso il punto decimale
	    		    	if(((String)valore).indexOf(",") > 0 ){
	    		    		valore=((String)valore).replace(".","");
	    		    		valore=((String)valore).replace(",", ".");
	    		    	}
	    		    	BigDecimal park=new BigDecimal((String)valore);
	       	       		comp.setRawValue(park); 
	    	    	}
	       		}
	    		comp.setDb_name(dbName);
	    		comp.setInplace(header.isInPlace());
	       		comp.setDisabled(disabled);
				item.appendChild(comp);
	    	} else {
				// A Label is used instead of a cell label, so it fits any container type.
				Label lc=new Label(valCorr);
				item.appendChild(lc);
	    	}
    	} catch(Exception e) {
    		// Failures are only logged, and the editor is not appended.
    		logger.error("Errore nella creazione del campo editabile: "+dbName+" con valore:"+valore+"!");
    	}
		
	}

	/**
	 * Adds the header column without checking the controller, unlike
	 * appendHeadForBtnFormGridDelete. The column is stored under "colDel", "deletable" is flagged
	 * on the listhead, and invalidate makes the client redraw the head. The listbox must already
	 * have a listhead.
	 */
	public static void appendHeadForBtnDeleteRow(SeldelorListbox listbox) throws Exception {
		SeldelorListheader colDel = new SeldelorListheader();
		colDel.setLabel("");  	 		
		colDel.setWidth("30px");
		listbox.getListhead().setAttribute("deletable", true);
		listbox.getListhead().setAttribute("colDel", colDel);
		listbox.getListhead().appendChild(colDel);
		listbox.getListhead().invalidate();
	}

	public static Button appendBtnDeleteRow(Listitem item) {
		// The item must already be attached to a Listbox; the listener captures that listbox at
		// creation.
		final Listbox listbox = (Listbox) item.getParent();
		Button btn = new Button();
		btn.setWidth("30px");
		btn.setImage("~./zul/img/delete24x24.png");
		btn.setTooltiptext(Labels.getLabel("btn.formgrid.delete"));
		btn.setStyle("background-color: Transparent; background-repeat:no-repeat; border: none; cursor:pointer; overflow: hidden; padding-left: 0px;");
		btn.addEventListener(Events.ON_CLICK, new EventListener<Event>(){
			public void onEvent(Event event) {
				// The handler walks up from button to Listcell to Listitem, so the button has to
				// stay directly inside its cell.
				if (listbox.isMultiple()) { // solo se multiple setto selezionato quello corrente (da aggiungere a selezione):
					Listitem item = (Listitem)((Listcell)event.getTarget().getParent()).getParent();				
					listbox.addItemToSelection(item);
				} else {
					int index = ((Listitem)((Listcell)event.getTarget().getParent()).getParent()).getIndex();				
					listbox.setSelectedIndex(index);
				}
				// The space owner must be a Window or the cast throws. sendEvent runs the window's
				// handler at once, after the selection has been set.
				Window myWin = (Window) listbox.getSpaceOwner();
				Events.sendEvent("onClick$btn_delete_row", myWin, null);
			}});
		// The greyed image and the disabled state follow the row's disabled flag at the time of
		// rendering.
		UtilForComponents.disableImageButton(btn,item.isDisabled());
		btn.setDisabled(item.isDisabled());
		Listcell cell = new Listcell();
		cell.appendChild(btn);
		item.appendChild(cell);
		// Returned so the caller can adjust the button further.
		return btn;
	}        	
 		
	/**
	 * Same button and selection logic as appendBtnDeleteRow, but it sends
	 * "onClick$btn_formgrid_delete" and returns nothing.
	 */
	public static void appendBtnFormGridDelete(Listitem item) {
		final Listbox listbox = (Listbox) item.getParent();
		Button btn = new Button();
		btn.setWidth("30px");
		btn.setImage("~./zul/img/delete24x24.png");
		btn.setTooltiptext(Labels.getLabel("btn.formgrid.delete"));
		btn.setStyle("background-color: Transparent; background-repeat:no-repeat; border: none; cursor:pointer; overflow: hidden; padding-left: 0px;");
		btn.addEventListener(Events.ON_CLICK, new EventListener<Event>(){
			public void onEvent(Event event) {
				if (listbox.isMultiple()) { // solo se multiple setto selezionato quello corrente (da aggiungere a selezione):
					Listitem item = (Listitem)((Listcell)event.getTarget().getParent()).getParent();				
					listbox.addItemToSelection(item);
				} else {
					int index = ((Listitem)((Listcell)event.getTarget().getParent()).getParent()).getIndex();				
					listbox.setSelectedIndex(index);
				}
				Window myWin = (Window) listbox.getSpaceOwner();
				Events.sendEvent("onClick$btn_formgrid_delete", myWin, null);
			}});
		UtilForComponents.disableImageButton(btn,item.isDisabled());
		btn.setDisabled(item.isDisabled());
		Listcell cell = new Listcell();
		cell.appendChild(btn);
		item.appendChild(cell);
	}

	/**
	 * In both single and multiple mode, a click replaces any selection with this row before
	 * "onClick$btn_formgrid_edit" is sent.
	 */
	public static void appendBtnFormGridEdit(Listitem item) {
		final Listbox listbox = (Listbox) item.getParent();
		Button btn = new Button();
		btn.setWidth("30px");
		btn.setImage("~./zul/img/open24x24.png");
		btn.setTooltiptext(Labels.getLabel("btn.formgrid.edit"));
		btn.setStyle("background-color: Transparent; background-repeat:no-repeat; border: none; cursor:pointer; overflow: hidden; padding-left: 0px;");
		btn.addEventListener(Events.ON_CLICK, new EventListener<Event>(){
			public void onEvent(Event event) {
				int index = ((Listitem)((Listcell)event.getTarget().getParent()).getParent()).getIndex();				
				listbox.setSelectedIndex(index);
				Window myWin = (Window) listbox.getSpaceOwner();
				Events.sendEvent("onClick$btn_formgrid_edit", myWin, null);
			}});
		UtilForComponents.disableImageButton(btn,item.isDisabled());
		btn.setDisabled(item.isDisabled());
		Listcell cell = new Listcell();
		cell.appendChild(btn);
		item.appendChild(cell);
	}

	/**
	 * Acts only inside a Window whose MY_CONTROLLER attribute is set. With deletableButton true,
	 * any controller type passes the first test; only a SeldelorGridStateCtrl is asked for the
	 * delete right.
	 */
	public static void appendHeadForBtnFormGridDelete(SeldelorListbox listbox, boolean deletableButton) throws Exception {
		// Listboxes whose space owner is not a Window get no delete column.
		if (listbox.getSpaceOwner() instanceof Window) { // é solo in un form ==> appendo i buttons:
			Window myWin = (Window)listbox.getSpaceOwner();
			Object ctrl = myWin.getAttribute(SeldelorForwardComposer.MY_CTRL_KEY);
			if (ctrl != null && (ctrl instanceof SeldelorGridFormCtrl || ctrl instanceof SeldelorGridCRUDCtrl || deletableButton)) {
				// Once the per-row column is added, the toolbar delete button is detached if
				// present, so deletion is offered only in the rows.
				Component btDelFromToolbar=myWin.getFellowIfAny("btn_formgrid_delete");
				// Also requires the listbox's row-delete option. Controllers that are not
				// SeldelorGridStateCtrl pass without a rights check.
				if (listbox.isShowBtnDeleteInRow() && (!(ctrl instanceof SeldelorGridStateCtrl) || ((SeldelorGridStateCtrl) ctrl).isDeletable())) {
					SeldelorListheader colDel = new SeldelorListheader();
					colDel.setLabel("");  	 		
					colDel.setWidth("30px");
					listbox.getListhead().setAttribute("deletable", true);
					listbox.getListhead().setAttribute("colDel", colDel);
					listbox.getListhead().appendChild(colDel);
					listbox.getListhead().invalidate();
					if(btDelFromToolbar!=null)
						btDelFromToolbar.detach();
				}
			}
		}
	}

	/**
	 * Edit counterpart of appendHeadForBtnFormGridDelete, with no override flag: the controller
	 * must be a form or CRUD controller. It is then asked isEditable as a SeldelorGridStateCtrl,
	 * and the column is recorded under "colEdt" with "editable" set.
	 */
	public static void appendHeadForBtnFormGridEdit(SeldelorListbox listbox) throws Exception {
		if (listbox.getSpaceOwner() instanceof Window) { // é solo in un form ==> appendo i buttons:
			Window myWin = (Window)listbox.getSpaceOwner();
			Object ctrl = myWin.getAttribute(SeldelorForwardComposer.MY_CTRL_KEY);
			if (ctrl != null && (ctrl instanceof SeldelorGridFormCtrl || ctrl instanceof SeldelorGridCRUDCtrl)) {
				// Detached below once the in-row edit column exists, leaving editing in the rows
				// only.
				Component btEdtFromToolbar=myWin.getFellowIfAny("btn_formgrid_edit");
				if (listbox.isShowBtnEditInRow()&& ((SeldelorGridStateCtrl) ctrl).isEditable()) {
					SeldelorListheader colEdt = new SeldelorListheader();
					colEdt.setLabel("");  
					colEdt.setWidth("30px");
					listbox.getListhead().setAttribute("editable", true);
					listbox.getListhead().setAttribute("colEdt", colEdt);
					listbox.getListhead().appendChild(colEdt);
					listbox.getListhead().invalidate();
					if(btEdtFromToolbar!=null)
						btEdtFromToolbar.detach();
				}
			}
		}
	}

}
