// Stand-in for the host's connector interface: the methods ConnectorEcutel overrides.
package com.cobiscorp.cobis.csp.services;

import com.cobiscorp.cobis.commons.configuration.IConfigurationReader;
import com.cobiscorp.cobis.cts.domains.IProcedureRequest;
import com.cobiscorp.cobis.cts.domains.IProcedureResponse;

import java.util.Map;

public interface ICSPExecutorConnector {

	IProcedureResponse processResponseProvider(Map<Object, Object> responseData, String socVersion);

	IProcedureResponse transformAndSend(IProcedureRequest procedureRequest);

	String getLogLevel();

	void setLogLevel(IProcedureRequest procedureRequest);

	void reloadConfiguration(IProcedureRequest procedureRequest);

	void loadConfiguration(IConfigurationReader configurationReader);
}
