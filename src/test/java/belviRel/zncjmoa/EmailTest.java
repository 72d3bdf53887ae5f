/*
 * Runs the mail screens under Robolectric against OaTest's server, logging in as seeded users and
 * driving the UI by clicks. Robolectric records started activities without launching them. Each
 * test therefore builds the next screen from the recorded intent, through next or the shadow's
 * started-for-result entry, and hands results back with receiveResult. Assertions read screen
 * text, lists and the server's mails and attachments rows, and asynchronous loads are awaited with
 * waitFor. The failures helper runs one sequence for both reply and forward: unreadable file,
 * stopped server, then reopened screen.
 */
package belviRel.zncjmoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import belviRel.util.PullDownView;
import belviRel.util.TagGroup;

@RunWith(RobolectricTestRunner.class)
public class EmailTest extends OaTest {

	/**
	 * Logs in, opens the mail list and waits until its data list holds exactly rows entries.
	 */
	private Email_FJX list(String yhnm, int rows) {
		login(yhnm);
		Email_FJX list = Robolectric.buildActivity(Email_FJX.class).setup().get();
		waitFor(() -> list.diaryList_txl.size() == rows);
		return list;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The mail menu of the mail from 李四 to 张三, opened from its frame. */
	private EmailMenuDialog menu() {
		login("u-zhang");
		Email_FrameActivity frame = Robolectric.buildActivity(Email_FrameActivity.class,
				new Intent().putExtra("NBBM", "m-1").putExtra("YJNM", "m-1")).setup().get();
		Activity info = frame.getTabActivity(0);
		waitFor(() -> text(info, R.id.tv_emtitle).equals("期末考试安排"));
		frame.findViewById(R.id.san).performClick();
		return next(frame, EmailMenuDialog.class);
	}

	/**
	 * Takes the last row of the server's mails table, which is the newest one when sends are
	 * appended.
	 */
	private JSONObject lastMail() {
		return server.rows("mails").get(server.rows("mails").size() - 1);
	}

	@Test
	public void listShowsMyMailsAndOpensOneInTwoTabs() {
		Email_FJX list = list("u-zhang", 2);
		assertEquals("教务会议纪要", list.diaryList_txl.get(0)[1]);
		ListView lv = ((PullDownView) list.findViewById(R.id.news_list)).getListView();
		// Position 0 is the pull-down header, so position 2 is the second mail: index 1 of
		// diaryList_txl, one after the entry checked above.
		lv.performItemClick(null, 2, 0);
		Email_FrameActivity frame = next(list, Email_FrameActivity.class);
		Activity info = frame.getTabActivity(0);
		waitFor(() -> text(info, R.id.tv_emtitle).equals("期末考试安排"));
		assertEquals("李四", text(info, R.id.tv_fromuser));
		// text2 switches the frame to page 1, whose attachment list fills in asynchronously.
		frame.findViewById(R.id.text2).performClick();
		ListView files = frame.getTabActivity(1).findViewById(R.id.attachListView);
		waitFor(() -> files.getAdapter() != null);
		assertEquals("考试安排.doc", files.getAdapter().getItem(0));
	}

	@Test
	public void replySendsToTheSender() throws Exception {
		EmailMenuDialog menu = menu();
		menu.findViewById(R.id.btnMenu1).performClick();
		// Choosing reply closes the menu dialog before the reply screen is built.
		assertTrue(menu.isFinishing());
		Email_ReplyActivity reply = next(menu, Email_ReplyActivity.class);
		((EditText) reply.findViewById(R.id.edit_emcontent)).setText("收到");
		reply.findViewById(R.id.BtnOperation).performClick();
		waitFor(reply::isFinishing);
		// The reply is addressed to the sender's user id, and its subject is the original one with
		// the reply prefix.
		assertEquals("u-li", lastMail().getString("JSNM"));
		assertEquals("答复：期末考试安排", lastMail().getString("YJBT"));
	}

	@Test
	public void forwardGoesToPickedRecipientWhoListsIt() throws Exception {
		EmailMenuDialog menu = menu();
		menu.findViewById(R.id.btnMenu2).performClick();
		Emal_Transmit t = next(menu, Emal_Transmit.class);
		// The attachment check below matches on this NBBM, so it must be filled in first.
		waitFor(() -> t.NBBM != null);
		t.findViewById(R.id.BtnXZ).performClick();
		// The recipient picker is built from the recorded intent. Row 1 is the second of its two
		// contacts, and its result code goes back to the forward screen as if Android had
		// delivered it.
		Intent pick = shadowOf(t).getNextStartedActivityForResult().intent;
		Email_Submit_Activity s = Robolectric.buildActivity(Email_Submit_Activity.class, pick).setup().get();
		waitFor(() -> s.diaryList_subPerson.size() == 2); // 常用联系人: 李四, 王五
		((ListView) s.findViewById(R.id.list_subperson)).performItemClick(null, 1, 0);
		s.findViewById(R.id.exitBtn0).performClick();
		waitFor(s::isFinishing);
		shadowOf(t).receiveResult(pick, shadowOf(s).getResultCode(), null);
		assertEquals("王五", text(t, R.id.tv_touser));
		t.findViewById(R.id.BtnOperation).performClick();
		waitFor(t::isFinishing);
		assertEquals("u-wang", lastMail().getString("JSNM"));
		// The forwarded mail's attachments are stored under the new mail's NBBM.
		assertTrue(server.rows("attachments").stream().anyMatch(a -> a.optString("YJNM").equals(t.NBBM)));
		// The recipient now lists three mails, with the forwarded one first.
		assertEquals("期末考试安排", list("u-wang", 3).diaryList_txl.get(0)[1]);
	}

	@Test
	public void pickedFileUploadsAsTagAndTappingTagDeletesIt() throws Exception {
		login("u-zhang");
		// The picker browses external storage, so the file is written there before the screen
		// opens.
		File dir = new File(Environment.getExternalStorageDirectory(), "docs");
		dir.mkdirs();
		Files.write(new File(dir, "计划.txt").toPath(), "plan".getBytes());
		Emal_Transmit t = Robolectric.buildActivity(Emal_Transmit.class).setup().get();
		waitFor(() -> t.NBBM != null);
		t.findViewById(R.id.addFile).performClick();
		Intent pick = shadowOf(t).getNextStartedActivityForResult().intent;
		FilePickerActivity p = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
		// The first click opens the docs directory, found by its index in p.files. The second
		// click picks entry 0, the only file in it.
		p.listView.performItemClick(null, java.util.Arrays.asList(p.files).indexOf(dir), 0);
		p.listView.performItemClick(null, 0, 0);
		// 1000 is the result code the forward screen accepts as a picked file, together with the
		// result intent.
		assertEquals(1000, shadowOf(p).getResultCode());
		shadowOf(t).receiveResult(pick, 1000, shadowOf(p).getResultIntent());
		TagGroup tags = t.findViewById(R.id.tag_group);
		waitFor(() -> tags.getChildCount() == 1);
		assertEquals("计划.txt", ((TextView) tags.getChildAt(0)).getText().toString());
		// The tag disappears at once, while the server row is removed later; hence an assert
		// followed by a waitFor.
		tags.getChildAt(0).performClick();
		assertEquals(0, tags.getChildCount());
		waitFor(() -> server.rows("attachments").stream().noneMatch(a -> a.optString("YJNM").equals(t.NBBM)));
	}

	@Test
	public void newMailWithoutRecipientIsRefused() {
		login("u-zhang");
		Emal_Transmit t = Robolectric.buildActivity(Emal_Transmit.class).setup().get();
		((EditText) t.findViewById(R.id.edit_emtitle)).setText("通知");
		t.findViewById(R.id.BtnOperation).performClick();
		assertEquals("请输入收件人或邮件主题！", ShadowToast.getTextOfLatestToast());
		// The server still holds its three seeded mails, so nothing was sent.
		assertEquals(3, server.rows("mails").size());
	}

	@Test
	public void recipientPickerShowsEmptyGroupAndEndsLoadingOnFailure() throws Exception {
		login("u-zhang");
		// Emptying the second group's members makes selecting that group give an empty person
		// list.
		server.rows("groups").get(1).put("members", new JSONArray()); // 校长办公室 without members
		Email_Submit_Activity s = Robolectric.buildActivity(Email_Submit_Activity.class).setup().get();
		waitFor(() -> s.diaryList_subPerson.size() == 2);
		ListView persons = s.findViewById(R.id.list_subperson);
		s.s1.setSelection(1);
		waitFor(() -> persons.getCount() == 0);
		// With every group private the picker must still come up and build its spinner.
		for (JSONObject g : server.rows("groups")) {
			g.put("FZFL", "私有个人"); // no public groups
		}
		Email_Submit_Activity noPublic = Robolectric.buildActivity(Email_Submit_Activity.class).setup().get();
		waitFor(() -> noPublic.s1 != null);
		// With the server stopped, a fresh picker has to end its loading with the error toast.
		server.stop();
		Robolectric.buildActivity(Email_Submit_Activity.class).setup();
		waitFor(() -> "出现了异常,请稍候再试或联系管理员！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void mailThatCannotLoadSaysSoAndOpensNoMenu() {
		login("u-zhang");
		// The mail cannot load, so tapping san afterwards must start no menu.
		server.stop();
		Email_FrameActivity frame = Robolectric.buildActivity(Email_FrameActivity.class,
				new Intent().putExtra("NBBM", "m-1").putExtra("YJNM", "m-1")).setup().get();
		waitFor(() -> "处理失败，请稍候再试或联系管理员！".equals(ShadowToast.getTextOfLatestToast()));
		frame.findViewById(R.id.san).performClick();
		assertNull(shadowOf(frame).getNextStartedActivity());
	}

	/** An unreadable file, a send with the server down, and a new screen without a mail id each end with a toast. */
	private void failures(Activity a) {
		// NBBM is read by reflection because the helper takes a plain Activity. An empty or null
		// value means the screen has no mail id yet.
		waitFor(() -> !"".equals(ReflectionHelpers.getField(a, "NBBM")) && ReflectionHelpers.getField(a, "NBBM") != null);
		a.findViewById(R.id.addFile).performClick();
		// A path to a missing file makes attaching fail with a toast.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 1000,
				new Intent().putExtra("path", "/no/such.txt"));
		waitFor(() -> "操作失败！".equals(ShadowToast.getTextOfLatestToast()));
		// Resetting the toast makes the next wait see only a toast from the send.
		ShadowToast.reset();
		server.stop();
		((TextView) a.findViewById(R.id.tv_touser)).setText("王五");
		a.findViewById(R.id.BtnOperation).performClick();
		waitFor(() -> "操作失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The reopened screen gets no mail id from the stopped server, so it finishes after the
		// error toast.
		Activity again = Robolectric.buildActivity(a.getClass(), a.getIntent()).setup().get();
		waitFor(again::isFinishing);
		assertEquals("处理失败，请稍候再试或联系管理员！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyReportsFailures() {
		EmailMenuDialog menu = menu();
		menu.findViewById(R.id.btnMenu1).performClick();
		failures(next(menu, Email_ReplyActivity.class));
	}

	@Test
	public void forwardWithoutRecipientIsRefusedAndFailuresReported() {
		EmailMenuDialog menu = menu();
		menu.findViewById(R.id.btnMenu2).performClick();
		Emal_Transmit t = next(menu, Emal_Transmit.class);
		// A forward without recipient is refused before anything is sent.
		t.findViewById(R.id.BtnOperation).performClick();
		assertEquals("请输入收件人或邮件主题！", ShadowToast.getTextOfLatestToast());
		failures(t);
	}
}
