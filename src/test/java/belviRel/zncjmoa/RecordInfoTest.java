package belviRel.zncjmoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import belviRel.util.publicClassAsService;

@RunWith(RobolectricTestRunner.class)
public class RecordInfoTest extends OaTest {

	@SuppressWarnings("unchecked")
	private static Activity open(Object cls, Object table, Object id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), (Class<Activity>) cls).putExtra("NBBM", (String) id)
				.putExtra("BMMC", (String) table).putExtra("DXNM", "f-gw").putExtra("WJBT", "");
		return Robolectric.buildActivity((Class<Activity>) cls, i).setup().get();
	}

	/**
	 * The top button bar and the given button must both be visible, so a visible button inside a
	 * hidden bar does not count.
	 */
	private static boolean shown(Activity a, int button) {
		return a.findViewById(R.id.layout_topmen).getVisibility() == View.VISIBLE
				&& a.findViewById(button).getVisibility() == View.VISIBLE;
	}

	private String status(Object jlnm) {
		return server.rows("todos").stream().filter(t -> t.optString("JLNM").equals(jlnm)
				&& t.optString("YHNM").equals("u-li")).findFirst().get().optString("ZTBJ");
	}

	@Test
	public void eachScreenShapeShowsItsRecordAndItsButton() {
		login("u-li");
		int read = 0, process = R.id.BtnOperation, sendOn = R.id.BtnOperation_submit;
		// Each row gives the screen class, table name, record id, view id, expected text, and then
		// either the expected button or read.
		Object[][] screens = {
				{ ZHY_InfoActivity.class, "ZHBG_ZHYB_JBXX", "r-zhyb", R.id.txtLDHQ, "同意 \r\n时间：2024/06/09 09:00:00", read },
				{ XWHYJY_InfoActivity.class, "ZHBG_XWHYJY_JBXX", "r-xwhyjy", R.id.txtYGSJ, "2024/06/11 08:00:00", sendOn },
				{ XXJB_InfoActivity.class, "ZHBG_XXJB_JBXX", "r-xxjb", R.id.txtLXR, "王五", process },
				{ XZXX_InfoActivity.class, "ZHBG_XZXX_JBXX", "r-xzxx", R.id.txtHFNR, "考试周延长至22点", read },
				{ XFGL_InfoActivity.class, "ZHBG_XFGL_JBXX", "r-xfgl", R.id.txtSLRQ, "2024-06-15", process },
				{ ZZGL_InfoActivity.class, "ZHBG_YZGL_JBXX", "r-yzgl", R.id.txtYZMC, "学校公章", sendOn },
				{ JDGL_InfoActivity.class, "ZHBG_JDGL_JBXX", "r-jdgl", R.id.txtJCQK, "工作餐8人", read },
				{ BMShouwen_InfoActivity.class, "ZHBG_BMSW_JBXX", "r-bmsw", R.id.txtFWRQ, "2024-06-20", read },
				{ FaWen_InfoActivity.class, "ZHBG_XZFW_JBXX", "r-xzfw", R.id.txtFWWH, "校〔2024〕20号", sendOn },
				{ ZiLiao_InfoActivity.class, "GGZY_BSZN_JBXX", "r-bszn", R.id.txtWJLB, "办事指南", read },
				{ DZQK_InfoActivity.class, "ZHBG_DZQK_JBXX", "r-dzqk", R.id.txtZKH, "总第120期", read } };
		for (Object[] s : screens) {
			Activity a = open(s[0], s[1], s[2]);
			TextView v = a.findViewById((Integer) s[3]);
			waitFor(() -> v.getText().toString().equals(s[4]));
			int button = (Integer) s[5];
			waitFor(() -> button == read ? status(s[2]).equals("已查阅") : shown(a, button));
		}
	}

	@Test
	public void processThenSendOnThroughTheSharedChain() {
		login("u-li");
		Activity a = open(Shouwen_InfoActivity.class, "ZHBG_SWGL_JBXX", "r-swgl");
		assertEquals("示例学院收文处理笺", ((TextView) a.findViewById(R.id.TxtTitle)).getText().toString());
		waitFor(() -> shown(a, R.id.BtnOperation));
		// Before processing, only the process button is shown, and send-on appears after a
		// successful process.
		assertEquals(View.GONE, a.findViewById(R.id.BtnOperation_submit).getVisibility());
		a.findViewById(R.id.BtnOperation).performClick();
		Intent req = shadowOf(a).getNextStartedActivity();
		DocDealActivity d = Robolectric.buildActivity(DocDealActivity.class, req).setup().get();
		d.findViewById(R.id.btnDisposeOK).performClick();
		waitFor(d::isFinishing);
		// The child's result code is handed back by hand, which triggers the toast and the next
		// started screen.
		shadowOf(a).receiveResult(req, shadowOf(d).getResultCode(), null);
		assertEquals("处理成功！", ShadowToast.getTextOfLatestToast());

		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent one = shadowOf(a).getNextStartedActivity();
		assertEquals(Submit_One_Activity.class.getName(), one.getComponent().getClassName());
		assertEquals(View.VISIBLE, a.findViewById(R.id.BtnOperation_submit).getVisibility());
		// This sets the step the way Submit_One_Activity does after a choice, so the next intent
		// carries it as choicedstateNbbm.
		publicClassAsService.strChoicedStateNbbm = "h-ldsp";
		// 20 is the result code Submit_One_Activity sets after a step is chosen in the workflow
		// tests.
		shadowOf(a).receiveResult(one, 20, null);
		Intent two = shadowOf(a).getNextStartedActivity();
		// getShortClassName begins with a dot for classes in the app package, so substring(1)
		// removes it before the comparison.
		assertEquals("Submit_Two_Activity h-ldsp r-swgl", two.getComponent().getShortClassName().substring(1) + " "
				+ two.getStringExtra("choicedstateNbbm") + " " + two.getStringExtra("NBBM"));
		shadowOf(a).receiveResult(two, 20, null);
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
	}
}
