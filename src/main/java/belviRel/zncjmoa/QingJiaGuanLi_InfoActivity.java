/*
 * Shows one leave request fetched from a SOAP web service and marks it as read. Depending on a
 * returned status flag, it also offers a button that opens DocDealActivity to act on the request.
 * Network work runs on background threads and returns to the UI thread in a fixed chain.
 * GetBDetailAction fills sa and posts mUpdateResults, which runs updateUI and then setReadMark.
 * setReadMark always sends message 2, which starts getStatus, and getStatus always sends message
 * 0, which shows or hides the action bar and dismisses the progress dialog.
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

public class QingJiaGuanLi_InfoActivity extends Activity {

 TextView txtXM, txtDWMC, txtQJLB, txtQJSD, txtLDYJ, txtBZXX, txtWJBT;
 Button BtnOperation;
 Context context;
 View convertView;
 ArrayAdapter<String> adapter;
 ArrayList<String> data;

 Intent intent;
 String dbfl = "all";
 /**
  * ANYC is written by getStatus on a worker thread and read when message 0 is handled. NBBM and
  * BMMC come from Intent extras in IniDoc and go into every request and into the DocDealActivity
  * Intent.
  */
 String uno = null, NBBM = "", WJBT = "", ANYC = "", BMMC = "";
 ProgressDialog pd;
 Spinner s1;
 String[] sa;

 /**
  * Created during field initialisation on the main thread, so it binds to the main Looper and
  * runnables posted from worker threads run on the UI thread.
  */
 final Handler cwjHandler = new Handler();

 // Create runnable for posting
 final Runnable mUpdateResults = new Runnable() {
  public void run() {
   updateUI();
   setReadMark();
  }
 };

 Handler myHandler = new Handler() {
  @Override
  public void handleMessage(Message msg) {
   switch (msg.what) {
   case 0:// 得到状态
    Log.i("moa", ANYC);
    // The third character of ANYC decides whether actions are offered: "0010" yields "1" and shows
    // the bar, while the "0000" default, or any value of two characters or fewer, hides it.
    if (ANYC.length() > 2 && ANYC.substring(2, 3).equalsIgnoreCase("1")) {
     findViewById(R.id.layout_topmen)
       .setVisibility(View.VISIBLE);
     BtnOperation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

       Intent intent = new Intent();
       intent.putExtra("NBBM", NBBM);
       intent.putExtra("BMMC", BMMC);
       intent.setClass(QingJiaGuanLi_InfoActivity.this,
         DocDealActivity.class);
       // The layout id doubles as the request code so onActivityResult can recognise this return.
       startActivityForResult(intent, R.layout.doc_deal);
      }
     });
    } else {
     findViewById(R.id.layout_topmen)
       .setVisibility(View.GONE);
    }
    pd.dismiss();
    break;
   // Sent by setReadMark whether its update succeeds or throws, so the status check always follows
   // marking.
   case 2:// 得到状态
    getStatus();
    break;
   default:
    break;
   }

   super.handleMessage(msg);
  }
 };

 /**
  * Posted when loading the detail fails; it dismisses pd itself because the status chain that
  * would otherwise dismiss it never starts.
  */
 final Runnable showToast = new Runnable() {
  public void run() {
   showToast("处理失败，请稍候再试或联系管理员！");
   pd.dismiss();
  }
 };

 /**
  * Sends Move_Update with code 0105 for this record; the reply is parsed, but its content does not
  * change what happens next.
  */
 private void setReadMark() {
  new Thread() {
   public void run() {
    try {
     SoapObject request = new SoapObject("http://tempuri.org/",
       "Move_Update");
     request.addProperty("Code", "0105");
     request.addProperty("Info", rootInfo("TableName", BMMC, "jlnm", NBBM));

     request.addProperty("SNum",
       "YOUR_SERVICE_KEY");
     request.addProperty("yhnm", LoginServices.GetNBBM());
     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
       SoapEnvelope.VER11);
     envelope.setOutputSoapObject(request);
     envelope.bodyOut = request;
     envelope.dotNet = true;
     envelope.encodingStyle = SoapEnvelope.ENC;
     HttpTransportSE ht = new HttpTransportSE(
       "http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");
     ht.call("http://tempuri.org/Move_Update",
       envelope);
     String reply = String.valueOf(envelope.getResponse());

     Log.i("moa", "moa----------------进入了更新状态线程" + reply);

     if (envelope.getResponse() != null
       & (!"anyType{}".equalsIgnoreCase(reply))) {
      JSONObject json = new JSONObject(reply);
      JSONArray jsonArray = json.getJSONArray("root");
      if (jsonArray.length() > 0) {
       jsonArray.getJSONObject(0).has("Result");
      }

     }
     myHandler.sendEmptyMessage(2);
    } catch (Exception e) {
     myHandler.sendEmptyMessage(2);
    }
   }
  }.start();
 }

 /**
  * Queries code 0111 for the record and stores its ANYC field. A missing field or an empty root
  * array falls back to "0000", while an empty reply keeps the previous ANYC. Message 0 is sent on
  * every path, including exceptions, so the dialog is dismissed.
  */
 private void getStatus() {
  new Thread() {
   public void run() {
    try {
     SoapObject request = new SoapObject("http://tempuri.org/",
       "Move_GetDate");
     request.addProperty("Code", "0111");
     request.addProperty("Info", rootInfo("jlnm", NBBM));

     request.addProperty("SNum",
       "YOUR_SERVICE_KEY");
     request.addProperty("yhnm", LoginServices.GetNBBM());
     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
       SoapEnvelope.VER11);
     envelope.setOutputSoapObject(request);
     envelope.bodyOut = request;
     envelope.dotNet = true;
     envelope.encodingStyle = SoapEnvelope.ENC;
     HttpTransportSE ht = new HttpTransportSE(
       "http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");
     ht.call("http://tempuri.org/Move_GetDate",
       envelope);
     String reply = String.valueOf(envelope.getResponse());

     if (envelope.getResponse() != null
       & (!"anyType{}".equalsIgnoreCase(reply))) {
      JSONObject json = new JSONObject(reply);
      JSONArray jsonArray = json.getJSONArray("root");
      if (jsonArray.length() > 0) {
       JSONObject row = jsonArray.getJSONObject(0);
       if (row.has("ANYC"))
        ANYC = row.getString("ANYC");
       else
        ANYC = "0000";

      } else
       ANYC = "0000";
     }
     myHandler.sendEmptyMessage(0);

    } catch (Exception e) {

     myHandler.sendEmptyMessage(0);

    }
   }
  }.start();

 }

 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  switch (requestCode) {
  // Result 20 reports success and reloads the record, rerunning the whole fetch chain so the
  // action bar reflects the new status; 21 reports failure; any other code does nothing.
  case R.layout.doc_deal:
   if (resultCode == 20) {
    showToast("处理成功！");
    IniDoc();
   } else if (resultCode == 21) {
    showToast("处理失败，请稍候再试或联系管理员！");
   }
   break;

  default:
   break;
  }
  super.onActivityResult(requestCode, resultCode, data);
 }

 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // Without a usable user id from LoginServices, the screen redirects to LoginActivity and
  // finishes, so none of the network chain runs.
  if ("".equals(LoginServices.GetNBBM())
    || LoginServices.GetNBBM() == null
    || "00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
   Intent intent = new Intent(QingJiaGuanLi_InfoActivity.this,
     LoginActivity.class);
   startActivity(intent);
   finish();
  } else {

   context = this;
   setContentView(R.layout.qingjiaoguanli);

   BtnOperation = (Button) this.findViewById(R.id.BtnOperation);
   // The final true makes the dialog cancelable; otherwise it stays up until message 0 or the
   // showToast runnable dismisses it.
   pd = ProgressDialog.show(QingJiaGuanLi_InfoActivity.this, "请稍候",
     "正在连接服务器...", true, true);
   IniDoc();
  }
 }

 private void IniDoc() {
  // Rereads the extras on every call, so a reload fetches the same record named by the original
  // Intent.
  intent = getIntent();
  uno = intent.getStringExtra("uno");
  NBBM = intent.getStringExtra("NBBM");
  BMMC = intent.getStringExtra("BMMC");
  if (intent.hasExtra("dbfl")) {
   dbfl = intent.getStringExtra("dbfl");
  }

  GetBDetailAction();
 }

 private void setTitle(String TableName) {
  TextView TxtTitle = (TextView) findViewById(R.id.TxtTitle);
  TxtTitle.setText("示例学院请假审批表");
 }

 private void GetBDetailAction() {
  new Thread() {

   public void run() {
    Looper.prepare();
    try {
     SoapObject request = new SoapObject("http://tempuri.org/",
       "Move_GetDate");
     // Code 0201 requests the full record by table name and record id.
     request.addProperty("Code", "0201");
     request.addProperty("Info", rootInfo("TableName", BMMC, "jlnm", NBBM));
     request.addProperty("SNum",
       "YOUR_SERVICE_KEY");
     request.addProperty("yhnm", LoginServices.GetNBBM());
     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
       SoapEnvelope.VER11);
     envelope.setOutputSoapObject(request);
     envelope.bodyOut = request;
     envelope.dotNet = true;
     envelope.encodingStyle = SoapEnvelope.ENC;

     HttpTransportSE ht = new HttpTransportSE(
       "http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");
     ht.call("http://tempuri.org/Move_GetDate",
       envelope);
     String reply = String.valueOf(envelope.getResponse());
     Log.i("moa", "moa:---------------" + reply);

     if (reply != null
       & (!"anyType{}".equalsIgnoreCase(reply))) {
      JSONObject json = new JSONObject(reply);

      JSONArray jsonArray = json.getJSONArray("root");
      if (jsonArray.length() > 0) {
       JSONObject row = jsonArray.getJSONObject(0);
       // The field order is what updateUI relies on: it displays indices 1 to 8, and index 0 is
       // stored but not shown. A missing key makes getString throw, which routes to the failure
       // toast.
       sa = new String[9];
       sa[0] = row.getString("NBBM").toString();
       sa[1] = row.getString("QJBM").toString();
       sa[2] = row.getString("LXRM").toString();
       sa[3] = row.getString("QJLB").toString();
       sa[4] = row.getString("WJBT").toString();
       sa[5] = row.getString("KSSJ").toString();
       sa[6] = row.getString("JSSJ").toString();
       sa[7] = row.getString("LDYJ").toString();
       sa[8] = row.getString("BZXX").toString();
       cwjHandler.post(mUpdateResults);// 通知UI 线程更新
       // Returning here skips the failure toast posted below.
       return;
      }

     }
     cwjHandler.post(showToast);
    } catch (Exception e) {
     e.printStackTrace();
     cwjHandler.post(showToast);
    }
   }
  }.start();

 }

 private void updateUI() {

  txtDWMC = (TextView) findViewById(R.id.txtDWMC);
  txtXM = (TextView) findViewById(R.id.txtXM);
  txtQJLB = (TextView) findViewById(R.id.txtQJLB);
  txtWJBT = (TextView) findViewById(R.id.txtWJBT);
  txtQJSD = (TextView) findViewById(R.id.txtQJSD);
  txtLDYJ = (TextView) findViewById(R.id.txtLDSP);
  txtBZXX = (TextView) findViewById(R.id.txtBZXX);

  txtDWMC.setText(sa[1]);
  txtXM.setText(sa[2]);
  txtQJLB.setText(sa[3]);
  txtWJBT.setText(sa[4]);
  // Start and end times are joined with the separator between them, so "A" and "B" become "A到B".
  txtQJSD.setText(sa[5] + "到" + sa[6]);
  // Every occurrence of 时间 in the opinion text starts a new line.
  txtLDYJ.setText(sa[7].replace("时间", "\r\n时间"));
  txtBZXX.setText(sa[8]);

 }

 void showToast(CharSequence msg) {
  Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
 }

 /**
  * Builds the Info payload from alternating key and value arguments: rootInfo("jlnm", "42")
  * returns {"root":[{"jlnm":"42"}]}. A trailing key without a value is dropped by the i + 1 bound,
  * and a null value becomes the string "null" through String.valueOf.
  */
 private static String rootInfo(String... pairs) throws JSONException {
  JSONObject item = new JSONObject();
  for (int i = 0; i + 1 < pairs.length; i += 2) {
   item.put(pairs[i], String.valueOf(pairs[i + 1]));
  }
  return new JSONObject().put("root", new JSONArray().put(item))
    .toString();
 }

 private static final String[] mStrings = {"同意通过", "返回修改", "否决废弃"};

}
