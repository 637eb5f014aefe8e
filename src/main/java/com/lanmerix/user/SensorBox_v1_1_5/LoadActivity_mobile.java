/*
 * Shows a full-screen cover page. A SurfaceView is added to the layout, and once its surface
 * exists, four images are decoded and scaled to the view's size. A background thread then repaints
 * three of them until five seconds pass, and after that the activity closes. The static
 * load_active flag ties the thread to the surface callbacks: surfaceDestroyed clears it and waits
 * for the thread, so drawing stops before the surface is released.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

public class LoadActivity_mobile extends Activity {
	
	/**
	 * Static flag shared by the surface callbacks and the cover thread. surfaceCreated sets it
	 * true, and the thread or surfaceDestroyed clears it to end the draw loop. Volatile, so the
	 * thread sees a clear made on the UI thread.
	 */
	public static volatile boolean load_active=true;
	final String loadtag="Loading Activity";
	/**
	 * starttime is set in surfaceCreated, and the thread recomputes durtime on every frame as
	 * milliseconds elapsed since then.
	 */
	Long starttime, durtime;
	
	Thread mthread=null;
	Bitmap mbit,temp;
	Bitmap mbit1,temp1;
	Bitmap mbit2,temp2;
	Bitmap mbit3,temp3;
	
	
	private SurfaceView svgg;
	Handler mhandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(loadtag,"Loading page layout");
		
		setContentView(R.layout.load_layout);
		getActionBar().hide();
		LinearLayout ll = (LinearLayout) findViewById(R.id.load_page);
		svgg = new LoadView(this);
		ll.addView(svgg);
	}

	
	public class LoadView extends SurfaceView implements SurfaceHolder.Callback{

		SurfaceHolder holder;
		public LoadView(Context context) {
			super(context);
			holder = getHolder();
			holder.addCallback(this);
			Log.d(loadtag,"Gethold and add callback for Surfaceview");
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			this.holder=getHolder();
			this.holder.addCallback(this);
			int w=this.getWidth();
			int h=this.getHeight();
			// r is the shorter side, so the images keep their proportions in either orientation;
			// for example, 1080x1920 gives r=1080, a 864x216 title and a 324x324 icon.
			int r=(w<h? w:h);
			
			temp3=BitmapFactory.decodeResource(getResources(), R.drawable.bdcool3);
			mbit3=Bitmap.createScaledBitmap(temp3, w,  h, true);
			
			temp=BitmapFactory.decodeResource(getResources(), R.drawable.sensorbox2);
			mbit=Bitmap.createScaledBitmap(temp,(int)(0.8f*r) , (int)(0.2f*r), true);
			
			temp1=BitmapFactory.decodeResource(getResources(), R.drawable.golden_logo);
			mbit1=Bitmap.createScaledBitmap(temp1,r/3 , r/3, true);
			
			temp2=BitmapFactory.decodeResource(getResources(), R.drawable.main_icon3);
			mbit2=Bitmap.createScaledBitmap(temp2,(int)(0.3f*r) , (int)(0.3f*r), true);
			// The five seconds count from when the surface is ready, not from onCreate.
			starttime=System.currentTimeMillis();
		
			load_active=true;
			mthread=new Thread(new CoverThread());
			mthread.start();
			Log.d(loadtag,"Start Thread");
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d(loadtag,"surface Destroyed");
			// Clearing the flag lets the loop exit, and the join is retried after an interrupt, so
			// this method returns only once the thread has stopped and no canvas is locked.
			boolean retry_t=true;
			while(retry_t){
				try{
					load_active=false;
					mthread.join();
					retry_t=false;
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}	
		}
		
		@Override
		public void draw(Canvas canvas){
			int w=this.getWidth();
			int h=this.getHeight();
			int r=(w<h? w:h);

			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(true);	
			canvas.drawBitmap(mbit3,0 ,0 , p);
			// The title is centered horizontally with its top at 60% of the height; for 1080x1920,
			// x = 540 - 432 = 108 and y = 1152.
			canvas.drawBitmap(mbit , w/2-0.8f*r/2 , h-h*0.4f, p);
			canvas.drawBitmap(mbit2 ,w/2-0.3f*r/2, h*0.25f, p);
		}
		
		// Redraws the cover until five seconds have passed, then closes the activity
		class CoverThread implements Runnable{
				
			@Override
			public void run() {
				 while(load_active) {
					  Canvas thcanvas=null;
					  try{
						  durtime=System.currentTimeMillis()-starttime;
						  // The first frame past 5000 ms clears the flag and finishes, but this
						  // frame is still drawn; the loop exits on the next check.
						  if(durtime>5000){
						 	 load_active=false;
						 	finish();
						  }
						  thcanvas =  holder.lockCanvas();   
						  if(thcanvas !=null){
							  draw(thcanvas);
						  }   
					  }finally{
						  // The canvas is posted in finally, so the surface is unlocked even if
						  // draw throws.
						  if (thcanvas!= null){
							  holder.unlockCanvasAndPost(thcanvas);
						  }
					  }
				 }

			}
			
		}
	}

}
