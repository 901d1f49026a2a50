/*
 * A form controller whose initialization does nothing and whose validation always returns true,
 * accepting every form.
 */
package it.seldelor.zk.generic_controllers;

public class GenericSeldelorGridFormCtrl  extends SeldelorGridFormCtrl {

	private static final long serialVersionUID = 6570378279356476533L; 	// var di serializzazione

	@Override
	protected void doInitGridForm(){
		 
	}
	
	
	@Override
	protected boolean doValidateForm() {
			
			return true;
			
	}
	
}
