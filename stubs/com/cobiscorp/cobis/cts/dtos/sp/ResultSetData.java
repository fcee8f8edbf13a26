// Stand-in for the host's result set DTO: the rows, in order.
package com.cobiscorp.cobis.cts.dtos.sp;

import java.util.ArrayList;
import java.util.List;

public class ResultSetData {

	private final List<ResultSetRow> filas = new ArrayList<>();

	public void addRow(ResultSetRow fila) {
		filas.add(fila);
	}

	@Override
	public String toString() {
		return String.join("\n", filas.stream().map(String::valueOf).toArray(String[]::new));
	}
}
