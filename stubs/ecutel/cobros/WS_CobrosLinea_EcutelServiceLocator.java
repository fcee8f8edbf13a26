// Stand-in for the Ecutel web-service client's locator: the port sends each call as a SOAP request with Axis 1.4.
package ecutel.cobros;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.XMLType;

public class WS_CobrosLinea_EcutelServiceLocator {

	private static final String NAMESPACE = "urn:ecutel.cobros";
	/**
	 * Starts null and stays so until setWS_CobrosLinea_EcutelPortEndpointAddress is called, unlike
	 * a locator generated by Axis WSDL2Java, which starts with the address from the WSDL.
	 */
	private String direccion;

	public void setWS_CobrosLinea_EcutelPortEndpointAddress(String direccion) {
		this.direccion = direccion;
	}

	public WS_CobrosLinea_Ecutel getWS_CobrosLinea_EcutelPort() throws ServiceException {
		return new Puerto(direccion);
	}

	/** The port is an Axis Stub, as a generated one is, so its caller can set the timeout of each call. */
	private static class Puerto extends Stub implements WS_CobrosLinea_Ecutel {

		private final Service servicio = new Service();
		private final String direccion;

		Puerto(String direccion) {
			this.direccion = direccion;
		}

		private String invocar(String operacion, String... argumentos) throws RemoteException {
			Call call = new Call(servicio);
			call.setTargetEndpointAddress(direccion);
			if (cachedTimeout != null)
				call.setTimeout(cachedTimeout);
			call.setOperationName(new QName(NAMESPACE, operacion));
			for (int i = 0; i < argumentos.length; i++)
				call.addParameter("arg" + i, XMLType.XSD_STRING, ParameterMode.IN);
			call.setReturnType(XMLType.XSD_STRING);
			return (String) call.invoke(argumentos);
		}

		public String consultaDeuda(String ptipo_doc, String pcodigo, String pid_banco, String pcanal) throws RemoteException {
			return invocar("consultaDeuda", ptipo_doc, pcodigo, pid_banco, pcanal);
		}

		public String aplicaPago(String ptipo_doc, String pcodigo, String pvalor, String pfpago, String pid_banco,
				String pcanal, String pfecha_cont, String pfecha_trx, String psec_banco) throws RemoteException {
			return invocar("aplicaPago", ptipo_doc, pcodigo, pvalor, pfpago, pid_banco, pcanal, pfecha_cont, pfecha_trx,
					psec_banco);
		}

		public String aplicaReverso(String ptipo_doc, String pcodigo, String pid_banco, String pcanal,
				String pfecha_cont, String pfecha_trx, String psec_banco) throws RemoteException {
			return invocar("aplicaReverso", ptipo_doc, pcodigo, pid_banco, pcanal, pfecha_cont, pfecha_trx, psec_banco);
		}
	}
}
