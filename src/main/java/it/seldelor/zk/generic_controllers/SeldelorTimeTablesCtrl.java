/*
 * Edits a schedule of "HH:mm" times that lives in a bandbox as a single "; "-separated string.
 * Opening the bandbox parses that string into listbox rows and loads the last time into the
 * timebox and the hour and minute combos. Changing a combo rewrites the timebox. Adding, from the
 * button or Enter in the timebox, inserts the timebox text as a unique row and sorts the rows.
 * Adding or removing a row rebuilds the bandbox text from the rows and synchronously sends
 * onUpdateTimeTables to the bandbox.
 */
package it.seldelor.zk.generic_controllers;

import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;

import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Bandbox;
import org.zkoss.zul.Button;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Timebox;

public class SeldelorTimeTablesCtrl  extends SeldelorForwardComposer {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The bandbox text holds the whole schedule, e.g. "08:00; 12:30". The listbox rows are rebuilt
	 * from it on open, and it is written back from them after each change.
	 */
	private Bandbox my_bandbox;
	private Listbox my_listbox;
	private Timebox my_timebox;
	private SeldelorCombobox my_hours;
	private SeldelorCombobox my_minutes;
	private Button my_button_add;
	
	/**
	 * Used to join and to split. String.split treats it as a regex matching semicolon plus one
	 * space, so "08:00;12:30" stays a single entry.
	 */
	public static final String sep = "; ";
	/**
	 * Event sent to the bandbox after each change to the rows; it carries no data.
	 */
	public static final String ON_UPDATE_TIME_TABLES = "onUpdateTimeTables";
	
	private static final String hours00 = "00";
	private static final String hours01 = "01";
	private static final String hours02 = "02";
	private static final String hours03 = "03";
	private static final String hours04 = "04";
	private static final String hours05 = "05";
	private static final String hours06 = "06";
	private static final String hours07 = "07";
	private static final String hours08 = "08";
	private static final String hours09 = "09";
	private static final String hours10 = "10";
	private static final String hours11 = "11";
	private static final String hours12 = "12";
	private static final String hours13 = "13";
	private static final String hours14 = "14";
	private static final String hours15 = "15";
	private static final String hours16 = "16";
	private static final String hours17 = "17";
	private static final String hours18 = "18";
	private static final String hours19 = "19";
	private static final String hours20 = "20";
	private static final String hours21 = "21";
	private static final String hours22 = "22";
	private static final String hours23 = "23";
	
	private static final String minutes00 = "00";
	private static final String minutes05 = "05";
	private static final String minutes10 = "10";
	private static final String minutes15 = "15";
	private static final String minutes20 = "20";
	private static final String minutes25 = "25";
	private static final String minutes30 = "30";
	private static final String minutes35 = "35";
	private static final String minutes40 = "40";
	private static final String minutes45 = "45";
	private static final String minutes50 = "50";
	private static final String minutes55 = "55";
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The combos are filled before listeners are attached, and the timebox is set to 12:00
		// last, so a new editor shows noon.
		super.doAfterCompose(comp);
		
		populateComboHours();
		populateComboMinutes();
		
		my_button_add.addEventListener("onClick", new EventListener<Event>(){
			@Override
			public void onEvent(Event event) throws Exception {
				addAndRefreshListbox();
			}
		});
		
		// Enter in the timebox adds the time the same way as the add button.
		my_timebox.addEventListener("onOK", new EventListener<Event>(){
			@Override
			public void onEvent(Event event) throws Exception {
				addAndRefreshListbox();
			}
		});
		
		// Each opening rebuilds the rows from the current bandbox text, so text typed into the
		// bandbox shows up as rows.
		my_bandbox.addEventListener("onOpen", new EventListener<Event>(){
			@Override
			public void onEvent(Event event) throws Exception {
				generateTimetablesFromString(my_bandbox.getText());
			}
		});
		
