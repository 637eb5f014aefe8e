/*
 * Draws a live bubble-level dial onto a SurfaceView from a background thread, using the static
 * SensorService.roll and SensorService.pitch angles. When the surface appears, surfaceCreated
 * scales the background and border bitmaps to fit and starts a thread that runs arun. That thread
 * keeps locking the canvas and calling draw for as long as Sensor_App_Fragment.App_Page_Active is
 * true. surfaceDestroyed clears that flag and joins the thread. draw lays out the dial one of two
 * ways, depending on MyActivity_wear.round_lcd, and its radius formula must match the one used for
 * the border bitmap in surfaceCreated.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_App_Fragment;

/**
 * A SurfaceView that registers itself as its own holder callback, so the surface lifecycle drives
 * when the render thread starts and stops.
 */
public class AngleView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Holder whose canvas the render thread locks and posts each frame.
     */
    SurfaceHolder holder;
    private final String sensortag = "Angle View";
    /**
     * Bitmaps decoded at their resource size, kept only as the source for the scaled copies below.
     */
    Bitmap temp, temp1;
    /**
     * mbit is the background scaled to the full view; mbit1 is the dial border scaled to the
     * dial's diameter. draw uses both, so they must exist before the first frame.
     */
    Bitmap mbit, mbit1;
    private final int alartfeed = 200;
    Paint txtpaint;
    Paint circlepaint;
    Paint needpaint;
    Paint linepaint;
    /**
     * Created once and reused on every frame; draw resets its color, alignment and size before
     * each use, so values from the previous frame do not carry over.
     */
    Paint txt2paint = new Paint();
    Path mpath;
    Paint mypaint;
    /**
     * Render thread created in surfaceCreated and joined in surfaceDestroyed.
     */
    Thread athread = null;

    /**
     * Only registers the callback; bitmap loading and the render thread wait until surfaceCreated,
     * when the view has a real width and height.
     */
    public AngleView(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        Log.d(sensortag, "Start Thread");

    }

    /**
     * Render loop with no sleep, so it redraws as fast as lockCanvas hands out buffers.
     */
    public Runnable arun = new Runnable() {
        public void run() {
            // The flag is checked before the first frame, so the thread ends at once unless
            // another class has already set App_Page_Active to true; surfaceDestroyed clears it to
            // end the loop.
            while (Sensor_App_Fragment.App_Page_Active) {
                Canvas aslave = null;
                try {
                    // lockCanvas can return null when the surface is not ready; that frame is
                    // skipped and the loop simply tries again.
                    aslave = holder.lockCanvas();
                    if (aslave != null) {
                        draw(aslave);
                    }
                } finally {
                    // Unlocking in finally releases the canvas even if draw throws, so the surface
                    // is not left locked.
                    if (aslave != null) {
                        holder.unlockCanvasAndPost(aslave);
                    }
                }

            }

        }
    };

    /**
     * Runs once the surface exists and getWidth/getHeight are valid. It builds the scaled bitmaps
     * draw needs and then starts the render thread, in that order, so the first frame never sees
     * unscaled bitmaps.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(sensortag, "Surface Created");
        this.holder = getHolder();
        this.holder.addCallback(this);
        // Background image, stretched to exactly the view's size and drawn at the origin in draw.
        temp = BitmapFactory.decodeResource(getResources(), R.drawable.bdb094414);
        mbit = Bitmap.createScaledBitmap(temp, getWidth(), getHeight(), true);
        // Square-ish screen: the dial radius is 75% of half the smaller side. For example, 320x400
        // gives radius (160)*0.75 = 120, and the border is (int)(240*1.1) = 264 px, matching the
        // 1.1*radius offset draw uses to position it.
        if (!MyActivity_wear.round_lcd) {
            int radius;
            if (getWidth() < getHeight()) {
                radius = (int) ((getWidth() / 2) * 0.75f);
            } else {
                radius = (int) ((getHeight() / 2) * 0.75f);
            }
            temp1 = BitmapFactory.decodeResource(getResources(), R.drawable.border_angle1);
            mbit1 = Bitmap.createScaledBitmap(temp1, (int) ((radius * 2) * 1.1f), (int) ((radius * 2) * 1.1f), true);
        } else {
            // Round screen: the radius is half the larger side, so a 400x400 view gives radius 200
            // and a 400x400 border drawn at (0,0) in draw.
            int radius;
            if (getWidth() < getHeight()) {
                radius = (getHeight() / 2);
            } else {
                radius = (getWidth() / 2);
            }
            temp1 = BitmapFactory.decodeResource(getResources(), R.drawable.border_angle1);
            mbit1 = Bitmap.createScaledBitmap(temp1, (radius * 2), (radius * 2), true);
        }
        // Started only after mbit and mbit1 are assigned, because the thread's first draw reads
        // both.
        athread = new Thread(arun);
        athread.start();
        Log.d(sensortag, "Start Thread");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The render thread must stop here before this callback returns, because the surface it draws
     * on is no longer valid afterwards.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(sensortag, "Surface Desrtory");
        boolean complete = false;
        // Clearing the flag is what makes arun's while loop exit. sensor_dis is set for
        // Sensor_App_Fragment to read.
        Sensor_App_Fragment.App_Page_Active = false;
        Sensor_App_Fragment.sensor_dis = true;
        // An interrupted join is retried until the thread has actually finished, so this method
        // never returns while a frame may still be drawing.
        while (!complete) {
            try {
                athread.join();
                complete = true;

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called both by the render thread and, through the view system, by Android. It redraws the
     * whole dial from scratch each time, reading roll and pitch as they stand at that moment.
     */
    @Override
    public void draw(Canvas canvas) {
        // Drawing happens only while the page flag is set, so a call made after surfaceDestroyed
        // leaves the canvas untouched.
        super.draw(canvas);
        Log.d(sensortag, "Update Drawing");
        if (Sensor_App_Fragment.App_Page_Active) {
            // Non-round layout: same radius rule as surfaceCreated, with the dial centre raised 10
            // px to leave room for the roll/pitch text at the bottom.
            if (!MyActivity_wear.round_lcd) {
                final int mwidth = getWidth();
                final int mheight = getHeight();
                final int xcen = mwidth / 2;
                // Example: height 400 gives ycen = 200 - 10 = 190.
                final int ycen = mheight / 2 - 10;
                int radius;
                if (mwidth < mheight) {
                    radius = (int) ((mwidth / 2) * 0.75f);
                } else {
                    radius = (int) ((mheight / 2) * 0.75f);
                }
                // Paints are rebuilt on every frame. This matters for circlepaint, because the
                // gradient shader set on it at the end of the frame would otherwise also tint the
                // rings and ticks on the next frame.
                circlepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                circlepaint.setStyle(Paint.Style.FILL_AND_STROKE);
                circlepaint.setStrokeWidth(5);
                circlepaint.setTextSize(20);
                circlepaint.setColor(Color.rgb(226, 160, 50));
                Paint borderpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderpaint.setStyle(Paint.Style.FILL_AND_STROKE);
                borderpaint.setStrokeWidth(5);
                borderpaint.setTextSize(20);
                borderpaint.setColor(Color.rgb(23, 2, 66));
                needpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                needpaint.setStyle(Paint.Style.FILL);
                needpaint.setStrokeWidth(1);
                needpaint.setColor(Color.GRAY);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                p.setDither(true);
                mypaint = new Paint();
                mypaint.setColor(Color.LTGRAY);
                mypaint.setStrokeWidth(2);
                mypaint.setTextSize(20);
                mypaint.setFakeBoldText(true);
                mpath = new Path();
                // Arrow shape defined around the origin; the dial below is built from lines,
                // circles and text.
                mpath.moveTo(0, -40);
                mpath.lineTo(-15, 40);
                mpath.lineTo(0, 30);
                mpath.lineTo(15, 40);
                mpath.close();
                Paint rectPaint = new Paint();
                txtpaint = new Paint();
                linepaint = new Paint();
                linepaint.setColor(Color.GRAY);
                linepaint.setAntiAlias(true);
                linepaint.setStyle(Paint.Style.STROKE);
                linepaint.setStrokeWidth(1);
                rectPaint.setAntiAlias(true);
                rectPaint.setStyle(Paint.Style.FILL);
                rectPaint.setStrokeWidth(3);
                rectPaint.setColor(Color.WHITE);
                // The background goes first so everything after it is painted on top.
                canvas.drawBitmap(mbit, 0, 0, p);
                // Centres the 2.2*radius border on (mwidth/2, ycen). With radius 120 and ycen 190
                // its top-left is at (160-132, 190-132) = (28, 58).
                canvas.drawBitmap(mbit1, (mwidth / 2) - (radius * 1.1F), (ycen - radius * 1.1F), p);
                circlepaint.setColor(Color.GRAY);
                circlepaint.setStyle(Paint.Style.STROKE);
                circlepaint.setStrokeWidth(1);
                circlepaint.setTextSize(5);
                // Two guide rings at 30% and 50% of the radius; the inner tick marks at 0.45–0.5r
                // sit just inside the outer ring.
                canvas.drawCircle(mwidth / 2, ycen, radius * 0.3F, circlepaint);
                canvas.drawCircle(mwidth / 2, ycen, radius * 0.5F, circlepaint);
                canvas.save();

                circlepaint.setColor(Color.GRAY);
                // One tick every 3 degrees, with 0 at the top going clockwise: x = cx + r·sin(i)
                // and y = cy − r·cos(i), because screen y grows downward. Since 45 is a multiple
                // of 3, each of the eight 45-degree directions gets its own branch.
                for (int i = 0; i < 360; i = i + 3) {
                    // At multiples of 45 a full spoke runs from 0.15r to 0.95r. For 0, 90, 180 and
                    // 270 it is written with plain axis-aligned coordinates instead of sin/cos.
                    if (i == 0) {
                        canvas.drawLine(mwidth / 2, ycen - (radius * 0.15F), mwidth / 2, (ycen - (radius * 0.95F)), circlepaint);
                    } else if (i == 45) {
                        canvas.drawLine((int) ((mwidth / 2) + (radius * 0.15F) * Math.sin(Math.toRadians(i))),
                                (int) (ycen - (radius * 0.15F) * Math.cos(Math.toRadians(i))),
                                (int) ((mwidth / 2) + (radius * 0.95F) * Math.sin(Math.toRadians(i))),
                                (int) (ycen - (radius * 0.95F) * Math.cos(Math.toRadians(i))),
                                circlepaint);
                    } else if (i == 90) {
                        canvas.drawLine((mwidth / 2) + (radius * 0.15f), ycen, (mwidth / 2) + (radius * 0.95f), ycen, circlepaint);
                    } else if (i == 135) {
                        canvas.drawLine((int) (mwidth / 2 + (radius * 0.15F) * Math.sin(Math.toRadians(i))),
                                (int) (ycen - (radius * 0.15F) * Math.cos(Math.toRadians(i))),
                                (int) (mwidth / 2 + (radius * 0.95F) * Math.sin(Math.toRadians(i))),
                                (int) (ycen - (radius * 0.95F) * Math.cos(Math.toRadians(i))),
                                circlepaint);
                    } else if (i == 180) {
                        canvas.drawLine(mwidth / 2, ycen + (radius * 0.15F), mwidth / 2, (ycen + (radius * 0.95f)), circlepaint);
                    } else if (i == 225) {
                        canvas.drawLine((int) ((mwidth / 2) + (radius * 0.15F) * Math.sin(Math.toRadians(i))),
                                (int) (ycen - (radius * 0.15F) * Math.cos(Math.toRadians(i))),
                                (int) ((mwidth / 2) + (radius * 0.95F) * Math.sin(Math.toRadians(i))),
                                (int) (ycen - (radius * 0.95F) * Math.cos(Math.toRadians(i))),
                                circlepaint);
                    } else if (i == 270) {
                        canvas.drawLine((mwidth / 2) - (radius * 0.15f), ycen, (mwidth / 2) - (radius * 0.95f), ycen, circlepaint);
                    } else if (i == 315) {
                        canvas.drawLine((int) (mwidth / 2 + (radius * 0.15F) * Math.sin(Math.toRadians(i))),
                                (int) (ycen - (radius * 0.15F) * Math.cos(Math.toRadians(i))),
                                (int) (mwidth / 2 + (radius * 0.95F) * Math.sin(Math.toRadians(i))),
                                (int) (ycen - (radius * 0.95F) * Math.cos(Math.toRadians(i))),
                                circlepaint);
                    } else {
                        // Every other angle gets two short marks: one on the rim from 0.9r to
                        // 0.95r, and one from 0.45r to 0.5r. For i = 3 and radius 120, the rim
                        // mark runs from about (165.7, 82.2) to (166.0, 76.2), truncated to int.
                        canvas.drawLine((int) ((mwidth / 2) + (radius * 0.9f) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.9f) * Math.cos(Math.toRadians(i))),
                                (int) ((mwidth / 2) + (radius * 0.95f) * Math.sin(Math.toRadians(i))), ((int) (ycen - (radius * 0.95f) * Math.cos(Math.toRadians(i)))), circlepaint);
                        canvas.drawLine((int) ((mwidth / 2) + (radius * 0.45f) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.45f) * Math.cos(Math.toRadians(i))),
                                (int) ((mwidth / 2) + (radius * 0.5F) * Math.sin(Math.toRadians(i))), ((int) (ycen - (radius * 0.5F) * Math.cos(Math.toRadians(i)))), circlepaint);
                    }
                }
                canvas.restore();
                txt2paint.setColor(Color.BLACK);
                txt2paint.setTextAlign(Paint.Align.CENTER);
                // The label size scales with the dial, so radius 120 gives 18 px text.
                txt2paint.setTextSize(0.15f * radius);

                for (int i = 0; i < 360; i += 45) {

                    // Labels at each 45-degree spoke, placed at 0.7r. Each is rotated by its angle
                    // around its own anchor, so the text reads outward along the spoke.
                    if (i == 0) {
                        canvas.drawText("0\u00B0", mwidth / 2, ycen - (radius * 0.7F), txt2paint);
                    } else if (i == 180) {
                        canvas.save();
                        // The bottom label is rotated 180 degrees, so it appears upside down
                        // relative to the top "0°".
                        canvas.rotate(i, mwidth / 2, (ycen + (radius * 0.7f)));
                        canvas.drawText("0\u00B0", (mwidth / 2), (ycen + (radius * 0.7f)), txt2paint);
                        canvas.restore();
                    } else {
                        txt2paint.setTextSize((0.15f * radius));
                        canvas.save();
                        int text = i;
                        // Folds the spoke angle into the tilt it stands for: 135, 225 and 315
                        // become 45, and 270 stays 90 (270 − 180). For example, i = 315 falls in
                        // (270, 315] and becomes 45.
                        if (text > 90 && text <= 180) {
                            text = text - 90;
                        } else if (text > 180 && text <= 225) {
                            text = text - 180;
                        } else if (text > 225 && text <= 270) {
                            text = text - 180;
                        } else if (text > 270 && text <= 315) {
                            text = text - 270;
                        } else if (text > 315 && text < 360) {
                            text = text - 270;
                        }
                        // Labels that come out as 45 or 90 use the large 0.15r size, and any other
                        // value uses 0.08r.
                        if (text != 45 && text != 90) {
                            txt2paint.setTextSize((0.08F * radius));
                        } else {
                            txt2paint.setTextSize((0.15F * radius));
                        }
                        // Anchor point of the label on the 0.7r circle, using the same sin/cos
                        // convention as the ticks.
                        float x = (float) (mwidth / 2 + (radius * 0.7F) * Math.sin(Math.toRadians(i)));
                        float y = (float) (ycen - (radius * 0.7F) * Math.cos(Math.toRadians(i)));
                        canvas.rotate(i, x, y);
                        canvas.drawText(String.format("%2d", text) + "\u00B0", x, y, txt2paint);
                        canvas.restore();
                    }
                }
                mypaint.setTextSize(25);
                mypaint.setColor(Color.WHITE);
                // Readout such as "Roll: 12.3 °, Pitch: -4.0 °". The %3.1f pattern keeps one
                // decimal, and the space inside the format comes before the degree sign.
                String temp_s = "Roll: " + String.format("%3.1f ", SensorService.roll) + "\u00B0" + ", " + "Pitch: " + String.format("%3.1f ", SensorService.pitch) + "\u00B0";
                // Drawn near the bottom-left: for a 320x400 view, x = 160*0.1 = 16 and y = 400 −
                // 190*0.05 = 390.5.
                canvas.drawText(temp_s, (xcen * 0.1F), (mheight - (ycen * 0.05F)), mypaint);
                // The bubble moves opposite to roll horizontally and with pitch vertically, by up
                // to 0.7r. With radius 120 and roll 30°, x = 160 − 84*0.5 = 118; pitch −30° gives
                // y = 190 − 42 = 148.
                float bubble_x = (float) ((mwidth / 2) - (radius * 0.7f) * Math.sin(Math.toRadians(SensorService.roll)));
                float bubble_y = (float) (ycen + (radius * 0.7f) * Math.sin(Math.toRadians(SensorService.pitch)));
                // The gradient is transparent at the bubble centre and fades to semi-opaque light
                // gray at its 0.3r edge. CLAMP keeps the edge color outside that radius.
                circlepaint.setShader(new RadialGradient(bubble_x, bubble_y, radius * 0.3f, Color.TRANSPARENT, Color.argb(230, 195, 195, 195), Shader.TileMode.CLAMP));
                circlepaint.setStyle(Paint.Style.FILL_AND_STROKE);
                circlepaint.setStrokeWidth(3);
                canvas.drawCircle(bubble_x, bubble_y, radius * 0.3f, circlepaint);

            } else {
                // Round layout: the radius is half the larger side and the centre is not shifted,
                // so the border bitmap fills the view exactly.
                final int mwidth = getWidth();
                final int mheight = getHeight();
                final int xcen = mwidth / 2;
                final int ycen = mheight / 2;
                int radius;
                if (mwidth < mheight) {
                    radius = (mheight / 2);
                } else {
                    radius = (mwidth / 2);
                }
                circlepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                circlepaint.setStyle(Paint.Style.FILL_AND_STROKE);
                circlepaint.setStrokeWidth(5);
                circlepaint.setTextSize(20);
                circlepaint.setColor(Color.rgb(226, 160, 50));
                Paint borderpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderpaint.setStyle(Paint.Style.FILL_AND_STROKE);
                borderpaint.setStrokeWidth(5);
                borderpaint.setTextSize(20);
                borderpaint.setColor(Color.rgb(23, 2, 66));
                needpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                needpaint.setStyle(Paint.Style.FILL);
                needpaint.setStrokeWidth(1);
                needpaint.setColor(Color.GRAY);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                p.setDither(true);
                mypaint = new Paint();
                mypaint.setColor(Color.LTGRAY);
                mypaint.setStrokeWidth(2);
                mypaint.setTextSize(20);
                mypaint.setFakeBoldText(true);
                Paint rectPaint = new Paint();
                txtpaint = new Paint();
                linepaint = new Paint();
                linepaint.setColor(Color.GRAY);
                linepaint.setAntiAlias(true);
                linepaint.setStyle(Paint.Style.STROKE);
                linepaint.setStrokeWidth(1);
                rectPaint.setAntiAlias(true);
                rectPaint.setStyle(Paint.Style.FILL);
                rectPaint.setStrokeWidth(3);
                rectPaint.setColor(Color.WHITE);
                canvas.drawBitmap(mbit, 0, 0, p);
                // With radius equal to half the view, this offset puts the border at (0,0) on a
                // square round screen, matching the size chosen in surfaceCreated.
                canvas.drawBitmap(mbit1, (mwidth / 2) - (radius), (ycen - radius), p);
                circlepaint.setColor(Color.GRAY);
                circlepaint.setStyle(Paint.Style.STROKE);
                circlepaint.setStrokeWidth(1);
                circlepaint.setTextSize(5);
                // The inner ring here is at 20% rather than 30%, and ticks stop at 0.85r, which
                // keeps them inside the edge of a round display.
                canvas.drawCircle(mwidth / 2, ycen, radius * 0.2F, circlepaint);
                canvas.drawCircle(mwidth / 2, ycen, radius * 0.5F, circlepaint);
                canvas.save();

                circlepaint.setColor(Color.GRAY);
                // Same 3-degree tick layout as the other branch, but with color changes. Each
                // 45-degree spoke is drawn gray from 0.2r to 0.85r, then its outer 0.8–0.85r
                // segment is redrawn in black, so it matches the rim ticks.
                for (int i = 0; i < 360; i = i + 3) {
                    if (i == 0) {
                        circlepaint.setColor(Color.GRAY);
                        canvas.drawLine(mwidth / 2, ycen - (radius * 0.2F), mwidth / 2, (ycen - (radius * 0.85F)), circlepaint);

                        circlepaint.setColor(Color.BLACK);
                        canvas.drawLine(mwidth / 2, ycen - (radius * 0.8F), mwidth / 2, (ycen - (radius * 0.85F)), circlepaint);
                    } else if (i == 45) {
                        circlepaint.setColor(Color.GRAY);
                        canvas.drawLine((int) ((mwidth / 2) + (radius * 0.2F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.2F) * Math.cos(Math.toRadians(i))),
                                (int) ((mwidth / 2) + (radius * 0.85F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.85F) * Math.cos(Math.toRadians(i))), circlepaint);

                        circlepaint.setColor(Color.BLACK);
                        canvas.drawLine((int) ((mwidth / 2) + (radius * 0.8F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.8F) * Math.cos(Math.toRadians(i))),
                                (int) ((mwidth / 2) + (radius * 0.85F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.85F) * Math.cos(Math.toRadians(i))), circlepaint);
                    } else if (i == 90) {
                        circlepaint.setColor(Color.GRAY);
                        canvas.drawLine((mwidth / 2) + (radius * 0.2f), ycen, (mwidth / 2) + (radius * 0.85f), ycen, circlepaint);

                        circlepaint.setColor(Color.BLACK);
                        canvas.drawLine((mwidth / 2) + (radius * 0.8f), ycen, (mwidth / 2) + (radius * 0.85f), ycen, circlepaint);
                    } else if (i == 135) {

                        circlepaint.setColor(Color.GRAY);
                        canvas.drawLine((int) (mwidth / 2 + (radius * 0.2F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.2F) * Math.cos(Math.toRadians(i))),
                                (int) (mwidth / 2 + (radius * 0.85F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.85F) * Math.cos(Math.toRadians(i))), circlepaint);

                        circlepaint.setColor(Color.BLACK);
                        canvas.drawLine((int) (mwidth / 2 + (radius * 0.8F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.8F) * Math.cos(Math.toRadians(i))),
                                (int) (mwidth / 2 + (radius * 0.85F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.85F) * Math.cos(Math.toRadians(i))), circlepaint);

                    } else if (i == 180) {
                        circlepaint.setColor(Color.GRAY);
                        canvas.drawLine(mwidth / 2, ycen + (radius * 0.2F), mwidth / 2, (ycen + (radius * 0.85f)), circlepaint);

                        circlepaint.setColor(Color.BLACK);
                        canvas.drawLine(mwidth / 2, ycen + (radius * 0.8F), mwidth / 2, (ycen + (radius * 0.85f)), circlepaint);
                    } else if (i == 225) {
                        circlepaint.setColor(Color.GRAY);
                        canvas.drawLine((int) ((mwidth / 2) + (radius * 0.2F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.2F) * Math.cos(Math.toRadians(i))),
                                (int) ((mwidth / 2) + (radius * 0.85F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.85F) * Math.cos(Math.toRadians(i))), circlepaint);

                        circlepaint.setColor(Color.BLACK);
                        canvas.drawLine((int) ((mwidth / 2) + (radius * 0.8F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.8F) * Math.cos(Math.toRadians(i))),
                                (int) ((mwidth / 2) + (radius * 0.85F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.85F) * Math.cos(Math.toRadians(i))), circlepaint);
                    } else if (i == 270) {
                        circlepaint.setColor(Color.GRAY);
                        canvas.drawLine((mwidth / 2) - (radius * 0.2f), ycen, (mwidth / 2) - (radius * 0.85f), ycen, circlepaint);

                        circlepaint.setColor(Color.BLACK);
                        canvas.drawLine((mwidth / 2) - (radius * 0.8f), ycen, (mwidth / 2) - (radius * 0.85f), ycen, circlepaint);
                    } else if (i == 315) {

                        circlepaint.setColor(Color.GRAY);
                        canvas.drawLine((int) (mwidth / 2 + (radius * 0.2F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.2F) * Math.cos(Math.toRadians(i))),
                                (int) (mwidth / 2 + (radius * 0.85F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.85F) * Math.cos(Math.toRadians(i))), circlepaint);

                        circlepaint.setColor(Color.BLACK);
                        canvas.drawLine((int) (mwidth / 2 + (radius * 0.8F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.8F) * Math.cos(Math.toRadians(i))),
                                (int) (mwidth / 2 + (radius * 0.85F) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.85F) * Math.cos(Math.toRadians(i))), circlepaint);
                    } else {
                        // Non-spoke angles get a black rim mark (0.8–0.85r) and a gray inner mark
                        // (0.45–0.5r). The color is set before each line because circlepaint is
                        // shared by both.
                        circlepaint.setColor(Color.BLACK);
                        canvas.drawLine((int) ((mwidth / 2) + (radius * 0.8f) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.8f) * Math.cos(Math.toRadians(i))),
                                (int) ((mwidth / 2) + (radius * 0.85f) * Math.sin(Math.toRadians(i))), ((int) (ycen - (radius * 0.85f) * Math.cos(Math.toRadians(i)))), circlepaint);
                        circlepaint.setColor(Color.GRAY);
                        canvas.drawLine((int) ((mwidth / 2) + (radius * 0.45f) * Math.sin(Math.toRadians(i))), (int) (ycen - (radius * 0.45f) * Math.cos(Math.toRadians(i))),
                                (int) ((mwidth / 2) + (radius * 0.5F) * Math.sin(Math.toRadians(i))), ((int) (ycen - (radius * 0.5F) * Math.cos(Math.toRadians(i)))), circlepaint);
                    }
                }
                canvas.restore();
                txt2paint.setColor(Color.BLACK);
                txt2paint.setTextAlign(Paint.Align.CENTER);
                txt2paint.setTextSize(0.15f * radius);

                for (int i = 0; i < 360; i += 45) {

                    if (i == 0) {
                        // Labels sit at 0.65r here so they stay inside the shorter 0.85r spokes.
                        canvas.drawText("0\u00B0", mwidth / 2, ycen - (radius * 0.65F), txt2paint);
                    } else if (i == 180) {
                        canvas.save();
                        canvas.rotate(i, mwidth / 2, (ycen + (radius * 0.65f)));
                        canvas.drawText("0\u00B0", (mwidth / 2), (ycen + (radius * 0.65f)), txt2paint);
                        canvas.restore();
                    } else {
                        txt2paint.setTextSize((0.15f * radius));
                        canvas.save();
                        int text = i;
                        // Same folding of spoke angles into 45 or 90 as in the non-round branch.
                        if (text > 90 && text <= 180) {
                            text = text - 90;
                        } else if (text > 180 && text <= 225) {
                            text = text - 180;
                        } else if (text > 225 && text <= 270) {
                            text = text - 180;
                        } else if (text > 270 && text <= 315) {
                            text = text - 270;
                        } else if (text > 315 && text < 360) {
                            text = text - 270;
                        }
                        if (text != 45 && text != 90) {
                            txt2paint.setTextSize((0.08F * radius));
                        } else {
                            txt2paint.setTextSize((0.15F * radius));
                        }
                        // Anchor on the 0.65r circle; the label is rotated around it like the
                        // labels in the other branch.
                        float x = (float) (mwidth / 2 + (radius * 0.65F) * Math.sin(Math.toRadians(i)));
                        float y = (float) (ycen - (radius * 0.65F) * Math.cos(Math.toRadians(i)));
                        canvas.rotate(i, x, y);
                        canvas.drawText(String.format("%2d", text) + "\u00B0", x, y, txt2paint);
                        canvas.restore();
                    }
                }
                mypaint.setTextSize(25);
                mypaint.setColor(Color.WHITE);
                String temp_s = "Roll: " + String.format("%3.1f ", SensorService.roll) + "\u00B0" + ", " + "Pitch: " + String.format("%3.1f ", SensorService.pitch) + "\u00B0";
                canvas.drawText(temp_s, (xcen * 0.1F), (mheight - (ycen * 0.05F)), mypaint);
                // Bubble offset up to 0.7r, as in the other layout. With radius 200 and roll 30°,
                // x = 200 − 140*0.5 = 130.
                float bubble_x = (float) ((mwidth / 2) - (radius * 0.7f) * Math.sin(Math.toRadians(SensorService.roll)));
                float bubble_y = (float) (ycen + (radius * 0.7f) * Math.sin(Math.toRadians(SensorService.pitch)));
                // The bubble is drawn smaller here, at 0.2r, with a shader matching that radius,
                // so the gradient edge lines up with the circle's edge.
                circlepaint.setShader(new RadialGradient(bubble_x, bubble_y, radius * 0.2f, Color.TRANSPARENT, Color.argb(230, 195, 195, 195), Shader.TileMode.CLAMP));
                circlepaint.setStyle(Paint.Style.FILL_AND_STROKE);
                circlepaint.setStrokeWidth(3);
                canvas.drawCircle(bubble_x, bubble_y, radius * 0.2f, circlepaint);
            }
        }
    }

}
