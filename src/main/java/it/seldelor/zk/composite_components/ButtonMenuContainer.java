package it.seldelor.zk.composite_components;

import org.zkoss.zul.Button;

/**
 * Estensione dello {@link Button}, e' un bottone che deve stare in un componente Seldelor dotato di tale Bottone ossia un componente nel quale e' permesso contenere oggetti che implementano {@link ISeldelorBtnMenuContainer}
 */
public class ButtonMenuContainer extends Button implements ISeldelorBtnMenuContainer {

	private static final long serialVersionUID = 8207207438746138028L;
	
	/**
	 * Defaults are empty strings, so the getters return null only if a setter was given null.
	 */
	private String pathZulForm					= "";
	private String idForm						= "";
	/**
	 * Defaults to true.
	 */
	private boolean evidenziaAttivaInMenuLeft	= true;

	public ButtonMenuContainer() {
		super();
		// Both constructors apply the same flex and style class. Keep them in step.
		setHflex("true");
		setSclass("rightMenuButton");
	}
	
	public ButtonMenuContainer(String label) {
		// This calls the no-argument super, not this(), so the flex and style must be repeated
		// here.
		super();
		setLabel(label);
		setHflex("true");
		setSclass("rightMenuButton");
	}	
	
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
