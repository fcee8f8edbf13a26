// Stand-in for the host's configuration reader API: only the member the connector calls.
package com.cobiscorp.cobis.commons.configuration;

public interface IConfigurationReader {

	String getProperty(String xpath);
}
