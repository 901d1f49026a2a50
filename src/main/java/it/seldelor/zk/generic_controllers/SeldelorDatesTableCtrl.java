package it.seldelor.zk.generic_controllers;

import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Bandbox;
import org.zkoss.zul.Button;
import org.zkoss.zul.Calendar;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;

/**
 * Questo componente composto deve essere includo in un component zul attraverso
 * la tecnologia <anycomponent use="componenteComposito.Xyz"/>. Al suo interno
 * deve esserci il componente bandbox con id my_bandbox e quindi i suoi discendenti
 *
 */
public class SeldelorDatesTableCtrl extends SeldelorForwardComposer {
	/** L'ID Univoco della serializzazione della classe. */
	private static final long 	serialVersionUID     = 1L;
	
	/*
	* ###############################################################
	* ##                    gli autowire                          ##
	* #############################################################
    */
	private Bandbox 		my_bandbox;
	private Listbox 		my_listbox;
	private SeldelorDatebox  my_datebox;
	private Calendar 		mydate;
	private Button			my_button_add;

	//Attributi
	public static final String sep = "; ";
	public static final String ON_UPDATE_DATE_TABLES = "onUpdateDateTables";

	/**
     * Il metodo di ZK, effettua il sottoscrizione standard 
     * per i metodi d'ascolto che rispondono ad eventi per
     * tutti i componenti della form stessa e quelli di 
     * navigazione comune a tutte le maschere.
     * 
     * 
     * @param comp  component.
     *
     * @throws Exception the exception
     */
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		my_button_add.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				//Ora aggiungo l'elemento alla listo, nel caso e solo se l'elemento non sia già presente.
				addAndRefreshListbox();
			}
		});
		
		my_datebox.addEventListener(Events.ON_OK, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				setComboBoxFromTimeBox();
				//Ora aggiungo l'elemento alla listo, nel caso e solo se l'elemento non sia già presente.
				addAndRefreshListbox();
			}
		});
		
		
		my_bandbox.addEventListener(Events.ON_OPEN, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				generateTimetablesFromString(my_bandbox.getText());
			}
		});
		
		mydate.addEventListener(Events.ON_CHANGE, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				setTimeboxFromCombo();
			}
		});
		
		my_listbox.setItemRenderer(new SeldelorGridItemRenderer());
		// The calendar starts at the current date, so the add button works before any pick.
		mydate.setValue(new Date());
	} // doAfterCompose



	
	/**
	 * Imposto il datebox dalla combo.
	 *
	 */
	protected void setTimeboxFromCombo() {
		my_datebox.setValue(mydate.getValue());
	} //setTimeboxFromCombo
	
	/**
	 * Clears the list and rebuilds it from the bandbox text, with entries split on sep ("; "). A
	 * text of "A; B; A" gives two rows, A and B, because addItemToMyListbox skips repeated labels.
	 * Entries joined by ";" alone, with no space, stay as one token.
	 */
	private void generateTimetablesFromString(String timetables) {
		//Cancello gli elementi dalla listbox.
		my_listbox.getItems().clear();
		//Ora se la stringa è nulla ritorno subito.
		if(timetables==null || timetables.trim().equals("")) return;
		//altrimenti analizzo la stringa tramite il separatore.
		//Mi aspetto che la stringa contenga date separate da sep.
		String[] times = timetables.split(sep);
		for(int i=0;i<times.length;i++){
			//Ora analizzo le stringhe individuate.
			String s = times[i];
			//Ora aggiungo l'elemento alla listo, nel caso e solo se l'elemento non sia già presente.
			addItemToMyListbox(s);
		} //for
		// Needed because split can return an empty array. The text "; " passes the blank check,
		// but split yields only empty strings and drops them all.
		if(times.length>0){
			// The last token, not the latest date, is copied into the datebox.
			my_datebox.setText(times[times.length-1]);
			setComboBoxFromTimeBox();
		}
	} //generateTimetablesFromString
	
	private void setComboBoxFromTimeBox() {
		mydate.setValue(my_datebox.getValue());
	} //setComboBoxFromTimeBox
	
	
	
	/**
	 * Takes the date from the mydate calendar, which Enter in my_datebox first sets to the date
	 * typed. If the calendar is null or formats to blank, nothing changes and no event is sent.
	 */
	protected void addAndRefreshListbox(){
		//Ora prendo la data dalla combo.
		Date dataSelezionata = mydate.getValue();
		String str_time = "";
		//Formatto la data per la UI.
		if(dataSelezionata!=null) str_time = UtilForUI.getDateForUI(dataSelezionata);
		if(str_time==null || str_time.trim().equals("")) return;
		addItemToMyListbox(str_time);
		((Listheader)my_listbox.getListhead().getChildren().get(0)).sort(true, true);
		my_bandbox.setText(getStrTimetables());
		notifyUpdate();

	} //addAndRefreshListbox
	
	
	/**
	 * Adds one row with a text cell and a remove button. Duplicates are matched by exact label
	 * only.
	 */
	private void addItemToMyListbox(String str_time){
		
		//first, it must check if str_time exist in the listbox.
		if(existInListbox(str_time)) return;
		
		//Aggiungo l'elemento alla listbox.
		//L'elemento è composto da 
		//date    | delete	
		//data è una stringa.
		//delete è un bottone con immagine.
		final Button button_remove = new Button();
		button_remove.setImage("~./zul/img/grid_delete_16x16.png");
		button_remove.setStyle("background: transparent; border: none; cursor: pointer;");
		button_remove.addEventListener(Events.ON_CLICK, new EventListener<Event>() {

			@Override
			public void onEvent(Event event) throws Exception {
				//Ora per cancellare l'elemento.
				Listcell listCell = (Listcell)button_remove.getParent();
				Listitem listitem = (Listitem) listCell.getParent();
				my_listbox.removeItemAt(listitem.getIndex());
				my_bandbox.setText(getStrTimetables());
				notifyUpdate();
			}
		});
		
		final Listitem listitem = new Listitem();
		Listcell listCell1 = new Listcell(str_time);
		try {
			// The cell value holds the parsed Date. On a parse failure the row is still added with
			// only its label.
			listCell1.setValue(UtilForBinding.getDateFromClient(str_time));
		} catch (ParseException e) {
			doShowException(e);
		}
		Listcell listCell2 = new Listcell();
		button_remove.setParent(listCell2);
		listitem.appendChild(listCell1);
		listitem.appendChild(listCell2);
		my_listbox.appendChild(listitem);
	} //addItemToMyListbox
	
	/**
	 * Compares labels as strings, so the same date written in two formats counts as two entries.
	 */
	private boolean existInListbox(String str_time){
		List<Listitem> items = my_listbox.getItems();
		for(int i=0;i<items.size();i++){
			String s = items.get(i).getLabel();
			if(s.equals(str_time)) return true;
		} //for
		return false;
	} //existInListbox
	
	/**
	 * Joins row labels in list order with sep. Two rows A and B give "A; B", and an empty list
	 * gives "".
	 */
	private String getStrTimetables(){
		List<Listitem> items = my_listbox.getItems();
		String value = "";
		for(int i=0;i<items.size();i++){
			String s = items.get(i).getLabel();
			value += s;
			if(i<items.size()-1) value += sep;
		} //for
		return value;
	} //getStrTimetables
	
	/**
	 * Notifica al componente containter l'avvenuta modifica dei teti date.
	 *
	 */
	private void notifyUpdate(){
		// sendEvent runs listeners at once, and the target is the bandbox. Containers must listen
		// on my_bandbox for ON_UPDATE_DATE_TABLES.
		Events.sendEvent(new Event(ON_UPDATE_DATE_TABLES, this.my_bandbox));
	} //notifyUpdate

	public void doSomething(String keyCode) {}

} //SeldelorDatesTableCtrl