		my_hours.addEventListener("onChange", new EventListener<Event>(){
			@Override
			public void onEvent(Event event) throws Exception {
				setTimeboxFromCombo();
			}
		});
		
		my_minutes.addEventListener("onChange", new EventListener<Event>(){
			@Override
			public void onEvent(Event event) throws Exception {
				setTimeboxFromCombo();
			}
		});
		
		setTimebox(hours12, minutes00);
	}
	
	/**
	 * A blank combo falls back to 12 or 00, resetting the combo as well as the value used.
	 */
	protected void setTimeboxFromCombo(){
		String hours = my_hours.getSelectedValue();
		String minutes = my_minutes.getSelectedValue();
		
		if(hours==null || hours.equals("")){
			my_hours.setSelectedValue(hours12);
			hours = hours12;
		}
		if(minutes==null || minutes.equals("")){
			my_minutes.setSelectedValue(minutes00);
			minutes = minutes00;
		}
		setTimebox(hours, minutes);
	}
	
	protected void setTimebox( String hours, String minutes ){
		// The combo values are already zero-padded, so "08" and "30" give "08:30".
		my_timebox.setText(hours + ":" + minutes);
	}
	
	/**
	 * Only quarter hours are offered, with 00 preselected.
	 */
	private void populateComboMinutes(){
		
		my_minutes.clear();
		SeldelorComboRepository.addComboItem(my_minutes, minutes00, minutes00);
		SeldelorComboRepository.addComboItem(my_minutes, minutes15, minutes15);
		SeldelorComboRepository.addComboItem(my_minutes, minutes30, minutes30);
		SeldelorComboRepository.addComboItem(my_minutes, minutes45, minutes45);
		my_minutes.setSelectedValue(minutes00);
		
	}
	
	/**
	 * Offers all 24 two-digit hours, with 12 preselected.
	 */
	private void populateComboHours(){
		
		my_hours.clear();
		SeldelorComboRepository.addComboItem(my_hours, hours00, hours00);
		SeldelorComboRepository.addComboItem(my_hours, hours01, hours01);
		SeldelorComboRepository.addComboItem(my_hours, hours02, hours02);
		SeldelorComboRepository.addComboItem(my_hours, hours03, hours03);
		SeldelorComboRepository.addComboItem(my_hours, hours04, hours04);
		SeldelorComboRepository.addComboItem(my_hours, hours05, hours05);
		SeldelorComboRepository.addComboItem(my_hours, hours06, hours06);
		SeldelorComboRepository.addComboItem(my_hours, hours07, hours07);
		SeldelorComboRepository.addComboItem(my_hours, hours08, hours08);
		SeldelorComboRepository.addComboItem(my_hours, hours09, hours09);
		SeldelorComboRepository.addComboItem(my_hours, hours10, hours10);
		SeldelorComboRepository.addComboItem(my_hours, hours11, hours11);
		SeldelorComboRepository.addComboItem(my_hours, hours12, hours12);
		SeldelorComboRepository.addComboItem(my_hours, hours13, hours13);
		SeldelorComboRepository.addComboItem(my_hours, hours14, hours14);
		SeldelorComboRepository.addComboItem(my_hours, hours15, hours15);
		SeldelorComboRepository.addComboItem(my_hours, hours16, hours16);
		SeldelorComboRepository.addComboItem(my_hours, hours17, hours17);
		SeldelorComboRepository.addComboItem(my_hours, hours18, hours18);
		SeldelorComboRepository.addComboItem(my_hours, hours19, hours19);
		SeldelorComboRepository.addComboItem(my_hours, hours20, hours20);
		SeldelorComboRepository.addComboItem(my_hours, hours21, hours21);
		SeldelorComboRepository.addComboItem(my_hours, hours22, hours22);
		SeldelorComboRepository.addComboItem(my_hours, hours23, hours23);
		
		my_hours.setSelectedValue(hours12);
	}
	
	
	
	private void generateTimetablesFromString( String timetables){
		
		// Cleared first so that reopening doesn't stack rows. Blank text leaves the list empty and
		// the timebox unchanged.
		my_listbox.getItems().clear();
		
		if(timetables==null || timetables.trim().equals("")) return;
		
		String[] times;
		
		// "08:00; 12:30" splits into "08:00" and "12:30". Repeated entries are dropped by
		// addItemToMyListbox.
		times = timetables.split(sep);
		
		for(int i=0;i<times.length;i++){
			addItemToMyListbox(times[i]);
			// Only the last entry is copied into the timebox and the combos.
			if(i==times.length-1){
				my_timebox.setText(times[i]);
				setComboBoxFromTimeBox();
			}
		}
	}
	
	private void setComboBoxFromTimeBox(){
		String time = my_timebox.getText();
		// Reads fixed positions, so the text must have at least five characters in HH:mm form:
		// "08:30" gives "08" and "30".
		if(time==null || time.equals(""))return;
		
		my_hours.setSelectedValue(time.substring(0,2));
		my_minutes.setSelectedValue(time.substring(3,5));
	}
	
	
	protected void addAndRefreshListbox( ){
		String str_time = my_timebox.getText();
		// Blank timebox text adds nothing and sends no event.
		if(str_time==null || str_time.trim().equals("")) return;
		
		// A duplicate is not added, but the sort, rewrite and notification still run. Sorting the
		// first header ascending on zero-padded HH:mm text matches time order, so "09:15" comes
		// before "10:00".
		addItemToMyListbox(str_time);
		((Listheader)my_listbox.getListhead().getChildren().get(0)).sort(true, true);
		
		my_bandbox.setText(getStrTimetables());
		notifyUpdate();
	}
	
	private void addItemToMyListbox(String str_time ){
		
		// Each row has two cells: the time text and a remove button.
		if(!existInListbox(str_time)){
			final Button button_remove = new Button();
			button_remove.setImage("~./zul/img/grid_delete_16x16.png");
			button_remove.setStyle("background: transparent; border: none; cursor: pointer;");
			button_remove.addEventListener("onClick", new EventListener<Event>(){
				@Override
				public void onEvent(Event event) throws Exception {
					// The row is found through the button's parents at click time, so its index is
					// current even after the rows have been sorted.
					Listcell listCell = (Listcell) button_remove.getParent();
					Listitem listitem = (Listitem) listCell.getParent();
					my_listbox.removeItemAt(listitem.getIndex());
					my_bandbox.setText(getStrTimetables());
					notifyUpdate();
				}
			});
			Listitem listitem = new Listitem();
			Listcell listCell1 = new Listcell(str_time);
			Listcell listCell2 = new Listcell();
			button_remove.setParent(listCell2);
			listitem.appendChild(listCell1);
			listitem.appendChild(listCell2);
			my_listbox.appendChild(listitem);
		}
		
	}
	
	private boolean existInListbox( String str_time ){
		boolean exists = false;
		
		// Listitem.getLabel returns the first cell's text, the time. The match is exact, so "8:00"
		// and "08:00" count as different.
		List<Listitem> items = my_listbox.getItems();
		for(int i=0;i<items.size();i++){
			if(items.get(i).getLabel().equals(str_time)){
				exists = true;
				break;
			}
		}
		
		return exists;
	}
	
	/**
	 * Joins in row order without a trailing separator: "08:00" and "12:30" give "08:00; 12:30",
	 * and no rows give "".
	 */
	private String getStrTimetables(){
		List<Listitem> items = my_listbox.getItems();
		String value = "";
		for(int i=0;i<items.size();i++){
			value += items.get(i).getLabel();
			if(i<items.size()-1) value += sep;
		}
		return value;
	}
	
	private void notifyUpdate(){
		// sendEvent runs the bandbox's listeners before it returns.
		Events.sendEvent(new Event(ON_UPDATE_TIME_TABLES,my_bandbox));
	}
	

}
