// Stand-in for the host's text utility: gives the text back as it is.
package com.cobiscorp.cobis.commons.utils;

public class CommonCharacter {

	public static String convertKParameter(String texto) {
		return texto;
	}
}
