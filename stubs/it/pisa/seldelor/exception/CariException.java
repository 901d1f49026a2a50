/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had. */
package it.pisa.seldelor.exception;

public class CariException extends Exception {
	private static final long serialVersionUID = 1L;

	public CariException(String msg) {
		super(msg);
	}
}
