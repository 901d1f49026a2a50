/*
 * Fills a language combobox from the shared combo repository and preselects the logged-in user's
 * language. It falls back to one disabled Italian entry when the load yields fewer than two items
 * or when any step throws.
 */
package it.seldelor.util;

import it.seldelor.app.common.ejb.LanguageEJB;
import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.zk.composite_components.SeldelorCombobox;

import java.util.Hashtable;

public class Language {
	public static void loadComboLanguage(SeldelorCombobox cb_lingua) {
		LanguageEJB languageEJB	= null;
		try {
			languageEJB = new LanguageEJB();
			cb_lingua.clear();
			cb_lingua.setDisabled(false);
			Hashtable h_xCBdaTabBase = new Hashtable();
			// The "LANGUAGE" key ties this combobox to the table that comboPreLoadAll fills from
			// query_Allcombo.
			h_xCBdaTabBase.put("LANGUAGE",cb_lingua);
			SeldelorComboRepository.comboPreLoadAll(
					new TabVociEJB(),
					"query_Allcombo",
					new Hashtable(), 
					h_xCBdaTabBase,
					new Hashtable(),
					"tab_val","tab_descrizione",
					false);
			// Two or more items count as a real choice; otherwise the box is locked to Italian.
			if (cb_lingua.getItems().size()>1){
				String linguaggioFromIsas = languageEJB.getLinguaggioFromIsas(SeldelorSessionManager.getInstance().getMyLogin());
				// The stored language is lowercased before it is matched against item values; a
				// null here throws and reaches the catch fallback.
				cb_lingua.setSelectedValue(linguaggioFromIsas.toLowerCase());
			} else {
				SeldelorComboRepository.addComboItem(cb_lingua, "it", "Italiano");
				cb_lingua.setSelectedIndex(0);
				cb_lingua.setDisabled(true);
			}
		} catch (Exception ex) {
			System.out.println("loadComboLanguage - Exception: " + ex);
			// The fallback item is appended after whatever was loaded before the failure, and
			// index 0 is then selected.
			SeldelorComboRepository.addComboItem(cb_lingua, "it", "Italiano");
			cb_lingua.setSelectedIndex(0);
			cb_lingua.setDisabled(true);
		}
	}
}
