// Stand-in for ksoap2's SoapEnvelope (no registry here serves ksoap2): the SOAP 1.1 envelope the
// app fills in. Only the members the app calls; SoapSerializationEnvelope does the work.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

	public Object bodyOut;
	public Object bodyIn;
	public String encodingStyle;
	public final int version;

	/**
	 * Only stores version; ksoap2 also derives namespaces from it.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}
}
