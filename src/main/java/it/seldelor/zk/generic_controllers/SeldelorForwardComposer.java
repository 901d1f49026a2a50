package it.seldelor.zk.generic_controllers;

import it.seldelor.app.common.ejb.LanguageEJB;
import it.seldelor.util.SeldelorClass;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.util.NotYetImplementedException;
import it.seldelor.zk.util.UtilForWebAccessibility;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.metainfo.ComponentInfo;
import org.zkoss.zk.ui.util.GenericForwardComposer;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;
import org.zkoss.zul.theme.Themes;

/**
 * Base ZK composer for the application's windows. It checks the login before and after
 * composition, sets the session locale, registers itself on its component and calls EJB methods by
 * name through SeldelorClass.isasInvoke.
 */
public class SeldelorForwardComposer extends GenericForwardComposer {

	private static final long serialVersionUID = 1L;
	protected Log logger = LogFactory.getLog( this.getClass() );	
	private SeldelorSessionManager profile = null; 
	protected String myKeyPermission = "";
	public static final String MY_CTRL_KEY = "MY_CONTROLLER";
	/**
	 * These are the default EJB method names used by the helpers below. The setters let a subclass
	 * point them at other methods of its EJB before the helpers are called.
	 */
	private String methodNameForQueryKey = "queryKey";
	private String methodNameForQuery = "query";
	private String methodNameForQueryPaginate = "queryPaginate";
	private String methodNameForInsert = "insert";
	private String methodNameForUpdate = "update";
	private String methodNameForDelete = "delete";
	
	
	/**
	 * The session manager is fetched on first use and cached, so later calls return the same
	 * instance.
	 */
	protected SeldelorSessionManager getProfile() {
		if (profile == null){
			profile = SeldelorSessionManager.getInstance();
		}
		return profile;
	}
	
	@Override
	public ComponentInfo doBeforeCompose(Page page, Component parent, ComponentInfo compInfo) {
		
		// Without an authenticated login the page is redirected and null is returned, so ZK does
		// not create this component and doAfterCompose does not run for it.
		if( !SeldelorSessionManager.getInstance().isAuthenticated()) {
			Executions.getCurrent().sendRedirect("/login.zul");
			return null;
		}
	    Session session = Executions.getCurrent().getSession();
		// The language is read from ISAS only once per session. Later pages reuse the stored
		// locale unless the attribute is cleared.
		if (session.getAttribute("org.zkoss.web.preferred.locale")==null) {
				LanguageEJB langEJB = new LanguageEJB();
				String linguaggioFromIsas = langEJB.getLinguaggioFromIsas( SeldelorSessionManager.getInstance().getMyLogin() );
				Locale prefer_locale = new Locale(linguaggioFromIsas);
				session.setAttribute("org.zkoss.web.preferred.locale", prefer_locale);
		}
		return super.doBeforeCompose(page, parent, compInfo);
	}
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// This must run first: it wires self, spaceOwner and the fields used below. After it, the
		// controller is stored on comp under MY_CTRL_KEY in component scope so other code can
		// reach it from the component, and the ISAS key is appended to the title last.
		super.doAfterCompose(comp);
		//verifica esistenza di un utente autenticato nella sessione.
		if( !SeldelorSessionManager.getInstance().isAuthenticated()) {
			// The login is checked again after composition, this time with a forward. Execution
			// continues with the steps below either way.
			Executions.getCurrent().forward("/login.zul");
		}
		
		//verifica su concetto di se stesso
		if (spaceOwner instanceof Window) {
			((Window) spaceOwner).setContentSclass(Themes.getCurrentTheme());
		}
		
		
		/*
		 * Si registra questo controller come attributo del componente
		 * */
		comp.setAttribute(MY_CTRL_KEY,this, Component.COMPONENT_SCOPE);
		
		/* SETTA GLI ATTRIBUTI ARIA PER L'ACCESSIBILITA'*/
		UtilForWebAccessibility.appendARIAAttributeToComponent(this.self, logger);
		
