/*
 * Acts as the ZK composer of the campi test pages: each onClick$ handler drives the library the
 * way an application would and writes what it got into the esito label, which CampiTest reads back
 * as text. On the binding page btn_carica must run first, since it alone fills iniziali and sets
 * the grid models that btn_reset and btn_leggi rely on. Comuni data always comes from ComuniEJB,
 * reached by method name through SeldelorClass.isasInvoke.
 */
package it.seldelor.test.campi;

import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.util.NotYetImplementedException;
import it.seldelor.util.SeldelorClass;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorGrid;
import it.seldelor.zk.composite_components.SeldelorGridModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;
import it.seldelor.zk.generic_controllers.SeldelorGridRowRenderer;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForUI;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Label;
import org.zkoss.zul.RowRenderer;

/**
 * Il composer delle pagine di prova campi/*.zul: ogni bottone usa la libreria come un'applicazione
 * e scrive in "esito" quel che ne ha avuto, che il test legge.
 */
public class CampiCtrl extends SeldelorForwardComposer {
	private static final long serialVersionUID = 1L;
	private Component dati;
	private SeldelorListbox righe;
	private SeldelorGrid griglia, griglia2, griglia3;
	private Label esito;
	private Hashtable<String, Object> iniziali;

	// ---- 18: binding, componenti, griglie ----

	public void onClick$btn_carica() throws Exception {
		// Snapshot of the page's own starting values, taken before any binding; btn_reset restores
		// it, which is why the test sees attivo checked again after reset.
		iniziali = UtilForBinding.getDefaultZulSetting(dati);
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("codice", "c1");
		h.put("descrizione", "Prima");
		h.put("tipo", "A");
		h.put("data_ins", "2024-01-15");
		h.put("numero", 7);
		// Given in Italian notation; the test expects 1234,5 on screen and 1234.5 when read back.
		h.put("importo", "1.234,5");
		h.put("attivo", "N");
		h.put("sesso", "F");
		h.put("nota", "Nota");
		// All three rows come back ordered by description, so get(0) is MILANO (codice 3); its
		// added Timestamp and Long values must show as 15/01/2024 and 1352000 in the list.
		Vector<ISASRecord> comuni = comuni();
		comuni.get(0).put("dal", Timestamp.valueOf("2024-01-15 10:30:00"));
		comuni.get(0).put("residenti", 1352000L);
		h.put("righe", comuni);
		UtilForBinding.bindDataToComponent(logger, h, dati);
		// The same vector feeds both the list binding and this model, which here also serves as
		// its own row renderer.
		SeldelorGridModel<ISASRecord> model = new SeldelorGridModel<ISASRecord>(comuni);
		griglia.setModel(model);
		griglia.setRowRenderer((RowRenderer) model);
		// griglia2 and griglia3 each get a fresh vector from a new query; griglia2 uses the
		// generic renderer with a detail page per row.
		griglia2.setModel(new SeldelorGridModel<ISASRecord>(comuni()));
		SeldelorGridRowRenderer renderer = new SeldelorGridRowRenderer();
		renderer.setDetailComponentUrl("/campi/dettaglio.zul");
		griglia2.setRowRenderer(renderer);
		SeldelorGridModel<ISASRecord> model3 = new SeldelorGridModel<ISASRecord>(comuni());
		griglia3.setModel(model3);
		griglia3.setRowRenderer((RowRenderer) model3);
	}

	public void onClick$btn_leggi() throws Exception {
		Hashtable<String, Object> obj = UtilForBinding.getHashtableObjFromComponent(dati);
		Hashtable<String, String> riga = UtilForBinding.getDataFromGrid(righe).get(0);
		SeldelorGridModel<?> model = (SeldelorGridModel<?>) griglia.getModel();
		// After the test sorts griglia by code descending the rows are 3, 2, 1, so provincia RO is
		// found at index 1 and getFromRow gives ROVIGO.
		Hashtable<String, String> cerca = new Hashtable<String, String>();
		cerca.put("provincia", "RO");
		// TreeMap orders the keys, so the text matches the test's expected string regardless of
		// Hashtable order.
		esito.setValue(new TreeMap<String, String>(UtilForBinding.getHashtableFromComponent(dati))
				+ " data=" + obj.get("data_ins").getClass().getSimpleName()
				+ " riga=" + riga.get("codice") + "," + riga.get("descrizione")
				+ " griglia=" + UtilForBinding.getVector(model).get(0).get("descrizione")
				+ " RO=" + model.columnsContains(cerca) + "," + model.getFromRow(model.columnsContains(cerca), "descrizione")
				+ " consenso=" + obj.get("consenso") + " dal=" + riga.get("dal"));
	}

	public void onClick$btn_obbl() throws Exception {
		// Checked first without an exception, so both outcomes are reported together; the test
		// expects "Compilare i campi obbligatori false".
		boolean senza = UtilForComponents.testRequiredFieldsNoCariException(dati);
		try {
			UtilForComponents.testRequiredFields(dati);
			esito.setValue("completo " + senza);
		} catch (CariException e) {
			esito.setValue(e.getMessage() + " " + senza);
		}
	}

	/**
	 * Binding an empty record must clear earlier choices too; the test expects sesso to lose the F
	 * set by btn_carica.
	 */
	public void onClick$btn_vuoto() throws Exception {
		UtilForBinding.bindDataToComponent(logger, new Hashtable<String, Object>(), dati);
	}

