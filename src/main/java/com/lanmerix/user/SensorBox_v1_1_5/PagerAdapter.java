/*
 * Feeds a pager four fixed pages: getItem builds a new fragment for each position from 0 to 3, in
 * the order graph, app, list and about. getCount reports four, so the pager only asks for those
 * positions.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.lanmerix.user.SensorBox_v1_1_5.fragments.About_Fragement;
import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_App_Fragment;
import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_Graph_Fragment;
import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_List_Fragment;

public class PagerAdapter extends FragmentStatePagerAdapter {
    final String pagertag = "PagerAdapter";
    /**
     * Page count returned by getCount; it must equal the number of cases in getItem, because
     * getItem returns null for any other position.
     */
    final int max_page = 4;
    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        Log.d(pagertag, "getItem number!");
        switch (i){
            case 0:
                fragment = new Sensor_Graph_Fragment();
                break;
            case 1:
                fragment = new Sensor_App_Fragment();
                break;
            case 2:
                fragment = new Sensor_List_Fragment();
                break;
            case 3:
                fragment = new About_Fragement();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return  max_page;
    }
}
