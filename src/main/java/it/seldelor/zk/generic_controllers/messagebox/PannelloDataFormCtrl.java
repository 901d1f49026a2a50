/*
 * Controller for a dialog that asks for one date and returns it to whoever opened it. doInitForm
 * fills the window from the optional keys of arg: title, message, proposed date and height. It
 * also keeps the name of the method to call back. onOk reads the date from the box through
 * getValueForIsas. It hands that string and the method name to the AskDataInput stored on the
 * form's parent under MY_CTRL_KEY.
 */
package it.seldelor.zk.generic_controllers.messagebox;

import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.generic_controllers.interfaces.AskDataInput;

import java.util.Date;

import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

/**
 * strutture dati opzionali in input :<br>
 *	dati_in_input.put("mess","messaggio da inserire nella pagina");<br>
 *	dati_in_input.put("dataProposta",DATETODATA);<br>
 *	dati_in_input.put("titolo","Benvenuti");//titolo pannello 
 *	dati_in_input.put("height","400px");<br>
 *	dati_in_input.put("methodName","doSetInput");<br>
 */
public class PannelloDataFormCtrl extends SeldelorFormCtrl {

	private static final long serialVersionUID = -5295859076639542148L;

	public static final String myZul="~./zul/html/common_page/pannelloData.zul";
	/**
	 * Keys looked up in arg by doInitForm; any of them may be absent.
	 */
	public static final String MESS="mess";
	public static final String DATAPROPOSTA="dataProposta";
	public static final String HEIGHT="height";
	public static final String METHODNAME="methodName";

	/**
	 *..objects in this page
	 */
	protected SeldelorDatebox data;
	protected Label message;
	/**
	 * Stays null unless arg carries METHODNAME, and is passed as is to setDataInput.
	 */
	protected String returnMethodName=null;
 
	@Override
	public void doInitForm()
	{
		try {
			((Window)getForm()).setTitle((String)arg.get("titolo"));

			if (arg.containsKey(MESS))
			{
				message.setValue((String)arg.get(MESS));
			}

			if (arg.containsKey(DATAPROPOSTA))
			{
				data.setValue((Date)arg.get(DATAPROPOSTA));
			}
			else
			{
				// With no proposed date the box is cleared instead of keeping whatever value the
				// page gave it.
				data.setValue(null);
			}

			if (arg.containsKey(HEIGHT))
			{
				((Window)getForm()).setHeight((String)arg.get(HEIGHT));
			}

			if (arg.containsKey(METHODNAME))
			{
				returnMethodName=(String)arg.get(METHODNAME);
			}	
		} catch (Exception e) {
			// A value of the wrong type under a key, for example a String under DATAPROPOSTA,
			// throws here and skips the remaining steps.
			doShowException(e);
		}
	}

	public void onOk(ForwardEvent e) throws Exception
	{
		String data_input=data.getValueForIsas();
		((AskDataInput)getForm().getParent().getAttribute(MY_CTRL_KEY)).setDataInput(data_input,returnMethodName);
	}

	@Override
	protected boolean doValidateForm() throws Exception {
		return false;
	}

}