	public void onClick$btn_reset() throws Exception {
		UtilForBinding.resetForm(dati, iniziali);
	}

	public void onClick$btn_ro() {
		UtilForBinding.setComponentReadOnly(dati, true);
	}

	/**
	 * An empty prefix makes the LIKE pattern just "%", so every comune comes back, ordered by
	 * description.
	 */
	private Vector<ISASRecord> comuni() throws Exception {
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("descrizione", "");
		return (Vector<ISASRecord>) SeldelorClass.isasInvoke(new ComuniEJB(), "query", h);
	}

	// ---- 19: messaggi ed errori ----

	public void onClick$btn_errori() {
		// Ten errors in a fixed order; the test expects one message box each in the same order,
		// where a wrapped cause or an InvocationTargetException shows the message of what it
		// wraps.
		for (Throwable t : new Throwable[] { new WrongValueException("x"), new DBRecordChangedException("x"),
				new ISASPermissionDeniedException("x"), new NotYetImplementedException(), new CariException("Messaggio del bean"),
				new ISASMisuseException("x"), new SQLException("Errore SQL"), new SQLException("x", new WrongValueException("x")),
				new InvocationTargetException(new CariException("Dal metodo invocato")), new IllegalStateException("x") })
			doShowException(t);
	}

	/**
	 * These calls leave eight message boxes stacked on the page, plus the notification from
	 * doNotificationNoRows.
	 */
	public void onClick$btn_ui() throws Exception {
		UtilForUI.standardExclamation("Esclamazione");
		UtilForUI.standardInfo("Informazione di prova");
		UtilForUI.msgNoOrderDate("inizio", "fine", true);
		UtilForUI.msgNoOrderDate("inizio", "fine", false);
		UtilForUI.doAlertNoRows();
		UtilForUI.doAlertSelectOneRow();
		UtilForUI.workInProgress();
		UtilForUI.doNotificationNoRows(esito);
		// The callback runs only when the user answers, so it later overwrites the text set below;
		// the test sees "risposta onYes".
		UtilForUI.standardYesOrNo("Procedere?", (Event e) -> esito.setValue("risposta " + e.getName()));
		// A null date gives an empty string, so the expected text is 15/01/2024||a, b, c.
		esito.setValue(UtilForUI.getDateForUI(UtilForBinding.getDateFromIsas("2024-01-15")) + "|" + UtilForUI.getDateForUI(null)
				+ "|" + UtilForUI.getLabels(new String[] { "a", "b", "c" }));
	}

	// ---- 20: invocazione per nome, operazioni su file, sessione ----

	public void onClick$btn_utilita() throws Exception {
		StringBuilder s = new StringBuilder();
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("codice", "2");
		ComuniEJB bean = new ComuniEJB();
		// isasInvoke accepts the hashtable alone or wrapped in an Object[]; codice 2 is ROVIGO in
		// RO.
		s.append(((ISASRecord) SeldelorClass.isasInvoke(bean, "queryKey", h)).get("descrizione"));
		s.append(" ").append(((ISASRecord) SeldelorClass.isasInvoke(bean, "queryKey", new Object[] { h })).get("provincia"));
		try {
			// A HashMap does not match the bean's Hashtable parameter, so a NoSuchMethodException
			// is expected.
			SeldelorClass.isasInvoke(bean, "queryKey", new HashMap<String, String>(h));
		} catch (NoSuchMethodException e) {
			s.append(" HashMap:NoSuchMethod");
		}

		File f = File.createTempFile("prova", ".txt");
		Files.write(f.toPath(), "contenuto di prova".getBytes("UTF-8"));
		// The word after # acts as a key: "prova" returns the file text, "sbagliata" comes back as
		// a SecurityException message, and the unknown operation cancellaTutto as an
		// UnsupportedOperationException message.
		String url = "http://localhost:" + Executions.getCurrent().getLocalPort() + "/operazioniFile#";
		s.append(" | ").append(SeldelorClass.execFileOperation("leggiFile", url + "prova", f.getPath(), new Object[0], new Hashtable<String, String>()));
		s.append(" | ").append(SeldelorClass.execFileOperation("leggiFile", url + "sbagliata", f.getPath(), new Object[0], new Hashtable<String, String>()));
		s.append(" | ").append(SeldelorClass.execFileOperation("cancellaTutto", url + "prova", f.getPath(), new Object[0], new Hashtable<String, String>()));
		f.delete();

		SeldelorSessionManager sm = SeldelorSessionManager.getInstance();
		myLogin login = sm.getMyLogin();
		ISASUser utente = sm.getIsasUser();
		// The string "null" is stored; getStringFromProfile then returns an empty string, shown as
		// [].
		sm.addParamToProfile("zona", "null");
		sm.addParamToProfile("asl", "101");
		s.append(" | ").append(sm == SeldelorSessionManager.getInstance()).append(" ").append(login.getUser())
				.append(" [").append(sm.getStringFromProfile("zona")).append("] ").append(sm.getParamFromProfile("asl"));
		// After logOff the user is gone but the asl profile value is still readable, as the
		// expected "false null 101" shows.
		sm.logOff();
		s.append(" ").append(sm.isAuthenticated()).append(" ").append(sm.getIsasUser()).append(" ").append(sm.getStringFromProfile("asl"));
		// Putting back the saved login and user makes the session authenticated again.
		sm.setMylogin(login);
		sm.setIsasUser(utente);
		s.append(" ").append(sm.isAuthenticated());
		esito.setValue(s.toString());
	}
}
