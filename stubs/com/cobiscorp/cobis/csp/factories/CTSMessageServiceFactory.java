// Stand-in for the host's message factory: makes an empty response.
package com.cobiscorp.cobis.csp.factories;

import com.cobiscorp.cobis.cts.domains.IProcedureResponse;
import com.cobiscorp.cobis.cts.domains.MensajeProcedimiento;

public class CTSMessageServiceFactory {

	public static IProcedureResponse getProcedureResponse(int version) {
		return new MensajeProcedimiento();
	}
}
