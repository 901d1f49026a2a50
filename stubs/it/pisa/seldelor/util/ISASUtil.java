/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had. */
package it.pisa.seldelor.util;

public class ISASUtil {
	/** true when the string holds some text. */
	public static boolean valida(String s) {
		return s != null && !s.trim().equals("");
	}
}
