/*
 * Builds a sensor list screen for a watch and returns it from onCreateView. A styled title and a
 * scrolling text block are added to the inflated LinearLayout. The text block then gets a blue
 * sensor count followed by a details block for each sensor that SensorManager reports. Margins for
 * round screens depend on the static round_lcd flag in MyActivity_wear, which the window-insets
 * listener also writes. The sensor names also go into a blue-row ArrayAdapter that is bound to a
 * ListView field.
 */
package com.lanmerix.user.SensorBox_v1_1_5.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowInsets;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanmerix.user.SensorBox_v1_1_5.MyActivity_wear;
import com.lanmerix.user.SensorBox_v1_1_5.R;

import java.util.ArrayList;
import java.util.List;

public class Sensor_List_Fragment extends Fragment{

    /**
     * Log tag shared by the lifecycle logs and the screen-shape messages.
     */
    final String sensortag = "Sensor List Fragment";
    SensorManager mSensorManager;
    /**
     * Holds the sensors found by the most recent onCreateView; it is replaced each time the view
     * is rebuilt.
     */
    List<Sensor> msensor;
    String test_string[] = {"Red","Green","Blue"};
    TextView slist;
    TextView title123;

    ListView listView;

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(sensortag,"onResume");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.d(sensortag,"onPause");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        StringBuilder temp_str = new StringBuilder();
        //Inflate the layout
        View view = inflater.inflate(R.layout.sensor_list_layout, container, false);

        //Checks whether the watch face is round and sets the variable for code use
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            // Runs when the system dispatches insets to the attached view, after this method has
            // returned, so it updates round_lcd for later layouts rather than for the margins
            // computed below.
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if (insets.isRound())
                {
                    MyActivity_wear.round_lcd = true;
                    Log.d(sensortag, "LCD is Round");
                }
                else
                {
                    MyActivity_wear.round_lcd = false;
                    Log.d(sensortag, "LCD is Rectangle");
                }
                // Returning the insets unchanged leaves them for the child views.
                return insets;
            }
        });

        // Full display size in pixels, used to scale the round-screen margins as fractions of the
        // screen.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;


        //Main parameters initialized

        LinearLayout l1 = (LinearLayout)view.findViewById(R.id.layout123);
        l1.setBackground(getResources().getDrawable(R.drawable.bdgreen87518));

        //Other common variable initialization done here
        title123 = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // On round screens the title is inset and centred; for example, a 320x320 display gives 64
        // px left and right and 32 px on top.
        if(MyActivity_wear.round_lcd)
        {
            layoutParams1.setMargins((int) (0.2f * width), (int) (0.1f * height), (int)(0.2f * width), 0);
            title123.setGravity(Gravity.CENTER);
        }

        title123.setLayoutParams(layoutParams1);
        title123.setTextColor(Color.argb(255,16,11,64));
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Vecna.otf");
        title123.setTypeface(tf,Typeface.BOLD);

        slist = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Side margins are 10% of the width, or 32 px on a 320 px wide screen; rectangular screens
        // keep zero margins.
        if(MyActivity_wear.round_lcd)
            layoutParams2.setMargins((int)(0.1f*width),0,(int)(0.1f*width),0);
        slist.setLayoutParams(layoutParams2);
        slist.setTextColor(Color.BLACK);

        ScrollView sv = new ScrollView(getActivity());
        LinearLayout.LayoutParams layoutParamssv = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sv.setLayoutParams(layoutParamssv);

        // A ScrollView holds one direct child, so slist is wrapped in this vertical layout.
        LinearLayout sv_ll = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParamssv_ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sv_ll.setLayoutParams(layoutParamssv_ll);
        sv_ll.setGravity(Gravity.CENTER);
        sv_ll.setOrientation(LinearLayout.VERTICAL);

        sv_ll.addView(slist);
        sv.addView(sv_ll);

        l1.addView(title123);
        l1.addView(sv);


        title123.setTextSize(20.0f);

        title123.setText("Sensor List");
        //Initialize the sensor manager
        //This method Initializes a sensorManager to use sensor
        mSensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
        //Gets the list of sensor available in the device
        msensor =  mSensorManager.getSensorList(Sensor.TYPE_ALL);
        Log.d(sensortag,"Sensor list ");
        // Count line, for example "12 Sensor Found", built before any sensor details.
        temp_str.append(Integer.toString(msensor.size()));
        temp_str.append(" Sensor Found\n");
        Spannable word = new SpannableString(temp_str);
        // The span covers only the count line, so the sensor text appended later keeps slist's
        // black colour.
        word.setSpan(new ForegroundColorSpan(Color.BLUE),0,word.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        slist.append(word);
        ArrayList<String> list = new ArrayList<>();

        // Appends one block per sensor, with a dashed line under the name; delay is labelled in
        // microseconds and power in milliamps.
        for (Sensor s : msensor){
            slist.append(s.getName()+"\n------------------------------\nType: "+s.getType()+"\nVendor: " +
                    s.getVendor()+"\nMax Range: ± "+s.getMaximumRange()+
                    "\nMin Delay: " +s.getMinDelay()+" µs\nResolution: "+s.getResolution()+
                    "\nPower: "+s.getPower()+" mA\nVersion: "+s.getVersion()+"\n\n"

            );
            // Names are collected in the same order as the text blocks for the adapter below.
            list.add(s.getName());

        }

        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(

                getActivity().getApplicationContext(),
                android.R.layout.simple_list_item_1){
            // Lets the base adapter build or reuse the row, then paints every row blue.
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {

                // Get the current item view from ListView
                View view = super.getView(position,convertView,parent);

                // Set the background color of the items in ListView
                view.setBackgroundColor(Color.BLUE);

                return view;
            }

        };

       // Items are added after the adapter is constructed because the constructor was given no
       // list.
       arrayAdapter1.addAll(list);

        // A new ListView is created and bound to the adapter on each call to onCreateView.
        listView = new ListView(getActivity());
        listView.setAdapter(arrayAdapter1);

        return view;
    }


}
