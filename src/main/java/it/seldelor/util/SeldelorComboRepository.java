package it.seldelor.util;

import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.util.UtilForComponents;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang3.tuple.Pair;
import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.Session;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Label;

/**
 * Process-wide cache of combo contents. The key is the language prefix plus the combo key, and the
 * value is a Hashtable holding a "vVal" and a "vLab" Vector of equal length. Index i pairs a value
 * with its label. Every access from this class locks on the instance.
 */
@SuppressWarnings("rawtypes")
public class SeldelorComboRepository extends Hashtable{

	private static final long serialVersionUID = 1L;
	private static SeldelorComboRepository instance = null; 
 
	protected SeldelorComboRepository() { 
		System.out.println("SeldelorComboRepository Version 0.0"); 
	}
	
	/**
	 * Returns the shared repository, creating it on the first call.
	 */
	public static synchronized SeldelorComboRepository getInstance() {
		if(instance == null) {
			instance = new SeldelorComboRepository();
		}
		return instance;
	}

	

	/**
	 * Builds one "key, label" line per item, each ending in a newline. A null combobox yields "".
	 * Item values are cast to String, so a non-String value throws ClassCastException.
	 */
	public static String stampaCompbo(SeldelorCombobox cbx) {
		String linea = "";
		if (cbx != null) {
			List<Comboitem>  items = cbx.getItems();            
			for (int i=0;i<items.size();i++) {
				String lab = items.get(i).getLabel() + "";
				String val = items.get(i).getValue();
				linea += val+", "+lab+"\n";
			}
			return linea;
		}
		else
			return linea;
	}

	@SuppressWarnings("unchecked")
	public static void comboPreLoadAll(Object obj, 
			String m, 
			Hashtable<String, ?> p, 
			Hashtable<String, ?> h_xCBdaTabBase,
			Hashtable<String, Label> h_xLabdaTabBase,
			String kvalue, 
			String klabel, 
			boolean firstValueBlank) throws Exception {
		String nomeMetodo = "comboPreLoadAll", keyCorr = "", keyCorrWithLang = "";
		Vector<String> vVal = new Vector<String>();
		Vector<String> vLab = new Vector<String>();
		Hashtable<String, Vector<String>> h = new Hashtable<String, Vector<String>>();

		try {
			
			final Vector<String> vettKeyCombo = new Vector<String>();
			Enumeration<String> enumKeyCombo = h_xCBdaTabBase.keys();
			// Computed once so the lookup, the store and the final read all use the same cache
			// key, e.g. "LIT_" + key.
			String prefissoPerLingua = getPrefissoPerLingua();
			SeldelorComboRepository rep = SeldelorComboRepository.getInstance();
			//Carico con una sola chiamata tutte le combo non ancora presenti nel Repository
			synchronized (rep) {
				
				//Metto in un Vettore le keys delle combo che non sono già state caricate
				while(enumKeyCombo.hasMoreElements()){
					keyCorr = enumKeyCombo.nextElement();
					if(keyCorr == null) keyCorr = "";
					keyCorrWithLang = 
							prefissoPerLingua+keyCorr;
					// Only keys missing for this language are sent to the backend. Cached entries
					// are shared by all sessions with the same language.
					if(!rep.containsKey(keyCorrWithLang)) {
						vettKeyCombo.addElement(keyCorr);
					}
				}
				//Se ho keys di combo che devo mettere nel Repository le carico
				//altrimenti se ho caricato tutto in precedenza salto la chiamata e vado avanti
				if(vettKeyCombo.size() > 0){
					// The result is read as a Hashtable from combo key to a Vector of ISASRecord.
					// A key with no entry is cached with empty vectors, so it is not requested
					// again.
					Hashtable<?, ?> hRet = (Hashtable<?, ?>) SeldelorClass.isasInvoke(obj, m, p, vettKeyCombo);// la classe centralizzata ritorna una Hashtable

					h_xCBdaTabBase.keys();
					Vector<?> v = null;

					//Ciclo sul Vector con i record Isasjini e con i valori estratti dal database.
					for(Iterator<String> iterator = vettKeyCombo.iterator(); iterator.hasNext();){
						keyCorr = iterator.next();
						// New vectors per key, so that cache entries never share storage.
						vVal = new Vector<String>();
						vLab = new Vector<String>();
						h = new Hashtable<String, Vector<String>>();
						SeldelorCombobox cbx = (SeldelorCombobox)h_xCBdaTabBase.get(keyCorr);
						Label label = h_xLabdaTabBase.get(keyCorr);
						v = (Vector<?>)hRet.get(keyCorr);
						for (int i=0; (v != null) && (i<v.size()); i++) {
							ISASRecord r = (ISASRecord)v.elementAt(i);
							extractItemFromISASRecord(kvalue, klabel, vVal, vLab, r);
						}
						h.put("vVal", vVal);
						h.put("vLab", vLab);
						keyCorrWithLang = 
								prefissoPerLingua+keyCorr;

						rep.put(keyCorrWithLang, h);
					}
				}
			}
			
			//FINALMENTE PROCEDO A CARICARE LE COMBO
			Enumeration<String> enumKeyComboDaCaricare = h_xCBdaTabBase.keys();
			while(enumKeyComboDaCaricare.hasMoreElements()){
				keyCorr = enumKeyComboDaCaricare.nextElement();
				keyCorrWithLang = 
						prefissoPerLingua+keyCorr;

				vVal = (Vector<String>) ((Hashtable<?, ?>) rep.get(keyCorrWithLang)).get("vVal");
				vLab = (Vector<String>) ((Hashtable<?, ?>) rep.get(keyCorrWithLang)).get("vLab");

				SeldelorCombobox cbx = (SeldelorCombobox) h_xCBdaTabBase.get(keyCorr);
				Label label = h_xLabdaTabBase.get(keyCorr);
				populateCombobox(cbx, label, vVal, vLab, firstValueBlank);
			}
		} catch (Exception e) {
			// keyCorr holds the last key reached, so the message names the combo being processed
			// when the failure occurred.
			throw new Exception("Si è verificato un errore nel metodo "+nomeMetodo+" per la combo "+keyCorr+"\nContattare l'assistenza!", e);
		}

	}

