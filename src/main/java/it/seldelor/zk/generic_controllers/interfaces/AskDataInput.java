package it.seldelor.zk.generic_controllers.interfaces;

/**
 * Implemented by the caller of PannelloComboCtrl and PannelloDataFormCtrl, which hand it the
 * value chosen and the name of the method to call back (null from PannelloComboCtrl).
 */
public interface AskDataInput {
	public void setDataInput(String value, String methodName) throws Exception;
}
