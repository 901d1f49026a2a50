/*
 * Moves data in both directions between the input components of a ZK form and records keyed by a
 * db_name. getComponentsFromForm walks the child tree and collects input-like components that
 * share the starting component's ID space. getComponentsForBinding indexes the project's own
 * components by db_name (CKeditor by id), and every binding method works from that index.
 * bindDataToComponent pushes each value of an ISASRecord or Hashtable into its component through
 * bindValueToComponent, while getHashtableFromComponent and getHashtableObjFromComponent read the
 * values back as strings or as typed objects. The listbox helpers build one Hashtable per row by
 * merging the row's model element with the components rendered inside that row; the remaining
 * methods toggle read-only state, reset a form to saved defaults and convert dates to and from
 * fixed string formats.
 */
package it.seldelor.zk.util;

import it.seldelor.zk.composite_components.SeldelorBandbox;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorGrid;
import it.seldelor.zk.composite_components.SeldelorGridModel;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorLabel;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorSpinner;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.composite_components.SeldelorTimebox;
import it.seldelor.zk.composite_components.ISeldelorComponentKey;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.pisa.seldelor.isas2.ISASRecord;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.zkforge.ckez.CKeditor;
import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Bandbox;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Decimalbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Timebox;
import org.zkoss.zul.impl.FormatInputElement;
import org.zkoss.zul.impl.InputElement;

/**
 * Holds only static members; the three formatter fields are its only shared state, so every caller
 * reaches the same instances.
 */
public class UtilForBinding {

    /**
     * These formatters are shared by every caller of the class: the methods below use them one
     * thread at a time (static synchronized), since SimpleDateFormat is not thread-safe.
     */
    public final static SimpleDateFormat dateFormatIsas = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parses and prints day/month/four-digit-year strings in the client layout; getDateFromClient
     * and getStringClientFromDate use it, and setDateforSeldelorDatebox uses it as a fallback.
     */
    public final static SimpleDateFormat dateFormatClient = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Keeps only hours (00-23) and minutes, so formatting drops seconds and anything finer.
     */
    public final static SimpleDateFormat timeFormatIsas = new SimpleDateFormat("HH:mm");

    /**
     * Returns "" rather than null for a missing date, so the result can be stored directly. This
     * overload is chosen whenever the static type is java.sql.Date, and it formats exactly like
     * the java.util.Date overload below.
     */
    public static synchronized String getValueForIsas(java.sql.Date data) {
        if (data != null) {
            return dateFormatIsas.format(data);
        } else {
            return "";
        }
    }

    /**
     * Used for every java.util.Date that this class turns into text, including the row values in
     * estraiDatiDallaRigaI and the values in getHashtableForEJBFromHashtable; a null gives "".
     */
    public static synchronized String getValueForIsas(java.util.Date data) {
        if (data != null) {
            return dateFormatIsas.format(data);
        } else {
            return "";
        }
    }

    /**
     * Ritorna la Data ricavata dalla stringa in formato 'YYYY-MM-DD'.<br/>
     * @param data
     * @return
     * @throws java.text.ParseException
     */
    public static synchronized java.util.Date getDateFromIsas(String data) throws ParseException {
        // A null or empty input yields null instead of a ParseException, which lets
        // bindValueToComponent and setDateforSeldelorDatebox clear a date field when the record
        // holds "".
        if (data == null || data.isEmpty()) {
            return null;
        }
        // SimpleDateFormat is lenient by default and stops at the end of the pattern, so
        // out-of-range fields roll over into the next unit and trailing text is ignored. A string
        // in the client layout fails at its first separator and throws ParseException, which
        // setDateforSeldelorDatebox uses to switch format.
        return dateFormatIsas.parse(data);
    }

    /**
     * Ritorna la Data ricavata dalla stringa in formato 'DD/MM/YYYY'.<br/>
     * @param data
     * @return
     * @throws java.text.ParseException
     */
    public static synchronized java.util.Date getDateFromClient(String data) throws ParseException {
        // Same contract as getDateFromIsas: null or "" gives null, and any other text that does
        // not match throws ParseException.
        if (data == null || data.isEmpty()) {
            return null;
        }
        return dateFormatClient.parse(data);
    }

    /**
     * Ritorna la stringa di data in formato client 'DD/MM/YYYY' convertita dal valore data
     * @param data
     * @return
     */
    public static synchronized String getStringClientFromDate(java.util.Date data) {
        // Unlike getValueForIsas, a null date yields null here and not "", so callers must guard
        // before using the string.
        if (data != null) {
            return dateFormatClient.format(data);
        }
        return null;
    }

    /**
     * Formats only the time of day as "HH:mm"; a null gives "", as the date formatters above do.
     */
    public static synchronized String getValueTimeForIsas(java.util.Date data) {
        if (data != null) {
            return timeFormatIsas.format(data);
        } else {
            return "";
        }
    }

    /**
     * Null or empty gives null; a non-empty string that does not start with hours, a colon and
     * minutes throws ParseException, which bindValueToComponent lets propagate.
     */
    public static synchronized java.util.Date getTimeFromIsas(String data) throws ParseException {
        if (data == null || data.isEmpty()) {
            return null;
        }
        return timeFormatIsas.parse(data);
    }

