/*
 * Shows a picker of five image buttons and, on a tap, replaces it with a SurfaceView that plots
 * live values from SensorService. The click handler empties the service's three reading lists,
 * sets the shared sensor_selector (1 to 4 draw three axis traces, 5 draws a heart-rate screen),
 * restarts the service, swaps the picker for a new GraphView and starts gthread running the nRun
 * watchdog. Once the surface exists, GraphView starts mthread, which locks the canvas and calls
 * draw in a loop while Graph_Page_Active stays true. Clearing that flag in onPause or onDestroy
 * ends the render loop and makes nRun stop the service and post a message to gHandler, which puts
 * the picker back while running is still true.
 */
package com.lanmerix.user.SensorBox_v1_1_5.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanmerix.user.SensorBox_v1_1_5.MyActivity_wear;
import com.lanmerix.user.SensorBox_v1_1_5.R;
import com.lanmerix.user.SensorBox_v1_1_5.SensorService;

// Graph View using Thread

public class Sensor_Graph_Fragment extends Fragment {

    private static final int SENSOR_TYPE_HEARTRATE = 65562;

    public static volatile boolean Graph_Display = false;
    public static volatile boolean Graph_Update = false;

    /**
     * When true, the next GraphView.draw call starts the sensor service through startSensor and
     * then clears the flag, so one setting causes exactly one start, made from the render thread.
     */
    public static volatile boolean sensor_init_en = false;



    /**
     * Set true by a button click and false in onPause and onDestroy. It is the loop condition of
     * mrun's render loop, gates all graph drawing in GraphView.draw, and once false makes nRun
     * stop the service and ask gHandler to restore the picker.
     */
    public static volatile boolean Graph_Page_Active = false;
    /**
     * Chooses what GraphView.draw shows: 0 until the first click, 1 to 4 (the ids of the first
     * four buttons) draw three traces that differ only in title and vertical scale, and 5 draws
     * the heart-rate screen and turns on the pulse and lock timers in mrun.
     */
    public static volatile int sensor_selector = 0;


    /**
     * Set true in surfaceDestroyed; nRun then stops the service if SensorService.sensor_running is
     * set and clears the flag. startSensor and every click reset it to false, because a flag left
     * true would make nRun stop the service that was just started.
     */
    public static volatile  boolean sensor_dis = false;
    /**
     * True from the first button click until onDestroy. gHandler only swaps the picker back while
     * it is set, so a restore message handled after onDestroy leaves the views alone.
     */
    public static volatile  boolean running = false;


    private final String sensortag = "Sensor Graph Fragment";

    public enum sen {accel_sel, laccel_sel, gyro_sel, mag_sel, step_sel}


    @Override
    public void onResume(){
        super.onResume();
        // Only logs: Graph_Page_Active stays as onPause left it, so no graph resumes until the
        // next button click sets it again.
        Log.d(sensortag,"onResume");
    }

    @Override
    public void onPause(){
        super.onPause();
        // Clearing the flag ends mrun's render loop and, on its next pass, makes nRun stop the
        // service and post the message that restores the picker.
        Graph_Page_Active = false;
        Log.d(sensortag,"onRause");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cleared before anything else so that gHandler ignores any restore message still queued
        // while the fragment is torn down.
        running = false;
        Graph_Page_Active = false;
        Log.d(sensortag,"onDestory");

        if(gHandler != null) gHandler.removeCallbacks(nRun);
        Log.d(sensortag,"Remove gHandler callback");

        // Interrupting gthread ends nRun: if it is sleeping, the sleep throws, the catch sets the
        // flag again and the while test exits; if it is awake, the while test sees the flag
        // directly.
        if(gthread != null) gthread.interrupt();

    }

    /**
     * Gives a touchfeed-length buzz on each button click.
     */
    Vibrator myVib;

    private View gg;
    /**
     * Container found in the inflated layout; it holds either the picker ScrollView sv or the
     * current GraphView svgg, and onClick and gHandler swap the two.
     */
    private LinearLayout ll;
    /**
     * Picker: a ScrollView around three rows of image buttons, removed from ll while a graph shows
     * and added back by gHandler.
     */
    private ScrollView sv;
    /**
     * Title text, set to " Sensor Test " on the picker and "Sensor Graphic" while a graph shows.
     */
    TextView ti1;
    Button ss_btn1, ss_btn2, ss_btn3, ss_btn4, ss_btn5;

    /**
     * Picker buttons; their view ids 1 to 5 map straight onto sensor_selector in onClick.
     */
    ImageButton mg_btn1, mg_btn2, mg_btn3 ,mg_btn4, mg_btn5;
    /**
     * Icons decoded from resources at full size; the buttons show the scaled copies below, not
     * these.
     */
    Bitmap temp1, temp2, temp3, temp4, temp5;
    /**
     * Icons scaled to the button size, which differs between round and rectangular screens.
     */
    Bitmap temp11, temp22, temp33, temp44, temp55;

    sen sen_sel;


    /**
     * Render thread running GraphView.mrun; started in surfaceCreated and joined in
     * surfaceDestroyed.
     */
    Thread mthread = null;
    /**
     * Watchdog thread running nRun. A new one starts on every click and this field keeps only the
     * newest, so onDestroy interrupts just that one.
     */
    Thread gthread = null;

    /**
     * GraphView now shown in ll; replaced on each click and removed again by gHandler.
     */
    private SurfaceView svgg;

    /**
     * Vibration length in milliseconds for click feedback.
     */
    private final int touchfeed = 30;