	/**
	 * Prefix taken from the session's preferred ZK locale: an Italian locale gives "LIT_". It
	 * needs a current execution, and a missing locale attribute raises NullPointerException.
	 */
	private static String getPrefissoPerLingua() {
		Session session = Executions.getCurrent().getSession();
		Locale prefer_locale = (Locale) session.getAttribute("org.zkoss.web.preferred.locale");
		String prefissoLingua = prefer_locale.getLanguage().toUpperCase();
		prefissoLingua = "L"+prefissoLingua + "_";
		return prefissoLingua;
	}

	/**
	 * Appends one value/label pair. The value is turned into a String, and a null value field
	 * raises NullPointerException. The value "99999999" stays as it is and its label becomes the
	 * localized "common.tutti" text, so populateCombobox still knows and preselects it.
	 */
	private static void extractItemFromISASRecord(String kvalue, String klabel, Vector<String> vVal,Vector<String> vLab, ISASRecord r) throws ISASMisuseException {
		Object objval = r.get(kvalue);
		String val = null;
		if(objval instanceof String) {
			val = (String) objval;
		}else{
			if(objval instanceof Integer) {
				val = ((Integer) objval).toString();
			}else{
				val = objval.toString();
			}
		}
		String lab = null;
		if ( "99999999".equals(val)) {
			lab = Labels.getLabel("common.tutti");
		}else{
			lab = (String) r.get(klabel);
		}
		vVal.addElement(val);
		vLab.addElement(lab);
	}

