/*
 * Lets a signed-in user pick target users for a hand-off step and send them to a SOAP web service.
 * onCreate starts three background fetches: the groups, the preselected users, and the flow-mode
 * and SMS flags. Each worker thread reports through myHandler, which updates the views on the main
 * thread. Choosing a group in the spinner fetches that group's members into the candidate list.
 * Tapping a row moves it between the candidate and selected lists, and both adapters read those
 * lists directly. The confirm button checks the selection, reads the radio buttons and posts the
 * hand-off; the reply sets result code 20 or 21 before the activity closes.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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

public class Submit_Two_Activity extends Activity {
	/**
	 * Group display names for the spinner, rebuilt from diaryList_relativeGroup in initView, so
	 * spinner index i matches group row i.
	 */
	private String[] stringSpinner;
	ArrayAdapter<String> adapter;
	Spinner s1;
	/**
	 * Submit outcome read by message 3, where "1" means success; every exception path resets it to
	 * "0".
	 */
	private String resultStr = "0";
	private RadioButton radioButtonSimultaneously;
	private RadioButton radioButtonSuccessively;
	private RadioButton radioButtonSendMsg;
	private RadioButton RadioButtonNoSend;
	/**
	 * Step ID taken from the launching intent and sent as hjnm in the fetches and as xzhj on
	 * submit, so every request depends on it.
	 */
	private String choicedstateNbbm = "";
	/**
	 * Flow mode, defaulting to "同时". It is first overwritten by the server's LCFS value, then by
	 * the radio buttons just before submit.
	 */
	private String lcfs = "同时";
	/**
	 * SMS flag, "是" or "否". The server's FSDX value only seeds the radio buttons, and the buttons
	 * decide what is sent.
	 */
	private String fsdx = "否";
	/**
	 * Server SFYJ flag. Together with lcfs "同时", it limits the selection to one user in
	 * validateSubmit.
	 */
	private String sfyj = "否";
	private String BMMC = "";
	private String NBBM = "";
	/**
	 * Spinner index of the chosen group. Message 1 compares its arg1 with this value, so a late
	 * reply for an earlier group is dropped.
	 */
	private int selectedGroup_position;
	private Adapter_SelectedPerson adapterSelectedPerson;
	private Adapter_SubPerson adapterSubPerson;
	private LinearLayout layout;
	ProgressDialog pd;

	/**
	 * Groups as [NBBM, FZMC] rows, filled by getRelativeGroup.
	 */
	ArrayList<String[]> diaryList_relativeGroup = new ArrayList<String[]>();
	String[] strRelativeGroup;
	/**
	 * Candidate users of the current group as [YHNM, YHXM, ZHBM] rows. Adapter_SubPerson reads
	 * this list directly.
	 */
	ArrayList<String[]> diaryList_subPerson = new ArrayList<String[]>();
	String[] strSubPerson;
	/**
	 * Selected users in the same three-field form. Element 0 of each row is joined into xzyh on
	 * submit, and element 1 is the name shown in the list.
	 */
	ArrayList<String[]> diaryList_SelectPerson = new ArrayList<String[]>();
	String[] strRelativeUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Continues only when the login service holds an ID that is neither empty nor the fixed
		// string below. Otherwise the user is sent to LoginActivity and this activity finishes.
		if (!"".equals(LoginServices.GetNBBM())
				&& LoginServices.GetNBBM() != null
				&& !"00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
			// 正常运行
			setContentView(R.layout.submit_two);
			choicedstateNbbm = getIntent().getStringExtra("choicedstateNbbm");
			BMMC = getIntent().getStringExtra("BMMC");
			NBBM = getIntent().getStringExtra("NBBM");
			Log.i("moa", "choicedstateNbbm------------" + choicedstateNbbm);

			// The adapters are built before any fetch starts because handler messages 1 and 2
			// refresh them.
			adapterSelectedPerson = new Adapter_SelectedPerson(
					getApplicationContext());
			adapterSubPerson = new Adapter_SubPerson(getApplicationContext());
			// 获得关联组数据 initView
			pd = ProgressDialog.show(this, "请稍候", "正在刷新...", true, true);
			// The three fetches run on separate threads, so their messages 0, 2 and 4 can reach
			// the handler in any order.
			getRelativeGroup();
			// 获得关联人数据
			getRelativeUser();
			// 获取流程方式与短信发送
			getStreamStypeAndSms();

		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			this.finish();
		}

	}

	/**
	 * 获取关联组
	 */
	private void getRelativeGroup() {
		// Cleared on the main thread before the worker appends the new rows.
		diaryList_relativeGroup.clear();
		new Thread() {
			public void run() {
				try {

					SoapObject request = new SoapObject(
							"http://tempuri.org/", "Move_GetDate");
					// 设置参数
					request.addProperty("Code", "0124");
					// Info is a JSON string whose root array holds one object with hjnm set to the
					// step and yhzh set to the user, built by buildRootInfo.
					request.addProperty("Info", buildRootInfo("hjnm",
							choicedstateNbbm, "yhzh", LoginServices.GetNBBM()));
					request.addProperty("SNum",
							"SNUM_PLACEHOLDER");
					request.addProperty("yhnm", LoginServices.GetNBBM());

					// 生成发送soap请求对象
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

					// 建立连接 注意是ASMX
					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");

					// 调用webservices 注意是命名空间+WebService中的方法名
					ht.call("http://tempuri.org/Move_GetDate", envelope);

					Object result = envelope.getResponse(); // 得到结果
					String resStr = String.valueOf(result); // 得到xml 或json字符串
					Log.i("moa", "moa---------------" + resStr);

					// A null reply, or one that prints as anyType{}, skips parsing and leaves the
					// group list empty.
					if (envelope.getResponse() != null
							&& "anyType{}".equalsIgnoreCase(resStr) == false) {

						JSONObject jsonStr = new JSONObject(resStr);

						JSONArray jArray = jsonStr.getJSONArray("root");

						if (jArray.length() > 0) {

							for (int i = 0; i < jArray.length(); i++) {

								JSONObject item = jArray.getJSONObject(i);
								strRelativeGroup = new String[2];
								strRelativeGroup[0] = item.getString("NBBM")
										.toString().trim();
								strRelativeGroup[1] = item.getString("FZMC")
										.toString().trim();
								diaryList_relativeGroup.add(strRelativeGroup);
							}
						}
					}
					// Message 0 is sent both on success and after an exception, so the dialog is
					// dismissed and initView runs even when there are no groups.
					myHandler.sendEmptyMessage(0);

				} catch (Exception ex) {
					resultStr = "0";
					myHandler.sendEmptyMessage(0);
					System.out.println("moa---------失败！");
					System.out.println("moa--------------" + ex);
					ex.printStackTrace();

				}
			}
		}.start();

	}

	/**
	 * 获取关联人
	 */
	private void getRelativeUser() {
		// Parsed rows go into a local list that message 2 hands to the main thread, so the shared
		// selected list is appended only there.
		diaryList_SelectPerson.clear();

		new Thread() {
			public void run() {
				ArrayList<String[]> relativeUsers = new ArrayList<String[]>();
				try {

					SoapObject request = new SoapObject(
							"http://tempuri.org/", "Move_GetDate");
					// 设置参数
					request.addProperty("Code", "0126");
					request.addProperty("Info",
							buildRootInfo("hjnm", choicedstateNbbm));
					request.addProperty("SNum",
							"SNUM_PLACEHOLDER");
					request.addProperty("yhnm", LoginServices.GetNBBM());

					// 生成发送soap请求对象
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

					// 建立连接 注意是ASMX
					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");

					// 调用webservices 注意是命名空间+WebService中的方法名
					ht.call("http://tempuri.org/Move_GetDate", envelope);

					Object result = envelope.getResponse(); // 得到结果
					String resStr = String.valueOf(result); // 得到xml 或json字符串
					Log.i("moa", "moa---------------" + resStr);

					if (envelope.getResponse() != null
							&& "anyType{}".equalsIgnoreCase(resStr) == false) {

						JSONObject jsonStr = new JSONObject(resStr);

						JSONArray jArray = jsonStr.getJSONArray("root");

						if (jArray.length() > 0) {

							for (int i = 0; i < jArray.length(); i++) {

								JSONObject item = jArray.getJSONObject(i);
								strRelativeUser = new String[3];
								strRelativeUser[0] = item.getString("YHNM")
										.toString().trim();
								strRelativeUser[1] = item.getString("YHXM")
										.toString().trim();
								strRelativeUser[2] = item.getString("ZHBM")
										.toString().trim();
								relativeUsers.add(strRelativeUser);
							}
						}
						// Sent here only when the reply had content; an empty reply sends no
						// message.
						myHandler.obtainMessage(2, relativeUsers).sendToTarget();
					}

				} catch (Exception ex) {
					System.out.println("moa---------失败！");
					System.out.println("moa--------------" + ex);
					ex.printStackTrace();
					// After an exception, any rows parsed before the failure are still delivered.
					myHandler.obtainMessage(2, relativeUsers).sendToTarget();
				}
			}
		}.start();

	}

	/**
	 * 获取所选分组下的人员
	 */
	private void getSubPerson() {
		// The candidate list is emptied at once, so the previous group's members disappear while
		// the new ones load.
		diaryList_subPerson.clear();
		adapterSubPerson.refresh();
		// The position is copied now; the worker uses it to pick the group ID and tags its reply
		// with it as arg1.
		final int position = selectedGroup_position;

		new Thread() {
			public void run() {
				ArrayList<String[]> subPersons = new ArrayList<String[]>();
				try {

					SoapObject request = new SoapObject(
							"http://tempuri.org/", "Move_GetDate");
					// 设置参数
					request.addProperty("Code", "0127");
					// The group ID, element 0 of the chosen group row, is sent as fznm.
					request.addProperty("Info", buildRootInfo("fznm",
							diaryList_relativeGroup
									.get(position)[0]));
					request.addProperty("SNum",
							"SNUM_PLACEHOLDER");
					request.addProperty("yhnm", LoginServices.GetNBBM());

					// 生成发送soap请求对象
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

					// 建立连接 //注意是ASMX
					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");

					// 调用webservices 注意是命名空间+WebService中的方法名
					ht.call("http://tempuri.org/Move_GetDate", envelope);

					Object result = envelope.getResponse(); // 得到结果
					String resStr = String.valueOf(result); // 得到xml 或json字符串
					Log.i("moa", "moa-------------" + resStr);

					if (envelope.getResponse() != null
							&& "anyType{}".equalsIgnoreCase(resStr) == false) {

						JSONObject jsonStr = new JSONObject(resStr);

						JSONArray jArray = jsonStr.getJSONArray("root");

						if (jArray.length() > 0) {

							for (int i = 0; i < jArray.length(); i++) {
								JSONObject item = jArray.getJSONObject(i);
								strSubPerson = new String[3];
								strSubPerson[0] = item.getString("YHNM")
										.toString().trim();
								strSubPerson[1] = item.getString("YHXM")
										.toString().trim();
								strSubPerson[2] = item.getString("ZHBM")
										.toString().trim();
								subPersons.add(strSubPerson);
							}
							// Sent only for a non-empty member list; an empty group leaves the
							// candidate list cleared.
							myHandler.obtainMessage(1, position, 0, subPersons)
									.sendToTarget();
						} else {
							System.out.println("moa---------失败！");
						}
					}

				} catch (Exception ex) {
					System.out.println("moa---------失败！");
					System.out.println("moa--------------" + ex);
					ex.printStackTrace();
					// Message 99 falls to the handler's default case, which does nothing.
					myHandler.sendEmptyMessage(99);
				}
			}
		}.start();

	}

	/**
	 * 获取流程方式与短信发送
	 */
	private void getStreamStypeAndSms() {

		// Message 4 is sent on both paths, so the radio buttons are set from the server values or
		// from the field defaults.
		new Thread() {
			public void run() {
				try {

					SoapObject request = new SoapObject(
							"http://tempuri.org/", "Move_GetDate");
					// 设置参数
					request.addProperty("Code", "0123");
					request.addProperty("Info",
							buildRootInfo("hjnm", choicedstateNbbm));
					request.addProperty("SNum",
							"SNUM_PLACEHOLDER");
					request.addProperty("yhnm", LoginServices.GetNBBM());

					// 生成发送soap请求对象
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

					// 建立连接 //注意是ASMX
					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");

					// 调用webservices 注意是命名空间+WebService中的方法名
					ht.call("http://tempuri.org/Move_GetDate", envelope);

					Object result = envelope.getResponse(); // 得到结果
					String resStr = String.valueOf(result); // 得到xml 或json字符串
					Log.i("moa", "moa---------------" + resStr);

					if (envelope.getResponse() != null
							&& "anyType{}".equalsIgnoreCase(resStr) == false) {

						JSONObject jsonStr = new JSONObject(resStr);

						JSONArray jArray = jsonStr.getJSONArray("root");

						if (jArray.length() > 0) {

							// Only the first row is read; any extra rows are ignored.
							JSONObject item = jArray.getJSONObject(0);
							lcfs = item.getString("LCFS").toString().trim();
							fsdx = item.getString("FSDX").toString().trim();
							sfyj = item.getString("SFYJ").toString().trim();
						}

					}
					myHandler.sendEmptyMessage(4);

				} catch (Exception ex) {
					System.out.println("moa---------失败！");
					System.out.println("moa--------------" + ex);
					ex.printStackTrace();
					myHandler.sendEmptyMessage(4);
				}
			}
		}.start();

	}

	/**
	 * Runs on the main thread after message 0. It builds the spinner labels from group names and
	 * wires the spinner and both lists to their adapters and listeners.
	 */
	protected void initView() {
		// 定义底拉框界面
		stringSpinner = new String[diaryList_relativeGroup.size()];
		for (int i = 0; i < diaryList_relativeGroup.size(); i++) {
			stringSpinner[i] = diaryList_relativeGroup.get(i)[1];
		}
		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stringSpinner);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s1 = (Spinner) findViewById(R.id.spinner);
		// 将adapter 添加到spinner中
		s1.setAdapter(adapter);
		// 下拉选择监听
		s1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("moa", "---------------item-------" + position);
				// Each selection stores the index and refetches that group's members.
				selectedGroup_position = position;
				getSubPerson();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 待选已选项目列表
		ListView list_subperson = (ListView) findViewById(R.id.list_subperson);

		list_subperson.setAdapter(adapterSubPerson);
		// 设置点击监听
		list_subperson.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The tapped candidate moves to the selected list. Both adapters are refreshed
				// because both lists changed.
				diaryList_SelectPerson.add(diaryList_subPerson.get(position));
				diaryList_subPerson.remove(position);
				adapterSubPerson.refresh();
				adapterSelectedPerson.refresh();
			}

		});

		ListView list_SelectPerson = (ListView) findViewById(R.id.list_SelectPerson);
		list_SelectPerson.setAdapter(adapterSelectedPerson);
		list_SelectPerson.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The reverse move: a tapped selected user joins the current candidate list, even
				// if it came from another group or from the preselected list.
				diaryList_subPerson
						.add(diaryList_SelectPerson.get(position));
				diaryList_SelectPerson.remove(position);
				adapterSubPerson.refresh();
				adapterSelectedPerson.refresh();
			}

		});

	}

	/**
	 * Moves every candidate, in order, into the selected list and then empties the candidates. The
	 * View argument is not used.
	 */
	public void selectedAll(View v) {
		for (int i = 0; i < diaryList_subPerson.size(); i++) {
			diaryList_SelectPerson.add(diaryList_subPerson.get(i));
		}
		diaryList_subPerson.clear();
		adapterSubPerson.refresh();
		adapterSelectedPerson.refresh();
	}

	/**
	 * The reverse of selectedAll: every selected user goes back to the candidate list.
	 */
	public void deleteAll(View v) {
		for (int i = 0; i < diaryList_SelectPerson.size(); i++) {
			diaryList_subPerson.add(diaryList_SelectPerson.get(i));
		}
		diaryList_SelectPerson.clear();
		adapterSubPerson.refresh();
		adapterSelectedPerson.refresh();
	}

	/**
	 * 取消
	 * 
	 * @param v
	 */
	public void exitbutton1(View v) {
		// Finishes without calling setResult, so the caller receives RESULT_CANCELED.
		this.finish();
	}

	/**
	 * 确定
	 * 
	 * @param v
	 */
	public void exitbutton0(View v) {
		// 判断已选人员是否大于0
		if (diaryList_SelectPerson.size() > 0) {
			// 判断同时与移交环节选择数量是否超限制
			if (!validateSubmit()) {
				// Shown when validateSubmit refuses more than one user.
				Toast.makeText(getApplicationContext(), "移交环节只能选择一个目标用户！",
						Toast.LENGTH_SHORT).show();
			} else {
				// The dialog stays up until message 3 finishes the activity. The radio state must
				// be copied into lcfs and fsdx before updateSubmitData reads them on its thread.
				pd = ProgressDialog.show(this, "请稍候", "正在刷新...", true, true);
				// 获得移交流程方式：同时/依次
				getRadioButtonstateK();
				// 移交提交数据
				updateSubmitData();
			}
		} else {
			Toast.makeText(getApplicationContext(), "请选择人员！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns false only when lcfs is "同时", sfyj is "是" and more than one user is selected. For
	 * example, two users block the submit and one user passes. It runs before
	 * getRadioButtonstateK, so lcfs here still holds the server value or the default.
	 */
	private boolean validateSubmit() {
		if (lcfs.equalsIgnoreCase("同时") && sfyj.equalsIgnoreCase("是")) {
			if (diaryList_SelectPerson.size() > 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Maps the radio buttons back to the strings the service expects: 同时 or 依次 for flow mode, and
	 * 是 or 否 for SMS. It needs initRadioGroup to have run first, since it reads the button fields
	 * set there.
	 */
	private void getRadioButtonstateK() {
		if (radioButtonSimultaneously.isChecked()) {
			lcfs = "同时";
		} else {
			lcfs = "依次";
		}

		if (RadioButtonNoSend.isChecked()) {
			fsdx = "否";
		} else {
			fsdx = "是";
		}
	}

	/**
	 * Joins element 0 of each selected row with commas. For example, rows with IDs a, b and c give
	 * "a,b,c"; an empty selection gives an empty string.
	 */
	private String getSelectUserStr() {
		String tempStr = "";
		for (int i = 0; i < diaryList_SelectPerson.size(); i++) {
			if (tempStr == "") {
				tempStr = diaryList_SelectPerson.get(i)[0];
			} else {
				tempStr += "," + diaryList_SelectPerson.get(i)[0];
			}
		}

		return tempStr;
	}

	/**
	 * 移交提交数据
	 */
	private void updateSubmitData() {
		// Posts the hand-off with code 0101. The finally block sends message 3 whether the call
		// succeeds or throws, and that message closes the activity.
		new Thread() {
			public void run() {
				try {

					SoapObject request = new SoapObject(
							"http://tempuri.org/", "Move_Update");
					// 设置参数
					request.addProperty("Code", "0101");
					// Info carries the table name and record ID from the intent, the step ID, the
					// comma-joined user IDs and the two flags.
					request.addProperty(
							"Info",
							buildRootInfo("TableName", BMMC, "jlnm", NBBM,
									"xzhj", choicedstateNbbm, "xzyh",
									getSelectUserStr(), "lcfs", lcfs,
									"fsdx", fsdx));

					request.addProperty("SNum",
							"SNUM_PLACEHOLDER");
					request.addProperty("yhnm", LoginServices.GetNBBM());

					Log.i("moa", "moa--------提交数据-------" + request.getProperty("Info"));
					// 生成发送soap请求对象
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

					// 建立连接 注意是ASMX
					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");

					// 调用webservices 注意是命名空间+WebService中的方法名
					ht.call("http://tempuri.org/Move_Update", envelope);

					Object result = envelope.getResponse(); // 得到结果
					String resStr = String.valueOf(result); // 得到xml 或json字符串
					Log.i("moa", "moa--------处理文件-------" + resStr);

					// An empty reply leaves resultStr at its current value, which starts as "0".
					if (envelope.getResponse() != null
							&& "anyType{}".equalsIgnoreCase(resStr) == false) {

						JSONObject jsonStr = new JSONObject(resStr);

						JSONArray jArray = jsonStr.getJSONArray("root");

						if (jArray.length() > 0) {

							JSONObject item = jArray.getJSONObject(0);
							// A missing Result key or an empty root array counts as failure ("0").
							if (item.has("Result")) {
								resultStr = item.getString("Result");
							} else {
								resultStr = "0";
							}
						} else {
							resultStr = "0";
						}
					}

				} catch (Exception ex) {
					resultStr = "0";
					System.out.println("moa---------失败！");
					System.out.println("moa--------------" + ex);
					ex.printStackTrace();
				} finally {
					myHandler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	/**
	 * Treats the arguments as key, value pairs and wraps them in a one-row root array. For
	 * example, ("a","1","b","2") gives a root array holding one object with a = "1" and b = "2". A
	 * trailing key with no value is dropped because the loop needs i + 1 in range, and a null
	 * value becomes the text "null" through String.valueOf.
	 */
	private static String buildRootInfo(String... keysAndValues)
			throws JSONException {
		JSONObject row = new JSONObject();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			row.put(keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
		}
		return new JSONObject().put("root", new JSONArray().put(row))
				.toString();
	}

	/**
	 * Looks up the four radio buttons and checks one button in each pair. Any lcfs other than "同时"
	 * checks the successive button, and any fsdx other than "是" checks the no-SMS button.
	 */
	protected void initRadioGroup() {
		// 单选框子
		radioButtonSimultaneously = (RadioButton) findViewById(R.id.radioButtonSimultaneously);
		radioButtonSuccessively = (RadioButton) findViewById(R.id.radioButtonSuccessively);
		// 发送短信与否
		radioButtonSendMsg = (RadioButton) findViewById(R.id.radioButtonSendMsg);
		RadioButtonNoSend = (RadioButton) findViewById(R.id.RadioButtonNoSend);

		// 初始化单选框呢
		if (lcfs.equalsIgnoreCase("同时")) {
			radioButtonSimultaneously.setChecked(true);
		} else {
			radioButtonSuccessively.setChecked(true);
		}
		// 发送短信
		if (fsdx.equalsIgnoreCase("是")) {
			radioButtonSendMsg.setChecked(true);
		} else {
			RadioButtonNoSend.setChecked(true);
		}

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views and the shared lists. Codes: 0 groups loaded, 1 group members, 2 preselected users, 3
	 * submit finished, 4 flags loaded.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 初始化界面数据
				if (pd != null) {
					pd.dismiss();
				}
				initView();
				break;

			case 1:
				// 只显示当前所选分组的人员
				if (msg.arg1 == selectedGroup_position) {
					diaryList_subPerson.clear();
					diaryList_subPerson.addAll((ArrayList<String[]>) msg.obj);
				}
				adapterSubPerson.refresh();
				break;
			case 2:
				// Preselected users are appended rather than replacing the list, so users already
				// moved there by taps stay selected.
				diaryList_SelectPerson.addAll((ArrayList<String[]>) msg.obj);
				adapterSelectedPerson.refresh();
				break;

			case 3:
				// Result code 20 for a Result of "1" and 21 for anything else, then the activity
				// closes.
				if (resultStr.equalsIgnoreCase("1")) {
					setResult(20);
				} else {
					setResult(21);
				}
				finish();
				break;
			case 4:
				// 初始化单选框呢
				initRadioGroup();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 定义适配器
	 */
	class Adapter_SelectedPerson extends BaseAdapter {
		private Context context;

		public Adapter_SelectedPerson(Context context) {
			this.context = context;
		}

		/**
		 * The int argument is ignored.
		 */
		public Adapter_SelectedPerson(Context context, int res) {
			this.context = context;
		}

		// 外部刷新
		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return diaryList_SelectPerson.size();
		}

		@Override
		public Object getItem(int position) {
			return diaryList_SelectPerson.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item ID is 0, so rows are identified only by position.
			return 0;
		}

		public void more() {

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_1line_1obj_fordelete, null);
			}

			// For a position past the current list size, shows a toast instead of binding text,
			// and the recycled row keeps its old text.
			if (diaryList_SelectPerson.size() > position) {
				TextView tvContent = (TextView) convertView
						.findViewById(R.id.person_name);
				// 内容
				tvContent.setText(diaryList_SelectPerson.get(position)[1]);
			} else {
				Toast.makeText(context, "操作过于频繁！", Toast.LENGTH_SHORT).show();
			}
			return convertView;
		}
	}

	/**
	 * 定义适配器
	 */
	class Adapter_SubPerson extends BaseAdapter {
		private Context context;

		public Adapter_SubPerson(Context context) {
			this.context = context;
		}

		public Adapter_SubPerson(Context context, int res) {
			this.context = context;
		}

		// 外部刷新
		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return diaryList_subPerson.size();
		}

		@Override
		public Object getItem(int position) {
			return diaryList_subPerson.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item ID is 0, as in the selected-list adapter.
			return 0;
		}

		public void more() {

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_1line_1obj_forselect, null);
			}

			// Same position guard as the selected-list adapter, here checked against the candidate
			// list size.
			if (diaryList_subPerson.size() > position) {
				TextView tvContent = (TextView) convertView
						.findViewById(R.id.person_name);
				// 内容
				tvContent.setText(diaryList_subPerson.get(position)[1]);
			} else {
				Toast.makeText(context, "操作过于频繁！", Toast.LENGTH_SHORT).show();
			}
			return convertView;
		}
	}

}
