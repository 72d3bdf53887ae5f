/*
 * Builds a reply screen for a mail item, fills it from the string array passed in the launching
 * intent, and sends the reply, file uploads, attachment listing and attachment deletion to a SOAP
 * web service. Every network call runs on its own worker thread and reports back to the main
 * thread through myHandler using message codes 1 to 5, which dismiss the progress dialog, show a
 * toast, refresh the attachment tags or close the screen. A mail id, NBBM, is fetched from the
 * service when the form is built. The reply, upload and attachment-list requests all carry that
 * id, so they depend on that first request having finished. The attachment lists list and
 * listFileName are shared by the worker threads, the handler and the tag view.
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
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.file.util.FileUtils;
import belviRel.file.util.LogUtils;
import belviRel.services.LoginServices;
import belviRel.util.SharedPrefsUtil;
import belviRel.util.TagGroup;
import belviRel.util.publicClassAsService;

/**
 * Code 1 means the reply was saved, so the activity closes. Code 2 is a generic failure and code 3
 * only dismisses the dialog. Code 4 shows the refreshed attachment names, and code 5 closes the
 * screen because no mail id was obtained.
 */
public class Email_ReplyActivity extends Activity
{
	TextView tv_touser;
	TextView tv_fromuser;
	EditText tv_emtitle;
	TextView tv_emtime;
	EditText tv_emcontent;
	TextView tv_emfile;
	private TagGroup mTagGroup;
	public static final int FILE_REQUEST = 1234;
	String emcontent;
	String emtime;
	String emtitle;
	String emfile;
	String fromuser;
	String touser;
	ArrayList<String> data;
	Spinner s1;
	ArrayAdapter<String> adapter;
	View convertView;
	Intent intent;
	private Button btn_addFile;
	ProgressDialog pd;
	String[] sa;
	String fromopid;
	String uno=null;
	String OPID=null;
	String ID="";
    private String NBBM="";
	Context context;
	/**
	 * The Handler is created while the activity object is constructed on the main thread, so
	 * handleMessage runs there even when worker threads post to it.
	 */
	Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					updateUI();
					pd.dismiss();
					break;

				case 1:
					pd.dismiss();
					showToast("回复成功！");
					finish();
					break;

				case 2:
					pd.dismiss();
					showToast("操作失败！");
					break;
					
				case 3:
					pd.dismiss();
					break;
					
				case 4:
					pd.dismiss();
					mTagGroup.setTags(listFileName);
					break;

