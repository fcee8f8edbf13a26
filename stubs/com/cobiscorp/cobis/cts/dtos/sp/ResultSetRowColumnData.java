// Stand-in for the host's result set DTO: one value of a row.
package com.cobiscorp.cobis.cts.dtos.sp;

public class ResultSetRowColumnData {

	private final boolean nulo;
	private final String valor;

	public ResultSetRowColumnData(boolean nulo, String valor) {
		this.nulo = nulo;
		this.valor = valor;
	}

	@Override
	public String toString() {
		return nulo ? "null" : valor;
	}
}
