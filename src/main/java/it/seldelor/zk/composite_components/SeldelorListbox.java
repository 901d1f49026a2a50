/*
 * A Listbox that carries a db_name, two flags for per-row delete and edit buttons, and a modified
 * flag. Every instance starts with an empty SeldelorListModel and a SeldelorGridItemRenderer, so
 * rows come from records put into that model.
 */
package it.seldelor.zk.composite_components;

import it.seldelor.zk.generic_controllers.SeldelorGridItemRenderer;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Vector;

import org.zkoss.zul.Listbox;

public class SeldelorListbox extends Listbox implements ISeldelorComponent {

	private static final long serialVersionUID = 1L;
	private String db_name = "";
	private boolean showBtnDeleteInRow = false;
	private boolean showBtnEditInRow = false;
	/**
	 * Public, so it can also be set directly without going through setModified; nothing in this
	 * class changes it on its own.
	 */
	public boolean isModified = false;

	/**
	 * Every new listbox starts with an empty SeldelorListModel and a SeldelorGridItemRenderer. The
	 * id defaults to "caribellb" when none is set.
	 */
	public SeldelorListbox() {
		if (getId() == null || getId().isEmpty()) 
			setId("caribellb");
		Vector<ISASRecord> vDbr = new Vector<ISASRecord>();
		// Removes any existing items before the model is attached, so the list shows only what the
		// model holds.
		getItems().clear();
		setModel(new SeldelorListModel<>(vDbr));
		setItemRenderer(new SeldelorGridItemRenderer());
	}
	
	@Override
	public String getDb_name() {
		return db_name;
	}

	@Override
	public void setDb_name(String db_name) {
		this.db_name = db_name;
	}
	

	public boolean isModified() {
		return isModified;
	}

	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}

	public boolean isShowBtnDeleteInRow() {
		return showBtnDeleteInRow;
	}

	public void setShowBtnDeleteInRow(boolean showBtnDeleteInRow) {
		this.showBtnDeleteInRow = showBtnDeleteInRow;
	}

	public boolean isShowBtnEditInRow() {
		return showBtnEditInRow;
	}

	public void setShowBtnEditInRow(boolean showBtnEditInRow) {
		this.showBtnEditInRow = showBtnEditInRow;
	}

}
