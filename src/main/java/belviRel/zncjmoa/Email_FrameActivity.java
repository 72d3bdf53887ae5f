/*
 * Shows one email as two tab pages, the body page (Email_InfoActivity) and the attachments page
 * (AttachmentActivity), once the stored user code passes a login check. onCreate reads the NBBM,
 * YJNM and YDZT extras, then sets up the title, the cursor image, the tab pages, the tab labels
 * and the buttons. Switching tabs by label click or through onPageSelected slides the cursor image
 * under the chosen label, using offset and bmpW from InitImageView. The menu button takes the
 * loaded message fields from the body tab and passes them to EmailMenuDialog for reply or forward.
 */
package belviRel.zncjmoa;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belviRel.services.LoginServices;

/**
 * 邮件详情页：邮件主体与邮件附件两个标签页
 * 
 * **/
public class Email_FrameActivity extends TabPageActivity {

	private ImageView cursor;													//动画图片
	private TextView t1,t2,t3;													//移动标题
	private int offset = 0;														//动画偏移
	private int bmpW;															//动画图片宽度
	private int currIndex = 0;						        					//当前页卡编号
    private final String LOGTAG = "MsgFrameActivity";
    private Intent msgIntent=null;												//邮件主体页的意图实例
    private Intent msgShowIntent=null;											//邮件附件页的意图实例
    private Intent gwglIntent=null;
    String uno=null;
    String dbfl="all";
    String NBBM = "" ;
    String YJNM = "";
    String YDZT="";
    
    @Override
   public void onCreate(Bundle savedInstanceState) {
  	  	super.onCreate(savedInstanceState);
  	  	
  		setContentView(R.layout.twotabs_frame);
	  	// If the user code is empty, null or equal to the fixed default string, the user is sent
	  	// to LoginActivity and this activity finishes without building views or tabs.
	  	if("".equals(LoginServices.GetNBBM())||LoginServices.GetNBBM()==null||"00000-000-0000-0000-000".equals(LoginServices.GetNBBM()))
	  	{
	  		Intent loginIntent = new Intent(this,LoginActivity.class);
			startActivity(loginIntent);
			finish();
	  	}
	  	else
	  	{
	  		Intent in=getIntent();
	  		NBBM = in.getStringExtra("NBBM");
	  		YJNM = in.getStringExtra("YJNM");
	  		YDZT = in.getStringExtra("YDZT");
	  		// InitImageView must set offset and bmpW before any page selection animates the
	  		// cursor, and the tabs exist before the label listeners call setPage.
	  		InitTitle();
	  		InitImageView();
	  		InitViewPager();
	  		InitTextView();
	  		addControllListener();
	  	}
  }
    
    private void addControllListener(){
    	
    	//back按钮 
    	LinearLayout img = (LinearLayout)findViewById(R.id.one);
    	img.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				Email_FrameActivity.this.finish();
			}
    	});
    	//菜单按钮
    	LinearLayout imgMenu=(LinearLayout) findViewById(R.id.san);
 
        ImageView imgRefresh = (ImageView)findViewById(R.id.imgRefresh);
        imgRefresh.setImageResource(R.drawable.wendang);
        imgMenu.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				
				btnmainright(v);
			}
    	});
    }
    private void InitTitle(){
    	TextView tv=(TextView) findViewById(R.id.dispTitle);
		tv.setText("办公邮件");
    }
    
    
    /**
     * Tab index 0 is the body page and gets NBBM and YDZT; index 1 is the attachments page and
     * gets YJNM. btnmainright casts tab 0 to Email_InfoActivity, so this order must stay. uno is
     * never assigned in this class, so it is sent as null.
     */
    private void InitViewPager() {
     		//这里是定义viewPager中两个视图，用到了Tabpage类，将要打开的activity显示出来
    		msgIntent=new Intent(this,Email_InfoActivity.class);    		
    		msgIntent.putExtra("uno", uno);
    		msgIntent.putExtra("NBBM", NBBM);
    		msgIntent.putExtra("YDZT", YDZT);
    		msgShowIntent=new Intent(this,AttachmentActivity.class);
    		msgShowIntent.putExtra("uno", uno);
    		msgShowIntent.putExtra("YJNM", YJNM);
    		
    		addTabPage(new TabPage("MsgmgActivity",msgIntent));
    	    addTabPage(new TabPage("MsgShowActivity",msgShowIntent)); 
    	 
    		//1：邮件主体 2：邮件附件
    		initTabPage();
    }
	
    private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor in the left half of the screen, e.g. a 720px screen and a 60px image
		// give offset (360 - 60) / 2 = 150.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    public void switchActivity(int currentindex){
    	setPage(currentindex);
    }
    
//切换页卡时移动标题下的动画图片

    @Override
	protected void onPageSelected(int index) {
		super.onPageSelected(index);
		
		// With offset 150 and bmpW 60, one = 360 (half the screen, the second label) and two =
		// 720.
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		Animation animation = null;
		// Each case picks the start and end X shift from the tab selected before (currIndex) and
		// the new index.
		switch (index) {
		case 0://标签1
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}
			break;
		case 1://标签2
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}   
			break;
		case 2://标签3
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			}   
			break; 
		}
		// Stored before the animation starts, so the next selection animates from this tab.
		currIndex = index;
		// Fill-after keeps the cursor at the end position once the 300 ms slide finishes.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}
    
    /**
     * Return the intents built in InitViewPager; they stay null if the login check redirected
     * before that ran.
     */
    public  Intent getMsgIntent(){
    	return msgIntent;
    }   
    public Intent getMsgShowIntent(){
    	return msgShowIntent;
    }
    
  //点击标题进行切换时所执行的具体操作:setpage
    private void InitTextView() {
    	t1 = (TextView) findViewById(R.id.text1);
    	t2 = (TextView) findViewById(R.id.text2);
    	
    	t1.setOnClickListener(new MyOnClickListener(0));
    	t2.setOnClickListener(new MyOnClickListener(1));
    	
    	t1.setText("邮件主体");
    	t2.setText("邮件附件");
    }
    /**
     * Has no message cases, so every message only gets the default handling.
     */
    Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
			super.handleMessage(msg);
		}
	};
    /**
     * Holds the fixed tab index given at construction (0 body, 1 attachments) and passes it to
     * setPage on every click.
     */
    public class MyOnClickListener implements View.OnClickListener{
		private int index = 0;
		public MyOnClickListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			setPage(index);
		}
	};
	/**
	 * Does nothing while the body tab's sa is null, meaning the message has not loaded or loading
	 * failed. Otherwise it passes the reply and forward labels, the "issend" type, NBBM and the
	 * nine-field message array to the dialog.
	 */
	public void btnmainright(View v)
	{
		
		Intent i=new Intent(this,EmailMenuDialog.class);
        Email_InfoActivity info = (Email_InfoActivity)getTabActivity(0);
        String[] sa=info.sa;
        if(sa==null) return; //邮件未载入时回复、转发无内容可用
        i.putExtra("framename1","回复");
        i.putExtra("framename2","转发");
        i.putExtra("currentType","issend");
        i.putExtra("NBBM",NBBM);
        i.putExtra("sa",sa);
        startActivity(i);
		
	}
}
