/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had. */
package it.pisa.seldelor.dbinterf2;

public class DBRecordChangedException extends Exception {
	private static final long serialVersionUID = 1L;

	public DBRecordChangedException(String msg) {
		super(msg);
	}
}
