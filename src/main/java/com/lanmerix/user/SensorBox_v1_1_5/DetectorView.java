/*
 * Renders a magnetometer readout on a SurfaceView from a background thread, in one of two layouts
 * chosen by MyActivity_wear.round_lcd. When the surface is created, the view scales two bitmap
 * resources and starts a thread running drun. That thread locks the canvas, calls draw and posts
 * the frame over and over while Sensor_App_Fragment.App_Page_Active stays true. Each frame reads
 * the three components in SensorService.mag_raw and shows them, with their vector magnitude, as
 * text. It maps the magnitude onto a coloured bar (rectangular screen) or a 270° arc (round
 * screen) whose full scale is 200 µT, and vibrates beyond that. surfaceDestroyed clears the active
 * flag, which is the thread loop's only condition, and then waits for the thread to end.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_App_Fragment;

public class DetectorView extends SurfaceView implements SurfaceHolder.Callback {
    private final String sensortag = "Detector View";
    /**
     * Field strength in µT above which the watch vibrates, and the length of each buzz in ms. It
     * equals the full scale of both the bar and the arc, so vibration starts when the indicator is
     * pinned at its end.
     */
    private final int alartfeed = 200;
    /**
     * Surface holder through which drun locks and posts canvases; the constructor sets it before
     * any thread can start.
     */
    SurfaceHolder holder;
    /**
     * Background resource as decoded, used only to build mbit.
     */
    Bitmap temp;
    /**
     * mbit is the background stretched to exactly the view size and drawn at the origin every
     * frame; bodytemp is the decoded panel texture that bodybit is scaled from.
     */
    Bitmap mbit,bodytemp;
    /**
     * Panel texture tiled by a REPEAT BitmapShader across the LCD rectangle.
     */
    Bitmap bodybit;
    Path mpath;
    /**
     * Render thread, null until surfaceCreated builds it; surfaceDestroyed joins it.
     */
    Thread dthread = null;
    /**
     * Obtained once in the constructor and used for the over-range alert in draw.
     */
    Vibrator myVib;
    Paint circlepaint,needpaint,mypaint,txtpaint;
    Paint linepaint;

/**
 * Registers this view as the callback for its own surface, so surface lifetime events start and
 * stop the render thread, and fetches the system vibrator.
 */
