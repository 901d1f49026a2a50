/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had. */
package it.pisa.seldelor.isas2;

import java.util.List;

/** The rows of a query, read when the cursor is started. */
public class ISASCursor {
	private final List<ISASRecord> righe;
	private int pos = -1;

	ISASCursor(List<ISASRecord> righe) {
		this.righe = righe;
	}

	public int getDimension() {
		return righe.size();
	}

	public boolean next() {
		return ++pos < righe.size();
	}

	public ISASRecord getRecord() {
		return pos >= 0 && pos < righe.size() ? righe.get(pos) : null;
	}

	public void close() {
		pos = righe.size();
	}
}