		/*Si appende la chiave isas sulla window*/
		this.appendInfoKeyISAS();
	}
	
	/**
	 * Gestione delle eccezioni con messaggio all'utente
	 * @param e
	 */
	public void doShowException(final Throwable e) {
		
		// Reflective EJB calls arrive wrapped in InvocationTargetException, so the target is
		// unwrapped once before matching. The checks below then look only at ex and its direct
		// cause, not deeper.
		Throwable ex = e;
		if (e instanceof InvocationTargetException)
			ex = ((InvocationTargetException)e).getTargetException();
		

		if (ex instanceof WrongValueException || (ex.getCause() instanceof WrongValueException)) {
			Messagebox.show(Labels.getLabel("exception.WrongValueException.msg"), Labels.getLabel("messagebox.attention") , Messagebox.OK , Messagebox.EXCLAMATION );
			return;
		}
		
		if (ex instanceof DBRecordChangedException || (ex.getCause() instanceof DBRecordChangedException)) {// solo per isas
			Messagebox.show(Labels.getLabel("exception.DBRecordChangedException.msg"), Labels.getLabel("messagebox.attention") , Messagebox.OK , Messagebox.EXCLAMATION );
			return;
		}

		// Unlike its neighbours, this check and the CariException one match ex itself only. A
		// wrapped ISASPermissionDeniedException or CariException falls through to the later
		// checks.
		if (ex instanceof ISASPermissionDeniedException) {// solo per isas 
			Messagebox.show(Labels.getLabel("exception.ISASPermissionDeniedException.msg"), Labels.getLabel("messagebox.attention") , Messagebox.OK , Messagebox.EXCLAMATION );
			return;
		}
		
		if (ex instanceof NotYetImplementedException || (ex.getCause() instanceof NotYetImplementedException)) {
			Messagebox.show(Labels.getLabel("exception.NotYetImplementedException.msg"), Labels.getLabel("messagebox.attention") , Messagebox.OK , Messagebox.EXCLAMATION );
			return;
		}
		
		if (ex instanceof CariException) {
			Messagebox.show(ex.getMessage(), Labels.getLabel("messagebox.attention") , Messagebox.OK , Messagebox.EXCLAMATION );
			return;
		}
		
		if (ex instanceof ISASMisuseException || (ex.getCause() instanceof ISASMisuseException)) {
			Messagebox.show("DEFINIRE UN MESSAGIO PER QUESTO TIPO DI ECCEZIONE", Labels.getLabel("messagebox.attention") , Messagebox.OK , Messagebox.EXCLAMATION );
			return;
		}
//		ATTENZIONE last check per ultimo
		if (ex instanceof java.sql.SQLException) {	
			// The SQLException is logged in full. When its cause is one of the listed types, that
			// cause is handled again so the user gets its specific message, and each recursive
			// call moves one level down the cause chain. A CariException cause is not listed, so
			// the SQLException's own message is shown instead.
			logger.error(getStackTrace(ex));
			Throwable cause = ex.getCause();
			if((cause instanceof InvocationTargetException) || (cause instanceof WrongValueException) || 
				(cause instanceof DBRecordChangedException) || (cause instanceof ISASPermissionDeniedException) 
					|| (cause instanceof NotYetImplementedException) || (cause instanceof ISASMisuseException) ){
					
					doShowException(cause);
					return;
			}
			Messagebox.show(ex.getMessage(), Labels.getLabel("messagebox.attention") , Messagebox.OK , Messagebox.EXCLAMATION );
			return;
			
		}
		// Any other throwable is logged with its stack trace. The user sees only the generic error
		// label, with its placeholder filled with an empty string.
		logger.error(getStackTrace(ex));
		String msgEx = Labels.getLabel("exception.generic.error.msg", new String[]{""});
		Messagebox.show(msgEx, Labels.getLabel("messagebox.attention") , Messagebox.OK , Messagebox.ERROR );
		return;
	}
	
	
	/**
	 * The full stack trace is printed into a string so it can be logged as a single error entry.
	 */
	protected static String getStackTrace( Throwable throwable ) {
	     Writer writer = new StringWriter();
	     PrintWriter printWriter = new PrintWriter( writer );
	     throwable.printStackTrace( printWriter );
	     return writer.toString();
	}
	
	/**
	 * Metodo funzionale all'invocazione, attraverso l'utilizzo delle classi di utilita' 
	 * di Seldelor, del metodo queryKey su di un ejb
	 * @param myEJB
	 * @param h
	 */
	protected ISASRecord queryKeySuEJB( Object myEJB, Hashtable h) throws Exception{
		// Each helper casts the invoked method's result, so the EJB method must return the
		// expected type or null, or a ClassCastException is thrown.
		return (ISASRecord) SeldelorClass.isasInvoke(myEJB, methodNameForQueryKey, h);
	}
	
	
	
	/**
	 *  Metodo funzionale all'invocazione, attraverso l'utilizzo delle classi di utilita' 
	 * di Seldelor, del metodo query su di un ejb
	 * @param myEJB
	 * @param h
	 */
	protected Vector<ISASRecord> querySuEJB( Object myEJB, Hashtable h) throws Exception{
		return (Vector) SeldelorClass.isasInvoke(myEJB, methodNameForQuery, h);
	}
	
	/**
	 *  Metodo funzionale all'invocazione, attraverso l'utilizzo delle classi di utilita' 
	 * di Seldelor, del metodo queryPaginate su di un ejb
	 * @param myEJB
	 * @param h
	 */
	protected Vector<Object> queryPaginateSuEJB( Object myEJB, Hashtable h) throws Exception{
		return (Vector) SeldelorClass.isasInvoke(myEJB, methodNameForQueryPaginate, h);
	}
	
	
	/**
	 * Metodo funzionale all'invocazione di un metodo di inserimento 
	 * (altrimenti si userebbe direttamente getDataManager())
	 * @param myEJB
	 * @param h
	 */
	protected ISASRecord insertSuEJB( Object myEJB, Hashtable h) throws Exception{
		return (ISASRecord) SeldelorClass.isasInvoke(myEJB, methodNameForInsert, h);
	}
	
	/**
	 * Metodo funzionale all'invocazione di un metodo di inserimento 
	 * (altrimenti si userebbe direttamente getDataManager())
	 * @param myEJB
	 * @param par
	 */
	protected ISASRecord insertSuEJB( Object myEJB, Object[] par) throws Exception{
		return (ISASRecord) SeldelorClass.isasInvoke(myEJB, methodNameForInsert, par);
	}
	
	
	/**
	 * Metodo funzionale all'invocazione di un metodo di aggiornamento 
	 * (altrimenti si userebbe direttamente getDataManager())
	 * @param myEJB
	 * @param myDbr
	 */
	protected ISASRecord updateSuEJB( Object myEJB, ISASRecord myDbr) throws Exception{
		return (ISASRecord) SeldelorClass.isasInvoke(myEJB, methodNameForUpdate, myDbr);
	}
	

	/**
	 * Metodo funzionale all'invocazione di un metodo di aggiornamento 
	 * (altrimenti si userebbe direttamente getDataManager())
	 * @param myEJB
	 * @param par
	 */
	protected ISASRecord updateSuEJB( Object myEJB, Object[] par) throws Exception{
		return (ISASRecord) SeldelorClass.isasInvoke(myEJB, methodNameForUpdate, par);
	}
	
	
	/**
	 * Metodo funzionale all'invocazione di un metodo di cancellazione 
	 * (altrimenti si userebbe direttamente getDataManager())
	 * @param myEJB
	 * @param myDbr
	 */
	protected void deleteSuEJB( Object myEJB, ISASRecord myDbr) throws Exception{
		myDbr = (ISASRecord) SeldelorClass.isasInvoke(myEJB, methodNameForDelete, myDbr);
	}
	

	/**
	 * Metodo funzionale all'invocazione di metodi di ricerca 
	 * (altrimenti si userebbe direttamente getDataManager())
	 * @param myEJB
	 * @param h
	 * @param method
	 */
	protected ISASRecord invokeSuEJB( Object myEJB, Hashtable h, String method) throws Exception{
		// Any method name can be passed here, and the name setters have no effect on it.
		return (ISASRecord) SeldelorClass.isasInvoke(myEJB, method, h);
	}
	
	/**
	 * Metodo funzionale all'invocazione di un qualsiasi metodo di un EJB 
	 * Restituisce un oggetto.
	 * @param myEJB
	 * @param h
	 * @param method
	 */
	protected Object invokeGenericSuEJB( Object myEJB, Hashtable h, String method) throws Exception{
		return SeldelorClass.isasInvoke(myEJB, method, h);
	}
	
	
	/**
	 * Metodo utilizzato per impostare quale nome di metodo utilizzare per eseguire 
	 * il queryKey di questo controller su di un EJB
	 * @param methodNameForQueryKey
	 */
	public void setMethodNameForQueryKey(String methodNameForQueryKey) {
		this.methodNameForQueryKey = methodNameForQueryKey;
	}

	/**
	 * Metodo utilizzato per impostare quale nome di metodo utilizzare per eseguire 
	 * il query di questo controller su di un EJB
	 * @param methodNameForQuery
	 */
	public void setMethodNameForQuery(String methodNameForQuery) {
		this.methodNameForQuery = methodNameForQuery;
	}

	/**
	 * Metodo utilizzato per impostare quale nome di metodo utilizzare per eseguire 
	 * il queryPaginate di questo controller su di un EJB
	 * @param methodNameForQueryPaginate
	 */
	public void setMethodNameForQueryPaginate(String methodNameForQueryPaginate) {
		this.methodNameForQueryPaginate = methodNameForQueryPaginate;
	}
	
	/**
	 * Metodo utilizzato per impostare quale nome di metodo utilizzare per eseguire 
	 * il insert di questo controller su di un EJB
	 * @param methodNameForInsert
	 */
	public void setMethodNameForInsert(String methodNameForInsert) {
		this.methodNameForInsert = methodNameForInsert;
	}

	/**
	 * Metodo utilizzato per impostare quale nome di metodo utilizzare per eseguire 
	 * il update di questo controller su di un EJB
	 * @param methodNameForUpdate
	 */
	public void setMethodNameForUpdate(String methodNameForUpdate) {
		this.methodNameForUpdate = methodNameForUpdate;
	}


	/**
	 * Metodo utilizzato per impostare quale nome di metodo utilizzare per eseguire 
	 * il delete di questo controller su di un EJB
	 * @param methodNameForDelete
	 */
	public void setMethodNameForDelete(String methodNameForDelete) {
		this.methodNameForDelete = methodNameForDelete;
	}
	
	
	/**
	 * Metodo che permette di apporre a me stesso (meaning self) nel caso in cui io sia una finestra e in caso in cui il logged possegga un casistica particolare l'aggiunta 
	 * del mio isas KFUNC tra parentesi. La condzione consta di tre criteri:
	 * il logged deve essere un utente admin o di root o amministratore
	 * la key permission deve avere effettivamente un valore
	 * Solitamente si utilizza la functionKey utilizzato nel menu principale, tuttavia è anche possibile sostituirlo con
	 * un altro a piacere.  
	 */
	public void appendInfoKeyISAS(){
		// Only a Window qualifies, and only when the user is admin or root and the key is not
		// blank. The "ISAS_KFUNC" check keeps a repeated call from appending twice. For example,
		// title "Pazienti" with key "P01" becomes "Pazienti (ISAS_KFUNC=P01)". Any exception is
		// only logged as a warning, so the title stays as it was.
		String titolo = "";
		try
		{
			if (this.self instanceof Window && SeldelorSessionManager.getInstance().getIsasUser().isAdminOrRoot() 
					&& this.myKeyPermission!=null && !this.myKeyPermission.trim().equals(""))
			{
				titolo = ((Window)this.self).getTitle();
				if (titolo!=null && !titolo.trim().equals("") && titolo.indexOf("ISAS_KFUNC")<0) {
					titolo+= " (ISAS_KFUNC=" + (this.myKeyPermission!=null ? this.myKeyPermission : "") + ")";
					((Window)this.self).setTitle(titolo);
				}
			}
		}
		catch(Exception exc)
		{logger.warn("Non è stato possibile appendere la chiave isas della window!");}
	}
	
	
	public String getMyKeyPermission() {
		return myKeyPermission;
	}

	/**
	 * appendInfoKeyISAS reads this value during doAfterCompose, so a later change does not reach
	 * the title unless appendInfoKeyISAS is called again.
	 */
	public void setMyKeyPermission(String myKeyPermission) {
		this.myKeyPermission = myKeyPermission;
	}
	




}
