// Stand-in for the host's logger API: only the members the connector calls.
package com.cobiscorp.cobis.commons.log;

public interface ILogger {

	boolean isDebugEnabled();

	boolean isInfoEnabled();

	void logDebug(Object mensaje);

	void logInfo(Object mensaje);

	void logMessage(Object mensaje);

	void logError(Object mensaje);

	void logError(Object mensaje, Throwable error);

	void setLevel(String nivel);

	String getLevelName();
}
