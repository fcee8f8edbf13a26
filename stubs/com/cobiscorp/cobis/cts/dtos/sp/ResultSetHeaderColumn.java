// Stand-in for the host's result set DTO: one column's name, type and length.
package com.cobiscorp.cobis.cts.dtos.sp;

public class ResultSetHeaderColumn {

	private final String nombre;
	private final int tipo;
	private final int longitud;

	public ResultSetHeaderColumn(String nombre, int tipo, int longitud) {
		this.nombre = nombre;
		this.tipo = tipo;
		this.longitud = longitud;
	}

	@Override
	public String toString() {
		return nombre + "(" + tipo + "," + longitud + ")";
	}
}
