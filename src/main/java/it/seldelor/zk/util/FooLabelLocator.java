/*
 * Lets ZK load label property files from the classpath for each locale, read as UTF-8.
 */
package it.seldelor.zk.util;

import java.io.InputStream;
import java.util.Locale;

import org.zkoss.util.resource.LabelLocator2;

public class FooLabelLocator implements LabelLocator2 {
	private String _fileName;
	private String _dirPath;

	public FooLabelLocator(String dirPath,String fileName) {
		_dirPath = dirPath;
		_fileName = fileName;
	}

	public InputStream locate(Locale locale)
	{
		try
		{
			String suffissoLocale="";
			if (locale!=null)
			{
				// Locale.toString gives names like it_IT, so the resource becomes
				// dirPath+fileName+"_it_IT.properties". A null locale loads
				// dirPath+fileName+".properties".
				suffissoLocale="_"+locale;
			}
			InputStream in = this.getClass().getClassLoader().getResourceAsStream(_dirPath+_fileName+suffissoLocale+".properties");
			return in;
		}
		catch (Exception ex)
		{
			// A failure gives null, the same result as a resource that is not found.
			return null;
		}
	}

	@Override
	public String getCharset() {
		return "UTF-8";
	}
}