    /**
     * Assegna il valore al componente in base al tipo del componente.
     * @param corrValue
     * @param corrComp
     */
    public static void bindValueToComponent(Log logger, Object corrValue, Component corrComp) throws Exception {

        // Only the first matching instanceof test runs. Each branch first clears its component and
        // then assigns only a value of a type it accepts, so a null or unsupported value leaves
        // the field empty instead of showing the previous record. For the combobox, clearing the
        // selection also covers a value that matches no option.
        if (corrComp instanceof SeldelorCombobox) {
            ((SeldelorCombobox) corrComp).setSelectedIndex(-1);
            // For a null value nothing more happens: the selection stays cleared and the button
            // visibility is left as it was. For any non-null value, a disabled combobox has its
            // button hidden, even when the value type was not used.
            if (corrValue != null) {
                // String and Integer values both go through setSelectedValue as text, so an
                // Integer 3 selects the option whose value is "3"; any other type leaves the
                // selection cleared.
                if (corrValue instanceof String) {
                    ((SeldelorCombobox) corrComp).setSelectedValue(corrValue.toString());
                } else {
                    if (corrValue instanceof Integer) {
                        ((SeldelorCombobox) corrComp).setSelectedValue((((Integer) corrValue).toString()));
                    }
                }
                // se il componente e' disabilitato si nasconde il bottone
                if (((SeldelorCombobox) corrComp).isDisabled()) {
                    ((SeldelorCombobox) corrComp).setButtonVisible(false);
                }
            }
        } else if (corrComp instanceof SeldelorBandbox) {
            ((SeldelorBandbox) corrComp).setRawValue(null);
            // Same clear-then-set pattern as the combobox. The raw value is written, so ZK runs no
            // constraint check on assignment, and an Integer is shown as its decimal text.
            if (corrValue != null) {
                if (corrValue instanceof String) {
                    ((SeldelorBandbox) corrComp).setRawValue(corrValue.toString());
                } else {
                    if (corrValue instanceof Integer) {
                        ((SeldelorBandbox) corrComp).setRawValue(((Integer) corrValue).toString());
                    }
                }
            }
        } else if (corrComp instanceof SeldelorTextbox) {
            ((SeldelorTextbox) corrComp).setRawValue(null);
            // Behaves as the bandbox: a String is shown as given, an Integer as its digits, and
            // any other type leaves the field empty.
            if (corrValue != null) {
                if (corrValue instanceof String) {
                    ((SeldelorTextbox) corrComp).setRawValue(corrValue.toString());
                } else {
                    if (corrValue instanceof Integer) {
                        ((SeldelorTextbox) corrComp).setRawValue(((Integer) corrValue).toString());
                    }
                }
            }
        } else if (corrComp instanceof SeldelorLabel) {
            ((SeldelorLabel) corrComp).setValue(null);
            // A label accepts every value type because both branches call toString; a BigDecimal
            // 1.50 shows as "1.50", and a Date shows its default toString form.
            if (corrValue != null) {
                if (corrValue instanceof String) {
                    ((SeldelorLabel) corrComp).setValue(corrValue.toString());
                } else {
                    ((SeldelorLabel) corrComp).setValue(corrValue.toString());
                }
            }
        } else if (corrComp instanceof SeldelorDatebox) {
            ((SeldelorDatebox) corrComp).setRawValue(null);
            // A Date is shown as is, while a String must be in the "yyyy-MM-dd" form. A string in
            // another form throws ParseException, which bindDataToComponent does not catch, so the
            // remaining components of that record are left unbound.
            if (corrValue != null) {
                if (corrValue instanceof java.util.Date) {
                    ((SeldelorDatebox) corrComp).setRawValue((java.util.Date) corrValue);
                }
                if (corrValue instanceof String) {
                    ((SeldelorDatebox) corrComp).setRawValue(UtilForBinding.getDateFromIsas((String) corrValue));
                }
            }
        } else if (corrComp instanceof SeldelorTimebox) {
            ((SeldelorTimebox) corrComp).setRawValue(null);
            // Time strings must be "HH:mm"; a parse failure propagates as it does for the datebox.
            if (corrValue != null) {
                if (corrValue instanceof java.util.Date) {
                    ((SeldelorTimebox) corrComp).setRawValue((java.util.Date) corrValue);
                }
                if (corrValue instanceof String) {
                    ((SeldelorTimebox) corrComp).setRawValue(UtilForBinding.getTimeFromIsas((String) corrValue));

                }
            }
        } else if (corrComp instanceof SeldelorIntbox) {
            ((SeldelorIntbox) corrComp).setRawValue(null);
            // Only Integer values and non-empty numeric strings fill the field; a Long or ""
            // leaves it empty. For a string such as "12a" parseInt fails, and instead of stopping
            // the binding a message box reports the value and the component's db_name while the
            // field stays empty.
            if (corrValue != null) {
                if (corrValue instanceof Integer) {
                    ((SeldelorIntbox) corrComp).setRawValue((Integer) corrValue);
                } else {
                    if (corrValue instanceof String && !((String) corrValue).isEmpty()) {
                        try {
                            ((SeldelorIntbox) corrComp).setRawValue(Integer.parseInt((String) corrValue));
                        } catch (Exception ex) {
                            Messagebox.show(Labels.getLabel("form.binding.error.conversion.integer", new String[]{corrValue + "", ((SeldelorIntbox) corrComp).getDb_name() + ""}), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
                        }
                    }
                }
            }

        } else if (corrComp instanceof SeldelorDecimalbox) {
            ((SeldelorDecimalbox) corrComp).setRawValue(null);
            // A BigDecimal is used as is. A Double goes through Double.toString, so 0.1 becomes
            // exactly 0.1, whereas new BigDecimal(double) would keep the full binary expansion of
            // the nearest double.
            if (corrValue != null) {
                if (corrValue instanceof BigDecimal) {
                    ((SeldelorDecimalbox) corrComp).setRawValue((BigDecimal) corrValue);
                } else if (corrValue instanceof Double) {
                    ((SeldelorDecimalbox) corrComp).setRawValue(new BigDecimal(Double.toString(((Double) corrValue).doubleValue())));
                } else if (corrValue instanceof String && !((String) corrValue).isEmpty()) {
                    // A comma after the first character marks the Italian layout: dots are
                    // thousands separators and are dropped, then the comma becomes the decimal
                    // point, so "1.234,5" becomes "1234,5" and then "1234.5". Without a comma the
                    // string is parsed unchanged, so "1234.5" keeps its dot.
                    if (((String) corrValue).indexOf(",") > 0) {
                        corrValue = ((String) corrValue).replace(".", "");
                        corrValue = ((String) corrValue).replace(",", ".");
                    }
                    // A string that is still not a number makes the BigDecimal constructor throw
                    // NumberFormatException. It is not caught here and ends the caller's binding
                    // loop.
                    BigDecimal park = new BigDecimal((String) corrValue);
                    ((SeldelorDecimalbox) corrComp).setRawValue(park);
                }
            }
        } else if (corrComp instanceof SeldelorRadiogroup) {
            ((SeldelorRadiogroup) corrComp).setSelectedIndex(-1);
            // Follows the combobox pattern: after the selection is cleared, String or Integer
            // values are matched as text against the group's values.
            if (corrValue != null) {
                if (corrValue instanceof String) {
                    ((SeldelorRadiogroup) corrComp).setSelectedValue(corrValue.toString());
                } else {
                    if (corrValue instanceof Integer) {
                        ((SeldelorRadiogroup) corrComp).setSelectedValue((corrValue.toString()));
                    }
                }
            }
        } else if (corrComp instanceof SeldelorCheckbox) {
            ((SeldelorCheckbox) corrComp).setSelectedValue(null);
            // The state was reset with null just above; a String or Integer value is then
            // forwarded as text, and any other type leaves the reset state.
            if (corrValue != null) {
                if (corrValue instanceof String) {
                    ((SeldelorCheckbox) corrComp).setSelectedValue(corrValue.toString());
                }
                if (corrValue instanceof Integer) {
                    ((SeldelorCheckbox) corrComp).setSelectedValue((corrValue.toString()));
                }
            }
        } else if (corrComp instanceof SeldelorListbox) {
            // metto il vettore direttamente nel modello della Listbox
            if (corrValue != null && corrValue instanceof Vector) {
                // Only a Vector replaces the model; a null or any other value leaves the listbox
                // with its current model, because this branch clears nothing first.
                SeldelorListModel<ISASRecord> model = new SeldelorListModel<ISASRecord>((Vector) corrValue);
                // The model takes the listbox's multiple flag, so its selection mode matches what
                // the listbox allows.
                boolean multi = (((SeldelorListbox) corrComp).isMultiple());
                model.setMultiple(multi);
                ((SeldelorListbox) corrComp).setModel(model);
            }
        } else if (corrComp instanceof CKeditor) {
            ((CKeditor) corrComp).setValue("");
            // The editor was emptied with "" and is filled only from a String; other types leave
            // it empty.
            if (corrValue != null && corrValue instanceof String) {
                ((CKeditor) corrComp).setValue(corrValue.toString());
            }
        } else if (corrComp instanceof SeldelorSpinner) {
            ((SeldelorSpinner) corrComp).setRawValue(null);
            // Same rules as the intbox: an Integer is set directly, a non-empty numeric string is
            // parsed, and a parse failure is shown in a message box with the value and db_name.
            if (corrValue != null) {
                if (corrValue instanceof Integer) {
                    ((SeldelorSpinner) corrComp).setRawValue((Integer) corrValue);
                } else {
                    if (corrValue instanceof String && !((String) corrValue).isEmpty()) {
                        try {
                            ((SeldelorSpinner) corrComp).setRawValue(Integer.parseInt((String) corrValue));
                        } catch (Exception ex) {
                            Messagebox.show(Labels.getLabel("form.binding.error.conversion.integer", new String[]{corrValue + "", ((SeldelorSpinner) corrComp).getDb_name() + ""}), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
                        }
                    }
                }
            }
        }
    }

    /**
     * Permette di valorizzare i componenti della form con i dati contenuti nell'oggetto passato.
     * @param logger
     * @param myData
     * @param comp
     * @throws Exception
     */
    public static void bindDataToComponent(Log logger, Object myData, Component comp) throws Exception {
        // recupero tutti i componenti seldelor con i rispettivi db_name
        if (myData != null) {
            // Values are looked up by the keys of this index, db_name for the project's components
            // and id for CKeditor, so a record field with no matching component is ignored.
            Hashtable hashComp = UtilForBinding.getComponentsForBinding(comp);

            // ciclo sui componenti recuperati ed associo loro valori
            Object corrValue = "";
            String corrDBName = "";
            Component corrComp;
            Enumeration e = hashComp.keys();
            while (e.hasMoreElements()) {
                // Only WrongValueException is caught per component, so one unmatched value is
                // logged and binding goes on. A ParseException or NumberFormatException from
                // bindValueToComponent ends the loop and reaches the caller with the rest unbound.
                try {
                    corrDBName = (String) e.nextElement();
                    corrComp = (Component) hashComp.get(corrDBName);
                    if (myData instanceof ISASRecord) {
                        corrValue = ((ISASRecord) myData).get(corrDBName);
                    } else if (myData instanceof Hashtable) {
                        // Hashtable.get returns null for a missing key, so a component whose
                        // db_name is absent from the record is cleared.
                        corrValue = ((Hashtable) myData).get(corrDBName);
                    }
                    UtilForBinding.bindValueToComponent(logger, corrValue, corrComp);
                } catch (org.zkoss.zk.ui.WrongValueException ex1) {
                    // in caso di errore e' dovuto al mancato match del valore con uno di quelli contenuti nelle opzioni
                    // della combobox, e' quindi necessario lanciare un messaggio di errore.
                    logger.error(Labels.getLabel("form.binding.error.decoding.combobox", new String[]{corrValue + "", corrDBName + ""}));
                }
            }
        }
    }

    /**
     * Restituisce la Hashtable con i dati prelevati dalla pagina.<br />
     * La Hashtable conterrà i dati contenuti nelle seguenti tipologie di componenti: <br />
     *
     * <ul>
     * <li>SeldelorCombobox</li>
     * <li>SeldelorBandbox</li>
     * <li>SeldelorTextbox</li>
     * <li>SeldelorDatebox</li>
     * <li>SeldelorTimebox</li>
     * <li>SeldelorIntbox</li>
     * <li>SeldelorDecimalbox</li>
     * <li>SeldelorCheckbox</li>
     * <li>SeldelorRadiogroup</li>
     * <li>CKeditor</li>
     * <li>SeldelorSpinner</li>
     * </ul>
     *
     * @param comp Il componente padre dell'albero da cui voglio estrarre tutti i componenti inseribili nella Hashtable.<br/>
     * @return Hashtable<String,String>
     * @throws Exception
     */
    public static Hashtable<String, String> getHashtableFromComponent(Component comp) throws Exception {
        // Reads every bound component, key or not, with no prior record to prune, and leaves empty
        // dates out.
        return getHashtableFromComponent(comp, null);

    }

    /**
     * Restituisce la Hashtable con i dati prelevati dalla pagina.<br />
     * La Hashtable conterrà i dati contenuti nelle seguenti tipologie di componenti: <br />
     *
     * <ul>
     * <li>SeldelorCombobox</li>
     * <li>SeldelorBandbox</li>
     * <li>SeldelorTextbox</li>
     * <li>SeldelorDatebox</li>
     * <li>SeldelorTimebox</li>
     * <li>SeldelorIntbox</li>
     * <li>SeldelorDecimalbox</li>
     * <li>SeldelorCheckbox</li>
     * <li>SeldelorRadiogroup</li>
     * <li>CKeditor</li>
     * <li>SeldelorSpinner</li>
     * </ul>
     *
     * @param comp Il componente padre dell'albero da cui voglio estrarre tutti i componenti inseribili nella Hashtable.<br/>
     * @param old la Hashtable contenente i record di partenza; le date vuote vengono tolte da questa Hashtable.<br/>
     * @return Hashtable con tutti i dati prelevati dalla pagina.<br/>
     * @throws Exception
     */
    public static Hashtable<String, String> getHashtableFromComponent(Component comp, Hashtable<String, String> old) throws Exception {
        // Keeps all components and leaves empty dates out. Those dates are also removed from old,
        // so merging old with the result cannot bring back a stale date.
        return getHashtableFromComponent(comp, old, false, false);
    }

    /**
     * Restituisce la Hashtable con i dati prelevati dalla pagina.<br />
     *
     * @param comp Il componente padre dell'albero da cui voglio estrarre tutti i componenti inseribili nella Hashtable.<br/>
     * @param old la Hashtable contenente i record di partenza.<br/>
     * @param onlyComponentsKey boolean che specifica se prendere soltanto i componenti che fanno parte della chiave<br />
     * @param siDataVuota specifica se si vogliono aggiungere le date vuote.
     * @return Hashtable con tutti i dati prelevati dalla pagina.<br/>
     * @throws Exception
     */
    public static Hashtable<String, String> getHashtableFromComponent(Component comp, Hashtable<String, String> old, boolean onlyComponentsKey, boolean siDataVuota) throws Exception {
        // A fresh table is built. old is only ever shrunk here, never filled, and merging is left
        // to the caller.
        Hashtable<String, String> temp = new Hashtable<String, String>();
        Hashtable hashComp = UtilForBinding.getComponentsForBinding(comp);
        String corrValue = null;
        String corrDbName = "";
        Component corrComp = null;
        Enumeration e = hashComp.keys();
        while (e.hasMoreElements()) {
            try {
                corrDbName = (String) e.nextElement();
                corrComp = (Component) hashComp.get(corrDbName);
                // The combobox contributes its selected value as SeldelorCombobox returns it,
                // without upper-casing.
                if (corrComp instanceof SeldelorCombobox) {
                    corrValue = ((SeldelorCombobox) corrComp).getSelectedValue();
                    addEntryInHashtableString(temp, corrDbName, corrValue);
                } else if (corrComp instanceof SeldelorBandbox) {
                    // Bandbox and textbox text is upper-cased with the default locale, and a null
                    // becomes "", so these fields always get an entry.
                    corrValue = ((SeldelorBandbox) corrComp).getValue();
                    if (corrValue != null) {
                        corrValue = corrValue.toString().toUpperCase();
                    } else {
                        corrValue = "";
                    }
                    addEntryInHashtableString(temp, corrDbName, corrValue);
                } else if (corrComp instanceof SeldelorTextbox) {
                    corrValue = ((SeldelorTextbox) corrComp).getValue();
                    if (corrValue != null) {
                        corrValue = corrValue.toString().toUpperCase();
                    } else {
                        corrValue = "";
                    }
                    addEntryInHashtableString(temp, corrDbName, corrValue);
                } else if (corrComp instanceof SeldelorDatebox) {
                    // The datebox gives its value already in "yyyy-MM-dd" form. With siDataVuota
                    // false, a null or "" result adds nothing and deletes the key from old; with
                    // siDataVuota true only null is skipped and "" is stored.
                    corrValue = ((SeldelorDatebox) corrComp).getValueForIsas();
                    if (corrValue == null || (siDataVuota == false && StringUtils.isEmpty(corrValue.toString()))) {// data nulla oppure vuota da non inserire
                        if (old != null && old.containsKey(corrDbName)) {
                            old.remove(corrDbName);// se il db_name esiste già nella hash_old lo tolgo
                        }
                    } else {// altrimenti inserisco il valore
                        addEntryInHashtableString(temp, corrDbName, corrValue);
                    }
                } else if (corrComp instanceof SeldelorTimebox) {
                    // Same rule as the datebox, applied to the time string the timebox gives.
                    corrValue = ((SeldelorTimebox) corrComp).getValueForIsas();
                    if (corrValue == null || (siDataVuota == false && StringUtils.isEmpty(corrValue.toString()))) { // orario nullo oppure vuoto da non inserire
                        if (old != null && old.containsKey(corrDbName)) {
                            old.remove(corrDbName);// se il db_name esiste già nella hash_old lo tolgo
                        }
                    } else {// altrimenti inserisco il valore
                        addEntryInHashtableString(temp, corrDbName, corrValue);
                    }
                } else if (corrComp instanceof SeldelorIntbox) {
                    // A null number becomes "", so the key is always present; 42 is stored as
                    // "42".
                    Integer myValue = ((SeldelorIntbox) corrComp).getValue();
                    if (myValue != null) {
                        corrValue = myValue.toString();
                    } else {
                        corrValue = "";
                    }
                    addEntryInHashtableString(temp, corrDbName, corrValue);
                } else if (corrComp instanceof SeldelorDecimalbox) {
                    // BigDecimal.toString keeps the dot, so 12.30 is stored as "12.30", unlike the
                    // comma form estraiDatiDallaRigaI gives model values. Some scales come out in
                    // exponent form, such as "1E+3".
                    BigDecimal myValue = ((SeldelorDecimalbox) corrComp).getValue();
                    if (myValue != null) {
                        corrValue = myValue.toString();
                    } else {
                        corrValue = "";
                    }
                    addEntryInHashtableString(temp, corrDbName, corrValue);
                } else if (corrComp instanceof SeldelorCheckbox) {
                    // A checked box with a value stores that value. A checked box without a value
                    // and an unchecked box both fall through to the unchecked value, and "" is
                    // stored when that is missing too.
                    if (((SeldelorCheckbox) corrComp).isChecked() && ((SeldelorCheckbox) corrComp).getValue() != null) {
                        corrValue = ((SeldelorCheckbox) corrComp).getValue().toString();
                    } else if (((SeldelorCheckbox) corrComp).getUnCheckedValue() != null) {
                        corrValue = ((SeldelorCheckbox) corrComp).getUnCheckedValue().toString();
                    } else {
                        corrValue = "";
                    }
                    addEntryInHashtableString(temp, corrDbName, corrValue);
                } else if (corrComp instanceof SeldelorRadiogroup) {
                    // A radiogroup with nothing selected stores "".
                    corrValue = ((SeldelorRadiogroup) corrComp).getSelectedValue();
                    if (corrValue == null) {
                        corrValue = "";
                    }
                    addEntryInHashtableString(temp, corrDbName, corrValue);
                } else if (corrComp instanceof CKeditor) {
                    corrValue = ((CKeditor) corrComp).getValue();
                    if (corrValue == null) {
                        corrValue = "";
                    }
                    addEntryInHashtableString(temp, corrDbName, corrValue);
                } else if (corrComp instanceof SeldelorSpinner) {
                    // Spinners follow the intbox rule. SeldelorLabel and SeldelorListbox are in
                    // the index but match no branch, so they add nothing.
                    Integer myValue = ((SeldelorSpinner) corrComp).getValue();
                    if (myValue != null) {
                        corrValue = myValue.toString();
                    } else {
                        corrValue = "";
                    }
                    addEntryInHashtableString(temp, corrDbName, corrValue);
                }
                // The filter runs after the value has been added, so a component that is not a key
                // is put in and then taken out again. Components that do not implement
                // ISeldelorComponentKey are always dropped in this mode.
                if (onlyComponentsKey) {// se devo prendere soltanto i campi chiave
                    if (corrComp instanceof ISeldelorComponentKey && ((ISeldelorComponentKey) corrComp).isDbKey()) {
                        // se il componente è un ISeldelorComponentKey e il suo isDbKey è settato a true allora resta nella Hash_new
                    } else { // altrimenti lo devo togliere dalla Hash_new
                        temp.remove(corrDbName);
                    }
                }
            } catch (Exception ex) {
                // The id of the failing component is printed and the same exception is rethrown,
                // so the caller never gets a partly filled table.
                System.out.println("ERRORE in getHashtableFromComponent: componente = " + (corrComp != null ? corrComp.getId() : ""));
                ex.printStackTrace();
                throw ex;
            }
        }
        return temp;

    }

    /**
     * A repeated db_name prints a warning on standard output, and the later value replaces the
     * earlier one. Hashtable.put throws NullPointerException for a null key or value, which is why
     * most branches above turn null values into "" before calling.
     */
    private static void addEntryInHashtableString(Hashtable<String, String> h, String corrDbName, String corrValue) {
        if (h.containsKey(corrDbName)) {
            System.out.println("########## ATTENZIONE: il db_name=" + corrDbName + " è già esistente nella Hashtable di raccolta dati! Il valore precedente viene sovrascritto.");
        }
        h.put(corrDbName, corrValue);
    }

    /**
     * Same warning-and-overwrite rule as addEntryInHashtableString; each caller in
     * getHashtableObjFromComponent checks for null first.
     */
    private static void addEntryInHashtableObject(Hashtable<String, Object> h, String corrDbName, Object corrValue) {
        if (h.containsKey(corrDbName)) {
            System.out.println("########## ATTENZIONE: il db_name=" + corrDbName + " è già esistente nella Hashtable di raccolta dati! Il valore precedente viene sovrascritto.");
        }
        h.put(corrDbName, corrValue);
    }

    /**
     * Reads the same components as getHashtableFromComponent but keeps native types (Date,
     * Integer, BigDecimal) and omits fields with no value instead of storing "". Timeboxes and
     * spinners have no branch here, so they are left out of the result.
     */
    public static Hashtable<String, Object> getHashtableObjFromComponent(Component comp) throws Exception {
        Hashtable<String, Object> temp = new Hashtable<String, Object>();
        Hashtable hashComp = UtilForBinding.getComponentsForBinding(comp);
        Object corrValue = null;
        String corrDbName = "";
        Component corrComp;
        Enumeration e = hashComp.keys();
        while (e.hasMoreElements()) {
            try {
                corrDbName = (String) e.nextElement();
                corrComp = (Component) hashComp.get(corrDbName);
                // Reset for each component: the checkbox branch may assign nothing, and without
                // this reset it would store the previous component's value.
                corrValue = null;
                if (corrComp instanceof SeldelorCombobox) {
                    // A combobox in search mode reports the typed text rather than a selected
                    // option value.
                    if (((SeldelorCombobox) corrComp).isSeldelorSearch()) {
                        corrValue = ((SeldelorCombobox) corrComp).getText();
                    } else {
                        corrValue = ((SeldelorCombobox) corrComp).getSelectedValue();
                    }
                    if (corrValue != null) {
                        addEntryInHashtableObject(temp, corrDbName, corrValue);
                    }
                } else if (corrComp instanceof SeldelorBandbox) {
                    // Bandbox and textbox text is upper-cased as in the string version.
                    corrValue = ((SeldelorBandbox) corrComp).getValue();
                    if (corrValue != null) {
                        corrValue = corrValue.toString().toUpperCase();
                        addEntryInHashtableObject(temp, corrDbName, corrValue);
                    }
                } else if (corrComp instanceof SeldelorTextbox) {
                    corrValue = ((SeldelorTextbox) corrComp).getValue();
                    if (corrValue != null) {
                        corrValue = corrValue.toString().toUpperCase();
                        addEntryInHashtableObject(temp, corrDbName, corrValue);
                    }
                } else if (corrComp instanceof SeldelorDatebox) {
                    // The datebox value is stored as a Date object, not as a "yyyy-MM-dd" string.
                    corrValue = ((SeldelorDatebox) corrComp).getValue();
                    if (corrValue != null) {
                        addEntryInHashtableObject(temp, corrDbName, corrValue);
                    }

                } else if (corrComp instanceof SeldelorIntbox) {
                    corrValue = ((SeldelorIntbox) corrComp).getValue();
                    if (corrValue != null) {
                        addEntryInHashtableObject(temp, corrDbName, corrValue);
                    }

                } else if (corrComp instanceof SeldelorDecimalbox) {
                    corrValue = ((SeldelorDecimalbox) corrComp).getValue();
                    if (corrValue != null) {
                        addEntryInHashtableObject(temp, corrDbName, corrValue);
                    }

                } else if (corrComp instanceof SeldelorCheckbox) {
                    // A checkbox with neither a usable checked value nor an unchecked value adds
                    // no entry.
                    if (((SeldelorCheckbox) corrComp).isChecked() && ((SeldelorCheckbox) corrComp).getValue() != null) {
                        corrValue = ((SeldelorCheckbox) corrComp).getValue().toString();
                    } else if (((SeldelorCheckbox) corrComp).getUnCheckedValue() != null) {
                        corrValue = ((SeldelorCheckbox) corrComp).getUnCheckedValue().toString();
                    }
                    if (corrValue != null) {
                        addEntryInHashtableObject(temp, corrDbName, corrValue);
                    }

                } else if (corrComp instanceof SeldelorRadiogroup) {
                    corrValue = ((SeldelorRadiogroup) corrComp).getSelectedValue();
                    if (corrValue != null) {
                        addEntryInHashtableObject(temp, corrDbName, corrValue);
                    }

                } else if (corrComp instanceof CKeditor) {
                    corrValue = ((CKeditor) corrComp).getValue();
                    if (corrValue != null) {
                        addEntryInHashtableObject(temp, corrDbName, corrValue);
                    }

                }

            } catch (Exception ex) {
                // The stack trace is printed and the exception rethrown, so no partial table is
                // returned.
                ex.printStackTrace();
                throw ex;
            }
        }
        return temp;

    }

    // ________________ metodi di lettura dati da Grid _________________ //
    /**
     * Il metodo ritorna una Hashtable per ogni riga della grid.
     * Le Hashtable ritornate sono l'unione delle Hashtable utilizzate come modello di riga per il componente SeldelorListbox.
     *
     * @see UtilForBinding.getHashtableFromComponent
     *
     * @param clb
     * @return Vector<Hashtable<String, String>>
     */
    public static Vector<Hashtable<String, String>> getDataFromGrid(SeldelorListbox clb) {
        // The model must be set, since getModel is called without a null check. Rows are read by
        // position from 0 to getItemCount()-1, and each position is also used as the model index,
        // so this relies on item i being rendered from model element i.
        Vector<Hashtable<String, String>> vettore = new Vector<Hashtable<String, String>>();
        // An empty model returns an empty Vector without touching the items.
        if (clb.getModel().getSize() != 0) {
            Hashtable<String, String> data = null;
            for (int i = 0; i < clb.getItemCount(); i++) {
                data = estraiDatiDallaRigaI(clb, i);
                vettore.addElement(data); // per ogni i-esimo elemento della listbox aggiungo la Hashtable al vettore...
            }
            return vettore;
        } else {
            return vettore;
        }
    }

    /**
     * Il metodo ritorna una Hashtable per ogni riga selezionata nella grid.
     * Lo scopo del metodo è di estrarre i dati di interesse di alcune righe selezionate.
     *
     * @param clb
     * @return Vector<Hashtable<String, String>>
     */
    public static Vector<Hashtable<String, String>> getDataSelectedFromGrid(SeldelorListbox clb) {
        // Rows come in the order of getSelectedItems. Each item's own index selects both the model
        // element and the Listitem read by estraiDatiDallaRigaI.
        Vector<Hashtable<String, String>> vettore = new Vector<Hashtable<String, String>>();
        if (clb.getSelectedCount() != 0) {
            Hashtable<String, String> data = null;
            int i = -1;
            for (Iterator iterator = clb.getSelectedItems().iterator(); iterator.hasNext();) {
                Listitem item = (Listitem) iterator.next();
                i = item.getIndex();
                data = estraiDatiDallaRigaI(clb, i);
                vettore.addElement(data); // per ogni i-esimo elemento della listbox aggiungo la Hashtable selezionato al vettore...
            }
            return vettore;
        } else {
            return vettore;
        }
    }

    /**
     * Builds a row table in two stages: model element i is converted to strings, then the values
     * read from the components inside Listitem i are merged over it. Worked: a model Double 3.5
     * becomes "3,5", but a decimalbox in the row holding 3.5 replaces it with "3.5"; an empty
     * datebox in the row deletes the model's date for that key.
     */
    public static Hashtable<String, String> estraiDatiDallaRigaI(SeldelorListbox clb, int i) {
        Hashtable<String, ?> data = null;
        Object myData = clb.getModel().getElementAt(i);
        String valCorr = null;
        Hashtable<String, String> h = new Hashtable<String, String>();
        if (myData instanceof ISASRecord) {
            data = ((ISASRecord) myData).getHashtable();
        } else if (myData instanceof Hashtable) {
            data = (Hashtable<String, ?>) myData;
        }
        // If element i is neither an ISASRecord nor a Hashtable, data is still null here and
        // keys() throws NullPointerException. Values below are converted by type: null to "",
        // java.sql.Date before its superclass java.util.Date (both give "yyyy-MM-dd"), Integer as
        // digits, and other types through toString.
        Enumeration<String> enumKeysData = data.keys();
        while (enumKeysData.hasMoreElements()) {
            String dbName = enumKeysData.nextElement();
            // converto ogni valore della riga in stringa in base al suo tipo
            if (data.get(dbName) == null) {
                // primo controllo: valore nullo?
                // ritorno la stringa vuota
                valCorr = "";
            } else if (data.get(dbName) instanceof java.sql.Date) {
                // secondo controllo: sql.Date?
                valCorr = UtilForBinding.getValueForIsas((java.sql.Date) data.get(dbName));
            } else if (data.get(dbName) instanceof java.util.Date) {
                // terzo controllo: util.Date?
                valCorr = UtilForBinding.getValueForIsas((java.util.Date) data.get(dbName));
            } else if (data.get(dbName) instanceof Integer) {
                // quarto controllo: Integer?
                valCorr = ((Integer) data.get(dbName)).toString();
            } else if (data.get(dbName) instanceof Double) {
                // quinto controllo: Double?
                valCorr = ((Double) data.get(dbName)).toString();
                // Doubles get a comma decimal separator: 3.5 gives "3.5" and then "3,5"; a value
                // printed in exponent form, such as 1.0E10, becomes "1,0E10".
                valCorr = valCorr.replace(".", ",");
            } else if (data.get(dbName) instanceof java.math.BigDecimal) {
                // sesto controllo: BigDecimal?
                valCorr = ((java.math.BigDecimal) data.get(dbName)).toString();
                // BigDecimal 12.30 gives "12.30" and then "12,30"; the scale is kept, so trailing
                // zeros stay.
                valCorr = valCorr.replace(".", ",");
            } else {
                //  settimo controllo: una banalissima stringa?
                valCorr = data.get(dbName).toString();
            }
            h.put(dbName, valCorr);
        }

        try {
            // h also serves as the old table, so empty date or time fields in the row remove those
            // keys from h before putAll merges the component values over the model values.
            // Component strings use dots and upper case, not the comma form above.
            h.putAll(getHashtableFromComponent(clb.getItemAtIndex(i), h));
        } catch (Exception e) {
            e.printStackTrace();
            // A value the row cannot give (e.g. a wrong date) goes to the caller, not lost.
            throw UiException.Aide.wrap(e);
        }
        return h;
    }

    /**
     * Walks the subtree depth-first and returns every Combobox found, including those in nested ID
     * spaces, since no space owner is compared. The listed leaf types are not searched further, so
     * comboboxes inside a Listbox are not returned.
     */
    public static Vector<Combobox> getComboboxFromComponent(Component compDaIspezionare) {
        Vector<Combobox> ret = new Vector<Combobox>();
        List<Component> listComp = compDaIspezionare.getChildren();
        for (Component corrComp : listComp) {
            if (corrComp instanceof Combobox) {
                ret.add((Combobox) corrComp);
            } else if ((corrComp instanceof Bandbox)
                    || (corrComp instanceof Textbox)
                    || (corrComp instanceof Label)
                    || (corrComp instanceof Datebox)
                    || (corrComp instanceof Intbox)
                    || (corrComp instanceof Decimalbox)
                    || (corrComp instanceof Checkbox)
                    || (corrComp instanceof Radiogroup)
                    || (corrComp instanceof Listbox)
                    || (corrComp instanceof CKeditor)) {
                // sono componenti "foglia", inutile cercare altri figli.
            } else {
                ret.addAll(getComboboxFromComponent(corrComp));
            }
        }
        return ret;
    }

    /**
     * Every bound component needs a non-null db_name (CKeditor a non-null id), since Hashtable
     * rejects null keys. Two components with the same db_name collapse to the later one in form
     * order. Plain ZK components and buttons collected by getComponentsFromForm match no branch
     * and are dropped.
     */
    public static Hashtable<String, Component> getComponentsForBinding(Component compDaIspezionare) {
        Hashtable<String, Component> ret = new Hashtable<String, Component>();
        IdSpace spaceOwner = compDaIspezionare.getSpaceOwner();
        Vector<Component> listComp = getComponentsFromForm(spaceOwner, compDaIspezionare);

        for (Component corrComp : listComp) {
            if (corrComp instanceof SeldelorCombobox) {
                ret.put(((SeldelorCombobox) corrComp).getDb_name(), corrComp);
            } else if (corrComp instanceof SeldelorBandbox) {
                ret.put(((SeldelorBandbox) corrComp).getDb_name(), corrComp);
            } else if (corrComp instanceof SeldelorTextbox) {
                ret.put(((SeldelorTextbox) corrComp).getDb_name(), corrComp);
            } else if (corrComp instanceof SeldelorLabel) {
                ret.put(((SeldelorLabel) corrComp).getDb_name(), corrComp);
            } else if (corrComp instanceof SeldelorDatebox) {
                ret.put(((SeldelorDatebox) corrComp).getDb_name(), corrComp);
            }
            if (corrComp instanceof SeldelorTimebox) {
                ret.put(((SeldelorTimebox) corrComp).getDb_name(), corrComp);
            } else if (corrComp instanceof SeldelorIntbox) {
                ret.put(((SeldelorIntbox) corrComp).getDb_name(), corrComp);
            } else if (corrComp instanceof SeldelorDecimalbox) {
                ret.put(((SeldelorDecimalbox) corrComp).getDb_name(), corrComp);
            } else if (corrComp instanceof SeldelorCheckbox) {
                ret.put(((SeldelorCheckbox) corrComp).getDb_name(), corrComp);
            } else if (corrComp instanceof SeldelorRadiogroup) {
                ret.put(((SeldelorRadiogroup) corrComp).getDb_name(), corrComp);
            } else if (corrComp instanceof SeldelorListbox) {
                ret.put(((SeldelorListbox) corrComp).getDb_name(), corrComp);
            } else if (corrComp instanceof CKeditor) {
                ret.put(((CKeditor) corrComp).getId(), corrComp);
            } else if (corrComp instanceof SeldelorSpinner) {
                ret.put(((SeldelorSpinner) corrComp).getDb_name(), corrComp);
            }

        }
        return ret;
    }

    public static Vector<Component> getComponentsFromForm(IdSpace spaceOwner, Component compDaIspezionare) {
        return getComponentsFromForm(spaceOwner, compDaIspezionare, false);
    }

    /**
     *
     * @param spaceOwner
     * @param compDaIspezionare
     * @param onlyComponentsKey
     * @return
     */
    public static Vector<Component> getComponentsFromForm(IdSpace spaceOwner, Component compDaIspezionare, boolean onlyComponentsKey) {
        // Components are returned in depth-first document order, which decides which duplicate
        // wins in getComponentsForBinding.
        Vector<Component> ret = new Vector<Component>();
        List<Component> listComp = compDaIspezionare.getChildren();
        for (Component corrComp : listComp) {
            // In key mode a component whose isDbKey is true is returned and not searched further,
            // and no ID-space test is applied; every other child is searched recursively.
            if (onlyComponentsKey) {// se devo estrarre solo i componenti chiave
                if (corrComp instanceof ISeldelorComponentKey && ((ISeldelorComponentKey) corrComp).isDbKey()) {
                    ret.add(corrComp);
                } else { //se il corrComp non è un ISeldelorComponentKey oppure se non è una chiave, allora cerco nei componenti figli.
                    ret.addAll(getComponentsFromForm(spaceOwner, corrComp, onlyComponentsKey));
                }
            } else {// se devo prendere tutti i componenti
                if (corrComp instanceof Combobox) {
                    // Only components whose space owner equals the starting one are kept, so
                    // inputs inside a nested ID space, such as an inner window, are not returned.
                    if (spaceOwner.equals(corrComp.getSpaceOwner())) {
                        ret.add(corrComp);
                    }
                } else if (corrComp instanceof Bandbox) {
                    if (spaceOwner.equals(corrComp.getSpaceOwner())) {
                        ret.add(corrComp);
                    }
                } else if (corrComp instanceof Textbox) {
                    if (spaceOwner.equals(corrComp.getSpaceOwner())) {
                        ret.add(corrComp);
                    }
                } else if (corrComp instanceof Label) {
                    if (spaceOwner.equals(corrComp.getSpaceOwner())) {
                        ret.add(corrComp);
                    }
                } else if (corrComp instanceof Datebox) {
                    if (spaceOwner.equals(corrComp.getSpaceOwner())) {
                        ret.add(corrComp);
                    }
                } else if (corrComp instanceof Intbox) {
                    if (spaceOwner.equals(corrComp.getSpaceOwner())) {
                        ret.add(corrComp);
                    }
                } else if (corrComp instanceof Decimalbox) {
                    if (spaceOwner.equals(corrComp.getSpaceOwner())) {
                        ret.add(corrComp);
                    }
                } else if (corrComp instanceof Checkbox) {
                    if (spaceOwner.equals(corrComp.getSpaceOwner())) {
                        ret.add(corrComp);
                    }
                } else if (corrComp instanceof Radiogroup) {
                    if (spaceOwner.equals(corrComp.getSpaceOwner())) {
                        ret.add(corrComp);
                    }
                } else if (corrComp instanceof Listbox) {
                    // Listboxes and buttons are added without the ID-space test. A Listbox is not
                    // searched further, so the components inside its rows are read only through
                    // estraiDatiDallaRigaI.
                    ret.add(corrComp);
                } else if (corrComp instanceof CKeditor) {
                    if (spaceOwner.equals(corrComp.getSpaceOwner())) {
                        ret.add(corrComp);
                    }
                } else if (corrComp instanceof Button) {
                    ret.add(corrComp);
                } else if (corrComp instanceof Spinner) {
                    if (spaceOwner.equals(corrComp.getSpaceOwner())) {
                        ret.add(corrComp);
                    }
                } else if (corrComp instanceof Timebox) {
                    if (spaceOwner.equals(corrComp.getSpaceOwner())) {
                        ret.add(corrComp);
                    }
                } else if (corrComp instanceof SeldelorGrid) {
                    // The grid is returned, for resetForm, and its rows are still searched.
                    ret.add(corrComp);
                    ret.addAll(getComponentsFromForm(spaceOwner, corrComp, onlyComponentsKey));
                } else {
                    // Any other component, containers and space owners included, is searched
                    // recursively; matching leaves below a nested space owner are then dropped by
                    // the space test.
                    ret.addAll(getComponentsFromForm(spaceOwner, corrComp, onlyComponentsKey));
                }
            }
        }
        return ret;
    }

    /**
     * Toggles every collected component and, last, comp itself, which is appended after its
     * descendants. Text-like inputs become read-only, while comboboxes, bandboxes, checkboxes,
     * radios and buttons are disabled.
     */
    public static void setComponentReadOnly(Component comp, boolean readonly) {
        Vector<Component> listComp = getComponentsFromForm(comp.getSpaceOwner(), comp);
        listComp.add(comp);

        for (Component corrComp : listComp) {
            // Combobox and Bandbox are tested before Textbox because in ZK both extend Textbox;
            // below that test they would only become read-only.
            if (corrComp instanceof Combobox) {
                ((Combobox) corrComp).setDisabled(readonly);
                if (corrComp instanceof SeldelorCombobox && ((SeldelorCombobox) corrComp).isSeldelorSearch()) {
                    //disabilito anche il bottone di ricerca //
                    ((SeldelorCombobox) corrComp).setButtonVisible(false);
                    // il SeldelorSearch passerà in modalita read_only //
                    try {
                        // The search controller is stored as an attribute on the combobox. If it
                        // is missing or of another type, the resulting exception is only printed,
                        // and the combobox stays disabled with its button hidden.
                        SeldelorSearchCtrl ctrl = (SeldelorSearchCtrl) corrComp.getAttribute(SeldelorSearchCtrl.MY_SELDELOR_SEARCH_CTRL);
                        ctrl.setReadonly(readonly);
                    } catch (Exception ex) {
                        System.out.println("NON RIESCO A RENDERE READONLY IL CARIBESEARCH");
                    }
                } else {
                    ((Combobox) corrComp).setButtonVisible(!readonly);
                }
            } else if (corrComp instanceof Bandbox) {
                ((Bandbox) corrComp).setDisabled(readonly);
            } else if (corrComp instanceof Textbox) {
                ((Textbox) corrComp).setReadonly(readonly);
            } else if (corrComp instanceof Datebox) {
                ((Datebox) corrComp).setReadonly(readonly);
                ((Datebox) corrComp).setButtonVisible(!readonly);
            } else if (corrComp instanceof Timebox) {
                ((Timebox) corrComp).setReadonly(readonly);
                ((Timebox) corrComp).setButtonVisible(!readonly);
            } else if (corrComp instanceof Intbox) {
                ((Intbox) corrComp).setReadonly(readonly);
            } else if (corrComp instanceof Checkbox) {
                ((Checkbox) corrComp).setDisabled(readonly);
            } else if (corrComp instanceof Radiogroup) {
                // Each Radio in the group is switched individually.
                for (Radio corrRadio : ((Radiogroup) corrComp).getItems()) {
                    corrRadio.setDisabled(readonly);
                }
            } else if (corrComp instanceof Button) {
                ((Button) corrComp).setDisabled(readonly);
            } else if (corrComp instanceof FormatInputElement) {
                ((FormatInputElement) corrComp).setReadonly(readonly);
            } else if (corrComp instanceof Listbox) {
                // disabilito la listbox.
                UtilForComponents.disableListBox((Listbox) corrComp, readonly);

            } else if (corrComp instanceof CKeditor) {
                // passo il path della configurazioni speciali
                String pathCkConf = ((CKeditor) corrComp).getCustomConfigurationsPath();
                String ro = "ReadOnly.js";
                StringBuffer buf = new StringBuffer(pathCkConf != null ? pathCkConf : "");
                // The path must contain ".js". Everything from the first ".js" to the end is
                // replaced, so "conf/ck.js" becomes "conf/ckReadOnly.js". The check uses "> 0", so
                // a path that starts with the read-only name is not recognised. Without a path
                // nothing is swapped.
                if (readonly && pathCkConf != null && !(pathCkConf.indexOf(ro) > 0)) {
                    buf.replace(pathCkConf.indexOf(".js"), pathCkConf.length(), "" + ro);
                    pathCkConf = buf.toString();
                } else if (!readonly && pathCkConf != null && pathCkConf.indexOf(ro) > 0) {
                    // Turning read-only off reverses the swap: everything from "ReadOnly.js" to
                    // the end becomes ".js", so "conf/ckReadOnly.js" returns to "conf/ck.js".
                    buf.replace(pathCkConf.indexOf(ro), pathCkConf.length(), ".js");
                    pathCkConf = buf.toString();
                }

                ((CKeditor) corrComp).setCustomConfigurationsPath(pathCkConf);
            } else if (corrComp instanceof InputElement) {
                // non so se è un elemento di input ma certamente deve essere readonly
                ((InputElement) corrComp).setReadonly(true);
                ((InputElement) corrComp).setDisabled(true);
            } else if (corrComp instanceof Label) {
            } else {
                // non so di che componente si tratti
            }
        }
    }

    /**
     *
     * @param comp
     * @param defaultSetting
     * @throws Exception
     */
    public static void resetForm(Component comp, Hashtable<String, Object> defaultSetting) throws Exception {
        // Clears each collected component, then restores checkbox and radiogroup states from
        // defaultSetting, a table keyed by component uuid like the one getDefaultZulSetting
        // builds. Timeboxes and spinners have no branch and keep their values.
        Vector<Component> listComp = getComponentsFromForm(comp.getSpaceOwner(), comp);
        for (Component corrComp : listComp) {
            // A search-mode SeldelorCombobox gets empty text, while other comboboxes only lose
            // their selection. Combobox and Bandbox are tested before Textbox because in ZK both
            // extend Textbox.
            if (corrComp instanceof SeldelorCombobox && ((SeldelorCombobox) corrComp).isSeldelorSearch()) {
                ((SeldelorCombobox) corrComp).setValue("");
            } else if (corrComp instanceof Combobox) {
                ((Combobox) corrComp).setSelectedIndex(-1);
            } else if (corrComp instanceof Bandbox) {
                ((Bandbox) corrComp).setRawValue("");
            } else if (corrComp instanceof Textbox) {
                ((Textbox) corrComp).setRawValue("");
            } else if (corrComp instanceof Datebox) {
                ((Datebox) corrComp).setRawValue(null);
            } else if (corrComp instanceof Decimalbox) {
                ((Decimalbox) corrComp).setRawValue(null);
            } else if (corrComp instanceof Intbox) {
                ((Intbox) corrComp).setRawValue(null);
            } else if (corrComp instanceof Checkbox) {
                ((Checkbox) corrComp).setChecked(false);
                // The checkbox has just been unchecked and is re-checked only when defaultSetting
                // holds a Boolean under its uuid; the instanceof test also rejects a missing
                // entry.
                if (defaultSetting != null) {
                    try {
                        if (defaultSetting.get(((Checkbox) corrComp).getUuid()) instanceof Boolean) {
                            Boolean oldSel = (Boolean) defaultSetting.get(((Checkbox) corrComp).getUuid());
                            if (oldSel != null) {
                                ((Checkbox) corrComp).setChecked(oldSel.booleanValue());
                            }
                        }
                    } catch (Exception e) {
                        // Errors are printed together with the whole settings table, and the reset
                        // goes on with the next component.
                        System.out.println("Componente errato:" + corrComp.toString());
                        System.out.println("parksettings corrente:" + defaultSetting.toString());
                    }
                }
            } else if (corrComp instanceof Radiogroup) {
                try {
                    if (defaultSetting != null) {
                        // A radiogroup changes only when a saved Integer index exists; without one
                        // it keeps its current selection. A saved -1 clears it.
                        if (defaultSetting.get(((Radiogroup) corrComp).getUuid()) instanceof Integer) {
                            Integer oldSel = (Integer) defaultSetting.get(((Radiogroup) corrComp).getUuid());
                            if (oldSel != null) {
                                ((Radiogroup) corrComp).setSelectedIndex(oldSel.intValue());
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Componente errato:" + corrComp.toString());
                    System.out.println("parksettings corrente:" + defaultSetting.toString());
                }
            } else if (corrComp instanceof CKeditor) {
                ((CKeditor) corrComp).setValue("");
            } else if (corrComp instanceof SeldelorListbox) {
                ((SeldelorListbox) corrComp).setModel(new SeldelorListModel(((SeldelorListbox) corrComp).isMultiple()));
            } else if (corrComp instanceof SeldelorGrid) {
                // The grid is reached because getComponentsFromForm returns the SeldelorGrid
                // itself, and it gets a fresh empty SeldelorGridModel; a SeldelorListbox above
                // gets an empty model that keeps its multiple flag.
                SeldelorGrid grid = (SeldelorGrid) corrComp;
                grid.setModel(new SeldelorGridModel());
            }
        }
    }

    /**
     * Takes a snapshot for resetForm: each checkbox's checked flag as a Boolean and each
     * radiogroup's selected index as an Integer, keyed by uuid. A group with nothing selected
     * stores -1, which resetForm later passes back to setSelectedIndex.
     */
    public static Hashtable<String, Object> getDefaultZulSetting(Component compDaIspezionare) {
        Hashtable<String, Object> parkSetting = new Hashtable<String, Object>();
        IdSpace spaceOwner = compDaIspezionare.getSpaceOwner();
        Vector<Component> listComp = getComponentsFromForm(spaceOwner, compDaIspezionare);

        for (Component corrComp : listComp) {
            if (corrComp instanceof Checkbox) {
                // A uuid seen twice is reported on standard output, and the later state overwrites
                // the earlier one.
                if (parkSetting.containsKey(corrComp.getUuid())) {
                    System.out.println("Componente già presente:" + corrComp.toString());
                }
                parkSetting.put(corrComp.getUuid(), new Boolean(((Checkbox) corrComp).isChecked()));
            } else if (corrComp instanceof Radiogroup) {
                if (parkSetting.containsKey(corrComp.getUuid())) {
                    System.out.println("Componente già presente:" + corrComp.toString());
                }
                parkSetting.put(corrComp.getUuid(), new Integer(((Radiogroup) corrComp).getSelectedIndex()));
            }
        }
        return parkSetting;
    }

    /**
     * Turns a record into values for the EJB side: dates become "yyyy-MM-dd" strings, nested
     * Hashtables are kept as they are, and every other value becomes its toString text, so Integer
     * 5 gives "5" and BigDecimal 1.50 gives "1.50" with a dot. A Hashtable holds no null values,
     * so every entry has a non-null value to convert.
     */
    @SuppressWarnings({"unchecked"})
    public static Hashtable<String, ?> getHashtableForEJBFromHashtable(Hashtable<String, ?> old) throws Exception {

        Hashtable<String, Object> temp = new Hashtable<String, Object>();
        String corrValue = null;
        String corrDbName = "";
        Object corrObj = null;

        // The cast only changes the view for reading; old is not modified, and the result is a new
        // table.
        Hashtable<String, Object> hashDati = (Hashtable<String, Object>) old;
        Enumeration e = hashDati.keys();
        while (e.hasMoreElements()) {
            try {
                corrDbName = (String) e.nextElement();
                corrObj = hashDati.get(corrDbName);
                // A java.sql.Date also matches here, being a subclass, and gets the same format.
                if (corrObj instanceof java.util.Date) {
                    corrValue = UtilForBinding.getValueForIsas((java.util.Date) corrObj);
                    if (!corrValue.isEmpty()) {
                        temp.put(corrDbName, corrValue);
                    }
                } else if (corrObj instanceof java.sql.Date) {
                    corrValue = UtilForBinding.getValueForIsas((java.sql.Date) corrObj);
                    if (!corrValue.isEmpty()) {
                        temp.put(corrDbName, corrValue);
                    }
                } else if (corrObj instanceof Hashtable) {
                    if (corrObj != null) {
                        temp.put(corrDbName, corrObj);
                    }
                } else {
                    // Strings pass through unchanged; for any type not handled above, its toString
                    // decides the text.
                    corrValue = corrObj.toString();
                    if (corrValue == null) {
                        corrValue = "";
                    }
                    temp.put(corrDbName, corrValue);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // The exception is printed and rethrown, so no partial table is returned.
                throw ex;
            }
        }
        return temp;

    }


    /**
     * Metodo che restituisce un vettore con i dati presenti nel modello di una Grid.
     * Ogni elemento del vettore è, a sua volta, una Hashtable che indica una riga presente nella Grid.
     *
     * @param model
     * @return
     */
    public static Vector<Hashtable<String, ?>> getVector(ListModel<?> model) throws Exception {
        // Reads every model element in order. A non-ISASRecord element must be a Hashtable, since
        // any other type fails the cast with ClassCastException. The Vector is presized to the
        // model size.
        Vector<Hashtable<String, ?>> result = new Vector<Hashtable<String, ?>>(model.getSize());
        Object object;
        for (int i = 0; i < model.getSize(); i++) {
            object = model.getElementAt(i);
            if (object instanceof ISASRecord) {
                result.add(getHashtableForEJBFromHashtable(((ISASRecord) object).getHashtable()));
            } else {
                result.add(getHashtableForEJBFromHashtable((Hashtable<String, ?>) object));
            }
        }
        return result;
    }

    /**
     * Metodo che prende in input un vettore e ritorna un vettore di Hashtable di supporto per l'utilizzo in EJB:
     * - Il vettore in input può contenere Hashtable "vere", oppure degli ISASRecord.
     */
    public static Vector<Hashtable<String, ?>> removeISASRecord(Vector<?> vettore) {
        // ISASRecord rows are kept as their getHashtable() result and plain Hashtable rows as the
        // same instance. Any other element, null included, is dropped, so the result can be
        // shorter than the input.
        Vector<Hashtable<String, ?>> nuovo = new Vector<Hashtable<String, ?>>(vettore.size());
        Hashtable<String, ?> htbl;
        Object object = null;
        for (Iterator<?> iterator = vettore.iterator(); iterator.hasNext();) {
            object = iterator.next();
            if (object instanceof ISASRecord) {
                htbl = ((ISASRecord) object).getHashtable();
            } else if (object instanceof Hashtable) {
                htbl = (Hashtable<String, ?>) object;
            } else {
                htbl = null;
            }
            if (htbl != null) {
                nuovo.add(htbl);
            }
        }
        return nuovo;
    }

    /**
     * A Date is set directly, and null clears the field. A String is tried as "yyyy-MM-dd" first
     * and, on ParseException, as "dd/MM/yyyy"; if both fail, the second ParseException reaches the
     * caller. An empty string gets null from the first parser and clears the box. Any other type
     * throws WrongValueException.
     */
    public static void setDateforSeldelorDatebox(SeldelorDatebox cdb, Object data) throws WrongValueException, ParseException {
        if (data != null) {
            if (data instanceof java.util.Date) {
                cdb.setValue((java.util.Date) data);
            } else if (data instanceof String) {
                // prima provo con il formato ISAS: se fallisco,
                // allora provo a interpretare la stringa secondo il formato Client.
                try {
                    cdb.setValue(UtilForBinding.getDateFromIsas((String) data));
                } catch (ParseException pe) {
                    cdb.setValue(UtilForBinding.getDateFromClient((String) data));
                }
            } else {
                throw new WrongValueException("Non è possibile settare la data " + data + " al componente " + cdb);
            }
        } else {
            cdb.setValue(null);
        }
    }
    
	/**
	 * Returns row numRiga as a Hashtable, and a null model gives null. A Hashtable element is
	 * returned as the same instance, so changes to it change the model row. An ISASRecord is read
	 * through getDBRecord().getHashtable(), not the getHashtable() used elsewhere in this class,
	 * and any other element gives null.
	 */
	public static Hashtable<String, Object> getHashtableFromCLM(SeldelorListModel<?> clmAppoggio, int numRiga) {
		
		if(clmAppoggio==null) return null;
		Object tmp = clmAppoggio.get(numRiga);
		if(tmp instanceof Hashtable<?, ?>)
			return (Hashtable<String, Object>) tmp;
		else if (tmp instanceof ISASRecord)
			return ((ISASRecord)tmp).getDBRecord().getHashtable();
		else
			return null;
	}
}
