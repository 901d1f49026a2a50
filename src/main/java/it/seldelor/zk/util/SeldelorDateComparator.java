package it.seldelor.zk.util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import org.zkoss.util.resource.Labels;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;

/**
 * Confronta due Listitem in base alla data contenuta nella prima cella.
 *
 * @param <T>
 */
@SuppressWarnings("rawtypes")
public class SeldelorDateComparator<T> implements Comparator<T>, Serializable
{
	/**
	 * Each comparator has its own format, so a pattern given to a constructor changes only that
	 * instance.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat(Labels.getLabel("format.date"));
	private static final long serialVersionUID = -2710599229029286599L;
	private boolean ascendingOrder;

	public SeldelorDateComparator(boolean asc,String pattern)
	{
		ascendingOrder=asc;
		if (!pattern.isEmpty()){
			dateFormat.applyPattern(pattern);
		}
	}
	
	public SeldelorDateComparator(){}
	
	@SuppressWarnings("unchecked")
	public int compare(Object o1,Object o2)
	{
		if (o1==null)
		{
			if (o2==null) return 0;
			else return -1;
		}
		else if (o2==null)
			return 1;

		int res=0;

		Date date1,date2;
		try {
			// An unparsable first date gives 1 and an unparsable second gives -1, ignoring
			// ascendingOrder; two unparsable dates are equal.
			date1=dateFormat.parse(getDataDaListitem(o1));
		} catch (ParseException e) {
			try { dateFormat.parse(getDataDaListitem(o2)); } catch (ParseException e2) { return 0; }
			return 1;
		}
		try {
			date2=dateFormat.parse(getDataDaListitem(o2));
		} catch (ParseException e) {
			return -1;
		}
		
		// res is -1 when the first date is earlier, so with ascendingOrder true the earlier dates
		// sort first.
		if (date2.equals(date1))
			return 0;
		else if (date2.after(date1))
			res=-1;
		else
			res=1;

		return (isAscendingOrder())?res:-res;
	}

	private String getDataDaListitem(Object obj)
	{
		if (obj instanceof Listitem)
		{
			Listitem item=(Listitem)obj;
			// The date is read from the label of the item's first cell.
			return ((Listcell)item.getFirstChild()).getLabel();
		}
		return null;
	}

	public boolean isAscendingOrder() {
		return ascendingOrder;
	}

	public void setAscendingOrder(boolean ascendingOrder) {
		this.ascendingOrder = ascendingOrder;
	}

	
}
