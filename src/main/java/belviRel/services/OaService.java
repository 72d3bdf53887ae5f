/*
 * Makes SOAP 1.1 calls to one fixed office web service and turns its JSON replies into rows.
 * Callers build the Info argument with info, then call rows or first, and first calls rows. Each
 * request also carries the user id stored in LoginServices, so login must have stored it before
 * other calls send it. Calls block on the network, so the activities run them on their own
 * threads.
 */
package belviRel.services;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 调用办公服务 DBHelperOra.asmx（须在工作线程中调用），以当前登录用户的身份
 */
public class OaService {

	/**
	 * 把键值对包装成 {"root":[{...}]} 格式的请求参数
	 */
	public static String info(String... pairs) throws JSONException {
		JSONObject row = new JSONObject();
		// Pairs are read two at a time and an odd trailing key is dropped, e.g. info("a","1","b")
		// gives {"root":[{"a":"1"}]}; a null value is sent as the text "null".
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			row.put(pairs[i], String.valueOf(pairs[i + 1]));
		}
		return new JSONObject().put("root", new JSONArray().put(row)).toString();
	}

	/**
	 * 调用服务，返回结果的各行；无数据（anyType{}）时为空数组
	 */
	public static JSONArray rows(String method, String code, String info) throws Exception {
		// Every call sends the same four parameters; Code and Info come from the caller, and yhnm
		// is whatever LoginServices holds, null before login.
		SoapObject rpc = new SoapObject("http://tempuri.org/", method);
		rpc.addProperty("Code", code);
		rpc.addProperty("Info", info);
		rpc.addProperty("SNum", "YOUR_SERVICE_KEY");
		rpc.addProperty("yhnm", LoginServices.GetNBBM());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(rpc);
		envelope.bodyOut = rpc;
		// dotNet makes ksoap2 encode parameters the way an asmx service expects.
		envelope.dotNet = true;
		envelope.encodingStyle = SoapEnvelope.ENC;

		HttpTransportSE ht = new HttpTransportSE(
				"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");
		ht.call("http://tempuri.org/" + method, envelope);
		// String.valueOf turns a null response into the text "null", which is why the null test
		// below checks the response itself.
		String result = String.valueOf(envelope.getResponse());
		// An empty reply arrives as anyType{}, and both it and null give an empty array, so
		// callers never get null here. Any other text must be a JSON object with a root array, or
		// a JSONException is thrown.
		if (envelope.getResponse() == null || "anyType{}".equalsIgnoreCase(result)) {
			return new JSONArray();
		}
		return new JSONObject(result).getJSONArray("root");
	}

	/**
	 * 调用服务，返回结果的第一行；无数据时为 null
	 */
	public static JSONObject first(String method, String code, String info) throws Exception {
		JSONArray rows = rows(method, code, info);
		// Rows after the first are ignored.
		return rows.length() > 0 ? rows.getJSONObject(0) : null;
	}
}
