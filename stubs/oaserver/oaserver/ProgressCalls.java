// OA stand-in: a record's progress through its flow (Move_GetDate 0122): per step it went
// through, in the flow's order, who has done it and who still has it waiting.
package oaserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

class ProgressCalls implements OaServer.Calls {

	public boolean answer(OaServer db, String call, JSONObject info, String yhnm, Element request,
			List<JSONObject> rows) throws Exception {
		if (!call.equals("Move_GetDate 0122")) {
			return false;
		}
		String jlnm = info.optString("jlnm");
		JSONObject record = null;
		for (JSONObject todo : db.rows("todos")) {
			if (todo.optString("JLNM").equals(jlnm)) {
				record = db.find("records/" + todo.getString("BMMC"), "NBBM", jlnm);
			}
		}
		JSONArray steps = record == null ? null : db.db.getJSONObject("flows").optJSONArray(record.optString("DXNM"));
		for (int i = 0; steps != null && i < steps.length(); i++) {
			String hjnm = steps.getJSONObject(i).getString("NBBM");
			StringBuilder done = new StringBuilder(), waiting = new StringBuilder();
			for (JSONObject todo : db.rows("todos")) {
				if (todo.optString("JLNM").equals(jlnm) && todo.optString("HJNM").equals(hjnm)) {
					StringBuilder names = todo.optString("ZTBJ").startsWith("待") ? waiting : done;
					names.append(names.length() > 0 ? "," : "")
							.append(db.find("users", "YHNM", todo.getString("YHNM")).getString("YHXM"));
				}
			}
			if (done.length() + waiting.length() > 0) {
				rows.add(new JSONObject().put("XH", String.valueOf(rows.size() + 1))
						.put("HJMC", steps.getJSONObject(i).getString("HJMC"))
						.put("YCLR", done.toString()).put("DCLR", waiting.toString()));
			}
		}
		return true;
	}
}
