// Stand-in for the host's checked exception.
package com.cobiscorp.cobis.commons.exceptions;

public class COBISException extends Exception {

	public COBISException(String message) {
		super(message);
	}
}
