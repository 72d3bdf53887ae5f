package belviRel.zncjmoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import belviRel.util.publicClassAsService;

@RunWith(RobolectricTestRunner.class)
public class WorkflowTest extends OaTest {

	/**
	 * Extra pairs follow as key, value, key, value, so {"choicedstateNbbm", "h-ldsp"} adds one
	 * extra, while an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static <T extends Activity> T open(Class<T> cls, String table, String id, String... more) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("NBBM", id)
				.putExtra("BMMC", table).putExtra("DXNM", "f-gw").putExtra("WJBT", "");
		for (int k = 0; k < more.length; k += 2) {
			i.putExtra(more[k], more[k + 1]);
		}
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private JSONObject todo(String key, String value, String yhnm) {
		return server.rows("todos").stream().filter(t -> t.optString(key).equals(value)
				&& t.optString("YHNM").equals(yhnm)).findFirst().orElse(null);
	}

	@Test
	public void detailScreensShowTheirRecordAndMarkItRead() {
		login("u-li");
		Object[][] screens = {
				{ GGTZ_InfoActivity.class, "ZHBG_GGTZ_JBXX", "r-ggtz", R.id.txtHGYJ, "同意发布。 \r\n时间：2024/06/01 15:00:00" },
				{ GongZuoDuBan_InfoActivity.class, "ZHBG_DCDB_JBXX", "r-dcdb", R.id.txtBJRQ, "2024-06-30" },
				{ HYGL_InfoActivity.class, "ZHBG_HYS_JBXX", "r-hys", R.id.txtHYRQ, "2024-06-05 09:00:00至 11:30:00" },
				{ HYS_InfoActivity.class, "ZHBG_HYS_JBXX", "r-hys", R.id.txtHYSJ, "2024/06/05 09:00:00- 11:30:00" },
				{ XJHY_InfoActivity.class, "ZHBG_HYYT_JBXX", "r-hyyt", R.id.txtHQYJ, "2024年6月10日14时" },
				{ QingJiaGuanLi_InfoActivity.class, "ZHBG_QJSP_JBXX", "r-qjsp", R.id.txtQJSD,
						"2024/06/10 08:00:00到2024/06/11 17:00:00" },
				{ Cpj_InfoActivity.class, "ZHBG_QSBG_JBXX", "r-qsbg", R.id.txtNWDW, "教务处" } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) s[0], (String) s[1], (String) s[2]);
			TextView v = a.findViewById((Integer) s[3]);
			waitFor(() -> v.getText().toString().equals(s[4]));
		}
		waitFor(() -> todo("NBBM", "t-hys-li", "u-li").optString("ZTBJ").equals("已查阅"));
	}

	private static boolean loading() {
		// The most recent dialog is taken to be the screen's loading dialog, and this throws if no
		// dialog has been shown.
		return org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void detailScreensSayWhenTheServerIsDown() {
		login("u-li");
		// With the server stopped every load fails, so each screen must show the failure toast and
		// also close its loading dialog.
		server.stop();
		for (Class<?> c : new Class<?>[] { HYS_InfoActivity.class, QingJiaGuanLi_InfoActivity.class,
				Cpj_InfoActivity.class, TSGL_InfoActivity.class }) {
			// Resetting the toasts keeps the previous screen's toast from satisfying this screen's
			// wait.
			ShadowToast.reset();
			open((Class<Activity>) c, "ZHBG_GGTZ_JBXX", "r-ggtz");
			waitFor(() -> "处理失败，请稍候再试或联系管理员！".equals(ShadowToast.getTextOfLatestToast()) && !loading());
		}
	}

	@Test
	public void emptyDatesAndAFailedStatusCallKeepTheScreensUp() throws Exception {
		login("u-li");
		// Blank date fields check that the screens handle empty values, and the waits pass as soon
		// as loading ends.
		server.records("ZHBG_DCDB_JBXX").get(0).put("BJRQ", "");
		server.records("ZHBG_HYS_JBXX").get(0).put("HYRQ", "").put("JSSJ", "");
		open(GongZuoDuBan_InfoActivity.class, "ZHBG_DCDB_JBXX", "r-dcdb");
		waitFor(() -> !loading());
		open(HYGL_InfoActivity.class, "ZHBG_HYS_JBXX", "r-hys");
		waitFor(() -> !loading());
		open(HYS_InfoActivity.class, "ZHBG_HYS_JBXX", "r-hys");
		waitFor(() -> !loading());
		XJHY_InfoActivity x = open(XJHY_InfoActivity.class, "ZHBG_HYYT_JBXX", "r-hyyt");
		// The wait ends once the record has loaded, so stopping the server below affects only the
		// later call.
		waitFor(() -> x.detailRow != null);
		server.stop(); // the status call after the read mark fails
		waitFor(() -> !loading());
	}

	@Test
	public void processThenSendOn() {
		login("u-li");
		GGTZ_InfoActivity a = open(GGTZ_InfoActivity.class, "ZHBG_GGTZ_JBXX", "r-ggtz");
		View bar = a.findViewById(R.id.layout_topmen);
		waitFor(() -> bar.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.BtnOperation_submit).getVisibility());
		a.findViewById(R.id.BtnOperation).performClick();
		Intent req = shadowOf(a).getNextStartedActivity();
		DocDealActivity d = Robolectric.buildActivity(DocDealActivity.class, req).setup().get();
		((Spinner) d.findViewById(R.id.spinner1)).setSelection(1);
		((EditText) d.findViewById(R.id.txtCLYJ)).setText("请补充材料");
		d.findViewById(R.id.btnDisposeOK).performClick();
		waitFor(d::isFinishing);
		// 20 is the code after a recorded decision, and 21 is the code when nothing is left to
		// process, as the next test shows.
		assertEquals(20, shadowOf(d).getResultCode());
		JSONObject t = todo("NBBM", "t-ggtz-li", "u-li");
		assertEquals("已处理 返回修改 请补充材料", t.optString("ZTBJ") + " " + t.optString("CLJG") + " " + t.optString("CLYJ"));

		// Feeding 20 back makes the screen swap the process button for send-on and start
		// Submit_One_Activity.
		shadowOf(a).receiveResult(req, 20, null);
		waitFor(() -> a.findViewById(R.id.BtnOperation_submit).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.BtnOperation).getVisibility());
		assertEquals(Submit_One_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void processWithNothingToProcessReturns21() {
		login("u-zhang");
		// u-zhang is used so that confirming finds nothing to process.
		DocDealActivity d = open(DocDealActivity.class, "ZHBG_GGTZ_JBXX", "r-ggtz");
		d.findViewById(R.id.btnDisposeOK).performClick();
		waitFor(d::isFinishing);
		assertEquals(21, shadowOf(d).getResultCode());
	}

	@Test
	public void submitOneListsStepsAndNeedsAChoice() {
		login("u-li");
		Submit_One_Activity a = open(Submit_One_Activity.class, "ZHBG_DCDB_JBXX", "r-dcdb");
		RadioGroup g = a.findViewById(R.id.radioGroup);
		// Three steps are listed, and child 1 must be the named step drawn in black.
		waitFor(() -> g.getChildCount() == 3);
		RadioButton step = (RadioButton) g.getChildAt(1);
		assertEquals("领导审批", step.getText().toString().trim());
		assertEquals(Color.BLACK, step.getCurrentTextColor());
		// Confirming with no step chosen only shows a toast and keeps the screen open.
		a.findViewById(R.id.exitBtn0).performClick();
		assertEquals("请选择环节！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		step.performClick();
		a.findViewById(R.id.exitBtn0).performClick();
		assertEquals(20, shadowOf(a).getResultCode());
		// The chosen step's id is stored in the static field that the next submit screen reads.
		assertEquals("h-ldsp", publicClassAsService.strChoicedStateNbbm);
	}

	@Test
	public void submitTwoSendsToTheChosenUsers() throws Exception {
		login("u-li");
		Submit_Two_Activity a = open(Submit_Two_Activity.class, "ZHBG_DCDB_JBXX", "r-dcdb", "choicedstateNbbm", "h-ldsp");
		Spinner groups = a.findViewById(R.id.spinner);
		ListView sub = a.findViewById(R.id.list_subperson), sel = a.findViewById(R.id.list_SelectPerson);
		RadioButton oneByOne = a.findViewById(R.id.radioButtonSuccessively);
		// The wait covers the first group's two members, one preselected person and the one-by-one
		// mode.
		waitFor(() -> sub.getCount() == 2 && sel.getCount() == 1 && oneByOne.isChecked());
		assertEquals(2, groups.getCount());
		// List items are String arrays, and index 1 holds the display name.
		assertEquals("张三", ((String[]) sel.getItemAtPosition(0))[1]);

		// After the selection is cleared, confirming shows a toast and the screen stays open.
		a.findViewById(R.id.btnDeleteAll).performClick();
		a.findViewById(R.id.exitBtn0).performClick();
		assertEquals("请选择人员！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		groups.setSelection(1);
		waitFor(() -> sub.getCount() == 2 && ((String[]) sub.getItemAtPosition(0))[1].equals("王五"));
		sub.performItemClick(null, 0, 0);
		sub.performItemClick(null, 0, 0);
		a.findViewById(R.id.exitBtn0).performClick();
		waitFor(a::isFinishing);
		assertEquals(20, shadowOf(a).getResultCode());
		for (String u : new String[] { "u-wang", "u-zhao" }) {
			JSONObject t = todo("JLNM", "r-dcdb", u);
			assertEquals("待处理 h-ldsp", t.optString("ZTBJ") + " " + t.optString("HJNM"));
		}
		assertEquals("已提交", todo("NBBM", "t-dcdb-li", "u-li").optString("ZTBJ"));
		assertEquals("领导审批", server.records("ZHBG_DCDB_JBXX").get(0).optString("HJMC"));
	}

	@Test
	public void submitScreensEndTheirWaitOnAStepWithNothingOrAFailure() {
		login("u-li");
		// With choicedstateNbbm set to h-gone, the screen must still end its wait with the
		// simultaneous button checked.
		Submit_Two_Activity two = open(Submit_Two_Activity.class, "ZHBG_DCDB_JBXX", "r-dcdb", "choicedstateNbbm", "h-gone");
		RadioButton together = two.findViewById(R.id.radioButtonSimultaneously);
		waitFor(() -> together.isChecked() && !ShadowDialog.getLatestDialog().isShowing());
		// With the server down, Submit_One_Activity must close its dialog and show the
		// connection-failure toast.
		server.stop();
		open(Submit_One_Activity.class, "ZHBG_DCDB_JBXX", "r-dcdb");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("连接服务器失败，请稍候再试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void submitTwoListsOnlyThePickedGroupsMembers() throws Exception {
		login("u-li");
		server.rows("groups").get(2).put("members", new JSONArray()); // g-jw
		Submit_Two_Activity a = open(Submit_Two_Activity.class, "ZHBG_DCDB_JBXX", "r-dcdb", "choicedstateNbbm", "h-ldsp");
		Spinner groups = a.findViewById(R.id.spinner);
		ListView sub = a.findViewById(R.id.list_subperson);
		waitFor(() -> sub.getCount() == 2);
		groups.setSelection(1);
		waitFor(() -> sub.getCount() == 0);
		// Calling the listener twice for group 0 starts two loads back to back, and the list must
		// end with two members.
		AdapterView.OnItemSelectedListener pick = groups.getOnItemSelectedListener();
		pick.onItemSelected(groups, null, 0, 0);
		pick.onItemSelected(groups, null, 0, 0);
		waitFor(() -> sub.getCount() == 2);
		// The sleep and the extra idle let a late response arrive before the adapter is counted.
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(2, sub.getAdapter().getCount());
	}
}
