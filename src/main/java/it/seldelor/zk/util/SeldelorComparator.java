package it.seldelor.zk.util;

import it.pisa.seldelor.isas2.ISASRecord;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * Questo comparator confronta DUE oggetti di tipo ISASRecord sulla base di un campo e il gioco e' fatto...
 *
 * @param <T>
 */
@SuppressWarnings("rawtypes")
public class SeldelorComparator<T> implements Comparator<T>, Serializable
{
	private static final long serialVersionUID = -2710599229029286599L;
	protected String searchField=null;
	/**
	 * This defaults to false, so a new comparator sorts descending until setAscendingOrder(true)
	 * is called.
	 */
	private boolean ascendingOrder;


	public SeldelorComparator(String field)
	{
		searchField=field;
	}
	
	public SeldelorComparator(){}
	
	@SuppressWarnings("unchecked")
	public int compare(Object o1,Object o2)
	{
		// A null sorts before any record, whatever ascendingOrder says.
		if (o1==null)
		{
			if (o2==null) return 0;
			else return -1;
		}
		else if (o2==null)
			return 1;

		int res=0;

		// Only ISASRecord and Hashtable are read as field maps.
		Hashtable<String, Object> data1=null;
		if (o1 instanceof ISASRecord)
		{
			data1=((ISASRecord)o1).getHashtable();
		}
		else if (o1 instanceof Hashtable)
		{
			data1=(Hashtable)o1;
		}
		
		Hashtable<String, Object> data2=null;
		if (o2 instanceof ISASRecord)
		{
			data2=((ISASRecord)o2).getHashtable();
		}
		else if (o2 instanceof Hashtable)
		{
			data2=(Hashtable)o2;
		}
		
		// With no search field the records are only tested for equality, and there is no order:
		// unequal ones give 0 as well, so a sort keeps them as they are.
		if (searchField==null)
		{
			if (data1.equals(data2))
			{
				return 0;
			}
			else
			{
				return 0;	
			}
		}
		else
		{
			// The field is compared as a number if neither side holds anything else, and a missing
			// field counts as 0. For example, 5 against a missing field gives 1 in ascending order.
			if ((!data1.containsKey(searchField) || data1.get(searchField) instanceof Number) 
					&& (!data2.containsKey(searchField) || data2.get(searchField) instanceof Number))
			{
				Number n1 = (data1.containsKey(searchField))?(Number)data1.get(searchField):0;
				Number n2 = (data2.containsKey(searchField))?(Number)data2.get(searchField):0;

				res=Double.compare(n1.doubleValue(), n2.doubleValue());
			}
			else
			{
				// Otherwise the values compare as strings, a missing one as "", so "10" sorts
				// before "9".
				String c1 = (data1.containsKey(searchField))?data1.get(searchField).toString():"";
				String c2 = (data2.containsKey(searchField))?data2.get(searchField).toString():"";

				res = c1.compareTo(c2);
			}
		}

		return (isAscendingOrder())?res:-res;
	}

	public String getSearchField()
	{
		return searchField;
	}

	public void setSearchField(String searchField)
	{
		this.searchField = searchField;
	}

	public boolean isAscendingOrder() {
		return ascendingOrder;
	}

	public void setAscendingOrder(boolean ascendingOrder) {
		this.ascendingOrder = ascendingOrder;
	}

	
}
