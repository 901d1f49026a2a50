/*
 * Checks whether the values in a table keyed by Strings have changed against a baseline table. The
 * constructor stores the baseline, and isModified passes a new table to compare. compare matches
 * each baseline key against the new table's keys and compares the two values by the string form
 * that get returns. Both tables are held by reference in the two fields.
 */
package it.seldelor.util;

import java.io.Serializable;
import java.sql.Date;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;

public class CompareHashtable implements Serializable
{
	private static final long serialVersionUID = 1924720829975052733L;
	private Hashtable ht_old=new Hashtable();
	private Hashtable ht_new=new Hashtable();
	
	public CompareHashtable(Hashtable ht)
	{
		ht_old.clear();
		// Keeps the caller's own table, not a copy, so changes the caller makes to it later show
		// up in the next comparison.
		ht_old=ht;
	}

	public Hashtable getOldHashtable() {
		return ht_old;
	}
	
	public boolean isModified(Hashtable ht) {
		ht_new=ht;

		return compare(ht_old,ht_new);
	}

	
	/**
	 * Replaces both stored tables with the arguments. Returns true at the first key found in both
	 * tables whose values differ as strings, and prints that key with both values. Keys present in
	 * only one table never count. Example: old {x=Integer 1} and new {x="1"} both give "1", so the
	 * result is false. Non-String keys fail the cast, and a null baseline value for a shared key
	 * throws NullPointerException.
	 */
	public boolean compare(Hashtable ht_old,Hashtable ht_new)
	{

		this.ht_old=ht_old;
		this.ht_new=ht_new;
		
		Enumeration eo=ht_old.keys();
		int k_new=ht_new.size();
		int k_old=ht_old.size();
		boolean trovato=false;
		boolean modificato=false;
		String keyN="";
		String keyO="";
		Object o=null;
		//-------------------------------------------------------------------------------------------------------------------------------------
		//Enumeration con cui cerco se la chiave e' stata modificata
		//-------------------------------------------------------------------------------------------------------------------------------------
		while(eo.hasMoreElements() && !modificato)
		{
			o= eo.nextElement();
			keyO=(String)o;
			Enumeration en=ht_new.keys();
			while(en.hasMoreElements() && !trovato)
			{
				o= en.nextElement();
				keyN=(String)o;
				if(keyN.equals(keyO))
				{
					trovato=true;
				}
			}


			//-------------------------------------------------------------------------------------------------------------------------------------
			//la chiave della hashtable nuova e' la stessa di quella vecchia quindi controllo se il valore e' stato modificato
			//-------------------------------------------------------------------------------------------------------------------------------------
			if(trovato==true)
			{
				// Reset so that the next baseline key starts a fresh search of the new table.
				trovato=false;
				if(!get(keyO,ht_old).equals(get(keyN,ht_new)))
				{
					modificato=true;
					if(modificato)
					{
						System.out.println("E' STATO MODIFICATO IL CAMPO CON DB_NAME: "+"'"+keyO+"'"+" "+"VALORE_OLD="+"'"+get(keyO, ht_old)+"'"+" "+"VALORE_NEW="+"'"+get(keyN, ht_new)+"'");
					}
				}
			}
		}
		return modificato;
	}
	//-------------------------------------------------------------------------------------------------------------------------------------
	//Pesca i valori dall'HashTable e riconosce il tipo (Date, Integer, Short, Double) lo trasforma in stringa; gli altri tipi con toString()
	//-------------------------------------------------------------------------------------------------------------------------------------
	public String get(Object Key,Hashtable t)
	{

		Object o=t.get(Key);
		if(o instanceof Date)
		{
			Date d=(Date)o;
			SimpleDateFormat fo=new SimpleDateFormat("yyyy-MM-dd");
			String s="";
			StringBuffer buffer=fo.format(d,new StringBuffer(s),new FieldPosition(0));
			s=buffer.toString();
			return s;
		}
		else if(o instanceof Integer)
		{
			Integer i=(Integer)o;
			String s=i.toString();
			return s;
		}
		else if(o instanceof Short)
		{
			Short i=(Short)o;
			String s=i.toString();
			return s;
		}
		else if(o instanceof Double)
		{
			Double i=(Double)o;
			String s=i.toString();
			return s;
		}
		else
			return o == null ? null : o.toString();
	}

}