    /**
     * starttime is set when the heart-rate button is tapped; timediff is the elapsed milliseconds
     * that mrun compares with 5000.
     */
    long starttime = 0, timediff = 0;
    /**
     * Start and elapsed time of the current pulse frame; mrun moves heart_order on once
     * animate_time passes 1000 ms and then restarts animate_start.
     */
    long animate_start = 0, animate_time = 0;
    /**
     * Pulse frame 0, 1 or 2: frame 0 draws the heart at a fifth of the view, 1 at a quarter and 2
     * at a third.
     */
    int heart_order = 0;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.sensor_graph_layout, container, false);
            // setOnApplyWindowInsetsListener only stores the listener; it runs when insets reach
            // the attached view, after this method returns, so the round_lcd checks below read
            // whatever value an earlier dispatch stored.
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if(insets.isRound()){
                        MyActivity_wear.round_lcd = true;
                        Log.d(sensortag,"LCD is Round");
                    }
                    else{
                        MyActivity_wear.round_lcd = false;
                        Log.d(sensortag,"LCD is Rectangle");
                    }
                    return insets;
                }
            });

            myVib = (Vibrator) this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            ll = (LinearLayout) view.findViewById(R.id.sen_graphic);

            ti1 = (TextView) view.findViewById(R.id.Tx3);
            // Loads the title font from the app's assets and applies it in bold; gHandler later
            // changes only the text, size and colour, so the font stays.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Vecna.otf");
            ti1.setTypeface(tf, Typeface.BOLD);
            ti1.setText(" Sensor Test ");
            ti1.setTextSize(22);
            ti1.setTextColor(Color.BLACK);
            // gHandler restores this same background, title text, size and colour when a graph
            // closes, so a change here should be mirrored there.
            ll.setBackground(getResources().getDrawable(R.drawable.bdgreen1623));
            ll.setAlpha(200.0f);




        // Full display size in pixels drives every icon size and margin below; on a 320 by 320
        // screen the title margins come to 32, 32, 32 and 0 px.
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width= dm.widthPixels;
        int height= dm.heightPixels;

        // Both branches give the title the same layout: full width, centred text, side margins of
        // a tenth of the width and a top margin of a tenth of the height.
        if(MyActivity_wear.round_lcd){
            android.widget.LinearLayout.LayoutParams layoutParams1 =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
            layoutParams1.setMargins((int)(width*0.1f),(int)(height*0.1f),(int)(width*0.1f),0);
            ti1.setGravity(Gravity.CENTER);
            ti1.setLayoutParams(layoutParams1);
        }
        else{
            android.widget.LinearLayout.LayoutParams layoutParams1 =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
            layoutParams1.setMargins((int)(width*0.1f),(int)(height*0.1f),(int)(width*0.1f),0);
            ti1.setGravity(Gravity.CENTER);
            ti1.setLayoutParams(layoutParams1);
        }


        Log.d(sensortag,"create Linearlayout for sensor select ");

        // sv_ll stacks three horizontal rows: buttons 1 and 2, buttons 3 and 4, then button 5
        // alone in a left-aligned row.
        LinearLayout sv_ll = new LinearLayout(this.getActivity());
        sv_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        sv_ll.setGravity(Gravity.CENTER);
        sv_ll.setOrientation(LinearLayout.VERTICAL);

        LinearLayout sv_11v1 = new LinearLayout(this.getActivity());
        sv_11v1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        sv_11v1.setGravity(Gravity.CENTER);
        sv_11v1.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout sv_11v2 = new LinearLayout(this.getActivity());
        sv_11v2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        sv_11v2.setGravity(Gravity.CENTER);
        sv_11v2.setOrientation(LinearLayout.HORIZONTAL);


        LinearLayout sv_11v3 = new LinearLayout(this.getActivity());
        sv_11v3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Left gravity puts the lone fifth button at the row's start, so its own margins set how
        // far in it sits.
        sv_11v3.setGravity(Gravity.LEFT);
        sv_11v3.setOrientation(LinearLayout.HORIZONTAL);


        Log.d(sensortag,"create scrollview ");


        // A ScrollView takes a single child, here sv_ll; this ScrollView is what onClick removes
        // from ll and gHandler adds back.
        sv = new ScrollView(this.getActivity());
        sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setGravity(Gravity.CENTER);


        // Ids, images, sizes, backgrounds and the click listener are all set below before the
        // buttons go into their rows.
        mg_btn1 = new ImageButton(this.getActivity());
        mg_btn2 = new ImageButton(this.getActivity());
        mg_btn3 = new ImageButton(this.getActivity());
        mg_btn4 = new ImageButton(this.getActivity());
        mg_btn5 = new ImageButton(this.getActivity());




        LinearLayout.LayoutParams params1, params2;


        // Rectangular screens use width/3 square icons and buttons with side margins of width/12
        // and vertical margins of width/30; at width 320 that is 106 px with 26 and 10 px margins,
        // so a row of two takes 106*2 + 26*4 = 316 px.
        if(!MyActivity_wear.round_lcd) {
            temp1 = BitmapFactory.decodeResource(getResources(), R.drawable.acceleration122);
            temp11 = Bitmap.createScaledBitmap(temp1,width/3,width/3, true);

            temp2 = BitmapFactory.decodeResource(getResources(), R.drawable.linear11);
            temp22 = Bitmap.createScaledBitmap(temp2,width/3,width/3, true);

            temp3 = BitmapFactory.decodeResource(getResources(), R.drawable.gyroscope21);
            temp33 = Bitmap.createScaledBitmap(temp3,width/3,width/3, true);

            temp4 = BitmapFactory.decodeResource(getResources(), R.drawable.magnetic11);
            temp44 = Bitmap.createScaledBitmap(temp4,width/3,width/3, true);


            temp5 = BitmapFactory.decodeResource(getResources(), R.drawable.heart_icon11);
            temp55 = Bitmap.createScaledBitmap(temp5,width/3,width/3, true);


            params1 =
                    new LinearLayout.LayoutParams(
                            width/3, width/3
                    );
            params1.setMargins(width/12, width/30, width/12,width/30);

            params2 =
                    new LinearLayout.LayoutParams(
                            width/3, width/3
                    );
            // In this branch the fifth button's params equal those of the others.
            params2.setMargins(width/12, width/30, width/12,width/30);

        }

        else{
            // Round screens use smaller width/3.5 icons with width/10 side and height/30 vertical
            // margins; at 320 by 320 that is 91 px icons with 32 and 10 px margins, 310 px per row
            // of two.
            temp1 = BitmapFactory.decodeResource(getResources(), R.drawable.acceleration122);
            temp11 = Bitmap.createScaledBitmap(temp1,(int)(width/3.5f),(int)(width/3.5f), true);

            temp2 = BitmapFactory.decodeResource(getResources(), R.drawable.linear11);
            temp22 = Bitmap.createScaledBitmap(temp2,(int)(width/3.5f),(int)(width/3.5f), true);

            temp3 = BitmapFactory.decodeResource(getResources(), R.drawable.gyroscope21);
            temp33 = Bitmap.createScaledBitmap(temp3,(int)(width/3.5f),(int)(width/3.5f), true);

            temp4 = BitmapFactory.decodeResource(getResources(), R.drawable.magnetic11);
            temp44 = Bitmap.createScaledBitmap(temp4,(int)(width/3.5f),(int)(width/3.5f), true);


            temp5 = BitmapFactory.decodeResource(getResources(), R.drawable.heart_icon11);
            temp55 = Bitmap.createScaledBitmap(temp5,(int)(width/3.5f),(int)(width/3.5f), true);


            params1 =
                    new LinearLayout.LayoutParams(
                            (int)(width/3.5f), (int)(width/3.5f)
                    );
            params1.setMargins(width/10, height/30, width/10,height/30);

            // The fifth button gets a width/3 square, larger than its width/3.5 icon, with a
            // bottom margin of width/8 (40 px at width 320) in place of height/30.
            params2 =
                    new LinearLayout.LayoutParams(
                            width/3, width/3
                    );
            params2.setMargins(width/10, height/30, width/10,width/8);

        }

        mg_btn1.setImageBitmap(temp11);
        mg_btn2.setImageBitmap(temp22);
        mg_btn3.setImageBitmap(temp33);
        mg_btn4.setImageBitmap(temp44);
        mg_btn5.setImageBitmap(temp55);



        // onClick switches on these ids, so button n sets sensor_selector to n: acceleration122 is
        // 1, linear11 is 2, gyroscope21 is 3, magnetic11 is 4 and heart_icon11 is 5.
        mg_btn1.setId(1);
        mg_btn2.setId(2);
        mg_btn3.setId(3);
        mg_btn4.setId(4);
        mg_btn5.setId(5);


        // One LayoutParams object is shared by the first four buttons, so changing params1 resizes
        // all four together.
        mg_btn1.setLayoutParams(params1);
        mg_btn2.setLayoutParams(params1);
        mg_btn3.setLayoutParams(params1);
        mg_btn4.setLayoutParams(params1);
        mg_btn5.setLayoutParams(params2);

        mg_btn1.setBackgroundColor(Color.TRANSPARENT);
        mg_btn2.setBackgroundColor(Color.TRANSPARENT);
        mg_btn3.setBackgroundColor(Color.TRANSPARENT);
        mg_btn4.setBackgroundColor(Color.TRANSPARENT);
        mg_btn5.setBackgroundColor(Color.TRANSPARENT);

        // All five buttons share one listener, which tells them apart by the ids set above.
        mg_btn1.setOnClickListener(onClick);
        mg_btn2.setOnClickListener(onClick);
        mg_btn3.setOnClickListener(onClick);
        mg_btn4.setOnClickListener(onClick);
        mg_btn5.setOnClickListener(onClick);

        sv_11v1.addView(mg_btn1);
        sv_11v1.addView(mg_btn2);

        sv_11v2.addView(mg_btn3);
        sv_11v2.addView(mg_btn4);

        sv_11v3.addView(mg_btn5);

        sv_ll.addView(sv_11v1);
        sv_ll.addView(sv_11v2);
        sv_ll.addView(sv_11v3);


        Log.d(sensortag,"add button linearlayout into scrollview");
        // The picker goes into ll last; the method returns the inflated layout that contains ll,
        // not ll itself.
        sv.addView(sv_ll);
        ll.addView(sv);


        return view;
    }



    /**
     * Starts SensorService through the application context. If SensorService.sensor_running
     * reports it running it is stopped first, so every selection begins with a fresh start;
     * clearing sensor_dis keeps nRun from stopping the new run on its next pass.
     */
    public void startSensor(){
        if(SensorService.sensor_running) stopSensor();
        sensor_dis = false;
        Intent intenta = new Intent(this.getActivity().getApplicationContext(), SensorService.class);
        this.getActivity().getApplicationContext().startService(intenta);
    }
    /**
     * Stops SensorService through the application context. Callers include the click path,
     * surfaceDestroyed and nRun, so it runs on the watchdog thread as well as the UI thread.
     */
    public void stopSensor(){
        Intent intenta = new Intent(this.getActivity().getApplicationContext(), SensorService.class);
        this.getActivity().getApplicationContext().stopService(intenta);
    }

    /**
     * Fixed demo drawing that reads no sensor data: each onDraw decodes and scales the bg55678
     * background to the canvas, writes a title at (50, 50) and strokes a cyan polyline through
     * fixed points.
     */
    private class DrawPoint extends View {



        Path mpath;
        Paint mypaint;

        Bitmap mbit;
        public DrawPoint(Context context) {
            super(context);

        }
        @Override
        public void onDraw(Canvas canvas) {

            super.onDraw(canvas);
            // Paints, path and scaled bitmap are rebuilt on every draw, so the fields hold only
            // the last frame's objects.
            mypaint = new Paint();
            Paint linepaint = new Paint();
            linepaint.setColor(Color.CYAN);
            linepaint.setAntiAlias(true);
            linepaint.setStyle(Paint.Style.STROKE);
            linepaint.setStrokeWidth(5);
            mpath = new Path();

            mypaint.setColor(Color.WHITE);
            mypaint.setStrokeWidth(8);
            mypaint.setTextSize(20);

            Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.bg55678);
            mbit = Bitmap.createScaledBitmap(temp,canvas.getWidth(),canvas.getHeight(),true);
            canvas.drawBitmap(mbit,0,0,null);


            canvas.drawText("Sensor Graph", 50, 50, mypaint);

            // Eight points give seven joined segments, from (30, 80) to (200, 80), stroked 5 px
            // wide in cyan.
            mpath.moveTo(30, 80);
            mpath.lineTo(40, 100);
            mpath.lineTo(50, 80);
            mpath.lineTo(60, 120);
            mpath.lineTo(80, 40);
            mpath.lineTo(100, 200);
            mpath.lineTo(150, 240);
            mpath.lineTo(200, 80);

            canvas.drawPath(mpath, linepaint);


        }
    }
    /**
     * Fixed test drawing: clears to white, fills a cyan 185 by 70 px rectangle with its corner at
     * (15, 30) and draws a green line from (240, 30) to (280, 100).
     */
    private class Rectangle extends View {

        Paint paint = new Paint();
        public Rectangle(Context context) {
            super(context);
        }
        @Override
        public void onDraw(Canvas canvas) {
            paint.setAntiAlias(true);
            paint.setColor(Color.CYAN);
            Rect rect = new Rect(15, 30, 200, 100);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawColor(Color.WHITE);
            canvas.drawRect(rect, paint);
            paint.setColor(Color.GREEN);
            canvas.drawLine(240,30, 280, 100, paint);
        }
    }

    /**
     * Surface that renders the chosen sensor on its own thread: surfaceCreated loads bitmaps sized
     * to the view and starts mthread, mrun locks the canvas and calls draw again and again, and
     * surfaceDestroyed stops the service and waits for that thread to end.
     */
    public class GraphView extends SurfaceView implements SurfaceHolder.Callback {

        SurfaceHolder holder;

        Path mpath;
        Paint mypaint,linepaint;
        float prev_value = 0.0f;

        /**
         * mbit is the axis-graph background, mbit1 the heart-rate background, mbit2, mbit5 and
         * mbit6 the three pulse frames and mbit3 the value panel; all are sized to this view in
         * surfaceCreated.
         */
        Bitmap mbit, mbit1, mbit2, mbit3, mbit5, mbit6;
        Bitmap temp, temp1, temp2, temp3;

        /**
         * Registers the view as its own holder callback, so the surface lifecycle, not the
         * fragment, starts and stops the render thread.
         */
        public GraphView(Context context) {
            super(context);
            holder = getHolder();
            holder.addCallback(Sensor_Graph_Fragment.GraphView.this);
            Log.d(sensortag,"Gethold and add callback for Surfaceview");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(sensortag,"Surface Created");
            this.holder = getHolder();
            this.holder.addCallback(Sensor_Graph_Fragment.GraphView.this);

            // getWidth and getHeight size every bitmap here; mthread is started only after they
            // are all made, because draw uses them from its first pass.
            temp = BitmapFactory.decodeResource(getResources(), R.drawable.bg55678);
            mbit = Bitmap.createScaledBitmap(temp,getWidth(),getHeight(),true);

            temp1 = BitmapFactory.decodeResource(getResources(), R.drawable.bg12345);
            mbit1 = Bitmap.createScaledBitmap(temp1,getWidth(),getHeight(),true);

            temp2 = BitmapFactory.decodeResource(getResources(), R.drawable.heart2);
            // Three sizes of one heart image form the pulse frames: a third, a quarter and a fifth
            // of the view, e.g. 106, 80 and 64 px on a 320 px view.
            mbit2 = Bitmap.createScaledBitmap(temp2,getWidth()/3,getHeight()/3,true);
            mbit5 = Bitmap.createScaledBitmap(temp2,getWidth()/4,getHeight()/4,true);
            mbit6 = Bitmap.createScaledBitmap(temp2,getWidth()/5,getHeight()/5,true);


            int display_width, display_height;
            // The value panel is the view size divided by 2.2 on rectangular screens and by 2.5 on
            // round ones, so 145 or 128 px on a 320 px view.
            if(!MyActivity_wear.round_lcd){
                display_width = (int) (getWidth() / 2.2f);
                display_height = (int) (getHeight() / 2.2f);

            }
            else{
                display_width = (int) (getWidth() / 2.5f);
                display_height = (int) (getHeight() / 2.5f);
            }

            temp3 = BitmapFactory.decodeResource(getResources(), R.drawable.bdwhite4514);
            mbit3 = Bitmap.createScaledBitmap(temp3,display_width,display_height, true);

            // Every created surface starts a new render thread, which lives until
            // Graph_Page_Active turns false.
            mthread = new Thread(mrun);
            mthread.start();
            Log.d(sensortag,"Start Thread");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        /**
         * Stops the service and raises sensor_dis for nRun, then blocks until mthread ends;
         * mthread leaves its loop only when Graph_Page_Active is false, so the wait lasts until
         * that flag is cleared.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(sensortag,"Surface Desrtory");
            boolean complete = false;
            stopSensor();
            sensor_dis = true;

            Log.d(sensortag,"stop Sensor, Graph Page DeActive");
            // The join is retried until it returns without InterruptedException, so an interrupt
            // of the calling thread never cuts the wait short.
            while(complete==false){
                try{
                    mthread.join();
                    complete=true;
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }


        /**
         * Render loop with no sleep between passes: each pass updates the heart-rate timers when
         * sensor_selector is 5, then locks the canvas, draws and posts it.
         */
        Runnable mrun = new Runnable() {
            @Override
            public void run() {
                while(Graph_Page_Active) {

                    Canvas thcanvas = null;
                    try{
                        // Only the heart-rate screen uses these timers; every other selector goes
                        // straight to drawing.
                        if(sensor_selector == 5){
                            timediff = System.currentTimeMillis() - starttime;

                            // Five seconds after the heart-rate tap set
                            // MyActivity_wear.Lock_enabled, this clears it, and it stays cleared
                            // on every later pass.
                            if(timediff>5000){
                                MyActivity_wear.Lock_enabled = false;
                            }

                            animate_time = System.currentTimeMillis() - animate_start;

                            // Each time more than a second has passed, the frame timer restarts
                            // and heart_order steps 0, 1, 2, 0, so the heart grows from a fifth to
                            // a third of the view and then drops back.
                            if(animate_time  >  1000){
                                animate_start = System.currentTimeMillis();
                                heart_order++;
                                heart_order%=3;
                            }

                        }


                        // lockCanvas returns null when the surface is not ready, and then the pass
                        // draws nothing and loops again.
                        thcanvas = holder.lockCanvas();
                        if (thcanvas != null) draw(thcanvas);

                    }finally{
                        // Posting in finally releases the canvas lock even if draw throws, before
                        // the exception leaves the loop.
                        if(thcanvas != null)
                            holder.unlockCanvasAndPost(thcanvas);
                    }
                }
            }
        };

        /**
         * Called by mrun with the locked canvas. It reads the shared SensorService lists directly
         * and, from sensor_selector and the list sizes, picks the waiting screen, the three-trace
         * graph or the heart-rate screen.
         */
        @Override
        public void draw(Canvas canvas){
            super.draw(canvas);
            Log.d(sensortag,"Update Drawing");

            if(sensor_init_en)
            {
                startSensor();
                sensor_init_en = false;
            }
            // length is the X list size taken before the emptiness check; the Y and Z traces read
            // their own sizes later on.
            int length = SensorService.readings.size();

            // Once the page is inactive nothing is added beyond what super.draw painted.
            if(Graph_Page_Active)
            {

                // Traces run right to left from x = width + 2, with y measured upward from
                // y_center.
                float x, last_x,y_center;
                float last_y = 0;
                float accel_max = 0;

                int display_width, display_height;



                mypaint = new Paint();
                // The waiting screen appears while a buffer the screen reads is empty; the
                // heart-rate screen reads only readings. On the heart-rate screen it shows the
                // "- - -" placeholder where the value goes.
                if (SensorService.readings.size() == 0 || (sensor_selector != 5 && (SensorService.readings_ay.size() == 0 || SensorService.readings_az.size() == 0))) {
                    if(sensor_selector!=5){
                        mypaint.setColor(Color.WHITE);
                        mypaint.setStrokeWidth(20);
                        mypaint.setTextSize(20);

                        canvas.drawText("Waiting Data!", 20, 100, mypaint);
                    }
                    else{
                        // The heart-rate waiting screen draws the same backdrop, pulse frame and
                        // panel as the live screen, with the placeholder in place of a value.
                        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                        p.setAntiAlias(true);// set antialiasing on
                        p.setFilterBitmap(true); // filter the edge
                        p.setDither(true);
                        canvas.drawBitmap(mbit1,0,0,p);

                        // Smaller frames sit further right and down so the heart stays near one
                        // spot; on a 320 px view the frame centres land near (61, 128), (62, 120)
                        // and (69, 117).
                        switch(heart_order%3){
                            case 0: canvas.drawBitmap(mbit6,getWidth()*0.09f,getHeight()*0.3f,p); break;
                            case 1: canvas.drawBitmap(mbit5,getWidth()*0.07f,getHeight()*0.25f,p); break;
                            case 2: canvas.drawBitmap(mbit2,getWidth()*0.05f,getHeight()*0.2f,p); break;
                        }

                        Paint rectPaint = new Paint();
                        rectPaint.setAntiAlias(true);
                        rectPaint.setStyle(Paint.Style.FILL);
                        rectPaint.setStrokeWidth(3);
                        rectPaint.setColor(Color.WHITE);

                        String temp_ss;
                        // Text x differs by screen shape: 0.65 of the width on rectangular screens
                        // and 0.6 on round ones, with the panel drawn at the same place in both.
                        if(!MyActivity_wear.round_lcd){
                            display_width = (int) (getWidth() / 2.2f);
                            display_height = (int) (getHeight() / 2.2f);
                            canvas.drawBitmap(mbit3, getWidth()*0.5f, getHeight()*0.15f,p);
                            mypaint.setColor(Color.BLUE);
                            mypaint.setTextSize(34);
                            temp_ss ="- - -";
                            canvas.drawText(temp_ss, getWidth()*0.65f, getHeight()*0.35f, mypaint);

                            mypaint.setTextSize(30);
                            temp_ss ="BPM";
                            canvas.drawText(temp_ss, getWidth()*0.65f, getHeight()*0.5f, mypaint);
                        }
                        else{
                            display_width = (int) (getWidth() / 2.5f);
                            display_height = (int) (getHeight() / 2.5f);
                            canvas.drawBitmap(mbit3, getWidth()*0.5f, getHeight()*0.15f,p);
                            mypaint.setColor(Color.BLUE);
                            mypaint.setTextSize(34);
                            temp_ss ="- - -";
                            canvas.drawText(temp_ss, getWidth()*0.6f, getHeight()*0.35f, mypaint);

                            mypaint.setTextSize(30);
                            temp_ss ="BPM";
                            canvas.drawText(temp_ss, getWidth()*0.6f, getHeight()*0.5f, mypaint);
                        }

                        mypaint.setColor(Color.WHITE);
                        mypaint.setTextSize(28);
                        canvas.drawText("Heart Rate", getWidth()*0.3f, getHeight()*0.1f, mypaint);


                    }


                } else{

                        // Both graph types start from 2 px past the right edge, and the centre
                        // line sits halfway down the view.
                        x = getWidth() + 2;
                        last_y = 0;
                        last_x = getWidth() + 2;
                        y_center = getHeight()/2 ;

                        Paint rectPaint = new Paint();

                        linepaint = new Paint();
                        linepaint.setColor(Color.GRAY);
                        linepaint.setAntiAlias(true);
                        linepaint.setStyle(Paint.Style.STROKE);
                        linepaint.setStrokeWidth(1);
                        mpath = new Path();


                        rectPaint.setAntiAlias(true);
                        rectPaint.setStyle(Paint.Style.FILL);
                        rectPaint.setStrokeWidth(3);
                        rectPaint.setColor(Color.WHITE);

                        mypaint.setColor(Color.WHITE);
                        mypaint.setStrokeWidth(8);
                        mypaint.setTextSize(20);


                    // Axis graphs get a white band from y_center/2 to 1.5*y_center, black below
                    // it, and grey lines at the centre and a quarter of y_center either side; at
                    // height 320 the band spans 80 to 240 and the lines lie at 120, 160 and 200.
                    if(sensor_selector!=5) {
                        canvas.drawBitmap(mbit, 0, 0, null);
                        RectF rect = new RectF(0, y_center-y_center/2, last_x, y_center+y_center/2);
                        canvas.drawRect(rect, rectPaint);
                        rectPaint.setColor(Color.BLACK);
                        RectF rect1 = new RectF(0, y_center+y_center/2, last_x, getHeight());
                        canvas.drawRect(rect1, rectPaint);
                        canvas.drawLine(last_x, y_center, 0, y_center, linepaint);
                        canvas.drawLine(last_x, y_center+y_center/4, 0, y_center+y_center/4, linepaint);
                        canvas.drawLine(last_x, y_center-y_center/4, 0, y_center-y_center/4, linepaint);
                    }
                    else{

                        // Heart-rate backdrop, matching its waiting screen: background, current
                        // pulse frame and value panel.
                        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                        p.setAntiAlias(true);// set antialiasing on
                        p.setFilterBitmap(true); // filter the edge
                        p.setDither(true);
                        canvas.drawBitmap(mbit1,0,0,p);

                        switch(heart_order%3){
                            case 0: canvas.drawBitmap(mbit6,getWidth()*0.09f,getHeight()*0.3f,p); break;
                            case 1: canvas.drawBitmap(mbit5,getWidth()*0.07f,getHeight()*0.25f,p); break;
                            case 2: canvas.drawBitmap(mbit2,getWidth()*0.05f,getHeight()*0.2f,p); break;
                        }

                        if(!MyActivity_wear.round_lcd){
                            display_width = (int) (getWidth() / 2.2f);
                            display_height = (int) (getHeight() / 2.2f);
                            canvas.drawBitmap(mbit3, getWidth()*0.5f, getHeight()*0.15f,p);
                        }
                        else{
                            display_width = (int) (getWidth() / 2.5f);
                            display_height = (int) (getHeight() / 2.5f);
                            canvas.drawBitmap(mbit3, getWidth()*0.5f, getHeight()*0.15f,p);
                        }

                    }



                        // Cases 1 to 4 draw X from readings in blue, Y from readings_ay in red and
                        // Z from readings_az in green, and differ only in title and vertical
                        // scale. Case 0, the value before any click, adds nothing to the backdrop.
                        switch (sensor_selector) {
                            case 0:
                                break;
                            case 1:
                                canvas.drawText("Accelerometer", getWidth()*0.2f, getHeight()*0.1f, mypaint);
                                linepaint.setColor(Color.BLUE);
                                mypaint.setColor(Color.BLUE);

                                // The newest sample (last index) is drawn first at the right edge
                                // and each older one 2 px further left. The first segment is
                                // vertical at x = width + 2, just off screen. With width 320 and
                                // readings [1, 2, 3] scaled by 4: (322, yc) to (322, yc-12), then
                                // to (320, yc-8), then to (318, yc-4).
                                for (int i = length - 1; i >= 0; i--) {
                                    // This screen scales values by 4, so a reading of 10 sits 40
                                    // px above the centre line.
                                    canvas.drawLine(last_x, y_center - last_y, x, y_center - SensorService.readings.get(i) * 4, linepaint);
                                    last_y = SensorService.readings.get(i) * 4;
                                    last_x = x;
                                    x -= 2;

                                    accel_max = Math.max(accel_max, SensorService.readings.get(i));
                                }

                                // The label shows the newest X value to one decimal, e.g. 9.81 as
                                // "X: 9.8"; String.format uses the default locale, so the decimal
                                // separator follows the device.
                                String temp_s = String.format("X: %3.1f", SensorService.readings.get(length - 1));
                                // Labels sit at 1.8*y_center on rectangular screens and
                                // 1.7*y_center on round ones, inside the black band (288 px at
                                // height 320), with X, Y and Z spread across the width.
                                if(!MyActivity_wear.round_lcd){
                                    canvas.drawText(temp_s, getWidth()*0.1f, y_center + 0.8f * y_center, mypaint);
                                }
                                else{
                                    canvas.drawText(temp_s, getWidth()*0.15f, y_center + 0.7f * y_center, mypaint);
                                }


                                linepaint.setColor(Color.RED);
                                mypaint.setColor(Color.RED);
                                // Each axis starts again at the right edge from the centre line
                                // and uses its own list size, since the three lists are read one
                                // after another.
                                length = SensorService.readings_ay.size();
                                last_x = getWidth() + 2;
                                last_y = 0;
                                x = getWidth() + 2;
                                last_y = 0;
                                accel_max = 0;

                                for (int i = length - 1; i >= 0; i--) {
                                    canvas.drawLine(last_x, y_center - last_y, x, y_center - SensorService.readings_ay.get(i) * 4, linepaint);
                                    last_y = SensorService.readings_ay.get(i) * 4;
                                    last_x = x;
                                    x -= 2;

                                    accel_max = Math.max(accel_max, SensorService.readings_ay.get(i));
                                }

                                // get(length - 1) needs a non-empty list; the size check at the
                                // top of the graph branch is what ensured that for Y and Z.
                                temp_s = String.format("Y: %3.1f", SensorService.readings_ay.get(length - 1));
                                if(!MyActivity_wear.round_lcd){
                                    canvas.drawText(temp_s, getWidth()*0.4f, y_center + 0.8f * y_center, mypaint);
                                }
                                else{
                                    canvas.drawText(temp_s, getWidth()*0.4f, y_center + 0.7f * y_center, mypaint);
                                }


                                linepaint.setColor(Color.GREEN);
                                mypaint.setColor(Color.GREEN);
                                length = SensorService.readings_az.size();
                                last_x = getWidth() + 2;
                                last_y = 0;
                                x = getWidth() + 2;
                                last_y = 0;

                                for (int i = length - 1; i >= 0; i--) {
                                    canvas.drawLine(last_x, y_center - last_y, x, y_center - SensorService.readings_az.get(i) * 4, linepaint);
                                    last_y = SensorService.readings_az.get(i) * 4;
                                    last_x = x;
                                    x -= 2;

                                }

                                temp_s = String.format("Z: %3.1f", SensorService.readings_az.get(length - 1));
                                if(!MyActivity_wear.round_lcd){
                                    canvas.drawText(temp_s, getWidth()*0.7f, y_center + 0.8f * y_center, mypaint);
                                }
                                else{
                                    canvas.drawText(temp_s, getWidth()*0.65f, y_center + 0.7f * y_center, mypaint);
                                }


                                break;
                            // Same three traces and the same 4x scale as case 1; only the title
                            // differs.
                            case 2:
                                canvas.drawText("Linear Accelerometer", getWidth()*0.2f, getHeight()*0.1f, mypaint);
                                linepaint.setColor(Color.BLUE);
                                mypaint.setColor(Color.BLUE);
                                for (int i = length - 1; i >= 0; i--) {

                                    canvas.drawLine(last_x, y_center - last_y, x, y_center - SensorService.readings.get(i) * 4, linepaint);
                                    last_y = SensorService.readings.get(i) * 4;
                                    last_x = x;
                                    x -= 2;

                                    accel_max = Math.max(accel_max, SensorService.readings.get(i));
                                }

                                String temp_s2 = String.format("X: %3.1f", SensorService.readings.get(length - 1));
                                if(!MyActivity_wear.round_lcd){
                                    canvas.drawText(temp_s2, getWidth()*0.1f, y_center + 0.8f * y_center, mypaint);
                                }
                                else{
                                    canvas.drawText(temp_s2, getWidth()*0.15f, y_center + 0.7f * y_center, mypaint);
                                }


                                linepaint.setColor(Color.RED);
                                mypaint.setColor(Color.RED);
                                length = SensorService.readings_ay.size();
                                last_x = getWidth() + 2;
                                last_y = 0;
                                x = getWidth() + 2;
                                last_y = 0;
                                accel_max = 0;

                                for (int i = length - 1; i >= 0; i--) {
                                    canvas.drawLine(last_x, y_center - last_y, x, y_center - SensorService.readings_ay.get(i) * 4, linepaint);
                                    last_y = SensorService.readings_ay.get(i) * 4;
                                    last_x = x;
                                    x -= 2;

                                    accel_max = Math.max(accel_max, SensorService.readings_ay.get(i));
                                }

                                String temp_s3 = String.format("Y: %3.1f", SensorService.readings_ay.get(length - 1));
                                if(!MyActivity_wear.round_lcd){
                                    canvas.drawText(temp_s3, getWidth()*0.4f, y_center + 0.8f * y_center, mypaint);
                                }
                                else{
                                    canvas.drawText(temp_s3, getWidth()*0.4f, y_center + 0.7f * y_center, mypaint);
                                }

                                linepaint.setColor(Color.GREEN);
                                mypaint.setColor(Color.GREEN);
                                length = SensorService.readings_az.size();
                                last_x = getWidth() + 2;
                                last_y = 0;
                                x = getWidth() + 2;
                                last_y = 0;

                                for (int i = length - 1; i >= 0; i--) {
                                    canvas.drawLine(last_x, y_center - last_y, x, y_center - SensorService.readings_az.get(i) * 4, linepaint);
                                    last_y = SensorService.readings_az.get(i) * 4;
                                    last_x = x;
                                    x -= 2;

                                }

                                String temp_s4 = String.format("Z: %3.1f", SensorService.readings_az.get(length - 1));
                                if(!MyActivity_wear.round_lcd){
                                    canvas.drawText(temp_s4, getWidth()*0.7f, y_center + 0.8f * y_center, mypaint);
                                }
                                else{
                                    canvas.drawText(temp_s4, getWidth()*0.65f, y_center + 0.7f * y_center, mypaint);
                                }


                                break;

                            // Gyroscope values are divided by 4 instead, so a reading of 20 plots
                            // 5 px above the centre line.
                            case 3:
                                canvas.drawText("Gyroscope", getWidth()*0.2f, getHeight()*0.1f, mypaint);
                                linepaint.setColor(Color.BLUE);
                                mypaint.setColor(Color.BLUE);
                                for (int i = length - 1; i >= 0; i--) {
                                    canvas.drawLine(last_x, y_center - last_y, x, y_center - SensorService.readings.get(i) / 4, linepaint);
                                    last_y = SensorService.readings.get(i) / 4;
                                    last_x = x;
                                    x -= 2;

                                    accel_max = Math.max(accel_max, SensorService.readings.get(i));
                                }

                                String temp_s5 = String.format("X: %3.1f", SensorService.readings.get(length - 1));
                                if(!MyActivity_wear.round_lcd){
                                    canvas.drawText(temp_s5, getWidth()*0.1f, y_center + 0.8f * y_center, mypaint);
                                }
                                else{
                                    canvas.drawText(temp_s5, getWidth()*0.15f, y_center + 0.7f * y_center, mypaint);
                                }

                                linepaint.setColor(Color.RED);
                                mypaint.setColor(Color.RED);
                                length = SensorService.readings_ay.size();
                                last_x = getWidth() + 2;
                                last_y = 0;
                                x = getWidth() + 2;
                                last_y = 0;
                                accel_max = 0;

                                for (int i = length - 1; i >= 0; i--) {
                                    canvas.drawLine(last_x, y_center - last_y, x, y_center - SensorService.readings_ay.get(i) / 4, linepaint);
                                    last_y = SensorService.readings_ay.get(i) / 4;
                                    last_x = x;
                                    x -= 2;

                                    accel_max = Math.max(accel_max, SensorService.readings_ay.get(i));
                                }

                                String temp_s6 = String.format("Y: %3.1f", SensorService.readings_ay.get(length - 1));
                                if(!MyActivity_wear.round_lcd){
                                    canvas.drawText(temp_s6, getWidth()*0.4f, y_center + 0.8f * y_center, mypaint);
                                }
                                else{
                                    canvas.drawText(temp_s6, getWidth()*0.4f, y_center + 0.7f * y_center, mypaint);
                                }

                                linepaint.setColor(Color.GREEN);
                                mypaint.setColor(Color.GREEN);
                                length = SensorService.readings_az.size();
                                last_x = getWidth() + 2;
                                last_y = 0;
                                x = getWidth() + 2;
                                last_y = 0;

                                for (int i = length - 1; i >= 0; i--) {
                                    canvas.drawLine(last_x, y_center - last_y, x, y_center - SensorService.readings_az.get(i) / 4, linepaint);
                                    last_y = SensorService.readings_az.get(i) / 4;
                                    last_x = x;
                                    x -= 2;

                                }

                                String temp_s7 = String.format("Z: %3.1f", SensorService.readings_az.get(length - 1));
                                if(!MyActivity_wear.round_lcd){
                                    canvas.drawText(temp_s7, getWidth()*0.7f, y_center + 0.8f * y_center, mypaint);
                                }
                                else{
                                    canvas.drawText(temp_s7, getWidth()*0.65f, y_center + 0.7f * y_center, mypaint);
                                }


                                break;
                            // Magnetometer values are drawn unscaled, one pixel per unit, so a
                            // reading of 45 plots 45 px above the centre line.
                            case 4:
                                canvas.drawText("Magnetometer", getWidth()*0.2f, getHeight()*0.1f, mypaint);
                                linepaint.setColor(Color.BLUE);
                                mypaint.setColor(Color.BLUE);
                                for (int i = length - 1; i >= 0; i--) {
                                    canvas.drawLine(last_x, y_center - last_y, x, y_center - SensorService.readings.get(i), linepaint);
                                    last_y = SensorService.readings.get(i);
                                    last_x = x;
                                    x -= 2;

                                    accel_max = Math.max(accel_max, SensorService.readings.get(i));
                                }

                                String temp_s8 = String.format("X: %3.1f", SensorService.readings.get(length - 1));
                                if(!MyActivity_wear.round_lcd){
                                    canvas.drawText(temp_s8, getWidth()*0.1f, y_center + 0.8f * y_center, mypaint);
                                }
                                else{
                                    canvas.drawText(temp_s8, getWidth()*0.15f, y_center + 0.7f * y_center, mypaint);
                                }

                                linepaint.setColor(Color.RED);
                                mypaint.setColor(Color.RED);
                                length = SensorService.readings_ay.size();
                                last_x = getWidth() + 2;
                                last_y = 0;
                                x = getWidth() + 2;
                                last_y = 0;
                                accel_max = 0;

                                for (int i = length - 1; i >= 0; i--) {
                                    canvas.drawLine(last_x, y_center - last_y, x, y_center - SensorService.readings_ay.get(i), linepaint);
                                    last_y = SensorService.readings_ay.get(i);
                                    last_x = x;
                                    x -= 2;

                                    accel_max = Math.max(accel_max, SensorService.readings_ay.get(i));
                                }

                                String temp_s9 = String.format("Y: %3.1f", SensorService.readings_ay.get(length - 1));
                                if(!MyActivity_wear.round_lcd){
                                    canvas.drawText(temp_s9, getWidth()*0.4f, y_center + 0.8f * y_center, mypaint);
                                }
                                else{
                                    canvas.drawText(temp_s9, getWidth()*0.4f, y_center + 0.7f * y_center, mypaint);
                                }

                                linepaint.setColor(Color.GREEN);
                                mypaint.setColor(Color.GREEN);
                                length = SensorService.readings_az.size();
                                last_x = getWidth() + 2;
                                last_y = 0;
                                x = getWidth() + 2;
                                last_y = 0;

                                for (int i = length - 1; i >= 0; i--) {
                                    canvas.drawLine(last_x, y_center - last_y, x, y_center - SensorService.readings_az.get(i), linepaint);
                                    last_y = SensorService.readings_az.get(i);
                                    last_x = x;
                                    x -= 2;

                                }

                                String temp_s10 = String.format("Z: %3.1f", SensorService.readings_az.get(length - 1));
                                if(!MyActivity_wear.round_lcd){
                                    canvas.drawText(temp_s10, getWidth()*0.7f, y_center + 0.8f * y_center, mypaint);
                                }
                                else{
                                    canvas.drawText(temp_s10, getWidth()*0.65f, y_center + 0.7f * y_center, mypaint);
                                }

                                break;

                            // Heart-rate screen: the newest value in the panel, then a trace of
                            // older samples around their rounded mean. The rectangular and round
                            // branches differ only in placement: baseline at 0.8 or 0.7 of the
                            // height and value text at 0.62 or 0.6 of the width.
                            case 5:

                                mypaint.setColor(Color.WHITE);
                                mypaint.setTextSize(28);
                                canvas.drawText("Heart Rate", getWidth()*0.28f, getHeight()*0.1f, mypaint);

                                if(!MyActivity_wear.round_lcd){
                                    mypaint.setColor(Color.BLUE);
                                    mypaint.setTextSize(34);

                                    // Reached only with at least one reading, since the waiting
                                    // branch catches an empty list; the value shows one decimal,
                                    // e.g. 72 as "72.0".
                                    String temp_sa = String.format("%3.1f", SensorService.readings.get(length - 1));
                                    canvas.drawText(temp_sa, getWidth()*0.62f, getHeight()*0.35f, mypaint);

                                    mypaint.setTextSize(30);
                                    temp_sa ="BPM";
                                    canvas.drawText(temp_sa, getWidth()*0.62f, getHeight()*0.5f, mypaint);

                                    x = getWidth() + 2;
                                    last_y = 0;
                                    last_x = getWidth() + 2;
                                    linepaint.setColor(Color.GRAY);
                                    // Grey baseline that the deviation trace is drawn around.
                                    canvas.drawLine(0, getHeight()*0.8f, getWidth(), getHeight()*0.8f, linepaint);

                                    linepaint.setColor(Color.argb(255,220,68,41));
                                    linepaint.setStrokeWidth(2);

                                    // y_center is reused here as a scale: one unit of deviation
                                    // moves the trace y_center/2/5 = height/30 px, about 10.7 px
                                    // at height 320.
                                    y_center = getHeight()/3.0f;
                                    last_y = 0;
                                    x = getWidth() + 2;
                                    last_x = getWidth() + 2;
                                    prev_value = 0.0f;
                                    float detlra;
                                    float avg_value = 0.0f;

                                    // With five or fewer samples the screen shows only the newest
                                    // value, with no mean or trace.
                                    if(length>5){

                                        for (int i = length - 1; i >= 0; i--) {
                                            avg_value += SensorService.readings.get(i);
                                        }

                                        // The mean of all samples is rounded to a whole number;
                                        // e.g. a sum of 435 over 6 gives 72.5, which rounds to 73
                                        // and shows as "73.0 BPM".
                                        avg_value = Math.round(avg_value/length);


                                        mypaint.setTextSize(18);
                                        String temp_s11 = String.format("%3.1f", avg_value);

                                        if(!MyActivity_wear.round_lcd){
                                            canvas.drawText(temp_s11+" BPM", getWidth()*0.0f, getHeight()*0.78f, mypaint);
                                        }
                                        else{
                                            canvas.drawText(temp_s11+" BPM", getWidth()*0.15f, getHeight()*0.78f, mypaint);
                                        }

                                        // The newest sample is left out; the trace covers the
                                        // older ones right to left, 2 px apart, starting on the
                                        // baseline at x = width + 2.
                                        for (int i = length - 2; i >= 0; i--) {

                                            if(i == length-2){
                                                prev_value = SensorService.readings.get(i+1);
                                            }

                                            // Deviation is mean minus sample, clamped to ±5 and
                                            // added to the baseline, so samples below the mean
                                            // plot under it. With mean 72 at height 320: 70 gives
                                            // +2, 21.3 px under the baseline at 256; 80 gives -8,
                                            // clamped to -5, 53.3 px above it.
                                            detlra = avg_value - SensorService.readings.get(i);
                                            if(detlra > 5.0f) detlra = 5.0f;
                                            if(detlra < -5.0f) detlra = -5.0f;


                                            canvas.drawLine(last_x, getHeight()*0.8f + last_y, x,getHeight()*0.8f + y_center/2/5*detlra, linepaint);
                                            last_y = y_center/2/5*detlra;
                                            last_x = x;
                                            x -= 2;

                                            // After the oldest sample the trace returns to the
                                            // baseline one step further left.
                                            if(i==0){
                                                canvas.drawLine(last_x, getHeight()*0.8f + last_y, x, getHeight()*0.8f, linepaint);
                                            }
                                        }
                                    }

                                }
                                else{
                                    // Round-screen layout: the same logic with the baseline at 0.7
                                    // of the height, the mean label at 0.68 and the value text at
                                    // 0.6 of the width.
                                    mypaint.setColor(Color.BLUE);
                                    mypaint.setTextSize(34);

                                    String temp_sa = String.format("%3.1f", SensorService.readings.get(length - 1));
                                    canvas.drawText(temp_sa, getWidth()*0.6f, getHeight()*0.35f, mypaint);

                                    mypaint.setTextSize(30);
                                    temp_sa ="BPM";
                                    canvas.drawText(temp_sa, getWidth()*0.6f, getHeight()*0.5f, mypaint);

                                    x = getWidth() + 2;
                                    last_y = 0;
                                    last_x = getWidth() + 2;
                                    linepaint.setColor(Color.GRAY);
                                    canvas.drawLine(0, getHeight()*0.7f, getWidth(), getHeight()*0.7f, linepaint);

                                    linepaint.setColor(Color.argb(255,220,68,41));
                                    linepaint.setStrokeWidth(2);

                                    y_center = getHeight()/3.0f;
                                    last_y = 0;
                                    x = getWidth() + 2;
                                    last_x = getWidth() + 2;
                                    prev_value = 0.0f;
                                    float detlra;
                                    float avg_value = 0.0f;

                                    if(length>5){

                                        for (int i = length - 1; i >= 0; i--) {
                                            avg_value += SensorService.readings.get(i);
                                        }

                                        avg_value = Math.round(avg_value/length);


                                        mypaint.setTextSize(18);
                                        String temp_s11 = String.format("%3.1f", avg_value);

                                        if(!MyActivity_wear.round_lcd){
                                            canvas.drawText(temp_s11+" BPM", getWidth()*0.0f, getHeight()*0.68f, mypaint);
                                        }
                                        else{
                                            canvas.drawText(temp_s11+" BPM", getWidth()*0.15f, getHeight()*0.68f, mypaint);
                                        }

                                        for (int i = length - 2; i >= 0; i--) {

                                            if(i == length-2){
                                                prev_value = SensorService.readings.get(i+1);
                                            }

                                            detlra = avg_value - SensorService.readings.get(i);
                                            if(detlra > 5.0f) detlra = 5.0f;
                                            if(detlra < -5.0f) detlra = -5.0f;


                                            canvas.drawLine(last_x, getHeight()*0.7f + last_y, x,getHeight()*0.7f + y_center/2/5*detlra, linepaint);
                                            last_y = y_center/2/5*detlra;
                                            last_x = x;
                                            x -= 2;

                                            if(i==0){
                                                canvas.drawLine(last_x, getHeight()*0.7f + last_y, x, getHeight()*0.7f, linepaint);
                                            }
                                        }
                                    }

                                }
                            break;

                            default: break;
                        }

                    }
                }


            }

        }

    /**
     * Watchdog loop on gthread: each pass checks Graph_Page_Active and sensor_dis, and sleeps
     * about 150 ms in all while a graph is active. Once the page goes inactive it stops the
     * service, posts what = 1 to gHandler so the picker returns on the handler's thread, and then
     * ends itself.
     */
    Runnable nRun = new Runnable() {

        public void run() {


            while(!Thread.currentThread().isInterrupted())
            {

                // obtainMessage(1) sets what to 1, the only case gHandler handles; a message is
                // taken on every pass but sent only when the page is inactive.
                Message message = gHandler.obtainMessage(1);
                try
                {

                    if(Graph_Page_Active)
                    {
                        Thread.sleep(100);
                        Log.d(sensortag,"Thread Sleep, App Page Active");
                    }
                    else{
                        // Views may only be changed on their own thread, so the restore is handed
                        // to gHandler rather than done here.
                        stopSensor();
                        message.arg1 = 1;
                        gHandler.sendMessage(message);

                        Thread.sleep(100);

                        Log.d(sensortag,"Thread Sleep, App Page DeSctive");
                        // This interrupts the running thread, as gthread may already hold the
                        // next graph's. The sleep(50) further down throws at once, the catch
                        // sets the flag again, and the while condition ends the thread.
                        Thread.currentThread().interrupt();
                    }

                    // Handles the flag raised by surfaceDestroyed: stops the service only if it
                    // still reports running, then clears the flag so it is acted on once.
                    if(sensor_dis == true) {
                        if(SensorService.sensor_running) stopSensor();
                        Log.d(sensortag, "stop Sensor");
                        sensor_dis = false;
                        Thread.sleep(50);

                    }
                    else{
                        Thread.sleep(50);
                        Log.d(sensortag,"Thread Sleep and sensor ");
                    }


                }
                catch (InterruptedException e)
                {
                    // sleep clears the interrupt flag when it throws; setting it again lets the
                    // while test end the loop.
                    Thread.currentThread().interrupt();
                }
            }
        }

    };


    /**
     * Runs on the looper of the thread that constructs the fragment and puts the picker back in
     * place of the graph when nRun reports the page inactive; the running check keeps it from
     * touching views after onDestroy.
     */
    @SuppressLint("HandlerLeak")
    Handler gHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {


            switch(msg.what)
            {

                case 1:
                    Log.d(sensortag,"Recover the select page");
                    if(running){

                        // Restores the same background, title text, size and colour that
                        // onCreateView set.
                        ll.setBackground(getResources().getDrawable(R.drawable.bdgreen1623));
                        // svgg is the last GraphView shown; taking the SurfaceView out of the
                        // window releases its surface, so its surfaceDestroyed callback follows.
                        ll.removeView(svgg);
                        ll.addView(sv);
                        ti1.setText(" Sensor Test ");
                        ti1.setTextSize(22);
                        ti1.setTextColor(Color.BLACK);

                    }
                    break;
            }
        }

    };

    /**
     * Each tap builds a fresh GraphView, marks the page active, empties the three SensorService
     * lists, takes the selector from the button id, restarts the service, swaps the picker for the
     * graph and starts a new watchdog thread.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {

            Log.d(sensortag,"Click happen!");

            // A new view per tap; its surface callbacks start the render thread once ll lays it
            // out.
            svgg = new GraphView(Sensor_Graph_Fragment.this.getActivity());
            Graph_Page_Active = true;
            // Emptying the lists before startSensor makes draw show the waiting screen until the
            // service fills them again, so no values from an earlier sensor are plotted.
            SensorService.readings.clear();
            SensorService.readings_ay.clear();
            SensorService.readings_az.clear();
            ti1.setBackgroundColor(Color.TRANSPARENT);

            running = true;
            switch(v.getId()){
                // Cases 1 to 4 differ only in the selector value; case 5 also starts the
                // heart-rate timers.
                case 1:
                    Log.d(sensortag,"Click Button1");
                    myVib.vibrate(touchfeed);
                    Graph_Display = true;
                    sensor_selector = 1;


                    sensor_dis = false;
                    startSensor();

                    ll.removeView(sv);
                    ll.addView(svgg);
                    ti1.setText("Sensor Graphic"); // change text
                    ti1.setTextColor(Color.WHITE);
                    ti1.setTextSize(16);
                    ll.setBackgroundColor(Color.BLUE);

                        break;
                    case 2:

                    Log.d(sensortag,"Click Button2");
                    myVib.vibrate(touchfeed);
                    Graph_Display = true;
                    sensor_selector = 2;

                    sensor_dis = false;
                    startSensor();

                    ll.removeView(sv);
                    ll.addView(svgg);
                    ti1.setText("Sensor Graphic"); // change text
                    ti1.setTextColor(Color.WHITE);
                    ti1.setTextSize(16);
                    ll.setBackgroundColor(Color.BLUE);

                    break;
                    case 3:

                    Log.d(sensortag,"Click Button3");
                    myVib.vibrate(touchfeed);
                    Graph_Display = true;
                    sensor_selector = 3;

                    sensor_dis = false;
                    startSensor();

                    ll.removeView(sv);
                    ll.addView(svgg);
                    ti1.setText("Sensor Graphic"); // change text
                    ti1.setTextColor(Color.WHITE);
                    ti1.setTextSize(16);
                    ll.setBackgroundColor(Color.BLUE);

                    break;
                    case 4:

                    Log.d(sensortag,"Click Button4");
                    myVib.vibrate(touchfeed);
                    Graph_Display = true;
                    sensor_selector = 4;

                    sensor_dis = false;
                    startSensor();

                    ll.removeView(sv);
                    ll.addView(svgg);
                    ti1.setText("Sensor Graphic"); // change text
                    ti1.setTextColor(Color.WHITE);
                    ti1.setTextSize(16);
                    ll.setBackgroundColor(Color.BLUE);

                    break;

                case 5:
                        Log.d(sensortag,"Click Button5");
                        myVib.vibrate(touchfeed);
                        Graph_Display = true;
                        sensor_selector = 5;

                        sensor_dis = false;
                        startSensor();

                        ll.removeView(sv);
                        ll.addView(svgg);
                        ti1.setText("Sensor Graphic"); // change text
                        ti1.setTextColor(Color.WHITE);
                        ti1.setTextSize(16);
                        ll.setBackgroundColor(Color.BLUE);



                        // Sets the shared lock flag, which mrun clears five seconds after this
                        // tap, and starts that countdown from now.
                        MyActivity_wear.Lock_enabled = true;
                        starttime = System.currentTimeMillis();
                        timediff = 0;

                        // Pulse frames are timed from this tap, so the first frame change comes
                        // just over a second later.
                        animate_start = System.currentTimeMillis();



                    break;

            }


            // A new watchdog starts on each tap; gthread keeps only the newest one, so onDestroy
            // interrupts just that thread.
            gthread = new Thread(nRun);
            gthread.start();


            }


    };

}
