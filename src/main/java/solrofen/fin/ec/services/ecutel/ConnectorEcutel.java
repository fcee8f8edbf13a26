/*
 * Adapts the framework's executor-connector contract to a remote collection web service.
 * loadConfiguration stores the endpoint URL and timeout in static fields shared by every instance.
 * transformAndSend hands each request, with those values, to a new ProcesadorEcutel and returns
 * that processor's response. The log-level methods read the root logger's level, or change this
 * class's logger and rewrite the general-level node of the XML log file named in the request
 * header. reloadConfiguration re-reads the reader kept from the last load, and
 * processResponseProvider returns null.
 */
package solrofen.fin.ec.services.ecutel;

import com.cobiscorp.cobis.commons.configuration.IConfigurationReader;
import com.cobiscorp.cobis.commons.log.ILogger;
import com.cobiscorp.cobis.commons.log.LogFactory;
import com.cobiscorp.cobis.commons.utils.CommonCharacter;
import com.cobiscorp.cobis.commons.utils.ConfigurationReader;
import com.cobiscorp.cobis.csp.services.ICSPExecutorConnector;
import com.cobiscorp.cobis.cts.domains.IProcedureRequest;
import com.cobiscorp.cobis.cts.domains.IProcedureResponse;

import java.util.Map;

import org.dom4j.Node;

public class ConnectorEcutel implements ICSPExecutorConnector {

	public static final String SERVICE_VERSION = "1.0.0";
	/**
	 * Set by _loadConfiguration. Because these are static, all instances share them, and they stay
	 * null and 0 until a configuration is loaded.
	 */
	private static String URL_PORTA;
	private static int timeout;
	private static final String CLASS_NAME = "[ConnectorEcutel]";
	/**
	 * Reader from the last load, kept so reloadConfiguration can query the same source again
	 * without receiving it as an argument.
	 */
	private static IConfigurationReader configFile;

	@Override
	public IProcedureResponse processResponseProvider(Map<Object, Object> responseData, String socVersion) {
		return null;
	}

	@Override
	public IProcedureResponse transformAndSend(IProcedureRequest procedureRequest) {
		ProcesadorEcutel procesador;
		String methodInfo = "[ConnectorEcutel] " + "[transformAndSend] ";
		ILogger logger = LogFactory.getLogger(ConnectorEcutel.class);

		// The null check sits inside the debug guard, so a null request is detected and answered
		// with null here only when debug logging is enabled.
		if (logger.isDebugEnabled()) {
			if (procedureRequest == null) {
				logger.logMessage(methodInfo + " (paso:0) INGRESA Requerimiento Inválido : NULL");
				return null;
			} else {
				logger.logMessage(methodInfo + " (paso:0) INGRESA REQUERIMIENTO, data:"
						+ CommonCharacter.convertKParameter(procedureRequest.getProcedureRequestAsString()));

			}
		}
		// A fresh processor per call holds that call's request and response state. Its constructor
		// parses the header field trn.
		procesador = new ProcesadorEcutel(procedureRequest,URL_PORTA,timeout);
		procesador.procesa();
		
		

		// getProcedureResponse returns null after a remote or parse failure. The string conversion
		// then throws, and the catch logs the null response instead.
		try {
			logger.logMessage(methodInfo + " (paso: 3) TERMINA REQUERIMIENTO, data resp:"
					+ procesador.getProcedureResponse().getProcedureResponseAsString());
		} catch (Exception e) {
			logger.logMessage(methodInfo + " (paso: 3) TERMINA REQUERIMIENTO, data resp:"
					+ procesador.getProcedureResponse());
		}
		// Null signals a remote failure or an unusable reply. Other errors come back as a response
		// carrying executionResult 1 and an errorCode header.
		return procesador.getProcedureResponse();
	}

	@Override
	public String getLogLevel() {

		ILogger logger = LogFactory.getLogger(ConnectorEcutel.class);
		String methodInfo = "[ConnectorEcutel]" + "[getLogLevel]";
		ILogger loggerRoot = LogFactory.getLogger();

		if (logger.isDebugEnabled())
			logger.logDebug(methodInfo + "Obteniendo el nivel de log:" + loggerRoot.getLevelName());
		// Reads the root logger's level, while setLogLevel changes this class's logger.
		return loggerRoot.getLevelName();
	}

	@Override
	public void setLogLevel(IProcedureRequest procedureRequest) {
		ILogger logger = LogFactory.getLogger(ConnectorEcutel.class);
		String methodInfo = "[ConnectorEcutel]" + "[setLogLevel]";
		String level = procedureRequest.readValueFieldInHeader("logLevel");
		String file = procedureRequest.readValueFieldInHeader("logFile");

		if (logger.isDebugEnabled())
			logger.logDebug(methodInfo + "cambiando el nivel de debug del servicio parametros level:" + level);

		// The level is applied to the live logger first. It is then written into the general-level
		// node of the XML file named by the logFile header.
		logger.setLevel(level);

		ConfigurationReader configurationReader = new ConfigurationReader(file);
		Node levelNode = configurationReader.getNode("//log-config/log/general-level");
		configurationReader.setPropertyNode(levelNode, level);
		configurationReader.writeXML();

		// executionResult 0 is added only if reading and writing the log file did not throw.
		procedureRequest.addFieldInHeader("executionResult", 'S', "0");
	}

	@Override
	public void reloadConfiguration(IProcedureRequest procedureRequest) {
		ILogger logger = LogFactory.getLogger(ConnectorEcutel.class);
		String methodInfo = "[ConnectorEcutel]" + "[reloadConfiguration]";
		if (logger.isDebugEnabled())
			logger.logDebug(methodInfo + "Subiendo nuevamente la configuracion");
		// Reuses the reader stored by the last loadConfiguration, so url and timeoutWS are queried
		// again from it. Without a prior load, configFile is still null.
		loadConfiguration(configFile);
		procedureRequest.addFieldInHeader("executionResult", 'S', "0");
	}

	@Override
	public void loadConfiguration(IConfigurationReader configurationReader) {
		_loadConfiguration(configurationReader);
	}

	private void _loadConfiguration(IConfigurationReader configurationReader) {
		String methodInfo = "[ConnectorEcutel]" + "[loadConfiguration]";
		ILogger logger = LogFactory.getLogger(ConnectorEcutel.class);

		configFile = configurationReader;
		URL_PORTA = configurationReader.getProperty("//own/url");
		// timeoutWS must be an integer string. Otherwise Integer.parseInt throws after configFile
		// and URL_PORTA have already been updated.
		timeout = Integer.parseInt(configurationReader.getProperty("//own/timeoutWS"));

		logger.logInfo(methodInfo + "*******************************************************************");
		logger.logInfo(methodInfo + "          CARGA DE CONFIGURACIONES CONECTOR ECUTEL");
		logger.logInfo(methodInfo + " Subiendo configuraciones de servicio versi\u00c3\u00b3n: " + SERVICE_VERSION);
		logger.logInfo(methodInfo + " URL le\u00c3\u00addo: " + URL_PORTA);
		logger.logInfo(methodInfo + " Timeout le\u00c3\u00addo: " + timeout);
		logger.logInfo(methodInfo + "*******************************************************************");
	}

}
