/*
 * Fetches one email's details from a SOAP web service on a background thread and shows them.
 * onCreate checks the login and shows a progress dialog. IniDoc then reads the user ids from
 * shared preferences and NBBM and YDZT from the intent, finds the views and starts
 * GetBDetailAction. The worker fills sa from the first JSON row and sends message 0, and the
 * main-thread handler then calls updateUI and dismisses the dialog. Failures post showToast
 * instead. Email_FrameActivity also reads sa to build a reply or forward.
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
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;
import belviRel.util.SharedPrefsUtil;

public class Email_InfoActivity extends Activity {
	
	ArrayAdapter<String> adapter;
	Intent intent;
	Context context;
	TextView tv_fromuser,tv_touser,tv_emtitle,tv_emtime,tv_emfile,tv_emcontent,bm;
	ProgressDialog pd;
	ArrayList<String> data;
	String fromuser,touser,emtitle,emtime,emcontent,emfile,fromopid;
	String []sa;Spinner s1;View convertView;
	String uno=null;
	String OPID=null;
	String NBBM ="";
	String YDZT = "";
	
	/**
	 * Created on the main thread, so updateUI runs where views can be changed; only what == 0 is
	 * handled.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				  updateUI();
				  pd.dismiss();
				break;
			
		}
		super.handleMessage(msg);
		}
	};
	
	/**
	 * Shared failure path, posted for an "anyType{}" response, an empty root array or any
	 * exception. It also dismisses the progress dialog.
	 */
	final Runnable showToast = new Runnable(){
		public void run() {
			showToast("处理失败，请稍候再试或联系管理员！");
			  pd.dismiss();
		}
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    	// The request code is the doc_deal layout id. Result 20 reloads the details through
    	// IniDoc, 21 shows the failure toast, and other results are ignored.
    	switch (requestCode) { /*从子窗口返回*/  
		case R.layout.doc_deal:
           	if(resultCode== 20){
           		showToast("处理成功！");
           		IniDoc();
           	}else if(resultCode== 21){
           		showToast("处理失败，请稍候再试或联系管理员！");
           	}
			break;
         }  
    	 
		super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if("".equals(LoginServices.GetNBBM())||LoginServices.GetNBBM()==null||"00000-000-0000-0000-000".equals(LoginServices.GetNBBM()))
	  	{
	  		Intent loginIntent = new Intent(this,LoginActivity.class);
			startActivity(loginIntent);
			finish();
	  	}
		else
		{
			context=this;
			this.setContentView(R.layout.email);
			pd=ProgressDialog.show(this, "请稍候", "正在连接服务器...",true,true); 
			IniDoc();
		}
	}
	
    private void IniDoc()
    {
    	intent=getIntent();
		uno=SharedPrefsUtil.getValue(Email_InfoActivity.this, "CommunityID", "");
		OPID=SharedPrefsUtil.getValue(Email_InfoActivity.this, "OPID", "");
		NBBM  = intent.getStringExtra("NBBM");
		YDZT = intent.getStringExtra("YDZT");
		
		tv_touser=(TextView) findViewById(R.id.tv_touser);
		tv_fromuser=(TextView) findViewById(R.id.tv_fromuser);
		tv_emtitle=(TextView) findViewById(R.id.tv_emtitle);
		tv_emtime=(TextView) findViewById(R.id.tv_emtime);
		tv_emfile=(TextView) findViewById(R.id.tv_emfile);
		tv_emcontent=(TextView) findViewById(R.id.tv_emcontent);
		bm=(TextView) findViewById(R.id.tv_fromuserbm);
       
        GetBDetailAction();
    }
    
    private void GetBDetailAction() {
		// 处理业务耗时操作放在子线程中完成
		new Thread() {
			public void run() {
				Looper.prepare();
				try {

	        		SoapObject soapOb = new SoapObject( "http://tempuri.org/", "Move_Mail");
	        		soapOb.addProperty("Code", "0211");// 处理方法
	        		// Builds {"root":[{"YDZT":…,"NBBM":…}]}. JSONObject.quote escapes and quotes
	        		// each value, and String.valueOf turns a missing extra into the text "null".
	        		String s="{\"root\":[{\"YDZT\":"+JSONObject.quote(String.valueOf(YDZT))+",\"NBBM\":"+JSONObject.quote(String.valueOf(NBBM))+"}]}";
	        		soapOb.addProperty("Info",s);
	        		soapOb.addProperty("SNum", "YOUR-SNUM-PLACEHOLDER");//唯一标识随机码 
					soapOb.addProperty("yhnm", LoginServices.GetNBBM());//用户内码
					
					
					 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					 envelope.setOutputSoapObject(soapOb);
					 envelope.bodyOut = soapOb;
					 // The dotNet flag makes ksoap2 write the request in the form .NET ASMX
					 // services expect.
					 envelope.dotNet = true;
					 envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

						Log.i("moa", "moa:---------------1 "+soapOb.getName());
					 HttpTransportSE transport=new HttpTransportSE("http://oa.school.example/WebServer/MobileService/DBHelperOra.asmx");
					 transport.call("http://tempuri.org/Move_Mail", envelope);  // 调用WEB服务
					
        		    Object result= envelope.getResponse();
					String response=String.valueOf(result);
					
					Log.i("moa", "moa:---------------2 "+response);
					// A response of "anyType{}" (any case), which is how ksoap2 prints an empty
					// result, counts as no data.
					boolean hasData=((response==null)?false:true)&(!("anyType{}".equalsIgnoreCase(response))?true:false); 
					if(hasData){																
						JSONObject json = new JSONObject(response);
						JSONArray jsonArray = json.getJSONArray("root");
						if(jsonArray.length() > 0) {
							
			
							JSONObject jsonopt = jsonArray.getJSONObject(0);							
							// Positions are 0 NBBM, 1 YJBT, 2 YJNR, 3 YHZH, 4 YHMC, 5 YHZH again,
							// 6 JSYH, 7 FSSJ, 8 YHBMMC. updateUI and the reply menu read by these
							// indexes. A missing key throws and goes to the failure toast.
							sa=new String[] { jsonopt.getString("NBBM").toString(), 
									jsonopt.getString("YJBT").toString(),
									jsonopt.getString("YJNR").toString(), 
									jsonopt.getString("YHZH").toString(), 
									jsonopt.getString("YHMC").toString(),
									jsonopt.getString("YHZH").toString(), 
									jsonopt.getString("JSYH").toString(),
									jsonopt.getString("FSSJ").toString(), 
									jsonopt.getString("YHBMMC").toString() };							
							//页面赋值
							myHandler.sendEmptyMessage(0);
							
						}
						else myHandler.post(showToast);
					}
					else myHandler.post(showToast);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.post(showToast);
				}
			}
		}.start();
	}
	
