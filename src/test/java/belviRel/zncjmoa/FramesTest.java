/*
 * Opens the tabbed record frames with a table name and record id, and checks the loaded content of
 * each page and tab switching. Also covers the history screen, the menu text for each ANYC value,
 * and the path from DocDealActivity back to the details page.
 */
package belviRel.zncjmoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class FramesTest extends OaTest {

	/**
	 * Every frame gets DXNM f-gw and an empty WJBT; only the table and record id vary.
	 */
	private static <T extends TabPageActivity> T frame(Class<T> cls, String table, String id) {
		return Robolectric.buildActivity(cls, new Intent().putExtra("NBBM", id).putExtra("BMMC", table)
				.putExtra("DXNM", "f-gw").putExtra("WJBT", "")).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForText(Activity a, int id, String expected) {
		waitFor(() -> text(a, id).equals(expected));
	}

	private static void waitForRows(Activity page, int listId, int rows) {
		ListView list = page.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getCount() == rows);
	}

	@Test
	public void zydhFrameShowsDetailsMainTextAndAttachments() {
		login("u-li");
		ZYDH_FrameActivity f = frame(ZYDH_FrameActivity.class, "ZHBG_GGTZ_JBXX", "r-ggtz");
		assertEquals("公告通知", text(f, R.id.dispTitle));
		waitForText(f.getTabActivity(0), R.id.txtSQDW, "教务处");
		f.findViewById(R.id.text2).performClick();
		// Switching to page 1 hides page 0's decor view and shows page 1's, as
		// TabPageActivity.setPage does.
		assertEquals(View.GONE, f.getTabActivity(0).getWindow().getDecorView().getVisibility());
		assertEquals(View.VISIBLE, f.getTabActivity(1).getWindow().getDecorView().getVisibility());
		waitForText(f.getTabActivity(1), R.id.text_View_1, "7月10日起放暑假，8月28日返校。");
		f.findViewById(R.id.text3).performClick();
		waitForRows(f.getTabActivity(2), R.id.attachListView, 2);
	}

	@Test
	public void shouwenFrameShowsDetailsAndAttachments() {
		login("u-li");
		ShouwenFrameActivity f = frame(ShouwenFrameActivity.class, "ZHBG_SWGL_JBXX", "r-swgl");
		assertEquals("收文管理", text(f, R.id.dispTitle));
		waitForText(f.getTabActivity(0), R.id.txtLWDW, "省教育厅");
		f.findViewById(R.id.text2).performClick();
		assertEquals(View.VISIBLE, f.getTabActivity(1).getWindow().getDecorView().getVisibility());
	}

	@Test
	public void msgFrameOpensRequestReportWithoutMainText() {
		login("u-zhang");
		MsgFrameActivity f = frame(MsgFrameActivity.class, "ZHBG_QSBG_JBXX", "r-qsbg");
		assertEquals("请示报告", text(f, R.id.dispTitle));
		waitForText(f.getTabActivity(0), R.id.txtNWDW, "教务处");
		f.findViewById(R.id.text2).performClick();
		// A record without a main text shows a fixed notice instead of an empty page.
		waitForText(f.getTabActivity(1), R.id.text_View_1, "该文件暂无正文");
		f.findViewById(R.id.text3).performClick();
		waitForRows(f.getTabActivity(2), R.id.attachListView, 1);
	}

	@Test
	public void historyShowsTheRecordsSteps() {
		login("u-li");
		ZYDH_FrameActivity f = frame(ZYDH_FrameActivity.class, "ZHBG_GGTZ_JBXX", "r-ggtz");
		f.findViewById(R.id.san).performClick();
		ProgressRecords p = next(f, ProgressRecords.class);
		waitForRows(p, R.id.progress_list, 1);
		// The history row joins the step name with its pending-user text.
		View row = ((ListView) p.findViewById(R.id.progress_list)).getAdapter().getView(0, null, null);
		assertEquals("部门审核 待处理：李四", ((TextView) row.findViewById(R.id.progress_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.progress_todo)).getText());
	}

	@Test
	public void menuTellsWhatTheAnycAllows() {
		// ANYC 0011 allows handling, 1100 allows submitting, and 0000 allows reading only. Tapping
		// the notice closes the menu each time.
		String[][] cases = { { "0011", "您可以对本文件进行：处理" }, { "1100", "您可以对本文件进行：提交" }, { "0000", "您只能查阅本文件" } };
		for (String[] c : cases) {
			MainTopRightDialog d = Robolectric.buildActivity(MainTopRightDialog.class,
					new Intent().putExtra("ANYC", c[0])).setup().get();
			assertEquals(c[1], text(d, R.id.notices));
			d.findViewById(R.id.notices).performClick();
			assertEquals(true, d.isFinishing());
		}
	}

	@Test
	public void processResultReachesTheDetailsPage() {
		login("u-li");
		ZYDH_FrameActivity f = frame(ZYDH_FrameActivity.class, "ZHBG_GGTZ_JBXX", "r-ggtz");
		Activity details = f.getTabActivity(0);
		// BtnOperation shows only for ANYC 0011, so its appearance means the status chain has
		// finished.
		waitFor(() -> details.findViewById(R.id.BtnOperation).isShown());
		details.findViewById(R.id.BtnOperation).performClick();
		ShadowActivity.IntentForResult deal = shadowOf(f).getNextStartedActivityForResult();
		DocDealActivity d = Robolectric.buildActivity(DocDealActivity.class, deal.intent).setup().get();
		d.findViewById(R.id.btnDisposeOK).performClick();
		waitFor(d::isFinishing);
		// Robolectric files a child's request under the frame; deliver the result to the page, as Android does.
		ReflectionHelpers.callInstanceMethod(f, "dispatchActivityResult", from(String.class, "MsgmgActivity"),
				from(int.class, deal.requestCode), from(int.class, shadowOf(d).getResultCode()),
				from(Intent.class, null), from(android.app.ComponentCaller.class, null), from(String.class, "result"));
		assertEquals("处理成功！", ShadowToast.getTextOfLatestToast());
		// After a successful deal the details page reloads, and the new status shows the submit
		// button.
		waitFor(() -> details.findViewById(R.id.BtnOperation_submit).isShown());
	}
}
