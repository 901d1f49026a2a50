/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had. */
package it.pisa.seldelor.isas2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The connection settings: dsn (the JDBC URL), user, password, type, driver and cypher. They are
 * read from the file named, where it exists, and set by GprsClassMother.gprsIsasSetup.
 */
public class ISASProperties extends Properties {
	private static final long serialVersionUID = 1L;

	public ISASProperties(int versione, String file) {
		if (new File(file).isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				load(in);
			} catch (Exception e) {
				throw new IllegalStateException("ISASProperties: " + file + ": " + e.getMessage(), e);
			}
		}
	}
}
