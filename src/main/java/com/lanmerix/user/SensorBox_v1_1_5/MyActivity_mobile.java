/*
 * Builds an About page. On a fresh start it first launches the cover activity, then styles the
 * action bar and title and fills a scroll view with colored, linked text and a banner ad sized to
 * the screen width. A RefreshHandler, created while the ad is set up, re-requests the ad every 15
 * seconds while the activity is resumed. onPause drops its pending messages, and onResume queues
 * one at once. The options menu opens the website in a browser.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

import java.lang.ref.WeakReference;

public class MyActivity_mobile extends Activity {
	
	private String logtab="Mobile_Main_Activity";
	/**
	 * Created in ad_init during onCreate, so it is null only if onCreate has not reached that
	 * call; onResume and onPause check for this.
	 */
	RefreshHandler handler;
	
	//Banner advertisement placement sizes
	private static final int IAB_LEADERBOARD_WIDTH = 728; 
	private static final int IAB_LEADERBOARD_HEIGHT = 90; 
	private static final int MED_BANNER_WIDTH = 480; 
	private static final int MED_BANNER_HEIGHT = 60; 
	private static final int BANNER_AD_WIDTH = 320; 
	private static final int BANNER_AD_HEIGHT = 50; 
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so on first start the handler exists and this begins the
		// refresh loop immediately.
		if (handler != null) 
	    {          
	        handler.onResume();
	    }
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {           
	        // Removing queued messages ends the loop, because a refresh is rescheduled only when a
	        // message is handled.
	        handler.onPause();
	    }	    
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		Log.d(logtab,"Switch Cover page");
		// The cover starts before this layout is built, so it shows over the page and closes
		// itself after five seconds. A recreated activity has a saved state and shows no cover.
		if (savedInstanceState == null) {
			Intent Cv_Intent =new Intent(this , LoadActivity_mobile.class);
			startActivity(Cv_Intent);
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int dis_width;
		int dis_height;
		dis_width = metrics.widthPixels;
		dis_height = metrics.heightPixels;
		Log.d(logtab,"Display Width :"+ Integer.toString(dis_width));
		Log.d(logtab,"Display Height :"+ Integer.toString(dis_height));

		
		
		setContentView(R.layout.activity_my_activity_mobile);
		ActionBar act=getActionBar();
		act.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#255252")));
		LinearLayout mll=(LinearLayout)this.findViewById(R.id.mainpage1);
		mll.setBackground(getResources().getDrawable(R.drawable.bd83561));
		
		//// ---------------- setting the TextView for the page title
		TextView tx1=(TextView)this.findViewById(R.id.tx7);
		tx1.setText("About");
		tx1.setTextColor(Color.parseColor("#4F89E1"));
		tx1.setBackgroundColor(Color.BLACK);
		tx1.setTextSize(20);
		tx1.setTypeface(null, Typeface.BOLD);
		
		Log.d(logtab,"create about page");
		SpannableStringBuilder  word=new SpannableStringBuilder();
		word.append("Sensor Box For Android Wear");
		
		// Both spans cover the builder's whole text as it stands now; SPAN_EXCLUSIVE_EXCLUSIVE
		// keeps them from growing over text inserted at their edges.
		word.setSpan(new ForegroundColorSpan(Color.parseColor("#752775")), 0, word.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		word.setSpan(new  RelativeSizeSpan(1.2f) , 0, word.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		
		ScrollView sv22=new ScrollView(this);
		LinearLayout sv_ll22=new LinearLayout(this);
		sv_ll22.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		sv_ll22.setOrientation(LinearLayout.VERTICAL);
		sv22.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView ct=new TextView(this);
		ct.setGravity(Gravity.LEFT);
		ct.setTextSize(16.0f);
		ct.setPadding(0,5,20,0);
		ct.setTypeface(null, Typeface.BOLD);
		ct.append(word);
		ct.append("\n\nThis Apps is intend to test the Android Wear watch hardware sensor ability! "
				+ "User can select different type of sensor for measure the data in graphic.\n\n"+
				"Our Apps will installed automatically on your watch, when connected. "
				+ "Please Start the app directly on your watch using start menu!\n\n"+
				"It also provide several sensor application for Demo. "
				+ "If you any enquire, please contact us and visit our website!\n"+
				"\nCopyright(C)2014\n\n");
		// The builder is emptied and reused for the company line, which gets its own color and
		// size spans below.
		word.delete(0, word.length());
		word.append("Example Makers Co.\n\n");
		
		word.setSpan(new ForegroundColorSpan( Color.parseColor("#D0D053") ), 0, word.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		word.setSpan(new  RelativeSizeSpan(1.1f) , 0, word.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ct.append(word);
		ct.append("Website:\n");
		
	
		// Html.fromHtml turns each anchor into a link span, and LinkMovementMethod makes such
		// spans respond to taps, including the mailto link appended after it.
		ct.append(Html.fromHtml("<html><a href=http://www.examplemakers.example>Example Makers</a></html>"));
		ct.setMovementMethod(LinkMovementMethod.getInstance());
		ct.append("\n\nContact:\n");
		ct.append( Html.fromHtml("<a href=\"mailto:feedback@examplemakers.example\">Feedback</a>") );
		
		ct.append("\n");
		// This sets the default text color; ranges with a ForegroundColorSpan keep their own
		// color.
		ct.setTextColor(Color.BLUE);
		
		
		MMAdView adView = new MMAdView(this);
		
		// Must run before getAd below: it initializes the SDK, sets the placement id, request and
		// size, and creates the refresh handler.
		ad_init(adView);
		
		sv_ll22.addView(ct);
		sv_ll22.addView(adView);
		
		adView.getAd();
		sv22.addView(sv_ll22);
		mll.addView(sv22);
	
		
	}
	
	/**
	 * Chooses the banner size from the display width in pixels and binds a new RefreshHandler to
	 * this ad view.
	 */
	public void ad_init(MMAdView ad){
		MMSDK.initialize(this);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int dis_width;
		int dis_height;
		int BTmp_width;
		int BTmp_height;
		dis_width = metrics.widthPixels;
		dis_height = metrics.heightPixels;
		
		ad.setApid("177482");
		
		MMRequest request = new MMRequest();
		request.setGender("male");
		request.setAge(Integer.toString(30));
		
		ad.setMMRequest(request);
		
		ad.setId(MMSDK.getDefaultAdId());
		
		BTmp_width=BANNER_AD_WIDTH;
		BTmp_height=BANNER_AD_HEIGHT;
		
		// Widths above 728 get 728x90, widths from 481 to 728 get 480x60, and narrower screens get
		// 320x50; for example, 1080 gives 728x90, 720 gives 480x60, and 480 stays 320x50 because
		// the test is strictly greater.
		if(dis_width > IAB_LEADERBOARD_WIDTH){
			BTmp_width=IAB_LEADERBOARD_WIDTH;
			BTmp_height=IAB_LEADERBOARD_HEIGHT;
		}
		else {
			if(dis_width > MED_BANNER_WIDTH){
				BTmp_width=MED_BANNER_WIDTH;
				BTmp_height=MED_BANNER_HEIGHT;
			}
		}
		
		ad.setWidth(BTmp_width); 
		ad.setHeight(BTmp_height); 
		
		Log.d(logtab,"Banner Width :"+ Integer.toString(BTmp_width));
		Log.d(logtab,"Banner Height :"+ Integer.toString(BTmp_height));
		
		handler = new RefreshHandler(ad);

		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_activity_mobile, menu);
		return true;
	}

	public class RefreshHandler extends Handler 
	{
		/**
		 * Delay between ad requests once the loop is running.
		 */
		private static final long TIME_TO_REFRESH_IN_MILLIS = 15000;
        private static final int MSG_REFRESH_BANNER = 4;
        /**
         * The handler holds the view weakly; if the view is collected, get() returns null and no
         * further message is posted, so the loop stops.
         */
        private WeakReference<MMAdView> mmAdViewRef;
        public RefreshHandler(MMAdView mmBannerAdView)
        {
            mmAdViewRef = new WeakReference<>(mmBannerAdView);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Each refresh message requests a new ad and posts itself again after 15 s; the
            // handler runs on the looper of the thread that created it, here the UI thread.
            switch (msg.what) {
                case MSG_REFRESH_BANNER:
                    if (mmAdViewRef != null)
                    {
                        MMAdView mmAdView = mmAdViewRef.get();
                        
                        if (mmAdView != null)
                        {
                        	mmAdView.getAd();

                            sendEmptyMessageDelayed(MSG_REFRESH_BANNER,
                                                    TIME_TO_REFRESH_IN_MILLIS);
                        }
                    }
                    break;
            }
        }

        public void onPause()
        {
			removeMessages(MSG_REFRESH_BANNER);
        }

        public void onResume()
        {
            // The message is sent without delay, so an ad is requested as soon as the activity
            // resumes.
            sendEmptyMessage(MSG_REFRESH_BANNER);
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// inter1 opens the website through ACTION_VIEW, action_settings is consumed with no
		// action, and any other item goes to the superclass; returning true marks the item as
		// handled.
		switch(id){
		case R.id.inter1:
			Intent in=new Intent(Intent.ACTION_VIEW ,Uri.parse("http://www.examplemakers.example"));
			startActivity(in);
			break;
		case R.id.action_settings:
			
			break;
		default:
		return super.onOptionsItemSelected(item);
		}
		
		
		return true;
	}
	
	/**
	 * Reusing one id means each new notify replaces the notification shown before instead of
	 * adding another.
	 */
	int notificationId=1;
	private void send_notice(){
		Intent  notificationIntent = new Intent(this , MyActivity_mobile.class);
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras; choosing
		// the action opens this activity.
		PendingIntent notificationPendingIntent = PendingIntent.getActivity(
				this, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		.setContentTitle("New Notification")
		.setContentText("Test the custom layout")
		.setSmallIcon(R.drawable.bg12345)
		.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.bg12345))
		.addAction(R.drawable.action12345, "See Photo", notificationPendingIntent)
		.setAutoCancel(true);
		
		NotificationManager mNotificationManager =
			    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Builds the notification and issues it.
			mNotificationManager.notify(notificationId, builder.build());
	}
	
}
