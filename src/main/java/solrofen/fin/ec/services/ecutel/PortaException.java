package solrofen.fin.ec.services.ecutel;

import com.cobiscorp.cobis.commons.exceptions.COBISException;

/**
 * Excepción utilizada para manejo de errores de PORTA
 */

public class PortaException extends COBISException {
	
	/**
	 * The message holds the PORTA response code, which procesa copies into errorCode.
	 */
	public PortaException(String exception) {
		super(exception);
	}
	
}
