// Stand-in for the host's response API: only the members the connector, the example and the tests call.
package com.cobiscorp.cobis.cts.domains;

import com.cobiscorp.cobis.cts.dtos.sp.ResultSetBlock;

public interface IProcedureResponse {

	void addFieldInHeader(String nombre, char tipo, String valor);

	String readValueFieldInHeader(String nombre);

	void addParam(String nombre, int tipo, int longitud, String valor);

	String readValueParam(String nombre);

	void addResponseBlock(ResultSetBlock bloque);

	int getReturnCode();

	void setReturnCode(int codigo);

	String getProcedureResponseAsString();
}
