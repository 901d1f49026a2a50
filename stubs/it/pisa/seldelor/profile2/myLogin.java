/* Stand-in (stubs/): replaces the vendor's ISAS data layer, which cannot be had. */
package it.pisa.seldelor.profile2;

import java.io.Serializable;

/** The signed-in user's credentials and description (the language). */
public class myLogin implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user;
	private String password;
	private String descrizione;

	public void put(String user, String password, String descrizione) {
		this.user = user;
		this.password = password;
		this.descrizione = descrizione;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getDescrizione() {
		return descrizione;
	}
}
