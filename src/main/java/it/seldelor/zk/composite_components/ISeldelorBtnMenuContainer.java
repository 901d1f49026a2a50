/*
 * Contract for an entry in the container's left menu: it can be shown or disabled, is linked to a
 * form id and page path, and can be highlighted.
 */
package it.seldelor.zk.composite_components;

public interface ISeldelorBtnMenuContainer {

	public boolean setVisible(boolean flag);
	public void setDisabled(boolean flag);
	public String getIdForm();
	public void setIdForm(String idForm);
	public String getPathZulForm();
	/**
	 * When false, clicking or showing this entry leaves the left menu's highlighting unchanged.
	 */
	public boolean isEvidenziaAttivaInMenuLeft();
	public void setEvidenziaAttivaInMenuLeft(boolean isEvidenziaAttivaInMenuLeft);
	/**
	 * The container logs this label as the consulted module, unless the page shown is a Window,
	 * whose title is logged instead.
	 */
	public String getLabel();
	
}
