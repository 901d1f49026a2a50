package it.seldelor.zk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Messagebox;

/**
 * Classe di utilita per quanto riguarda la UI
 */
public class UtilForUI {

	
	/** formato data da passare alla UI */
	public static SimpleDateFormat dateFormatUI = new SimpleDateFormat(Labels.getLabel("format.date"));
	
	//---------------------------------------------------------------------------------------------------------
	
	// Metodi per formattare dati da presentare alla UI

	/**
	 * il metodo restituisce una stringa contenente una data formattata alla UI
	 * Nel caso in cui la data sia null restituira una stringa vuota
	 * 
	 * @param data da elaborare
	 * 
	 * @return data formattata come stringa
	 */
	public static synchronized String getDateForUI(Date data){		

		// A null date yields an empty string. Any other date uses the pattern from the
		// "format.date" label, which is read once when the class loads; the shared formatter is
		// used one thread at a time.
		if(data!=null){
			return dateFormatUI.format(data);
		}else{
			return "";
		}
	
	}
	
	//---------------------------------------------------------------------------------------------------------

	// Metodi di utilita per msg all'utente
	
	public static void workInProgress(){
		
		Messagebox.show(Labels.getLabel("exception.NotYetImplementedException.msg"), 
				Labels.getLabel("messagebox.attention"), Messagebox.OK, 
				Messagebox.INFORMATION);
		
	}	
	
	public static void standardExclamation(String msg){
		// An empty parameter map gives the same box as the two-argument form, for callers with no
		// parameters.
		standardExclamation(msg,new HashMap());
	}
	
	public static void standardExclamation(String msg,Map params){
		
		Messagebox.show(msg, Labels.getLabel("messagebox.attention"), 
				new Messagebox.Button[]{Messagebox.Button.OK}, null, Messagebox.EXCLAMATION, null, null, params);
		
	}
	
	public static void standardInfo(String msg){
		standardInfo(msg,new HashMap());
	}
	
	public static void standardInfo(String msg,Map params){
		
		Messagebox.show(msg, Labels.getLabel("messagebox.info"), 
				new Messagebox.Button[]{Messagebox.Button.OK}, null, Messagebox.INFORMATION, null, null, params);
		
	}
	
	/**
	 * The user's Yes or No choice reaches the listener. The returned int is just what
	 * Messagebox.show gives back.
	 */
	public static int standardYesOrNo(String msg, EventListener<Event> listener){
		
		return Messagebox.show(msg,
				   Labels.getLabel("messagebox.attention"),
				   Messagebox.YES |Messagebox.NO,
				   Messagebox.EXCLAMATION, listener);
	}
	
	/**
	 * Messaggio di errore in caso la data e' minore di un'altra data.
	 * 
	 * @param nomeData0 nome della prima data
	 * @param nomeData1 nome della seconda data
	 * @param uguale    mostra il msg sia in caso di data0>data1  sia data0=data1
	 *                  altrimenti solo se data0>data1 
	 */
	public static void msgNoOrderDate(String nomeData0,String nomeData1,boolean uguale){
		
		// The flag picks the label key suffix. True gives
		// "common.msg.NoOrderDate.1maggioreUgualeDi0", false gives "...1maggioreDi0". The two
		// names fill the label's placeholders in that order.
		String msg = null;
		if(uguale){
			msg = "1maggioreUgualeDi0";
		}else{
			msg = "1maggioreDi0";
		}
		
		standardExclamation(Labels.getLabel("common.msg.NoOrderDate."+msg,new String[]{nomeData0,nomeData1}));
	}
	
	/**
	 * Mostra il messaggio di notifica che indica che non sono state trovate righe
	 * 
	 * @param comp componente su cui deve apparire la notifica
	 * 
	 */	
	public static void doNotificationNoRows(Component comp){		
		
		// The notification is anchored to comp and closes itself after 1500 ms.
		Clients.showNotification(Labels.getLabel("grid.search.no.rows"),
				 				 "info", comp,
				 				 "middle_center", 1500);
	}
	
	/**
	 * Mostra un messaggio quando non sono state trovate righe.
	 * 
	 */	
	public static void doAlertNoRows(){		
		
		Messagebox.show(Labels.getLabel("grid.search.no.rows"), 
				Labels.getLabel("messagebox.attention"), 
				Messagebox.OK, 
				Messagebox.INFORMATION);
	}

	/**
	 * Mostra un messaggio che chiede di selezionare una sola riga.
	 * 
	 */
	public static void doAlertSelectOneRow(){		
		
		Messagebox.show(Labels.getLabel("grid.selection.one.row"), 
				Labels.getLabel("messagebox.attention"), 
				Messagebox.OK, 
				Messagebox.INFORMATION);
	}
	
	/**
	 * Restituisce le labels unite in una stringa.
	 * 
	 * @param labels delle labels da unire in una stringa
	 * 
	 */
	public static String getLabels(String[] labels){
		
		StringBuffer chiavi = new StringBuffer();
		// The separator goes only between items: {"a","b","c"} gives "a, b, c", and an empty array
		// gives "".
		for(int i = 0; i<labels.length; i++){
			chiavi.append(labels[i]);
			if(i < labels.length-1){
				chiavi.append(", " );
			}
		}
		
		return chiavi.toString();
	}

	//---------------------------------------------------------------------------------------------------------
	//Verifica della versione del browser
	//---------------------------------------------------------------------------------------------------------

	/**
	 * Mostra un messaggio di notifica di "Browser non supportato"
	 * se la versione del browser e' inferiore alla minima supportata.
	 * 
	 */
	public static void doTestVersionBrowser(){
		
		// In development mode no browser check is made at all.
		if(UtilForDevelopment.isDevelopMode()){ 
			//se siamo in modalita di sviluppo non faccio il controllo della versione del browser
			return;
		}else{
			
			String browser = Executions.getCurrent().getBrowser();
			
			if(browser != null && !browser.isEmpty()){
					 
				// Browsers not listed below keep a minimum of 0.0, so a non-negative version never
				// raises the warning.
				Double minSupVersion = 0.0;
				Double version = Executions.getCurrent().getBrowser(browser);
			
				if(browser.equals("ie")){
					minSupVersion = 9.0;
				}else if(browser.equals("webkit")){
					minSupVersion = 537.36;
				}else if(browser.equals("ff")){
					minSupVersion = 27.0;
				}else if(browser.equals("gecko") && (version < 27.0)){
					minSupVersion = 27.0;
					if(version == 11.0){
						minSupVersion = 9.0;
					}
				} 
				
				if(version < minSupVersion){
					
					Logger.getLogger("it.seldelor.zk.util.UtilForUI").warning("Browser non supportato dall'ip:" 
																			 + Executions.getCurrent().getRemoteAddr() + "-"
																			 + browser + "-"
																			 + version + "!");
					
					// The minimum version is appended to the label text. The notice stays 3000 ms,
					// is closable and has no anchor component.
					Clients.showNotification(Labels.getLabel("commons.msg.browserNonSupportato") + minSupVersion, 
											"info", null, "middle_center", 3000, true);
					
				}
			}		
		}
	}
	
 }
