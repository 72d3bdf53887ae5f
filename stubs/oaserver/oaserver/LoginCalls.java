// OA stand-in: logging in (Move_GetDate 0001) and new ids (Move_GetDate 0002).
package oaserver;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.w3c.dom.Element;

class LoginCalls implements OaServer.Calls {

	public boolean answer(OaServer db, String call, JSONObject info, String yhnm, Element request,
			List<JSONObject> rows) throws Exception {
		switch (call) {
		case "Move_GetDate 0001":
			JSONObject user = db.find("users", "YHZH", info.optString("yhzh"));
			if (user != null && user.optString("MM").equals(info.optString("mm"))) {
				rows.add(new JSONObject().put("YHNM", user.getString("YHNM")).put("YHXM", user.getString("YHXM")));
			}
			return true;
		case "Move_GetDate 0002":
			rows.add(new JSONObject().put("nbbm", UUID.randomUUID().toString()));
			return true;
		}
		return false;
	}
}
