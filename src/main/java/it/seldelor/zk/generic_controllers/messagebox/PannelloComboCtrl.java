package it.seldelor.zk.generic_controllers.messagebox;

import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;
import it.seldelor.zk.generic_controllers.interfaces.AskDataInput;

import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

/**
 * strutture dati attese :<br>
 * ArrayList  del tipo<br>
 *  Hashtable dati= new Hashtable();<br>
 *  Comboitem ci= new Comboitem();<br>
 *  ci.setValue("id");<br>
 *  ci.setLabel("description");<br>
 *  dati.put("list_combo_items", ci);<br>
 *	dati_in_input.put("message","messaggio di benvenuto");<br>
 *	dati_in_input.put("titolo","Benvenuti");//messagebox title<br>
 *	dati_in_input.put("width","300px");//width e height se non inseriti messagebox
 *  adatta le dimensioni autonomamente <br>
 *	dati_in_input.put("height","400px");//<br>
 *	dati_in_input.put("ctrlChiamante",this); //AsterForwardPanelWithbutton<br>
 * A value is required in "list_combo_items"; the other keys are optional.
 */
public class PannelloComboCtrl extends SeldelorForwardComposer
{
	private static final long serialVersionUID = 1L;
	public static final String myZul="~./zul/html/common_page/pannelloCombo.zul";
	protected AskDataInput ctrlChiamante ;

	/**
	 *..objects in this page
	 */
	protected SeldelorCombobox combo_in_pannello;
	protected Label message;

	@Override
	public void doAfterCompose(Component comp) throws Exception
	{
		try {
			super.doAfterCompose(comp);
			// The caller receives the chosen value in onOk, so it must implement AskDataInput.
			ctrlChiamante= (AskDataInput)arg.get("ctrlChiamante");

			if (arg.containsKey("titolo"))
				((Window)self).setTitle((String)arg.get("titolo"));

			if (arg.containsKey("message"))
				message.setValue(""+arg.get("message"));

			if (arg.containsKey("width"))
				((Window)self).setWidth(""+arg.get("width"));

			if (arg.containsKey("height"))
				((Window)self).setHeight(""+arg.get("height"));

			// The "list_combo_items" key is required: without it the loop fails and the exception
			// is shown instead of the filled combobox.
			List<Comboitem> list_combo_items=(List<Comboitem>)arg.get("list_combo_items");
			for (int i=0; i< list_combo_items.size();i++)
			{
				Comboitem corr= list_combo_items.get(i);
				// Each entry is copied into a new Comboitem, so the caller's own items are never
				// reparented into this combobox.
				Comboitem item= new Comboitem();
				item.setValue(corr.getValue());
				item.setLabel(corr.getLabel());
				item.setParent(combo_in_pannello);
			}

			// The window is redrawn once, after the title, size and items are set.
			self.invalidate();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onOk(ForwardEvent e) throws Exception
	{

		String data_input=combo_in_pannello.getSelectedValue();

		// No method name is passed back to the caller, unlike the date panel.
		ctrlChiamante.setDataInput(data_input,null);
	}
}
