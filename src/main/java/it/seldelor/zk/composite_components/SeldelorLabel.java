/*
 * A Label that carries a db_name string, empty by default, through the ISeldelorComponent
 * accessors.
 */
package it.seldelor.zk.composite_components;

import org.zkoss.zul.Label;

public class SeldelorLabel extends Label implements ISeldelorComponent {

	private static final long serialVersionUID = 1L;
	
	private String db_name = "";

	@Override
	public String getDb_name() {
		return db_name;
	}

	@Override
	public void setDb_name(String db_name) {
		this.db_name = db_name;
	}
	
	

}
