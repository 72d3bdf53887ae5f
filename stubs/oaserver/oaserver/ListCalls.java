// OA stand-in: the lists (Move_GetDate 0102 by dbfl, and 0205 over one table), with filters,
// sort (OrderBy keys, case-insensitive) and pages (PNum from 1, PRows).
package oaserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.w3c.dom.Element;

class ListCalls implements OaServer.Calls {

	private static final Pattern WHERE = Pattern.compile("(\\w+)\\s*=\\s*'([^']*)'");

	public boolean answer(OaServer db, String call, JSONObject info, String yhnm, Element request,
			List<JSONObject> rows) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (call.equals("Move_GetDate 0205")) {
			String table = info.getString("TableName");
			Matcher m = WHERE.matcher(info.optString("Where"));
			List<String[]> where = new ArrayList<String[]>();
			while (m.find()) {
				where.add(new String[] { m.group(1), m.group(2) });
			}
			for (JSONObject record : db.records(table)) {
				boolean match = true;
				for (String[] w : where) {
					match = match && OaServer.value(record, w[0]).equals(w[1]);
				}
				if (match) {
					found.add(recordRow(db, table, record, yhnm));
				}
			}
		} else if (call.equals("Move_GetDate 0102")) {
			String dbfl = info.optString("dbfl"), table = info.optString("TableName");
			if (dbfl.equals("100") && !table.isEmpty()) {
				for (JSONObject record : db.records(table)) {
					found.add(recordRow(db, table, record, yhnm));
				}
			} else if (dbfl.equals("100")) {
				JSONObject all = db.db.getJSONObject("records");
				for (Iterator<String> t = all.keys(); t.hasNext();) {
					String name = t.next();
					for (JSONObject record : db.records(name)) {
						if (!name.equals("GRBG_GRBG_GRSC") && record.optString("WJBT").contains(info.optString("wjbt"))) {
							found.add(recordRow(db, name, record, yhnm));
						}
					}
				}
			} else if (dbfl.equals("203")) {
				for (String name : table.split(",")) {
					JSONObject newest = null;
					for (JSONObject record : db.records(name)) {
						if (newest == null || record.optString("DJSJ").compareTo(newest.optString("DJSJ")) > 0) {
							newest = record;
						}
					}
					if (newest != null) {
						int open = 0;
						for (JSONObject todo : db.rows("todos")) {
							open += todo.optString("BMMC").equals(name) && isOpen(todo, yhnm) ? 1 : 0;
						}
						found.add(recordRow(db, name, newest, yhnm).put("CNRN", String.valueOf(open)));
					}
				}
			} else if (dbfl.equals("900")) {
				for (JSONObject record : db.records("ZHBG_HYS_JBXX")) {
					found.add(recordRow(db, "ZHBG_HYS_JBXX", record, yhnm));
				}
			} else {
				String statuses = dbfl.equals("02") ? "已处理,已查阅,已提交" : dbfl.equals("03") ? "待查阅"
						: dbfl.equals("04") ? "待处理" : "待处理,待查阅";
				for (JSONObject todo : db.rows("todos")) {
					if (todo.optString("YHNM").equals(yhnm) && statuses.contains(todo.optString("ZTBJ"))
							&& (table.isEmpty() || todo.optString("BMMC").equals(table))) {
						JSONObject record = db.find("records/" + todo.getString("BMMC"), "NBBM", todo.getString("JLNM"));
						found.add(new JSONObject().put("NBBM", todo.getString("NBBM")).put("JLNM", todo.getString("JLNM"))
								.put("BMMC", todo.getString("BMMC")).put("WJBT", record.optString("WJBT"))
								.put("DJSJ", todo.optString("DJSJ")).put("HJMC", todo.optString("HJMC"))
								.put("ZTBJ", todo.getString("ZTBJ")).put("DXNM", record.optString("DXNM")));
					}
				}
			}
		} else {
			return false;
		}
		OaServer.sort(found, info.optString("OrderBy"));
		int rowsPerPage = info.has("PRows") ? Integer.parseInt(info.getString("PRows")) : Integer.MAX_VALUE;
		int from = info.has("PNum") ? (Integer.parseInt(info.getString("PNum")) - 1) * rowsPerPage : 0;
		for (int i = from; i >= 0 && i < found.size() && i - from < rowsPerPage; i++) {
			rows.add(found.get(i));
		}
		return true;
	}

	/** A record as the lists give it: all its keys, JLNM and BMMC (its own, or those it points at), and the caller's open status. */
	private static JSONObject recordRow(OaServer db, String table, JSONObject record, String yhnm) throws Exception {
		JSONObject row = new JSONObject(record.toString());
		String status = "";
		for (JSONObject todo : db.rows("todos")) {
			if (todo.optString("JLNM").equals(record.optString("NBBM")) && isOpen(todo, yhnm)) {
				status = todo.getString("ZTBJ");
			}
		}
		return row.put("JLNM", record.optString("JLNM", record.optString("NBBM")))
				.put("BMMC", record.optString("BMMC", table)).put("ZTBJ", status)
				.put("HJMC", record.optString("HJMC")).put("DXNM", record.optString("DXNM"))
				.put("WJBT", record.optString("WJBT")).put("DJSJ", record.optString("DJSJ"));
	}

	private static boolean isOpen(JSONObject todo, String yhnm) {
		return todo.optString("YHNM").equals(yhnm) && todo.optString("ZTBJ").startsWith("待");
	}
}
