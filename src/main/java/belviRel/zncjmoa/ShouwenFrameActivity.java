/*
 * Shows a received document as a two-tab screen, but first sends users whose stored NBBM is empty,
 * null or the fixed literal to LoginActivity. onCreate reads the document fields from the
 * launching Intent, then builds the title, the sliding cursor, the tab pages and the click
 * handlers, in that order. A background thread fetches ANYC from a SOAP service, and btnmainright
 * later passes whatever value ANYC holds to MainTopRightDialog. Pages are chosen through setPage,
 * and onPageSelected slides the cursor under the chosen tab.
 */
package belviRel.zncjmoa;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;

public class ShouwenFrameActivity extends TabPageActivity {
	private Intent msgIntent = null;
	private Intent msgShowIntent = null;
	private Intent gwglIntent = null;
	String uno = null;
	/**
	 * Document fields copied from the launching Intent; ANYC is filled later by the SOAP thread,
	 * so it stays empty until a reply is parsed.
	 */
	String BMMC = "";
	String NBBM = "";
	String DXNM = "";
	String WJBT = "";
	String ANYC = "";
	private ImageView cursor;
	private int bmpW;
	/**
	 * Left margin in pixels that centres the cursor bitmap within the first half of the screen;
	 * set in InitImageView.
	 */
	private int offset = 0;
	/**
	 * Index of the tab the cursor currently sits under, used as the animation's starting point in
	 * onPageSelected.
	 */
	private int currIndex = 0;
	private TextView t1, t2;

