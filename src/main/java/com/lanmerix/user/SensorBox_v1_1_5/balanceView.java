/*
 * Rolls a ball across a SurfaceView by the accelerometer tilt that SensorService measures, drawing
 * on a worker thread that starts once the surface exists. surfaceCreated centres the ball, clears
 * mInitialize so the service reseeds, and starts brun. brun loops while
 * Sensor_App_Fragment.App_Page_Active holds, locking the canvas and calling draw. draw moves the
 * ball only while Graphic_Update is raised: it scales the last reading by the elapsed
 * milliseconds, clamps the ball inside the view and lowers the flag. surfaceDestroyed clears
 * App_Page_Active and joins the thread.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_App_Fragment;

/**
 * Ball balance game drawn on its own thread into a SurfaceView. SensorService seeds and times the
 * accelerometer readings (mLast, timeduring); each frame after it raised
 * Sensor_App_Fragment.Graphic_Update, the ball rolls toward the low side and stays inside the
 * view.
 */
public class balanceView extends SurfaceView implements SurfaceHolder.Callback {
    private final String sensortag = "Balance View";
    /**
     * Read and set by SensorService: false makes its next accelerometer event seed mLast and the
     * timestamps instead of timing a move.
     */
    public static boolean mInitialize = false;
    /**
     * Pixels the ball moves per millisecond for each m/s² of tilt.
     */
    private final float speed = 0.02f;
    /**
     * Fetched again in surfaceCreated; the render thread locks and posts every frame through this
     * holder.
     */
    SurfaceHolder holder;
    Thread bthread = null;
    Paint ballpaint, borderpaint;
    /**
     * ball_r is 8 % of the shorter side, so on a 320 x 280 view it is 22.4 px, and the centre is
     * kept between 22.4 and 297.6 in x and between 22.4 and 257.6 in y.
     */
    float ball_x, ball_y, ball_r;

    public balanceView(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        Log.d(sensortag, "Get Surface Holder and add Callback");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(sensortag, "Surface Created");
        this.holder = getHolder();
        this.holder.addCallback(this);
        // The ball starts in the centre, and the service seeds its readings afresh.
        ball_r = Math.min(getWidth(), getHeight()) * 0.08f;
        ball_x = getWidth() / 2f;
        ball_y = getHeight() / 2f;
        mInitialize = false;
        // If App_Page_Active is already false when this thread starts, brun's loop ends at once
        // and nothing is drawn.
        bthread = new Thread(brun);
        bthread.start();
        Log.d(sensortag, "Start Thread");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(sensortag, "Surface Desrtory");
        // Clearing the flag ends the render loop, so the join below can finish.
        Sensor_App_Fragment.App_Page_Active = false;
        Sensor_App_Fragment.sensor_dis = true;
        boolean complete = false;
        // The join is retried after an interrupt, so this method only returns once the render
        // thread has ended and can no longer lock the canvas.
        while (!complete) {
            try {
                bthread.join();
                complete = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public Runnable brun = new Runnable() {
        public void run() {
            // Each pass locks, draws and posts one frame; the finally posts the canvas even when
            // draw throws, so the surface is not left locked.
            while (Sensor_App_Fragment.App_Page_Active) {
                Canvas c = null;
                try {
                    c = holder.lockCanvas();
                    if (c != null) {
                        draw(c);
                    }
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
    };

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (Sensor_App_Fragment.App_Page_Active) {
            if (Sensor_App_Fragment.Graphic_Update) {
                // Positive x reads when the left edge is low, positive y when the bottom is low.
                ball_x -= SensorService.mLast[0] * SensorService.timeduring * speed;
                ball_y += SensorService.mLast[1] * SensorService.timeduring * speed;
                // Clamping keeps the whole circle in view, so a very large timeduring pins the
                // ball at width - r and height - r.
                ball_x = Math.max(ball_r, Math.min(getWidth() - ball_r, ball_x));
                ball_y = Math.max(ball_r, Math.min(getHeight() - ball_r, ball_y));
                // Lowering the flag means that further frames without a new reading redraw the
                // ball in place instead of applying the same move again.
                Sensor_App_Fragment.Graphic_Update = false;
            }
            borderpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderpaint.setStyle(Paint.Style.STROKE);
            borderpaint.setStrokeWidth(4);
            borderpaint.setColor(Color.LTGRAY);
            ballpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ballpaint.setStyle(Paint.Style.FILL);
            ballpaint.setColor(Color.rgb(226, 160, 50));
            canvas.drawColor(Color.BLACK);
            // The border is inset by 2 px, half of its 4 px stroke, so the stroke lies fully
            // inside the view.
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, borderpaint);
            canvas.drawCircle(ball_x, ball_y, ball_r, ballpaint);
        }
    }
}
