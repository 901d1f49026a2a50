/*
 * Base composer for list screens built on ZK: it binds a SeldelorListbox named caribellb, an
 * optional Paging named pagCaribellb and toolbar buttons, and hands search, open, new, print,
 * transfer and clear actions to subclasses. initSeldelorGridCtrl supplies the bean, permission key
 * and row renderer, and doAfterCompose then wires keyboard shortcuts, paging and sort listeners,
 * installs an empty model and hides buttons the user may not use. Refreshes go through
 * executeQuery or executeQueryPaginate, which pass currentBean and the shared hParameters table to
 * the query call and replace the listbox model with the result. The paging page size can also
 * follow the height of the box holding the grid.
 */
package it.seldelor.zk.generic_controllers;

import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.AfterSizeEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.event.KeyEvent;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ListitemRenderer;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;
import org.zkoss.zul.impl.XulElement;
import org.zkoss.zul.theme.Themes;

/**
 * Subclasses supply the six abstract actions; doCerca is public so the paging, sort and resize
 * paths in this class can rerun the search.
 */
public abstract class SeldelorGrid extends SeldelorForwardComposer {

    private static final long serialVersionUID = 1L;
    /**
     * When null or empty, doCheckPermission changes no button visibility.
     */
    protected String keyPermission = "";
    /**
     * Passed unchanged as the first argument of every query call.
     */
    protected Object currentBean;
    protected ListitemRenderer<ISASRecord> itemRend;
    /**
     * Kept across queries, so a key written by one call stays for the next: paging writes "start"
     * and "stop", refreshes write or remove "ordinamento".
     */
    protected Hashtable<String,Object> hParameters = new Hashtable<>();
    /**
     * Read from the arg map in doAfterCompose; seldelorSortPaginateCtrl is filled lazily by
     * showDialogForSorting or by its setter.
     */
    protected transient SeldelorSearchCtrl seldelorSearchCtrl;
    protected transient SeldelorContainerCtrl seldelorContainerCtrl;
    protected transient SeldelorSortPaginateCtrl seldelorSortPaginateCtrl;

    protected SeldelorListbox caribellb;
    protected Paging pagCaribellb;
    protected Toolbarbutton btn_sort_paginate;

    /**
     * Last container height seen by redrawPaging, so repeated resize events with the same height
     * do nothing.
     */
    private int oldHeight = 0;
    /**
     * Pixel heights used by redrawPaging to turn the box height into rows; appendEventOnGridResize
     * can override them.
     */
    private int altezzaRiga = 30;
    private int altezzaListhead = 30;

    /**
     * Row remembered when a record is opened; refreshes reselect it if still in range and
     * removeSelectedFromGrid removes it.
     */
    private int _selectedIndex = -1;
    /**
     * Last paging window requested; -1 means no paged query has set it yet.
     */
    private int _firstResult = -1;
    private int _maxResult = -1;

    /*
     * default tool bar buttons
     */
    protected Toolbarbutton btn_new;
    protected Toolbarbutton btn_open;
    protected Toolbarbutton btn_transfer;
    protected Toolbarbutton btn_print;
    protected Toolbarbutton btn_refresh;
    protected Toolbarbutton btn_clear;
    protected Toolbarbutton btn_find;

    /**
     * doAfterCompose reads itemRend and keyPermission, so these values only reach the renderer and
     * the permission check if set before it runs.
     */
    public void initSeldelorGridCtrl(	Object myEJB,
                                        String myKeyPermission,
                                        ListitemRenderer<ISASRecord> myItemRend ){

        currentBean 		= myEJB;

        keyPermission 		= myKeyPermission;

        super.myKeyPermission = myKeyPermission;

        itemRend 			= myItemRend;
    }