//页面赋值
	private void updateUI() {
		// Sender comes from index 4, recipients from 6, title from 1, time from 7 and body from 2.
		// Index 8 is shown in bm and is also used as emfile for the attachment text.
		fromuser=sa[4];
		touser=sa[6];Log.i("moa","moa:------正文内容-----"+sa[2]);
		emtitle=sa[1];
		emtime=sa[7];
		emcontent=sa[2];
		emfile=sa[8];
		fromopid=sa[3];
		bm.setText(sa[8]);
		// Long recipient lists are cut for display, e.g. 25 characters become the first 20 plus
		// "...".
		if(touser.length()>20){
			touser=touser.substring(0,20)+"...";
		}

	
		tv_touser.setText(touser);
		tv_fromuser.setText(fromuser);
		tv_emtitle.setText(emtitle);
		tv_emtime.setText(Html.fromHtml(emtime));
		// A value of exactly "0" shows the no-attachment text; any other value is inserted as the
		// count.
		tv_emfile.setText(emfile.equals("0")?"该邮件没有附件":"该邮件有"+emfile+"个附件");
		String contentLfMarked=emcontent.replace("\n", "1121");
		String contentCrMarked=emcontent.replace("\r", "aabcc");
		// Newlines become <br /> because Html.fromHtml would otherwise fold them into spaces; the
		// two marked copies above are only logged.
		emcontent=emcontent.replace("\n","<br />");
		Log.i("moa","moa:------正文内容11-----"+emcontent);
		Log.i("moa","moa:------正文内容11-----"+contentLfMarked);
		Log.i("moa","moa:------正文内容11-----"+contentCrMarked);
		tv_emcontent.setText(Html.fromHtml(emcontent));
	}
	
	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
