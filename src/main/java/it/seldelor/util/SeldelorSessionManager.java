/*
 * Holds the logged-in user's login, ISAS user and profile table for the current ZK session. The
 * manager is created on the first call and read back from the session after that.
 */
package it.seldelor.util;

import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;

import java.io.Serializable;
import java.util.Hashtable;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Session;

/**
 * One instance per ZK session, kept as a session attribute under KEY_SELDELOR_SESSION.
 */
public class SeldelorSessionManager implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String KEY_SELDELOR_SESSION = SeldelorSessionManager.class.getName()+"_KEY";
	private myLogin mylogin;
	private ISASUser isasUser;
	private Hashtable<String,Object> profile;
	
	private SeldelorSessionManager(){
	}
	
	public static SeldelorSessionManager getInstance(){
		Session session = Executions.getCurrent().getSession();
		// Locking the session makes the check-and-store step atomic, so two concurrent requests in
		// one session cannot each store a different manager.
		synchronized (session) {
			SeldelorSessionManager manager = (SeldelorSessionManager) session.getAttribute(KEY_SELDELOR_SESSION);
			if(manager == null){
				manager = new SeldelorSessionManager();
				session.setAttribute(KEY_SELDELOR_SESSION,manager);
			}
			return manager;
		}
	}
	
	/**
	 * Clears only the login and the user, so the profile table survives; isAuthenticated then
	 * returns false because it checks mylogin alone.
	 */
	public void logOff() {
		mylogin = null;
		isasUser = null;
	}
	
	public boolean isAuthenticated() {
		if (!(mylogin==null))
			return true;
		else
			return false;
	}

	public void setMylogin(myLogin mylogin) {
		this.mylogin = mylogin;
	}
	public myLogin getMyLogin() {
		return mylogin;
	}
	
	public void setIsasUser(ISASUser myIsasUser) {
		this.isasUser = myIsasUser;
	}
	public ISASUser getIsasUser() {
		return isasUser;
	}
	
	public Hashtable<String, Object> getProfile() {
		return profile;
	}

	public void setProfile(Hashtable<String, Object> myProfile) {
		this.profile = myProfile;
	}
	
	public Object getParamFromProfile(String key) {
		// Throws NullPointerException if no profile was ever set or added.
		return this.profile.get(key);
	}
	
	public String getStringFromProfile(String key) {
		// Throws ClassCastException on a non-String value. A stored literal "null" comes back as
		// an empty string, while a missing key gives null.
		String ret = (String) this.profile.get(key);
		if (null != ret) {
			if (ret.equals("null")) ret="";
		}
		return ret;
	}
	
	public void addParamsToProfile(Hashtable<String, Object> myProfile) {
		// Creates the profile table on first use, so adding works before setProfile is ever
		// called.
		if (this.profile==null)
			this.profile = new Hashtable<String, Object>();
		this.profile.putAll(myProfile);
	}
	
	public void addParamToProfile(String Key, Object value) {
		if (this.profile==null)
			this.profile = new Hashtable<String, Object>();
		this.profile.put(Key, value);
	}
	
}