	/**
	 * Metodo di caricamento combo
	 * @param kCombo - Chiave della combo nel Repository
	 * @param obj - Classe che chiama il Metodo 
	 * @param m - Nome del Metodo centralizzato che restituisce i valori
	 * @param par - Parametri da passare alla query centralizzata
	 * @param cbx - Componente di tipo combobox da riempire
	 * @param label - Componente di tipo label relativo alla combobox
	 * @param kvalue - Value del dato da prendere dal metodo centralizzato
	 * @param klabel - Label dello stesso dato sopra indicato
	 * @param firstValueBlank - spazio vuoto in cima alla combo, blank value
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public static void comboPreLoad(String kCombo, Object obj, 
			String m, 
			Object [] par, 
			SeldelorCombobox cbx, 
			Label label, 
			String kvalue, 
			String klabel, 
			boolean firstValueBlank) throws Exception {
		// A null or empty kCombo disables caching: the backend is always invoked, and the result
		// is stored under "", a key that neither this method nor getComboMap ever reads.
		String nomeMetodo = "comboPreLoad";
		Vector<String> vVal = new Vector<String>();
		Vector<String> vLab = new Vector<String>();
		Vector<?> v = null;
		Hashtable h = new Hashtable();

		try {
			if (kCombo == null || 
					kCombo.isEmpty())
				kCombo = "";
			else
				kCombo = getPrefissoPerLingua()+kCombo;

			SeldelorComboRepository rep = SeldelorComboRepository.getInstance();
			synchronized (rep) {

				if ( kCombo.isEmpty() || !rep.containsKey(kCombo) ) {
					// The backend must return a Vector of ISASRecord.
					v = (Vector<?>) SeldelorClass.isasInvoke(obj, m, par);

					//Ciclo sul Vector con i record Isasjini e con i valori estratti dal database.

					for (int i=0; i<v.size(); i++) {
						ISASRecord r = (ISASRecord)v.elementAt(i);
						extractItemFromISASRecord(kvalue, klabel, vVal, vLab, r);
					}
					h.put("vVal", vVal);
					h.put("vLab", vLab);
					// The cached vectors are the same objects later handed to other callers, so
					// they must not be modified after this point.
					rep.put(kCombo, h);

				} else {
					h = (Hashtable) rep.get(kCombo);
					vVal = (Vector<String>) h.get("vVal");
					vLab = (Vector<String>) h.get("vLab");
				}
			}
			cbx.clear();
			populateCombobox(cbx, label, vVal, vLab, firstValueBlank);

		} catch (Exception e) {
			throw new Exception("Si è verificato un errore nel metodo "+nomeMetodo+" per la combo "+cbx.getId()+"\nContattare l'assistenza!", e);
		}

	}

	/**
	 * Values "#" and "!" are not items. They carry the text of the companion label, which gets a
	 * trailing colon with any leading colon removed: ":Nome" becomes "Nome:". Label text "#"
	 * instead hides both label and combo. If the parent has more than two children, an empty Label
	 * taking over their hflex is inserted in their place. "!" also makes the combo required.
	 */
	private static void populateCombobox(SeldelorCombobox cbx, Label label,
			Vector<String> vVal, Vector<String> vLab, boolean firstValueBlank) {
		boolean flagTutti = false;
		cbx.clear();

		// CICLO SUI DATI PER RIEMPIRE LA COMBO
		for (int i = 0; i < vVal.size(); i++) {
			// SE IL VALORE E' # O ! L'ELEMENTO E' UN CAMPO CHE SERVE X COSTRUIRE
			// LA LABEL ISASJINI
			String val = vVal.elementAt(i).toString();
			if ("#".equals(val) || "!".equals(val)) {
				String labelText = vLab.elementAt(i).toString();
				if (!"#".equals(labelText)) {
					labelText += ":";
					if (label != null) {
						label.setValue(labelText.startsWith(":") ? labelText
								.substring(1) : labelText);
					}
				} else {
					
					if (label != null)
						label.setVisible(false);
		
					cbx.setVisible(false);
					Component cmp = cbx.getParent();
					if (cmp.getChildren().size() > 2) {
						Label lbl = new Label();
						@SuppressWarnings("rawtypes")
						Vector<HtmlBasedComponent> components = new Vector<HtmlBasedComponent>();
						components.add(cbx);
						if (label != null)
							components.add(label);
						UtilForComponents.replaceHflex(lbl, components);
						lbl.setParent(cmp);
						cmp.insertBefore(lbl, label);
					}
				}

				// SE IL VALORE E' UN PUNTO ESCLAMATIVO ALLORA LA COMBO DEVE
				// ESSERE COMPILATA
				if ("!".equals(val)) {
					cbx.setRequired(true);
				}
			} else {
				String lab, val1;
				if ("99999999".equals(val)) {
					flagTutti = true;
					val1 = Labels.getLabel("common.tutti");
					lab = Labels.getLabel("common.tutti");
				} else {
					lab = vLab.elementAt(i).toString();
					val1 = val;
				}
				addComboItem(cbx, val1, lab);			
			}
		}

		// Added after the items so the blank lands at the top. It is skipped when an item already
		// has the value "".
		if (firstValueBlank)
			enableBlankSelection(cbx);
		if (flagTutti) {
			cbx.setSelectedValue(Labels.getLabel("common.tutti"));
		}
	}

