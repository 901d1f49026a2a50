/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had. */
package it.pisa.seldelor.isas2;

public class ISASPermissionDeniedException extends Exception {
	private static final long serialVersionUID = 1L;

	public ISASPermissionDeniedException(String msg) {
		super(msg);
	}
}
