// Stand-in for the host's unchecked infrastructure exception.
package com.cobiscorp.cobis.commons.exceptions;

public class COBISInfrastructureRuntimeException extends RuntimeException {

	public COBISInfrastructureRuntimeException(String message) {
		super(message);
	}
}
