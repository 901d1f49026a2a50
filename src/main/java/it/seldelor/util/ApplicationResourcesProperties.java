/*
 * Loads applicationResources.properties from the classpath once, when the class initialises, into
 * a shared static Properties object. It exposes raw and typed getters over that object. Every
 * instance reads the same data.
 */
package it.seldelor.util;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ApplicationResourcesProperties {
    private static final String PROPERTIES_FILE_NAME= "applicationResources.properties";

    Log log= LogFactory.getLog(ApplicationResourcesProperties.class);
    /**
     * This must stay declared before the application field: the constructor fills it during static
     * initialisation, and if the order were swapped it would still be null at that point.
     */
    private static Properties properties= new Properties();

    private static final ApplicationResourcesProperties application= new ApplicationResourcesProperties();

//
//  Public interface
//
    public static ApplicationResourcesProperties getInstance() {
        return application;
    }

//
//  Private implementation
//
    private ApplicationResourcesProperties() {
        // getResourceAsStream returns null if the file is missing. load then throws, the error is
        // logged as fatal, and properties stays empty, so getters return null, false or 0.
        try (InputStream is = this.getClass().getClassLoader().getResourceAsStream(PROPERTIES_FILE_NAME)) {
            properties.load(is);
            log.debug("applicationResources.properties loaded successfully.");
        } catch (Exception ex) {
            log.fatal("Unable to load configuration file 'applicationResources.properties'", ex);
        }
        
    }


    /**
     * @see java.util.Properties#propertyNames()
     */
    public Enumeration<?> propertyNames() {
        return properties.propertyNames();
    }

    /**
     * @see java.util.Properties#getProperty(java.lang.String)
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Same result as getProperty.
     */
    public String getStringProperty(String key) {
        return properties.getProperty(key);
    }
    public boolean getBooleanProperty(String key) {
    	boolean ret = false;
    	String value = properties.getProperty(key);
    	try{
    		if(value!=null){
    			// parseBoolean never throws. Anything other than "true" in any case gives false,
    			// so "yes" gives false.
    			ret = Boolean.parseBoolean(value);
    		}
    	}catch(Exception e){
    		log.error("Errore nel parsing a booleano della propriet\u00e0:"+key+" ("+value+")",e);
    	}
        return ret;
    }
    public int getIntProperty(String key){
    	int ret = 0;
    	String value = properties.getProperty(key);
    	try{
    		if(value!=null){
    			// "12" gives 12. " 12" or "abc" throws NumberFormatException, which is logged, and
    			// 0 is returned, as it is for a missing key.
    			ret = Integer.parseInt(value);
    		}
    	}catch(Exception e){
    		log.error("Errore nel parsing ad intero della propriet\u00e0:"+key+" ("+value+")",e);
    	}
        return ret;
    }
}
