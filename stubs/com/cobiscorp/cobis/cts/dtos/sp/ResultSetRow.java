// Stand-in for the host's result set DTO: one row, column number -> value.
package com.cobiscorp.cobis.cts.dtos.sp;

import java.util.Map;
import java.util.TreeMap;

public class ResultSetRow {

	private final Map<Integer, ResultSetRowColumnData> columnas = new TreeMap<>();

	public void addRowData(int columna, ResultSetRowColumnData dato) {
		columnas.put(columna, dato);
	}

	@Override
	public String toString() {
		return "  " + String.join(" | ", columnas.values().stream().map(String::valueOf).toArray(String[]::new));
	}
}
