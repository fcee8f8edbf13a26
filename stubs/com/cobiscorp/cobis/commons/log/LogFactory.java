// Stand-in for the host's log factory: every logger shares one level (INFO until set) and writes to standard error.
package com.cobiscorp.cobis.commons.log;

import java.util.Arrays;
import java.util.List;

public class LogFactory {

	private static final List<String> NIVELES = Arrays.asList("ALL", "DEBUG", "INFO", "WARN", "ERROR", "FATAL", "OFF");
	private static int nivel = NIVELES.indexOf("INFO");

	public static ILogger getLogger(Class<?> clase) {
		return getLogger(clase.getSimpleName());
	}

	public static ILogger getLogger() {
		return getLogger("root");
	}

	private static boolean habilitado(String nivelMensaje) {
		return NIVELES.indexOf(nivelMensaje) >= nivel;
	}

	private static ILogger getLogger(String nombre) {
		return new ILogger() {
			private void escribir(String nivelMensaje, Object mensaje, Throwable error) {
				if (habilitado(nivelMensaje)) {
					System.err.println(nivelMensaje + " [" + nombre + "] " + mensaje);
					if (error != null)
						error.printStackTrace();
				}
			}

			public boolean isDebugEnabled() {
				return habilitado("DEBUG");
			}

			public boolean isInfoEnabled() {
				return habilitado("INFO");
			}

			public void logDebug(Object mensaje) {
				escribir("DEBUG", mensaje, null);
			}

			public void logInfo(Object mensaje) {
				escribir("INFO", mensaje, null);
			}

			public void logMessage(Object mensaje) {
				escribir("INFO", mensaje, null);
			}

			public void logError(Object mensaje) {
				escribir("ERROR", mensaje, null);
			}

			public void logError(Object mensaje, Throwable error) {
				escribir("ERROR", mensaje, error);
			}

			public void setLevel(String nuevo) {
				int indice = NIVELES.indexOf(String.valueOf(nuevo).toUpperCase());
				if (indice < 0)
					throw new IllegalArgumentException("Nivel de log desconocido: " + nuevo);
				nivel = indice;
			}

			public String getLevelName() {
				return NIVELES.get(nivel);
			}
		};
	}
}
