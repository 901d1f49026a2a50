/*
 * Drives a lookup widget built from a code textbox, a description combobox and a search image, all
 * found among the composed component's children. Typing in the combobox loads suggestions by
 * prefix through querySuEJB. Picking a suggestion or typing a code resolves one record through
 * queryKeySuEJB. The image or the trailing "..." item opens a modal grid page, which reports back
 * through updateFromGrid. update and clear share currentRecord, push its columns into the linked
 * components and fire ON_UPDATE_SELDELOR_SEARCH. initSeldelorSearchCtrl and setColumnsNameForDecod
 * must run before any event arrives, because the queries use the bean and column names they store.
 */
package it.seldelor.zk.generic_controllers;

import it.seldelor.zk.composite_components.SeldelorBandbox;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Image;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;

public class SeldelorSearchCtrl extends  SeldelorForwardComposer {

	private static final long serialVersionUID = -8497751211752070389L;
	/**
	 * Fired after each update or clear, with tb_codice as target and this controller as data, so
	 * listeners can read getCurrentRecord.
	 */
	public static final String ON_UPDATE_SELDELOR_SEARCH = "onUpdateSeldelorSearch";
	/**
	 * Key under which doAfterCompose stores this controller on the combobox in component scope, so
	 * code that holds only the combobox can reach it.
	 */
	public static final String MY_SELDELOR_SEARCH_CTRL = "MY_SELDELOR_SEARCH_CTRL";
	
	public static final String imgPath = "~./zul/img/search_in_grid.png";
	public static final String imgPathDis = "~./zul/img/search_in_grid-dis.png";

	/**
	 * When true the search image ignores clicks; it is set by setReadonly together with the
	 * widgets' own state.
	 */
	private boolean isReadonly = false;
	
	protected SeldelorTextbox tb_codice;
	protected SeldelorCombobox cb_descrizione;
	protected Image btn_find;
	
	/**
	 * id_cod is the key column used for lookups and for combobox item values, id_descr1 is the
	 * column matched by the typed prefix, and id_descr2 is an optional second description column
	 * appended after a space.
	 */
	private String id_cod;
	private String id_descr1;
	private String id_descr2;

	private Object currentBean;
	protected ISASRecord currentRecord;
	/**
	 * Records from the last suggestion query; combobox item i is built from element i, and the
	 * ON_SELECT listener relies on that to map a selected index back to a record.
	 */
	protected Vector<ISASRecord> currentVectorOfRecord;
	
	/**
	 * Maps a column name to the component that receives that column of currentRecord on update,
	 * and null on clear.
	 */
	private Hashtable<String, Component> linkedComponents;
	
	/**
	 * Maps a query parameter name to either a component whose current value is read at query time
	 * or a plain value; the result joins each query and the grid arguments.
	 */
	private Hashtable<String, Object> linkedSearchObjects;
	
	private String pathGridZul;
	
	/**
	 * Shared by all lookups and cleared before each one, so parameters from a previous search do
	 * not carry into the next.
	 */
	protected Hashtable<String, String> hParameters = new Hashtable<String, String>();

	/**
	 * A suggestion query runs only when the typed text is strictly longer than this.
	 */
	private int min_char_for_sugg = 1;
	/**
	 * Labels longer than this are cut and end with puntini, while the tooltip keeps the full text.
	 */
	protected int max_char_suggest = 70;
	protected int max_item_suggest = 300;
	
	protected final String puntini = "...";
	private final String NO_MATCH = "--";
	
	/**
	 * Prefix of the last suggestion query; NO_MATCH means no suggestions are loaded.
	 */
	private String prec_sugg = NO_MATCH;

	/**
	 * setting obbligatorio per una corretta inizializzazione
	 * @param myEJB
	 * @param myPathGridZul
	 * @param minCharsForSuggest
	 */
	protected void initSeldelorSearchCtrl(Object myEJB, String myPathGridZul, int minCharsForSuggest) {
		// myPathGridZul is the page opened by showGridForSearch; when it is null or empty, the
		// search shows workInProgress instead.
		currentBean = myEJB;
		pathGridZul = myPathGridZul;
		min_char_for_sugg = minCharsForSuggest;
	}
	
