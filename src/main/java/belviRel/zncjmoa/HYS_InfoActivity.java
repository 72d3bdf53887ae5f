/*
 * Shows one meeting-room application record fetched from a SOAP service and offers the matching
 * workflow action. onCreate checks the login, shows a progress dialog and calls IniDoc, which
 * reads the launch extras and starts GetBDetailAction on a worker thread. On success the record
 * lands in sa and mUpdateResults runs on the main thread: it fills the text views and starts
 * setReadMark, which always hands off through myHandler to getStatus, which in turn hands off to
 * initButton. initButton uses ANYC to choose the buttons. Results from the deal and submit screens
 * re-run IniDoc, so the whole chain repeats and the buttons are chosen again.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;
import belviRel.util.publicClassAsService;

public class HYS_InfoActivity extends Activity {
	
	/**
	 * Keeps "all" unless the launch intent carries a "dbfl" extra.
	 */
	String dbfl="all";  //DOC表访问状态标识
	String uno=null;    //获取内部编码
	String NBBM = "";     //文件或会议内部编码
	String DXNM = "";    //对象内部编码
	String WJBT = "";    //文件或会议标题
	/**
	 * The default "0000" matches neither button code in initButton, so the action bar stays hidden
	 * until getStatus reads another value.
	 */
	String ANYC = "0000";
	String BMMC="";
	
	//申阅处理完成标识
	private boolean isDealOver = false;
	
	Intent intent;  //定义Activity跳转
	
	//定义会议室信息
	TextView txtHYSJ,txtHYDD, txtHYLX,txtZBDW,txtLXRM,txtLXDH,txtYJRS,txtCHLD,txtWJBT,txtHWYQ,txtLDSH,txtAPQK,txtBZXX;
	Context context;
	
	/**
	 * Holds 15 values in a fixed order, from NBBM at index 0 to BZXX at index 14. updateUI reads
	 * indices 1 to 14 by position, so both methods must keep the same order.
	 */
	String[] sa;  //会议信息
	
	ArrayAdapter<String> adapter;
    private static final String[] mStrings = { "同意通过", "返回修改", "否决废弃" };
    Spinner s1;
    View convertView;
    ArrayList<String> data;		//选择的转办 人员信息
    
    //****************申阅Handle******************
  	//申阅Handle
    final Handler cwjHandler = new Handler();
  	final Runnable mUpdateResults = new Runnable() {
  	    @Override
  	    public void run() {
  	    	updateUI();
  	    	//OA已阅功能
  	    	setReadMark();
  		}
  	};
  	/**
  	 * Chains the worker threads back to the UI thread. Message 2 comes from setReadMark and starts
  	 * getStatus; message 0 comes from getStatus and runs initButton.
  	 */
  	Handler myHandler = new Handler() {  		
  	    @Override
  	    public void handleMessage(Message msg) 
  	    {
  	    	switch (msg.what) 
  	          {
  	              case 0:
  	                  initButton();
  	              	break;
  	              case 2:
  	              	getStatus();
  	              	break;
  	              default:
  	              	break;
  	          }
  	          super.handleMessage(msg);
  	    }
  	};
  	//处理失败提示
  	final Runnable showToast = new Runnable() {
  	    @Override
  	    public void run() {
  	    	showToast("处理失败，请稍候再试或联系管理员！");
  	    	pd.dismiss();
  		}
  	};
  	
  	//**********************批量已阅***********************
  	//OA已阅设置及获取状态
    private void setReadMark(){    	  	 
  	  // Runs only after the record has loaded. It sends message 2 whether the call succeeds or
  	  // throws, so the status lookup always follows.
  	  new Thread()
  	  {
  		@Override
  		public void run()
  		{
  	        try
  	        {
  	        	SoapObject request=new SoapObject("http://tempuri.org/", "Move_Update");
  	    		
  	    		request.addProperty("Code", "0105");
  	    		request.addProperty("Info", 
  	    				buildInfo("TableName", BMMC, "jlnm", NBBM));
  	    		request.addProperty("SNum", "SNUM_PLACEHOLDER");
  	    		request.addProperty("yhnm", LoginServices.GetNBBM());
  	    		SoapSerializationEnvelope envelope =
  	    	    		new SoapSerializationEnvelope(SoapEnvelope.VER11); 
  	    		envelope.setOutputSoapObject(request); 
  	    		envelope.bodyOut=request;
  	    		envelope.dotNet = true;
  	    		envelope.encodingStyle = SoapEnvelope.ENC;
  	    		HttpTransportSE ht = 
  	    				new HttpTransportSE("http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx"); 	
  	    		ht.call("http://tempuri.org/Move_Update", envelope);
  	    		Object result= envelope.getResponse();
  	    		String retStr =String.valueOf(result);
  	    		String nullStr="anyType{}";
  	    		Log.i("moa", "moa----------------进入了更新状态线程"+retStr);
  	    		// Skips parsing when the response is null or is the text "anyType{}", which is how
  	    		// an empty SOAP value prints.
  	    		if((envelope.getResponse()!=null)&(!nullStr.equalsIgnoreCase(retStr)))
  	    		{
  	    			JSONObject objs = new JSONObject(retStr);
  	    			JSONArray jsonarray = objs.getJSONArray("root");
  	    			if(jsonarray.length()>0)
  	    			{
  	    				JSONObject obj = jsonarray.getJSONObject(0);
						if(obj.has("Result"))
						{
							
						}
  	    			} 
  	    		}    		
  	    		myHandler.sendEmptyMessage(2);
  			}catch(Exception e)
  			{
  				myHandler.sendEmptyMessage(2);
  			}	 		
  		}
  	  	}.start();	   
    }
    //OA已阅设置及获取状态
    private void getStatus(){    	  	 
    	  // Asks the service for the current user's permission code on record NBBM and stores it
    	  // in ANYC.
    	  new Thread()
    	  {
    		@Override
    		public void run()
    		{
    	        try
    	        {
    	        	SoapObject request=new SoapObject("http://tempuri.org/", "Move_GetDate");
    	    		
    	    		request.addProperty("Code", "0111");
    	    		request.addProperty("Info", 
    	    				buildInfo("jlnm", NBBM));
    	    		request.addProperty("SNum", "SNUM_PLACEHOLDER");
    	    		request.addProperty("yhnm", LoginServices.GetNBBM());
    	    		SoapSerializationEnvelope envelope =
    	    	    		new SoapSerializationEnvelope(SoapEnvelope.VER11); 
    	    		envelope.setOutputSoapObject(request); 
    	    		envelope.bodyOut=request;
    	    		envelope.dotNet = true;
    	    		envelope.encodingStyle = SoapEnvelope.ENC;
    	    		HttpTransportSE ht = 
    	    				new HttpTransportSE("http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx"); 	
    	    		ht.call("http://tempuri.org/Move_GetDate", envelope);
    	    		Object result= envelope.getResponse();
    	    		String retStr =String.valueOf(result);
    	    		String nullStr="anyType{}";
    	    		// If the response is empty or the call throws, ANYC keeps its previous value.
    	    		// A reply whose root array is empty or lacks the key resets ANYC to "0000".
    	    		if((envelope.getResponse()!=null)&(!nullStr.equalsIgnoreCase(retStr)))
    	    		{
    	    			JSONObject objs = new JSONObject(retStr);
    	    			JSONArray jsonarray = objs.getJSONArray("root");
    	    			if(jsonarray.length()>0)
    	    			{
    	    				JSONObject obj = jsonarray.getJSONObject(0);
    						if(obj.has("ANYC"))
    						{
    							ANYC=obj.getString("ANYC");
    						}
    						else
    						{
    							ANYC="0000";
    						}
    	    			}else
    					{
    						ANYC="0000";
    					}
    				
    	    		}    		
    	    		// Sent on both paths, so initButton always runs and dismisses the dialog.
    	    		myHandler.sendEmptyMessage(0);
    			}catch(Exception e)
    			{
    				myHandler.sendEmptyMessage(0);
    			}	 		
    		}
    	  	}.start();	   
      }
    
    @Override
	//页面回调操作
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Layout ids serve as request codes, so each case must match the id passed to
	    // startActivityForResult.
	    switch (requestCode) {	
	    	case R.layout.doc_deal:
	    		if(resultCode == 20) 
				{
	    			showToast("处理成功！");
	    			// Hides the bar and reloads the record. If the new status is "1100",
	    			// initButton then opens the submit screen automatically.
	    			isDealOver = true;
	    			RelativeLayout rlayout = (RelativeLayout)findViewById(R.id.layout_topmen);		
					rlayout.setVisibility(View.GONE);
					IniDoc();
					
				}
	    		else if(resultCode == 21) 
				{
	    			showToast("处理失败，请稍候再试或联系管理员！");
				}
	    		break;
	    	case R.layout.submit_one:
	    		if(resultCode == 20) 
				{
	    			Log.i("moa","-----------submitone:"+publicClassAsService.strChoicedStateNbbm);
	    			Intent intent = new Intent();	    		
		    		// The chosen state comes from the static
		    		// publicClassAsService.strChoicedStateNbbm and is passed on to the second
		    		// submit step.
		    		intent.putExtra("choicedstateNbbm", publicClassAsService.strChoicedStateNbbm);
		    		intent.putExtra("BMMC", BMMC);
		    		intent.putExtra("NBBM", NBBM);
					intent.setClass(this, Submit_Two_Activity.class);
					startActivityForResult(intent, R.layout.submit_two);
				}
	    		
	    		break;
	    	case R.layout.submit_two:
	    		switch(resultCode)
	    		{
	    			case 20:
	    				showToast("操作成功！");
	    				break;
	    			case 21:
	    				showToast("提交失败！");
	    				break;
	    		}
	    		// Any return from submit-two clears the flag before reloading, so the auto-open
	    		// does not repeat.
	    		isDealOver = false;
	    		IniDoc();
	    		
	    		break;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//从登陆界面跳转，获取NBBM，若为空则重新登陆
		if(!"".equals(LoginServices.GetNBBM()) && LoginServices.GetNBBM()!=null && !"00000-000-0000-0000-000".equals(LoginServices.GetNBBM()))
		{
			context = this;
			setContentView(R.layout.huiyishi);	
			
			BtnOperation = (Button)findViewById(R.id.BtnOperation);
			BtnOperation_submit = (Button)findViewById(R.id.BtnOperation_submit);			
			//显示进度对话框
			pd = ProgressDialog.show(this,"请稍候","正在连接服务器...",true,true); 
			
			IniDoc();
		}
		else
		{
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
    
    //文件初始化
    private void IniDoc()
    {
    	//获取传入的参数
		intent = this.getIntent();
		// Re-reads the same launch intent each time, so every reload queries the same record.
		uno = intent.getStringExtra("uno"); //业务内部编码
		NBBM = intent.getStringExtra("NBBM");
		DXNM = intent.getStringExtra("DXNM"); //流转当前内部编码
		BMMC = intent.getStringExtra("BMMC");
		
		if(intent.hasExtra("dbfl") == true)
			dbfl = intent.getStringExtra("dbfl");
		
		txtWJBT = (TextView)findViewById(R.id.txtWJBT);
		WJBT = intent.getStringExtra("WJBT");
		// The heading is a fixed string, and the argument does not change it.
		setTitle(BMMC);
		/*****************************申报取数***************************/	
		GetBDetailAction();
    }
    
    
  //按钮设置,根据ANYC字段设计
  	protected void initButton()
  	{
  		//如果权限不存在，则隐藏所审阅按钮
  		if(ANYC.equalsIgnoreCase("0011"))//显示处理按钮
  		{
  			// Code "0011" shows only the deal button; "1100" shows only the submit button; any
  			// other code hides the whole bar.
  			RelativeLayout rlayout = (RelativeLayout)findViewById(R.id.layout_topmen);		
  			rlayout.setVisibility(View.VISIBLE);
  			BtnOperation.setVisibility(View.VISIBLE);
  			BtnOperation_submit.setVisibility(View.GONE);
  			BtnOperation.setOnClickListener(new View.OnClickListener() 
  			{
		          @Override
		          public void onClick(View arg0) 
		          {						        	
		        	  Intent intent = new Intent();
		        	  intent.putExtra("NBBM", NBBM);
		        	  intent.putExtra("BMMC", BMMC);//文件或文件查阅模块
		        	  intent.setClass(HYS_InfoActivity.this, DocDealActivity.class);
		        	  startActivityForResult(intent,R.layout.doc_deal);	
		          }
  			});           	
  		}else if(ANYC.equalsIgnoreCase("1100"))//显示提交按钮
  		{
  			RelativeLayout rlayout = (RelativeLayout)findViewById(R.id.layout_topmen);		
  			rlayout.setVisibility(View.VISIBLE);
  			BtnOperation.setVisibility(View.GONE);
  			BtnOperation_submit.setVisibility(View.VISIBLE);
  			BtnOperation_submit.setOnClickListener(new View.OnClickListener() 
  			{
		          @Override
		          public void onClick(View arg0) 
		          {
                      Intent intent = new Intent();                      
		        	  intent.putExtra("NBBM", NBBM);
		        	  intent.putExtra("BMMC", BMMC);//文件或会议
		        	  intent.putExtra("DXNM", DXNM);//当前流转内部编码
		        	  intent.setClass(HYS_InfoActivity.this, Submit_One_Activity.class);
		        	  startActivityForResult(intent, R.layout.submit_one);	
		        	  
		          }
  			});  
  			// True only after a successful deal, and cleared once the submit-two step returns.
  			if(isDealOver)
  			{
  				Intent intent = new Intent();                      
	        	intent.putExtra("NBBM", NBBM);
	        	intent.putExtra("BMMC", BMMC);//文件或会议
	        	intent.putExtra("DXNM", DXNM);//当前流转内部编码
	        	intent.setClass(this, Submit_One_Activity.class);
	        	startActivityForResult(intent, R.layout.submit_one);		
  			}
  			
  		}else
  		{
  			RelativeLayout rlayout = (RelativeLayout)findViewById(R.id.layout_topmen);		
  			rlayout.setVisibility(View.GONE);
  		}
  		if(pd != null)
					pd.dismiss();
  	}
  	
  	
  	
  	
  	//标题设置
    private void setTitle(String TableName)
    {
    	TextView TxtTitle = (TextView)findViewById(R.id.TxtTitle);
    	TxtTitle.setText("示例学院会议室申报处理签");
    	
    }
    
    //申阅取数
    private void GetBDetailAction(){	
    	  new Thread()
    	  {
    		@Override
    		public void run()
    		{
    			// Prepares a Looper for this worker thread before the service call.
    			Looper.prepare();
    	        try
    	        {
    	        	SoapObject request=new SoapObject("http://tempuri.org/", "Move_GetDate");
    	    		
    	    		// Requests the record for table BMMC and record NBBM; the reply must carry all
    	    		// 15 keys read below.
    	    		request.addProperty("Code", "0201");
    	    		request.addProperty("Info", 
    	    				buildInfo("TableName", BMMC, "jlnm", NBBM));
    	    		request.addProperty("SNum", "SNUM_PLACEHOLDER");
    	    		request.addProperty("yhnm", LoginServices.GetNBBM());
    	    		SoapSerializationEnvelope envelope =
    	    	    		new SoapSerializationEnvelope(SoapEnvelope.VER11); 
    	    		envelope.setOutputSoapObject(request); 
    	    		envelope.bodyOut=request;
    	    		envelope.dotNet = true;
    	    		envelope.encodingStyle = SoapEnvelope.ENC;
    	    		HttpTransportSE ht = 
    	    				new HttpTransportSE("http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx"); 
    	    		ht.call("http://tempuri.org/Move_GetDate", envelope);
    	    		Object result= envelope.getResponse();
    	    		String retStr =String.valueOf(result);
    	    		String nullStr="anyType{}";
    	    		
    	    		// A null response becomes the text "null" and fails JSON parsing. A missing
    	    		// key makes getString throw. Both paths reach the catch and show the failure
    	    		// toast.
    	    		if((retStr!= null)&(!nullStr.equalsIgnoreCase(retStr)))
    	    		{
    	    			JSONObject objs = new JSONObject(retStr);
    	    			JSONArray jsonarray = objs.getJSONArray("root");
	    				if(jsonarray.length()>0)
	    				{
	    					JSONObject obj = jsonarray.getJSONObject(0);
	    					//获取会议信息表单数据
		    				sa = new String[]{
		    					obj.getString("NBBM").toString(),
		    					obj.getString("KSSJ").toString(),
		    					obj.getString("JSSJ").toString(),
		    					obj.getString("HYDD").toString(),
		    					obj.getString("HYLX").toString(),
		    					obj.getString("ZBDW").toString(),
		    					obj.getString("LXRM").toString(),
		    					obj.getString("LXDH").toString(),
		    					obj.getString("YJRS").toString(),
		    					obj.getString("CXLD").toString(),
		    					obj.getString("WJBT").toString(),
		    					obj.getString("HWYQ").toString(),
		    					obj.getString("LDSH").toString(),
		    					obj.getString("APQK").toString(),
		    					obj.getString("BZXX").toString()
		    				};		    		
		    				// The early return keeps the failure toast from also being posted
		    				// after a successful load.
		    				cwjHandler.post(mUpdateResults);
		    				return;
	    				}
    	    		}
    	    		// Reached when the root array is empty or the response is empty. setReadMark
    	    		// then never runs, so the buttons keep their previous state.
    	    		cwjHandler.post(showToast);
    			}catch(Exception e)
    			{
    				System.out.println(e);
    				e.printStackTrace();
    				cwjHandler.post(showToast);
    			}	 		
    		}
    	  	}.start();
    } 
    
  //申阅UI申报信息
    private void updateUI()
    {
    	//会议室申报信息
    	txtHYSJ=(TextView)findViewById(R.id.txtHYSJ);	
		txtHYDD=(TextView)findViewById(R.id.txtHYDD);
		txtHYLX=(TextView)findViewById(R.id.txtHYLX);
		txtZBDW=(TextView)findViewById(R.id.txtZBDW);
		txtLXRM=(TextView)findViewById(R.id.txtLXRM);
		txtLXDH=(TextView)findViewById(R.id.txtLXDH);	
		txtYJRS=(TextView)findViewById(R.id.txtYJRS);
		txtCHLD=(TextView)findViewById(R.id.txtCHLD);
		txtWJBT=(TextView)findViewById(R.id.txtWJBT);
		txtHWYQ=(TextView)findViewById(R.id.txtHWYQ);
		txtLDSH=(TextView)findViewById(R.id.txtLDSH);
		txtAPQK=(TextView)findViewById(R.id.txtAPQK);
		txtBZXX=(TextView)findViewById(R.id.txtBZXX);
		
		// Joins the start time to the part of the end time from its first space onward. For
		// example, an end of "d2 11:30" contributes " 11:30". With no space, indexOf gives -1,
		// Math.max makes it 0, and the whole end string is used.
		txtHYSJ.setText(new StringBuilder(String.valueOf(sa[1])).append("-").append(sa[2].substring(Math.max(0, sa[2].indexOf(" ")), sa[2].length())).toString());
				
		txtHYDD.setText(sa[3]);
		txtHYLX.setText(sa[4]);
		txtZBDW.setText(sa[5]);
		txtLXRM.setText(sa[6]);
		txtLXDH.setText(sa[7]);		
		txtYJRS.setText(sa[8]);
		txtCHLD.setText(sa[9]);
		txtWJBT.setText(sa[10]);
		txtHWYQ.setText(sa[11]);
		// Starts every occurrence of "时间" on a new line.
		txtLDSH.setText(sa[12].replace("时间","\r\n时间"));
		txtAPQK.setText(sa[13]);
		txtBZXX.setText(sa[14]);	
    }  	
    //***************************************申阅取数*********************************
    
    //操作按钮
    Button BtnOperation,BtnOperation_submit;
    ProgressDialog pd;
   		
    /**
     * Must run on the main thread. All callers reach it through cwjHandler or onActivityResult.
     */
    void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		
	}

    /**
     * Builds the request payload from key/value pairs taken two at a time and wrapped as
     * {"root":[{...}]}. For example, ("jlnm","X") gives {"root":[{"jlnm":"X"}]}. A trailing
     * unpaired key is ignored. A null value becomes the text "null". A repeated key keeps the
     * later value. No arguments gives {"root":[{}]}.
     */
    private String buildInfo(String... pairs) throws JSONException {
    	JSONObject item = new JSONObject();
    	for (int i = 0; i + 1 < pairs.length; i += 2) {
    		item.put(pairs[i], String.valueOf(pairs[i + 1]));
    	}
    	JSONObject root = new JSONObject();
    	root.put("root", new JSONArray().put(item));
    	return root.toString();
    }



	
}
