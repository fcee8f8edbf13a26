/*
 * Performs one call to a remote collection web service through an Axis stub and turns its XML
 * reply into a procedure response. procesa picks consultaDeuda, aplicaPago or aplicaReverso from
 * the @t_trn parameter and the t_corr and esReverso values. generateProcedureResponse then parses
 * the reply, and listChildren walks it recursively, filling output parameters and the parallel
 * respKeys and respValues lists. agregaResultSet turns those lists into a two-column name/value
 * result set, and the id_respuesta leaf decides success. Failures are caught in procesa and
 * written as executionResult and errorCode header fields. Remote and parse failures also set
 * reversa, which makes getProcedureResponse return null.
 */
package solrofen.fin.ec.services.ecutel;

import com.cobiscorp.cobis.commons.exceptions.COBISInfrastructureRuntimeException;
import com.cobiscorp.cobis.commons.log.ILogger;
import com.cobiscorp.cobis.commons.log.LogFactory;
import com.cobiscorp.cobis.csp.factories.CTSMessageServiceFactory;
import com.cobiscorp.cobis.csp.util.CSPUtil;
import com.cobiscorp.cobis.cts.domains.IProcedureRequest;
import com.cobiscorp.cobis.cts.domains.IProcedureResponse;
import com.cobiscorp.cobis.cts.dtos.sp.ResultSetBlock;
import com.cobiscorp.cobis.cts.dtos.sp.ResultSetData;
import com.cobiscorp.cobis.cts.dtos.sp.ResultSetHeader;
import com.cobiscorp.cobis.cts.dtos.sp.ResultSetHeaderColumn;
import com.cobiscorp.cobis.cts.dtos.sp.ResultSetRow;
import com.cobiscorp.cobis.cts.dtos.sp.ResultSetRowColumnData;

import ecutel.cobros.WS_CobrosLinea_Ecutel;
import ecutel.cobros.WS_CobrosLinea_EcutelServiceLocator;

