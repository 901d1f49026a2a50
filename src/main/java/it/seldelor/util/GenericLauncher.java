/*
 * Opens the common launcher page as a child of the calling component, passing a URL, a title and
 * display options as creation arguments.
 */
package it.seldelor.util;

import java.util.HashMap;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;

public class GenericLauncher {
	public static final String TITOLO = "titolo";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String MODE = "mode";


	public static final String MY_URL_TO_PRINT = "myUrlToPrint";
	protected static final String myPath="~./ui/common/genericLauncher.zul";

	public static void launch(Component chiamante,String titolo,String url) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(GenericLauncher.MY_URL_TO_PRINT, url);
		map.put(GenericLauncher.TITOLO, titolo);		
		GenericLauncher.launch(chiamante,map);
	}

	/**
	 * Fills the given map in place. A URL that does not contain the text http gets
	 * Application.getUrl() prepended. Mode, width and height default to 4, 80% and 80%, but only
	 * when they are absent. A null URL throws NullPointerException.
	 */
	public static void launch(Component chiamante,HashMap<String, Object> map) {		
		String url = (String) map.get(GenericLauncher.MY_URL_TO_PRINT);
		if(url.indexOf("http")<0){
			url = Application.getUrl()+url;
			map.put(GenericLauncher.MY_URL_TO_PRINT, url);
		}
		
		if(!map.containsKey(GenericLauncher.MODE)){
			map.put(GenericLauncher.MODE, 4);
		}

		if(!map.containsKey(GenericLauncher.WIDTH)){
			map.put(GenericLauncher.WIDTH,"80%");		
		}
		if(!map.containsKey(GenericLauncher.HEIGHT)){
			map.put(GenericLauncher.HEIGHT,"80%");

		}

		Executions.createComponents(myPath, chiamante, map);
	}

}
