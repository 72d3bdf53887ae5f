// OA stand-in: meeting rooms (Move_GetDate 0301) and saving a record (Move_Update 0201), which the
// meeting application form uses.
package oaserver;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

class MeetingCalls implements OaServer.Calls {

	public boolean answer(OaServer db, String call, JSONObject info, String yhnm, Element request,
			List<JSONObject> rows) throws Exception {
		switch (call) {
		case "Move_GetDate 0301":
			for (JSONObject room : db.rows("rooms")) {
				if (room.optString("CSLB").equals(info.optString("cslb"))
						&& (info.optString("csnm").isEmpty() || room.optString("CSNM").equals(info.optString("csnm")))) {
					rows.add(new JSONObject().put("CSNM", room.getString("CSNM")).put("CSMC", room.getString("CSMC")));
				}
			}
			return true;
		case "Move_Update 0201":
			String table = info.getString("TableName");
			JSONObject record = db.find("records/" + table, "NBBM", info.getString("NBBM"));
			if (record == null) {
				db.add("records/" + table, record = new JSONObject().put("HJMC", ""));
			}
			for (Iterator<String> keys = info.keys(); keys.hasNext();) {
				String key = keys.next();
				if (!key.equals("TableName")) {
					record.put(key, info.getString(key));
				}
			}
			record.put("YHZH", yhnm);
			if (table.equals("ZHBG_HYS_JBXX")) {
				String date = info.optString("HYRQ").replace('-', '/');
				record.put("HYRQ", date + " 00:00:00");
				record.put("KSSJ", date + info.optString("KSSJ") + ":00");
				record.put("JSSJ", date + info.optString("JSSJ") + ":00");
			}
			rows.add(new JSONObject().put("Result", "1"));
			return true;
		}
		return false;
	}
}
