// OA stand-in: internal mail (Move_Mail 0142, 0211, 0104, 0105) and attachments (Move_UpdateByte
// 0304 stores one, Move_Update 0304 removes one).
package oaserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

class MailCalls implements OaServer.Calls {

	public boolean answer(OaServer db, String call, JSONObject info, String yhnm, Element request,
			List<JSONObject> rows) throws Exception {
		switch (call) {
		case "Move_Mail 0142":
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject m : db.rows("mails")) {
				if (reader(m, yhnm)) {
					mine.add(new JSONObject().put("NBBM", m.getString("NBBM")).put("YJBT", m.getString("YJBT"))
							.put("DJSJ", m.getString("FSSJ")).put("YJNM", m.getString("NBBM")).put("JSYH", m.getString("JSYH")));
				}
			}
			OaServer.sort(mine, info.optString("OrderBy"));
			int size = Integer.parseInt(info.optString("PRows", "" + Math.max(1, mine.size())));
			int from = (Integer.parseInt(info.optString("PNum", "1")) - 1) * size;
			rows.addAll(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
			return true;
		case "Move_Mail 0211":
			JSONObject m = db.find("mails", "NBBM", info.optString("NBBM"));
			if (m != null && reader(m, yhnm)) {
				JSONObject sender = db.find("users", "YHNM", m.getString("FSR"));
				rows.add(new JSONObject().put("NBBM", m.getString("NBBM")).put("YJBT", m.getString("YJBT"))
						.put("YJNR", m.getString("YJNR")).put("YHZH", m.getString("FSR")).put("YHMC", sender.getString("YHXM"))
						.put("JSYH", m.getString("JSYH")).put("FSSJ", m.getString("FSSJ")).put("YHBMMC", sender.getString("YHBMMC")));
			}
			return true;
		case "Move_Mail 0104":
			String owner = info.optString("YJNM");
			for (JSONObject a : db.rows("attachments")) {
				if (info.has("NBBM") && a.optString("YJNM").equals(info.getString("NBBM"))) {
					JSONObject copy = new JSONObject(a.toString()).put("NBBM", UUID.randomUUID().toString()).put("YJNM", owner);
					db.add("attachments", copy);
					rows.add(new JSONObject().put("NBBM", copy.getString("NBBM")).put("FJMC", copy.getString("FJMC")));
				} else if (!info.has("NBBM") && a.optString("YJNM").equals(owner)) {
					rows.add(new JSONObject().put("NBBM", a.getString("NBBM")).put("FJMC", a.getString("FJMC")));
				}
			}
			return true;
		case "Move_Mail 0105":
			boolean sent = !info.optString("JSNM").trim().isEmpty();
			if (sent) {
				db.add("mails", new JSONObject().put("NBBM", info.optString("YJNM")).put("YJBT", info.optString("YJBT"))
						.put("YJNR", info.optString("YJNR")).put("FSR", yhnm).put("JSNM", info.getString("JSNM").trim())
						.put("JSYH", info.optString("JSYH")).put("FSSJ", OaServer.now()));
			}
			rows.add(new JSONObject().put("Result", sent ? "1" : "0"));
			return true;
		case "Move_UpdateByte 0304":
			String content = request.getElementsByTagNameNS("*", "BtNR").item(0).getTextContent();
			db.add("attachments", new JSONObject().put("NBBM", UUID.randomUUID().toString())
					.put("YJNM", decode(info.optString("YJNM"))).put("FJMC", decode(info.optString("FJMC"))).put("content", content));
			rows.add(new JSONObject().put("Result", "MQ=="));
			return true;
		case "Move_Update 0304":
			JSONArray all = db.db.getJSONArray("attachments");
			String id = decode(info.optString("NBBM"));
			String result = "MA==";
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).optString("NBBM").equals(id)) {
					all.remove(i);
					result = "MQ==";
					break;
				}
			}
			rows.add(new JSONObject().put("Result", result));
			return true;
		}
		return false;
	}

	/** Whether the user sent the mail or is one of its recipients. */
	private static boolean reader(JSONObject mail, String yhnm) {
		return mail.optString("FSR").equals(yhnm) || Arrays.asList(mail.optString("JSNM").split("\\s*,\\s*")).contains(yhnm);
	}

	private static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}
}
