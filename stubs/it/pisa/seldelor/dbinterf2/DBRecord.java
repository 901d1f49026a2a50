/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had. */
package it.pisa.seldelor.dbinterf2;

import java.io.Serializable;
import java.util.Hashtable;

/** The values of one row, by lower-case column name; a null value is an absent key. */
public class DBRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Hashtable<String, Object> valori = new Hashtable<String, Object>();

	public Hashtable<String, Object> getHashtable() {
		return valori;
	}
}
