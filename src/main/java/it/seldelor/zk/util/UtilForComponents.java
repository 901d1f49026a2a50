/*
 * Static helpers for ZK components: marking and checking required fields, linking two dateboxes by
 * date, disabling a listbox with everything inside it, and summing hflex values. Required checking
 * collects the form's components and stops at the first empty required one. It then opens that
 * component's tab, sets an error message on it and throws a CariException, which
 * testRequiredFieldsNoCariException turns into false. dateboxDateFormat is shared static state, so
 * the methods using it are synchronized.
 */
package it.seldelor.zk.util;

import it.seldelor.zk.composite_components.SeldelorBandbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.composite_components.SeldelorTimebox;
import it.pisa.seldelor.exception.CariException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Button;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Tabpanel;
import org.zkoss.zul.impl.InputElement;

public class UtilForComponents
{
	private static final String classForRequired="requiredClass";
	/**
	 * The yyyyMMdd form is used in datebox constraint strings and by formatDateforDatebox. The
	 * instance is static and shared, so the methods that use it are synchronized.
	 */
	public static SimpleDateFormat dateboxDateFormat=new SimpleDateFormat("yyyyMMdd");

	/**
	 * Each box is limited by the other's date: d2 gets "after " plus d1 as yyyyMMdd, and d1 gets
	 * "before " plus d2. A null value leaves the other box's constraint unchanged.
	 */
	public static synchronized void linkDatebox(Datebox d1,Datebox d2)
	{
		if (d1.getValue()!=null)
			d2.setConstraint("after "+dateboxDateFormat.format((d1.getValue())));
		if (d2.getValue()!=null)
			d1.setConstraint("before "+dateboxDateFormat.format((d2.getValue())));
	}

	/**
	 * The class is first stripped and then appended once, so repeated calls don't stack it. For
	 * example, "box requiredClass" becomes "box " and then "box  requiredClass".
	 */
	public static void addStyleForRequired(HtmlBasedComponent e)
	{
		if (e.getSclass()!=null)
		{
			String parkStyle=e.getSclass();
			parkStyle=parkStyle.replaceAll(classForRequired,"");
			if (parkStyle.trim().length()>0)
			{
				e.setSclass(parkStyle +" "+ classForRequired);
			}
			else
			{
				e.setSclass(classForRequired);
			}
		}
		else
		{
			e.setSclass(classForRequired);
		}
	}
	
	/**
	 * Removes every occurrence of the class and leaves the surrounding spaces; a null sclass is
	 * left as it is.
	 */
	public static void removeStyleForRequired(HtmlBasedComponent e)
	{
		if (e.getSclass()!=null)
		{
			String parkStyle=e.getSclass();
			parkStyle=parkStyle.replaceAll(classForRequired,"");
			e.setSclass(parkStyle);
		}
	}
	
	/**
	 * Returns true when all required fields are filled. It returns false for the CariException
	 * thrown on an empty one and rethrows any other exception.
	 */
	public static boolean testRequiredFieldsNoCariException(Component comp) throws Exception
	{
		try
		{
			testRequiredFields(comp);
		}
		catch (Exception ex)
		{
			if (ex instanceof CariException)
			{
				return false;
			}
			else
			{
				throw ex;
			}
			
		}
		return true;
	}
	
