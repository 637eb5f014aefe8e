/*
 * Shows a page of image buttons and, on a tap, swaps it for one of four demo views (CompassView,
 * AngleView, DetectorView or balanceView) and starts SensorService. Each demo session starts a
 * polling thread that watches the shared static flags. When App_Page_Active turns false, for
 * example in onPause, the thread stops the service and posts message 1. nHandler then removes the
 * demo view and puts the title and button grid back. onCreateView must run before any click, since
 * ll, sv and ti2 are set there, and the public static volatile flags are also read and written
 * through Sensor_Graph_Fragment's statics.
 */
package com.lanmerix.user.SensorBox_v1_1_5.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanmerix.user.SensorBox_v1_1_5.AngleView;
import com.lanmerix.user.SensorBox_v1_1_5.CompassView;
import com.lanmerix.user.SensorBox_v1_1_5.DetectorView;
import com.lanmerix.user.SensorBox_v1_1_5.MyActivity_wear;
import com.lanmerix.user.SensorBox_v1_1_5.R;
import com.lanmerix.user.SensorBox_v1_1_5.SensorService;
import com.lanmerix.user.SensorBox_v1_1_5.balanceView;

/**
 * Holds two page states inside the same LinearLayout: the selection page (ti2 above sv) or one
 * demo view in svgg, never both at once.
 */
public class Sensor_App_Fragment extends Fragment
{
    //---GL View ----------
    public ScrollView sv;
    /**
     * Container that clicks and nHandler swap views in and out of; stopSensor also takes its
     * context from it, so it must be set before either runs.
     */
    public LinearLayout ll;
    public GLSurfaceView glgg;
    /**
     * The demo view currently shown; replaced on each tap of buttons 1 to 4 and removed again by
     * nHandler.
     */
    public SurfaceView svgg;
    public View gg;
    //---Fragment Tag--------
    private final String sensortag = "Sensor Application Fragment";
    //---Thread on---
    Thread nthread = null;
    //------------------------
    TextView ti2;
    ImageButton sm_btn1, sm_btn2, sm_btn3, sm_btn4,sm_btn5;
    Button sa_btn1, sa_btn2, sa_btn3, sa_btn4, sa_btn5;
    public static volatile boolean Graphic_Update = false;

    //---- Vibrator on----
    private final int touchfeed = 30;
    /**
     * Obtained in onCreateView; every button tap vibrates for touchfeed, 30 ms.
     */
    Vibrator myVib;

    Bitmap temp1,temp2,temp3,temp4,temp5;
    /**
     * Scaled copies of temp1 to temp5, sized in onCreateView and shown on the five image buttons.
     */
    Bitmap temp11,temp22,temp33,temp44,temp55;

    public static volatile boolean sensor_init_en = false;
    /**
     * When true, the polling loop stops the service if it reports running and clears the flag
     * again; startSensor also clears it.
     */
    public static volatile boolean sensor_dis = false;
    /**
     * True while a demo view is on screen; set by taps on buttons 1 to 4, cleared by onPause, and
     * polled by nRun to end the session.
     */
    public static volatile boolean App_Page_Active = false;
    /**
     * Records which demo view was opened (1 to 4); with the initial 0 or any other value, nHandler
     * removes no view before re-adding the page.
     */
    public static volatile int app_selector = 0;

    public static volatile boolean App_Page_Recover = false;

