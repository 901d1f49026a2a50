/* Stand-in (stubs/): a plain holder of the user's rights; sign-in and permissions are not rebuilt. */
package it.pisa.seldelor.isas2;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ISASUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String kuser;
	private final boolean adminOrRoot;
	private final List<String> diritti;

	/** diritti: the rights the user has on every key, e.g. "CONS,INSE,MODI,CANC". */
	public ISASUser(String kuser, boolean adminOrRoot, String diritti) {
		this.kuser = kuser;
		this.adminOrRoot = adminOrRoot;
		this.diritti = Arrays.asList(diritti.split(","));
	}

	public String getKUser() {
		return kuser;
	}

	public boolean isAdminOrRoot() {
		return adminOrRoot;
	}

	public boolean canIUse(String key) {
		return adminOrRoot || diritti.contains("CONS");
	}

	public boolean canIUse(String key, String diritto) {
		return adminOrRoot || diritti.contains(diritto);
	}

	public boolean canIWrite(ISASRecord r) throws ISASMisuseException {
		return adminOrRoot || diritti.contains("MODI");
	}

	public boolean canIDelete(ISASRecord r) throws ISASMisuseException {
		return adminOrRoot || diritti.contains("CANC");
	}
}
