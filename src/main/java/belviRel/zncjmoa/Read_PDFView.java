/*
 * Displays a PDF, named by the WJBT extra, from the moa folder on external storage using the
 * PDFView library. onCreate starts loading; the library then calls loadComplete once and
 * onPageChanged on each page turn, and both keep the page label in the form current/total.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

import belviRel.util.PullDownView;

public class Read_PDFView extends Activity implements OnPageChangeListener,
  OnLoadCompleteListener, PullDownView.OnPullDownListener,
  GestureDetector.OnGestureListener, AdapterView.OnItemClickListener {
 public static final String TAG = MainActivity.class.getSimpleName();
 PDFView pdf;
 /**
  * Starts at 1 as the page opened first, then tracks the page last reported by onPageChanged;
  * loadComplete reuses it for the label.
  */
 int pageNumber = 1;
 TextView pageInfo;
 TextView Loading;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.pdfview);
  pdf = (PDFView) findViewById(R.id.pdfView);
  pageInfo = (TextView) findViewById(R.id.pageInfo);
  Loading = (TextView) findViewById(R.id.loading);
  String fileName = getIntent().getStringExtra("WJBT");
  System.out.println("文件路劲=" + Environment.getExternalStorageDirectory()
    + "/moa/" + fileName);
  // With WJBT "a.pdf", this resolves to the external storage root followed by /moa/a.pdf; a
  // missing extra gives a file named "null".
  File file = new File(Environment.getExternalStorageDirectory() + "/moa/"
    + fileName);

  // If starting the load throws, the loading text is replaced with an error message and the
  // activity stays open.
  try {
   pdf.fromFile(file).onLoad(this).defaultPage(pageNumber)
     .onPageChange(this).load();

  } catch (Exception e) {
   e.printStackTrace();
   Log.e(TAG, "------error happened------");
   Loading.setText("文件无法打开");

  }

  // Tapping the layout with id one closes the viewer.
  LinearLayout img = (LinearLayout) findViewById(R.id.one);
  img.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    Read_PDFView.this.finish(); // 关闭实例activity
   }
  });

  ImageView imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
  imgRefresh.setVisibility(View.GONE);
  System.out.println("ok1");
 }

 @Override
 public void onPageChanged(int page, int pageCount) {
  System.out.println("ok3");
  pageNumber = page;
  // File.separator supplies the slash, so page 3 of 12 reads "3/12".
  pageInfo.setText(pageNumber + File.separator + pageCount);
 }

 @Override
 public void loadComplete(int nbPages) {
  System.out.println("ok2");
  // Once the document is ready, the loading text is hidden and the label shows, for example,
  // "1/12" for a 12-page file opened on the default page.
  Loading.setVisibility(View.GONE);
  pageInfo.setText(pageNumber + File.separator + nbPages);
 }

 @Override
 public void onRefresh() {

 }

 @Override
 public void onMore() {

 }

 @Override
 public boolean onSingleTapUp(MotionEvent e) {
  return false;
 }

 @Override
 public void onShowPress(MotionEvent e) {

 }

 @Override
 public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
   float distanceY) {
  return false;
 }

 @Override
 public void onLongPress(MotionEvent e) {

 }

 @Override
 public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
   float velocityY) {
  return false;
 }

 @Override
 public boolean onDown(MotionEvent e) {
  return false;
 }

 @Override
 public void onItemClick(AdapterView<?> parent, View view, int position,
   long id) {

 }

}
