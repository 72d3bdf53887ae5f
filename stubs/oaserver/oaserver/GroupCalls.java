// OA stand-in: groups of users, public (a tree) and private, and their members
// (Move_GetDate 0125 and 0127).
package oaserver;

import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

class GroupCalls implements OaServer.Calls {

	public boolean answer(OaServer db, String call, JSONObject info, String yhnm, Element request,
			List<JSONObject> rows) throws Exception {
		switch (call) {
		case "Move_GetDate 0125":
			String fzfl = info.optString("fzfl");
			for (JSONObject g : db.rows("groups")) {
				if (g.optString("FZFL").equals(fzfl) && (!"私有个人".equals(fzfl) || g.optString("YHNM").equals(yhnm))) {
					rows.add(new JSONObject().put("FZNM", g.getString("NBBM")).put("FZMC", g.getString("FZMC"))
							.put("FJNM", g.optString("FJNM")));
				}
			}
			return true;
		case "Move_GetDate 0127":
			JSONObject group = db.find("groups", "NBBM", info.optString("fznm"));
			for (int i = 0; group != null && i < group.getJSONArray("members").length(); i++) {
				rows.add(user(db, group.getJSONArray("members").getString(i)));
			}
			return true;
		}
		return false;
	}

	/** A user as the member lists give it: YHNM, YHXM, ZHBM (the login name). */
	static JSONObject user(OaServer db, String yhnm) throws Exception {
		JSONObject u = db.find("users", "YHNM", yhnm);
		return new JSONObject().put("YHNM", yhnm).put("YHXM", u.getString("YHXM")).put("ZHBM", u.getString("YHZH"));
	}
}
