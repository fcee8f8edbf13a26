// Stand-in for the host's XML settings reader, on dom4j: getProperty reads the file as it is now.
package com.cobiscorp.cobis.commons.utils;

import com.cobiscorp.cobis.commons.configuration.IConfigurationReader;
import com.cobiscorp.cobis.commons.exceptions.COBISInfrastructureRuntimeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class ConfigurationReader implements IConfigurationReader {

	private final String archivo;
	private Document documento;

	public ConfigurationReader(String archivo) {
		this.archivo = archivo;
	}

	private Document leer() {
		try {
			return new SAXReader().read(new File(archivo));
		} catch (Exception e) {
			throw new COBISInfrastructureRuntimeException("No se puede leer " + archivo + ": " + e.getMessage());
		}
	}

	@Override
	public String getProperty(String xpath) {
		Node nodo = leer().selectSingleNode(xpath);
		return nodo == null ? null : nodo.getText();
	}

	public Node getNode(String xpath) {
		documento = leer();
		return documento.selectSingleNode(xpath);
	}

	public void setPropertyNode(Node nodo, String valor) {
		nodo.setText(valor);
	}

	public void writeXML() {
		try (OutputStream salida = new FileOutputStream(archivo)) {
			new XMLWriter(salida).write(documento);
		} catch (Exception e) {
			throw new COBISInfrastructureRuntimeException("No se puede escribir " + archivo + ": " + e.getMessage());
		}
	}
}