	/**
	 * Scans the components returned by UtilForBinding.getComponentsFromForm for comp's space owner
	 * and stops at the first empty one that is required and not disabled. For every type except
	 * combobox and bandbox, the component must also not be read-only.
	 */
	public static void testRequiredFields(Component comp) throws Exception
	{
		Vector<Component> listComp= UtilForBinding.getComponentsFromForm	(comp.getSpaceOwner(),comp);
	
		boolean trovato=false;
		
		Component corrComp=null;
		
		Iterator iterator=listComp.iterator();
		while (iterator.hasNext() )
		{
			corrComp= (Component)iterator.next();
			// The flag is reset for each component, so after the loop it is true only if the loop
			// broke out on an empty field.
			trovato=false;

			try
			{
				if (corrComp instanceof SeldelorCombobox)
				{
					trovato=((SeldelorCombobox)corrComp).isRequired() && !((SeldelorCombobox)corrComp).isDisabled() && ((SeldelorCombobox)corrComp).getSelectedValue().equals("");
				}
				else if (corrComp instanceof SeldelorBandbox)
				{
					trovato=((SeldelorBandbox)corrComp).isRequired() && !((SeldelorBandbox)corrComp).isDisabled() && ((SeldelorBandbox)corrComp).getValue().equals("");
				}
				else if (corrComp instanceof SeldelorTextbox)
				{
					trovato=((SeldelorTextbox)corrComp).isRequired() && !((SeldelorTextbox)corrComp).isDisabled() && !((SeldelorTextbox)corrComp).isReadonly() && ((SeldelorTextbox)corrComp).getValue().equals("");
				}
				else if (corrComp instanceof SeldelorTimebox)
				{
					trovato=((SeldelorTimebox)corrComp).isRequired() && !((SeldelorTimebox)corrComp).isDisabled() && !((SeldelorTimebox)corrComp).isReadonly() && ((SeldelorTimebox)corrComp).getValueForIsas().equals("");
				}
				else if (corrComp instanceof SeldelorDatebox)
				{
					trovato=((SeldelorDatebox)corrComp).isRequired() && !((SeldelorDatebox)corrComp).isDisabled() && !((SeldelorDatebox)corrComp).isReadonly() && ((SeldelorDatebox)corrComp).getValue()==null;
				}
				else if (corrComp instanceof SeldelorIntbox)
				{
					trovato=((SeldelorIntbox)corrComp).isRequired() && !((SeldelorIntbox)corrComp).isDisabled() && !((SeldelorIntbox)corrComp).isReadonly() && ((SeldelorIntbox)corrComp).getValue() == null;
				}
				else if (corrComp instanceof SeldelorDecimalbox)
				{
					trovato=((SeldelorDecimalbox)corrComp).isRequired() && !((SeldelorDecimalbox)corrComp).isDisabled() && !((SeldelorDecimalbox)corrComp).isReadonly() && ((SeldelorDecimalbox)corrComp).getValue() == null;
				}
			}
			catch (WrongValueException e)
			{
				// ZK's getValue throws WrongValueException when the typed text breaks the
				// component's constraint, and such a value is treated as missing.
				trovato=true;
			}

			if (trovato)
			{
				break;
			}
		}
		
		if (!trovato)
			return;
		
		// The component's enclosing tab is selected before the message is set, so the error is
		// visible to the user.
		selectMyTabpanel(corrComp);
		((InputElement) corrComp).setErrorMessage(Labels.getLabel("component.required"));
		throw new CariException(Labels.getLabel("exception.FieldRequiredException.msg"));
	}
	
	/**
	 * Depth-first in pre-order, with comp itself left out. For example, children A (holding A1)
	 * and B give [A, A1, B].
	 */
	public static Vector<Component> getAllChildren(Component comp)
	{
		Vector<Component> ret=new Vector<Component>();
		List<Component> listComp=comp.getChildren();
		Iterator<Component> iterator=listComp.iterator();
		Component corrComp=null;
		
		while(iterator.hasNext())
		{
			corrComp=iterator.next();
			ret.add(corrComp);
			
			if (corrComp.getChildren()!=null && corrComp.getChildren().size()>0)
			{
				ret.addAll(getAllChildren(corrComp));
			}
		}
		
		return ret;
	}

	/**
	 * Climbs the parents up to the first Tabpanel and selects it in its nearest Tabbox; any outer
	 * tabs are not changed. With no Tabpanel above, nothing happens.
	 */
	public static void selectMyTabpanel(Component corrComp)
	{
		if (corrComp instanceof Tabpanel)
		{
			Tabbox mioTabbox=getMyTabbox(corrComp);
			
			if (mioTabbox!=null)
			{
				mioTabbox.setSelectedPanel((Tabpanel)corrComp);
			}
			return;
		}
		else if (corrComp.getParent()!=null)
		{
			selectMyTabpanel(corrComp.getParent());
			return;
		}
	}

	
	/**
	 * Nearest Tabbox among the ancestors, comp itself excluded; null when there is none.
	 */
	public static Tabbox getMyTabbox(Component corrComp)
	{
		if (corrComp.getParent()!=null)
		{
			if (corrComp.getParent() instanceof Tabbox)
			{
				return (Tabbox)corrComp.getParent();
			}
			else
			{
				return getMyTabbox(corrComp.getParent());
			}
		}
		return null;
	}

