/*
 * A panel for choosing sort columns with two lists. Candidates are read from the header order_by
 * values of a listbox passed as the caribellb arg. Buttons move items between the candidate and
 * chosen models and reorder the chosen list. getStrOrderBy turns that order, plus the direction
 * picked in type_order, into a comma-separated ORDER BY clause. doSort calls doSortPaginate on
 * whichever grid controller came in the seldelorGridCtrl arg, then hides the panel. Both models
 * are created only in doAfterCompose, so it must run first with caribellb set.
 */
package it.seldelor.zk.generic_controllers;

import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;

public class SeldelorSortPaginateCtrl extends SeldelorForwardComposer { 

	private static final long serialVersionUID = 1L;
	/**
	 * Left list, showing the sortable columns not yet picked.
	 */
	@Wire
	private Listbox candidateLb;
	@Wire
	private Listbox chosenLb;
	@Wire
	private SeldelorRadiogroup type_order;

	/**
	 * A Colonna instance moves between these two models. The order of chosenDataModel is the sort
	 * priority read by getStrOrderBy.
	 */
	private ListModelList<Colonna> candidateModel;
	private ListModelList<Colonna> chosenDataModel;
	
	/**
	 * At most one of these is set, from the seldelorGridCtrl arg, and doSort calls whichever is
	 * present.
	 */
	protected transient SeldelorGrid seldelorGrid;
	protected transient SeldelorGridCRUDCtrl seldelorGridCRUDCtrl;
	
	/**
	 * Source listbox whose header order_by values seed the candidate list.
	 */
	private Listbox caribellb;
	
	/**
	 * One sortable column. order_by is the text put into the clause and may list several
	 * comma-separated columns. label is the text shown.
	 */
	public class Colonna {
		private String order_by = "";
		private String label = "";
		
		public Colonna() {
			
		}
		
		public Colonna(String order_by,String label ) {
			this.order_by = order_by;
			this.label = label;
		}
		
		public String getOrder_by() {
			return order_by;
		}
		public void setOrder_by(String order_by) {
			this.order_by = order_by;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		
		
	}
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		Selectors.wireComponents(this.self, this, false);
		Selectors.wireEventListeners(this.self, this);
		
		// The arg may be either grid type. Any other type leaves both references null, and doSort
		// then only hides the panel.
		Object gridCtrl = arg.get("seldelorGridCtrl");
		if(gridCtrl!=null){
			if(gridCtrl instanceof SeldelorGrid){
				this.seldelorGrid = (SeldelorGrid)gridCtrl;
			}else if(gridCtrl instanceof SeldelorGridCRUDCtrl){
				this.seldelorGridCRUDCtrl = (SeldelorGridCRUDCtrl)gridCtrl;
			}
		}
		
		// Both models are created only on this path, so every other method needs a caribellb arg
		// to have been given.
		if(arg.get("caribellb")!=null){
			
			this.caribellb = (Listbox)arg.get("caribellb");
			
			candidateLb.setModel(this.candidateModel = new ListModelList<Colonna>());
			chosenDataModel = new ListModelList<Colonna>();
			chosenLb.setModel(chosenDataModel);
			
			// Every listhead child is cast to SeldelorListheader. Headers with a null or empty
			// order_by are never offered.
			for (Object header : caribellb.getListhead().getChildren()) {
				String order_by = ((SeldelorListheader)header).getOrder_by();
				String label = ((SeldelorListheader)header).getLabel();
				
				if (order_by!=null && !order_by.isEmpty()){
					candidateModel.add(new Colonna(order_by, label));
				}
			}
			
		}
	}

	@Listen("onClick = #chooseBtn")
	public void chooseItem() {
		// chooseOne moves the items before the event is built. The event carries the moved set as
		// data and is posted to the queue, not handled at once.
		Events.postEvent(new ChooseEvent(self, chooseOne()));
	}

	@Listen("onClick = #removeBtn")
	public void unchooseItem() {
		Events.postEvent(new ChooseEvent(self, unchooseOne()));
	}

	@Listen("onClick = #chooseAllBtn")
	public void chooseAllItem() {
		// Appends every candidate in list order to the end of the chosen list. Unlike chooseItem,
		// no onChoose event is posted.
		int j = candidateModel.getSize();
		
		for(int i=0;i<j;i++){
			chosenDataModel.add(candidateModel.getElementAt(i));
		}
		candidateModel.clear();
	}

	@Listen("onClick = #removeAllBtn")
	public void unchooseAll() {
		int j = chosenDataModel.getSize();
		
		for(int i=0;i<j;i++){
			candidateModel.add(chosenDataModel.getElementAt(i));
		}
		chosenDataModel.clear();
	}

	@Listen("onClick = #topBtn")
	public void top() {
		// Selection is copied first because the loop removes and re-adds items in the same model.
		// Items land at 0, 1, ... in the copy's iteration order: with [A,B,C,D] and C then A
		// selected, the result is [C,A,B,D].
		Set<Colonna> selection = new LinkedHashSet<Colonna>(chosenDataModel.getSelection());
		int i=0;
		for (Colonna selectedItem : selection) {
			chosenDataModel.remove(selectedItem);
			chosenDataModel.add(i++, selectedItem);
			chosenDataModel.addToSelection(selectedItem);
		}
	}

