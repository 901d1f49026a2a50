package it.seldelor.zk.generic_controllers.interfaces;

import java.util.Hashtable;

/**
 * Implemented by the caller of PannelloSignDocFormCtrl, which hands it the signer, the pin and
 * the otp under MY_SIGNER, MY_PIN and MY_OTP.
 */
public interface AskSignDocInput {
	public void setSignDocInput(Hashtable<String, String> data) throws Exception;
}
