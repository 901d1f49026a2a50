/*
 * Opens and closes database connections through a connection cache and properties object shared
 * statically by every instance, and keeps a per-instance count of open connections that it logs on
 * each open and close. On top of that it offers helpers that close cursors, statements, result
 * sets and connections without throwing. It also reads settings from the conf table, optionally
 * resolved for the zone of an operator, and issues progressive numbers from the chiavi_libere
 * table or, on Oracle, from SEQ_ sequences. Other helpers decode codes into descriptions. SQL is
 * built by concatenation, with quoteLiteral doubling single quotes in literal values.
 */
package it.seldelor.app.common.connection;

import it.pisa.seldelor.gprs2.GprsClassMother;
import it.pisa.seldelor.gprs2.UnlimitedContainer;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASConnectionCache;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMetaInfo;
import it.pisa.seldelor.isas2.ISASProperties;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GenericConnectionEJB extends GprsClassMother {
	/**
	 * Raised only by logIn(myLogin) and lowered by close and by logout_nothrow when given a
	 * non-null connection; logIn(String, String) leaves it alone, so the count can go negative.
	 */
	private int conta_dbc_attive = 0;
	/**
	 * The logger is named after the direct superclass of the runtime class, so every subclass logs
	 * under its parent's category.
	 */
	private final Log dbc_log = LogFactory.getLog(this.getClass().getSuperclass());
	private int dbc_attive_thr = 10;
	/**
	 * While this is true the warning condition in logIn, close and logout_nothrow is always met,
	 * so the warning is logged on every open and close whatever the count.
	 */
	private boolean thresholdDisabled = true;

	/**
	 * Static, so the cache, the user container and the properties are shared by every instance;
	 * destroy affects them all.
	 */
	protected final static ISASConnectionCache connCache=new ISASConnectionCache(80);
	protected final static UnlimitedContainer unlcont=new UnlimitedContainer(60);
	protected final static ISASProperties ISASPROP=new ISASProperties( 1, "/home/seldelor/applicazioni/sinssnt/isas.properties" );
	/**
	 * Null until set from outside; passed as the application name by both logIn methods and used
	 * as a prefix by debugMessage.
	 */
	public static String appName=null;
	protected final static int mesirin=3;
	
	private static String myDbType=null;
	
	/**
	 * Logs in with fixed application name and credentials, independent of appName and of the
	 * caller's user.
	 */
	protected ISASConnection procedureLogIn() throws Exception {
		return super.gprsLogin(this.connCache, ISASPROP, "ISASADM", "GUEST", "GUEST", mesirin);
	}
	
	protected void IsasSetup(String dsn, String user, String pass, String type) {
		super.gprsIsasSetup(ISASPROP, dsn, user, pass, type);
	}

	protected void IsasSetup(String dsn, String user, String pass, String type, String driver, String connection) {
		super.gprsIsasSetup(ISASPROP, dsn, user, pass, type, driver, connection);
	}
	
	/**
	 * Stack index 2 is the caller of logIn (0 is getStackTrace, 1 is logIn itself), so the trace
	 * names the bean method that opened the connection. The user is refreshed in the shared
	 * container before login, and the session language is set afterwards; a failure there is
	 * swallowed by setLanguageOnDB.
	 */
	protected ISASConnection logIn(myLogin l) throws Exception {
		conta_dbc_attive++;
		this.dbc_log.trace("Il bean " + this.getClass().getName() +
						   " ha aperto la " + conta_dbc_attive + " connessione con il metodo " +
						   Thread.currentThread().getStackTrace()[2].getMethodName());
		if (conta_dbc_attive>dbc_attive_thr || conta_dbc_attive<0 || thresholdDisabled)
			this.dbc_log.warn("ATTENZIONE ci sono " + conta_dbc_attive + " connessioni attive per " + this.getClass().getName() );
		unlcont.refresh(l.getUser());
		ISASConnection myConn = super.gprsLogin(this.connCache, ISASPROP, appName, l.getUser(), l.getPassword(), mesirin);
		setLanguageOnDB(myConn, l);
		return myConn;
	}

	/**
	 * Unlike the other logIn, this neither updates the open-connection count nor sets the session
	 * language.
	 */
	protected ISASConnection logIn(String u, String p) throws Exception {
		unlcont.refresh(u);
		return super.gprsLogin(this.connCache, ISASPROP, appName, u, p, mesirin);
	}

	/**
	 * Decrements the count even when ic is null, then hands the connection back through the cache.
	 */
	protected void close(ISASConnection ic) {
		conta_dbc_attive--;
		this.dbc_log.trace("Il bean " + this.getClass().getName() +
						   " ha chiuso la " + conta_dbc_attive + " connessione");
		if (conta_dbc_attive>dbc_attive_thr || conta_dbc_attive<0 || thresholdDisabled)
			this.dbc_log.warn("ATTENZIONE ci sono " + conta_dbc_attive + " connessioni attive per " + this.getClass().getName() );
		super.logout(this.connCache,ic);
	}

	

	public void debugMessage(String m) {
		System.out.println(appName+": "+m);
	}

	/**
	 * The cursor is closed before its connection.
	 */
	protected void logout_nothrow(String metodo, ISASCursor dbcur, ISASConnection dbc) {
		close_dbcur_nothrow(metodo, dbcur);
		logout_nothrow(metodo, dbc);
	}

	/**
	 * dbc.close() and the count change happen only for a non-null connection, but the cache logout
	 * runs in either case. Every failure, including one raised while logging it, is swallowed so
	 * callers can use this in finally blocks.
	 */
	protected void logout_nothrow(String metodo, ISASConnection dbc) {
		if (dbc!=null) {
			try {
				conta_dbc_attive--;
				this.dbc_log.trace("Il bean " + this.getClass().getName() +
								   " ha chiuso la " + conta_dbc_attive + " connessione ");
				if (conta_dbc_attive>dbc_attive_thr || conta_dbc_attive<0 || thresholdDisabled)
					this.dbc_log.warn("ATTENZIONE ci sono " + conta_dbc_attive + " connessioni attive per " + this.getClass().getName() );
				dbc.close();
			} catch (Throwable ex) {
				try {
					LOG.fatal(metodo+"() errore in ISASConnection.close():" + ex.getMessage(), ex);
				} catch (Throwable e) {}
			}
		}
		try {
			super.logout(this.connCache,dbc);
		} catch (Throwable ex) {
			try {
				LOG.fatal(metodo+"() errore in GprsBasicMother.logout(): "+ex.getMessage(), ex);
			} catch (Throwable e) {}
		}
	}
	
	protected void close_rset_nothrow(String metodo, ResultSet rset) {
		try {
			if (rset!=null )
				rset.close();
		} catch (Throwable e) {
			LOG.error(metodo+"(): errore in ResultSet.close(): "+e.getMessage(), e);
		}
	}

	protected void close_stmt_nothrow(String metodo, Statement stmt) {
		try {
			if (stmt!=null )
				stmt.close();
		} catch (Throwable e) {
			LOG.error(metodo+"(): errore in Statement.close(): "+e.getMessage(), e);
		}
	}
	
	/**
	 * Any failure, such as a null record or a null field, is logged as a warning and yields an
	 * empty string instead of an exception.
	 */
	protected String getConfStringField(ISASConnection dbc, String p, String k, String f) {
		String s="SELECT * from conf WHERE conf_kproc = '"+quoteLiteral(p)+"' AND conf_key = '"+quoteLiteral(k)+"'";
		try {
			ISASRecord r=dbc.readRecord(s);
			return r.get(f).toString();
		} catch(Throwable e) {
			LOG.warn("getConfStringField(" + p + ", " + k + ", " + f + "): " + e, e);
			return "";
		}
	}

	
	/**
	 * Examples on Oracle: "INTERVENTI" and " EVE_AMMIDIMI " use SEQ_ sequences, while "INTERV"
	 * (length 6) and "PROT_SAPIO" (length 10) fail the length checks and use the chiavi_libere
	 * table. On other databases every key uses the table.
	 */
	protected int selectProgressivo(ISASConnection dbc, String k) throws Exception {
		String t=getDbType(dbc);
		// on Oracle some keys are served by a database sequence instead of the chiavi_libere table
		if ( t.equals("ORA") && ( k.length()>6 && k.substring(0, 6).toUpperCase().equals("INTERV") || k.trim().equals("EVE_AMMIDIMI") || k.trim().equals("EVE_SOSPENSIONE") ) )
			return selectSequence(dbc, k);
		else if (t.equals("ORA") && (k.length()>10 && k.substring(0, 10).toUpperCase().equals("PROT_SAPIO")) ) 
			return selectSequence(dbc, k);
		else
			return selectProgressivo_OLD(dbc, k);
	}
	
	/**
	 * On Oracle every key uses a sequence, with no prefix filtering.
	 */
	protected int selectProgressivoSequence(ISASConnection dbc, String k) throws Exception {
		String t=getDbType(dbc);
		if ( t.equals("ORA") )
			return selectSequence(dbc, k);
		else
			return selectProgressivo_OLD(dbc, k);
	}
	
	/**
	 * Keeps only the first three characters of the type reported for chiavi_libere, which is what
	 * callers compare against "ORA"; a type string shorter than three characters throws.
	 */
	protected synchronized String getDbType(ISASConnection dbc) {
		ISASMetaInfo m = new ISASMetaInfo(dbc,"chiavi_libere"); 
		myDbType = m.getDbType().substring(0, 3);
		return myDbType;
	}

	/**
	 * The name is checked because it is concatenated into an SQL identifier rather than a quoted
	 * literal.
	 */
	protected synchronized int selectSequence(ISASConnection dbc, String k) throws Exception {
		ISASRecord dbr;
		int nextval=1;
		if (k == null || !k.matches("[A-Za-z0-9_$#]+"))
			throw new Exception("GenericConnectionEJB.selectSequence(" + k + "): nome sequenza non valido");
		String sel = "SELECT SEQ_" + k + ".NEXTVAL val_libero FROM DUAL";
		int conta = 1;
		// Each failed read tries to create the sequence and retries: with conta starting at 1,
		// reads 1 to 3 are each followed by a create attempt, and the fourth failure is rethrown,
		// non-Exception throwables wrapped.
		while (true) {
			try {
				dbr=dbc.readRecord(sel);
				// Assumes the driver returns the value as an Integer; any other type fails the
				// cast and takes the retry path.
				nextval=((Integer)dbr.get("val_libero")).intValue();
				LOG.debug("GenericConnectionEJB.selectSequence(" + k + "): nextval=[" + nextval + "]");
				return nextval;
			} catch (Throwable e) {
				if (conta>3) 
					if (e instanceof Exception)
						throw (Exception)e;
					else
						throw new Exception(e.getMessage(), e);
				creaSequence(dbc, k);
				++conta;
			}
		}
	}
	
	/**
	 * Seeds the new sequence from the key's val_libero in chiavi_libere, so numbering continues
	 * from the table; if that read fails or finds no row it starts at 1. Creation errors are only
	 * logged.
	 */
	private void creaSequence(ISASConnection dbc, String k) {
		int v=1;
		ISASRecord dbr;
		String sql = "SELECT * FROM chiavi_libere WHERE nome_chiave='" + quoteLiteral(k.toUpperCase()) + "'";
		try {
			dbr=dbc.readRecord(sql);
			if (dbr!=null) v=((Integer)dbr.get("val_libero")).intValue();
		} catch (Throwable e) {}
		try {
			sql = "CREATE SEQUENCE SEQ_" + k.toUpperCase() + " START WITH " + v + " MAXVALUE 9999999999999 MINVALUE 1";
			LOG.debug("GenericConnectionEJB.creaSequence(" + k + "): sql=[" + sql + "]");
			dbc.execSQL(sql);
		} catch (Throwable e) {
			LOG.error("GenericConnectionEJB.creaSequence(" + k + "): [" + sql + "] ERRORE - " + e.getMessage(), e);
		}
	}
	
	/**
	 * Returns the stored val_libero and writes back that value plus one; a key without a row gets
	 * a new row, returns 1 and stores 2. Failures retry with linear back-off: attempts 1 to 50
	 * sleep 1 to 50 seconds, up to 1275 seconds in all, and the 51st failure is rethrown.
	 */
	private synchronized int selectProgressivo_OLD(ISASConnection dbc, String k) throws Exception {
		ISASRecord dbr;
		int nextval=1;
		int maxretry=50;
		String sel = "SELECT * FROM chiavi_libere WHERE nome_chiave='"+quoteLiteral(k)+"'";
		int curretry=1;
		while (true) {
			try {
				dbr=dbc.readRecord(sel);
			    if (dbr==null) {
					dbr=dbc.newRecord("chiavi_libere");
					dbr.put("nome_chiave",k);
			    } else 
			    	nextval=((Integer)dbr.get("val_libero")).intValue();
			    dbr.put("val_libero",new Integer(nextval+1));
			    dbc.writeRecord(dbr);
				return nextval;
			} catch (Throwable e) {
				if (curretry>maxretry) 
					if (e instanceof Exception)
						throw (Exception)e;
					else
						throw new Exception(e.getMessage(), e);
				LOG.warn("GenericConnectionEJB.selectProgressivo(" + k + "," + curretry + "): " + e);
				Thread.currentThread().sleep(curretry*1000);
				curretry++;
			} 
		}
	}
	
	
	/**
	 * Same read-and-update as selectProgressivo_OLD but counting down: a stored 5 returns 5 and
	 * stores 4, and a new key returns 1 and stores 0. Only Exception triggers a retry; an Error
	 * propagates at once.
	 */
	protected int selectProgressivoNeg(ISASConnection dbc, String k) throws Exception {
		ISASRecord dbr;
		int nextval=1;
		int maxretry=50;
		String sel = "SELECT * FROM chiavi_libere WHERE nome_chiave='"+quoteLiteral(k)+"'";
		int curretry=1;
		while (true) {
			try {
				dbr=dbc.readRecord(sel);
			    if (dbr==null) {
					dbr=dbc.newRecord("chiavi_libere");
					dbr.put("nome_chiave",k);
			    } else
			    	nextval=((Integer)dbr.get("val_libero")).intValue();
			    dbr.put("val_libero",new Integer(nextval-1));
			    dbc.writeRecord(dbr);
				return nextval;
			} catch (Exception e) {
				if (curretry>maxretry) throw e;
				LOG.error("GenericCollectionEJB da SINS_PRConnectionEJB.selectProgressivo(" + k + "," + curretry + "): " + e,
						  e);
				Thread.currentThread().sleep(curretry*1000);
				curretry++;
			} 
		}
	}
	
	public String getMyCypher() throws Exception {
		return super.gprsMyCypher(this.connCache, ISASPROP);
	}

	/**
	 * Stops the cleaner of the static cache, so the effect reaches every instance sharing it.
	 */
	public void destroy() {
		try {
			this.connCache.destroyCleaner();
			LOG.info("GenericConnectionEJB.destroy() -> Distrutto il cleaner");
		} catch (Throwable e) {
			LOG.error("GenericConnectionEJB.destroy() -> Errore nel destroy " + e.getMessage(), e);
		}
	}

	/**
	 * Writes the exception's stack trace to log_errori_anagrafica, with origine taken from the top
	 * frame. The id key matches none of the Oracle sequence prefixes, so it always comes from
	 * chiavi_libere. Any failure here, including an empty stack trace, is printed rather than
	 * thrown.
	 */
	protected void loggaErroreInChiusuraForzata(Exception ex, ISASConnection dbc, String cod_usl, String data,
			String motivo) {
		try {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			printWriter.flush();
			String stackTrace = writer.toString();
			ISASRecord dbr = dbc.newRecord("log_errori_anagrafica");
			dbr.put("id", selectProgressivo(dbc, "seq_id_log_errori_anagrafica"));
			dbr.put("cod_usl", cod_usl);
			dbr.put("data", data);
			dbr.put("motivo", motivo);
			dbr.put("trace", stackTrace);
			dbr.put("origine", ex.getStackTrace()[0].getMethodName());
			dbc.writeRecord(dbr);
		} catch (Exception e) {
			LOG.error("Errore nella scrittura su log_errori_anagrafica");
			e.printStackTrace();
		}
	}
	
	/**
	 * tabella, nome_cod and descrizione go into the SQL as written; only the code value is quoted.
	 * A null code or any exception, such as a null record, yields a single space.
	 */
	protected String decodificaGenerica(String tabella,String nome_cod,Object val_codice,String descrizione,ISASConnection dbc) {
		if (val_codice==null) return " ";
		try {
			String mysel="SELECT "+descrizione+" descrizione FROM "+tabella+" WHERE "+nome_cod+" ='"+quoteLiteral(val_codice.toString())+"'";
			ISASRecord dbtxt=dbc.readRecord(mysel);
			return (String)dbtxt.get("descrizione");
		}catch(Exception ex) {
			return " ";
		}
	}
	
	/**
	 * Yields an empty string for a null or blank val, a missing row or a null description; query
	 * exceptions propagate to the caller.
	 */
	protected String decodificaTabVoci(ISASConnection mydbc,String val,String codice)throws Exception{
		String strDescrizione = "";
		if (val!=null && !val.trim().equals("")){
			String selS=" SELECT tab_descrizione FROM tab_voci WHERE tab_cod = '"+quoteLiteral(codice)+"'"+
				    	" AND tab_val = '"+quoteLiteral(val)+"'";
			ISASRecord rec=mydbc.readRecord(selS);
			if (rec!=null)
				strDescrizione=((String)rec.get("tab_descrizione"));
			if (strDescrizione==null) strDescrizione="";
		}
		return strDescrizione;
	}
	
	/**
	 * Calls ASTER_PKG.setLanguage on the underlying JDBC connection using the login's descrizione.
	 * Any exception is ignored, and the finally block still closes the statement.
	 */
	private void setLanguageOnDB(ISASConnection myConn, myLogin mylogin) throws Exception{
		String nomeMetodo = "setLanguageOnDB";
		CallableStatement cstmt = null;
		try{
			String lingua = mylogin.getDescrizione();
			if (lingua!=null && !lingua.trim().equals("")){
				cstmt = myConn.conn.getConnection().prepareCall("CALL ASTER_PKG.setLanguage(?)");
				cstmt.setString(1,lingua);
            	cstmt.executeQuery();
            }
		}catch(Exception e){
			return;
		}finally{
			close_stmt_nothrow(nomeMetodo, cstmt);
		}
	}

	/**
	 * strCodOperatore must not be null. With a zone found, conf_txt is resolved through
	 * getValxZona; with no operator or no zone the whole conf_txt is returned; with no row or a
	 * null conf_txt the result is an empty string.
	 */
	public String getConfByZonaOp(ISASConnection dbc, String strCodOperatore, String key) throws Exception{
		ISASRecord dbConf = null;
		String mysel = "";
		String ret = "";
		String strZona = "";
		String strVal = "";
		String strZonaOper = "";
		if (!strCodOperatore.equals("")){
			strZonaOper = getZonaFromOperatore(dbc, strCodOperatore);
			if (strZonaOper.trim().equals(""))
				LOG.warn("!!!! getConfByZonaOp: NON esiste zona su OPERATORI per l'operatore=[" + strCodOperatore + "] !!!!");
		}
		mysel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key='"+quoteLiteral(key)+"'";
		dbConf = dbc.readRecord(mysel);
		if (dbConf!=null && dbConf.get("conf_txt")!=null){
			if(strZonaOper.equals(""))
				ret = (String)dbConf.get("conf_txt");
			else{
				strVal = (String)dbConf.get("conf_txt");
				ret = getValxZona(strVal, strZonaOper);
			}
		}
		return ret;
	}
	
	/**
	 * Yields an empty string when the operator has no row or a null cod_zona.
	 */
	private String getZonaFromOperatore(ISASConnection dbc, String strCodOperatore) throws Exception{
		String ret = "";
		ISASRecord dbr = null;
		String strQuery = "SELECT cod_zona FROM operatori WHERE codice = '"+quoteLiteral(strCodOperatore)+"'";
		LOG.info("getZonaFromOperatore/strQuery: " + strQuery);
		dbr = dbc.readRecord(strQuery);
		if (dbr!=null && dbr.get("cod_zona")!=null)
			ret = (String)dbr.get("cod_zona");
		return ret;
	}
	
	/**
	 * Example: O'Brien becomes O''Brien; null stays null and then concatenates as the text null.
	 */
	private static String quoteLiteral(String s) {
		return s == null ? null : s.replace("'", "''");
	}
	
	// val is either a plain value or a list of "zona=valore" entries separated by '#'
	private String getValxZona(String val, String zonaOper){
		String rit  = "";
		if (val == null) val = "";
		// A value without '#' is returned as is, even one written as "Z1=A".
		if (val.indexOf("#")==-1 ){
			return val;
		}
		// Example: val "Z1=A#Z2=B" with zone "Z2" scans tokens "Z1=A" and "Z2=B"; "Z2=" starts the
		// second, so "B" is returned. Requiring index 0 with the '=' stops zone "Z" from matching
		// "Z1=A". With a blank zone the result is empty.
		if (zonaOper!=null && !zonaOper.trim().equals("")){
			boolean trovato= false;
			int pos;
			String tkZona  = "";
			String keyZona = zonaOper+"=";
			StringTokenizer strTkzZona = new StringTokenizer(val,"#");
			while (strTkzZona.hasMoreTokens() && !trovato){
				tkZona  = strTkzZona.nextToken();
				pos = tkZona.indexOf(keyZona);
				trovato = (pos == 0);
				if(trovato){
					rit = tkZona.substring(pos+zonaOper.length()+1);
				}
			}
		}
		// Never returns null, so results can be put straight into a Hashtable.
		if (rit.trim().equals(""))	
			System.out.println("!!!! SINS_RSConnectionEJB.getValxZona: NON esiste codifica su CONF per la zona=[" + zonaOper + "] !!!!");
		return rit;
	}
	
	
	/**
	 * Default keys are codice_regione and codice_usl.
	 */
	protected Hashtable getHashFromConf(ISASConnection dbc, String codOper) throws Exception{
		String[] aKeyConf = {"codice_regione", "codice_usl"};
		return getHashFromConf( dbc,  codOper,  aKeyConf);
	}
	
	/**
	 * Keys with no conf row are simply absent from the result. The zone lookup runs outside the
	 * try, so its exceptions propagate unwrapped, while query failures are wrapped by
	 * newEjbException. The cursor is closed in finally.
	 */
	protected Hashtable getHashFromConf(ISASConnection dbc, String codOper, String[] arrKeyConf) throws Exception{
		String nomeMetodo = "getHashFromConf";
		ISASCursor dbcur = null;
		if (arrKeyConf==null) return new Hashtable();
		String zonaOper = getZonaFromOperatore(dbc, codOper);
		try{
			Hashtable h_ret = new Hashtable();
			StringBuffer sBSel=new StringBuffer();
			sBSel.append("SELECT * FROM conf WHERE "+
						 "conf_kproc = 'SINS' AND conf_key IN (");
			for (int k=0; k<arrKeyConf.length; k++){
				if (k!=0)
					sBSel.append(", ");
				sBSel.append("'"+quoteLiteral(arrKeyConf[k])+"'");
			}
			sBSel.append(")");
			dbcur = dbc.startCursor(sBSel.toString());
			if ((dbcur!=null) && (dbcur.getDimension()>0)){
				while (dbcur.next()){
					ISASRecord dbr=dbcur.getRecord();
					if (dbr!=null){
						String val = getValxZona((String)dbr.get("conf_txt"), zonaOper);
						h_ret.put((String)dbr.get("conf_key"), val);
					}
				}
			}
			return h_ret;
		}catch(Exception e){
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		}finally{
			close_dbcur_nothrow(nomeMetodo, dbcur);
		}
	}
	
}
