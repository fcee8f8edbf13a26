// Stand-in for the host's message utility: copies every header field of the request into the response.
package com.cobiscorp.cobis.csp.util;

import com.cobiscorp.cobis.cts.domains.IProcedureRequest;
import com.cobiscorp.cobis.cts.domains.IProcedureResponse;
import com.cobiscorp.cobis.cts.domains.MensajeProcedimiento;

public class CSPUtil {

	public static void copyHeaderFields(IProcedureRequest origen, IProcedureResponse destino) {
		((MensajeProcedimiento) destino).getCabecera().putAll(((MensajeProcedimiento) origen).getCabecera());
	}
}