	/**
	 * my_id_descr2 may be null or empty, in which case only the first description column is shown.
	 */
	protected void setColumnsNameForDecod(String my_id_cod, String my_id_descr1, String my_id_descr2) {
		id_cod = my_id_cod;
		id_descr1 = my_id_descr1;
		id_descr2 = my_id_descr2;
	}

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// The component must contain a SeldelorCombobox, a SeldelorTextbox and an Image. If there
		// are several of a kind, the last one in the list is used.
		List<Component> listComp = UtilForComponents.getAllChildren(comp);

		Component corrComp = null;

		for(int i = 0; i < listComp.size(); i++){

			corrComp = listComp.get(i);

			if(corrComp instanceof SeldelorCombobox){
				cb_descrizione = (SeldelorCombobox) corrComp;
			}else if(corrComp instanceof SeldelorTextbox){		
				tb_codice = (SeldelorTextbox) corrComp;
			}else if(corrComp instanceof Image){
				btn_find = (Image) corrComp;					
			}

		}
		
        // Lookups on the combobox attribute depend on this being set right after the children are
        // found, before any listener can fire.
        cb_descrizione.setAttribute(MY_SELDELOR_SEARCH_CTRL, this, Component.COMPONENT_SCOPE);
		
		cb_descrizione.addEventListener("onChanging", new EventListener<Event>() {			
			@Override
			public void onEvent(Event event) {
				try{
					if(!doValidateSearch()){
						return;
					}
										
					//mi salvo il testo che ho digitato per l'autocomplete
					String strAutoComplete=((InputEvent)event).getValue().toUpperCase();
					
					// With min_char_for_sugg 1, a single typed character stays in the else branch
					// below, and two or more characters can trigger a query.
					if(strAutoComplete.length()>min_char_for_sugg){

						//rilancia la ricerca solo se il prefisso digitato e' cambiato
						if(!strAutoComplete.startsWith(prec_sugg)){
			
							cb_descrizione.getChildren().clear();
			
							// The prefix keeps exactly min_char_for_sugg+1 characters and is what
							// the query searches, so later keystrokes that still start with it
							// reuse the loaded items. With min 1, typing "RO" (or "ROMA" at once)
							// queries and stores "RO"; "ROSA" reuses it, while "RA" queries again.
							prec_sugg = strAutoComplete.substring(0, min_char_for_sugg+1);
			
							//mi passo i parametri in un Hashtable
							hParameters.clear();
							// The description column is filtered by the stored prefix; linked and
							// extra parameters are added afterwards, so they overwrite an entry
							// with the same key.
							hParameters.put(id_descr1, prec_sugg);
							hParameters.putAll(getLinkedParameterForQuery());
							hParameters.putAll(getOtherParameterForQuery());
			
							if(currentVectorOfRecord!=null){
								currentVectorOfRecord.clear();
							}

							// The new vector replaces the previous one, and the ON_SELECT listener
							// indexes into it.
							currentVectorOfRecord = querySuEJB(currentBean, hParameters);

							//assegno il risultato della ricerca
							cb_descrizione.getChildren().clear(); 
				            
				            // add the items to the combobox
				            ISASRecord dbrCorr = null;
				            Comboitem corrCI = null;
							String descrCorr = "";
							String descrCorrCutted = "";
							String codCorr = "";
							for (int i = 0; i < currentVectorOfRecord.size(); i++) {
								dbrCorr = currentVectorOfRecord.get(i);
								corrCI = new Comboitem();
								descrCorr = "";
								descrCorrCutted = "";
								codCorr = "";
								
								if(dbrCorr.get(id_cod)!=null){
									codCorr = dbrCorr.get(id_cod)+"";
								}
									
								descrCorr = getDecodForDescr(dbrCorr);
								
								// With max_char_suggest 70, an 85-character description becomes
								// its first 70 characters plus "...", and the tooltip still holds
								// all 85.
								if (descrCorr.length() > max_char_suggest) {
									descrCorrCutted = descrCorr.substring(0, max_char_suggest) + puntini;
								}
								
								corrCI.setTooltiptext(descrCorr);
								
								if (descrCorr.length() > max_char_suggest) {
									corrCI.setLabel(descrCorrCutted);
								} else {
									corrCI.setLabel(descrCorr);
								}
								
								corrCI.setValue(codCorr);
								corrCI.setParent(cb_descrizione);
								
								// With max_item_suggest 300, the loop breaks after adding the
								// record at i = 301, so at most 302 records are listed and the
								// "..." item sits at index 302.
								if(i > max_item_suggest){
									//ultimo elemento con i puntini che apre la griglia di ricerca
									Comboitem lastCI = new Comboitem();
									
									lastCI.setTooltiptext(btn_find.getTooltiptext());

									lastCI.setLabel(puntini);

									lastCI.setImage(btn_find.getSrc());

									lastCI.setValue("");

									lastCI.setParent(cb_descrizione);

									break;
								}
							}
						}
					}else{
						//reset quando scende sotto il minimo dei caratteri da cui scatta la ricerca
						cb_descrizione.getChildren().clear();
						
						clear();
						
						prec_sugg = NO_MATCH;
					}
				}catch(Exception ex){
					doShowException(ex);
				}
			}
		});
		
