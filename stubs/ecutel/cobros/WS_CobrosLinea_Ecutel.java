// Stand-in for the Ecutel web-service client's port: each method returns the reply XML as a String.
package ecutel.cobros;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface WS_CobrosLinea_Ecutel extends Remote {

	String consultaDeuda(String ptipo_doc, String pcodigo, String pid_banco, String pcanal) throws RemoteException;

	String aplicaPago(String ptipo_doc, String pcodigo, String pvalor, String pfpago, String pid_banco, String pcanal,
			String pfecha_cont, String pfecha_trx, String psec_banco) throws RemoteException;

	String aplicaReverso(String ptipo_doc, String pcodigo, String pid_banco, String pcanal, String pfecha_cont,
			String pfecha_trx, String psec_banco) throws RemoteException;
}
