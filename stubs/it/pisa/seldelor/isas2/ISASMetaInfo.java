/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had. */
package it.pisa.seldelor.isas2;

public class ISASMetaInfo {
	private final ISASConnection dbc;

	public ISASMetaInfo(ISASConnection dbc, String tabella) {
		this.dbc = dbc;
	}

	/** The database type the connection was set up with, e.g. ORACLE or H2. */
	public String getDbType() {
		return dbc.tipo;
	}
}
