/*
 * Runs ConnectorEcutel end to end: each test starts a fresh ServidorEcutel on a free port, points
 * a temporary copy of conf/ConnectorEcutel.xml at it and loads that copy, then drives the
 * connector with requests built by EjemploHost.armarSolicitud. Transaction 62320 queries a debt
 * and 62322 pays it, or reverses it when t_corr in the header or @t_corr among the parameters is
 * S. Assertions read executionResult and errorCode from the response header and the output
 * parameters. The service keeps debts in memory and is restarted before each test, so payments
 * never carry from one test to the next.
 */
package solrofen.fin.ec.services.ecutel;

import static ejemplo.EjemploHost.armarSolicitud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cobiscorp.cobis.commons.log.LogFactory;
import com.cobiscorp.cobis.commons.utils.ConfigurationReader;
import com.cobiscorp.cobis.cts.domains.IProcedureRequest;
import com.cobiscorp.cobis.cts.domains.IProcedureResponse;
import com.sun.net.httpserver.HttpServer;

import ecutel.cobros.ServidorEcutel;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job through ConnectorEcutel as the host example joins it, against the Ecutel stand-in on a free port.
 */
public class ConnectorEcutelTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();
	private HttpServer servidor;
	private File configuracion;
	private ConnectorEcutel conector;

	@Before
	public void iniciar() throws Exception {
		// Port 0 lets the system choose a free port, and the debt file is read again here, so
		// every test starts with 0990011223 owing 45.80.
		servidor = ServidorEcutel.iniciar(0, "stubs/deudas.csv");
		configuracion = carpeta.newFile("ConnectorEcutel.xml");
		escribirUrl(servidor);
		conector = new ConnectorEcutel();
		conector.loadConfiguration(new ConfigurationReader(configuracion.getPath()));
	}

	@After
	public void detener() {
		servidor.stop(0);
		// LogFactory keeps one static level for all loggers, so the DEBUG set by the log level
		// test would otherwise stay in force for later tests.
		LogFactory.getLogger().setLevel("INFO");
	}

	/** A copy of the shipped settings whose url points at the given server. */
	private void escribirUrl(HttpServer destino) throws Exception {
		String url = "http://localhost:" + destino.getAddress().getPort() + "/";
		String texto = new String(Files.readAllBytes(Paths.get("conf/ConnectorEcutel.xml")), StandardCharsets.UTF_8);
		// Rewrites the whole copy from the shipped file, so an earlier edit such as a shorter
		// timeoutWS is lost; the regex only matches a url element on one line, since . does not
		// match a line break.
		Files.write(configuracion.toPath(), texto.replaceFirst("<url>.*</url>", "<url>" + url + "</url>").getBytes(StandardCharsets.UTF_8));
	}

	private IProcedureResponse consultar(String codigo) {
		// armarSolicitud puts names starting with @ among the parameters and the rest in the
		// header, so trn 62320 is sent both ways.
		return conector.transformAndSend(armarSolicitud("trn=62320", "@t_trn=62320", "@i_ptipo_doc=C",
				"@i_pcodigo=" + codigo, "@i_pid_banco=1", "@i_pcanal=VEN"));
	}

	private IProcedureResponse pagar(String tCorrCabecera, String tCorrBloque, String secuencial) {
		// A payment of 20.80; the service keys payments and reversals on the client code plus
		// secuencial, sent as @i_psec_banco.
		return conector.transformAndSend(armarSolicitud("trn=62322", "t_corr=" + tCorrCabecera, "@t_trn=62322",
				"@t_corr=" + tCorrBloque, "@i_ptipo_doc=C", "@i_pcodigo=0990011223", "@i_pvalor=20.80", "@i_pfpago=EF",
				"@i_pid_banco=1", "@i_pcanal=VEN", "@i_pfecha_cont=2026-12-17", "@i_pfecha_trx=2026-12-17",
				"@i_psec_banco=" + secuencial));
	}

	@Test
	public void consultaDeClienteConocidoDaParametrosYResultSet() {
		IProcedureResponse respuesta = consultar("0990011223");
		assertEquals("0", respuesta.readValueFieldInHeader("executionResult"));
		assertEquals("JUAN PEREZ", respuesta.readValueParam("@o_pnombre"));
		assertEquals("45.80", respuesta.readValueParam("@o_pvalor"));
		// Each output parameter also comes back as a result set row, printed as two spaces then
		// name | value; the trailing line break shows more text follows @o_pvalor.
		assertTrue(respuesta.getProcedureResponseAsString().contains("  @o_pnombre | JUAN PEREZ\n  @o_pvalor | 45.80\n"));
	}

	@Test
	public void consultaDeClienteDesconocidoDaElCodigoDelServicio() {
		// 999 is not in the debt file, so the service answers CL_002 and the connector passes that
		// code on with executionResult 1.
		IProcedureResponse respuesta = consultar("999");
		assertEquals("1", respuesta.readValueFieldInHeader("executionResult"));
		assertEquals("CL_002", respuesta.readValueFieldInHeader("errorCode"));
	}

	@Test
	public void pagoBajaLaDeudaYReversoPorBloqueLaDevuelve() {
		IProcedureResponse pago = pagar("N", "N", "1001");
		assertEquals("0", pago.readValueFieldInHeader("executionResult"));
		assertNotNull(pago.readValueParam("@o_pid_pago"));
		assertEquals("25.00", consultar("0990011223").readValueParam("@o_pvalor"));
		// Same secuencial 1001 with @t_corr=S: the service removes the payment 0990011223|1001 and
		// adds its 20.80 back, so 25.00 returns to 45.80.
		assertEquals("0", pagar("N", "S", "1001").readValueFieldInHeader("executionResult"));
		assertEquals("45.80", consultar("0990011223").readValueParam("@o_pvalor"));
	}

	@Test
	public void reversoPorCabeceraDevuelveLaDeuda() {
		pagar("N", "N", "1002");
		assertEquals("0", pagar("S", "N", "1002").readValueFieldInHeader("executionResult"));
		// A new secuencial, since a second payment with the same code and secuencial gets CL_005;
		// the reversal below leaves out @i_pvalor and @i_pfpago, which aplicaReverso does not
		// take.
		pagar("N", "N", "1004");
		assertEquals("0", conector.transformAndSend(armarSolicitud("trn=62322", "t_corr=S", "@t_trn=62322", "@i_ptipo_doc=C",
				"@i_pcodigo=0990011223", "@i_pid_banco=1", "@i_pcanal=VEN", "@i_pfecha_cont=2026-12-17",
				"@i_pfecha_trx=2026-12-17", "@i_psec_banco=1004")).readValueFieldInHeader("executionResult"));
		assertEquals("45.80", consultar("0990011223").readValueParam("@o_pvalor"));
	}

	@Test
	public void fallasDanNuloO99999() throws Exception {
		// The unknown @t_trn 62399 gives errorCode 99999 instead of a null response.
		IProcedureResponse respuesta = conector.transformAndSend(armarSolicitud("trn=62320", "@t_trn=62399"));
		assertEquals("1", respuesta.readValueFieldInHeader("executionResult"));
		assertEquals("99999", respuesta.readValueFieldInHeader("errorCode"));

		HttpServer roto = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Answers with a well-formed SOAP envelope whose return text is not XML, so the failure
		// lies in reading the reply, not in the transport.
		roto.createContext("/", intercambio -> {
			byte[] sobre = ("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body><r>"
					+ "<return>no es xml</return></r></e:Body></e:Envelope>").getBytes(StandardCharsets.UTF_8);
			intercambio.getResponseHeaders().set("Content-Type", "text/xml");
			intercambio.sendResponseHeaders(200, sobre.length);
			intercambio.getResponseBody().write(sobre);
			intercambio.close();
		});
		roto.start();
		escribirUrl(roto);
		conector.reloadConfiguration(armarSolicitud());
		assertNull(consultar("0990011223"));
		roto.stop(0);

		HttpServer lento = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		lento.createContext("/", intercambio -> {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			intercambio.close();
		});
		lento.start();
		escribirUrl(lento);
		// Has to follow escribirUrl, which rewrites the file from the shipped copy; 500 in
		// timeoutWS must end the call well before the 3000 ms sleep, which the 2500 ms bound
		// checks.
		Files.write(configuracion.toPath(), new String(Files.readAllBytes(configuracion.toPath()), StandardCharsets.UTF_8)
				.replaceFirst("<timeoutWS>.*</timeoutWS>", "<timeoutWS>500</timeoutWS>").getBytes(StandardCharsets.UTF_8));
		conector.reloadConfiguration(armarSolicitud());
		long inicio = System.currentTimeMillis();
		assertNull(consultar("0990011223"));
		assertTrue(System.currentTimeMillis() - inicio < 2500);
		lento.stop(0);

		// With the service stopped the connection fails; escribirUrl also restores the shipped
		// timeoutWS.
		servidor.stop(0);
		escribirUrl(servidor);
		conector.reloadConfiguration(armarSolicitud());
		assertNull(consultar("0990011223"));
	}

	@Test
	public void reloadConfigurationLeeLaUrlEditada() throws Exception {
		HttpServer otro = ServidorEcutel.iniciar(0, "stubs/deudas.csv");
		// Leaves 25.00 owed on the first service only, so the 45.80 below proves the calls now
		// reach otro.
		pagar("N", "N", "1003");
		escribirUrl(otro);
		IProcedureRequest solicitud = armarSolicitud();
		conector.reloadConfiguration(solicitud);
		// reloadConfiguration returns nothing and reports its outcome in the request header.
		assertEquals("0", solicitud.readValueFieldInHeader("executionResult"));
		assertEquals("45.80", consultar("0990011223").readValueParam("@o_pvalor"));
		otro.stop(0);
	}

	@Test
	public void setLogLevelEscribeElNivelYGetLogLevelLoDevuelve() {
		// logFile names the temporary copy, so the level is written there and
		// conf/ConnectorEcutel.xml stays as shipped.
		IProcedureRequest solicitud = armarSolicitud("logLevel=DEBUG", "logFile=" + configuracion.getPath());
		conector.setLogLevel(solicitud);
		assertEquals("0", solicitud.readValueFieldInHeader("executionResult"));
		assertEquals("DEBUG", new ConfigurationReader(configuracion.getPath()).getProperty("//log-config/log/general-level"));
		assertEquals("DEBUG", conector.getLogLevel());
	}
}
