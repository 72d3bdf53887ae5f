// Stand-in for ksoap2's SoapObject: a named element in a namespace with ordered child properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// Each value is turned into its string; ksoap2 keeps the value object as given.
		properties.add(new String[] { name, value == null ? null : String.valueOf(value) });
		return this;
	}

	public Object getProperty(String name) {
		for (String[] p : properties) {
			if (p[0].equals(name)) {
				return p[1];
			}
		}
		throw new RuntimeException("illegal property: " + name);
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append("{");
		for (String[] p : properties) {
			sb.append(p[0]).append("=").append(p[1]).append("; ");
		}
		return sb.append("}").toString();
	}
}
