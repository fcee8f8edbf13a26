// Stand-in for the Ecutel collection service: answers the client's SOAP calls from debts read from a data file and kept in memory.
package ecutel.cobros;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServidorEcutel {

	/** codigo -> {nombre, valor, fecha_maxima_pago} */
	private final Map<String, String[]> deudas = new HashMap<>();
	/** codigo + "|" + psec_banco -> valor pagado */
	private final Map<String, BigDecimal> pagos = new HashMap<>();
	private int ultimoPago = 0;

	public static void main(String[] args) throws IOException {
		HttpServer servidor = iniciar(Integer.parseInt(args[0]), args[1]);
		System.out.println("Servicio Ecutel en http://localhost:" + servidor.getAddress().getPort() + "/");
	}

	/** Starts the service on localhost; port 0 takes a free one. */
	public static HttpServer iniciar(int puerto, String archivoDeudas) throws IOException {
		ServidorEcutel servicio = new ServidorEcutel();
		for (String linea : Files.readAllLines(Paths.get(archivoDeudas))) {
			String[] campos = linea.split(";");
			if (!linea.startsWith("#") && campos.length == 4)
				servicio.deudas.put(campos[0], new String[] { campos[1], campos[2], campos[3] });
		}
		HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
		servidor.createContext("/", servicio::atender);
		servidor.start();
		return servidor;
	}

	private static List<Element> hijos(Node nodo) {
		List<Element> hijos = new ArrayList<>();
		for (Node hijo = nodo.getFirstChild(); hijo != null; hijo = hijo.getNextSibling())
			if (hijo instanceof Element)
				hijos.add((Element) hijo);
		return hijos;
	}

	private static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private void atender(HttpExchange intercambio) throws IOException {
		Element operacion;
		try (InputStream entrada = intercambio.getRequestBody()) {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setNamespaceAware(true);
			Node cuerpo = fabrica.newDocumentBuilder().parse(entrada)
					.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
			operacion = hijos(cuerpo).get(0);
		} catch (Exception e) {
			intercambio.sendResponseHeaders(400, -1);
			intercambio.close();
			return;
		}
		List<String> argumentos = new ArrayList<>();
		for (Element argumento : hijos(operacion))
			argumentos.add(argumento.getTextContent());
		String nombre = operacion.getLocalName();
		String sobre = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body><ns1:" + nombre + "Response xmlns:ns1=\"" + operacion.getNamespaceURI() + "\">"
				+ "<return xsi:type=\"xsd:string\">" + escapar(responder(nombre, argumentos)) + "</return>"
				+ "</ns1:" + nombre + "Response></soapenv:Body></soapenv:Envelope>";
		byte[] bytes = sobre.getBytes(StandardCharsets.UTF_8);
		intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		intercambio.sendResponseHeaders(200, bytes.length);
		try (OutputStream salida = intercambio.getResponseBody()) {
			salida.write(bytes);
		}
	}

	/** One reply document; etiquetas holds tag, value pairs. */
	private static String respuesta(String id, String mensaje, String... etiquetas) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><respuesta><id_respuesta>")
				.append(id).append("</id_respuesta><mensaje_respuesta>").append(mensaje).append("</mensaje_respuesta>");
		for (int i = 0; i < etiquetas.length; i += 2)
			xml.append('<').append(etiquetas[i]).append('>').append(escapar(etiquetas[i + 1])).append("</")
					.append(etiquetas[i]).append('>');
		return xml.append("</respuesta>").toString();
	}

	/** The arguments come in the client's order: consultaDeuda 4, aplicaPago 9, aplicaReverso 7. */
	private String responder(String operacion, List<String> a) {
		String[] deuda = deudas.get(a.get(1));
		if (deuda == null)
			return respuesta("CL_002", "Cliente no existe");
		switch (operacion) {
		case "consultaDeuda":
			return respuesta("CL_001", "Consulta exitosa", "nombre_cliente", deuda[0], "valor", deuda[1],
					"fecha_maxima_pago", deuda[2]);
		case "aplicaPago":
			BigDecimal valor;
			try {
				valor = new BigDecimal(a.get(2));
			} catch (NumberFormatException e) {
				return respuesta("CL_003", "Valor invalido");
			}
			if (valor.signum() <= 0 || valor.compareTo(new BigDecimal(deuda[1])) > 0)
				return respuesta("CL_003", "Valor invalido");
			if (pagos.putIfAbsent(a.get(1) + "|" + a.get(8), valor) != null)
				return respuesta("CL_005", "Pago ya registrado");
			deuda[1] = new BigDecimal(deuda[1]).subtract(valor).toPlainString();
			return respuesta("CL_001", "Pago aplicado", "id_pago_ecutel", String.valueOf(++ultimoPago));
		case "aplicaReverso":
			BigDecimal pagado = pagos.remove(a.get(1) + "|" + a.get(6));
			if (pagado == null)
				return respuesta("CL_004", "Pago no encontrado");
			deuda[1] = new BigDecimal(deuda[1]).add(pagado).toPlainString();
			return respuesta("CL_001", "Reverso aplicado");
		default:
			return respuesta("CL_099", "Operacion desconocida");
		}
	}
}
