/*
 * Shows one record as a three-tab screen. After a login check, the record's keys arrive as intent
 * extras. They pick a title and a detail activity for the first tab, and they are also passed to a
 * body-text tab and an attachment tab. A cursor image under the three labels is placed from the
 * screen width and slides between thirds whenever a tab is selected. A background thread asks a
 * SOAP service for the record's ANYC value and signals the UI thread through a handler, and
 * btnmainright forwards that value to a dialog. The Init methods in onCreate must run after
 * setContentView, since each looks up views from the layout.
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

public class ZYDH_FrameActivity extends TabPageActivity {
	
	/**
	 * Tab labels; each gets a click listener in InitTextView that selects page 0, 1 or 2.
	 */
	private TextView t1;
	private TextView t2;
	private TextView t3;
	
	
	/**
	 * Intent for the first tab, chosen by BMMC in InitViewPager; it stays null when BMMC matches
	 * none of the listed keys.
	 */
	private Intent msgIntent = null;
	private Intent msgShowIntent = null;
	private Intent gwglIntent = null;
	/**
	 * Record keys read from the launching intent in onCreate and forwarded unchanged as extras to
	 * the tab and follow-on activities.
	 */
	String uno = null;
	String BMMC = "";
	String NBBM = "";
	String WJBT = "";
	String DXNM = "";
	/**
	 * Written on the background thread. It is set to "0000" when the reply has no rows or its
	 * first row lacks an ANYC field. It keeps its previous value when the call fails or returns
	 * nothing.
	 */
	String ANYC = "";
	
	private ImageView cursor;
	/**
	 * Width in pixels of the cursor bitmap, and the left margin that centres it within one third
	 * of the screen; both are set in InitImageView and read by onPageSelected.
	 */
	private int bmpW;
	private int offset = 0;
	/**
	 * Index of the tab the cursor currently sits under; it chooses the start point of the next
	 * slide.
	 */
	private int currIndex = 0;
	
	private final String LOGTAG = "MsgFrameActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
			  // Goes on only when the login service returns a non-empty value that differs from
			  // the fixed code in this check; otherwise the user is sent to LoginActivity and this
			  // screen closes.
			  if(!"".equals(LoginServices.GetNBBM()) && LoginServices.GetNBBM() != null && !"00000-000-0000-0000-000".equals(LoginServices.GetNBBM()) ){
			    	setContentView(R.layout.msg_frame);
			    	Intent intent = getIntent();	
			    	uno = intent.getStringExtra("uno");
			    	NBBM = intent.getStringExtra("NBBM");
			    	WJBT = intent.getStringExtra("WJBT");
			    	BMMC = intent.getStringExtra("BMMC");
			    	DXNM = intent.getStringExtra("DXNM");
			    	
			    	// InitTitle and InitViewPager both branch on BMMC, so the extras must be read
			    	// first; the service call starts last, on its own thread.
			    	InitTitle();
			    	InitImageView();
					InitViewPager();
					InitTextView();
					addControllListener();
					
					InitControllStatus();
					
			    }
			    else{
					 Intent intent =  new Intent(this, LoginActivity.class);    	
					 startActivity(intent);
					
					 ZYDH_FrameActivity.this.finish();
				}

	}
	
	private void InitControllStatus()
	{
		   // The network call runs off the UI thread, and its result reaches the UI only through
		   // myHandler.
		   new Thread() {
				@Override
				public void run(){
					try
					{
							SoapObject rpc = new SoapObject("http://tempuri.org/", "Move_GetDate");
				            
		                     // Asks for operation code 0111, with the record key wrapped as
		                     // {"root":[{"jlnm":NBBM}]} and the logged-in user's key sent as yhnm.
		                     rpc.addProperty("Code", "0111");
		                     String info = "{\"root\":[{\"jlnm\":\"" + NBBM + "\"}]}";
		                     
		                     rpc.addProperty("Info", info);
		                     rpc.addProperty("SNum", "YOUR_SERVICE_NUMBER");
		                     rpc.addProperty("yhnm", LoginServices.GetNBBM());
		                     
		                     
		                     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		                             SoapEnvelope.VER11);
		                     envelope.setOutputSoapObject(rpc);
		                     envelope.bodyOut = rpc;
		                     // dotNet switches ksoap2 to the parameter namespace handling that
		                     // ASP.NET (.asmx) services expect.
		                     envelope.dotNet = true;
		                     envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

		                     HttpTransportSE httpTransportSE = new HttpTransportSE(
		                             "http://oa.campus.example/WebServer/MobileService/DBHelperOra.asmx");
		                     httpTransportSE
		                             .call("http://tempuri.org/Move_GetDate", envelope);
		                     
		                     Object result = envelope.getResponse();
		                     String resultvalue = String.valueOf(result);
		                     // A null response, or the text anyType{} that ksoap2 prints for an
		                     // empty element, counts as no data; in that case no message is sent.
		                     boolean status = (envelope.getResponse() != null)
		                             & (!"anyType{}".equalsIgnoreCase(resultvalue));
		                     
		                     if (status)
		                     {
		                     	// The reply text is parsed as JSON shaped like {"root":[{...}]},
		                     	// and only the first row is read.
		                     	JSONObject jsonEntity = new JSONObject(resultvalue);
		                     	
		                     	JSONArray jsonArray = jsonEntity.getJSONArray("root");
		                     	
		                     	if(jsonArray.length() > 0)
		                     	{
		                     		JSONObject row = jsonArray.getJSONObject(0);
		                     		
		                     		if(row.has("ANYC"))
		                     		{
		                     			ANYC = row.getString("ANYC");
		                     		}
		                     		else
		                     		{
		                     			ANYC = "0000";
		                     		}
		                     		
		                     	}
		                     	else
		                     	{
		                     		ANYC = "0000";
		                     	}
		                     	
		                     	// Message 0 tells the UI thread that ANYC has been updated.
		                     	myHandler.sendEmptyMessage(0);
		                     }
					}
					catch(Exception ex)
					{
						
					}
				}
		   }.start();  
	}
	
	private void addControllListener()
	{
		// The view with id one closes this screen and returns to whatever started it.
		LinearLayout img = (LinearLayout) this.findViewById(R.id.one);
		img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				ZYDH_FrameActivity.this.finish();				
			}});

		LinearLayout imgProgressRecord = (LinearLayout) this.findViewById(R.id.san);
		imgProgressRecord.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				// Opens the progress list with the record key under the name jlnm, the same name
				// used in the service request.
				Intent intent = new Intent(ZYDH_FrameActivity.this, ProgressRecords.class);
				intent.putExtra("jlnm", NBBM);
				ZYDH_FrameActivity.this.startActivity(intent);					
			}});
	}
	
	
	private void InitTitle()
 	{
		// Sets the header from BMMC, matched without regard to case; an unlisted BMMC leaves the
		// layout's own title in place.
		TextView title = (TextView) this.findViewById(R.id.dispTitle);
		
		if(BMMC.equalsIgnoreCase("ZHBG_HYS_JBXX"))
		{
			title.setText("会议申请");
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_ZHYB_JBXX"))
		{
			title.setText("每周会议");
		}
		
		else if(BMMC.equalsIgnoreCase("ZHBG_HYYT_JBXX"))
		{
			title.setText("会议议题");
		}
		
		else if(BMMC.equalsIgnoreCase("ZHBG_DWHYJY_JBXX"))
		{
			title.setText("党委常委会纪要");
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_XWHYJY_JBXX"))
		{
			title.setText("校务会议纪要");
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_HYJY_JBXX"))
		{
			title.setText("其他会议纪要");
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_YJTZ_JBXX"))
		{
			title.setText("议决通知");
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_XZXX_JBXX"))
		{
			title.setText("学校信箱");
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_XFGL_JBXX"))
		{
			title.setText("信访管理");
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_GGTZ_JBXX"))
		{
			title.setText("公告通知");
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_DCDB_JBXX"))
		{
			title.setText("工作督办");
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_YZGL_JBXX"))
		{
			title.setText("章证管理");
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_JDGL_JBXX"))
		{
			title.setText("接待管理");
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_XXJB_JBXX"))
		{
			title.setText("信息简报");
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_SBZL_JBXX"))
		{
			title.setText("资料报送");
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_QJSP_JBXX"))
		{
			title.setText("外出报备");
		}
	}
	
	
	private void InitViewPager() 
	{
		//根据公文的大类型的不同 使用不同的Activity
		if(BMMC.equalsIgnoreCase("ZHBG_GGTZ_JBXX"))//公告通知
		{
			msgIntent = new Intent(this, GGTZ_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_HYS_JBXX"))//会议申请单
		{
			msgIntent = new Intent(this, HYGL_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_ZHYB_JBXX"))//每周会议
		{
			msgIntent = new Intent(this, ZHY_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_HYYT_JBXX"))//会议议题
		{
			msgIntent = new Intent(this, XJHY_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_DWHYJY_JBXX"))//党委常委会纪要
		{
			msgIntent = new Intent(this, DWCWHYJY_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_XWHYJY_JBXX"))//校务会议纪要
		{
			msgIntent = new Intent(this, XWHYJY_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_HYJY_JBXX"))//其它会议纪要
		{
			msgIntent = new Intent(this, HYJY_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_YJTZ_JBXX"))//议决通知
		{
			msgIntent = new Intent(this, JYTZ_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_XZXX_JBXX"))//学校信箱
		{
			msgIntent = new Intent(this, XZXX_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_XFGL_JBXX"))//信访管理
		{
			msgIntent = new Intent(this, XFGL_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_DCDB_JBXX"))//工作督办
		{
			msgIntent = new Intent(this, GongZuoDuBan_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_YZGL_JBXX"))//章证管理
		{
			msgIntent = new Intent(this, ZZGL_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_JDGL_JBXX"))//接待管理
		{
			msgIntent = new Intent(this, JDGL_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_XXJB_JBXX"))//信息简报
		{
			msgIntent = new Intent(this, XXJB_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_SBZL_JBXX"))//资料报送
		{
			msgIntent = new Intent(this, ZiLiaoShangBao_InfoActivity.class);
		}
		else if(BMMC.equalsIgnoreCase("ZHBG_QJSP_JBXX"))//外出报备
		{
			msgIntent = new Intent(this, QingJiaGuanLi_InfoActivity.class);
		}

		// The detail tab gets all six keys, while the body-text and attachment tabs get only NBBM
		// and BMMC.
		msgIntent.putExtra("uno", uno);
		msgIntent.putExtra("BMMC", BMMC);
		msgIntent.putExtra("WJBT", WJBT);
		msgIntent.putExtra("NBBM", NBBM);
		msgIntent.putExtra("ANYC", ANYC);
		msgIntent.putExtra("DXNM", DXNM);
		msgShowIntent = new Intent(this, MainTextActivity.class);
		msgShowIntent.putExtra("NBBM", NBBM);
		msgShowIntent.putExtra("BMMC", BMMC);
		gwglIntent = new Intent(this, AttachmentActivity.class);
		gwglIntent.putExtra("NBBM", NBBM);
		gwglIntent.putExtra("BMMC", BMMC);
	
		// The order of these pages fixes the indices 0, 1 and 2 used by the labels and by
		// onPageSelected; initTabPage runs once all three are added.
		addTabPage(new TabPage("MsgmgActivity", msgIntent));
		addTabPage(new TabPage("MsgShowActivity", msgShowIntent));
		addTabPage(new TabPage("gwglIntent", gwglIntent));
		
		initTabPage();
	}
	
	private void InitImageView()
	 {
		 cursor = (ImageView) findViewById(R.id.cursor);
	     // The bitmap is decoded only to read its width, which sizes the cursor's slide.
	     bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
	     .getWidth();
	     DisplayMetrics dm = new DisplayMetrics();
	     getWindowManager().getDefaultDisplay().getMetrics(dm);
	     int screenW = dm.widthPixels;
	     // Centres the cursor in the first third. With a 720-pixel screen and a 100-pixel bitmap,
	     // offset is (240 - 100) / 2 = 70.
	     offset = (screenW / 3 - bmpW) / 2;
	     Matrix matrix = new Matrix();
	     matrix.postTranslate(offset, 0);
	     cursor.setImageMatrix(matrix);
	 }

	/**
	 * Selects a page by index through the base class's setPage, the same call the label listeners
	 * make.
	 */
	public void switchActivity(int tabPosition) 
	{
		setPage(tabPosition);
	}

	@Override
	protected void onPageSelected(int tabPosition)
	{
		super.onPageSelected(tabPosition);
		// one is the width of a third of the screen (2 * offset + bmpW), and two is twice that;
		// with the example above they are 240 and 480.
		int one =  offset * 2 + bmpW;
		int two = one * 2;
		Animation animation = null;
		// Start and end x deltas come from the old and new index. For example, going from tab 0 to
		// tab 2 slides from 70 to 480, and going from tab 1 back to tab 0 slides from 240 to 0.
		switch (tabPosition) 
		{
			case 0://当Index等于0时,current选中按钮 
				if (currIndex == 1)
				{
					animation = new TranslateAnimation(one, 0, 0, 0);
				} 
				else if (currIndex == 2) 
				{
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0)
				{
					animation = new TranslateAnimation(offset, one, 0, 0);
				} 
				else if (currIndex == 2)
				{
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) 
				{
					animation = new TranslateAnimation(offset, two, 0, 0);
				}
				else if (currIndex == 1)
				{
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
		}
		// currIndex is updated before the animation starts, so the next selection slides from this
		// tab.
		currIndex = tabPosition;
		// setFillAfter keeps the cursor at its end point after the 300 ms slide instead of
		// snapping back.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}
	
	/**
	 * Give other code the intents built in InitViewPager; they stay null when onCreate takes the
	 * login branch.
	 */
	public Intent getMsgIntent() {
		return msgIntent;
	}
	
	public Intent getMsgShowIntent() {
		return msgShowIntent;
	}
	private void InitTextView()
	{
		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);
		t3 = (TextView) findViewById(R.id.text3);

		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
	}
	/**
	 * Binds a fixed page index to a label, so one listener class serves all three labels.
	 */
	public class MyOnClickListener implements View.OnClickListener
	{
		private int index = 0;

		public MyOnClickListener(int i) 
		{
			index = i;
		}
		@Override
		public void onClick(View v)
		{
			setPage(index);
		}
	}
	
	/**
	 * Opens MainTopRightDialog with the current ANYC, which is still empty if the service reply
	 * has not arrived yet.
	 */
	public void btnmainright(View v)
	{
		Intent intent = new Intent(this,MainTopRightDialog.class);  
		intent.putExtra("ANYC", ANYC);
		startActivity(intent); 
	}
	/**
	 * Built in a field initialiser while the activity is constructed on the UI thread, so
	 * handleMessage runs there; for message 0 it only logs the fetched ANYC.
	 */
	Handler myHandler = new Handler() 
	{  
        @Override  
        public void handleMessage(Message msg) 
        {  
            switch (msg.what) 
            {  
                case 0:
                	Log.i("moa", ANYC);
                	break;
            }  
  
            super.handleMessage(msg);  
        }  
    };  
}
