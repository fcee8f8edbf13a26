// Stand-in for the bank's JDOM utility library: parses the text with JDOM's SAXBuilder.
package fin.bolivariano.ec.util;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class BolivarianoJDomUtil {

	public static Document stringToXml(String xml) throws JDOMException, IOException {
		return new SAXBuilder().build(new StringReader(xml));
	}
}
