/*
 * Activity for composing an internal office mail, or forwarding one when the launching Intent
 * carries a "sa" string array. On start it asks the SOAP service for a new mail key (NBBM) on a
 * background thread. The user picks a recipient through Email_Submit_Activity and attaches files
 * through FilePickerActivity. Every service call builds a ksoap2 request with a Code and a JSON
 * Info payload, runs on a worker thread, parses a {"root":[...]} reply and reports through
 * myHandler codes, which dismiss the shared ProgressDialog pd and touch views on the main thread.
 * Uploads, listings and deletes of attachments are keyed by NBBM, so they depend on getNbbm having
 * set it first.
 */
package belviRel.zncjmoa;

import android.annotation.SuppressLint;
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

@SuppressLint("ShowToast") public class Emal_Transmit extends Activity
{
	EditText tv_emcontent,tv_emtitle;
	TextView tv_emtime,tv_emfile,TxtTitle,tv_touser,tv_fromuser;
	ProgressDialog pd;
	Spinner s1;
	Context context;
	ArrayAdapter<String> adapter;
	ArrayList<String> data;
	/**
	 * Filled by updateUI from sa in forward mode. YJNM holds the forwarded mail's key and stays
	 * null for a new mail, which is what getNbbm tests.
	 */
	String fromuser,emtitle,emcontent,emtime,emfile,fromopid,touser,YJNM;
	String[] sa,fj;
	View convertView;
	/**
	 * NBBM is the new mail's key returned by getNbbm. It stays null until that call succeeds, and
	 * is sent as YJNM in the save, upload and list requests.
	 */
	String uno=null,OPID=null,ID="",NBBM=null;
	Intent intent;
	private Button btn_addFile;
	/**
	 * Request code for FilePickerActivity. A picked file comes back with result code 1000 and a
	 * "path" extra.
	 */
	public static final int FILE_REQUEST = 1234;
	private TagGroup mTagGroup;
	/**
	 * Message codes from the worker threads: 0 refills the form from sa, 1 means sent (toast and
	 * close), 2 means failure, 3 only closes the dialog, 4 redraws attachment tags, 5 means no
	 * mail key could be obtained (toast and close).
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
					showToast("发送成功！");
					finish();
					break;
				case 2:
					pd.dismiss();
					showToast("操作失败！");
					break;
				case 3:
					pd.dismiss();
					break;
				// listFileName was refilled by getFileList on its worker thread just before code 4
				// was sent, so the tags show the server's current attachments.
				case 4:
					pd.dismiss();
					mTagGroup.setTags(listFileName);
					break;
				// Code 5 does not dismiss pd, because getNbbm runs at startup when no dialog may
				// exist yet.
				case 5:
					showToast("处理失败，请稍候再试或联系管理员！");
					finish();
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 展示错误信息
	 */
	final Runnable showToast = new Runnable()
	{
		public void run()
		{
			showToast("处理失败，请稍候再试或联系管理员！");
			pd.dismiss();
		}
	};
    /**
     * 处理回调
     */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request codes are the layout ids passed to startActivityForResult. The child screens
		// answer 20 for success and 21 for failure.
		switch (requestCode)
		{
			case R.layout.email_submit:
			{
				if (resultCode == 20)
				{
				    // The chosen recipient name is read from the static publicClassAsService.ryxm
				    // rather than from the result Intent. SaveOrUpdate later sends it together
				    // with rynm.
				    tv_touser.setText(publicClassAsService.ryxm) ;
					pd.dismiss();
				}
				else if (resultCode == 21)
				{
					showToast("处理失败，请稍候再试或联系管理员！");
					pd.dismiss();
				}
				else
				{
					// Any other result, such as backing out of the picker, just closes the dialog
					// that BtnXZ opened.
					pd.dismiss();
				}
			}
			break;
			case R.layout.doc_deal:
			{
				if (resultCode == 20)
				{
					showToast("处理成功！");
					// A successful doc_deal result re-runs IniDoc, which re-finds the views and
					// re-registers the listeners.
					IniDoc();
				}
				else if (resultCode == 21)
				{
					showToast("处理失败，请稍候再试或联系管理员！");
				}
			}
			break;
			case FILE_REQUEST:
			{
				if (resultCode == 1000)
				{
					final String path = data.getStringExtra("path");
					pd = ProgressDialog.show(this, "请稍候", "正在上传文件...", true, true);
					LogUtils.debug(path);
					LogUtils.debug(FileUtils.getName(path));
					/**
					 * 开启线程处理
					 */
					new Thread()
					{
						public void run()

						{
							Looper.prepare();
							try
							{

								// The whole file is loaded into memory and Base64-encoded in one
								// string. getBytes returns null when the file can't be read, so
								// encodeToString throws, and the catch reports code 2.
								String contents = Base64.encodeToString(getBytes(path), Base64.NO_WRAP); // 文件读不出时进入catch
								final SoapObject rpc = new SoapObject("http://tempuri.org/", "Move_UpdateByte");
								rpc.addProperty("Code", "0304");
								// Both the mail key and the file name are Base64-encoded inside
								// the JSON. If NBBM is still null, NBBM.getBytes() throws and the
								// upload ends with code 2.
								rpc.addProperty("Info", "{\"root\":[{\"YJNM\":\"" + Base64.encodeToString(NBBM.getBytes(),Base64.NO_WRAP) + "\",\"FJMC\":\""
										+ Base64.encodeToString(FileUtils.getName(path).getBytes(),Base64.NO_WRAP) + "\"}]}");
								rpc.addProperty("SNum", "YOUR_SNUM");
								rpc.addProperty("BtNR", contents);
								rpc.addProperty("yhnm", LoginServices.GetNBBM());
								System.out.println(rpc);
								SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
								envelope.setOutputSoapObject(rpc);
								envelope.bodyOut = rpc;
								envelope.dotNet = true;
								envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
								HttpTransportSE httpTransport = new HttpTransportSE("http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
								httpTransport.call("http://tempuri.org/Move_UpdateByte", envelope);
								Object result = envelope.getResponse();
								String s=String.valueOf(result);
								Log.i("email","---------"+rpc);
								Log.i("email","---------"+s);
								// String.valueOf of a ksoap2 empty response renders as
								// "anyType{}", so that text is treated as no answer.
								if (s != null && !"anyType{}".equalsIgnoreCase(s))
								{

									JSONObject obj = new JSONObject(s);
									JSONArray jarry = obj.getJSONArray("root");
									if (jarry.length()>0)
									{
										obj = jarry.getJSONObject(0);
										if (obj.has("Result"))
										{
											// Success is compared against the literal MQ==. On
											// success getFileList reloads the attachments and its
											// code 4 closes the dialog; every other outcome sends
											// code 3.
											if (obj.getString("Result").equals("MQ=="))
											{
												getFileList();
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
							}
							catch (Exception e)
							{
								e.printStackTrace();
								myHandler.sendEmptyMessage(2);
							}
						}
					}.start();
				}
			}
			break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation") @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		/*启动Activity判是否登录过*/
		if("".equals(LoginServices.GetNBBM()) ||LoginServices.GetNBBM()==null ||"00000-000-0000-0000-000".equals(LoginServices.GetNBBM())){
			Intent intent =new Intent(this, LoginActivity.class);
			 startActivity(intent);
			 finish();
		}else{
		context = this;
		setContentView(R.layout.email_reply);

		IniDoc();
        // getNbbm makes a blocking network call, so it gets its own thread. IniDoc has already run
        // by then, so NBBM is still null and no attachment list is fetched at startup.
        new Thread() { public void run() { getNbbm(); } }.start(); // 不在主线程访问网络
		/**
		 * 添加监听事件
		 */
		addControllListener();
		}
	}

	/**
	 * 添加监听事件
	 */
	private void addControllListener()
	{
		LinearLayout img = (LinearLayout) findViewById(R.id.one);
		img.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
                 finish();
			}
		});
		ImageView imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
		imgRefresh.setVisibility(View.GONE);
		Button BtnOperation = (Button) findViewById(R.id.BtnOperation);
		BtnOperation.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The dialog opened here is closed by the handler code that SaveOrUpdate sends, or
				// directly if validation fails.
				pd = ProgressDialog.show(Emal_Transmit.this, "请稍候", "正在连接服务器...",
						true, true);

				emtitle = tv_emtitle.getEditableText().toString();
				emcontent = tv_emcontent.getEditableText().toString();
				// An empty body is replaced by one space before sending.
				if(emcontent.equals("")){
					emcontent=" ";
				}
				// getText().toString() is never null, so in effect only a non-blank recipient is
				// required. The title may be empty despite the message text.
				if (tv_touser.getText().toString() != null && tv_emtitle.getEditableText().toString() != null&&!tv_touser.getText().toString().trim().equals(""))
				{
					 SaveOrUpdate();
				}
				else
				{
					showToast("请输入收件人或邮件主题！");
					pd.dismiss();
				}
			}
		});
		Button BtnXZ = (Button) findViewById(R.id.BtnXZ);
		BtnXZ.setVisibility(View.VISIBLE);
		BtnXZ.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				pd = ProgressDialog.show(Emal_Transmit.this, "请稍候", "正在连接服务器...",
						true, true);
				Intent intent = new Intent();
				intent.setClass(Emal_Transmit.this, Email_Submit_Activity.class);
				// The picker's answer arrives in onActivityResult under the email_submit request
				// code, which also dismisses this dialog.
				startActivityForResult(intent, R.layout.email_submit);
			}
		});
	}

	/**
	 * 初始化控件与附件列表
	 */
	private void IniDoc()
	{
		intent = getIntent();
        uno=SharedPrefsUtil.getValue(this, "CommunityID", "");
        OPID=SharedPrefsUtil.getValue(this, "OPID", "");
        ID=intent.getStringExtra("ID");
        TxtTitle = (TextView) findViewById(R.id.TxtTitle);
		tv_touser = (TextView) findViewById(R.id.tv_touser);
		tv_fromuser = (TextView) findViewById(R.id.tv_fromuser);
		tv_emtitle = (EditText) findViewById(R.id.edit_emtitle);
		tv_emtime = (TextView) findViewById(R.id.tv_emtime);
		tv_emfile = (TextView) findViewById(R.id.edit_emfile);
		tv_emcontent = (EditText) findViewById(R.id.edit_emcontent);

		// With "sa" present the screen is in forward mode and updateUI fills it from the array.
		// Otherwise it is a new mail and the current user is shown as sender.
		if (intent.hasExtra("sa"))
		{
			sa = intent.getStringArrayExtra("sa");
			updateUI();
		}
		else
		{
			fromuser = LoginServices.GetYHXM();
			tv_fromuser.setText(fromuser);
			TxtTitle.setText("内部办公邮件");
		}
		btn_addFile = (Button) findViewById(R.id.addFile);
		btn_addFile.setVisibility(View.VISIBLE);
		btn_addFile.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				Intent intent = new Intent(Emal_Transmit.this, FilePickerActivity.class);
				startActivityForResult(intent, FILE_REQUEST);
			}
		});
		mTagGroup = (TagGroup) findViewById(R.id.tag_group);
		mTagGroup.setOnTagChangeListener(new TagGroup.OnTagChangeListener()
		{
			@Override public void onAppend(TagGroup tagGroup, String tag)
			{
			}

			@Override public void onDelete(TagGroup tagGroup, String tag)
			{
				LogUtils.verbose(tag);
				// The tag only carries a file name, so the first attachment in list with an equal
				// FJMC is deleted. If two attachments share a name, only the first is removed.
				for (HashMap<String, String> item : list)
				{
					if (item.get("FJMC").toString().equals(tag))
					{
						removeFile(item);
						break;
					}
				}
				LogUtils.verbose(list.size()+"");

			}
		});

		/**
		 * 文件初始化
		 */
		if(NBBM!=null && !"".equals(NBBM)){
		getFileList();
		}
	}

	private void updateUI()
	{
		// Layout of sa: 0 key, 1 title, 2 body, 3 sender opid, 4 sender name, 6 recipient, 7 time,
		// 8 attachment text; index 5 is not read. The array needs at least nine entries, or this
		// throws ArrayIndexOutOfBoundsException.
		YJNM=sa[0];
		fromuser=sa[4];
		touser=sa[6];
		emtitle=sa[1];
		emtime=sa[7];
		emcontent=sa[2];
		emfile=sa[8];
		fromopid=sa[3];
		emcontent=sa[2];
		// The recipient is blanked so that a forward always needs a newly chosen recipient.
		tv_touser.setText(" ");
		tv_fromuser.setText(fromuser);
		tv_emtitle.setText(emtitle);
		TxtTitle.setText("内部办公邮件（转发）");
		tv_emfile.setText(emfile);
		tv_emcontent.setText(emcontent);
	}

	/**
	 * 保存数据
	 */
	private void SaveOrUpdate()
	{
		new Thread()
		{
			public void run()
			{
				Looper.prepare();
				try
				{

					final SoapObject rpc = new SoapObject("http://tempuri.org/", "Move_Mail");
					rpc.addProperty("Code", "0105");
					// Title and body go through JSONObject.quote, which adds quotes and escapes
					// them, so a title like He said "hi" is sent as "He said \"hi\"". The
					// recipient fields and NBBM are concatenated raw.
					rpc.addProperty("Info", "{\"root\":[{\"JSNM\":\"" + publicClassAsService.rynm + "\",\"JSYH\":\"" + publicClassAsService.ryxm + "\",\"YJNM\":\"" + NBBM  +"\",\"YJBT\":" + JSONObject.quote(emtitle) + ",\"YJNR\":" + JSONObject.quote(emcontent) + "}]}");
					rpc.addProperty("SNum", "YOUR_SNUM");
					rpc.addProperty("yhnm", LoginServices.GetNBBM());
					System.out.println(rpc);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(rpc);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE httpTransport = new HttpTransportSE("http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
					httpTransport.call("http://tempuri.org/Move_Mail", envelope);
					Object result = envelope.getResponse();
					String s=String.valueOf(result);
					Log.i("email","---------"+rpc);
					Log.i("email","---------"+s);
					if (s != null && !"anyType{}".equalsIgnoreCase(s))
					{
						JSONObject obj = new JSONObject(s);
						JSONArray jarry = obj.getJSONArray("root");
						if (jarry.length()>0)
						{
							obj = jarry.getJSONObject(0);
							if (obj.has("Result"))
							{
								// This call reports success as the plain string "1", unlike the
								// upload and delete calls, which compare against MQ==.
								if (obj.getString("Result").equals("1"))
								{
									myHandler.sendEmptyMessage(1);
								}
								else
								{
									myHandler.sendEmptyMessage(2);
								}
							}
							else
							{
								myHandler.sendEmptyMessage(2);
							}
						}
						else
						{
							myHandler.sendEmptyMessage(2);
						}
					}
					else
					{
						myHandler.sendEmptyMessage(2);
					}


				}
				catch (Exception e)
				{
					e.printStackTrace();
					myHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}




	/**
	 * 获取NBBM主键
	 *
	 */
	private void FjOrUpdate()
	{
		new Thread()
		{
			public void run()
			{
				Looper.prepare();
				try
				{
					final SoapObject rpc = new SoapObject("http://tempuri.org/", "Move_Mail");
					rpc.addProperty("Code", "0104");
					// Code 0104 is sent with the forwarded mail's key as NBBM and the new mail key
					// as YJNM. Only the first returned row is kept, in fj, and no handler message
					// is sent either way.
					rpc.addProperty("Info", "{\"root\":[{\"NBBM\":\"" + YJNM + "\",\"YJNM\":\"" + NBBM + "\"}]}");
					rpc.addProperty("SNum", "YOUR_SNUM");
					rpc.addProperty("yhnm", LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(rpc);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE httpTransport = new HttpTransportSE("http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
					httpTransport.call("http://tempuri.org/Move_Mail", envelope);
					Object result = envelope.getResponse();
					String s=String.valueOf(result);
					Log.i("moa", "moa:------增加附件---------" + rpc);
					Log.i("moa", "moa:--------增加结果------" + s);
					/*
					 * 判断返回SOAP是不是空的
					 */
					if ((s != null) & ("anyType{}".equalsIgnoreCase(s) != true))
					{
						JSONObject obj = new JSONObject(s);
						JSONArray jarry = obj.getJSONArray("root");

						if (jarry.length()>0)
						{
							obj = jarry.getJSONObject(0);
							fj = new String[]{obj.getString("NBBM").toString(), obj.getString("FJMC").toString()};
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 错误信息提示
	 *
	 * @param msg
	 */
	void showToast(CharSequence msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}


	/**
	 * 获取邮件主键
	 */
	private void getNbbm(){
		try
		{
			final SoapObject rpc = new SoapObject("http://tempuri.org/", "Move_GetDate");
			rpc.addProperty("Code", "0002");
			rpc.addProperty("Info", "");
			rpc.addProperty("SNum", "YOUR_SNUM");
			rpc.addProperty("yhnm", LoginServices.GetNBBM());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(rpc);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
			HttpTransportSE httpTransport = new HttpTransportSE("http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
			httpTransport.call("http://tempuri.org/Move_GetDate", envelope);
			Object result = envelope.getResponse();
			String s=String.valueOf(result);
			Log.i("moa", "moa:---------------" + s);
			/*
			 * 判断返回SOAP是不是空的
			 */
			if ((s != null) & ("anyType{}".equalsIgnoreCase(s) != true))
			{
				JSONObject obj = new JSONObject(s);
				JSONArray jarry = obj.getJSONArray("root");
				if (jarry.length()>0)
				{
					obj = jarry.getJSONObject(0);
					if(obj.has("nbbm")){
					NBBM = obj.getString("nbbm");
						// YJNM is non-null only in forward mode, because updateUI ran inside
						// IniDoc before this thread was started.
						if(YJNM!=null){
							FjOrUpdate();
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Any failure above leaves NBBM null, and code 5 closes the screen, since no mail can be
		// saved without a key.
		if (NBBM == null)
		{
			myHandler.sendEmptyMessage(5); // 未取得邮件编号，不能发送
		}
	}
	/**
	 *查找邮件附件
	 */
	private void getFileList(){
		// Lists the attachments stored under NBBM. Both local lists are cleared and rebuilt
		// together from every row, keeping list and listFileName index-aligned, then code 4
		// redraws the tags.
		new Thread()
		{
			public void run()
			{
				SoapObject rpc = new SoapObject("http://tempuri.org/", "Move_Mail");
				rpc.addProperty("Code", "0104");
				rpc.addProperty("Info", "{\"root\":[{\"YJNM\":\"" + NBBM + "\"}]}");
				rpc.addProperty("SNum", "YOUR_SNUM");
				rpc.addProperty("yhnm", LoginServices.GetNBBM());
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(rpc);
				envelope.bodyOut = rpc;
				envelope.dotNet = true;
				envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
				HttpTransportSE httpTransport = new HttpTransportSE("http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
				try
				{
					httpTransport.call("http://tempuri.org/Move_Mail", envelope);
					Object result = envelope.getResponse();
					Log.i("moa", "邮件1:------------------------" + result);
					String s=String.valueOf(result);
					Log.i("moa", NBBM+"------------"+s);
					/*
					 * 判断返回SOAP是不是空的
					 */
					if ((envelope.getResponse() != null) & ("anyType{}".equalsIgnoreCase(s) != true))
					{
						JSONObject obj = new JSONObject(s);
						JSONArray jarry = obj.getJSONArray("root");

						if (jarry.length()>0)
						{
							obj = jarry.getJSONObject(0);
							// Only the first row is checked for an NBBM field. A reply without it
							// sends code 2, and an empty root array sends code 3.
							if (obj.has("NBBM"))
							{
								list.clear();
								listFileName.clear();
								for (int i = 0; i < jarry.length(); i++){
								obj = jarry.getJSONObject(i);
								HashMap<String, String> node = new HashMap<String, String>();
								node.put("NBBM", obj.getString("NBBM").toString());
								node.put("FJMC", obj.getString("FJMC").toString());
								list.add(node);
								listFileName.add(obj.getString("FJMC").toString());
								}
								myHandler.sendEmptyMessage(4);
							}
							else
							{
								myHandler.sendEmptyMessage(2);
							}
						}
						else
						{
							myHandler.sendEmptyMessage(3);
						}
					}
				}
				catch (Exception e)
				{
					myHandler.sendEmptyMessage(2);
					System.out.println("失败！");
					System.out.println(e);
					e.printStackTrace();
				}

			}
		}.start();
	}
	/**
	 * Deletes one attachment by its Base64-encoded NBBM. On MQ== the list is reloaded, which
	 * redraws the tags; any other reply sends nothing, and only an exception shows the failure
	 * toast.
	 */
	private void removeFile(final HashMap<String, String > map){

		new Thread()
		{
			public void run()
			{
				SoapObject rpc = new SoapObject("http://tempuri.org/", "Move_Update");
				rpc.addProperty("Code", "0304");
				rpc.addProperty("Info", "{\"root\":[{\"NBBM\":\""  + Base64.encodeToString(map.get("NBBM").getBytes(),Base64.NO_WRAP) + "\"}]}");
				rpc.addProperty("SNum", "YOUR_SNUM");
				rpc.addProperty("yhnm", LoginServices.GetNBBM());
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(rpc);
				envelope.bodyOut = rpc;
				envelope.dotNet = true;
				envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
				HttpTransportSE httpTransport = new HttpTransportSE("http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
				try
				{
					httpTransport.call("http://tempuri.org/Move_Update", envelope);
					Object result = envelope.getResponse();
					Log.i("moa", "邮件1:------------------------" + result);
					String s=String.valueOf(result);
					Log.i("moa", NBBM+"------------"+s);
					/*
					 * 判断返回SOAP是不是空的
					 */
					if ((envelope.getResponse() != null) & ("anyType{}".equalsIgnoreCase(s) != true))
					{
						JSONObject obj = new JSONObject(s);
						JSONArray jarry = obj.getJSONArray("root");

						if (jarry.length()>0)
						{
							obj = jarry.getJSONObject(0);
							if (obj.has("Result"))
							{
								if (obj.getString("Result").equals("MQ=="))
								{
									getFileList();
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					myHandler.sendEmptyMessage(2);
					System.out.println("失败！");
					System.out.println(e);
					e.printStackTrace();
				}

			}
		}.start();
	}
	/**
	 * Parallel lists for the attachment tags: list keeps NBBM and FJMC per file, and listFileName
	 * the names alone. Both are written on getFileList's worker thread and read on the main
	 * thread.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private List<String> listFileName = new ArrayList<String>();
	/**
	 * Reads the file in 1000-byte chunks; a 2500-byte file takes reads of 1000, 1000 and 500, then
	 * -1 ends the loop. It returns null when the file is missing or a read fails.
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
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return buffer;
	}

}