    //---Restores the selection page after an app view is left-----------------
    Handler nHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg_in)
        {
            // The no-argument Handler posts to the looper of the thread that built the fragment,
            // so these view changes run there and not on the polling thread.
            switch (msg_in.what)
            {

                case 1:
                    Log.d(sensortag, "Recover the select page");
                    // The view's resources, as the fragment may be detached by the time this runs.
                    ll.setBackground(ll.getResources().getDrawable(R.drawable.bdgreen1623));
                    // All four cases remove svgg in the same way; only the selector value decides
                    // whether a removal happens.
                    switch (app_selector)
                    {
                        case 1:
                            ll.removeView(svgg);
                            break;
                        case 2:
                            ll.removeView(svgg);
                            break;
                        case 3:
                            ll.removeView(svgg);
                            break;
                        case 4:
                            ll.removeView(svgg);
                            break;


                    }

                    // Re-added in this order so the title comes before the button grid; both were
                    // detached by the click that opened the demo, so they have no parent here.
                    ll.addView(ti2);
                    ll.addView(sv);
                    // Resets the title text and style, padded with spaces unlike the text set in
                    // onCreateView.
                    ti2.setText(" Application Demo ");
                    ti2.setTextSize(20.0f);
                    ti2.setTextColor(Color.BLACK);


                    break;
            }
        }
    };

    //---Runnable for the Thread
    Runnable nRun = new Runnable()
    {
        @Override
        public void run()
        {
            // Polls the page state; once the app page is left, stops the sensor and restores the selection page
            while (!Thread.currentThread().isInterrupted())
            {
                // Obtained on each pass even when not sent; what = 1 is the only case nHandler
                // handles.
                Message msg = nHandler.obtainMessage(1);
                try
                {
                    // While a demo is open, the check repeats about every 100 ms plus the 50 ms
                    // sleep below.
                    if (App_Page_Active == true)
                    {
                        Thread.sleep(100);
                        Log.d(sensortag, "Thread Sleep, App Page Active");
                    } else
                    {
                        // The service is stopped before the restore message is posted, so the
                        // selection page never comes back with the sensor still started by this
                        // session.
                        stopSensor();
                        msg.arg1 = 1;
                        nHandler.sendMessage(msg);
                        Thread.sleep(100);
                        Log.d(sensortag, "Thread Sleep, App Page DeSctive");
                        // Interrupting here makes the loop exit right after the selection page is
                        // requested, so message 1 is sent only once per app session. The running
                        // thread is interrupted, as nthread may already hold the next session's.
                        Thread.currentThread().interrupt();
                    }

                    // Still reached after the interrupt above: Thread.sleep with the interrupt
                    // flag set throws InterruptedException at once, the catch sets the flag again
                    // and the while condition then ends the loop.
                    if (sensor_dis == false)
                    {

                        Thread.sleep(50);
                        Log.d(sensortag, "Thread Sleep and sensor ");
                    }
                    ///-----------------------

                    else
                    {

                        // Only stops when the service reports running, so a repeated request does
                        // not issue a needless stopService.
                        if (SensorService.sensor_running == true)
                            stopSensor();

                        Log.d(sensortag, "stop Sensor");
                        // Cleared so one request causes a single stop rather than one on every
                        // pass.
                        sensor_dis = false;
                        Thread.sleep(50);


                    }
                } catch (InterruptedException e)
                {
                    // Catching InterruptedException clears the flag; restoring it is what lets the
                    // while condition end the loop.
                    Thread.currentThread().interrupt();
                }

            }

        }
    };

    //----------------------------------------
    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v_in)
        {
            Log.d(sensortag, "Click happen!");

            // Ids 1 to 5 are assigned to sm_btn1 to sm_btn5 in onCreateView, which is how each
            // button maps to a case here.
            switch (v_in.getId())
            {
                case 1:
                    Log.d(sensortag, "Click Button1");
                    myVib.vibrate(touchfeed);
                    Sensor_Graph_Fragment.Graph_Page_Active = false;
                    // Set before the thread starts so its first pass sees an active page and does
                    // not tear the session down at once.
                    App_Page_Active = true;
                    app_selector = 1;
                    svgg = new CompassView(getActivity());
                    // startSensor first stops a running service, so each demo begins with a
                    // freshly started SensorService.
                    startSensor();
                    ll.removeView(ti2);
                    ll.removeView(sv);
                    ll.addView(svgg);
                    ll.setBackgroundColor(Color.BLACK);
                    Log.d(sensortag, "Create Compass View ");
                    // A new Thread is built for each session because a Thread object cannot be
                    // started twice; the previous session's thread ends after it interrupts
                    // itself.
                    nthread = new Thread(nRun);
                    nthread.start();
                    break;

                case 2:
                    Log.d(sensortag, "Click Button2");

                    myVib.vibrate(touchfeed);
                    Sensor_Graph_Fragment.Graph_Update = false;
                    Sensor_Graph_Fragment.Graph_Page_Active = false;
                    App_Page_Active = true;
                    app_selector = 2;
                    svgg = new AngleView(getActivity());
                    startSensor();
                    ll.removeView(ti2);
                    ll.removeView(sv);
                    ll.addView(svgg);
                    ll.setBackgroundColor(Color.BLACK);
                    Log.d(sensortag, "Create  View ");
                    nthread = new Thread(nRun);
                    nthread.start();
                    break;

                case 3:
                    Log.d(sensortag, "Click Button3");
                    myVib.vibrate(touchfeed);
                    Sensor_Graph_Fragment.Graph_Update = false;
                    Sensor_Graph_Fragment.Graph_Page_Active = false;
                    App_Page_Active = true;
                    app_selector = 3;
                    svgg = new DetectorView(getActivity());
                    startSensor();
                    ll.removeView(ti2);
                    ll.removeView(sv);
                    ll.addView(svgg);
                    ll.setBackgroundColor(Color.BLACK);
                    Log.d(sensortag, "Create Metal  View ");
                    nthread = new Thread(nRun);
                    nthread.start();
                    break;

                case 4:
                    Log.d(sensortag, "Click Button4");
                    myVib.vibrate(touchfeed);
                    Sensor_Graph_Fragment.Graph_Update = false;
                    Sensor_Graph_Fragment.Graph_Page_Active = false;
                    App_Page_Active = true;
                    app_selector = 4;
                    svgg = new balanceView(getActivity());
                    startSensor();
                    ll.removeView(ti2);
                    ll.removeView(sv);
                    ll.addView(svgg);
                    ll.setBackgroundColor(Color.BLACK);
                    Log.d(sensortag, "Create  View ");
                    nthread = new Thread(nRun);
                    nthread.start();
                    break;

                // Button 5 only vibrates and clears the graph flags; it opens no view and starts
                // no thread.
                case 5:
                    Log.d(sensortag, "Click Button5");
                    myVib.vibrate(touchfeed);
                    Sensor_Graph_Fragment.Graph_Update = false;
                    Sensor_Graph_Fragment.Graph_Page_Active = false;
                    break;
            }
        }
    };

    //----------------------------------------
    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(sensortag, "onResume");
    }
    //---------------------------------------

    @Override
    public void onPause()
    {
        super.onPause();
        // Clearing this flag is what ends an open demo: within about 100 ms the polling thread
        // stops the service and posts the restore message.
        App_Page_Active = false;
        Log.d(sensortag, "onRause");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {

        //Inflate the view XML-----
        View view = inflater.inflate(R.layout.sensor_app_layout, container, false);
        // Records whether the screen is round into MyActivity_wear.round_lcd; the listener runs
        // only when insets are dispatched after the view is attached, so the layout code below
        // reads whatever value is already stored there.
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
        {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
            {


                if (insets.isRound())
                {
                    MyActivity_wear.round_lcd = true;
                    Log.d(sensortag, "LCD is Round");
                } else
                {
                    MyActivity_wear.round_lcd = false;
                    Log.d(sensortag, "LCD is Rectangle");
                }
                return insets;
            }
        });



        // Taken from the activity here because the click handlers use myVib on every tap.
        myVib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        ll = (LinearLayout) view.findViewById(R.id.sen_apps1);
        ti2 = (TextView) view.findViewById(R.id.Tx7);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Vecna.otf");
        ti2.setTypeface(tf, Typeface.BOLD);

        ti2.setText("Application Demo");
        ti2.setTextSize(20.0f);
        ti2.setTextColor(Color.BLACK);

        // The same background that nHandler restores when a demo view is left.
        ll.setBackground(getResources().getDrawable(R.drawable.bdgreen1623));
        Log.d(sensortag, "new Linearlayout for sensor Apps ");

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Display size in pixels; every margin and button size below is derived from these two
        // values.
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (MyActivity_wear.round_lcd)
        {

            //------Round----------------
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Round screens get wider side margins; for a 400 by 400 display this gives 40 px
            // left, right and top, while the rectangle branch on 320 by 320 gives 16 px sides and
            // 32 px top.
            layoutParams1.setMargins((int) (width * 0.10f), (int) (height * 0.10f), (int) (width * 0.10f), 0);
            ti2.setGravity(Gravity.CENTER);
            ti2.setLayoutParams(layoutParams1);
        } else
        {
            //--------Rectangle------
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams1.setMargins((int) (width * 0.05f), (int) (height * 0.10f), (int) (width * 0.05f), 0);
            ti2.setGravity(Gravity.CENTER);
            ti2.setLayoutParams(layoutParams1);

        }
        //----ScrollView Creat---
        LinearLayout sv_ll = new LinearLayout(getActivity());
        sv_ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sv_ll.setGravity(Gravity.CENTER);
        sv_ll.setOrientation(LinearLayout.VERTICAL);


        // Each horizontal row holds two buttons, giving a two-by-two grid inside sv_ll.
        LinearLayout sv_11v1 = new LinearLayout(getActivity());
        sv_11v1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sv_11v1.setGravity(Gravity.CENTER);
        sv_11v1.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout sv_11v2 = new LinearLayout(getActivity());
        sv_11v2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sv_11v2.setGravity(Gravity.CENTER);
        sv_11v2.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout sv_11v3 = new LinearLayout(getActivity());
        sv_11v3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sv_11v3.setGravity(Gravity.CENTER);
        sv_11v3.setOrientation(LinearLayout.HORIZONTAL);
        Log.d(sensortag, "create scrollview ");
        // Holds the button grid; clicks detach it and nHandler re-attaches it, so the same
        // instance lives for the fragment's life.
        sv = new ScrollView(getActivity());
        sv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ll.setGravity(Gravity.CENTER);

        //----ImageButton------
        sm_btn1 = new ImageButton(getActivity());
        sm_btn2 = new ImageButton(getActivity());
        sm_btn3 = new ImageButton(getActivity());
        sm_btn4 = new ImageButton(getActivity());
        sm_btn5 = new ImageButton(getActivity());

        LinearLayout.LayoutParams params1 ;

        // Rectangle screens use a third of the width per button; for width 320 that is 106 px,
        // with 26 px side margins and 10 px top and bottom.
        if(!MyActivity_wear.round_lcd)
        {
            temp1 = BitmapFactory.decodeResource(getResources(), R.drawable.compass11);
            temp11 = Bitmap.createScaledBitmap(temp1, width / 3, width / 3, true);
            temp2 = BitmapFactory.decodeResource(getResources(), R.drawable.angle_meter21);
            temp22 = Bitmap.createScaledBitmap(temp2, width / 3, width / 3, true);
            temp3 = BitmapFactory.decodeResource(getResources(), R.drawable.metal_detector11);
            temp33 = Bitmap.createScaledBitmap(temp3, width / 3, width / 3, true);
            temp4 = BitmapFactory.decodeResource(getResources(), R.drawable.ball_balance11);
            temp44 = Bitmap.createScaledBitmap(temp4, width / 3, width / 3, true);
            temp5 = BitmapFactory.decodeResource(getResources(), R.drawable.heart_icon11);
            temp55 = Bitmap.createScaledBitmap(temp5, width / 3, width / 3, true);

             // One LayoutParams object is shared by all five buttons, so they all get the same
             // size and margins.
             params1 = new LinearLayout.LayoutParams(width / 3, width / 3);
            params1.setMargins(width / 12, width / 30, width / 12, width / 30);

        }
        else
        {
            // Round screens use smaller buttons to fit inside the circle; for width 400, (int)(400
            // / 3.5f) is 114 px, side margins 33 px and top and bottom 13 px.
            temp1 = BitmapFactory.decodeResource(getResources(), R.drawable.compass11);
            temp11 = Bitmap.createScaledBitmap(temp1, (int) (width / 3.5f), (int)(width / 3.5f), true);
            temp2 = BitmapFactory.decodeResource(getResources(), R.drawable.angle_meter21);
            temp22 = Bitmap.createScaledBitmap(temp2, (int)(width / 3.5f), (int)(width / 3.5f), true);
            temp3 = BitmapFactory.decodeResource(getResources(), R.drawable.metal_detector11);
            temp33 = Bitmap.createScaledBitmap(temp3, (int)(width / 3.5f), (int)(width / 3.5f), true);
            temp4 = BitmapFactory.decodeResource(getResources(), R.drawable.ball_balance11);
            temp44 = Bitmap.createScaledBitmap(temp4, (int)(width / 3.5f), (int)(width / 3.5f), true);
            temp5 = BitmapFactory.decodeResource(getResources(), R.drawable.heart_icon11);
            temp55 = Bitmap.createScaledBitmap(temp5, (int)(width / 3.5f), (int)(width / 3.5f), true);

            params1 = new LinearLayout.LayoutParams((int)(width / 3.5f), (int)(width / 3.5f));
            params1.setMargins(width / 12, height / 30, width / 12, width / 30);



        }
        sm_btn1.setImageBitmap(temp11);
        sm_btn2.setImageBitmap(temp22);
        sm_btn3.setImageBitmap(temp33);
        sm_btn4.setImageBitmap(temp44);
        sm_btn5.setImageBitmap(temp55);
        // These ids are the values the onClick switch tests.
        sm_btn1.setId(1);
        sm_btn2.setId(2);
        sm_btn3.setId(3);
        sm_btn4.setId(4);
        sm_btn5.setId(5);
        sm_btn1.setLayoutParams(params1);
        sm_btn2.setLayoutParams(params1);
        sm_btn3.setLayoutParams(params1);
        sm_btn4.setLayoutParams(params1);
        sm_btn5.setLayoutParams(params1);
        sm_btn1.setBackgroundColor(Color.TRANSPARENT);
        sm_btn2.setBackgroundColor(Color.TRANSPARENT);
        sm_btn3.setBackgroundColor(Color.TRANSPARENT);
        sm_btn4.setBackgroundColor(Color.TRANSPARENT);
        sm_btn5.setBackgroundColor(Color.TRANSPARENT);
        sm_btn1.setOnClickListener(onClick);
        sm_btn2.setOnClickListener(onClick);
        sm_btn3.setOnClickListener(onClick);
        sm_btn4.setOnClickListener(onClick);
        sm_btn5.setOnClickListener(onClick);

        sm_btn1.animate();
        sm_btn2.animate();
        sm_btn3.animate();
        sm_btn4.animate();


        //----ImageButton
        sv_11v1.addView(sm_btn1);
        sv_11v1.addView(sm_btn2);
        sv_11v2.addView(sm_btn3);
        sv_11v2.addView(sm_btn4);



        sv_ll.addView(sv_11v1);
        sv_ll.addView(sv_11v2);
        //---------------
        Log.d(sensortag, "add button linearlayout into scrollview");
        sv.addView(sv_ll);
        ll.addView(sv);
        // Created here but not started; each click on buttons 1 to 4 replaces it with a new thread
        // and starts that one.
        nthread = new Thread(nRun);



        return view;
    }


    /**
     * Clears sensor_dis so a stale stop request cannot make the polling loop stop the service just
     * started, then restarts SensorService through the application context.
     */
    public void startSensor()
    {

        sensor_dis = false;
        // Stops a service that reports running first, so the start below always begins a fresh
        // run.
        if (SensorService.sensor_running == true)
            stopSensor();

        Intent intenta = new Intent(getActivity().getApplicationContext(), SensorService.class);
        intenta.addCategory("Sensor Service");
        getActivity().getApplicationContext().startService(intenta);
    }

    //----------Stop Service-------------
    public void stopSensor()
    {

        // Uses the page view's context, as the polling thread may call this after the fragment is
        // detached, when getActivity() returns null.
        Intent intenta = new Intent(ll.getContext().getApplicationContext(), SensorService.class);
        intenta.addCategory("Sensor Service");
        ll.getContext().getApplicationContext().stopService(intenta);
    }

}
