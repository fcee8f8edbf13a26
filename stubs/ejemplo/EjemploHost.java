// Example of the host's part: loads the settings, builds a request from the command line, calls the connector and prints the answer.
package ejemplo;

import com.cobiscorp.cobis.commons.log.LogFactory;
import com.cobiscorp.cobis.commons.utils.ConfigurationReader;
import com.cobiscorp.cobis.cts.domains.IProcedureRequest;
import com.cobiscorp.cobis.cts.domains.IProcedureResponse;
import com.cobiscorp.cobis.cts.domains.MensajeProcedimiento;

import java.util.Arrays;

import solrofen.fin.ec.services.ecutel.ConnectorEcutel;

public class EjemploHost {

	/** args: settings file, call (transformAndSend, reloadConfiguration, setLogLevel, getLogLevel), name=value... */
	public static void main(String[] args) {
		ConfigurationReader lector = new ConfigurationReader(args[0]);
		LogFactory.getLogger().setLevel(lector.getProperty("//log-config/log/general-level"));
		ConnectorEcutel conector = new ConnectorEcutel();
		conector.loadConfiguration(lector);
		IProcedureRequest solicitud = armarSolicitud(Arrays.copyOfRange(args, 2, args.length));
		switch (args[1]) {
		case "transformAndSend":
			IProcedureResponse respuesta = conector.transformAndSend(solicitud);
			System.out.println(respuesta == null ? "respuesta nula (reverso)" : respuesta.getProcedureResponseAsString());
			break;
		case "reloadConfiguration":
			conector.reloadConfiguration(solicitud);
			System.out.println("executionResult: " + solicitud.readValueFieldInHeader("executionResult"));
			break;
		case "setLogLevel":
			conector.setLogLevel(solicitud);
			System.out.println("executionResult: " + solicitud.readValueFieldInHeader("executionResult"));
			break;
		case "getLogLevel":
			System.out.println("nivel de log: " + conector.getLogLevel());
			break;
		default:
			throw new IllegalArgumentException("Llamada desconocida: " + args[1]);
		}
	}

	/** Each name=value becomes a parameter when the name starts with @, else a header field. */
	public static IProcedureRequest armarSolicitud(String... campos) {
		MensajeProcedimiento solicitud = new MensajeProcedimiento();
		for (String campo : campos) {
			String nombre = campo.substring(0, campo.indexOf('='));
			String valor = campo.substring(campo.indexOf('=') + 1);
			if (nombre.startsWith("@"))
				solicitud.addParam(nombre, 39, valor.length(), valor);
			else
				solicitud.addFieldInHeader(nombre, 'S', valor);
		}
		return solicitud;
	}
}
