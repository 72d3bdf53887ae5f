package belviRel.zncjmoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class MeetingTest extends OaTest {

	/** Picks a time of today in the picker that the button opens; returns what the form shows. */
	private static String pick(HYGL_ADD form, int button, int textView, int hour, int min) {
		form.findViewById(button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.hour)).setValue(hour);
		((NumberPicker) dialog.findViewById(R.id.min)).setValue(min);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView time = form.findViewById(textView);
		waitFor(() -> time.getText().length() > 0);
		return time.getText().toString();
	}

	@Test
	public void applicationIsSavedSentOnAndOpens() throws Exception {
		login("u-li");
		HYGL_ADD form = Robolectric.buildActivity(HYGL_ADD.class).setup().get();
		Spinner rooms = form.findViewById(R.id.spinner1);
		waitFor(() -> rooms.getCount() == 4);
		String start = pick(form, R.id.BtnXZ1, R.id.txtKSSJ, 9, 0);
		assertEquals(" 11:30", pick(form, R.id.BtnXZ2, R.id.txtJSSJ, 11, 30).substring(10));
		rooms.setSelection(3);
		((EditText) form.findViewById(R.id.txtHYNR)).setText("期末教学工作会议");
		form.findViewById(R.id.BtnOperation_submit).performClick();
		waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);

		JSONObject saved = server.records("ZHBG_HYS_JBXX").get(1);
		String date = start.substring(0, 10).replace('-', '/');
		assertEquals("u-li 期末教学工作会议 图书馆报告厅 " + date + " 09:00:00",
				saved.getString("YHZH") + " " + saved.getString("WJBT") + " " + saved.getString("HYDD") + " "
						+ saved.getString("KSSJ"));

		Intent one = shadowOf(form).getNextStartedActivityForResult().intent;
		Submit_One_Activity s1 = Robolectric.buildActivity(Submit_One_Activity.class, one).setup().get();
		RadioGroup steps = s1.findViewById(R.id.radioGroup);
		waitFor(() -> steps.getChildCount() == 2);
		steps.getChildAt(0).performClick();
		s1.findViewById(R.id.exitBtn0).performClick();
		shadowOf(form).receiveResult(one, shadowOf(s1).getResultCode(), null);

		Intent two = shadowOf(form).getNextStartedActivityForResult().intent;
		Submit_Two_Activity s2 = Robolectric.buildActivity(Submit_Two_Activity.class, two).setup().get();
		ListView chosen = s2.findViewById(R.id.list_SelectPerson);
		waitFor(() -> chosen.getCount() == 1);
		s2.findViewById(R.id.exitBtn0).performClick();
		waitFor(s2::isFinishing);
		shadowOf(form).receiveResult(two, shadowOf(s2).getResultCode(), null);
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.rows("todos").stream().filter(t -> t.optString("JLNM").equals(saved.optString("NBBM"))
				&& t.optString("YHNM").equals("u-li") && t.optString("ZTBJ").equals("待处理")).count());

		HYGL_InfoActivity info = Robolectric.buildActivity(HYGL_InfoActivity.class, new Intent()
				.putExtra("NBBM", saved.getString("NBBM")).putExtra("BMMC", "ZHBG_HYS_JBXX")).setup().get();
		TextView when = info.findViewById(R.id.txtHYRQ);
		waitFor(() -> when.getText().length() > 0);
		assertEquals(start.substring(0, 10) + " 09:00:00至 11:30:00", when.getText().toString());
		assertEquals("图书馆报告厅", ((TextView) info.findViewById(R.id.txtHYDD)).getText().toString());
	}
}
