/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had; works over JDBC. */
package it.pisa.seldelor.gprs2;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASConnectionCache;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASProperties;

import java.sql.DriverManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Opens and closes the connections of the beans, with the settings of an ISASProperties. Sign-in
 * is a plain stand-in: the application's user and password are not checked.
 */
public class GprsClassMother {
	protected static final Log LOG = LogFactory.getLog(GprsClassMother.class);

	protected ISASConnection gprsLogin(ISASConnectionCache cache, ISASProperties prop, String app, String user, String pass, int mesi) throws Exception {
		if (prop.getProperty("driver") != null)
			Class.forName(prop.getProperty("driver"));
		return new ISASConnection(DriverManager.getConnection(prop.getProperty("dsn"), prop.getProperty("user", ""),
				prop.getProperty("password", "")), prop.getProperty("type"), cache);
	}

	protected void gprsIsasSetup(ISASProperties prop, String dsn, String user, String pass, String type) {
		prop.setProperty("dsn", dsn);
		prop.setProperty("user", user);
		prop.setProperty("password", pass);
		prop.setProperty("type", type);
	}

	protected void gprsIsasSetup(ISASProperties prop, String dsn, String user, String pass, String type, String driver, String connection) {
		gprsIsasSetup(prop, connection != null ? connection : dsn, user, pass, type);
		prop.setProperty("driver", driver);
	}

	protected void logout(ISASConnectionCache cache, ISASConnection dbc) {
		try {
			if (dbc != null)
				dbc.close();
		} catch (Exception e) {
			LOG.error("logout: " + e.getMessage(), e);
		}
	}

	/** The cypher named in the settings. */
	protected String gprsMyCypher(ISASConnectionCache cache, ISASProperties prop) throws Exception {
		return prop.getProperty("cypher");
	}

	protected void close_dbcur_nothrow(String metodo, ISASCursor dbcur) {
		if (dbcur != null)
			dbcur.close();
	}

	protected Exception newEjbException(String msg, Exception e) {
		return new Exception(msg, e);
	}
}
