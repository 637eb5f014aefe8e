/*
 * Shows a timed splash screen. onCreate adds a CoverView to the cover_page layout and listens for
 * window insets to record whether the display is round. When the surface is created, the view
 * decodes its bitmaps, scales them to its own size, stamps the start time and launches a
 * CoverThread. That thread keeps locking the surface canvas and calling draw until five seconds
 * pass, then clears the shared cover_active flag and finishes the activity. surfaceDestroyed also
 * clears the flag and waits for the thread, so drawing stops before the surface goes away.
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
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class CoverActivity extends Activity {

    /**
     * Shared by every CoverView. surfaceCreated sets it true, and both the draw loop and
     * surfaceDestroyed clear it to stop the loop. Volatile, so the draw thread sees the clear.
     */
    public static volatile boolean cover_active=true;
    private SurfaceView svgg;
    /**
     * starttime is the start of the cover period in milliseconds, set in surfaceCreated. durtime
     * is the time elapsed since then, updated on each pass of the draw thread.
     */
    long starttime, durtime;
    final String covertag = "Cover Activity";

    Bitmap background, backgroundSource;
    Bitmap sensorBox, sensorBoxSource;
    Bitmap goldenLogo, goldenLogoSource;
    Bitmap mainIcon, mainIconSource;

    Thread cthread = null;
    Handler chandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(covertag, "Set Cover page layout");

        setContentView(R.layout.cover_layout);

        LinearLayout ll = (LinearLayout) findViewById(R.id.cover_page);

        svgg = new CoverView(this);

        // Each time insets reach the view, this stores whether the screen is round in the static
        // MyActivity_wear.round_lcd flag and passes the insets on unchanged.
        svgg.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if (insets.isRound()) {
                    MyActivity_wear.round_lcd = true;
                    Log.d(covertag, "LCD is Round");
                } else {
                    MyActivity_wear.round_lcd = false;
                    Log.d(covertag, "LCD is Rectangle");
                }

                return insets;
            }
        });

        ll.addView(svgg);

    }



    public class CoverView extends SurfaceView implements SurfaceHolder.Callback {
        SurfaceHolder holder = getHolder();

        // Redraws the cover until 5 seconds have passed, then closes the activity
        class CoverThread implements Runnable {
            @Override
            public void run() {
                while (cover_active) {
                    Canvas thcanvas=null;
                    try {
                        durtime = System.currentTimeMillis() - starttime;
                        // Past 5000 ms the flag is cleared and the activity finishes, but this
                        // pass still locks and draws one more frame before the loop condition ends
                        // it.
                        if (durtime > 5000) {
                            cover_active = false;
                            finish();
                        }
                        // lockCanvas can return null when the surface is not ready, and then
                        // drawing is skipped. The finally block posts only a canvas that was
                        // actually locked.
                        thcanvas = holder.lockCanvas();
                        if (thcanvas!=null){
                            draw(thcanvas);
                        }


                    }finally {
                        if (thcanvas!=null) {
                            holder.unlockCanvasAndPost(thcanvas);
                        }
                    }

                }
            }
        }


        public CoverView(Context context) {
            super(context);
            holder.addCallback(this);
            Log.d(covertag, "Gethold and add callback for Surfaceview");
        }


        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            this.holder = getHolder();
            this.holder.addCallback(this);

            int width=getWidth();
            int height=getHeight();

            backgroundSource = BitmapFactory.decodeResource(getResources(), R.drawable.bdcool3);
            // getWidth and getHeight must be positive here, because createScaledBitmap rejects
            // zero sizes. The background fills the whole view, sensorBox takes 80% by 20% of it,
            // and mainIcon takes 30% by 30%.
            background = Bitmap.createScaledBitmap(backgroundSource, width, height, true);

            sensorBoxSource = BitmapFactory.decodeResource(getResources(), R.drawable.sensorbox2);
            sensorBox = Bitmap.createScaledBitmap(sensorBoxSource, (int)(width*.8F), (int)(height*.2F), true);

            goldenLogoSource = BitmapFactory.decodeResource(getResources(), R.drawable.golden_logo);
            goldenLogo = Bitmap.createScaledBitmap(goldenLogoSource, width/3, height/3, true);

            mainIconSource = BitmapFactory.decodeResource(getResources(), R.drawable.main_icon3);
            mainIcon = Bitmap.createScaledBitmap(mainIconSource, (int)(width*.3F), (int)(height*.3F), true);

            starttime = System.currentTimeMillis();

            // The flag is reset to true before the thread starts, so a surface that is re-created
            // after surfaceDestroyed cleared the flag draws again.
            cover_active = true;
            cthread = new Thread(new CoverThread());
            cthread.start();

            Log.d(covertag, "Start Thread");



        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }


        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(covertag, "surface Destroyed");
            boolean complete = false;
            while (!complete) {
                try {
                    cover_active = false;
                    // This blocks until the draw thread leaves its loop, so the thread never locks
                    // the canvas of a surface that is being torn down. An interrupted join is
                    // retried with the flag still cleared.
                    cthread.join();
                    complete = true;

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void draw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();


            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            p.setDither(true);

            canvas.drawBitmap(background, 0, 0, p);

            // Both images are centred horizontally. For a 320 by 320 view, sensorBox (256 by 64)
            // goes at x = 160 - 128 = 32, y = 320 - 128 = 192, and mainIcon (96 by 96) goes at x =
            // 160 - 48 = 112, y = 80.
            canvas.drawBitmap(sensorBox, width / 2 - width * .8F / 2, height - height * .4F, p);
            canvas.drawBitmap(mainIcon, width / 2 - width * .3F / 2, height * .25F, p);

        }
    }
}
