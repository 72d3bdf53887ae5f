/*
 * Lets the user pick one or more target users for a hand-over and returns them to the calling
 * activity. onCreate checks the login, then two chained background SOAP calls load the personal
 * group and the public groups into diaryList_relativeGroup. The Handler then builds the spinner on
 * the UI thread. Choosing a group loads its members into diaryList_subPerson. Taps move rows
 * between that list and diaryList_SelectPerson, and confirming writes the chosen ids and names to
 * publicClassAsService and finishes with result 20.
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
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;
import belviRel.util.publicClassAsService;

public class Email_Submit_Activity extends Activity
{

	/**
	 * Neither adapter keeps its own data: both read the activity's lists directly, so every change
	 * to those lists must be followed by refresh() on the UI thread.
	 */
	private Adapter_SubPerson adapterSubPerson;
	private Adapter_SelectedPerson adapterSelectedPerson;

	String[] strRelativeGroup;
	String[] strSubPerson;

	String[] strRelativeUser;

	ProgressDialog pd;
	private LinearLayout layout;

	private RadioButton radioButtonSimultaneously;
	private RadioButton radioButtonSuccessively;
	private RadioButton radioButtonSendMsg;
	private RadioButton RadioButtonNoSend;

	/**
	 * Index into diaryList_relativeGroup. The spinner entries are built in the same order, so the
	 * spinner position can be used directly.
	 */
	private int selectedGroup_position;

	/**
	 * Set to "1" by getSelectUserStr just before message 3; case 3 then picks result 20 for "1"
	 * and 21 for anything else.
	 */
	private String resultStr = "0";

	/**
	 * Flow options: lcfs is "同时" (simultaneous) or the other mode, fsdx is "是"/"否" for sending a
	 * message, and sfyj is "是"/"否". validateSubmit and initRadioGroup branch on these exact
	 * strings.
	 */
	private String lcfs = "同时";
	private String fsdx = "否";
	private String sfyj = "否";
	private String BMMC= "";
	private String NBBM= "";
	/**
	 * Group rows are [FZNM, FZMC, FJNM]: group id, display name and parent id. Person rows are
	 * [YHNM, YHXM, ZHBM]; index 0 is joined into rynm, and index 1 is shown and joined into ryxm.
	 */
	ArrayList<String[]> diaryList_relativeGroup = new ArrayList<String[]>();
	ArrayList<String[]> diaryList_subPerson = new ArrayList<String[]>();
	ArrayList<String[]> diaryList_SelectPerson = new ArrayList<String[]>();
	/**
	 * Every public group from the reply, kept so leaf groups can be found by checking parent ids
	 * across the whole set.
	 */
	ArrayList<String[]> exchange = new ArrayList<String[]>();

	ArrayAdapter<String> adapter;
	Spinner s1;
	String[] perRelativeGroup;
	private String[] stringSpinner;



	/**
	 * Without a usable login code (empty, null or the fixed default string), the user is sent to
	 * LoginActivity instead. The screen is not built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 判断用户是否登录
		if ((!"".equals(LoginServices.GetNBBM()))
				&& (LoginServices.GetNBBM() != null)
				&& (!"00000-000-0000-0000-000".equals(LoginServices.GetNBBM())))
		{
			setContentView(R.layout.submit_two);
			// Read from the launching Intent; both stay null if the caller did not supply them.
			BMMC= getIntent().getStringExtra("BMMC");
			NBBM= getIntent().getStringExtra("NBBM");
			
			adapterSelectedPerson = new Adapter_SelectedPerson(
					getApplicationContext());
			adapterSubPerson = new Adapter_SubPerson(getApplicationContext());

			// This dialog stays up across both group calls and is dismissed by message 0 or 99.
			pd = ProgressDialog.show(Email_Submit_Activity.this, "请稍候",
					"正在刷新...", true, true);

			// Starts the chain getsirenqunzu → getRelativeGroup → message 0 → initView. The
			// spinner only exists after the chain completes.
			getsirenqunzu();
		} else
		{
			Intent i = new Intent(Email_Submit_Activity.this,
					LoginActivity.class);
			startActivity(i);
			finish();
		}

	}

	// get 个人群组
	private void getsirenqunzu()
	{
		diaryList_relativeGroup.clear();
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Code "0125" with fzfl "私有个人" asks the service for the user's personal group;
					// the user is identified by yhnm.
					SoapObject request = new SoapObject("http://tempuri.org/", "Move_GetDate");

					request.addProperty("Code", "0125");
					request.addProperty("Info",
							"{\"root\":[{\"fzfl\":\"私有个人\",\"yhzh\":\"\"}]}");// 移交人账号
					request.addProperty("SNum",
							"YOUR_SNUM");
					request.addProperty("yhnm", LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_GetDate", envelope);
					Object result = envelope.getResponse();

					String tempStr = String.valueOf(result);
					Log.i("moa", "moa---------------" + request);
					Log.i("moa", "moa---------------" + tempStr);
					// A reply of null or the empty "anyType{}" marker skips parsing, but
					// getRelativeGroup still runs. The screen then shows only public groups.
					if ((envelope.getResponse() != null)
							& (!"anyType{}".equalsIgnoreCase(tempStr)))// 如果webservice运行完成
					{
						JSONObject jsn = new JSONObject(tempStr);
						JSONArray jArray = jsn.getJSONArray("root");

						if (jArray.length() > 0)// 如果数据不为空
						{
							for (int i = 0; i < jArray.length(); i++)
							{

								JSONObject obj = jArray.getJSONObject(i);
								// 群组实体
								perRelativeGroup = new String[3];
								// Each row replaces perRelativeGroup, which getRelativeGroup later
								// puts first in the group list when it is non-null.
								perRelativeGroup[0] = obj.getString("FZNM")
										.toString().trim();
								perRelativeGroup[1] = obj.getString("FZMC")
										.toString().trim();
								// 父节点对应ID
								perRelativeGroup[2] = obj.getString("FJNM")
										.toString().trim();
							}
						}

					}
					// The public group call is started only from here, so its list is built after
					// perRelativeGroup is set. If this call throws, message 99 dismisses the
					// dialog and the group list is never loaded.
					getRelativeGroup();
				} catch (Exception e)
				{
					resultStr = "0";
					myHandler.sendEmptyMessage(99);
					System.out.println("moa---------失败！");
					System.out.println("moa--------------" + e);
					e.printStackTrace();
				}
			};
		}.start();
	}

	// 获取关联群组
	private void getRelativeGroup()
	{
		diaryList_relativeGroup.clear();
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					SoapObject request = new SoapObject("http://tempuri.org/", "Move_GetDate");

					request.addProperty("Code", "0125");
					// The same query with fzfl "公共全部" returns all public groups, each with its
					// parent id in FJNM.
					request.addProperty("Info",
							"{\"root\":[{\"fzfl\":\"公共全部\",\"yhzh\":\"\"}]}");// 移交人账号
					request.addProperty("SNum",
							"YOUR_SNUM");
					request.addProperty("yhnm", LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_GetDate", envelope);
					Object result = envelope.getResponse();

					String tempStr = String.valueOf(result);
					Log.i("moa", "moa---------------" + request);
					Log.i("moa", "moa---------------" + tempStr);
					if ((envelope.getResponse() != null)
							& (!"anyType{}".equalsIgnoreCase(tempStr)))// 如果webservice运行完成
					{
						JSONObject jsn = new JSONObject(tempStr);
						JSONArray jArray = jsn.getJSONArray("root");

						if (jArray.length() > 0)// 如果数据不为空
						{
							for (int i = 0; i < jArray.length(); i++)
							{

								JSONObject obj = jArray.getJSONObject(i);
								// 群组实体
								strRelativeGroup = new String[3];
								strRelativeGroup[0] = obj.getString("FZNM")
										.toString().trim();
								strRelativeGroup[1] = obj.getString("FZMC")
										.toString().trim();
								// 父节点对应ID
								strRelativeGroup[2] = obj.getString("FJNM")
										.toString().trim();
								exchange.add(strRelativeGroup);
							}


							if (perRelativeGroup != null)
							{
								diaryList_relativeGroup.add(perRelativeGroup);
							}
							// Only leaf groups are added: a row with a non-empty parent id that no
							// row names as its parent. Example: A(id a, parent ""), B(id b, parent
							// a), C(id c, parent b). A is skipped for its empty parent, B breaks
							// when C's parent matches b, and C reaches the last j without a match,
							// so it is added.
							for (int i = 0; i < exchange.size(); i++)
							{

								if (!exchange.get(i)[2].equals(""))
								{

									for (int j = 0; j < exchange.size(); j++)
									{
										if (exchange.get(i)[0]
												.equalsIgnoreCase(exchange
														.get(j)[2]))
										{
											break;
										} else if (j == exchange.size() - 1)
										{
											diaryList_relativeGroup.add(exchange
													.get(i));
											System.out
													.println("-----------"
															+ exchange.get(i)[2]
															+ "   "
															+ exchange.get(i)[1]);
										}

									}

								}

							}

						}
					}
					// Sent on both success and failure, so the dialog is always dismissed and
					// initView builds the spinner from whatever was collected.
					myHandler.sendEmptyMessage(0);
				} catch (Exception e)
				{
					resultStr = "0";
					myHandler.sendEmptyMessage(0);
					System.out.println("moa---------失败！");
					System.out.println("moa--------------" + e);
					e.printStackTrace();
				}
			};
		}.start();
	}

	// get 下属人员
	private void getSubPerson()
	{
		// The list is cleared on the UI thread before the request starts. Members of the new group
		// are appended later by message 1.
		diaryList_subPerson.clear();
		adapterSubPerson.refresh();
		new Thread()
		{
			@Override
			public void run()
			{
				ArrayList<String[]> persons = new ArrayList<String[]>(); // 子线程只填本地列表，主线程再并入
				try
				{
					SoapObject request = new SoapObject("http://tempuri.org/", "Move_GetDate");

					request.addProperty("Code", "0127");
					// Code "0127" with the selected group's FZNM asks for that group's members.
					request.addProperty("Info",
							"{\"root\":[{\"fznm\":\""
									+ diaryList_relativeGroup.get(selectedGroup_position)[0]
									+ "\"}]}");// 分组内码
					request.addProperty("SNum",
							"YOUR_SNUM");
					request.addProperty("yhnm", LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_GetDate", envelope);
					Object result = envelope.getResponse();

					String tempStr = String.valueOf(result);
					Log.i("moa", "moa-------------" + tempStr);
					if ((envelope.getResponse() != null)
							& (!"anyType{}".equalsIgnoreCase(tempStr)))// 如果webservice运行完成
					{
						JSONObject jsn = new JSONObject(tempStr);
						JSONArray jArray = jsn.getJSONArray("root");

						if (jArray.length() > 0)// 如果数据不为空
						{
							for (int i = 0; i < jArray.length(); i++)
							{

								JSONObject obj = jArray.getJSONObject(i);
								strSubPerson = new String[3];
								strSubPerson[0] = obj.getString("YHNM")
										.toString().trim();
								strSubPerson[1] = obj.getString("YHXM")
										.toString().trim();
								strSubPerson[2] = obj.getString("ZHBM")
										.toString().trim();
								persons.add(strSubPerson);
							}

						} else
						{
							System.out.println("moa---------失败！");
						}
					}
					// The list travels in the Message, so diaryList_subPerson is changed only by
					// handleMessage on the UI thread.
					myHandler.obtainMessage(1, persons).sendToTarget();
				} catch (Exception e)
				{
					System.out.println("moa---------失败！");
					System.out.println("moa--------------" + e);
					e.printStackTrace();
					myHandler.sendEmptyMessage(99);
				}
			};
		}.start();
	}

	protected void initView()
	{
		// Spinner labels are the group names (index 1), in list order. An empty group list gives
		// an empty spinner, and getSubPerson is not triggered.
		stringSpinner = new String[diaryList_relativeGroup.size()];

		for (int i = 0; i < diaryList_relativeGroup.size(); i++)
		{
			System.out.println("366--- " + diaryList_relativeGroup.get(i)[1]);
			stringSpinner[i] = diaryList_relativeGroup.get(i)[1];
		}
		adapter = new ArrayAdapter<String>(Email_Submit_Activity.this,
				android.R.layout.simple_spinner_item, stringSpinner);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		s1 = (Spinner) findViewById(R.id.spinner);
		s1.setAdapter(adapter);

		s1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				Log.i("moa", "---------------item-------" + position);

				selectedGroup_position = position;

				// The listener also fires for the initial selection after setAdapter, so the first
				// group's members load without a tap.
				getSubPerson();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}

		});

		// 下属人员列表
		ListView list_subperson = (ListView) findViewById(R.id.list_subperson);
		list_subperson.setAdapter(adapterSubPerson);
		list_subperson.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id)
			{
				// Moves the tapped row rather than copying it, so a person is never in both lists.
				// Tapping in the selected list reverses the move.
				diaryList_SelectPerson.add(diaryList_subPerson.get(position));
				diaryList_subPerson.remove(position);
				adapterSubPerson.refresh();
				adapterSelectedPerson.refresh();
			}
		});

		// 已选人员列表
		ListView list_SelectPerson = (ListView) findViewById(R.id.list_SelectPerson);
		list_SelectPerson.setAdapter(adapterSelectedPerson);
		list_SelectPerson.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id)
			{
				diaryList_subPerson.add(diaryList_SelectPerson.get(position));
				diaryList_SelectPerson.remove(position);
				adapterSubPerson.refresh();
				adapterSelectedPerson.refresh();
			}
		});
	}

	// 全选
	public void selectedAll(View v)
	{
		// Appends every available row in order before clearing the source, then redraws both
		// lists.
		for (int i = 0; i < diaryList_subPerson.size(); i++)
		{
			diaryList_SelectPerson.add(diaryList_subPerson.get(i));
		}
		diaryList_subPerson.clear();
		adapterSubPerson.refresh();
		adapterSelectedPerson.refresh();
	}

	// 全删
	public void deleteAll(View v)
	{
		// Mirror of selectedAll: every selected row goes back to the available list.
		for (int i = 0; i < diaryList_SelectPerson.size(); i++)
		{
			diaryList_subPerson.add(diaryList_SelectPerson.get(i));
		}
		diaryList_SelectPerson.clear();
		adapterSubPerson.refresh();
		adapterSelectedPerson.refresh();
	}

	// 返回
	public void exitbutton1(View v)
	{
		// Handled as message 5, which returns result 1 and finishes.
		myHandler.sendEmptyMessage(5);
	}

	// 确定
	public void exitbutton0(View v)
	{
		// An empty selection only shows a toast. Otherwise validateSubmit decides whether the
		// selection may be sent.
		if (diaryList_SelectPerson.size() > 0)
		{
			if (!validateSubmit())
			{
				Toast.makeText(getApplicationContext(), "移交环节只能选择一个目标用户！",
						Toast.LENGTH_SHORT).show();
			} else
			{
				pd = ProgressDialog.show(Email_Submit_Activity.this, "请稍候",
						"正在刷新...", true, true);
				getSelectUserStr();
			}
		} else
		{
			Toast.makeText(getApplicationContext(), "请选择人员！",
					Toast.LENGTH_SHORT).show();
		}

	}

	// 确定提交环节
	private boolean validateSubmit()
	{
		// Rejects more than one target only when lcfs is "同时" and sfyj is "是"; every other
		// combination accepts any non-empty selection.
		if (lcfs.equalsIgnoreCase("同时"))
		{
			if (sfyj.equalsIgnoreCase("是"))
			{
				if (diaryList_SelectPerson.size() > 1)
				{
					return false;
				}
			}
		}
		return true;
	}

	// 获取已选人员的账号，姓名
	private void getSelectUserStr()
	{
		String rynm = "";
		String ryxm = "";
		// Joins the selected rows in list order. Example: rows [u1, A] and [u2, B] give rynm
		// "u1,u2" and ryxm "A,B".
		for (int i = 0; i < diaryList_SelectPerson.size(); i++)
		{
			if (rynm == "")
			{
				rynm = diaryList_SelectPerson.get(i)[0];
				ryxm = diaryList_SelectPerson.get(i)[1];
			} else
			{
				rynm += "," + diaryList_SelectPerson.get(i)[0];
				ryxm += "," + diaryList_SelectPerson.get(i)[1];
			}
		}
		// 接口类中人员账号，姓名赋值
		publicClassAsService.rynm = rynm;
		publicClassAsService.ryxm = ryxm;
		resultStr = "1";
		myHandler.sendEmptyMessage(3);

	}

	/**
	 * Created with the activity on the UI thread. Worker threads post here so that dialogs,
	 * adapters and views are touched only on that thread.
	 */
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				if (pd != null)
				{
					pd.dismiss();
				}
				initView();
				break;
			case 1:
				// Appends the members fetched by getSubPerson, then redraws the available list.
				diaryList_subPerson.addAll((ArrayList<String[]>) msg.obj);
				adapterSubPerson.refresh();
				break;
			case 2:
				adapterSelectedPerson.refresh();
				break;
			case 3:
				if (resultStr.equalsIgnoreCase("1"))
				{
					// 20 tells the caller that users were chosen and written to
					// publicClassAsService; 21 covers any other resultStr.
					setResult(20);
				} else
				{

					setResult(21);
				}
				pd.dismiss();
				finish();
				break;

			case 4:
				initRadioGroup();
				break;

			case 5:
				// Result 1 marks a cancel, with no users written.
				setResult(1);
				pd.dismiss();
				finish();
				break;

			case 99:
				// Shared failure path for the personal group and member calls: dismisses the
				// dialog and asks the user to retry.
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "出现了异常,请稍候再试或联系管理员！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 初始化一个流程方式参数
	protected void initRadioGroup()
	{

		// Each radio pair is set from the current option strings; anything other than "同时" checks
		// the successive button, and anything other than "是" checks the no-send button.
		radioButtonSimultaneously = (RadioButton) findViewById(R.id.radioButtonSimultaneously);
		radioButtonSuccessively = (RadioButton) findViewById(R.id.radioButtonSuccessively);
		radioButtonSendMsg = (RadioButton) findViewById(R.id.radioButtonSendMsg);
		RadioButtonNoSend = (RadioButton) findViewById(R.id.RadioButtonNoSend);

		if (lcfs.equalsIgnoreCase("同时"))
		{
			radioButtonSimultaneously.setChecked(true);
		} else
		{
			radioButtonSuccessively.setChecked(true);
		}

		if (fsdx.equalsIgnoreCase("是"))
		{
			radioButtonSendMsg.setChecked(true);
		} else
		{
			RadioButtonNoSend.setChecked(true);
		}

	}

	/** ************* 适配器 ************* **/
	class Adapter_SubPerson extends BaseAdapter
	{
		/**
		 * Kept only to show the toast in getView; the list data comes from diaryList_subPerson.
		 */
		private Context context;

		public Adapter_SubPerson(Context context)
		{
			this.context = context;
		}

		public Adapter_SubPerson(Context context, int res)
		{
			this.context = context;
		}

		public void refresh()
		{
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return diaryList_subPerson.size();
		}

		@Override
		public Object getItem(int position)
		{
			return diaryList_subPerson.get(position - 1);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		public void more()
		{

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_1line_1obj_forselect, null);
			}

			// 避免操作过于频繁的判断数据是否越界
			if (diaryList_subPerson.size() > position)
			{
				// 得到用户昵称控件
				TextView tvContent = (TextView) convertView
						.findViewById(R.id.person_name);
				tvContent.setText(diaryList_subPerson.get(position)[1]);

			} else
			{
				Toast.makeText(context, "操作过于频繁！", Toast.LENGTH_SHORT).show();
			}
			return convertView;
		}
	}

	class Adapter_SelectedPerson extends BaseAdapter
	{
		/**
		 * Same as Adapter_SubPerson but backed by diaryList_SelectPerson, with the delete-style
		 * row layout.
		 */
		private Context context;

		public Adapter_SelectedPerson(Context context)
		{
			this.context = context;
		}

		public Adapter_SelectedPerson(Context context, int res)
		{
			this.context = context;
		}

		public void refresh()
		{
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return diaryList_SelectPerson.size();
		}

		@Override
		public Object getItem(int position)
		{
			return diaryList_SelectPerson.get(position - 1);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		public void more()
		{

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_1line_1obj_fordelete, null);
			}

			// 避免操作过于频繁的判断数据是否越界
			if (diaryList_SelectPerson.size() > position)
			{
				// 得到用户昵称控件
				TextView tvContent = (TextView) convertView
						.findViewById(R.id.person_name);

				tvContent.setText(diaryList_SelectPerson.get(position)[1]);
			} else
			{
				Toast.makeText(context, "操作过于频繁！", Toast.LENGTH_SHORT).show();
			}
			return convertView;
		}
	}

}
