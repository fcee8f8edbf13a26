// Stand-in for the host's request and response messages: header fields, parameters, result blocks and a return code.
package com.cobiscorp.cobis.cts.domains;

import com.cobiscorp.cobis.cts.dtos.sp.ResultSetBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MensajeProcedimiento implements IProcedureRequest, IProcedureResponse {

	/** name -> {type, value} */
	private final Map<String, Object[]> cabecera = new LinkedHashMap<>();
	/** name -> {type, length, value} */
	private final Map<String, Object[]> parametros = new LinkedHashMap<>();
	private final List<ResultSetBlock> bloques = new ArrayList<>();
	private int codigoRetorno = 0;

	public Map<String, Object[]> getCabecera() {
		return cabecera;
	}

	public void addFieldInHeader(String nombre, char tipo, String valor) {
		cabecera.put(nombre, new Object[] { tipo, valor });
	}

	public String readValueFieldInHeader(String nombre) {
		Object[] campo = cabecera.get(nombre);
		return campo == null ? null : (String) campo[1];
	}

	public void addParam(String nombre, int tipo, int longitud, String valor) {
		parametros.put(nombre, new Object[] { tipo, longitud, valor });
	}

	public String readValueParam(String nombre) {
		Object[] parametro = parametros.get(nombre);
		return parametro == null ? null : (String) parametro[2];
	}

	public void addResponseBlock(ResultSetBlock bloque) {
		bloques.add(bloque);
	}

	public int getReturnCode() {
		return codigoRetorno;
	}

	public void setReturnCode(int codigo) {
		codigoRetorno = codigo;
	}

	public String getProcedureRequestAsString() {
		StringBuilder texto = new StringBuilder("cabecera:");
		cabecera.forEach((nombre, campo) -> texto.append("\n  ").append(nombre).append(Arrays.toString(campo)));
		texto.append("\nparametros:");
		parametros.forEach((nombre, parametro) -> texto.append("\n  ").append(nombre).append(Arrays.toString(parametro)));
		return texto.toString();
	}

	public String getProcedureResponseAsString() {
		StringBuilder texto = new StringBuilder(getProcedureRequestAsString());
		bloques.forEach(bloque -> texto.append("\nresultset:\n").append(bloque));
		return texto.append("\nreturnCode: ").append(codigoRetorno).toString();
	}
}