		cb_descrizione.addEventListener(Events.ON_SELECT, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				
				// A null selection, as when the combobox is emptied, is handled like a cleared
				// field.
				if(cb_descrizione.getSelectedItem()!= null){
					
					int sel_index = cb_descrizione.getSelectedIndex();
					
					if(sel_index > max_item_suggest+1){ //+1 perche in aggiunta ci sono i puntini
						// The prefix goes back into the combobox text so getMapForGrid passes it
						// to the grid as textToSearch; both fields are emptied once the grid is
						// created, and a row chosen in the grid is expected to arrive through
						// updateFromGrid.
						cb_descrizione.setText(prec_sugg);
						
						showGridForSearch();
						
						tb_codice.setText("");
						cb_descrizione.setText("");
						cb_descrizione.setValue("");
												
					}else{				
						// The selected record is reloaded by key with the linked parameters, so
						// currentRecord comes from queryKeySuEJB rather than from the suggestion
						// list.
						ISASRecord dbrSel = currentVectorOfRecord.get(sel_index);
						
						hParameters.clear();
					
						Object codice = dbrSel.get(id_cod);

						// Integer codes are turned into text; any other code is cast to String, so
						// the key column must hold an Integer or a String.
						if(codice instanceof java.lang.Integer){
							hParameters.put(id_cod, codice.toString());
						}else{
							hParameters.put(id_cod, (String) codice);
						}
						
						hParameters.putAll(getLinkedParameterForQuery());
						hParameters.putAll(getOtherParameterForQuery());
						
						currentRecord = queryKeySuEJB(currentBean, hParameters);
						
						update();
					}
				}else{
					clear();
					
					Events.sendEvent(new Event(ON_UPDATE_SELDELOR_SEARCH, tb_codice, SeldelorSearchCtrl.this));
				}
			}
		});
		
		// Entering a code performs an exact key lookup; a blank or whitespace-only code clears the
		// widget instead.
		tb_codice.addEventListener(Events.ON_CHANGE, new EventListener<Event>() {			
			@Override
			public void onEvent(Event event) {
				try{
					if(!doValidateSearch()){
						return;
					}
										
					//mi salvo il codice digitato
					String cod_to_search=tb_codice.getText().toUpperCase();
					
					if(!cod_to_search.trim().equals("")){
						hParameters.clear();						
						hParameters.put(id_cod, cod_to_search);										
						hParameters.putAll(getLinkedParameterForQuery());
						hParameters.putAll(getOtherParameterForQuery());
		
						currentRecord = queryKeySuEJB(currentBean, hParameters);
						
						update();
					}else{
						//reset quando il codice e' vuoto
						clear();
						
						Events.sendEvent(new Event(ON_UPDATE_SELDELOR_SEARCH, tb_codice, SeldelorSearchCtrl.this));
					}
				}catch(Exception ex){
					doShowException(ex);
				}
			}
		});
			
		btn_find.addEventListener("onClick", new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				if(isReadonly)
					return;
				
				if(!doValidateSearch()){
					return;
				}

				showGridForSearch();
			}
		});			
	}	
	
	/**
	 * The grid page is created as a child of this composer's component, with getMapForGrid as its
	 * arguments, and is shown modal only when its root is a Window.
	 */
	private void showGridForSearch(){
		if(pathGridZul!=null&&!pathGridZul.isEmpty()){
			Component comp=Executions.createComponents(pathGridZul, self, getMapForGrid());
			if(comp instanceof Window){
				((Window)comp).doModal();
			}
		}else{
			UtilForUI.workInProgress();
		}
	}
	
	/**
	 * Subclass hook; returning false makes typing, code entry and the search image do nothing.
	 */
	protected boolean doValidateSearch() {
		return true;
	}

	/**
	 * Subclass hook for extra query parameters; they are added after the linked ones, so they win
	 * on a shared key.
	 */
	public Hashtable<String, String> getOtherParameterForQuery(){
		Hashtable<String, String> ret = new Hashtable<String, String>();
		
		return ret;
	}
	
	/**
	 * Returns an empty table when no linked search objects are registered.
	 */
	public Hashtable<String, String> getLinkedParameterForQuery(){
		Hashtable<String, String> ret = new Hashtable<String, String>();

		if(linkedSearchObjects!=null){
			Enumeration<String> enumKey = linkedSearchObjects.keys();
			String db_name_corr = "";
			String corrValue = "";
			while(enumKey.hasMoreElements()){
				db_name_corr = enumKey.nextElement();
				//oggetto collegato da cui prendere il valore
				Object obj = linkedSearchObjects.get(db_name_corr);

				if(obj instanceof Component){
					
					// Each component type is read as text: textbox and bandbox values are
					// upper-cased, an empty number box gives "", and a checkbox contributes its
					// value only when it is checked.
					if(obj instanceof SeldelorCombobox){
						corrValue = ((SeldelorCombobox)obj).getSelectedValue();
					}else if(obj instanceof SeldelorTextbox){
						corrValue = ((SeldelorTextbox)obj).getValue();
						if(corrValue!=null){
							corrValue = corrValue.toString().toUpperCase();
						}else{
							corrValue = "";
						}
					}else if(obj instanceof SeldelorBandbox){
						corrValue = ((SeldelorBandbox)obj).getValue();
						if(corrValue!=null){
							corrValue = corrValue.toString().toUpperCase();
						}else{
							corrValue = "";
						}
					}else if(obj instanceof SeldelorDatebox){						
						corrValue = ((SeldelorDatebox)obj).getValueForIsas();				
					}else if(obj instanceof SeldelorIntbox){
						Integer myValue = ((SeldelorIntbox)obj).getValue();
						if(myValue!=null){
							corrValue = myValue.toString();
						}else{
							corrValue = "";
						}
					}else if(obj instanceof SeldelorDecimalbox){
						BigDecimal myValue = ((SeldelorDecimalbox)obj).getValue();
						if(myValue!=null){
							corrValue = myValue.toString();
						}else{
							corrValue = "";
						}
					}else if(obj instanceof SeldelorCheckbox){
						if(((SeldelorCheckbox)obj).isChecked()==false||((SeldelorCheckbox)obj).getValue()==null){
							corrValue = "";
						}else{
							corrValue = ((SeldelorCheckbox)obj).getValue().toString();
						}
					}else if(obj instanceof SeldelorRadiogroup){
						corrValue = ((SeldelorRadiogroup)obj).getSelectedValue();
						if(corrValue==null){
							corrValue = "";
						}
					}
					
				}else if(obj instanceof java.util.Date){	
					// Date values are converted with UtilForBinding.getValueForIsas; any other
					// non-component object is passed as its toString.
					corrValue = UtilForBinding.getValueForIsas((java.util.Date)obj);					
				}else{
					corrValue = obj.toString();
				}
					

				//mi salvo il valore e lo faccio passare come parametro
				ret.put(db_name_corr, corrValue);
			}

			return ret;
		}else{
			return ret;
		}
	}

	/**
	 * Builds the arguments for the grid page: the text to search, this controller under
	 * "seldelorSearchCtrl", and the linked parameters.
	 */
	private HashMap<String, Object> getMapForGrid(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		String str_descrizione = cb_descrizione.getText();
		
		// When a second description column is used, the last word is dropped: "ROSSI MARIO"
		// becomes "ROSSI". A space at position 0 does not count.
		if(id_descr2!=null&&!id_descr2.isEmpty()&&str_descrizione.lastIndexOf(" ")>0){
			str_descrizione = str_descrizione.substring(0, str_descrizione.lastIndexOf(" "));
		}
		
		map.put("textToSearch", str_descrizione);
		map.put("seldelorSearchCtrl", this);
		
		map.putAll(getLinkedParameterForQuery());

		return map;
	}

	/**
	 * Joins the two description columns with a space, for example "ROSSI" and "MARIO" into "ROSSI
	 * MARIO"; if an exception occurs, it is printed and whatever was built so far is returned.
	 */
	protected String getDecodForDescr(ISASRecord dbr) {
		String descr = "";
		try{
			if(dbr.get(id_descr1)!=null)
				descr = dbr.get(id_descr1)+"";
			if(id_descr2!=null&&!id_descr1.trim().equals("")&&dbr.get(id_descr2)!=null)
				descr = descr+" "+dbr.get(id_descr2);		
		}catch(Exception ex){
			System.out.println(ex);
		}
		return descr;
	}

	protected void update() {
		try{
			// A found record fills both fields, binds the linked components and fires the update
			// event; a null record shows the no-decode message with the typed code and then clears
			// everything.
			if(currentRecord!=null){
				tb_codice.setText(currentRecord.get(id_cod)+"");
				cb_descrizione.setText(getDecodForDescr(currentRecord));
				cb_descrizione.setSelectedValue(getDecodForDescr(currentRecord));
				
				updateLinkedComponents();
				
				Events.sendEvent(new Event(ON_UPDATE_SELDELOR_SEARCH, tb_codice, this));
			}else{
				Messagebox.show(Labels.getLabel("seldelor.search.no.decod", new String[]{tb_codice.getText().toUpperCase()}), 
						"Attenzione", 
						Messagebox.OK, 
						Messagebox.INFORMATION);
				
				clear();
			}
		}catch(Exception ex){
			// If the fill itself throws, the same message is shown but the fields are left as they
			// are.
			logger.error("Errore nella decodifica di "+tb_codice.getText().toUpperCase());
			ex.printStackTrace();
			
			Messagebox.show(Labels.getLabel("seldelor.search.no.decod", new String[]{tb_codice.getText().toUpperCase()}), 
					"Attenzione", 
					Messagebox.OK, 
					Messagebox.INFORMATION);
		}
	}

	/**
	 * update data from grid
	 * 
	 * @param dbrFromGrid
	 * @param h
	 * @throws Exception 
	 */
	public void updateFromGrid(ISASRecord dbrFromGrid, Hashtable<String, Object> h) throws Exception {
			hParameters.clear();

			Object codice = dbrFromGrid.get(id_cod);
			
			if(codice instanceof java.lang.Integer){
				hParameters.put(id_cod, codice.toString());
			}else{
				hParameters.put(id_cod, (String) codice);
			}

			hParameters.putAll(getLinkedParameterForQuery());
			hParameters.putAll(getOtherParameterForQuery());
						
			currentRecord = queryKeySuEJB(currentBean, hParameters);
			
			// Entries from h are merged into the record's own hashtable before update, so linked
			// components can bind them by column name like any other column.
			if(h!=null)
				currentRecord.getDBRecord().getHashtable().putAll(h);
			
			update();
	}
	
	/**
	 * Binds each linked component to the matching column of currentRecord, or to null when there
	 * is no record.
	 */
	private void updateLinkedComponents() throws Exception{
		if(linkedComponents!=null){
			Enumeration<String> enumKey = linkedComponents.keys();
			String db_name_corr = "";
			while(enumKey.hasMoreElements()){
				//salvo la chiave
				db_name_corr = enumKey.nextElement();
				
				Component compLinked = linkedComponents.get(db_name_corr);
				
				//mi trovo il record corrispondente al secondo componente che va decodificato
				Object valCorr = currentRecord!=null?currentRecord.get(db_name_corr):null;
				
				//binding
				if(compLinked!=null)
					UtilForBinding.bindValueToComponent(logger, valCorr, compLinked);
			}
		}
	}

	public ISASRecord getCurrentRecord() {
		return currentRecord;
	}
	
	public void putLinkedComponent(String db_name_in_grid, Component comp) {
		if(linkedComponents==null)
			linkedComponents = new Hashtable<String, Component>();
		
		linkedComponents.put(db_name_in_grid, comp);		
	}
	
	public Hashtable<String, Component> getLinkedComponents(){
		return linkedComponents;
	}
	
	public void putLinkedSearchObjects(String db_name_in_grid, Object comp) {
		if(linkedSearchObjects==null)
			linkedSearchObjects = new Hashtable<String, Object>();
		
		linkedSearchObjects.put(db_name_in_grid, comp);		
	}
	
	public Hashtable<String, Object> getLinkedSearchObjects(){
		return linkedSearchObjects;
	}

	/**
	 * The code becomes read-only, the combobox disabled, and the image switches to its disabled
	 * picture; the image's click listener also checks isReadonly.
	 */
	public void setReadonly(boolean readonly) {
		isReadonly = readonly;
		tb_codice.setReadonly(readonly);
		cb_descrizione.setDisabled(readonly);
		
		if(readonly){
			btn_find.setSrc(imgPathDis);
		}else{
			btn_find.setSrc(imgPath);
		}
	}
	
	/**
	 * Resets both fields and currentRecord, nulls the linked components, and notifies listeners.
	 */
	public void clear() throws Exception {
		tb_codice.setRawValue("");
		cb_descrizione.setRawValue("");

		currentRecord = null;
		
		updateLinkedComponents();
		
		Events.sendEvent(new Event(ON_UPDATE_SELDELOR_SEARCH, tb_codice, this));
	}

	protected void addTestForNumericCode() {
		// Priority 1 puts this check ahead of the default-priority lookup listener from
		// doAfterCompose, so stopPropagation keeps that lookup from running for a non-numeric
		// code.
		tb_codice.addEventListener(1, Events.ON_CHANGE, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				try{
					String cod_to_search=tb_codice.getText().toUpperCase();

					Pattern pattern = Pattern.compile("([0-9]+)") ; 
				    Matcher match = pattern.matcher(cod_to_search) ;
	
				    // matches needs the whole text to be digits: "123" passes, "12A" is rejected
				    // and cleared, and an empty code is left to the lookup listener.
				    if(!cod_to_search.isEmpty() && !match.matches()){
						Clients.showNotification(Labels.getLabel("seldelor.search.code.must.be.numeric"), 
												 "info", 
												 tb_codice, 
												 "after_center", 
												 2500);
						
						clear();
						
						event.stopPropagation();
					}
				}catch(Exception ex){
					doShowException(ex);
				}
			}
		});
	}

	/**
	 * Only the code textbox decides this; the combobox text is not checked.
	 */
	public boolean isPopulated() {
		if(tb_codice.getValue()==null||tb_codice.getValue().isEmpty()){
			return false;
		}else{
			return true;
		}
	}
	
	public void setRequired(boolean required) {
		tb_codice.setRequired(required);
	}
}
