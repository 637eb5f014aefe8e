/*
 * Hosts a swipeable ViewPager of fragment pages and keeps static flags that the pages and
 * DetectorView read. On a fresh start it opens CoverActivity on top, keeps the screen on, records
 * from the window insets whether the display is round, and installs the pager adapter. Selecting a
 * page clears the active flags of the app and graph pages. While SensorService reports it is
 * running, it also raises their sensor_dis flags. Lock_enabled blocks swiping, and pause and
 * destroy raise the graph page's sensor_dis while the sensor runs.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_App_Fragment;
import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_Graph_Fragment;

public class MyActivity_wear extends Activity {

    final String mytab = "Main Activity";
    /**
     * Written by the insets listener in onCreate and read by DetectorView to pick its layout and
     * panel size; false until insets are first applied.
     */
    public static boolean round_lcd = false;
    /**
     * Last position handled by onPageSelected; positions other than 0–3 leave it unchanged.
     */
    static int page_number = 0;
    /**
     * Static so other classes can reach the pager; assigned in onCreate.
     */
    static public ViewPager mPager= null;
    /**
     * While true, the pager's touch listener consumes every event.
     */
    public static boolean Lock_enabled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /************************************************************************************************
         * call onCreate method of Activity class and switch Intent Cover Activity
         ************************************************************************************************/
            super.onCreate(savedInstanceState);
            Log.d(mytab,"Switch Cover page");
            // The cover screen is started on top, except when the activity is recreated; this
            // activity still finishes its own setup below.
            if (savedInstanceState == null) {
                Intent cvintent = new Intent(this,CoverActivity.class);
                startActivity(cvintent);
            }
        // Keeps the display on while this window is visible.
        MyActivity_wear.this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /************************************************************************************************
         * Check Round or Rectangle LCD
         ************************************************************************************************/

        View view = LayoutInflater.from(this).inflate(R.layout.main_activity_wear,null);
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The two checks are exclusive, so round_lcd is rewritten to the current shape on
                // every inset dispatch.
                if(insets.isRound()) {
                    round_lcd = true;
                    Log.d(mytab,"LCD is Round");
                }
                if(!insets.isRound()) {
                    round_lcd = false;
                    Log.d(mytab,"LCD is Rectangle");
                }
                // Return the insets here
                return insets;
            }
        });
        setContentView(view);

        Log.d(mytab,"run main activity");
        mPager = (ViewPager) findViewById(R.id.mainpager);
        FragmentManager fm= getFragmentManager();
        Log.d(mytab,"Main set fragmentManager");
        mPager.setAdapter(new PagerAdapter(fm));

        // Cleared before the listener is installed, so the graph page starts out inactive.
        Sensor_Graph_Fragment.Graph_Page_Active = false;
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                Log.d(mytab,"Page Selected: "+Integer.toString(position));
                // Each case clears the active flag of one or both pages so their draw loops stop.
                // sensor_dis is raised only for a page that was active and only while
                // SensorService.sensor_running is true. Case 3 clears both flags without raising
                // sensor_dis.
                switch(position) {
                    case 0:
                        if(Sensor_App_Fragment.App_Page_Active) {
                            Sensor_App_Fragment.App_Page_Active = false; //stop drawing the surface view
                            if(SensorService.sensor_running) {
                                Sensor_App_Fragment.sensor_dis = true;
                            }
                        }
                        page_number = position;
                        break;
                    case 1:
                        if(Sensor_Graph_Fragment.Graph_Page_Active) {
                            Sensor_Graph_Fragment.Graph_Page_Active = false;
                            if(SensorService.sensor_running) {
                                Sensor_Graph_Fragment.sensor_dis = true;
                            }
                        }
                        page_number = position;
                        break;
                    case 2:
                        if(Sensor_App_Fragment.App_Page_Active) {
                            Sensor_App_Fragment.App_Page_Active = false; //stop drawing the surface view
                            if(SensorService.sensor_running) {
                                Sensor_App_Fragment.sensor_dis = true;
                            }
                        }
                        if(Sensor_Graph_Fragment.Graph_Page_Active) {
                            Sensor_Graph_Fragment.Graph_Page_Active = false;
                        }
                        page_number = position;
                        break;
                    case 3:
                        if(Sensor_App_Fragment.App_Page_Active) {
                            Sensor_App_Fragment.App_Page_Active = false;
                        }
                        if(Sensor_Graph_Fragment.Graph_Page_Active) {
                            Sensor_Graph_Fragment.Graph_Page_Active = false;
                        }
                        page_number = position;
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks the event as consumed, so the ViewPager's own touch
                // handling never sees it and the pages cannot be swiped.
                return Lock_enabled;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
            Log.d(mytab,"onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the graph page's sensor_dis is raised here, and only while the service runs.
        if(SensorService.sensor_running) {
            Sensor_Graph_Fragment.sensor_dis = true;
        }
        Log.d(mytab,"onPause");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(SensorService.sensor_running) {
            Sensor_Graph_Fragment.sensor_dis = true;
        }
        Log.d(mytab,"onDestory");

    }
}