	@Listen("onClick = #upBtn")
	public void up() {
		Set<Colonna> selected = chosenDataModel.getSelection();
		if (selected.isEmpty()) {
			return;
		}
		// Get only first selected item.
		int index = chosenDataModel.indexOf(selected.iterator().next());
		// Not found or already first means there is nothing to move. Otherwise an item at 2 is
		// removed, reinserted at 1 and selected again.
		if (index == 0 || index < 0) {
			return;
		}

		Colonna selectedItem = chosenDataModel.get(index);
		chosenDataModel.remove(selectedItem);
		chosenDataModel.add(--index, selectedItem);
		chosenDataModel.addToSelection(selectedItem);
	}

	@Listen("onClick = #downBtn")
	public void down() {
		Set<Colonna> selected = chosenDataModel.getSelection();
		if (selected.isEmpty()) {
			return;
		}
		// Get only first selected item.
		int index = chosenDataModel.indexOf(selected.iterator().next());
		// After removing at index, inserting at index + 1 puts it past its old neighbour: B in
		// [A,B,C] gives [A,C,B].
		if (index == chosenDataModel.size() - 1 || index < 0) {
			return;
		}

		Colonna selectedItem = chosenDataModel.get(index);
		chosenDataModel.remove(selectedItem);
		chosenDataModel.add(++index, selectedItem);
		chosenDataModel.addToSelection(selectedItem);
	}

	@Listen("onClick = #bottomBtn")
	public void bottom() {
		// Each selected item is moved to the end in the copy's iteration order, so the last one
		// iterated ends up last.
		Set<Colonna> selection = new LinkedHashSet<Colonna>(chosenDataModel.getSelection());
		for (Colonna selectedItem : selection) {
			chosenDataModel.remove(selectedItem);
			chosenDataModel.add(selectedItem);
			chosenDataModel.addToSelection(selectedItem);
		}
	}

	/**
	 * The panel is hidden even when no grid controller was passed.
	 */
	@Listen("onClick = #btn_do_sort_paginate")
	public void doSort(){
		if(this.seldelorGrid!=null){
			seldelorGrid.doSortPaginate();
		}else if(this.seldelorGridCRUDCtrl!=null){
			seldelorGridCRUDCtrl.doSortPaginate();
		}
		this.showMe(false);
	}
	
	/**
	 * Stops further handling of the close event and only hides the component, so the chosen list
	 * is kept for the next showing.
	 */
	public void onClose(Event event) {
		event.stopPropagation();
		this.showMe(false);
	}
	
	/**
	 * Named onChoose and targeted at the composer's root. Its data is the set of Colonna items
	 * just moved.
	 */
	public class ChooseEvent extends Event {
		private static final long serialVersionUID = -7334906383953342976L;

		public ChooseEvent(Component target, Set<Colonna> data) {
			super("onChoose", target, data);
		}
	}
	
	/**
	 * Example with direction DESC and chosen order_by values "a.nome,a.cognome" then "b.data": the
	 * result is "a.nome DESC, a.cognome DESC, b.data DESC". An empty chosen list gives "".
	 */
	public String getStrOrderBy(){
		String strOrderBy = "";
		// The LinkedHashSet keeps list order and collapses repeated references to the same
		// instance.
		Iterator<Colonna> iterator = new LinkedHashSet<Colonna>(chosenDataModel.getInnerList()).iterator();
		while (iterator.hasNext()) {
			Colonna selectedItem = iterator.next();
			String order_by = selectedItem.getOrder_by();
			// Only a comma after position 0 causes splitting. StringTokenizer drops empty tokens,
			// so "a,,b" gives "a DESC, b DESC".
			if(order_by.indexOf(",")>0){
				StringTokenizer order_by_multiplo = new StringTokenizer(order_by,",");
				while (order_by_multiplo.hasMoreTokens()) {
					String tokenCorr = order_by_multiplo.nextToken() ;
					strOrderBy += tokenCorr + " " + this.type_order.getSelectedValue();
					if(order_by_multiplo.hasMoreTokens()){
						strOrderBy += ", ";
					}
				}
			}else{
				strOrderBy += order_by + " " + this.type_order.getSelectedValue();
			}
			if(iterator.hasNext()){
				strOrderBy += ", ";
			}
		}
		return strOrderBy;
	}
	
	
	public void showMe(boolean visible){
		this.self.setVisible(visible);
	}

	/**
	 * Replaces the candidate model and empties the chosen one, which must already exist from
	 * doAfterCompose.
	 */
	public void setModel(List<Colonna> candidate){
		candidateLb.setModel(candidateModel = new ListModelList<Colonna>(candidate));
		chosenDataModel.clear();
	}

	/**
	 * Returns a copy, so callers can't reorder the model through it.
	 */
	public List<Colonna> getChosenDataList() {
		return new ArrayList<Colonna>(chosenDataModel);
	}

	/**
	 * Appends the selected candidates in selection iteration order and returns them, or an empty
	 * set when nothing is selected.
	 */
	private Set<Colonna> chooseOne() {
		Set<Colonna> set = new LinkedHashSet<Colonna>(candidateModel.getSelection());
		for (Colonna selectedItem : set) {
			chosenDataModel.add(selectedItem);
			candidateModel.remove(selectedItem);
		}
		return set;
	}

	/**
	 * Mirror of chooseOne: moves the chosen selection back to the end of the candidate list.
	 */
	private Set<Colonna> unchooseOne() {
		Set<Colonna> set = new LinkedHashSet<Colonna>(chosenDataModel.getSelection());
		for (Colonna selectedItem : set) {
			candidateModel.add(selectedItem);
			chosenDataModel.remove(selectedItem);
		}
		return set;
	}

}