	/**
	 * Wraps the Hashtable as the single argument of the backend method.
	 */
	public static void comboPreLoad(String kCombo, Object obj, 
			String m, 
			Hashtable p, 
			SeldelorCombobox cbx, 
			Label label, 
			String kvalue, 
			String klabel, 
			boolean firstValueBlank) throws Exception {

		Object[] par = new Object[1];
		par[0] = p;

		comboPreLoad(kCombo, obj, m, par, cbx, label, kvalue, klabel, firstValueBlank);
	}


	@SuppressWarnings("unchecked")
	public static void comboLoadTabVoci(String kCombo, Object obj, 
			String m, 
			Hashtable p, 
			SeldelorCombobox cbx, 
			Label label, 
			String kvalue, 
			String klabel) throws Exception {

		Object[] par = new Object[1];
		par[0] = p;

		// Writes the upper-cased key into the caller's table as "id_combo". A null kCombo throws
		// here, before any loading.
		p.put("id_combo", kCombo.toUpperCase());
		boolean firstValueBlank = false;
		comboPreLoad(kCombo, obj, m, par, cbx, label, kvalue, klabel, firstValueBlank);
	}


	/**
	 * Metodo di caricamento combo Deprecato
	 * @param obj
	 * @param m
	 * @param p
	 * @param cbx
	 * @param kvalue
	 * @param klabel
	 * @throws Exception
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	@Deprecated
	public static void comboLoad(Object obj, String m, Hashtable p, SeldelorCombobox cbx, String kvalue, String klabel) throws Exception {
		// Uncached load. "#" rows are skipped, "!" is not interpreted, and "99999999" is shown and
		// selected as the literal "TUTTI".
		String nomeMetodo = "comboLoad";
		Vector<?> v = null;
		boolean flagTutti = false;

		try {
			v = (Vector<?>) SeldelorClass.isasInvoke(obj, m, p);

			//Ciclo sul Vector con i record Isasjini e con i valori estratti dal database.
			for (int i=0; i<v.size(); i++) {
				ISASRecord r = (ISASRecord)v.elementAt(i);
				String lab = null, val = null;
				val = (String)r.get(kvalue);
				if ( "#".equals(val) ) continue;
				if ( "99999999".equals(val) ) {
					flagTutti = true;
					val = "TUTTI";
					lab = "TUTTI";
				} else
					lab = (String) r.get(klabel);
				addComboItem(cbx, val, lab);
			}
			if (flagTutti) {
				cbx.setSelectedValue("TUTTI");
			}

		} catch (Exception e) {
			throw new Exception("Si è verificato un errore nel metodo "+nomeMetodo+" per la combo "+cbx.getId()+"\nContattare l'assistenza!");
		}

	}

	/**
	 * The item is attached by setting the combo as its parent, so it is appended at the end.
	 */
	public static void addComboItem(SeldelorCombobox cbx, String v, String l) {
		Comboitem item = new Comboitem();
		item.setValue(v);
		item.setLabel(l);
		item.setParent(cbx);
	}

	/**
	 * Items follow the map's iteration order, so a Hashtable gives no predictable order.
	 */
	public static void populateCombobox(final SeldelorCombobox cbx, final Map<String, String> model,final boolean firstValueBlank) {
		cbx.clear();
		Comboitem item = null;
		String key = null;
		for (Iterator<String> iterator = model.keySet().iterator(); iterator.hasNext();) {
			key = iterator.next();
			item = new Comboitem();
			item.setValue(key);
			item.setLabel(model.get(key));
			item.setParent(cbx);
		}
		
		if(firstValueBlank){
			enableBlankSelection(cbx);
		}
	}