public DetectorView(Context context)
    {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        Log.d(sensortag,"Get Surface Holder and add Callback");
        myVib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

    }
    /**************************************
        * surfaceCreated method to override
        * SurfaceHolder
        *
        * Create bitmap background properties
        * Start the dthread create and start
        **************************************/

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The bitmaps must be ready before the thread starts, because draw uses mbit and bodybit
        // on every frame.
        Log.d(sensortag,"Surface Created");
        this.holder = getHolder();
        this.holder.addCallback(this);
        temp = BitmapFactory.decodeResource(getResources(),R.drawable.bdplastic5);
        // getWidth and getHeight give the laid-out view size here, so the background is stretched
        // to cover the whole view without keeping its aspect ratio.
        mbit = Bitmap.createScaledBitmap(temp,getWidth(), getHeight(),true);

        bodytemp = BitmapFactory.decodeResource(getResources(),R.drawable.bdplastic1);
        // Panel texture size depends on screen shape: a 320×320 view gives 256×256 on a
        // rectangular screen and 160×160 on a round one. round_lcd is read only at this moment, so
        // the size stays fixed until the surface is created again.
        if(!MyActivity_wear.round_lcd)  bodybit = Bitmap.createScaledBitmap(bodytemp,(int)(getWidth()*0.8f), (int)(getHeight()*0.8f),true);
        else bodybit = Bitmap.createScaledBitmap(bodytemp,(int)(getWidth()*0.5f), (int)(getHeight()*0.5f),true);
        // drun tests App_Page_Active before every frame; if the flag is already false here, the
        // thread ends at once without drawing.
        dthread = new Thread(drun);
        dthread.start();
        Log.d(sensortag,"Start Thread");

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing App_Page_Active first is what ends the loop in drun; joining before it is
        // cleared would wait forever. The join repeats after an interruption until the thread has
        // really ended, so no canvas is still locked on the surface when this returns.
        Log.d(sensortag,"Surface Desrtory");
        /**************************************
        * surfaceDestroyed method to override
        * SurfaceHolder
        *
        * Stop thread and wait for thread end
        **************************************/

        Sensor_App_Fragment.App_Page_Active=false;
        // Raises the same flag that MyActivity_wear raises when it deactivates this page while the
        // sensor runs.
        Sensor_App_Fragment.sensor_dis=true;
        // Becomes true only after join returns normally.
        boolean retry= false;
        while(!retry)
        {
            try {
                dthread.join();
                retry = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**************************************
        * draw method to override
        * SurfaceView
        *
        * Drawing the Detector View
        * using Canvas library
        **************************************/

    @Override
    public void draw(Canvas canvas) {
        // Runs on the render thread with a canvas from holder.lockCanvas, not on the UI thread;
        // each call rebuilds every paint and all geometry and redraws the full frame from the
        // current SensorService.mag_raw values.
        super.draw(canvas);
        Log.d(sensortag,"Update Drawing");
    // Checked again here because another thread can clear the flag between the loop test in drun
    // and this call.
    if(Sensor_App_Fragment.App_Page_Active) {
        // Layout is chosen per frame from round_lcd, while bodybit's size was fixed in
        // surfaceCreated.
        if(!MyActivity_wear.round_lcd) {
            /******************************************************************************
             * round_lcd = False Rectangle LCD
            *******************************************************************************/
            int mwidth =  getWidth();
            int mheight = getHeight();
            int centre_X = mwidth / 2;
            // This layout raises its vertical centre by 10 px; every vertical position below is a
            // fraction of this shifted centre_Y.
            int centre_Y = (mheight / 2) - 10;

            /******************************************************************************
             * Creat Default Paint object for configure LCD
             *******************************************************************************/
            circlepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlepaint.setStyle(Paint.Style.FILL_AND_STROKE);
            circlepaint.setStrokeWidth(5);
            circlepaint.setTextSize(20);
            circlepaint.setColor(Color.rgb(226, 160, 50)); //create the color for rectangle bar


            /******************************************************************************
             * configuration LCD properties Paint object
             *******************************************************************************/
            Paint borderpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderpaint.setStyle(Paint.Style.STROKE);
            borderpaint.setStrokeWidth(1);
            borderpaint.setTextSize(20);
            borderpaint.setColor(Color.rgb(23, 2, 66)); //create border color for LCD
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

            /***********************************************************************************************
             ****          Start to vertex LCD Background
             ***********************************************************************************************/
            canvas.drawBitmap(mbit, 0, 0, p);
            // Outer radii come as x,y pairs for the four corners; all eight are 6 px.
            float outR[] = new float[8];
            outR[0] = outR[1] = 6;
            outR[2] = outR[3] = 6;
            outR[4] = outR[5] = 6;
            outR[6] = outR[7] = 6;
            // Panel spans 20%–180% of centre_X and 20%–100% of centre_Y. For example, a 320×320
            // view has centre (160,150) and gives a panel from (32,30) to (288,150).
            int rectx_startadd = (int)(centre_X - (centre_X * 0.8f));
            int rectx_endadd =  (int)(centre_X + (centre_X * 0.8f));
            int recty_startadd = (int)(centre_Y- (centre_Y * 0.8f));
            int recty_endadd = (int)(centre_Y * 1.0f);
            Rect lcdrect = new Rect(rectx_startadd, recty_startadd, rectx_endadd, recty_endadd);
            // REPEAT tiling fills the panel even where it is larger than bodybit.
            BitmapShader bitmapShader = new BitmapShader(bodybit,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            ShapeDrawable mDraw = new ShapeDrawable(new RoundRectShape(outR, null, null));
            mDraw.setIntrinsicHeight((int) (getHeight() * 0.7f));
            mDraw.setIntrinsicWidth((int) (getWidth() * 0.6f));
            // The bounds decide where the shape is drawn; the intrinsic sizes set above only
            // change the size it reports.
            mDraw.setBounds(lcdrect);
            mDraw.getPaint().setStyle(Paint.Style.FILL);
            mDraw.getPaint().setShader(bitmapShader);
            mDraw.draw(canvas);
            /***********************************************************************************************
             ****          Start to draw LCD contents
             ***********************************************************************************************/
            RectF lcdRectf = new RectF(lcdrect);
            canvas.drawRoundRect(lcdRectf,6,6,borderpaint);
            // Raw per-axis readings with one decimal each, e.g. "X: 12.3 Y: -4.0 Z: 40.1 ".
            String temp_s = String.format("X: %3.1f ", SensorService.mag_raw[0]) + String.format("Y: %3.1f ", SensorService.mag_raw[1]) + String.format("Z: %3.1f ", SensorService.mag_raw[2]);
            canvas.drawText(temp_s, (mwidth / 2) * 0.4f, centre_Y*1.2f, mypaint);
            // mypaint is shared by every text item, so each item sets its own size and colour
            // before drawing; moving a draw call changes which style it gets.
            mypaint.setTextSize(25);
            mypaint.setColor(Color.WHITE);
            temp_s = "Magnetic Strength";
            canvas.drawText(temp_s, (centre_X) * 0.25f, centre_Y *0.4f, mypaint);
            // Magnitude is the Euclidean norm of the three axes; for example, (30, 40, 0) gives
            // 50.0.
            float mag_product = (float) Math.sqrt((SensorService.mag_raw[0] * SensorService.mag_raw[0]) + (SensorService.mag_raw[1] * SensorService.mag_raw[1]) + (SensorService.mag_raw[2] * SensorService.mag_raw[2]));
            temp_s = String.format("%3.1f \u00B5T", mag_product);
            mypaint.setTextSize(40);
            mypaint.setColor(Color.YELLOW);
            canvas.drawText(temp_s, (mwidth / 2) * 0.6f, centre_Y * 0.8f, mypaint);
            mypaint.setTextSize(20);
            mypaint.setColor(Color.rgb(250, 189, 2));
            temp_s = "DreamPro";
            canvas.drawText(temp_s, (mwidth / 2) * 0.7f, centre_Y * 1.5f, mypaint);

            /**********************************************************************************************************
             ***     start to draw reference bar
             *************************************************************************************/

            Paint bProBarpaint = new Paint();
            bProBarpaint.setColor(Color.WHITE);
            bProBarpaint.setAntiAlias(true);
            bProBarpaint.setStyle(Paint.Style.STROKE);
            bProBarpaint.setStrokeWidth(1);
            RectF bProBarRect = new RectF();
            // Outline covers the same horizontal range as the panel, 20%–180% of centre_X, in a
            // band from 170% to 190% of centre_Y.
            bProBarRect.left = centre_X - (centre_X * 0.8f);
            bProBarRect.top = centre_Y * 1.70f;
            bProBarRect.right = centre_X + (centre_X * 0.8f);
            bProBarRect.bottom = centre_Y * 1.9f;
            canvas.drawRoundRect(bProBarRect, 5, 5, bProBarpaint);
            /**********************************************************************************************************
             ***     start to draw value bar
             *************************************************************************************/
            Paint vProBarpaint = new Paint();
            vProBarpaint.setAntiAlias(true);
            vProBarpaint.setStyle(Paint.Style.FILL);
            vProBarpaint.setStrokeWidth(1);
            // Usable length is 1.6·centre_X, the outline's width.
            float probarlength = (centre_X * 1.8f) - (centre_X * 0.2f);
            RectF lProBarRect = new RectF();
            lProBarRect.left = (centre_X - (centre_X * 0.8f));
            lProBarRect.top = centre_Y * 1.7f;
            lProBarRect.bottom = centre_Y * 1.9f;
            if (mag_product < 200) {
                // Linear map of 0–200 µT onto the bar: right = 1.6·centre_X·mag/200 +
                // 0.2·centre_X. With centre_X 160, 100 µT gives 128 + 32 = 160, the midpoint.
                // Values of 200 or more take the else branch and pin the end to the outline's
                // right edge, 288.
                lProBarRect.right = (probarlength / 200 * mag_product) + (centre_X * 0.2f); //mapping display length for value
            } else {
                lProBarRect.right = (centre_X + (centre_X * 0.8f));
            }
            /**********************************************************************************************************
             ***     ColorFul Bar for value indicate
             ***
             *************************************************************************************/
            if (mag_product >= 0 && mag_product <= 33.3) {
                vProBarpaint.setColor(Color.BLUE);
            } else if (mag_product > 33.3 && mag_product <= 66.6) {
                vProBarpaint.setColor(Color.CYAN);
            } else if (mag_product > 66.6 && mag_product <= 99.9) {
                vProBarpaint.setColor(Color.GREEN);
            } else if (mag_product > 99.9 && mag_product <= 133.2) {
                vProBarpaint.setColor(Color.YELLOW);
            } else if (mag_product > 133.2 && mag_product <= 166.5) {
                vProBarpaint.setColor(Color.parseColor("#FCA608"));
            } else {
                vProBarpaint.setColor(Color.RED);
            }
            canvas.drawRoundRect(lProBarRect, 5, 5, vProBarpaint);
            mypaint.setColor(Color.WHITE);
            mypaint.setTextSize(16);
            mypaint.setTextAlign(Paint.Align.CENTER); //the center of the mag strength
            // Math.round yields an int that Float.toString widens to float, so the label ends in
            // ".0"; for example, 41.6 becomes "42.0 µT". It is centred on the bar's right end, 3%
            // above the bar top.
            canvas.drawText(Float.toString(Math.round(mag_product)) + " \u00B5T", lProBarRect.right, lProBarRect.top * 0.97f, mypaint);
            // Tested on every frame, so while the field stays above 200 µT a new 200-ms vibrate
            // request is made each frame.
            if (mag_product > alartfeed) {
                myVib.vibrate(alartfeed);
            }
        }
        else {

            /******************************************************************************
            * round_lcd = True Round LCD
            *******************************************************************************/

            int mwidth =  getWidth();
            int mheight = getHeight();
            int centre_X = mwidth / 2;
            // The round layout uses the true centre, without the 10-px lift.
            int centre_Y = mheight / 2;
            //set radius and locate the centre
            int radius;
            // radius is half the larger view dimension and is used only for the track's end caps.
            // The arcs scale from centre_X and centre_Y, so the two agree on a square view.
            if (mwidth < mheight) radius = mheight / 2;
            else radius = mwidth / 2;


            /******************************************************************************
             * Creat Default Paint object for configure LCD
             *******************************************************************************/
            circlepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlepaint.setStyle(Paint.Style.FILL_AND_STROKE);
            circlepaint.setStrokeWidth(5);
            circlepaint.setTextSize(20);
            circlepaint.setColor(Color.rgb(226, 160, 50));

            /******************************************************************************
             * configuration LCD properties Paint object
             *******************************************************************************/
            Paint borderpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderpaint.setStyle(Paint.Style.STROKE);
            borderpaint.setStrokeWidth(1);
            borderpaint.setTextSize(20);
            borderpaint.setColor(Color.rgb(23, 2, 66)); //create border color for LCD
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
         /***********************************************************************************************
          ****          Start to vertex LCD Background
             *** Add Background image to the LCD
             ***********************************************************************************************/
            canvas.drawBitmap(mbit, 0, 0, p);
            float outR[] = new float[8];

            outR[0] = outR[1] = 6;
            outR[2] = outR[3] = 6;
            outR[4] = outR[5] = 6;
            outR[6] = outR[7] = 6;
            // Panel spans 40%–160% of centre_X and 75%–125% of centre_Y; a 320×320 view gives
            // (64,120) to (256,200).
            int rectx_startadd = (int) (centre_X - (centre_X * 0.6f));
            int rectx_endadd = (int) (centre_X + (centre_X * 0.6f));
            int recty_startadd = (int) (centre_Y - (centre_Y * 0.25f));
            int recty_endadd = (int) (centre_Y * 1.25f);
            Rect lcdrect = new Rect(rectx_startadd, recty_startadd, rectx_endadd, recty_endadd);
            BitmapShader bitmapShader = new BitmapShader(bodybit,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            ShapeDrawable mDraw = new ShapeDrawable(new RoundRectShape(outR, null, null));
            mDraw.setIntrinsicHeight((int) (getHeight() * 0.5f));
            mDraw.setIntrinsicWidth((int) (getWidth() * 0.4f));
            mDraw.setBounds(lcdrect);
            mDraw.getPaint().setStyle(Paint.Style.FILL);
            mDraw.getPaint().setShader(bitmapShader);
            mDraw.draw(canvas);
            /***********************************************************************************************
             ****          Start to draw LCD contents
             ***********************************************************************************************/
            RectF lcdRectf = new RectF(lcdrect);
            canvas.drawRoundRect(lcdRectf, 10, 10, borderpaint);
            String temp_s = String.format("X: %3.1f ", SensorService.mag_raw[0]) + String.format("Y: %3.1f ", SensorService.mag_raw[1]) + String.format("Z: %3.1f ", SensorService.mag_raw[2]);
            canvas.drawText(temp_s, (mwidth / 2) * 0.4f, centre_Y*1.5f, mypaint);
            mypaint.setTextSize(20);
            mypaint.setColor(Color.WHITE);
            temp_s = "Magnetic Strength";
            canvas.drawText(temp_s, (centre_X) * 0.45f, centre_Y *0.6f, mypaint);
            float mag_product = (float) Math.sqrt((SensorService.mag_raw[0] * SensorService.mag_raw[0]) + (SensorService.mag_raw[1] * SensorService.mag_raw[1]) + (SensorService.mag_raw[2] * SensorService.mag_raw[2]));
            temp_s = String.format("%3.1f \u00B5T", mag_product);
            mypaint.setTextSize(40);
            mypaint.setColor(Color.YELLOW);
            canvas.drawText(temp_s, (mwidth / 2) * 0.6f, centre_Y * 1.1f, mypaint);
            mypaint.setTextSize(20);
            mypaint.setColor(Color.rgb(250, 189, 2));
            temp_s = "DreamPro";
            canvas.drawText(temp_s, (mwidth / 2) * 0.7f, centre_Y * 1.7f, mypaint);

            /**********************************************************************************************************
             ***     start to draw reference arcs
             *************************************************************************************/

            Paint bProBarpaint = new Paint();
            bProBarpaint.setColor(Color.WHITE);
            bProBarpaint.setAntiAlias(true);
            bProBarpaint.setStyle(Paint.Style.STROKE);
            bProBarpaint.setStrokeWidth(1);

            RectF bProBarRect = new RectF();
            // Inner edge of the track is an oval inset to 90% of the centre. Canvas angles run
            // clockwise from 3 o'clock, so the arc starts at 135° (lower left), sweeps 270° and
            // ends at 45° (lower right), leaving a 90° gap at the bottom.
            bProBarRect.left = centre_X - (centre_X * 0.9f);
            bProBarRect.top = centre_Y * 0.10f;
            bProBarRect.right = centre_X + (centre_X * 0.9f);
            bProBarRect.bottom = centre_Y * 1.9f;
            canvas.drawArc(bProBarRect, 135f, 270f, false, bProBarpaint);
            // Outer edge at 98%, with the same start and sweep.
            bProBarRect.left = centre_X - (centre_X * 0.98f);
            bProBarRect.top = centre_Y * 0.02f;
            bProBarRect.right = centre_X + (centre_X * 0.98f);
            bProBarRect.bottom = centre_Y * 1.98f;
            canvas.drawArc(bProBarRect, 135f, 270f, false, bProBarpaint);
            // close both ends of the arc track
            canvas.drawLine((int) (mwidth / 2 + radius * 0.9f * (Math.sin(Math.toRadians(135)))), (int) (centre_Y - radius * 0.9f * (Math.cos(Math.toRadians(135)))), (int) (mwidth / 2 + radius * 0.98f * (Math.sin(Math.toRadians(135)))), (int) (centre_Y - radius * 0.98f * (Math.cos(Math.toRadians(135)))), bProBarpaint);
            canvas.drawLine((int) (mwidth / 2 + radius * 0.9f * (Math.sin(Math.toRadians(225)))), (int) (centre_Y - radius * 0.9f * (Math.cos(Math.toRadians(225)))), (int) (mwidth / 2 + radius * 0.98f * (Math.sin(Math.toRadians(225)))), (int) (centre_Y - radius * 0.98f * (Math.cos(Math.toRadians(225)))), bProBarpaint);


            Paint vProBarpaint = new Paint();
            vProBarpaint.setAntiAlias(true);
            // A 12-px stroke on an oval at 95%, roughly midway between the 90% and 98% edges; on a
            // 320-px-wide view the track is 0.08·160 = 12.8 px wide, so the stroke nearly fills
            // it.
            vProBarpaint.setStyle(Paint.Style.STROKE);
            vProBarpaint.setStrokeWidth(12);
            float probarlength = 270;
            float probarangle = 0;
            RectF lProBarRect = new RectF();
            lProBarRect.left = centre_X - (centre_X * 0.95f);
            lProBarRect.top = centre_Y * 0.05f;
            lProBarRect.right = centre_X + (centre_X * 0.95f);
            lProBarRect.bottom = centre_Y * 1.95f;
            if (mag_product < 200) {
                // Sweep is proportional to magnitude, reaching 270° at 200 µT. For example, 100 µT
                // gives 135°, so the tip sits at 135 + 135 = 270°, straight up. Values of 200 or
                // more clamp to the full sweep.
                probarangle = (probarlength / 200) * mag_product;
            } else {
                probarangle = probarlength;
            }
            /**********************************************************************************************************
             ***     ColorFul Bar for value indicate
             ***
             *************************************************************************************/
            if (mag_product >= 0 && mag_product <= 33.3) {
                vProBarpaint.setColor(Color.BLUE);
            } else if (mag_product > 33.3 && mag_product <= 66.6) {
                vProBarpaint.setColor(Color.CYAN);
            } else if (mag_product > 66.6 && mag_product <= 99.9) {
                vProBarpaint.setColor(Color.GREEN);
            } else if (mag_product > 99.9 && mag_product <= 133.2) {
                vProBarpaint.setColor(Color.YELLOW);
            } else if (mag_product > 133.2 && mag_product <= 166.5) {
                vProBarpaint.setColor(Color.parseColor("#FCA608"));
            } else {
                vProBarpaint.setColor(Color.RED);
            }
            canvas.drawArc(lProBarRect, 135f, probarangle, false, vProBarpaint);
            mypaint.setColor(Color.WHITE);
            mypaint.setTextSize(16);
            mypaint.setTextAlign(Paint.Align.CENTER); //the center of the mag strength
            // The label sits at the indicator tip, just inside the track.
            double tipangle = Math.toRadians(135f + probarangle);
            // Uses drawArc's convention (x = cos, y = sin with y downward), so the point follows
            // the arc tip. 0.42 of the oval's full width is 0.798·centre_X, inside the 0.9 inner
            // edge. At 100 µT the angle is 270°, giving x = centre_X and y = 0.202·centre_Y.
            canvas.drawText(Float.toString(Math.round(mag_product)) + " \u00B5T", (float) (lProBarRect.centerX() + lProBarRect.width() * 0.42f * Math.cos(tipangle)), (float) (lProBarRect.centerY() + lProBarRect.height() * 0.42f * Math.sin(tipangle)), mypaint);
            if (mag_product > alartfeed) {
                myVib.vibrate(alartfeed);
            }
        }
    }
    }

    /**************************************
     * drun: redraws the view while
     * the app page is active
     **************************************/

    public Runnable drun = new Runnable()
    {
        // Each pass locks the whole surface, draws one frame and posts it; when lockCanvas returns
        // null because the surface is unavailable, the pass draws nothing and the loop tries
        // again.
        public void run()
        {

            // The loop's only condition; surfaceDestroyed and MyActivity_wear's page listener
            // clear it.
            while(Sensor_App_Fragment.App_Page_Active)
            {
                Canvas c = null;
                try
                {
                    c = holder.lockCanvas();
                    if(c!= null) {

                        draw(c);
                    }
                }
                finally
                {
                    // Unlocking in finally releases the canvas even when draw throws; only a
                    // non-null canvas was locked and may be posted.
                    if(c != null)
                    {
                        holder.unlockCanvasAndPost(c);
                    }
                }

            }
        };
    };
}
