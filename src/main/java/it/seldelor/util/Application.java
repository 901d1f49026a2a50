/*
 * Builds the base URL of the running web application from the current ZK execution, so it only
 * works on a thread that is serving a request.
 */
package it.seldelor.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.zk.ui.Executions;

public class Application {
    Log log= LogFactory.getLog(Application.class);


    public static String getUrl() {
        int port= Executions.getCurrent().getServerPort();
        String url= "" + Executions.getCurrent().getScheme() + "://" + Executions.getCurrent().getServerName() + ":" + port + Executions.getCurrent().getContextPath() + "/";
        return url;
    }
}
