// Stand-in for ksoap2's SoapSerializationEnvelope: writes the request envelope and reads the reply.
// getResponse() gives the text of the first child of the <XResponse> element, an object printing
// "anyType{}" when that element is empty, and throws SoapFault for a soap:Fault.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** The empty reply, as ksoap2 shows it. */
	private static final Object EMPTY = new Object() {
		@Override
		public String toString() {
			return "anyType{}";
		}
	};

	/**
	 * This stub never reads it, while ksoap2 uses it to write the request in .NET style.
	 */
	public boolean dotNet;
	private Object response;
	private SoapFault fault;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() throws SoapFault {
		if (fault != null) {
			throw fault;
		}
		return response;
	}

	public String write() {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"");
		if (encodingStyle != null) {
			sb.append(" soap:encodingStyle=\"").append(escape(encodingStyle)).append("\"");
		}
		sb.append("><soap:Body><").append(body.getName()).append(" xmlns=\"")
				.append(escape(body.getNamespace())).append("\">");
		for (String[] p : body.properties) {
			if (p[1] == null) {
				sb.append("<").append(p[0]).append(" />");
			} else {
				sb.append("<").append(p[0]).append(">").append(escape(p[1]))
						.append("</").append(p[0]).append(">");
			}
		}
		sb.append("</").append(body.getName()).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "utf-8");
		response = null;
		fault = null;
		String faultcode = null, faultstring = null, tag = null;
		boolean inFault = false;
		int depthOfResponse = -1;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				tag = parser.getName();
				if ("Fault".equals(tag)) {
					inFault = true;
				} else if (!inFault && depthOfResponse < 0 && tag.endsWith("Response")) {
					depthOfResponse = parser.getDepth();
					response = EMPTY;
				} else if (depthOfResponse > 0 && parser.getDepth() == depthOfResponse + 1
						&& response == EMPTY) {
					String text = parser.nextText();
					// A text result comes back as a plain String here, where ksoap2 gives a
					// SoapPrimitive.
					response = text.length() == 0 ? EMPTY : text;
				}
			} else if (event == XmlPullParser.TEXT && inFault) {
				if ("faultcode".equals(tag)) {
					faultcode = parser.getText();
				} else if ("faultstring".equals(tag)) {
					faultstring = parser.getText();
				}
			}
		}
		// ksoap2 stores the response element's SoapObject here, or the SoapFault.
		bodyIn = response;
		if (inFault) {
			fault = new SoapFault(faultcode, faultstring);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
