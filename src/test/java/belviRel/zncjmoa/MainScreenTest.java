/*
 * Logs in through LoginActivity and walks the main tabs: home dashboard, function grid, search and
 * mail. Helpers build whatever a screen started from its recorded intent, wait for list counts
 * that include the pull-down list's header and footer, and describe an opened frame as class,
 * record id and title. Tests cover paging and pull-to-refresh, favourites and meetings, unlisted
 * tables, failed refreshes after the server stops, and the PDF screens.
 */
package belviRel.zncjmoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import belviRel.util.PullDownView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends OaTest {

	/** Logs in through LoginActivity, shows the main screen's tab and gives its activity. */
	private static Activity tab(String uid, int index) {
		return tab(main(uid), index);
	}

	/**
	 * The tab's activity is whichever one the local activity manager reports as current after the
	 * switch.
	 */
	private static Activity tab(MainActivity main, int index) {
		main.getTabHost().setCurrentTab(index);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static MainActivity main(String uid) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUid)).setText(uid);
		((EditText) login.findViewById(R.id.etPwd)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(login::isFinishing);
		return next(login, MainActivity.class);
	}

	/** Sets up the screen that the given one started last, or gives null. */
	@SuppressWarnings("unchecked")
	private static Activity started(Activity from) throws Exception {
		// Robolectric records a start without launching it, so the screen is built here from the
		// intent's component class.
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : Robolectric.buildActivity(
				(Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	private static Activity tile(Activity grid, int position) throws Exception {
		((GridView) grid.findViewById(R.id.func_selector)).performItemClick(null, position, 0);
		return started(grid);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until the screen's list shows that many rows (besides its header and footer). */
	private static ListView rows(Activity a, int count) {
		ListView list = ((PullDownView) a.findViewById(R.id.news_list)).getListView();
		// The two extra items are the header and footer, so 19 entries means a count of 21.
		waitFor(() -> list.getCount() == count + 2);
		return list;
	}

	/** Taps a list row; gives the frame's class, the record and the frame's title. */
	private static String openRow(Activity list, int row) throws Exception {
		((PullDownView) list.findViewById(R.id.news_list)).getListView().performItemClick(null, row, 0);
		Activity frame = started(list);
		// An example result is "MsgFrameActivity r-pxzl 培训资料".
		return frame.getClass().getSimpleName() + " " + frame.getIntent().getStringExtra("NBBM") + " "
				+ text(frame, R.id.dispTitle);
	}

	/** The list row (counting the header) of the first entry of that table. */
	private static int row(List<String[]> rows, String table) {
		// Column 5 of each row is the table name. A table that is not listed runs past the end and
		// throws. The +1 skips the header, so a first match at index 0 gives row 1.
		int i = 0;
		while (!rows.get(i)[5].equals(table)) {
			i++;
		}
		return i + 1;
	}

	@Test
	public void homeShowsDashboardAndOpensAnOpenEntry() throws Exception {
		Activity home = tab("lisi", 0);
		waitFor(() -> text(home, R.id.main_mzhy).equals("第二季度工作会议"));
		assertEquals("关于暑期放假安排的通知 1", text(home, R.id.txtggtz) + " " + text(home, R.id.txtggtz_c));
		assertEquals("关于2024年暑期工作安排的通知 0", text(home, R.id.txtxxfw) + " " + text(home, R.id.txtxxfw_c));
		// Home lists 19 open entries; row 1 is the first of them.
		rows(home, 19);
		assertEquals("MsgFrameActivity r-pxzl 培训资料", openRow(home, 1));
	}

	@Test
	public void everyTileOpensItsListOrTheMail() throws Exception {
		MainActivity main = main("lisi");
		Activity grid = tab(main, 2);
		for (int i = 0; i < 25; i++) {
			Activity a = tile(grid, i);
			// Only the mail tile starts nothing: it switches the main TabHost to tab 1 instead.
			if (a == null) { // 收件箱: the mail tab
				assertEquals(1, MainActivity.mth.getCurrentTab());
				a = main.getLocalActivityManager().getCurrentActivity();
				assertEquals(Email_FJX.class, a.getClass());
			}
			// Screens without a news list only need to have opened. The others must show at least
			// one entry.
			ListView list = a.findViewById(R.id.news_list) == null ? null
					: ((PullDownView) a.findViewById(R.id.news_list)).getListView();
			waitFor(() -> list == null || list.getCount() > 2);
		}
	}

	@Test
	public void listRefreshesPagesOnMoreAndOpensARow() throws Exception {
		// Each copy keeps every key of the seed record, so the detail screen finds them all; days
		// 11 to 31 add 21 records.
		String ggtz = server.records("ZHBG_GGTZ_JBXX").get(0).toString(); // every key the detail screen reads
		for (int d = 11; d <= 31; d++) {
			server.add("records/ZHBG_GGTZ_JBXX", new JSONObject(ggtz).put("NBBM", "r-" + d).put("WJBT", "通知" + d)
					.put("DJSJ", "2024/05/" + d + " 08:00:00").put("DXNM", "f-gw").put("HJMC", ""));
		}
		Activity list = tile(tab("lisi", 2), 6); // 公告通知
		assertEquals("公告通知", text(list, R.id.dispTitle));
		ListView lv = rows(list, 20);
		// Index 21 is the copy made for day 31. A later DJSJ puts it first once the list
		// refreshes.
		server.records("ZHBG_GGTZ_JBXX").get(21).put("DJSJ", "2024/07/01 08:00:00");
		// Pairs of action and y: down at 10, move to 600, up at 600. The loop sends them at 0,
		// 1000 and 2000 ms.
		int[] pull = { MotionEvent.ACTION_DOWN, 10, MotionEvent.ACTION_MOVE, 600, MotionEvent.ACTION_UP, 600 };
		for (int i = 0; i < 6; i += 2) { // pull down, slowly
			lv.dispatchTouchEvent(MotionEvent.obtain(0, i * 500, pull[i], 10, pull[i + 1], 0));
		}
		waitFor(() -> lv.getCount() == 22 && ((TextView) lv.getChildAt(1).findViewById(R.id.newscontent)).getText()
				.toString().equals("通知31"));
		lv.setSelection(lv.getCount() - 2); // the last row
		// Selecting count - 2, the last entry before the footer, and a touch-scroll state make the
		// list load its next page. It then holds all 22 records.
		waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		((PullDownView) list.findViewById(R.id.news_list)).onScrollStateChanged(lv,
				AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		rows(list, 22);
		assertEquals("ZYDH_FrameActivity r-31 公告通知", openRow(list, 1));
	}

	@Test
	public void favouritesThrough0205AndMeetingsThrough900() throws Exception {
		MainActivity main = main("zhangsan");
		Activity fav = tile(tab(main, 2), 4);
		assertEquals("我的收藏", text(fav, R.id.dispTitle));
		rows(fav, 2);
		assertEquals("第二季度工作会议", ((TableAllList_ManageActivity) fav).diaryList_txl.get(1)[1]);
		((PullDownView) fav.findViewById(R.id.news_list)).getListView().performItemClick(null, 2, 0);
		ZYDH_FrameActivity favoured = (ZYDH_FrameActivity) started(fav); // the favoured meeting, not the favourite
		assertEquals("r-hys", favoured.getIntent().getStringExtra("NBBM"));
		// The meeting date shows its start and end time joined in one line.
		waitFor(() -> text(favoured.getTabActivity(0), R.id.txtHYRQ).equals("2024-06-05 09:00:00至 11:30:00"));
		Activity home = tab(main, 0);
		home.findViewById(R.id.main_xxtz).performClick();
		Activity meetings = started(home);
		rows(meetings, 1);
		assertEquals("2024/06/05 09:00:00", ((TableAllList_ManageActivity) meetings).diaryList_txl.get(0)[2]);
		assertEquals("ZYDH_FrameActivity r-hys 会议申请", openRow(meetings, 1));
	}

	@Test
	public void meetingApplicationsListAndPlusOpensTheForm() throws Exception {
		Activity list = tile(tab("lisi", 2), 7);
		assertEquals("会议申请", text(list, R.id.dispTitle));
		rows(list, 1);
		list.findViewById(R.id.san).performClick();
		assertEquals(HYGL_ADD.class, started(list).getClass());
	}

	@Test
	public void searchFindsByTitleAndOpens() throws Exception {
		Activity search = tab("lisi", 3);
		((EditText) search.findViewById(R.id.keywords)).setText("暑期");
		search.findViewById(R.id.imgRefresh).performClick();
		rows(search, 2);
		assertEquals("MsgFrameActivity r-xzfw 学校发文", openRow(search, 2));
	}

	@Test
	public void pdfShowsItsPageCount() throws Exception {
		login("u-zhang");
		File dir = new File(Environment.getExternalStorageDirectory(), "moa");
		dir.mkdirs();
		// A minimal PDF whose page tree states /Count 3 and holds three page objects, so the
		// viewer shows 1/3 and hides its loading view.
		Files.write(new File(dir, "校历.pdf").toPath(), ("%PDF-1.4\n1 0 obj <</Type /Pages /Count 3>> endobj\n"
				+ "2 0 obj <</Type /Page>> endobj\n3 0 obj <</Type/Page>> endobj\n4 0 obj <</Type /Page>> endobj\n")
				.getBytes("ISO-8859-1"));
		Read_PDFView pdf = Robolectric.buildActivity(Read_PDFView.class, new Intent().putExtra("WJBT", "校历.pdf"))
				.setup().get();
		TextView info = pdf.findViewById(R.id.pageInfo);
		waitFor(() -> info.getText().toString().equals("1/3"));
		assertEquals(View.GONE, pdf.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void rulesOpenTheirFrameAndAnUnlistedTableOpensNothing() throws Exception {
		server.add("records/GGZY_GZZD_JBXX", new JSONObject().put("NBBM", "r-gzzd").put("WJBT", "暑期值班制度")
				.put("DJSJ", "2024/06/20 08:00:00").put("DXNM", "f-gw"));
		server.add("records/ZHBG_TSGL_JBXX", new JSONObject().put("NBBM", "r-tsgl").put("WJBT", "暑期图书借阅")
				.put("DJSJ", "2024/06/21 08:00:00").put("DXNM", "f-gw"));
		server.add("todos", new JSONObject().put("NBBM", "t-tsgl").put("JLNM", "r-tsgl").put("BMMC", "ZHBG_TSGL_JBXX")
				.put("YHNM", "u-li").put("HJMC", "部门审核").put("ZTBJ", "待处理").put("DJSJ", "2024/06/21 09:00:00"));
		MainActivity main = main("lisi");
		TodoList_ManageActivity home = (TodoList_ManageActivity) tab(main, 0);
		rows(home, 20).performItemClick(null, row(home.diaryList_txl, "ZHBG_TSGL_JBXX"), 0);
		assertEquals("该子模块尚未开通 null", ShadowToast.getTextOfLatestToast() + " " + started(home));
		SearchActivity search = (SearchActivity) tab(main, 3);
		((EditText) search.findViewById(R.id.keywords)).setText("暑期");
		search.findViewById(R.id.imgRefresh).performClick();
		rows(search, 4);
		assertEquals("MsgFrameActivity r-gzzd 规章制度", openRow(search, row(search.diaryList_txl, "GGZY_GZZD_JBXX")));
		// The same unlisted table found by search also starts nothing.
		rows(search, 4).performItemClick(null, row(search.diaryList_txl, "ZHBG_TSGL_JBXX"), 0);
		assertEquals(null, started(search));
	}

	@Test
	public void aFailedRefreshLeavesNoStaleRows() throws Exception {
		MainActivity main = main("lisi");
		Activity grid = tab(main, 2), search = tab(main, 3);
		((EditText) search.findViewById(R.id.keywords)).setText("暑期");
		search.findViewById(R.id.imgRefresh).performClick();
		Activity[] lists = { tab(main, 0), tile(grid, 4), tile(grid, 7), search };
		for (Activity a : lists) {
			ListView lv = ((PullDownView) a.findViewById(R.id.news_list)).getListView();
			waitFor(() -> lv.getCount() > 2);
		}
		// After the stop every list's refresh has to fail and end with zero entries, none left
		// from before.
		server.stop();
		for (Activity a : lists) {
			((PullDownView.OnPullDownListener) a).onRefresh();
			rows(a, 0);
		}
	}

	@Test
	public void meetingDateWithoutTimeShowsAsIs() throws Exception {
		server.add("records/ZHBG_HYS_JBXX", new JSONObject().put("NBBM", "r-hys2").put("WJBT", "迎新工作会议")
				.put("HYRQ", "2024/08/30").put("DJSJ", "2024/06/20 08:00:00").put("DXNM", "f-gw"));
		Activity home = tab("zhangsan", 0);
		home.findViewById(R.id.main_xxtz).performClick();
		ListView lv = rows(started(home), 2);
		// A HYRQ without a time part is shown exactly as stored.
		assertEquals("2024/08/30", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.DJSJ)).getText());
	}

	@Test
	public void dashboardModeFromAnExtraAndTheBarePdfListAnswersRefresh() {
		login("u-zhang");
		Intent dashboard = new Intent().putExtra("cllx", String.valueOf(1)); // a new String, as a delivered extra is
		assertNotNull(Robolectric.buildActivity(PDF_FrameActivity.class, dashboard).setup().get().findViewById(R.id.main_xxfw));
		assertNotNull(Robolectric.buildActivity(TableAllList_ManageActivity.class, dashboard).setup().get()
				.findViewById(R.id.main_xxfw));
		// Without extras the PDF list loads nothing, and a refresh from san ends with the dialog
		// closed and a no-data toast.
		PDF_FrameActivity pdf = Robolectric.buildActivity(PDF_FrameActivity.class).setup().get();
		pdf.findViewById(R.id.san).performClick();
		waitFor(() -> !pdf.pd.isShowing());
		assertEquals("没有数据！", ShadowToast.getTextOfLatestToast());
	}
}
