/*
 * Backs the parts page. Each onClick$ handler exercises one piece of the library and writes a
 * compact string into the esito label, which PartiTest reads back and compares. The dialog
 * handlers keep the created panel in dialogo. setDataInput and setSignDocInput later read that
 * panel's title and detach it, so a callback refers to whichever dialog was opened last.
 * btn_repository chains combo loads and unloads and reads VociPartiEJB.chiamate to show when the
 * bean is actually queried.
 */
package it.seldelor.test.parti;

import it.pisa.seldelor.isas2.ISASRecord;
import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.util.GenericLauncher;
import it.seldelor.util.Language;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorGridModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;
import it.seldelor.zk.generic_controllers.SeldelorSortPaginateCtrl;
import it.seldelor.zk.generic_controllers.interfaces.AskDataInput;
import it.seldelor.zk.generic_controllers.interfaces.AskSignDocInput;
import it.seldelor.zk.generic_controllers.messagebox.PannelloComboCtrl;
import it.seldelor.zk.generic_controllers.messagebox.PannelloDataFormCtrl;
import it.seldelor.zk.generic_controllers.messagebox.PannelloSignDocFormCtrl;
import it.seldelor.zk.util.UtilForGridRenderer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Iframe;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

/** Chiamante delle parti della libreria: ogni bottone ne usa una e scrive il risultato in "esito". */
public class PartiComposer extends SeldelorForwardComposer implements AskDataInput, AskSignDocInput {
	private static final long serialVersionUID = 1L;
	/**
	 * The session attribute ZK reads for the preferred locale; btn_repository changes it to load a
	 * combo in another language.
	 */
	private static final String LINGUA = "org.zkoss.web.preferred.locale";
	protected SeldelorListbox caribellb;
	protected Grid griglia;
	protected SeldelorCombobox cb_lingua, cb_a, cb_b;
	protected Label lb_a, lb_b, esito;
	/**
	 * Last panel opened by btn_combo, btn_data or btn_firma; a callback arriving before any of
	 * them would fail with NullPointerException.
	 */
	private Component dialogo;

	public void onClick$btn_lista() throws Exception {
		UtilForGridRenderer.appendHeadForBtnDeleteRow(caribellb);
		// query_Allcombo returns rows grouped by table code; only the PARTI_A group is taken, and
		// the same vector feeds both the listbox and the grid.
		Vector<ISASRecord> righe = new TabVociEJB().query_Allcombo(getProfile().getMyLogin(), new Hashtable<String, Object>(),
				new Vector<String>(Arrays.asList("PARTI_A"))).get("PARTI_A");
		caribellb.setModel(new ListModelList<Object>(righe));
		SeldelorGridModel<Object> modello = new SeldelorGridModel<Object>(righe);
		griglia.setModel(modello);
		// One SeldelorGridModel instance is both the grid's model and its row renderer.
		griglia.setRowRenderer(modello);
	}

	/** La colonna di cancellazione chiesta (deletableButton) in una finestra senza SeldelorGridStateCtrl. */
	public void onClick$btn_cancellabile() throws Exception {
		caribellb.setShowBtnDeleteInRow(true);
		UtilForGridRenderer.appendHeadForBtnFormGridDelete(caribellb, true);
		// Reports the header column count after the delete column is added; PartiTest expects 6.
		esito.setValue("colonne:" + caribellb.getListhead().getChildren().size());
	}

	public void onClick$btn_delete_row() {
		Listitem it = caribellb.getSelectedItem();
		// Reads the row's Hashtable and record attributes set by the renderer; with no selected
		// item, getSelectedItem gives null and this line throws. PartiTest expects
		// "cancella:Beta:true" after clicking the image in the third row.
		esito.setValue("cancella:" + ((Hashtable<?, ?>) it.getAttribute(UtilForGridRenderer.HT_FROM_GRID)).get("tab_descrizione")
				+ ":" + (it.getAttribute(UtilForGridRenderer.DBR_FROM_GRID) != null));
	}

	public void onClick$btn_lingua() {
		// Dropping the cached LANGUAGE combo first makes each click read tab_voci again, so rows
		// added by the test show up on the second click.
		SeldelorComboRepository.unload("LANGUAGE");
		Language.loadComboLanguage(cb_lingua);
		esito.setValue("lingua:" + cb_lingua.getItemCount() + ":" + cb_lingua.isDisabled() + ":" + cb_lingua.getSelectedValue());
	}