    private void initCtrlKey() {
        // Only XulElement owners accept ctrl keys, so other owners get no shortcuts.
        if (getOwner() instanceof XulElement) {
            // Ctrl+1: cerca, Ctrl+2: apri/trasmetti, Ctrl+A: focus sulla riga selezionata
            ((XulElement)getOwner()).setCtrlKeys("@1@2@a");
            ((XulElement)getOwner()).addEventListener("onCtrlKey", new EventListener<Event>() {
                @Override
                public void onEvent(Event evt) {
                    // The event may arrive forwarded, so the wrapped KeyEvent is unwrapped before
                    // reading its key code.
                    KeyEvent ke = evt instanceof ForwardEvent? (KeyEvent) ((ForwardEvent)evt).getOrigin(): (KeyEvent)evt;
                    int keyCode = ke.getKeyCode();
                    // Key code 49 is the character '1' registered as "@1": run the search, then
                    // select and focus the first row so keyboard navigation can continue.
                    if (keyCode == 49) {
                        doCerca();
                        if (getListbox() != null && getListbox().getItemCount() > 0) {
                            getListbox().getItemAtIndex(0).setFocus(true);
                            getListbox().setSelectedItem(getListbox().getItemAtIndex(0));
                        }
                    } else if (keyCode == 50) {
                        // Ctrl+2 needs a selected row; with a seldelorSearchCtrl present it
                        // transfers, otherwise it remembers the index and opens, as the
                        // double-click does.
                        if (getListbox().getSelectedIndex() == -1) {
                            UtilForUI.doAlertSelectOneRow();
                            return;
                        }
                        if (seldelorSearchCtrl != null) {
                            doTrasmetti();
                        } else {
                            _selectedIndex = getListbox().getSelectedIndex();
                            doApri();
                        }
                    }
                    else if (keyCode == 65) {
                        if (SeldelorGrid.this.getListbox() != null && SeldelorGrid.this.getListbox().getItemCount() > 0) {
                            if (getListbox().getSelectedItem() == null) {
                                getListbox().setSelectedItem(getListbox().getItemAtIndex(0));
                            }
                            getListbox().getSelectedItem().setFocus(true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);

        initCtrlKey();


        Component own = getOwner();
        if(own instanceof Window) {
            ((Window)own).setContentSclass(Themes.getCurrentTheme());
        }

        // A non-null seldelorSearchCtrl switches double-click, Ctrl+2 and the visible button from
        // opening to doTrasmetti.
        seldelorContainerCtrl = (SeldelorContainerCtrl) 	arg.get("seldelorContainerCtrl");
        seldelorSearchCtrl    = (SeldelorSearchCtrl)    	arg.get("seldelorSearchCtrl");

        if(btn_transfer != null){
            if(seldelorSearchCtrl != null){
                btn_transfer.setVisible(true);
            }else{
                btn_transfer.setVisible(false);
            }
        }

        if(pagCaribellb != null){
            pagCaribellb.addEventListener("onPaging", new EventListener<Event>() {
                public void onEvent(Event event) throws Exception {
                    PagingEvent pe = (PagingEvent)event;
                    int pgno = pe.getActivePage();
                    // Offset is page index times page size: page 2 with size 20 gives 40, sent as
                    // start "40" and stop "20".
                    int ofs = pgno * pagCaribellb.getPageSize();
                    doQueryPaginate(ofs,pagCaribellb.getPageSize());
                }
            });
            // The sort button is wired only when a paginator exists.
            if(btn_sort_paginate != null){
                btn_sort_paginate.addEventListener("onClick", new EventListener<Event>() {
                    public void onEvent(Event event) throws Exception {
                        showDialogForSorting();
                    }
                });
            }
        }

        /*
         * imposto i dati iniziali,
         * questi potrebbero solamente modificati!!!
         *
         */

        // vettore
        Vector<ISASRecord> vDbr = new Vector<>();

        // An empty model is installed up front so the renderer is in place before the first query;
        // the multiple flag is mirrored so multi-selection keeps working.
        if(caribellb != null){
            caribellb.getItems().clear();
            // Modello
            SeldelorListModel<Object> myModel = new SeldelorListModel<Object>(vDbr);
            // Multiple
            if (caribellb.isMultiple()) {
                if (!myModel.isMultiple()) {
                    myModel.setMultiple(true);
                }
            }
            caribellb.setModel(myModel);
            // Renderer
            caribellb.setItemRenderer(itemRend);
        }

        // verifica permessi per la GRID
        doCheckPermission();

    }

    public void setSeldelorSortPaginateCtrl(SeldelorSortPaginateCtrl seldelorSortPaginateCtrl) {
        this.seldelorSortPaginateCtrl = seldelorSortPaginateCtrl;
    }

    /**
     * The first call builds the dialog from the zul page, passing the listbox and this grid, and
     * reads its controller from the MY_CTRL_KEY attribute; later calls just show it again. A
     * controller set through the setter skips creation.
     */
    private void showDialogForSorting(){
        if(seldelorSortPaginateCtrl == null){
            String pathZul = "~./zul/html/seldelorSortPaginate.zul";
            HashMap<String,Object> map = new HashMap<>();
            map.put("caribellb", caribellb);
            map.put("seldelorGridCtrl", this);
            Component comp = Executions.getCurrent().createComponents(pathZul, self, map);
            seldelorSortPaginateCtrl = (SeldelorSortPaginateCtrl) comp.getAttribute(MY_CTRL_KEY);
        }else{
            seldelorSortPaginateCtrl.showMe(true);
        }
    }

    protected Component getOwner() {
        // A spaceOwner that is not a Component yields null, and initCtrlKey then registers
        // nothing.
        if (spaceOwner instanceof Component) {
            return (Component) spaceOwner;
        }
        else
            return null;
    }

    private Listbox getListbox() {
        return caribellb;
    }
    //-------------------------------------------------------
    // DoubleClickedItem //
    //-------------------------------------------------------
    public void onDoubleClickedItem(Event event) throws Exception {
        // Same choice as Ctrl+2: with no selection an alert is shown, otherwise transfer or open;
        // nothing happens while the listbox is disabled.
        if(!caribellb.isDisabled()){
            if(caribellb != null && caribellb.getSelectedIndex() == -1){
                UtilForUI.doAlertSelectOneRow();
                return;
            }
            if(seldelorSearchCtrl != null){
                doTrasmetti();
            }else{
                _selectedIndex = caribellb.getSelectedIndex();
                doApri();
            }
        }
    }

    //-------------------------------------------------------
    // Events //
    //-------------------------------------------------------
    //-- ToolBar Management events --//
    //-------------------------------------------------------
    public void onClick$btn_print(){
        doStampa();
    }

    public void onClick$btn_find(){
        doCerca();
    }

    public void onClick$btn_open(){
        // Opening needs a selection; the index is stored before doApri so a later refresh or
        // removal can use it.
        if(caribellb.getSelectedIndex() == -1){
            UtilForUI.doAlertSelectOneRow();
            return;
        }
        _selectedIndex = caribellb.getSelectedIndex();
        doApri();
    }

    public void onClick$btn_transfer(){
        if(caribellb.getSelectedIndex() == -1){
            UtilForUI.doAlertSelectOneRow();
            return;
        }
        doTrasmetti();
    }

    public void onClick$btn_new(){
        doNuovo();
    }

    public void onClick$btn_clear(){
        doPulisciRicerca();
    }

    //-------------------------------------------------------
    // Helpers //
    //-------------------------------------------------------
    private void doCheckPermission(){
        // Buttons are only ever hidden here, never shown: btn_new stays visible only with "INSE",
        // btn_open only with any of "CONS", "CANC" or "MODI". A null user leaves both as they are.
        if (keyPermission != null && !keyPermission.equals("")){
            ISASUser iu = SeldelorSessionManager.getInstance().getIsasUser();
            if(btn_new != null && iu != null){
                boolean canIUse = iu.canIUse(keyPermission, "INSE");
                btn_new.setVisible(canIUse && btn_new.isVisible());
            }

            if(btn_open != null && iu != null){
                boolean canIUse  = iu.canIUse(keyPermission, "CONS")
                        || iu.canIUse(keyPermission, "CANC")
                        || iu.canIUse(keyPermission, "MODI");
                btn_open.setVisible(canIUse && btn_open.isVisible());
            }
        }
    }

    protected abstract void doStampa();
    protected abstract void doNuovo();
    protected abstract void doTrasmetti();
    protected abstract void doApri();
    public    abstract void doCerca();
    protected abstract void doPulisciRicerca();

    private void doQuery() {
        // Errors are shown through doShowException instead of propagating; a non-empty result
        // shows the row count for 2500 ms.
        try {
            int count = executeQuery();
            if (count == 0)
                UtilForUI.doNotificationNoRows(self);
            else
                Clients.showNotification(Labels.getLabel("grid.search.total.rows", new String[] {count+ ""}),"info",self, "middle_center",2500);
        } catch (Exception e) {
            doShowException(e);
        }
    }
    /**
     * Same query as doQuery, without the row-count or empty-result notice.
     */
    private void doQueryNoAlert() {
        try {
            executeQuery();
        } catch (Exception e) {
            doShowException(e);
        }
    }

    private void doQueryPaginate(int firstResult,int maxResult) {
        try {
            // The value checked is the total count across all pages, not the rows of this page.
            int dimension = executeQueryPaginate(firstResult,maxResult);
            if (dimension == 0)
                UtilForUI.doNotificationNoRows(self);
        } catch (Exception e) {
            doShowException(e);
        }
    }
    private void doQueryPaginateNoAlert(int firstResult,int maxResult) {
        try {
            executeQueryPaginate(firstResult,maxResult);
        } catch (Exception e) {
            doShowException(e);
        }
    }

    /**
     * Sends the paginator back to the first page and reruns the search; the active page is only
     * reset when more than one page exists.
     */
    public void doSortPaginate(){
        _firstResult = -1;
        if(pagCaribellb.getPageCount() > 1){
            pagCaribellb.setActivePage(0);}
        doCerca();
    }

    /**
     * Svuota la grid, se contiene elementi.
     */
    public void doClearGrid(){
        if (caribellb.getItemCount() > 0) {
            caribellb.getItems().clear();
        }
    }
    //-------------------------------------------------------
    // FUNZIONI DI AGGIORNAMENTO GRIGLIA -- //
    //-------------------------------------------------------
    public void doRefresh(){
        // With paging, the sort dialog's order string goes into "ordinamento" (or removes it when
        // empty), and the query always restarts at offset 0 with the current page size.
        if(pagCaribellb != null){
            if(seldelorSortPaginateCtrl != null){
                String strOrderBy = "";
                strOrderBy = seldelorSortPaginateCtrl.getStrOrderBy();
                if(strOrderBy != null && !strOrderBy.isEmpty()){
                    hParameters.put("ordinamento", strOrderBy);
                }else{
                    hParameters.remove("ordinamento");
                }
            }
            _firstResult = 0;
            _maxResult = pagCaribellb.getPageSize();

            if(pagCaribellb.getPageCount() > 1){
                pagCaribellb.setActivePage(0);}
            doQueryPaginate(_firstResult,_maxResult);

            // Reselects the remembered row only if it still exists: with _selectedIndex 5 and 3
            // rows after the refresh, nothing is selected.
            if (_selectedIndex != -1 && caribellb.getItemCount() > _selectedIndex)
                caribellb.setSelectedIndex(_selectedIndex);
        }else{
            doQuery();
            if (_selectedIndex != -1 && caribellb.getItemCount() > _selectedIndex)
                caribellb.setSelectedIndex(_selectedIndex);
        }
    }

    /**
     * Same steps as doRefresh but without notifications, so the caller gets no notice of an empty
     * result.
     */
    public void doRefreshNoAlert(){
        if(pagCaribellb != null){
            if(seldelorSortPaginateCtrl != null){
                String strOrderBy = "";
                strOrderBy = seldelorSortPaginateCtrl.getStrOrderBy();
                // As in doRefresh, an empty order removes "ordinamento".
                if(strOrderBy != null && !strOrderBy.isEmpty())
                    hParameters.put("ordinamento", strOrderBy);
                else
                    hParameters.remove("ordinamento");
            }
            _firstResult = 0;
            _maxResult = pagCaribellb.getPageSize();
            if(pagCaribellb.getPageCount() > 1){
                pagCaribellb.setActivePage(0);}
            doQueryPaginateNoAlert(_firstResult, _maxResult);
            if (_selectedIndex != -1 && caribellb.getItemCount() > _selectedIndex)
                caribellb.setSelectedIndex(_selectedIndex);
        }else{
            doQueryNoAlert();
            if (_selectedIndex != -1 && caribellb.getItemCount() > _selectedIndex)
                caribellb.setSelectedIndex(_selectedIndex);
        }
    }

    /**
     * Removes the row remembered at open time, not the current selection; with no remembered index
     * the model is untouched.
     */
    protected void removeSelectedFromGrid() {
        SeldelorListModel<ISASRecord> lml = (SeldelorListModel<ISASRecord>) getListbox().<ISASRecord>getListModel();
        if (_selectedIndex != -1) {
            // rimuove l'elemento dal model
            lml.remove(_selectedIndex);
        }
    }

    //-------------------------------------------------------------------
    // FUNZIONI GENERICHE DI UTILITA' PER LA GRIGLIA -- //
    //-------------------------------------------------------------------
    public String getValueByColumnName(String db_name) throws Exception {
        // Returns null with no selection, an empty string when the column value is null, and
        // otherwise the value as text.
        Listitem item = caribellb.getSelectedItem();
        if (item != null) {
            String ret = "";
            // Istnziamo il record
            ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid");
            Object val = dbrFromGrid.get(db_name);
            if (val != null) {
                // controllo tipi
                if (val instanceof String) {
                    ret = (String) val;
                } else if (val instanceof Integer) {
                    ret = val.toString();
                } else if (val instanceof Date) {
                    // Dates are written as year-month-day, for example 2024-03-07 style, whatever
                    // the user's locale.
                    SimpleDateFormat dateFormatIsas = new SimpleDateFormat("yyyy-MM-dd");
                    ret = dateFormatIsas.format(val);
                } else {
                    ret = val.toString();
                }
            }
            return ret;
        } else {
            return null;
        }
    }
    //-------------------------------------------------------------------
    //-- QUERY DEGLI EBJ E FILL DELLA GRIGLIA //-----------------------//
    //-------------------------------------------------------------------
    private int executeQuery() throws Exception {
        // Every call builds a new model around the returned Vector and returns its size as the row
        // count.
        Vector<ISASRecord> vDbr = querySuEJB(
                currentBean,
                hParameters);
        caribellb.getItems().clear();
        // Model
        SeldelorListModel<ISASRecord> myModel = new SeldelorListModel<>(vDbr);
        if (caribellb.isMultiple()) {
            if (!myModel.isMultiple()) {
                myModel.setMultiple(true);
            }
        }
        // Set del Model
        caribellb.setModel(myModel);
        caribellb.invalidate();
        return vDbr.size();
    }

    /**
     * "stop" receives the page length, not an end index; both values are sent as strings and also
     * stored for later refreshes.
     */
    private int executeQueryPaginate(int firstResult,int maxResult) throws Exception {
        _firstResult = firstResult;
        _maxResult = maxResult;
        hParameters.put("start",""+firstResult);
        hParameters.put("stop" ,""+maxResult);
        Vector<Object> vDbr = queryPaginateSuEJB(
                                               currentBean,
                                               hParameters);
        // Prendo l'ultimo elemento (rappresenta la totalità non la pagina)
        int dimension = 0;
        // The last element is a Hashtable whose "dimension" is the total count; it is removed so
        // only rows reach the model. If 21 elements come back with dimension 57, 20 rows show and
        // the paginator gets 57.
        int posUltimo = vDbr.size()-1;
        if(posUltimo != -1){
            Hashtable ultimo = (Hashtable) vDbr.get(posUltimo);
            // A missing "dimension" key throws on unboxing, which the do* wrappers catch and
            // display; an empty Vector leaves the total at 0.
            dimension = (int) ultimo.get("dimension");
            vDbr.remove(posUltimo);
        }
        // Imposto la dimensione della tabella
        // The paginator gets the total count, not the page length, so the page count is the total
        // divided by the page size, rounded up.
        pagCaribellb.setTotalSize(dimension);

        caribellb.getItems().clear();
        // Model
        SeldelorListModel<Object> myModel = new SeldelorListModel<>(vDbr);
        if (caribellb.isMultiple()) {
            if (!myModel.isMultiple()) {
                myModel.setMultiple(true);
            }
        }
        // Set del Model
        caribellb.setModel(myModel);
        caribellb.invalidate();
        return dimension;
    }

    //-------------------------------------------------------------------
    //-- AZIONI LEGATE AI BOX CONTENENTI LA GRIGLIA //------------------//
    //-------------------------------------------------------------------
    public void appendEventOnGridResize(Component box_for_grid) {
        appendEventOnGridResize(box_for_grid,null,null);
    }

    /**
     * Null arguments keep the current heights; without a paginator no listener is added, though
     * the heights are still stored.
     */
    public void appendEventOnGridResize(Component box_for_grid,Integer altezzaRiga,Integer altezzaListhead) {
        if(altezzaRiga != null)
            this.altezzaRiga = altezzaRiga;
        if(altezzaListhead != null)
            this.altezzaListhead = altezzaListhead;
        if(pagCaribellb != null){
            box_for_grid.addEventListener("onAfterSize",new EventListener(){
                public void onEvent(Event event) throws Exception {
                    if(event instanceof AfterSizeEvent){
                        try{
                            redrawPaging(((AfterSizeEvent)event).getHeight());
                        }catch (Exception e){doShowException(e);}
                    }
                }
            });
        }
    }

    /**
     * Example: a 330-pixel box minus a 30-pixel listhead leaves 300, which at 30 per row gives 10,
     * so the page size becomes 9. A result of 1 or less keeps the old size, and existing rows
     * trigger doCerca to refill with the new size.
     */
    protected void redrawPaging(int altezzaBoxForGrid) throws Exception {
        if(altezzaBoxForGrid != oldHeight){
            oldHeight = altezzaBoxForGrid;
            int altezzaListBox = altezzaBoxForGrid - altezzaListhead;
            int pagSize = altezzaListBox / altezzaRiga;
            if(pagSize > 1){
                pagCaribellb.setPageSize(pagSize-1);
            }if(caribellb.getItems().size() > 0){
                doCerca();
            }
        }
    }
}