	private final String LOGTAG = "ShouwenFrameActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Putting the constant first keeps the empty-string test from throwing when GetNBBM
		// returns null; if the check matches, this screen closes and never builds its tabs.
		if ("".equals(LoginServices.GetNBBM())||LoginServices.GetNBBM()==null||"00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}else {
			setContentView(R.layout.shouwen_frame);
			Intent intent = getIntent();
			uno = intent.getStringExtra("uno");
			Log.i("moa", "uno--------------" + uno);
			NBBM = intent.getStringExtra("NBBM");
			Log.i("moa", "NBBM--------------" + NBBM);
			DXNM = intent.getStringExtra("DXNM");
			Log.i("moa", "DXNM--------------" + DXNM);
			WJBT = intent.getStringExtra("WJBT");
			Log.i("moa", "WJBT--------------" + WJBT);
			BMMC = intent.getStringExtra("BMMC");
			Log.i("moa", "BMMC--------------" + BMMC);
			// Order matters: InitTitle and InitViewPager read BMMC, and InitImageView must set
			// offset and bmpW before any page selection animates the cursor.
			InitTitle();
			InitImageView();
			InitViewPager();
			InitTextView();
			addControllListener();
			InitControllStatus();
		}
	}

	/**
	 * Runs the Move_GetDate request off the UI thread, because Android does not allow network
	 * calls on the main thread.
	 */
	private void InitControllStatus() {
		Thread thread = new Thread() {
			public void run() {
				try { 
					String SOAP_ACTION = "http://tempuri.org/Move_GetDate";
					JSONObject paramItem = new JSONObject();
					// The record's NBBM goes in as jlnm inside a {"root":[{...}]} JSON string,
					// which is sent as the Info property.
					paramItem.put("jlnm", String.valueOf(NBBM));
					JSONArray paramRoot = new JSONArray();
					paramRoot.put(paramItem);
					String strParams = new JSONObject().put("root", paramRoot)
							.toString();
					String methodName = "Move_GetDate";
					String serNameSpace = "http://tempuri.org/";
					SoapObject soapObj = new SoapObject(serNameSpace,
							methodName);
					soapObj.addProperty("Code", "0111");
					soapObj.addProperty("Info", strParams);
					soapObj.addProperty("SNum",
							"YOUR_SERVICE_KEY");
					soapObj.addProperty("yhnm", LoginServices.GetNBBM());
					SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					soapEnvelope.setOutputSoapObject(soapObj);
					soapEnvelope.bodyOut = soapObj;
					soapEnvelope.dotNet = true;
					soapEnvelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.campus.example/WebServer/MobileService/DBHelperOra.asmx");
					// If this call or the JSON parsing below throws, the empty catch swallows it,
					// so ANYC keeps its previous value and no message is posted.
					ht.call(SOAP_ACTION, soapEnvelope);
					Object response = soapEnvelope.getResponse();
					String strResult = String.valueOf(response);
					// String.valueOf turns a null response into the text null, so the separate
					// null check is still needed; an anyType{} reply is also treated as no data.
					boolean hasReply = (!"anyType{}".equalsIgnoreCase(strResult) && soapEnvelope
							.getResponse() != null);
					if (false | hasReply) {
						JSONArray jsonArray = new JSONObject(strResult)
								.getJSONArray("root");
						// A missing ANYC key and an empty root array both yield 0000, so any
						// parsed reply sets ANYC before the handler is notified.
						if (jsonArray.length() > 0) {

							JSONObject jsonObject = (JSONObject) jsonArray.get(0);
							if (jsonObject.has("ANYC")) {
								ANYC = jsonObject.getString("ANYC");
							} else {
								ANYC = "0000";
							}
						} else {
							ANYC = "0000";
						}
						myHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
				}
			}
		};
		thread.start();
	}

	/**
	 * Wires the back area to close this screen and the tracking area to open ProgressRecords with
	 * the record's NBBM as jlnm.
	 */
	private void addControllListener() {
		// 返回
		LinearLayout img = (LinearLayout) this.findViewById(R.id.one);
		img.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// 流程跟踪
		LinearLayout imgProgressRecord = (LinearLayout) this
				.findViewById(R.id.san);
		imgProgressRecord.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(ShouwenFrameActivity.this,ProgressRecords.class);
						intent.putExtra("jlnm", NBBM);
						startActivity(intent);
					}
				});
	}

	private void InitTitle() {
		TextView title = (TextView) this.findViewById(R.id.dispTitle);
		// Only the two known BMMC table names change the title; any other value keeps the layout's
		// default text.
		if (BMMC.equalsIgnoreCase("ZHBG_SWGL_JBXX")) {
			title.setText("收文管理");
		} else if (BMMC.equalsIgnoreCase("ZHBG_BMSW_JBXX")) {
			title.setText("部门收文");
		}
	}

	private void InitViewPager() {
		if (BMMC.equalsIgnoreCase("ZHBG_SWGL_JBXX")) {
			msgIntent = new Intent(ShouwenFrameActivity.this,
					Shouwen_InfoActivity.class);
		} else if (BMMC.equalsIgnoreCase("ZHBG_BMSW_JBXX")) {
			msgIntent = new Intent(ShouwenFrameActivity.this,
					BMShouwen_InfoActivity.class);
		}
		msgIntent.putExtra("uno", uno);
		msgIntent.putExtra("BMMC", BMMC);
		msgIntent.putExtra("WJBT", WJBT);
		msgIntent.putExtra("NBBM", NBBM);
		msgIntent.putExtra("DXNM", DXNM);
		// ANYC is read here, before InitControllStatus starts its thread, so this tab receives the
		// value held at creation, normally the empty string.
		msgIntent.putExtra("ANYC", ANYC);
		msgShowIntent = new Intent(ShouwenFrameActivity.this,
				AttachmentActivity.class);
		msgShowIntent.putExtra("NBBM", NBBM);
		msgShowIntent.putExtra("BMMC", BMMC);
		// Tab 0 is the info page and tab 1 the attachment page; these indexes match the 0 and 1
		// given to MyOnClickListener.
		this.addTabPage(new TabPage("MsgmgActivity", msgIntent));
		this.addTabPage(new TabPage("MsgShowActivity", msgShowIntent));
		this.initTabPage();
	}

	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();// 图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Worked example: a 720-pixel screen and a 60-pixel bitmap give (360 - 60) / 2 = 150,
		// which centres the cursor in the left half.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * Lets other code select a page by index through the same setPage path that the label taps
	 * use.
	 */
	public void switchActivity(int index) {
		this.setPage(index);
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there; message 0 signals
	 * that ANYC was set, and this handler only logs it.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.i("moa", ANYC);
				
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onPageSelected(int index) {
		super.onPageSelected(index);
		// Continuing the example, one = 150 * 2 + 60 = 360, a half-screen step, and two = 720.
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		Animation animation = null;
		switch (index) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			}
			break;
		}
		// currIndex is updated before the animation starts, so the next call measures from this
		// tab.
		currIndex = index;
		// Fill-after keeps the drawn cursor at the end position, because a TranslateAnimation does
		// not move the view's real layout.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	public Intent getMsgIntent() {
		return msgIntent;
	}

	public Intent getMsgShowIntent() {
		return msgShowIntent;
	}

	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);

		// Tapping a label selects the page with that index through setPage.
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));

	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			setPage(index);
		}
	}

	/**
	 * Passes ANYC as it stands at tap time, so it carries the service value only after the
	 * background request has succeeded.
	 */
	public void btnmainright(View view) {
		Intent intent = new Intent(this, MainTopRightDialog.class);
		intent.putExtra("ANYC", ANYC);
		startActivity(intent);
	}
}