import fin.bolivariano.ec.util.BolivarianoJDomUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.client.Stub;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class ProcesadorEcutel {

	private IProcedureRequest procedureRequest;
	private IProcedureResponse procedureResponse;
	private int trn;
	/**
	 * Set on a RemoteException or on an infrastructure error whose message starts with PARSE:.
	 * Once true, getProcedureResponse returns null instead of the built response.
	 */
	private boolean reversa;
	private String URL;
	/**
	 * Written to the errorCode header: REM_ERR_CODE for a RemoteException, INF_ERR_CODE for a
	 * failure to parse the reply or build the result set. Other failures use 99999.
	 */
	private static final String REM_ERR_CODE = "99998";
	private static final String INF_ERR_CODE = "99997";
	private int timeout;
	/**
	 * Parallel lists of output names and leaf texts, appended together in listChildren and read in
	 * lockstep by agregaResultSet.
	 */
	private ArrayList respKeys;
	private ArrayList respValues;
	/**
	 * Starts as the response return code. respuestaExitosa overwrites it with 0 on success or with
	 * the id_respuesta value on failure, and procesa puts the success value into executionResult.
	 */
	private String returnValue;
	/**
	 * Text of the last id_respuesta leaf found while walking the reply.
	 */
	private String codigoError;

	private static final String CLASS_NAME = "[ProcesadorEcutel]";

	public ProcesadorEcutel(IProcedureRequest procedureRequest, String URL, int timeout) {
		this.procedureRequest = procedureRequest;
		this.procedureResponse = CTSMessageServiceFactory.getProcedureResponse(10);
		CSPUtil.copyHeaderFields(procedureRequest, procedureResponse);
		this.URL = URL;
		this.timeout = timeout;
		// A non-numeric header trn makes parseInt throw from the constructor, outside procesa's
		// catch blocks.
		this.trn = Integer.parseInt(procedureRequest.readValueFieldInHeader("trn"));
		this.reversa = false;
	}

	public void procesa() {
		String methodInfo = CLASS_NAME + " [procesa] ";
		ILogger logger = LogFactory.getLogger(ConnectorEcutel.class);
		try {
			WS_CobrosLinea_EcutelServiceLocator sl = new WS_CobrosLinea_EcutelServiceLocator();
			// Overrides the locator's endpoint with the configured URL.
			sl.setWS_CobrosLinea_EcutelPortEndpointAddress(URL);
			logger.logInfo(methodInfo + " ESTA ES LA URL DE AGOSTO " + URL);
			
			// The port is cast to the Axis Stub so the configured timeout applies to the call.
			WS_CobrosLinea_Ecutel binding = sl.getWS_CobrosLinea_EcutelPort();
			((Stub) binding).setTimeout(timeout);
			
			// Filled by exactly one web-service call below; every other path throws before the
			// value is used.
			String response = "";
		
			// @t_trn selects the operation. A non-numeric value makes parseInt throw a
			// NumberFormatException, which the generic catch reports as 99999.
			int t_trn = Integer.parseInt(procedureRequest.readValueParam("@t_trn"));
			
			switch (t_trn) {
			case 62320:
				logger.logInfo(methodInfo + " (paso:1) Consumiendo: consultaDeuda(" +
						procedureRequest.readValueParam("@i_ptipo_doc") + ", " +
						procedureRequest.readValueParam("@i_pcodigo") + ", " +
						procedureRequest.readValueParam("@i_pid_banco") + ", " +
						procedureRequest.readValueParam("@i_pcanal") +
						")");
	
						response = binding.consultaDeuda(procedureRequest.readValueParam("@i_ptipo_doc") ,
												 procedureRequest.readValueParam("@i_pcodigo"),
												 procedureRequest.readValueParam("@i_pid_banco"),
												 procedureRequest.readValueParam("@i_pcanal"));
						break;
			case 62322:
							String t_corrB = procedureRequest.readValueParam("@t_corr");//bloque de datos
							// t_corr is read from both the parameter block and the header. Only
							// the parameter value can select aplicaPago, while either one can
							// select aplicaReverso.
							String t_corrH = procedureRequest.readValueFieldInHeader("t_corr");//header
							String esReverso = procedureRequest.readValueParam("esReverso");
							logger.logInfo("Variables ==> t_corrB ==>"+t_corrB+
										   "t_corrH ==>"+t_corrH+
										   "esReverso ==>"+esReverso);
							// The order of the tests matters. With @t_corr=N and esReverso=1,
							// aplicaPago runs even if the header t_corr is S. With @t_corr=N,
							// header S and esReverso=0, the second test wins and aplicaReverso
							// runs. With @t_corr=N and no S anywhere, the third test runs
							// aplicaPago. Both values null ends in the throw.
							if (    t_corrB != null && 
									t_corrB.equalsIgnoreCase("N") && 
									esReverso != null && 
									esReverso.equalsIgnoreCase("1")
								) {
								logger.logInfo(methodInfo + " (paso:1) Consumiendo: aplicaPago(" +
										procedureRequest.readValueParam("@i_ptipo_doc") + ", " +
										procedureRequest.readValueParam("@i_pcodigo") + ", " +
										procedureRequest.readValueParam("@i_pvalor") + ", " +
										procedureRequest.readValueParam("@i_pfpago") + ", " +
										procedureRequest.readValueParam("@i_pid_banco") + ", " +
										procedureRequest.readValueParam("@i_pcanal") + ", " +
										procedureRequest.readValueParam("@i_pfecha_cont") + ", " +
										procedureRequest.readValueParam("@i_pfecha_trx") + ", " +
										procedureRequest.readValueParam("@i_psec_banco") +
										")");
								response = binding.aplicaPago(procedureRequest.readValueParam("@i_ptipo_doc"), 
															  procedureRequest.readValueParam("@i_pcodigo"),
															  procedureRequest.readValueParam("@i_pvalor"),
															  procedureRequest.readValueParam("@i_pfpago"),
															  procedureRequest.readValueParam("@i_pid_banco"),
															  procedureRequest.readValueParam("@i_pcanal"),
															  procedureRequest.readValueParam("@i_pfecha_cont"),
															  procedureRequest.readValueParam("@i_pfecha_trx"),
															  procedureRequest.readValueParam("@i_psec_banco"));
							} else if ("S".equalsIgnoreCase(t_corrB) || "S".equalsIgnoreCase(t_corrH)) {
								// Reached when either @t_corr or header t_corr is "S", even when the
								// other one is missing.
								logger.logInfo(methodInfo + " (paso:1) Consumiendo: aplicaReverso(" +
										procedureRequest.readValueParam("@i_ptipo_doc") + ", " +
										procedureRequest.readValueParam("@i_pcodigo") + ", " +
										procedureRequest.readValueParam("@i_pid_banco") + ", " +
										procedureRequest.readValueParam("@i_pcanal") + ", " +
										procedureRequest.readValueParam("@i_pfecha_cont") + ", " +
										procedureRequest.readValueParam("@i_pfecha_trx") + ", " +
										procedureRequest.readValueParam("@i_psec_banco") +
										")");
								response = binding.aplicaReverso(procedureRequest.readValueParam("@i_ptipo_doc"), 
																 procedureRequest.readValueParam("@i_pcodigo"),
																 procedureRequest.readValueParam("@i_pid_banco"),
																 procedureRequest.readValueParam("@i_pcanal"),
																 procedureRequest.readValueParam("@i_pfecha_cont"),
																 procedureRequest.readValueParam("@i_pfecha_trx"),
																 procedureRequest.readValueParam("@i_psec_banco"));
							} else if ("N".equalsIgnoreCase(t_corrB)) {
								logger.logInfo(methodInfo + " (paso:1) Consumiendo: aplicaPago(" +
										procedureRequest.readValueParam("@i_ptipo_doc") + ", " +
										procedureRequest.readValueParam("@i_pcodigo") + ", " +
										procedureRequest.readValueParam("@i_pvalor") + ", " +
										procedureRequest.readValueParam("@i_pfpago") + ", " +
										procedureRequest.readValueParam("@i_pid_banco") + ", " +
										procedureRequest.readValueParam("@i_pcanal") + ", " +
										procedureRequest.readValueParam("@i_pfecha_cont") + ", " +
										procedureRequest.readValueParam("@i_pfecha_trx") + ", " +
										procedureRequest.readValueParam("@i_psec_banco") +
										")");
								response = binding.aplicaPago(procedureRequest.readValueParam("@i_ptipo_doc"), 
															  procedureRequest.readValueParam("@i_pcodigo"),
															  procedureRequest.readValueParam("@i_pvalor"),
															  procedureRequest.readValueParam("@i_pfpago"),
															  procedureRequest.readValueParam("@i_pid_banco"),
															  procedureRequest.readValueParam("@i_pcanal"),
															  procedureRequest.readValueParam("@i_pfecha_cont"),
															  procedureRequest.readValueParam("@i_pfecha_trx"),
															  procedureRequest.readValueParam("@i_psec_banco"));
							} else {
								// The message has no PARSE: prefix, so it becomes errorCode 99999
								// without setting reversa.
								throw new COBISInfrastructureRuntimeException("t_corr:" + t_corrB + " inválido");
							}	
						   break;
			default:
				// The message reports the header trn, although the switch tested @t_trn.
				throw new COBISInfrastructureRuntimeException("trn:"+this.trn+" inválido");
			}

			if (logger.isInfoEnabled()) {
				// Carriage returns and line feeds are removed so the reply logs on one line.
				logger.logInfo(methodInfo + " (paso:2) Respuesta de PORTA: " + response.trim().replaceAll("(\\r|\\n)", ""));
			}
			// Throws PortaException when id_respuesta is not an accepted code, so this header is
			// set only on success, with returnValue 0.
			generateProcedureResponse(response);
			this.procedureResponse.addFieldInHeader("executionResult", 'S', this.returnValue);
		} catch (RemoteException er) {
			// Transport failure: the response is withheld through reversa, and errorCode 99998 is
			// recorded on it.
			this.reversa = true;
			logger.logError(methodInfo + "Excepcion remota: " + er.getMessage());
			procedureResponse.addFieldInHeader("executionResult", 'S',"1");
			procedureResponse.addFieldInHeader("errorCode", 'S',REM_ERR_CODE);
		} catch (COBISInfrastructureRuntimeException cie) {
			logger.logError(methodInfo + "Error de infraestructura: " + cie.getMessage());
			procedureResponse.addFieldInHeader("executionResult", 'S',"1");
			// The PARSE: prefix marks failures raised by generateProcedureResponse or
			// agregaResultSet; these also withhold the response.
			if (cie.getMessage().startsWith("PARSE:")) {
				procedureResponse.addFieldInHeader("errorCode", 'S',INF_ERR_CODE);
				this.reversa = true;
			} else {
				procedureResponse.addFieldInHeader("errorCode", 'S',"99999");
			}
		} catch(PortaException portaException){
			logger.logError(methodInfo + "Porta responde error:" + portaException.getMessage());
			procedureResponse.addFieldInHeader("executionResult", 'S',"1");
			// The exception message is the id_respuesta value, so the caller sees the remote code
			// itself as errorCode.
			procedureResponse.addFieldInHeader("errorCode", 'S',portaException.getMessage());
		} catch (Exception e) {
			// Catches anything else, such as a non-numeric @t_trn, and reports 99999 without
			// withholding the response.
			logger.logError(methodInfo + "Excepcion controlada: ", e);
			procedureResponse.addFieldInHeader("executionResult", 'S',"1");
			procedureResponse.addFieldInHeader("errorCode", 'S',"99999");
		}
	}

	private void generateProcedureResponse(String resp) throws Exception {
		ILogger logger = LogFactory.getLogger(ConnectorEcutel.class);
		String methodInfo = "[ProcesadorEcutel]" + "[generateProcedureResponse] ";
		try {
			
			// replaceFirst changes only the first occurrence of UTF-8 in the reply text before it
			// is parsed.
			resp = resp.replaceFirst("UTF-8", "ISO-8859-1");
			// A JDOMException raised while parsing is turned below into a PARSE: error.
			Document doc = BolivarianoJDomUtil.stringToXml(resp);
			Element root = doc.getRootElement();
			
			// The lists are recreated for each reply, so agregaResultSet sees only this reply's
			// leaves.
			this.respKeys = new ArrayList();
			this.respValues = new ArrayList();

			listChildren(root,"id_respuesta");
			// Captured before agregaResultSet sets the return code to 0. respuestaExitosa only
			// checks that it is non-null, which String.valueOf always satisfies.
			returnValue = String.valueOf(procedureResponse.getReturnCode());
			// The result set is added before the success check, so a rejected reply still leaves
			// its rows on the response object.
			agregaResultSet();
			if (!respuestaExitosa()) {
				if (logger.isDebugEnabled())
					logger.logDebug(methodInfo + "Excepcion porta=" + returnValue);
				// The message carries the id_respuesta code that respuestaExitosa stored in
				// returnValue.
				throw new PortaException(returnValue);
			} else {
				if (logger.isDebugEnabled())
					logger.logDebug(methodInfo + " returnValue=" + returnValue);
			}

		} catch (JDOMException e) {
			logger.logError(methodInfo + "Error en construccion de procedure response");
			if (logger.isDebugEnabled())
				e.printStackTrace();
			throw new COBISInfrastructureRuntimeException("PARSE:Error en construccion de procedure response");

		}

	}
	
	private void listChildren(Element current,String errorTag) {
	   ILogger logger = LogFactory.getLogger(ConnectorEcutel.class);
	   String methodInfo = "[ProcesadorEcutel]" + "[listChildren] ";

	   String name = current.getName();

	   // leaf elements become output parameters and result set rows; others are walked recursively
	   List children = current.getChildren();
	   Iterator iterator = children.iterator();
	   if (children.isEmpty()) {
	 	  String value = current.getText();
	 	  // Matched by exact, case-sensitive name, unlike getParamName, which ignores case.
	 	  if (name.equals(errorTag)) {
	 		  logger.logDebug(methodInfo + "id_respuesta Porta: " + value);
	 		  codigoError = value;
	 	  }
	 	  // Tags outside getParamName's table all become parametro_no_definido, so several unknown
	 	  // leaves add params and rows with the same name.
	 	  name = getParamName(name,getKeepMode(this.trn));
	 	  if (logger.isDebugEnabled())
	 		  logger.logDebug(methodInfo + "Agregando tag como variable de salida " + name + "=" + value);
	 	  // Type and length come from the mapped name; unmapped names get -1 for both.
	 	  this.procedureResponse.addParam(name, getType(name), getLen(name), value);
	 	  // One key and one value are added per leaf, which keeps respKeys and respValues aligned.
	 	  this.respKeys.add(name);
		  this.respValues.add(value);
	   }
		   
	   while (iterator.hasNext()) {
	      Element child = (Element) iterator.next();
	      listChildren(child,errorTag);
	   }
	}
	
	private void agregaResultSet() {
		ILogger logger = LogFactory.getLogger(ConnectorEcutel.class);
		String methodInfo = "[[ProcesadorEcutel]]" + "[agregaResultSet]";

		try {
			ResultSetData rsData = new ResultSetData();
			ResultSetHeader rsHead = new ResultSetHeader();
			Iterator itK;
			Iterator itV;

			itK = this.respKeys.iterator();
			itV = this.respValues.iterator();
			if (logger.isDebugEnabled())
				logger.logDebug(methodInfo + "Creacion de resultset:");
			ResultSetRow rsRw;
			// Column widths become the longest key and the longest value seen. With no leaves,
			// both stay 0.
			int longitudCampoNombre = 0;
			int longitudCampoValor = 0;
			logger.logDebug("Keys:"+this.respKeys.toString());
			logger.logDebug("Vals:"+this.respValues.toString());
			while (itK.hasNext()) {
				String key = (String) itK.next();
				String value = "";
				// itV advances together with itK; the equal list sizes keep next() from running
				// out.
				String tmp = (String) itV.next();
				if(tmp != null){
					value = tmp;
				}
				
				if (logger.isDebugEnabled())
					logger.logDebug(methodInfo + "[" + key + "," + value + "]");
				rsRw = new ResultSetRow();
				if(key.length() > longitudCampoNombre){
					longitudCampoNombre = key.length();
				}
				if(value.length() > longitudCampoValor){
					longitudCampoValor = value.length();
				}
				// Column 1 holds the output name and column 2 the leaf text.
				rsRw.addRowData(1,new ResultSetRowColumnData(false, key));
				rsRw.addRowData(2,new ResultSetRowColumnData(false, value));
				rsData.addRow(rsRw);
			}

			
			// Both columns use the same type code 39 that getType gives the mapped string
			// parameters.
			rsHead.addColumnMetaData(new ResultSetHeaderColumn("name",39,longitudCampoNombre));
			rsHead.addColumnMetaData(new ResultSetHeaderColumn("value",39,longitudCampoValor));

			ResultSetBlock rsBack = new ResultSetBlock(rsHead, rsData);
			this.procedureResponse.addResponseBlock(rsBack);
			// The return code is forced to 0 once the block is added, whatever code the remote
			// side sent.
			this.procedureResponse.setReturnCode(0);
		} catch (Exception e) {
			logger.logError(methodInfo + "Error en construccion de result set");
			if (logger.isDebugEnabled())
				e.printStackTrace();
			// Any failure here becomes a PARSE: error, which procesa reports as 99997 while
			// withholding the response.
			throw new COBISInfrastructureRuntimeException("PARSE:Error en construccion de result set");

		}
	}
	

	// maps PORTA response tags to output parameter names
	private String getParamName(String input,boolean keepmode) {

		// Default for tags outside the table. id_pago_ecutel is tested in its own if, before the
		// else-if chain, and keeps @o_pid_pago because no later branch matches it.
		String output = "parametro_no_definido";

		if (input.equalsIgnoreCase("id_pago_ecutel")) {
			output = "@o_pid_pago";
		}
		if (input.equalsIgnoreCase("nombre_cliente")) {
			output = "@o_pnombre";
		} else if (input.equalsIgnoreCase("valor")) {
			output = "@o_pvalor";
		} else if (input.equalsIgnoreCase("fecha_maxima_pago")) {
			output = "@o_pfecha_pago";
		} else if (input.equalsIgnoreCase("id_respuesta")) {
			output = "@o_pid_respuesta";
		} else if (input.equalsIgnoreCase("mensaje_respuesta")) {
			output = "@o_msg";
		}
		return output;
	}

	private boolean getKeepMode(int trx) {
		// True only for 62532.
		if (trx == 62532)
			return true;
		else
			return false;
	}
	
	private boolean respuestaExitosa(){
		boolean condicion = false;
		// Only CL_001, CL_065 and CL_016 count as success, and they turn returnValue into 0. Any
		// other code becomes returnValue itself.
		if(returnValue !=null && (codigoError.equals("CL_001") || codigoError.equals("CL_065") || codigoError.equals("CL_016"))){
			condicion = true;
			returnValue = "0";
		}else{
			returnValue = codigoError;
		}
		return condicion;
	}
	private int getType(String name){
		int type = -1;
		// The five names listed here get 39. Everything else, including @o_pid_pago and
		// parametro_no_definido, gets -1.
		if(name.equalsIgnoreCase("@o_pnombre") || name.equalsIgnoreCase("@o_pvalor") || name.equalsIgnoreCase("@o_pfecha_pago") || name.equalsIgnoreCase("@o_pid_respuesta") || name.equalsIgnoreCase("@o_msg")){
			type = 39;
		}else if(name.equalsIgnoreCase("@o_pvalor")){
			type = 62;
		}
		return type;
	}
	private int getLen(String name){
		int len = -1;
		// Widths per mapped name: date and value 10, id_respuesta 6, name 64, message 200.
		// @o_pid_pago and unmapped names get -1.
		if(name.equalsIgnoreCase("@o_pfecha_pago") || name.equalsIgnoreCase("@o_pvalor")){
			len = 10;
		}else if(name.equalsIgnoreCase("@o_pid_respuesta")){
			len = 6;
		}else if(name.equalsIgnoreCase("@o_pnombre")){
			len = 64;
		}else if(name.equalsIgnoreCase("@o_msg")){
			len = 200;
		}
		return len;
	}
	public IProcedureResponse getProcedureResponse() {
		// Null means the call failed in transport or while handling the reply; ConnectorEcutel
		// passes that null on as its result.
		if (this.reversa)
			return null;
		return procedureResponse;
	}
	

}