	public void onClick$btn_repository() throws Exception {
		VociPartiEJB bean = new VociPartiEJB();
		carica(bean, "PARTI_A", cb_a, lb_a);
		carica(bean, "PARTI_B", cb_b, lb_b);
		// senza etichetta il "#" nasconde la sola combo
		carica(bean, "PARTI_B", cb_b, null);
		// Joins label, required flag, printed items, the two visibility flags and the call count,
		// each part separated by "|".
		String s = lb_a.getValue() + "|" + cb_a.isRequired() + "|" + SeldelorComboRepository.stampaCompbo(cb_a).replace("\n", ";")
				+ "|" + lb_b.isVisible() + cb_b.isVisible() + "|" + VociPartiEJB.chiamate;
		// Same key and locale as before: PartiTest expects the count to stay at 2, so this load is
		// served without calling the bean.
		carica(bean, "PARTI_A", cb_a, lb_a);
		s += "," + VociPartiEJB.chiamate;
		Locale it = (Locale) session.getAttribute(LINGUA);
		session.setAttribute(LINGUA, Locale.ENGLISH);
		// Under English the count goes to 3, showing one query per language.
		carica(bean, "PARTI_A", cb_a, lb_a);
		s += "," + VociPartiEJB.chiamate;
		// Puts back the locale read above, so later loads use the page's own language.
		session.setAttribute(LINGUA, it);
		// The first unload reports 1 and the second -1 in PartiTest; the final load then queries
		// again, bringing the count to 4.
		s += "|" + SeldelorComboRepository.unload("PARTI_A") + "," + SeldelorComboRepository.unload("PARTI_A");
		carica(bean, "PARTI_A", cb_a, lb_a);
		esito.setValue(s + "|" + VociPartiEJB.chiamate + "|" + SeldelorComboRepository.getComboMap("PARTI_A", false).get("A") + "|" + cb_a.getSelectedValue());
	}

	private void carica(VociPartiEJB bean, String chiave, SeldelorCombobox cb, Label lb) throws Exception {
		// The bean is called by the method name "query_combo"; tab_val gives the item values and
		// tab_descrizione their labels, and a null label is accepted.
		SeldelorComboRepository.comboLoadTabVoci(chiave, bean, "query_combo", new Hashtable<String, Object>(), cb, lb, "tab_val", "tab_descrizione");
	}

	public void onClick$btn_combo() {
		HashMap<String, Object> arg = new HashMap<String, Object>();
		Vector<Comboitem> voci = new Vector<Comboitem>();
		for (String v : new String[] { "1:Uno", "2:Due" }) {
			// "1:Uno" gives label "Uno" from substring(2) and value "1" from substring(0, 1),
			// which holds only for one-character values.
			Comboitem ci = new Comboitem(v.substring(2));
			ci.setValue(v.substring(0, 1));
			voci.add(ci);
		}
		arg.put("list_combo_items", voci);
		arg.put("message", "Scegli un numero");
		arg.put("titolo", "Numero");
		// No method name is passed, so choosing "Due" comes back as "Numero:2:null".
		arg.put("ctrlChiamante", this);
		dialogo = Executions.createComponents(PannelloComboCtrl.myZul, self, arg);
	}

	public void onClick$btn_data() throws Exception {
		HashMap<String, Object> arg = new HashMap<String, Object>();
		arg.put("titolo", "Data");
		arg.put(PannelloDataFormCtrl.MESS, "Data di consegna");
		arg.put(PannelloDataFormCtrl.DATAPROPOSTA, java.sql.Date.valueOf("2024-01-15"));
		// The name given here returns as setDataInput's methodName: PartiTest expects
		// "Data:2025-02-20:doConsegna".
		arg.put(PannelloDataFormCtrl.METHODNAME, "doConsegna");
		dialogo = Executions.createComponents(PannelloDataFormCtrl.myZul, self, arg);
	}

	public void onClick$btn_firma() {
		HashMap<String, Object> arg = new HashMap<String, Object>();
		arg.put(PannelloSignDocFormCtrl.LABEL_FOR_TITLE, "Firma del referto");
		arg.put(PannelloSignDocFormCtrl.LABEL_FOR_PIN, "Codice");
		// PartiTest shows that OK with signer and PIN but no OTP leaves esito unchanged; this
		// callback answers only once the OTP is given too.
		dialogo = Executions.createComponents(PannelloSignDocFormCtrl.myZul, self, arg);
	}

	@Override
	public void setDataInput(String value, String methodName) {
		esito.setValue(((Window) dialogo).getTitle() + ":" + value + ":" + methodName);
		dialogo.detach();
	}

	@Override
	public void setSignDocInput(Hashtable<String, String> data) {
		esito.setValue(((Window) dialogo).getTitle() + ":" + data.get(PannelloSignDocFormCtrl.SIGNER_VALUE) + ":"
				+ data.get(PannelloSignDocFormCtrl.PIN_VALUE) + ":" + data.get(PannelloSignDocFormCtrl.OTP_VALUE));
		dialogo.detach();
	}

	public void onClick$btn_ordina() {
		HashMap<String, Object> arg = new HashMap<String, Object>();
		arg.put("caribellb", caribellb);
		final Component c = Executions.createComponents("~./zul/html/seldelorSortPaginate.zul", self, arg);
		// Reports whether the panel is still visible and its order-by string, read from the
		// controller stored under MY_CTRL_KEY; PartiTest expects "false:" followed by the columns.
		c.getFellow("btn_do_sort_paginate").addEventListener(Events.ON_CLICK, e -> esito.setValue(c.isVisible() + ":"
				+ ((SeldelorSortPaginateCtrl) c.getAttribute(MY_CTRL_KEY)).getStrOrderBy()));
	}

	public void onClick$btn_lancia() {
		GenericLauncher.launch(self, "Anteprima", "prova/prova.zul");
		// Relies on the launched window being self's last child and its iframe the window's first
		// child.
		Window w = (Window) self.getLastChild();
		esito.setValue(w.getTitle() + "|" + w.getMode() + "|" + w.getWidth() + "|" + ((Iframe) w.getFirstChild()).getSrc());
	}
}
