/*
 * Checked exception for unfinished features; the no-argument constructor reads its message from
 * the ZK label exception.NotYetImplementedException.msg.
 */
package it.seldelor.util;

import org.zkoss.util.resource.Labels;

/**
 * Funzione non implementata
 */
public class NotYetImplementedException extends Exception {

	private static final long serialVersionUID = 9160357750525237080L;

	public NotYetImplementedException(){
		this(Labels.getLabel("exception.NotYetImplementedException.msg"));
	}
	
    public NotYetImplementedException(String message) {
        super(message);
    }

}
