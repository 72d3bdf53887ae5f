/*
 * Shows one document record fetched from a SOAP web service and offers approval or submission
 * actions based on the current user's rights on it. onCreate checks the login, then IniDoc reads
 * the record keys from the launching intent and GetBDetailAction fetches the record on a worker
 * thread. On success the UI thread fills the text views and calls setReadMark, whose reply or
 * failure starts getStatus through myHandler. getStatus stores the rights code in ANYC and
 * triggers initButton, which picks the visible button and closes the progress dialog. Results from
 * the child screens rerun IniDoc, so the whole chain repeats after every action.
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

public class Cpj_InfoActivity extends Activity {
	
	Spinner s1;

    ProgressDialog progressDialog;
	
	/**
	 * Defaults to "all" and is replaced only when the launching intent carries a dbfl extra.
	 */
	String dbfl="all";
	String uno=null;
  
    String[] rowValues;  
            
    /**
     * Record keys copied from the intent by IniDoc; every request and child screen receives them,
     * so they must be set before GetBDetailAction runs.
     */
    String NBBM="";
    String DXNM="";
    String WJBT="";
    /**
     * Rights code written by getStatus on a worker thread and read by initButton on the UI thread;
     * it is stored before message 0 is sent, so initButton sees the new code. "0000" matches
     * neither button branch and hides the menu.
     */
    String ANYC="0000";
    String BMMC="";
    
    TextView txtWJBT;
    TextView txtNWDW;
    TextView txtLXRM;
    TextView txtLXDH;
    TextView txtHQYJ;
    TextView txtBMYJ;
    TextView txtLDYJ;
    TextView txtBZXX;
    TextView txtWTZY;
    TextView txtNBYJ;
    TextView txtCLJG;
    
    Button BtnOperation;
    Button BtnOperation_submit;    
        
    //adapter Info
    ArrayAdapter<String> adapter;
    View convertView;
    Context context;
    ArrayList<String> data;                

    /**
     * Created with the activity on the UI thread, so runnables posted to it from worker threads
     * run there and may touch views.
     */
    final Handler cwjHandler = new Handler();
    
    //主线程正常执行
    final Runnable mUpdateResults = new Runnable() {
        // Views are filled before the record is marked read, so the status query and button setup
        // start only once the detail data is on screen.
        public void run() {
        	updateUI();
        	setReadMark();
        }
    };
    
    /**
     * Set after a successful DocDealActivity result; while true, an initButton call that finds
     * ANYC "1100" opens Submit_One_Activity by itself. Cleared only when Submit_Two_Activity
     * returns.
     */
    private boolean isDealOver=false;
    
    private static final String[] mStrings = { "同意通过", "返回修改", "否决废弃" };
    
    /**
     * Wraps one row as the Info payload, e.g. jlnm "N1" becomes {"root":[{"jlnm":"N1"}]}; with
     * several keys their order in the text may vary.
     */
    private static String rootInfo(JSONObject row) throws JSONException {
    	return new JSONObject().put("root", new JSONArray().put(row)).toString();
    }
	
	private void setReadMark(){
    	Thread thread = new Thread(){
	    	public void run(){
	      		try
	      	    {
	      			final String NAMESPACE = "http://tempuri.org/";
	      			final String METHOD_NAME = "Move_Update";
	      			
	      			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
	      	        Request.addProperty("Code", "0105"); 
	      
	      	        // String.valueOf on a null field yields the text "null", so a missing intent
	      	        // extra is sent rather than failing here.
	      	        Request.addProperty("Info", rootInfo(new JSONObject().put("TableName", String.valueOf(BMMC)).put("jlnm", String.valueOf(NBBM))));
	      	        Request.addProperty("SNum","SNUM_PLACEHOLDER");
	      	        Request.addProperty("yhnm",LoginServices.GetNBBM());
	      	        
	      	        //使用SoapSerializationEnvelope
	      	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	      		  	envelope.setOutputSoapObject(Request);
	      		  	envelope.bodyOut = Request;
	      		  	envelope.dotNet = true;
	      		
	      		  	String URL = "http://oa.campus.example/WebServer/MobileService/DBHelperOra.asmx";
	      		  	String SOAP_ACTION = "http://tempuri.org/Move_Update";
	      		
	      			envelope.encodingStyle="http://schemas.xmlsoap.org/soap/encoding/";
	      		
	      			HttpTransportSE HttpTransport = new HttpTransportSE(URL);
	      					
	      		 	HttpTransport.call(SOAP_ACTION, envelope);
	      			Object result = envelope.getResponse();
	      			String ret = String.valueOf(result);
	      			Log.i("moa","moa----------------进入了更新状态线程"+ret);
	      			// "anyType{}" is what an empty reply turns into; only a non-empty reply is
	      			// parsed, and its content does not change the next step.
	      			if (envelope.getResponse() != null & ("anyType{}".equalsIgnoreCase(ret) == false))
	      			{
	      				JSONObject obj = new JSONObject(ret);
	      				JSONArray jsonarry = obj.getJSONArray("root");
	      				if(jsonarry.length()>0){
	      					jsonarry.getJSONObject(0).has("Result");
	      				}//结束jsonarry
	      			}//结束envelope
	      			// The status query follows whether or not marking succeeded, so the buttons
	      			// are always set up after a detail fetch.
	      			myHandler.sendEmptyMessage(2);//更新已阅完成，重新查询ANYC值
	      			
	      	    }
	      		catch (Exception e) {
	      			// Any failure, parse errors included, still moves on to getStatus so that
	      			// initButton eventually closes the dialog.
	      			myHandler.sendEmptyMessage(2);
	      	    }
		    }
		};
		thread.start();
    }
    
    /**
     * Asks the service for the user's rights on record NBBM, stores them in ANYC, then always
     * sends message 0 so initButton runs on the UI thread.
     */
    private void getStatus(){
    	Thread thread = new Thread(){
	    	public void run(){
	      		try
	      	    {
	      			final String NAMESPACE = "http://tempuri.org/";
	      			final String METHOD_NAME = "Move_GetDate";
	      			
	      			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
		        Request.addProperty("Code", "0111");//查询权限
		        
	      
	      	        Request.addProperty("Info", rootInfo(new JSONObject().put("jlnm", String.valueOf(NBBM))));
	      	        Request.addProperty("SNum","SNUM_PLACEHOLDER");
	      	        Request.addProperty("yhnm",LoginServices.GetNBBM());
	      	        
	      	        //使用SoapSerializationEnvelope
	      	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	      		  	envelope.setOutputSoapObject(Request);
	      		  	envelope.bodyOut = Request;
	      		  	envelope.dotNet = true;
	      		
	      		  	String URL = "http://oa.campus.example/WebServer/MobileService/DBHelperOra.asmx";
	      		  	String SOAP_ACTION = "http://tempuri.org/Move_GetDate";
	      		
	      			envelope.encodingStyle="http://schemas.xmlsoap.org/soap/encoding/";
	      		
	      			HttpTransportSE HttpTransport = new HttpTransportSE(URL);
	      					
	      		 	HttpTransport.call(SOAP_ACTION, envelope);
	      			Object result = envelope.getResponse();
	      			String ret = String.valueOf(result);
	      			if (envelope.getResponse() != null & ("anyType{}".equalsIgnoreCase(ret) == false))
	      			{
	      				JSONObject obj = new JSONObject(ret);
	      				JSONArray jsonarry = obj.getJSONArray("root");
	      				
	      				// A reply {"root":[{"ANYC":"0011"}]} sets ANYC to "0011"; an empty root or
	      				// a row without ANYC resets it to "0000". A null or "anyType{}" reply
	      				// leaves the previous ANYC in place.
	      				if(jsonarry.length()>0){
	      					JSONObject data = jsonarry.getJSONObject(0);		      				
		      				if(data.has("ANYC")==true)
		      				{
		      					ANYC=data.getString("ANYC");
		      				}else{ANYC="0000";}
	      				}else{ANYC="0000";}
	      			}//结束envelope
	      			myHandler.sendEmptyMessage(0);

	      	    }
	      		catch (Exception e) {
	      			// On failure ANYC keeps its earlier value, and initButton still runs so the
	      			// dialog closes.
	      			myHandler.sendEmptyMessage(0);		   	      			
	      	    }
		    }
		};
		thread.start();
    }
    
    /**
     * Request codes are the layout ids used when each child screen was started; result 20 means
     * success and 21 failure, as the toasts show.
     */
    protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case R.layout.doc_deal://收件审核
			if (resultCode == 20) {							
				showToast("处理成功！");
				isDealOver=true;
				// The menu stays hidden until the rerun of IniDoc reaches initButton again, so the
				// old buttons cannot be pressed meanwhile.
				RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
				rlayout.setVisibility(View.GONE);
				IniDoc();				
			} else if (resultCode == 21) {				
				showToast("处理失败，请稍候再试或联系管理员！");
			}
			break;
			
		case R.layout.submit_one://提交意见
			if (resultCode == 20) {     
				String choicedstateNbbm = null;
				// The first submit step leaves its choice in a shared static field, not in the
				// result intent, so it is read here and passed on to the second step.
				choicedstateNbbm = publicClassAsService.strChoicedStateNbbm;
				Log.i("moa","-----------submitone:"+choicedstateNbbm);
			    Intent intent = new Intent();
			    intent.putExtra("choicedstateNbbm", choicedstateNbbm);
			    intent.putExtra("BMMC", BMMC);
				intent.putExtra("NBBM", NBBM);
			    intent.setClass(this, Submit_Two_Activity.class);
				startActivityForResult(intent, R.layout.submit_two);

			}
			break;
		case R.layout.submit_two://提交意见
			switch(resultCode){
			case 20:
				showToast("操作成功！");
				break;
			case 21:
				showToast("提交失败！");
				break;
			}
	    	// Both outcomes clear isDealOver, so a later rerun no longer opens the first submit
	    	// step on its own, and the record is reloaded to refresh the rights.
	    	isDealOver=false;			
	    	IniDoc();
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posted by GetBDetailAction whenever the record can't be loaded; it closes the dialog itself
	 * because the status chain never starts in that case.
	 */
	final Runnable showToast = new Runnable() {
        public void run() {
        	showToast("处理失败，请稍候再试或联系管理员！");
        	progressDialog.dismiss();
        }
    };
    
    //获得登录用户可以使用的按钮权限
    Handler myHandler = new Handler(){    	
      	  // Message 2 starts the rights query and message 0 applies its result; both are sent from
      	  // worker threads and handled here on the UI thread.
      	  public void handleMessage(Message msg){ 
      		switch(msg.what) 
      		  { 
      		  case 0: 
      			  initButton();
      		  break;
      		  case 2: 
      			  getStatus();
      		  break;
			}  
      	  super.handleMessage(msg); 
          } 
    };
            
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //先判断登陆
		if ("".equals(LoginServices.GetNBBM()) || LoginServices.GetNBBM() == null || "00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			this.finish();
			return;
		}
        context = this;
        setContentView(R.layout.chengpijian);
        
        BtnOperation = (Button) findViewById(R.id.BtnOperation);
        BtnOperation_submit = (Button) findViewById(R.id.BtnOperation_submit);

        // Stays open until initButton or the showToast runnable dismisses it; the user may also
        // cancel it.
        progressDialog = ProgressDialog.show(this, "请稍候", "正在连接服务器...", true, true);
        
        IniDoc();                
   }
    
    Intent intent;
    
    /**
     * Rereads the keys from the original launching intent each time, so a rerun after a child
     * screen reloads the same record.
     */
    private void IniDoc()
    {
    	//获取intent传来的入参：公文NBBM，用于ToolBar审批等操作用    	
    	intent=getIntent();
    	uno=intent.getStringExtra("uno");
    	NBBM=intent.getStringExtra("NBBM");
    	DXNM=intent.getStringExtra("DXNM");//获取收件实例编码
    	
    	BMMC=intent.getStringExtra("BMMC");		           
        if (intent.hasExtra("dbfl")) {
        	dbfl=intent.getStringExtra("dbfl");
		}
        txtWJBT = (TextView) findViewById(R.id.txtWJBT);
        WJBT = intent.getStringExtra("WJBT");
         
        //设置一下标题
        setTitle(BMMC);

        //点中公文的详细信息
        GetBDetailAction();
  
    }
	
	/**
	 * "0011" shows only BtnOperation, which opens DocDealActivity; "1100" shows only
	 * BtnOperation_submit, which opens Submit_One_Activity with DXNM as well; any other code hides
	 * the menu. Listeners are replaced on each call, so repeated runs don't stack handlers.
	 */
	protected void initButton() {
				//显示权限按钮		
	    		if(ANYC.equalsIgnoreCase("0011")){
	    			RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
	    			rlayout.setVisibility(View.VISIBLE);//启用“收件”“审批”菜单	    			
	    			BtnOperation.setVisibility(View.VISIBLE);//启用“审批”菜单
	    			BtnOperation_submit.setVisibility(View.GONE);
	    			BtnOperation.setOnClickListener(new Button.OnClickListener(){
	    					public void onClick(View view){
	    						Intent intent = new Intent();	    							
								intent.putExtra("NBBM", NBBM);//公文编码
								intent.putExtra("BMMC", BMMC);//表名称
			    	        	intent.setClass(Cpj_InfoActivity.this, DocDealActivity.class);
			    				startActivityForResult(intent,R.layout.doc_deal);    	        	}});    			
		    	}
	    		else if(ANYC.equalsIgnoreCase("1100")){
	    			RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
	    			rlayout.setVisibility(View.VISIBLE);//启用“收件”“审批”菜单
	    			BtnOperation.setVisibility(View.GONE);
	    			BtnOperation_submit.setVisibility(View.VISIBLE);
	    			BtnOperation_submit.setOnClickListener(new Button.OnClickListener(){
	    					public void onClick(View view){
	    						Intent intent = new Intent();	    							
	    						intent.putExtra("NBBM", NBBM);//公文编码
	    						intent.putExtra("BMMC", BMMC);//表名称
	    						intent.putExtra("DXNM", DXNM);//收件实例编码
		    	        		intent.setClass(Cpj_InfoActivity.this, Submit_One_Activity.class);//本类，目标类
		    					startActivityForResult(intent,R.layout.submit_one);	    	        		    	        	}});
	    			// Right after a successful deal the chain reruns, and if the rights now read
	    			// "1100" the submit step opens without a tap.
	    			if(isDealOver){
				    	Intent intent = new Intent();	    							
						intent.putExtra("NBBM", NBBM);//公文编码
						intent.putExtra("BMMC", BMMC);//表名称
						intent.putExtra("DXNM", DXNM);//收件实例编码
				    	intent.setClass(Cpj_InfoActivity.this, Submit_One_Activity.class);//本类，目标类
						startActivityForResult(intent,R.layout.submit_one);
	    			}
		    	} 
	    		else{
	    			RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
	    			rlayout.setVisibility(View.GONE);//无操作权限时隐藏菜单
	    		}
				// Runs for every branch, closing the dialog shown in onCreate.
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
	}
    
    //设置toolbar title
    private void setTitle(final String TableName){
    	// Sets a fixed caption; the TableName argument does not affect it.
    	TextView tv = (TextView) findViewById(R.id.TxtTitle);
   		tv.setText("示例大学校内请示、报告处理笺");
   	
    }
    
	/**
	 * A row with all twelve keys posts mUpdateResults; an empty reply, an empty root or any
	 * missing key (getString throws) posts the failure toast instead.
	 */
	private void GetBDetailAction() {
		Thread thread = new Thread() {
			public void run() {
				//为当前线程准备Looper
				Looper.prepare();
				try {
					final String NAMESPACE = "http://tempuri.org/";
					final String METHOD_NAME = "Move_GetDate";

					SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
	                Request.addProperty("Code", "0201");//获取单据明细
	                Request.addProperty("Info", rootInfo(new JSONObject().put("TableName", String.valueOf(BMMC)).put("jlnm", String.valueOf(NBBM))));
	                
	                Request.addProperty("SNum","SNUM_PLACEHOLDER");
	                Request.addProperty("yhnm",LoginServices.GetNBBM());
	                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					Log.i("moa","moa:---------------"+Request.toString());
					envelope.setOutputSoapObject(Request);
					envelope.bodyOut = Request;
					envelope.dotNet = true;

					String URL = "http://oa.campus.example/WebServer/MobileService/DBHelperOra.asmx";
					String SOAP_ACTION = "http://tempuri.org/Move_GetDate";

					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

					HttpTransportSE HttpTransport = new HttpTransportSE(URL);

					HttpTransport.call(SOAP_ACTION, envelope);
					Object result = envelope.getResponse();
					String ret = String.valueOf(result);
					Log.i("moa","moa:---------------"+ret);
					if ((null != ret) & ("anyType{}".equalsIgnoreCase(ret) == false)) {
						JSONObject obj = new JSONObject(ret);
						JSONArray jsonarry = obj.getJSONArray("root");
						if (jsonarry.length()>0) {
							JSONObject data = jsonarry.getJSONObject(0);
							// Order matters: updateUI reads these by index, from WJBT at 1 to CLJG
							// at 11.
							rowValues = new String[] 
									{ data.getString("NBBM").toString(), 
									  data.getString("WJBT").toString(),
									  data.getString("SQDW").toString(),
									  data.getString("SQRM").toString(),
									  data.getString("LXDH").toString(),
									  data.getString("HQYJ").toString(),
									  data.getString("SHYJ").toString(),
									  data.getString("LDYJ").toString(),
									  data.getString("BZXX").toString(),
									  data.getString("WTZY").toString(),
									  data.getString("NBYJ").toString(),
									  data.getString("CLJG").toString()};
							// Returning here skips the failure post below, so exactly one of the
							// two runnables is posted per fetch.
							cwjHandler.post(mUpdateResults);							
							return;
						}
					}
					cwjHandler.post(showToast);
				} catch (Exception e) {
					System.out.println(e);
					e.printStackTrace();
					cwjHandler.post(showToast);
				}
			}
		};
		thread.start();
	}	
	
    private void updateUI()
    {		    	
    	//设置文件标题	
        txtWJBT = (TextView) findViewById(R.id.txtWJBT);
        txtNWDW = (TextView) findViewById(R.id.txtNWDW);
        txtLXRM = (TextView) findViewById(R.id.txtLXRM);
        txtLXDH = (TextView) findViewById(R.id.txtLXDH);

        txtHQYJ = (TextView) findViewById(R.id.txtHQYJ);
        txtBMYJ = (TextView) findViewById(R.id.txtBMYJ);
        txtLDYJ = (TextView) findViewById(R.id.txtLDYJ);
        txtBZXX = (TextView) findViewById(R.id.txtBZXX);
        txtWTZY = (TextView) findViewById(R.id.txtWTZY);
        
        txtNBYJ = (TextView) findViewById(R.id.txtNBYJ);
        txtCLJG = (TextView) findViewById(R.id.txtCLJG);
                        

        // SQDW and SQRM are shown in txtNWDW and txtLXRM, and SHYJ in txtBMYJ, so view names and
        // field names differ.
        txtWJBT.setText(rowValues[1]);
        txtNWDW.setText(rowValues[2]);
        txtLXRM.setText(rowValues[3]);
        txtLXDH.setText(rowValues[4]);

        // A line break is put before each "时间", so "同意时间X" is shown as "同意", then "时间X" on the
        // next line.
        txtHQYJ.setText(rowValues[5].replace("时间","\r\n时间"));
        txtBMYJ.setText(rowValues[6].replace("时间","\r\n时间"));
        txtLDYJ.setText(rowValues[7].replace("时间","\r\n时间"));
        txtBZXX.setText(rowValues[8]);
        txtWTZY.setText(rowValues[9]);
        
        txtNBYJ.setText(rowValues[10].replace("时间","\r\n时间"));
        txtCLJG.setText(rowValues[11].replace("时间","\r\n时间"));
                
    }
    
    // 消息提示
    void showToast(CharSequence msg) {
		// Must run on the UI thread; worker threads reach it only through the showToast runnable.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
