/*
 * Frames one document in three tab pages built with TabPageActivity: the detail screen chosen by
 * BMMC, MainTextActivity for the body and AttachmentActivity for the attachments, each given the
 * document's ids as extras. A cursor image under the tab labels slides to the selected page, and a
 * toolbar button opens ProgressRecords for the record. In the background it asks service code 0111
 * which actions the user may take and keeps the ANYC value, which the top-right button passes to
 * MainTopRightDialog. InitImageView runs before the pages are added, so cursor is set before
 * onPageSelected can use it.
 */
package belviRel.zncjmoa;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;

import belviRel.services.LoginServices;
import belviRel.services.OaService;

/**
 * 公文框架：详细信息、正文、附件三个页卡，详细信息页按 BMMC 选择
 */
public class MsgFrameActivity extends TabPageActivity {

	/**
	 * Extras copied from the starting intent and forwarded to the pages; a missing one is null.
	 */
	String uno = null;
	String BMMC = "";
	String NBBM = "";
	String WJBT = "";
	String DXNM = "";
	/**
	 * Stays empty until the background lookup sets it, and an empty value shows as read-only.
	 */
	String ANYC = "";

	private ImageView cursor;
	/**
	 * bmpW is the cursor image width, offset the margin that centres it in a third of the screen,
	 * and currIndex the page it now sits under.
	 */
	private int bmpW;
	private int offset = 0;
	private int currIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!LoginServices.toLoginIfLoggedOut(this)) {
			setContentView(R.layout.msg_frame);
			Intent intent = getIntent();
			uno = intent.getStringExtra("uno");
			NBBM = intent.getStringExtra("NBBM");
			WJBT = intent.getStringExtra("WJBT");
			BMMC = intent.getStringExtra("BMMC");
			DXNM = intent.getStringExtra("DXNM");
			InitImageView();
			InitViewPager();
			InitControllStatus();
		}
	}

	/**
	 * 按 BMMC 设置标题并选择详细信息页
	 */
	private Class<?> InitTitleAndDetail() {
		TextView title = (TextView) findViewById(R.id.dispTitle);
		// Comparisons ignore case, and the first match sets both the title and the detail class.
		if (BMMC.equalsIgnoreCase("ZHBG_XZFW_JBXX")) {
			title.setText("学校发文");
			return FaWen_InfoActivity.class;
		} else if (BMMC.equalsIgnoreCase("ZHBG_BMFW_JBXX")) {
			title.setText("部门发文");
			return FaWen_InfoActivity.class;
		} else if (BMMC.equalsIgnoreCase("ZHBG_QSBG_JBXX")) {
			title.setText("请示报告");
			return Cpj_InfoActivity.class;
		} else if (BMMC.equalsIgnoreCase("GGZY_BGZL_JBXX")) {
			title.setText("学校文件");
			return ZiLiao_InfoActivity.class;
		} else if (BMMC.equalsIgnoreCase("GGZY_BSZN_JBXX")) {
			title.setText("办事指南");
			return ZiLiao_InfoActivity.class;
		} else if (BMMC.equalsIgnoreCase("GGZY_GZZD_JBXX")) {
			title.setText("规章制度");
			return ZiLiao_InfoActivity.class;
		} else if (BMMC.equalsIgnoreCase("ZHBG_DZQK_JBXX")) {
			title.setText("电子期刊");
			return DZQK_InfoActivity.class;
		}
		// Any other table name, including an empty one, falls back to the training-material title
		// with ZiLiao_InfoActivity.
		title.setText("培训资料");
		return ZiLiao_InfoActivity.class;
	}

	private void InitViewPager() {
		Intent msgIntent = new Intent(this, InitTitleAndDetail());
		msgIntent.putExtra("uno", uno);
		msgIntent.putExtra("BMMC", BMMC);
		msgIntent.putExtra("WJBT", WJBT);
		msgIntent.putExtra("NBBM", NBBM);
		msgIntent.putExtra("DXNM", DXNM);
		Intent msgShowIntent = new Intent(this, MainTextActivity.class);
		msgShowIntent.putExtra("NBBM", NBBM);
		msgShowIntent.putExtra("BMMC", BMMC);
		Intent attachmentIntent = new Intent(this, AttachmentActivity.class);
		attachmentIntent.putExtra("NBBM", NBBM);
		attachmentIntent.putExtra("BMMC", BMMC);
		// Pages are added in the order that the labels text1 to text3 and setPage expect: details
		// 0, body 1, attachments 2.
		addTabPage(new TabPage("MsgmgActivity", msgIntent));
		addTabPage(new TabPage("MsgShowActivity", msgShowIntent));
		addTabPage(new TabPage("gwglIntent", attachmentIntent));
		initTabPage();

		int[] tabs = { R.id.text1, R.id.text2, R.id.text3 };
		for (int i = 0; i < tabs.length; i++) {
			// Copied to a final local so each listener keeps its own index.
			final int index = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setPage(index);
				}
			});
		}
		findViewById(R.id.one).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.san).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MsgFrameActivity.this, ProgressRecords.class);
				intent.putExtra("jlnm", NBBM);
				startActivity(intent);
			}
		});
	}

	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centres the cursor in the first third: a 720 px screen and a 60 px image give (240 - 60)
		// / 2 = 90.
		offset = (dm.widthPixels / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	@Override
	protected void onPageSelected(int index) {
		super.onPageSelected(index);
		// One step is a full third; in that example 2 × 90 + 60 = 240 px, so moving from page 0 to
		// page 2 slides from 0 to 480.
		int one = offset * 2 + bmpW;
		// The animation starts from the old page's position, so currIndex is updated only after
		// the animation is built.
		Animation animation = new TranslateAnimation(currIndex * one, index * one, 0, 0);
		currIndex = index;
		// fillAfter keeps the cursor drawn at the end point, because the animation does not move
		// the view itself.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	/**
	 * 获取当前用户对本文件可进行的操作
	 */
	private void InitControllStatus() {
		new Thread() {
			public void run() {
				try {
					JSONArray array = OaService.rows("Move_GetDate", "0111", OaService.info("jlnm", NBBM));
					// No rows, or a row without ANYC, gives 0000, which the dialog shows as
					// read-only; after an error ANYC keeps its previous value.
					ANYC = array.length() > 0 ? array.getJSONObject(0).optString("ANYC", "0000") : "0000";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Passes whatever ANYC holds at the moment of the tap, so a tap before the lookup finishes
	 * shows read-only.
	 */
	public void btnmainright(View v) {
		Intent intent = new Intent(this, MainTopRightDialog.class);
		intent.putExtra("ANYC", ANYC);
		startActivity(intent);
	}
}
