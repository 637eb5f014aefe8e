/*
 * Builds the About screen for a watch by inflating a layout, painting its container with a
 * drawable, then adding a styled title and a scrolling block of description and contact text built
 * in code. A window-insets listener stores whether the screen is round in the shared static
 * MyActivity_wear.round_lcd. The title and the body both read that flag to pick margins sized as
 * fractions of the display. The listener runs only after the returned view is attached, so the
 * checks in this call see the flag as it stood beforehand.
 */
package com.lanmerix.user.SensorBox_v1_1_5.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanmerix.user.SensorBox_v1_1_5.MyActivity_wear;
import com.lanmerix.user.SensorBox_v1_1_5.R;

public class About_Fragement extends Fragment {

    /**
     * Log tag for every message this fragment writes.
     */
    final String sensortag = "About Fragment";

    public About_Fragement() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.about_layout, container, false);

        // detect whether the screen is round or rectangular
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if (insets.isRound()) {
                    // Round LCD
                    MyActivity_wear.round_lcd = true;
                    Log.d(sensortag, "LCD is Round");
                } else {
                    // Rectangle
                    MyActivity_wear.round_lcd = false;
                    Log.d(sensortag, "LCD is Rectangle");
                }
                return insets;
            }
        });
        // Full display size in pixels, used below to turn fractional margins into pixel values.
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width, height;
        width = dm.widthPixels; //measure LCD width
        height = dm.heightPixels; //measure LCD height

        LinearLayout about_layout = (LinearLayout) view.findViewById(R.id.ab_layout);
        // The title and the scroll view are added after any children about_layout already has in
        // the inflated layout.
        Drawable dback = getResources().getDrawable(R.drawable.bdgreen56722);
        about_layout.setBackground(dback);

        TextView tv = new TextView(this.getActivity());

        // Rectangular screens keep the default layout params and get a black background behind the
        // title instead.
        if (MyActivity_wear.round_lcd) {
            // set title Text for Round LCD
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Round screens get side margins of 20% of the width and a top margin of 10% of the
            // height. On a 320x320 display that is 64 px left and right and 32 px on top.
            layoutParams1.setMargins((int) (width * 0.2f), (int) (height * 0.1f), (int) (width * 0.2f), 0);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(layoutParams1);
        } else {
            // back color of TextView for Rect LCD
            tv.setBackgroundColor(Color.BLACK);
        }
        tv.setText("About");

        tv.setTextColor(Color.parseColor("#4F89E1"));
        // With one argument the size is in scaled pixels, so 20 follows the user's font scale.
        tv.setTextSize(20);
        // The font is loaded from the app's assets on every view creation, and the title draws it
        // in bold.
        Typeface tf = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/Vecna.otf"); // set custom font
        tv.setTypeface(tf, Typeface.BOLD);
        about_layout.addView(tv);

        Log.d(sensortag, "create about fragment");

        // word holds one styled run at a time. Its spans cover 0 to its current length with
        // exclusive flags, so only the text present when they are set gets the colour and the 1.2x
        // size.
        SpannableStringBuilder word = new SpannableStringBuilder();
        word.append("Sensor Box For Android Wear");
        word.setSpan(new ForegroundColorSpan(Color.parseColor("#752775")), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        word.setSpan(new RelativeSizeSpan(1.2f), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The body goes in a vertical LinearLayout inside a ScrollView, because a ScrollView takes
        // a single direct child and the text can be taller than the screen.
        ScrollView sv22 = new ScrollView(this.getActivity());
        LinearLayout sv_ll22 = new LinearLayout(this.getActivity());
        sv_ll22.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        sv_ll22.setOrientation(LinearLayout.VERTICAL);

        sv22.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        TextView ct = new TextView(this.getActivity());

        if (MyActivity_wear.round_lcd) {
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Round screens inset the body by 10% of the width on each side, which is 32 px on a
            // 320 px wide display.
            layoutParams2.setMargins((int) (width * 0.1f), 0, (int) (width * 0.1f), 0);
            ct.setLayoutParams(layoutParams2);
            ct.setGravity(Gravity.LEFT); //LEFT

        } else {
            ct.setGravity(Gravity.LEFT);
        }

        ct.setTextSize(16);
        // Padding is in pixels: 5 on top and 20 on the right.
        ct.setPadding(0, 5, 20, 0);

        ct.append(word);
        ct.append("\n\n" + "This Apps is intend to test the Android Wear watch hardware sensor ability! " +
                "User can select different type of sensor for measure the data in graphic.\n\n" +
                "We also provide several sensor application for Demo. If you any enquire, please contact us and go to our website!\n\n" +
                "Copyright(C)2014\n\n");
        // word is emptied and reused for the second styled line, and its new spans are set after
        // the new text so they cover exactly that text.
        word.delete(0, word.length());
        word.append("Sample Works Co." + "\n\n");
        word.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0xa9, 0xad, 0x30)), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        word.setSpan(new RelativeSizeSpan(1.1f), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ct.append(word);
        ct.append("Website:\n" +
                " http://www.sensor-apps.example" + "\n\n" +
                "Contact:\n" +
                " contact@sensor-apps.example \n\n");

        // Blue applies only to text without its own ForegroundColorSpan, so the two styled runs
        // keep their span colours.
        ct.setTextColor(Color.BLUE);
        sv_ll22.addView(ct);

        sv22.addView(sv_ll22);
        // The scroll view becomes the last child of about_layout, below the title.
        about_layout.addView(sv22);

        return view;
    }
}
