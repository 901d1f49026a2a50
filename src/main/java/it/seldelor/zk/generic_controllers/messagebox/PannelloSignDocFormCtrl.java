/*
 * Controller for a dialog that collects a signer name, a PIN and a one-time password. doInitForm
 * takes the window title, the label texts and the window size from optional keys of arg; an absent
 * key leaves the page's own value. onOk first checks required fields. If they pass, it packs the
 * three texts into a Hashtable under SIGNER_VALUE, PIN_VALUE and OTP_VALUE. It passes that table
 * to the AskSignDocInput stored on the form's parent under MY_CTRL_KEY. onClose only detaches the
 * window, so closing returns nothing to the caller.
 */
package it.seldelor.zk.generic_controllers.messagebox;

import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.generic_controllers.interfaces.AskSignDocInput;
import it.seldelor.zk.util.UtilForComponents;

import java.util.Hashtable;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

public class PannelloSignDocFormCtrl extends SeldelorFormCtrl {

	private static final long serialVersionUID = 1L;
	public static final String myZul="~./zul/html/common_page/pannelloSignDoc.zul";
	
	/**
	 * Keys read from arg in doInitForm; each is optional and holds a String.
	 */
	public static final String WINDOW_HEIGHT="WINDOW_HEIGHT";
	public static final String WINDOW_WIDTH="WINDOW_WIDTH";
	public static final String LABEL_FOR_TITLE="LABEL_FOR_TITLE";
	public static final String LABEL_FOR_MESSAGE="LABEL_FOR_MESSAGE";
	public static final String LABEL_FOR_SIGNER="LABEL_FOR_SIGNER";
	public static final String LABEL_FOR_PIN="LABEL_FOR_PIN";
	public static final String LABEL_FOR_OTP="LABEL_FOR_OTP";
	/**
	 * Keys of the Hashtable built in onOk; the values are the raw text of the three boxes, empty
	 * strings included.
	 */
	public static final String SIGNER_VALUE="MY_SIGNER";
	public static final String PIN_VALUE="MY_PIN";
	public static final String OTP_VALUE="MY_OTP"; //one time password

	//objects in this page
	protected SeldelorTextbox signer;
	protected SeldelorTextbox pin;
	protected SeldelorTextbox otp;
	protected Label message_label;
	protected Label signer_label;
	protected Label pin_label;
	protected Label otp_label;
	
	@Override
	public void doInitForm()
	{
		try {
			if (arg.containsKey(LABEL_FOR_TITLE))
			{
				((Window)self).setTitle((String)arg.get(LABEL_FOR_TITLE));
			}
			if (arg.containsKey(LABEL_FOR_MESSAGE))
			{
				message_label.setValue((String)arg.get(LABEL_FOR_MESSAGE));
			}
			if (arg.containsKey(LABEL_FOR_SIGNER))
			{
				signer_label.setValue((String)arg.get(LABEL_FOR_SIGNER));
			}
			if (arg.containsKey(LABEL_FOR_PIN))
			{
				pin_label.setValue((String)arg.get(LABEL_FOR_PIN));
			}
			if (arg.containsKey(LABEL_FOR_OTP))
			{
				otp_label.setValue((String)arg.get(LABEL_FOR_OTP));
			}
			if (arg.containsKey(WINDOW_HEIGHT))
			{
				((Window)getForm()).setHeight((String)arg.get(WINDOW_HEIGHT));
			}
			if (arg.containsKey(WINDOW_WIDTH))
			{
				((Window)getForm()).setWidth((String)arg.get(WINDOW_WIDTH));
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	public void onOk(ForwardEvent e) throws Exception
	{
		// When a required box is empty nothing is sent, and testRequiredFields has already marked
		// that box and shown its tab.
		if (doValidateForm())
		{
			Hashtable<String, String> dati=new Hashtable<String, String>();
			dati.put(SIGNER_VALUE,signer.getText());
			dati.put(PIN_VALUE,pin.getText());
			dati.put(OTP_VALUE,otp.getText());
			((AskSignDocInput)getForm().getParent().getAttribute(MY_CTRL_KEY)).setSignDocInput(dati);
		}
	}
	
	@Override
	public void onClose(Event event)
	{
		try {
			// Closing detaches the dialog without calling setSignDocInput, so the caller gets no
			// data.
			self.detach();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	
	@Override
	protected boolean doValidateForm() throws Exception
	{
		boolean returnValue=true;
		
		// Any exception from the check, not only the required-field one, makes validation fail.
		try{UtilForComponents.testRequiredFields(self);}
		catch (Exception ex){returnValue=false;}
		
		return returnValue;
	}

}
