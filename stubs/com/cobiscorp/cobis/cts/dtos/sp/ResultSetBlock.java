// Stand-in for the host's result set DTO: the column header and the rows of one result set.
package com.cobiscorp.cobis.cts.dtos.sp;

public class ResultSetBlock {

	private final ResultSetHeader cabecera;
	private final ResultSetData datos;

	public ResultSetBlock(ResultSetHeader cabecera, ResultSetData datos) {
		this.cabecera = cabecera;
		this.datos = datos;
	}

	@Override
	public String toString() {
		return cabecera + "\n" + datos;
	}
}