				case 5:
					showToast("处理失败，请稍候再试或联系管理员！");
					finish();
					break;
			}
			super.handleMessage(msg);
		}
	};	
	final Runnable showToast=new Runnable() {
		public void run() {
				showToast("处理失败，请稍候再试或联系管理员！");
				pd.dismiss();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // The form is built only when LoginServices returns a non-null, non-empty user id that
        // also differs from the fixed value compared here; otherwise the login screen opens and
        // this activity finishes.
        if (!"".equals(LoginServices.GetNBBM()) && LoginServices.GetNBBM()!=null  && !"00000-000-0000-0000-000".equals(LoginServices.GetNBBM())){
            context = this;
            setContentView(R.layout.email_reply);
            IniDoc();
            addControllListener();
        }
        else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
	}

	/**
	 * Wires the back area, the send button and the recipient picker; it must run after IniDoc
	 * because the send handler reads the text fields IniDoc looks up.
	 */
	private void addControllListener()
	{
		LinearLayout img=(LinearLayout)this.findViewById(R.id.one);
		img.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		ImageView iv = (ImageView) findViewById(R.id.imgRefresh);
		// The refresh icon from the shared layout is hidden because this screen has nothing to
		// reload.
		iv.setVisibility(View.GONE);
		Button BtnOperation=(Button)findViewById(R.id.BtnOperation);
		BtnOperation.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The dialog opened here is dismissed by the handler once SaveOrUpdate posts its
				// result code.
				pd = ProgressDialog.show(Email_ReplyActivity.this, "请稍候",
						"正在连接服务器...", true, true);
				emtitle=tv_emtitle.getEditableText().toString();
				emcontent=tv_emcontent.getEditableText().toString();
				// Empty content is replaced by a single space before sending, so the reply never
				// carries an empty YJNR value.
				if(emcontent.equals(""))
					emcontent=" ";
				SaveOrUpdate();
				
				
			}

		});
		Button BtnXZ=(Button)findViewById(R.id.BtnXZ);
		BtnXZ.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// This dialog stays up while the picker activity is open and is dismissed in
				// onActivityResult under the email_submit request code.
				pd = ProgressDialog.show(Email_ReplyActivity.this, "请稍候", "正在连接服务器...", true,
						true);
				Intent intent = new Intent();
				intent.setClass(Email_ReplyActivity.this,Email_Submit_Activity.class);
				// The layout id doubles as the request code, which is why onActivityResult
				// switches on R.layout.email_submit.
				startActivityForResult(intent, R.layout.email_submit);
			}
		
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		switch (requestCode)
		{
			case FILE_REQUEST:
				// Only result code 1000 is treated as a chosen file, and it must come with a
				// "path" extra.
				if(resultCode == 1000)
	            {
	                 String path = data.getStringExtra("path");
	                 pd = ProgressDialog.show(this, "请稍候", "正在上传文件...", true,true);
	                 LogUtils.debug(path);
	                 LogUtils.debug(FileUtils.getName(path));
	                 // The upload runs off the main thread, and the dialog opened above is closed
	                 // by whichever message the thread posts.
	                 new Thread(){
						public void run() 
						{
							Looper.prepare();
			         	   try
			         	   {
			         		  // NO_WRAP keeps the Base64 text on one line so it can be sent as a
			         		  // single SOAP string property.
			         		  String contents = Base64.encodeToString(getBytes(path),Base64.NO_WRAP); // 文件读不出时进入catch
			         		  SoapObject soapObject = new SoapObject("http://tempuri.org/", "Move_UpdateByte");
			         		  soapObject.addProperty("Code","0304");
			         		  // The mail id and the file name are each Base64-encoded before being
			         		  // placed in the hand-built JSON, so quotes or non-ASCII characters
			         		  // in a file name cannot break the string.
			         		  soapObject.addProperty("Info","{\"root\":[{\"YJNM\":\""+ Base64.encodeToString(NBBM.getBytes(),Base64.NO_WRAP)+ "\",\"FJMC\":\""+  Base64.encodeToString(FileUtils.getName(path).getBytes(),Base64.NO_WRAP)+"\"}]}");
			         		  soapObject.addProperty("SNum","YOUR_SERVICE_NUM");
			         		  soapObject.addProperty("BtNR",contents);
			         		  soapObject.addProperty("yhnm", LoginServices.GetNBBM());
							  System.out.println(soapObject);
							  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							  envelope.setOutputSoapObject(soapObject);
							  envelope.bodyOut =soapObject;
							  envelope.dotNet = true;//调用的是.net开发的 WebService 就要赋值为 true 
							  envelope.encodingStyle ="http://schemas.xmlsoap.org/soap/encoding/";
							  HttpTransportSE httpTransportSE = new HttpTransportSE("http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
							  httpTransportSE.call("http://tempuri.org/Move_UpdateByte", envelope);
							  Object object =envelope.getResponse();//可以用object或者SoapObject对象接收返回结果，只不过类型是anyType{}     
							  String str=String.valueOf(object);  	
							  Log.i("email", "---------"+soapObject);
							  Log.i("email", "---------"+str);
		         	   	      // String.valueOf never returns null here, so in practice it is the
		         	   	      // "anyType{}" check that filters out an empty service reply.
		         	   	      if(!(str==null)&& !"anyType{}".equals(str)){//解析Json数据
		         			  JSONObject jsonObject=new JSONObject(str);
		         			  JSONArray jsonArray=jsonObject.getJSONArray("root"); 	
		         			  if(jsonArray.length()>0)
		         			  {
		         				  JSONObject c = jsonArray.getJSONObject(0);
	         			 	      if(c.has("Result"))
	         			 	      {
	         			 	    	  // The upload reply reports success with this encoded value
	         			 	    	  // rather than the plain "1" that the reply call checks. On
	         			 	    	  // success, the attachment list is reloaded and the new tag
	         			 	    	  // set arrives through message 4.
	         			 	    	  if(c.getString("Result").equals("MQ=="))
	         			 	    	  {
	         			 	    		  getFileList();
	         			 	    	  }
	         			 	    	  else
	         			 	    	  {
	         			 	    		  // Any reply other than success only closes the dialog
	         			 	    		  // (code 3) and shows no error toast.
	         			 	    		  myHandler.sendEmptyMessage(3);
	         			 	    	  }
	         			 	      }
	         			 	      else
	         			 	      {
	         			 	    	  myHandler.sendEmptyMessage(3);
	         			 	      }
		         			  }
		         			  else
		         			  {
		         				  myHandler.sendEmptyMessage(3);
		         			  }
		         	   	      }else{
		                          myHandler.sendEmptyMessage(3);
		                          }   
		         	      }catch(Exception e)
		         	      {
		         	         e.printStackTrace();
		         	         // Exceptions from reading the file, the network call or the JSON
		         	         // parsing all end as code 2, the failure toast.
		         	         myHandler.sendEmptyMessage(2);
		         	      }			
						}				
					}.start();           

	            }
				break;
				
			case R.layout.email_submit:
				Log.i("requestCode", "---------"+requestCode);
				// Result 20 means a recipient was chosen, and its display name is read from
				// publicClassAsService.ryxm, which the picker is expected to have set.
				if (resultCode == 20)
				{
					tv_touser.setText(publicClassAsService.ryxm);				
					pd.dismiss();
				}
				else if (resultCode == 21){
					showToast("处理失败，请稍候再试或联系管理员！");
					pd.dismiss();
				}
				else if (resultCode == 22){
					pd.dismiss();
				}
				// The dialog is dismissed here whatever the result code was, so a code outside 20
				// to 22 also clears it.
				pd.dismiss();
			break;
			case R.layout.doc_deal:
				// A successful result under this request code rebuilds the form with IniDoc, which
				// also starts a new mail-id request.
				if (resultCode == 20)
				{
					showToast("处理成功！");
					IniDoc();
				}
				else if (resultCode == 21){
					showToast("处理失败，请稍候再试或联系管理员！");
				}
				break;	
		}
        super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Reads the launching intent and the saved preferences, binds the views, fills them via
	 * updateUI, attaches the file picker and tag listener, and starts the mail-id request.
	 */
	private void IniDoc()
	{
		intent = getIntent();
		uno=SharedPrefsUtil.getValue(Email_ReplyActivity.this, "CommunityID", "");
		OPID=SharedPrefsUtil.getValue(Email_ReplyActivity.this, "OPID", "");
		// ID and the "sa" array both come from the intent. updateUI needs sa to have at least nine
		// entries, or it throws.
		ID = intent.getStringExtra("ID");
		tv_touser =  (TextView) findViewById(R.id.tv_touser);
		tv_fromuser = (TextView) findViewById(R.id.tv_fromuser);
		tv_emtitle = (EditText) findViewById(R.id.edit_emtitle);
		tv_emtime=(TextView)findViewById(R.id.tv_emtime);
		tv_emcontent=(EditText)findViewById(R.id.edit_emcontent);
		
		sa = intent.getStringArrayExtra("sa");
		// updateUI runs before mTagGroup is assigned, and the tag view only needs to exist once an
		// upload or deletion reply arrives.
		updateUI();
		
		btn_addFile = (Button) findViewById(R.id.addFile);
		btn_addFile.setVisibility(View.VISIBLE);
		btn_addFile.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent= new Intent(Email_ReplyActivity.this, FilePickerActivity.class);
                // The picker answers through onActivityResult with FILE_REQUEST, where result 1000
                // starts the upload.
                startActivityForResult(intent,FILE_REQUEST);
			}

		});
		mTagGroup = (TagGroup) findViewById(R.id.tag_group);

		mTagGroup.setOnTagChangeListener(new TagGroup.OnTagChangeListener() {
			@Override
			public void onAppend(TagGroup tagGroup, String tag) {
			}

			@Override
			public void onDelete(TagGroup tagGroup, String tag) {
				LogUtils.verbose(tag);
				// Deleting a tag finds the first stored attachment whose FJMC equals the tag text
				// and removes only that one. With two attachments of the same name, the first is
				// removed.
				for(HashMap<String, String> item : list)
				{
					if(item.get("FJMC").toString().equals(tag))
					{
						removeFile(item);
						break;
					}
				}
				LogUtils.verbose(list.size()+"");		
			}
		});
		// NBBM stays empty until this thread finishes, and if the service gives no id, message 5
		// closes the screen.
		new Thread() { public void run() { getNbbm(); } }.start(); // 不在主线程访问网络
	}
	/**
	 * Index map: sa[1] title, sa[2] content, sa[3] sender op id, sa[4] sender, sa[6] recipient,
	 * sa[7] time, sa[8] file. Only the two names and the title are shown, with the title prefixed
	 * as a reply.
	 */
	private void updateUI(){
		fromuser = sa[4];
		touser=sa[6];
		emtitle = sa[1];
		emtime=sa[7];
		emcontent=sa[2];
		emfile=sa[8];
		fromopid=sa[3];

		tv_touser.setText(touser);
		tv_fromuser.setText(fromuser);
		tv_emtitle.setText("答复："+emtitle);
		
	}
	 /**
	  * Posts the reply with service code 0105. It addresses the original sender (fromopid,
	  * fromuser) and tags the reply with NBBM so attachments uploaded earlier stay linked to it.
	  */
	 private void SaveOrUpdate() {
	        //创建子线程，进行耗时操作
	        new Thread() {
	            public void run() {
	                Looper.prepare();
	            	   try
	            	   {   
	            	      SoapObject soapObject = new SoapObject( "http://tempuri.org/", "Move_Mail");//第一个参数是名称空间，第二个参数是方法名字
	            	      soapObject.addProperty("Code", "0105");
	            	      // Title and content go through JSONObject.quote, which adds the
	            	      // surrounding quotes and escapes them. The other fields are inserted as
	            	      // they stand, so a quote in fromuser would make the JSON invalid.
	            	      soapObject.addProperty("Info",  "{\"root\":[{\"JSNM\":\""+fromopid+"\",\"YJBT\":"+JSONObject.quote(emtitle)+",\"YJNR\":"+JSONObject.quote(emcontent)+",\"YJNM\":\""+NBBM+"\",\"JSYH\":\""+fromuser+"\"}]}");//把参数传进去
	            	      soapObject.addProperty("SNum", "YOUR_SERVICE_NUM");
		         		  soapObject.addProperty("yhnm", LoginServices.GetNBBM());
	            	      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
	            	      envelope.setOutputSoapObject(soapObject);
	            	      envelope.bodyOut =soapObject;
	            	      envelope.dotNet = true;//调用的是.net开发的 WebService 就要赋值为 true 
	            	      envelope.encodingStyle ="http://schemas.xmlsoap.org/soap/encoding/";
	            	          
	            	      HttpTransportSE httpTransportSE = new HttpTransportSE("http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
	            	      httpTransportSE.call("http://tempuri.org/Move_Mail", envelope);
	            	      Object object =envelope.getResponse();//可以用object或者SoapObject对象接收返回结果JSON，只不过类型是anyType{}  
	            	      String str=String.valueOf(object);  
	            	      Log.i("email", "---------"+soapObject.getProperty("Info"));
	            	       Log.i("email", "---------"+str);
	            	      if(!(str==null)&& !"anyType{}".equals(str)){//解析Json数据
	            			  JSONObject jsonObject=new JSONObject(str);
	            			  JSONArray jsonArray=jsonObject.getJSONArray("root");//数组根        
	            			  if(jsonArray.length()>0)
	            			  {
	            				  JSONObject c = jsonArray.getJSONObject(0);
	         			 	      if(c.has("Result"))
	         			 	      {
	         			 	    	  // Only a first element whose Result is exactly "1" counts as
	         			 	    	  // success (code 1). A missing Result, an empty root array or
	         			 	    	  // an empty reply all give code 2.
	         			 	    	  if(c.getString("Result").equals("1"))
	         			 	    	  {
	         			 	    		  myHandler.sendEmptyMessage(1);
	         			 	    		
	         			 	    	  }
	         			 	    	  else
	         			 	    	  {
	         			 	    		  myHandler.sendEmptyMessage(2);
	         			 	    	  }
	         			 	      }
	         			 	      else
	         			 	    	  myHandler.sendEmptyMessage(2);
	            			  }
	            			  else
	            				  myHandler.sendEmptyMessage(2);
	            	      }
	            	      else
	            			  myHandler.sendEmptyMessage(2);   
	            	   }catch(Exception e)   
	            	   {   
	            	       e.printStackTrace();   
	            	       myHandler.sendEmptyMessage(2);
	            	   }		
	            }
	        }.start();
	        
	    } 
     /**
      * Runs on a worker thread and asks the service (code 0002) for a new mail id, storing the
      * first element's "nbbm" value in NBBM.
      */
     private void getNbbm()
		{

			try {
				SoapObject soapObject = new SoapObject("http://tempuri.org/",
						"Move_GetDate");// 第一个参数是名称空间，第二个参数是方法名字
				soapObject.addProperty("Code", "0002");
				soapObject.addProperty("Info", "");
				soapObject.addProperty("SNum", "YOUR_SERVICE_NUM");
				soapObject.addProperty("yhnm", LoginServices.GetNBBM());
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(soapObject);
				envelope.bodyOut = soapObject;
				envelope.dotNet = true;// 调用的是.net开发的 WebService 就要赋值为 true
				envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

				HttpTransportSE httpTransportSE = new HttpTransportSE("http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
				httpTransportSE.call("http://tempuri.org/Move_GetDate", envelope);
				Object object = envelope.getResponse();// 可以用object或者SoapObject对象接收返回结果JSON，只不过类型是anyType{}
				String str = String.valueOf(object);
				Log.i("moa", "moa:---------------" + str);

				// For a reply such as {"root":[{"nbbm":"X"}]}, NBBM becomes "X". A missing key or
				// an empty array leaves NBBM at "".
				if (!(str == null) && "anyType{}".equalsIgnoreCase(str) == false)
				{// 解析Json数据
					JSONObject jsonObject = new JSONObject(str);
					JSONArray jsonArray = jsonObject.getJSONArray("root");// 数组根
					if (jsonArray.length() > 0)
					{
						JSONObject c = jsonArray.getJSONObject(0);
						if (c.has("nbbm"))
						{
							NBBM = c.getString("nbbm");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This check sits outside the try, so a failed call and an answer with no id both
			// reach message 5.
			if ("".equals(NBBM)) {
				myHandler.sendEmptyMessage(5); // 未取得邮件编号，不能回复
			}
	    
	   
		}
	  /**
	   * Each entry holds the server id (NBBM) and display name (FJMC) of one attachment.
	   * listFileName keeps the same names in the same order for the tag view.
	   */
	  private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	  private List<String> listFileName = new ArrayList<String>();
	  /**
	   * Reloads all attachments of the current mail (code 0104) and rebuilds both lists before
	   * posting message 4 to refresh the tags.
	   */
	  private void getFileList()
      {
             new Thread(){
         public void run()
         {

			   SoapObject soapObject = new SoapObject( "http://tempuri.org/", "Move_Mail");//第一个参数是名称空间，第二个参数是方法名字
			   soapObject.addProperty("Code", "0104");
			   soapObject.addProperty("Info", "{\"root\":[{\"YJNM\":\""+NBBM+"\"}]}");//把参数传进去
			   soapObject.addProperty("SNum", "YOUR_SERVICE_NUM");
			   soapObject.addProperty("yhnm", LoginServices.GetNBBM());
			   SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			   envelope.setOutputSoapObject(soapObject);
			   envelope.bodyOut =soapObject;
			   envelope.dotNet = true;  //调用的是.net开发的 WebService 就要赋值为 true 
			   envelope.encodingStyle ="http://schemas.xmlsoap.org/soap/encoding/";
			   HttpTransportSE httpTransportSE = new HttpTransportSE("http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
	        
	           try{      
	            	  httpTransportSE.call("http://tempuri.org/Move_Mail", envelope);
	            	  
					  Object object =envelope.getResponse();//可以用object或者SoapObject对象接收返回结果json，只不过类型是anyType{}  
	            	  Log.i("moa", "邮件1:------------------------"+object);    	        
	            	
	            	  String str=String.valueOf(object);
	            	  Log.i("moa", NBBM+"------------"+str);
	            	  if(envelope.getResponse() != null && "anyType{}".equalsIgnoreCase(str)==false)
	            	  {//解析Json数据
						  JSONObject jsonObject=new JSONObject(str);
						  JSONArray jsonArray=jsonObject.getJSONArray("root");//数组根        
						  if(jsonArray.length()>0)
						  {
						   		JSONObject c = jsonArray.getJSONObject(0);
						   		// Only the first element is checked for an NBBM key. After that
						   		// every element is read, and one element missing FJMC throws a
						   		// JSONException, which ends as code 2.
						   		if(c.has("NBBM"))
						   		{
						   			
						   			HashMap<String, String> map;
						   			// Both lists are cleared only after a valid reply, so a failed
						   			// reload leaves the previous attachments in place.
						   			list.clear(); //清空
						   			listFileName.clear();
						   			for(int i=0; i< jsonArray.length(); i++)
						   			{
						   				JSONObject d = jsonArray.getJSONObject(i);
						   				map = new HashMap<String, String>();
						   				map.put("NBBM", d.getString("NBBM").toString());
						   				map.put("FJMC", d.getString("FJMC").toString());
						   				list.add(map);
						   				listFileName.add(d.getString("FJMC").toString());
						   			}
						   			myHandler.sendEmptyMessage(4);
						   			
						   		}
						   		else
						   			myHandler.sendEmptyMessage(2);
						   		
						   }
						   else
								   myHandler.sendEmptyMessage(3);
	
					   }
	            }catch(Exception e){
					   myHandler.sendEmptyMessage(2);
					   System.out.println("失败！");
					   System.out.println(e);
					   e.printStackTrace();
	             }	 			
          }
       }.start(); 
    }
  
  /**
   * Deletes one attachment on the server (code 0304, Move_Update) using its Base64-encoded NBBM.
   * On success it reloads the list so the tags match the server.
   */
  private void removeFile(final HashMap<String, String> map)
  {
         new Thread(){
     public void run()
     {
		   SoapObject soapObject = new SoapObject( "http://tempuri.org/", "Move_Update");//第一个参数是名称空间，第二个参数是方法名字
		   soapObject.addProperty("Code", "0304");
		   soapObject.addProperty("Info", "{\"root\":[{\"NBBM\":\""+Base64.encodeToString(map.get("NBBM").getBytes(),Base64.NO_WRAP)+"\"}]}");
		   soapObject.addProperty("SNum", "YOUR_SERVICE_NUM");
		   soapObject.addProperty("yhnm", LoginServices.GetNBBM());
		   SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		   envelope.setOutputSoapObject(soapObject);
		   envelope.bodyOut =soapObject;
		   envelope.dotNet = true;  //调用的是.net开发的 WebService 就要赋值为 true 
		   envelope.encodingStyle ="http://schemas.xmlsoap.org/soap/encoding/";
		   HttpTransportSE httpTransportSE = new HttpTransportSE("http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
        
           try{      
                   	  httpTransportSE.call("http://tempuri.org/Move_Update", envelope);
            	  
				      Object object =envelope.getResponse();//可以用object或者SoapObject对象接收返回结果json，只不过类型是anyType{}  
				      Log.i("moa", "邮件1:------------------------"+object);    	        
				      String str=String.valueOf(object);
				      Log.i("moa", NBBM+"------------"+str);
				      if(envelope.getResponse() != null && "anyType{}".equalsIgnoreCase(str)==false)
				      {//解析Json数据
						  JSONObject jsonObject=new JSONObject(str);
						  JSONArray jsonArray=jsonObject.getJSONArray("root");//数组根        
						  if(jsonArray.length()>0)
						  {
						   		JSONObject c = jsonArray.getJSONObject(0);
						   		if(c.has("Result"))
							 	{
							 			// On an unsuccessful Result, or a missing one, nothing is
							 			// posted, so the tag already removed from the view stays
							 			// gone until the next reload.
							 			if(c.getString("Result").equals("MQ=="))
							 			{
							 				  getFileList();
							 			}
							 	}
							}
					   }
            }catch(Exception e){
				   myHandler.sendEmptyMessage(2);
				   System.out.println("失败！");
				   System.out.println(e);
				   e.printStackTrace();
	             }	 			
         }
     }.start(); 
  } 
	 /**
	  * Reads the whole file into memory in chunks of up to 1000 bytes. A 2500-byte file is usually
	  * read as 1000, 1000 and 500 bytes, and then read returns -1.
	  */
	 private byte[] getBytes(String filePath) 
	  { 
	    byte[] buffer = null;
	    try
	    { 
	         File file = new File(filePath); 
	         FileInputStream fis = new FileInputStream(file); 
	         ByteArrayOutputStream bos = new ByteArrayOutputStream(1000); 
	         byte[] b = new byte[1000]; 
	         int n; 
	         while ((n = fis.read(b)) != -1) 
	         { 
	                 bos.write(b, 0, n);
	         } 
	         fis.close(); 
	         bos.close(); 
	         buffer = bos.toByteArray(); 
	    } 
	    catch (FileNotFoundException e) 
	    { 
	    	// On a missing or unreadable file this method returns null, and the caller's Base64
	    	// call then throws inside its own try block.
	    	e.printStackTrace();
	    } 
	    catch (IOException e) 
	    { 
	    	e.printStackTrace();
	    }
	    return buffer;
	  }
	/**
	 * Short-duration toast, called only from the main thread in this class: from the handler or
	 * from onActivityResult.
	 */
	void showToast(CharSequence msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
