/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had. */
package it.pisa.seldelor.isas2;

import it.pisa.seldelor.dbinterf2.DBRecord;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One row of a table. A record made by ISASConnection.newRecord is inserted when written; one
 * read from the database keeps the values it was read with, and is updated when written.
 */
public class ISASRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private final DBRecord dbRecord = new DBRecord();
	final String tabella;
	final Set<String> colonne = new LinkedHashSet<String>();
	Hashtable<String, Object> letto;

	ISASRecord(String tabella) {
		this.tabella = tabella;
	}

	public Object get(String nome) throws ISASMisuseException {
		return dbRecord.getHashtable().get(nome.toLowerCase());
	}

	public void put(String nome, Object valore) {
		String n = nome.toLowerCase();
		colonne.add(n);
		if (valore == null)
			dbRecord.getHashtable().remove(n);
		else
			dbRecord.getHashtable().put(n, valore);
	}

	/** The record's own values: what is changed through it is written with the record. */
	public Hashtable getHashtable() {
		return dbRecord.getHashtable();
	}

	public void putHashtable(Hashtable h) {
		for (Object e : h.entrySet())
			put((String) ((Map.Entry) e).getKey(), ((Map.Entry) e).getValue());
	}

	public DBRecord getDBRecord() {
		return dbRecord;
	}

	public String toString() {
		return tabella + dbRecord.getHashtable();
	}
}
