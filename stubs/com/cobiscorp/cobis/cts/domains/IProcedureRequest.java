// Stand-in for the host's request API: only the members the connector, the example and the tests call.
package com.cobiscorp.cobis.cts.domains;

public interface IProcedureRequest {

	void addFieldInHeader(String nombre, char tipo, String valor);

	String readValueFieldInHeader(String nombre);

	void addParam(String nombre, int tipo, int longitud, String valor);

	String readValueParam(String nombre);

	String getProcedureRequestAsString();
}
