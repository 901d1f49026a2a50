/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had. */
package it.pisa.seldelor.isas2;

public class ISASMisuseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ISASMisuseException(String msg) {
		super(msg);
	}
}