	/**
	 * Sums the numbers of the components' hflex values after removing "%" and "px", and takes the
	 * unit from the last component. For example, "30%" and "20%" give "50%", and an empty vector
	 * gives "0". An hflex that is not a number after stripping throws NumberFormatException.
	 */
	public static void replaceHflex(HtmlBasedComponent lbl,Vector<HtmlBasedComponent> components)
	{
		int hflex=0;
		String unit="";
		HtmlBasedComponent component=null;
		for (Iterator<HtmlBasedComponent> iterator = components.iterator(); iterator.hasNext();)
		{
			component =  iterator.next();
			hflex+=Integer.parseInt(component.getHflex().replaceAll("%","").replaceAll("px",""));
		}
		
		if (component!=null)
		{
			if (component.getHflex().contains("%"))
			{
				unit="%";
			}
			else if (component.getHflex().contains("px"))
			{
				unit="px";
			}
		}
		lbl.setHflex(hflex+unit);
	}

	@SuppressWarnings("rawtypes")
	public static void disableListBox(Listbox lb,boolean disable)
	{
		// A null listbox is ignored; otherwise the listbox, each item and the controls inside each
		// item all get the same flag.
		if (lb!=null )
		{
			lb.setDisabled(disable);
			List<Listitem> list=lb.getItems();
			for (Listitem item:list)
			{
				item.setDisabled(disable);
				disableOtherInListitem(item,disable);
			}
		}
		else
			return;
	}

	public static void disableOtherInListitem(Listitem item,boolean disable)
	{
		List<Component> listComp= UtilForComponents.getAllChildren(item);
		disableOtherInListComponent(listComp,disable);
	}

	/**
	 * Buttons also get their image swapped. Children of a Listcell are passed through again, so
	 * they may receive the same setting twice.
	 */
	private static void disableOtherInListComponent(List<Component> listComp,boolean disable)
	{
		for (Component corrComp:listComp)
		{
			if (corrComp instanceof Button)
			{
				disableImageButton((Button)corrComp,disable);
				((Button)corrComp).setDisabled(disable);
			}
			else if (corrComp instanceof SeldelorRadiogroup)
			{
				((SeldelorRadiogroup)corrComp).setDisabled(disable);
			}
			else if (corrComp instanceof InputElement)
			{
				((InputElement)corrComp).setDisabled(disable);
			}
			else if (corrComp instanceof Listcell)
			{
				disableOtherInListComponent(corrComp.getChildren(),disable);
			}
		}
	}
	
	/**
	 * Swaps the image between its normal and "-dis" form, replacing everything from the first
	 * extension to the end of the path. For example, "img/save.png" becomes "img/save-dis.png"
	 * when disabled and goes back when enabled.
	 */
	public static void disableImageButton(Button corrComp,boolean disable)
	{

		String png=".png";
		String png_dis="-dis.png";

		String gif=".gif";
		String gif_dis="-dis.gif";
		String srcImage=corrComp.getImage();
		
		if (srcImage !=null && !srcImage.trim().equals(""))
		{
			StringBuffer buf=new StringBuffer(srcImage);
			if (srcImage.indexOf(png)>0)
			{
				if (disable && srcImage.indexOf(png_dis)<=0)
				{
					// The check for "-dis.png" keeps a second disable from producing
					// "-dis-dis.png".
					buf.replace(srcImage.indexOf(png), srcImage.length() ,png_dis);
					srcImage=buf.toString();
				}
				else if (!disable && srcImage.indexOf(png_dis)>0)
				{
					buf.replace(srcImage.indexOf(png_dis), srcImage.length() ,png);
					srcImage=buf.toString();
				}
			}

			if (srcImage.indexOf(gif)>0)
			{
				if (disable && srcImage.indexOf(gif_dis)<=0)
				{
					buf.replace(srcImage.indexOf(gif), srcImage.length() ,gif_dis);
					srcImage=buf.toString();
				}
				else if (!disable && srcImage.indexOf(gif_dis)>0)
				{
					buf.replace(srcImage.indexOf(gif_dis), srcImage.length() ,gif);
					srcImage=buf.toString();
				}
			}

			corrComp.setImage(srcImage);
		}

		return;
	}
	
	public static synchronized String formatDateforDatebox(Date data)
	{
		// A null date gives an empty string instead of throwing.
		if (data!=null)
		{
			return UtilForComponents.dateboxDateFormat.format(data);
		}
		return "";
	}
	
}
