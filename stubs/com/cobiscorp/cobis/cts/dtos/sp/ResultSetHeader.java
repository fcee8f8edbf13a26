// Stand-in for the host's result set DTO: the columns, in order.
package com.cobiscorp.cobis.cts.dtos.sp;

import java.util.ArrayList;
import java.util.List;

public class ResultSetHeader {

	private final List<ResultSetHeaderColumn> columnas = new ArrayList<>();

	public void addColumnMetaData(ResultSetHeaderColumn columna) {
		columnas.add(columna);
	}

	@Override
	public String toString() {
		return "  " + String.join(" | ", columnas.stream().map(String::valueOf).toArray(String[]::new));
	}
}
