/*
 * After ZK composes the page, passes the paging component held in pagCaribellb, together with the
 * logger, to UtilForWebAccessibility to add ARIA attributes.
 */
package it.seldelor.zk.generic_controllers;

import it.seldelor.zk.util.UtilForWebAccessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.util.GenericForwardComposer;
import org.zkoss.zul.Paging;

public class SeldelorPagingCtrl extends GenericForwardComposer {

	private static final long serialVersionUID = 1L;


	protected Log logger = LogFactory.getLog(getClass());



	/**
	 * Filled by GenericForwardComposer's auto-wiring from the component whose id matches this
	 * field name.
	 */
	private Paging pagCaribellb;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		UtilForWebAccessibility.appendARIAAttributeToPaging(pagCaribellb,logger);
	}
}
