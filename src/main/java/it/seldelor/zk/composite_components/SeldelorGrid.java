/*
 * Grid that starts with an empty SeldelorListModel over a Vector of ISASRecord and a default id
 * when none is set. It stores a database name, flags for edit and delete buttons in rows, a
 * modified flag and its own disabled flag.
 */
package it.seldelor.zk.composite_components;

import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Vector;

import org.zkoss.zul.Grid;

/**
 * Componente che implementa la {@link Grid}.
 */
public class SeldelorGrid extends Grid implements ISeldelorComponent{

	private static final long serialVersionUID	= 1L;
	
	private String db_name						= "";
	private boolean showBtnDeleteInRow			= false;
	private boolean showBtnEditInRow			= false;	
	
	/**
	 * Also exposed through isModified and setModified; all three share this one value.
	 */
	public boolean isModified = false;	
	private boolean disabled = false;
	
	public SeldelorGrid() {
		super();
		// The default id applies only when the id is null or empty right after construction.
		if (this.getId()==null || this.getId().isEmpty()) {
			this.setId("caribellb");
		}		
		Vector<ISASRecord> vDbr = new Vector<ISASRecord>(); 		
		// The grid starts with an empty model that wraps vDbr.
		SeldelorListModel<ISASRecord> lm = new SeldelorListModel<ISASRecord>(vDbr);		
		this.setModel(lm);
	}
	
	public String getDb_name() {
		return db_name;
	}
	public void setDb_name(String pdb_name) {
		db_name	= pdb_name;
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

	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * The flag is only stored here; isDisabled is the only method in this class that reads it.
	 */
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
	
}
