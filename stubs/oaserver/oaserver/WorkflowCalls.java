// OA stand-in: a record and the workflow on it, for any table: the record (Move_GetDate 0201), what
// the caller may do on it (0111), the flow's steps and a step's settings, groups and default users
// (0121, 0123, 0124, 0126); marking read, processing and sending on (Move_Update 0105, 0106, 0101).
package oaserver;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

class WorkflowCalls implements OaServer.Calls {

	public boolean answer(OaServer db, String call, JSONObject info, String yhnm, Element request,
			List<JSONObject> rows) throws Exception {
		String jlnm = info.optString("jlnm");
		switch (call) {
		case "Move_GetDate 0201":
			for (JSONObject r : db.records(info.optString("TableName"))) {
				if (r.optString("NBBM").equals(jlnm)) {
					rows.add(new JSONObject(r.toString()));
				}
			}
			return true;
		case "Move_GetDate 0111":
			String anyc = "0000";
			boolean anyEntry = false;
			for (JSONObject t : db.rows("todos")) {
				if (t.optString("JLNM").equals(jlnm)) {
					anyEntry = true;
					if (t.optString("YHNM").equals(yhnm) && t.optString("ZTBJ").equals("待处理")) {
						anyc = "0011";
					} else if (t.optString("YHNM").equals(yhnm) && t.optString("ZTBJ").equals("已处理")
							&& anyc.equals("0000")) {
						anyc = "1100";
					}
				}
			}
			JSONObject record = record(db, jlnm);
			if (!anyEntry && record != null && record.optString("YHZH").equals(yhnm)) {
				anyc = "1100";
			}
			rows.add(new JSONObject().put("ANYC", anyc));
			return true;
		case "Move_GetDate 0121":
			JSONArray steps = db.db.getJSONObject("flows").optJSONArray(info.optString("dxnm"));
			for (int i = 0; steps != null && i < steps.length(); i++) {
				JSONObject s = steps.getJSONObject(i);
				rows.add(new JSONObject().put("NBBM", s.getString("NBBM")).put("HJMC", s.getString("HJMC")));
			}
			return true;
		case "Move_GetDate 0123":
			JSONObject step = step(db, info.optString("hjnm"));
			if (step != null) {
				rows.add(new JSONObject().put("LCFS", step.getString("LCFS")).put("FSDX", step.getString("FSDX"))
						.put("SFYJ", step.getString("SFYJ")));
			}
			return true;
		case "Move_GetDate 0124":
			step = step(db, info.optString("hjnm"));
			for (int i = 0; step != null && i < step.getJSONArray("groups").length(); i++) {
				JSONObject g = db.find("groups", "NBBM", step.getJSONArray("groups").getString(i));
				rows.add(new JSONObject().put("NBBM", g.getString("NBBM")).put("FZMC", g.getString("FZMC")));
			}
			return true;
		case "Move_GetDate 0126":
			step = step(db, info.optString("hjnm"));
			for (int i = 0; step != null && i < step.getJSONArray("users").length(); i++) {
				rows.add(GroupCalls.user(db, step.getJSONArray("users").getString(i)));
			}
			return true;
		case "Move_Update 0105":
			for (JSONObject t : entries(db, info, yhnm)) {
				if (t.optString("ZTBJ").equals("待查阅")) {
					t.put("ZTBJ", "已查阅");
				}
			}
			rows.add(new JSONObject().put("Result", "1"));
			return true;
		case "Move_Update 0106":
			String result = "0";
			for (JSONObject t : entries(db, info, yhnm)) {
				if (t.optString("ZTBJ").equals("待处理") && result.equals("0")) {
					t.put("ZTBJ", "已处理").put("CLJG", info.optString("cljg")).put("CLYJ", info.optString("clyj"));
					result = "1";
				}
			}
			rows.add(new JSONObject().put("Result", result));
			return true;
		case "Move_Update 0101":
			step = step(db, info.optString("xzhj"));
			if (step == null || info.optString("xzyh").isEmpty()) {
				rows.add(new JSONObject().put("Result", "0"));
				return true;
			}
			for (JSONObject t : entries(db, info, yhnm)) {
				if (t.optString("ZTBJ").matches("待处理|待查阅|已处理")) {
					t.put("ZTBJ", "已提交");
				}
			}
			for (String user : info.optString("xzyh").split(",")) {
				db.add("todos", new JSONObject().put("NBBM", UUID.randomUUID().toString()).put("JLNM", jlnm)
						.put("BMMC", info.optString("TableName")).put("YHNM", user)
						.put("HJNM", step.getString("NBBM")).put("HJMC", step.getString("HJMC"))
						.put("ZTBJ", "待处理").put("DJSJ", OaServer.now()).put("CLJG", "").put("CLYJ", ""));
			}
			record = record(db, jlnm);
			if (record != null) {
				record.put("HJMC", step.getString("HJMC"));
			}
			rows.add(new JSONObject().put("Result", "1"));
			return true;
		}
		return false;
	}

	/** The record with this id, whatever its table, or null. */
	static JSONObject record(OaServer db, String jlnm) throws Exception {
		for (Iterator<String> it = db.db.getJSONObject("records").keys(); it.hasNext();) {
			for (JSONObject r : db.records(it.next())) {
				if (r.optString("NBBM").equals(jlnm)) {
					return r;
				}
			}
		}
		return null;
	}

	/** The step (hjnm) of any flow, or null. */
	static JSONObject step(OaServer db, String hjnm) throws Exception {
		JSONObject flows = db.db.getJSONObject("flows");
		for (Iterator<String> it = flows.keys(); it.hasNext();) {
			JSONArray steps = flows.getJSONArray(it.next());
			for (int i = 0; i < steps.length(); i++) {
				if (steps.getJSONObject(i).optString("NBBM").equals(hjnm)) {
					return steps.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/** The caller's entries on the record jlnm of table TableName. */
	private static List<JSONObject> entries(OaServer db, JSONObject info, String yhnm) {
		List<JSONObject> list = db.rows("todos");
		list.removeIf(t -> !t.optString("JLNM").equals(info.optString("jlnm"))
				|| !t.optString("BMMC").equals(info.optString("TableName")) || !t.optString("YHNM").equals(yhnm));
		return list;
	}
}
