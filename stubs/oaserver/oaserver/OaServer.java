// Stand-in for the OA web service DBHelperOra.asmx (which can't be had here): a small working SOAP
// 1.1 server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port. Its data is
// seeded from seed.json beside this file and kept in memory; the calls are those of
// ../shared/PROTOCOL.md. start() also points http.proxyHost/http.proxyPort at it, so the app's own
// URLs reach it whatever host they name.
package oaserver;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OaServer {

	/** The data: users, groups, flows, rooms, records (by table), todos, mails, attachments... */
	public final JSONObject db;
	private final HttpServer http;

	private OaServer(JSONObject db) throws Exception {
		this.db = db;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/WebServer/MobileService/DBHelperOra.asmx", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** Starts a server on fresh seed data and points the HTTP proxy properties at it. */
	public static OaServer start() throws Exception {
		InputStream in = OaServer.class.getResourceAsStream("/seed.json");
		OaServer server = new OaServer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) {
		String method = "", reply;
		int status = HttpURLConnection.HTTP_OK;
		try {
			Element body = firstElement(parse(exchange.getRequestBody())
					.getDocumentElement(), "Body");
			Element call = firstElement(body, null);
			method = call.getLocalName();
			String result = dispatch(method, child(call, "Code"), child(call, "Info"), child(call, "yhnm"), call);
			reply = "<" + method + "Response xmlns=\"http://tempuri.org/\">"
					+ (result == null ? "<" + method + "Result />"
							: "<" + method + "Result>" + escape(result) + "</" + method + "Result>")
					+ "</" + method + "Response>";
		} catch (Exception e) {
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ "http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>")
				.getBytes(StandardCharsets.UTF_8);
		try {
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception ignored) {
			exchange.close();
		}
	}

	/** Answers one call: the JSON text of the result, or null when it finds no rows. */
	synchronized String dispatch(String method, String code, String infoText, String yhnm, Element call)
			throws Exception {
		JSONObject info = infoText == null || infoText.trim().isEmpty() ? new JSONObject()
				: new JSONObject(infoText).getJSONArray("root").optJSONObject(0);
		if (info == null) {
			info = new JSONObject();
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String key = method + " " + code;
		boolean known = false;
		for (Calls area : AREAS) {
			known = known || area.answer(this, key, info, yhnm, call, rows);
		}
		if (!known) {
			throw new IllegalArgumentException("unknown call " + key);
		}
		if (rows.isEmpty()) {
			return null;
		}
		return new JSONObject().put("root", new JSONArray(rows)).toString();
	}

	/** One area's calls: answers the call it knows (filling rows) and returns true, else false. */
	interface Calls {
		boolean answer(OaServer db, String call, JSONObject info, String yhnm, Element request,
				List<JSONObject> rows) throws Exception;
	}

	private static final Calls[] AREAS = { new LoginCalls(), new GroupCalls(), new ProgressCalls(), new MailCalls(), new ListCalls(), new MeetingCalls(), new WorkflowCalls() };

	/** The first row of a seed array (or of "records/TABLE") whose key holds the value, or null. */
	JSONObject find(String array, String key, String value) throws Exception {
		for (JSONObject row : array.startsWith("records/") ? records(array.substring(8)) : rows(array)) {
			if (row.optString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** The rows of a seed array (created empty when missing); live objects, so changes stay. */
	public List<JSONObject> rows(String array) {
		JSONArray a = db.optJSONArray(array);
		if (a == null) {
			a = new JSONArray();
			try {
				db.put(array, a);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.optJSONObject(i));
		}
		return list;
	}

	/** The records of one table (created empty when missing); live objects, so changes stay. */
	public List<JSONObject> records(String table) throws Exception {
		JSONObject all = db.optJSONObject("records");
		if (all == null) {
			db.put("records", all = new JSONObject());
		}
		if (!all.has(table)) {
			all.put(table, new JSONArray());
		}
		JSONArray a = all.getJSONArray(table);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.optJSONObject(i));
		}
		return list;
	}

	/** Adds a row to a seed array or to a table's records ("records/TABLE"). */
	public void add(String array, JSONObject row) throws Exception {
		if (array.startsWith("records/")) {
			records(array.substring(8));
			db.getJSONObject("records").getJSONArray(array.substring(8)).put(row);
		} else {
			rows(array);
			db.getJSONArray(array).put(row);
		}
	}

	/** The time now as the service writes it, yyyy/MM/dd HH:mm:ss. */
	public static String now() {
		return new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date());
	}

	/** A key's value, its name matched case-insensitively. */
	static String value(JSONObject row, String key) {
		for (Iterator<String> k = row.keys(); k.hasNext();) {
			String name = k.next();
			if (name.equalsIgnoreCase(key)) {
				return row.optString(name);
			}
		}
		return "";
	}

	/** Sorts by an OrderBy fragment such as " ZTBJ desc,djsj desc". */
	static void sort(List<JSONObject> rows, String orderBy) {
		Comparator<JSONObject> order = (a, b) -> 0;
		for (String part : orderBy.trim().split("\\s*,\\s*")) {
			String[] words = part.trim().split("\\s+");
			if (words[0].isEmpty()) {
				continue;
			}
			Comparator<JSONObject> byKey = Comparator.comparing(r -> value(r, words[0]));
			order = order.thenComparing(words.length > 1 && words[1].equalsIgnoreCase("desc") ? byKey.reversed() : byKey);
		}
		rows.sort(order);
	}

	private static Element firstElement(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element " + localName);
	}

	private static String child(Element call, String localName) {
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				return n.getTextContent();
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static org.w3c.dom.Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(in);
	}
}
