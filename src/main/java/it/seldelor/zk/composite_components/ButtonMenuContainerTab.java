package it.seldelor.zk.composite_components;

import org.zkoss.zul.Tab;

/**
 * Estensione del {@link Tab}, e' un tab che deve stare in un componente Seldelor dotato di tale Tab ossia
 *  un componente nel quale e' permesso inserire oggetti che implementano {@link ISeldelorBtnMenuContainer}
 */
public class ButtonMenuContainerTab extends Tab implements ISeldelorBtnMenuContainer {

	private static final long serialVersionUID = -4951994245237296174L;
	
	/**
	 * The same three properties and defaults as ButtonMenuContainer, so either can serve as an
	 * ISeldelorBtnMenuContainer. No constructor here sets flex or a style class.
	 */
	private String pathZulForm					= "";
	private String idForm						= "";
	private boolean evidenziaAttivaInMenuLeft	= true;

	@Override
	public String getPathZulForm() {
		return pathZulForm;
	}

	public void setPathZulForm(String pathZulForm) {
		this.pathZulForm = pathZulForm;
	}

	@Override
	public String getIdForm() {
		return idForm;
	}

	@Override
	public void setIdForm(String idForm) {
		this.idForm = idForm;
	}

	@Override
	public boolean isEvidenziaAttivaInMenuLeft() {
		return evidenziaAttivaInMenuLeft;
	}

	@Override
	public void setEvidenziaAttivaInMenuLeft(boolean evidenziaAttivaInMenuLeft) {
		this.evidenziaAttivaInMenuLeft = evidenziaAttivaInMenuLeft;
	}
}
