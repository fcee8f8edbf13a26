// Stand-in for the Ecutel web-service client's locator: the port sends each call as a SOAP request with Axis 1.4.
package ecutel.cobros;

import java.lang.reflect.Proxy;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

public class WS_CobrosLinea_EcutelServiceLocator {

	private static final String NAMESPACE = "urn:ecutel.cobros";
	private String direccion;

	public void setWS_CobrosLinea_EcutelPortEndpointAddress(String direccion) {
		this.direccion = direccion;
	}

	public WS_CobrosLinea_Ecutel getWS_CobrosLinea_EcutelPort() throws ServiceException {
		Service servicio = new Service();
		return (WS_CobrosLinea_Ecutel) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { WS_CobrosLinea_Ecutel.class }, (proxy, metodo, argumentos) -> {
					Call call = (Call) servicio.createCall();
					call.setTargetEndpointAddress(direccion);
					call.setOperationName(new QName(NAMESPACE, metodo.getName()));
					for (int i = 0; i < argumentos.length; i++)
						call.addParameter("arg" + i, XMLType.XSD_STRING, ParameterMode.IN);
					call.setReturnType(XMLType.XSD_STRING);
					return call.invoke(argumentos);
				});
	}
}
