/* Stand-in (stubs/): replaces the ckez editor, which no registry serves; a plain text box. */
package org.zkforge.ckez;

import org.zkoss.zul.Textbox;

public class CKeditor extends Textbox {
	private static final long serialVersionUID = 1L;
	private String customConfigurationsPath;

	public String getCustomConfigurationsPath() {
		return customConfigurationsPath;
	}

	public void setCustomConfigurationsPath(String path) {
		this.customConfigurationsPath = path;
	}
}