	public static void populateCombobox(final SeldelorCombobox cbx, Collection<Pair<Object,String>> model,final boolean firstValueBlank) {
		cbx.clear();
		Comboitem item = null;
		Pair<Object,String> pair=null;
		for (Iterator<Pair<Object,String>> iterator = model.iterator(); iterator.hasNext();) {
			pair = iterator.next();
			item = new Comboitem();
			item.setValue(pair.getLeft());
			item.setLabel(pair.getRight());
			item.setParent(cbx);
		}
		if(firstValueBlank){
			enableBlankSelection(cbx);
		}	
	}

	/**
	 * Inserisce in cima alla combo un elemento vuoto, se non ancora presente
	 */
	private static void enableBlankSelection(SeldelorCombobox cbx) {
		if(containsEmptyString(cbx.getItems())){
			return;
		}
		Comboitem item = new Comboitem("");
		item.setValue("");
		cbx.insertBefore(item, cbx.getFirstChild());		
	}

	/**
	 * Any item whose value equals "" counts as the blank item.
	 */
	private static boolean containsEmptyString(List<Comboitem> items) {
		boolean result = false;
		for(int i = 0,j=items.size(); i < j; i++){
			if(items.get(i).getValue().equals("")){
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Elimina elemento da Repository
	 * @param key
	 * @return
	 */
	public static int unload(String key){
		if(key == null) {
			key ="";
		}
		key = getPrefissoPerLingua()+key;
		SeldelorComboRepository rep = SeldelorComboRepository.getInstance();
		synchronized (rep) {
			Object rimosso = rep.remove(key);	
			if(rimosso == null){
				return -1;
			}else{
				return 1;
			}
		}
	}

	/**
	 * Reset Repository
	 */
	public static void unload(){
		SeldelorComboRepository rep = SeldelorComboRepository.getInstance();
		synchronized (rep) {
			rep.clear();
		}
	}
	
	
	public static void populateCombobox(SeldelorCombobox cbx, Vector<ISASRecord> v, String codice, String descrizione,boolean firstValueBlank) throws ISASMisuseException {
		cbx.clear();
		Comboitem item;
		for(Iterator<ISASRecord> iterator = v.iterator(); iterator.hasNext();){
			ISASRecord r = iterator.next();
			item = new Comboitem();
			// The raw field object is stored as the value, without conversion to String.
			item.setValue(r.get(codice));
			item.setLabel((String)r.get(descrizione));
			item.setParent(cbx);
		}
		if(firstValueBlank){
			enableBlankSelection(cbx);
		}
	}
	
	public static void addComboValueEmpty(SeldelorCombobox cbx) {
		enableBlankSelection(cbx);
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String,String> getComboMap(String kCombo,boolean firstValueBlank) throws Exception{
		String nomeMetodo = "comboPreLoad";
		Map<String,String> ret = new Hashtable<String,String>();
		Vector<String> vVal = new Vector<String>();
		Vector<String> vLab = new Vector<String>();
		Hashtable h = new Hashtable();
		
		try {
			if (kCombo == null || 
					kCombo.isEmpty()) {
				kCombo = "";
			}else {
				kCombo = getPrefissoPerLingua()+kCombo;
			}
			

			SeldelorComboRepository rep = SeldelorComboRepository.getInstance();
			synchronized (rep) {
				if ( !kCombo.isEmpty() && rep.containsKey(kCombo) ) {
					h = (Hashtable) rep.get(kCombo);
					vVal = (Vector<String>) h.get("vVal");
					vLab = (Vector<String>) h.get("vLab");
				}
			}
			for (int i=0; i < vVal.size(); i++) {
				ret.put(vVal.get(i), vLab.get(i));
			}
			if (firstValueBlank)
				ret.put("", "");

		} catch (Exception e) {
			throw new Exception("Si è verificato un errore nel metodo "+nomeMetodo+" per la chiave "+kCombo+"\nContattare l'assistenza!", e);
		}
		return ret;
	}	
}
