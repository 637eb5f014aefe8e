/*
 * Checks the watch's sensor list and about pages, and the live readouts fragment, under
 * Robolectric. Sensors are added to the shadow sensor manager before anything is built, and pages
 * are reached by moving the static mPager and idling. Text is then read back from fixed child
 * positions: the title at 0, and a ScrollView at 1 that holds a LinearLayout. A change to those
 * layouts breaks the lookups. The readouts test hosts Senor_Data_Fragment in a plain Activity,
 * feeds it events through Host, and pauses it to check that it unregisters.
 */
package com.lanmerix.user.SensorBox_v1_1_5.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanmerix.user.SensorBox_v1_1_5.Host;
import com.lanmerix.user.SensorBox_v1_1_5.MyActivity_wear;
import com.lanmerix.user.SensorBox_v1_1_5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

/** The watch's sensor list and about pages, and the live readouts fragment. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @Before
    public void setUp() {
        // The empty-watch test expects 0 sensors right after this reset, so each test starts with
        // no sensors and adds its own.
        Host.reset();
    }

    private static String sensorList(MyActivity_wear activity) {
        // Page 2 is the sensor list. Jumping without smooth scroll and then idling lets the pager
        // build the page before its views are read.
        MyActivity_wear.mPager.setCurrentItem(2, false);
        Host.idle();
        LinearLayout page = activity.findViewById(R.id.layout123);
        LinearLayout list = (LinearLayout) ((ScrollView) page.getChildAt(1)).getChildAt(0);
        // The whole list is one TextView, whose first line is the sensor count.
        return ((TextView) list.getChildAt(0)).getText().toString();
    }

    @Test
    public void sensorListShowsEachSensorOfTheWatch() {
        // Only name, range and min delay are set. Vendor, resolution, power and version keep their
        // shadow defaults, so only their labels are matched.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accel).setName("Accel One");
        shadowOf(accel).setMaximumRange(39.2f);
        shadowOf(accel).setMinDelay(5000);
        Sensor heart = ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE);
        shadowOf(heart).setName("Heart Two");
        shadowOf(Host.sensors()).addSensor(accel);
        shadowOf(Host.sensors()).addSensor(heart);

        String text = sensorList(Host.launchWatch());
        assertTrue(text.startsWith("2 Sensor Found\n"));
        assertTrue(text.contains("Accel One\n------------------------------\nType: 1\nVendor: "));
        // The range and the delay appear exactly as set, the delay in microseconds.
        assertTrue(text.contains("Max Range: ± 39.2\nMin Delay: 5000 µs\nResolution: "));
        // The type is shown as its raw number: 21 is Sensor.TYPE_HEART_RATE, as 1 is
        // TYPE_ACCELEROMETER above.
        assertTrue(text.contains("Heart Two\n------------------------------\nType: 21\n"));
        assertTrue(text.contains("\nPower: ") && text.contains(" mA\nVersion: "));
    }

    @Test
    public void sensorListOfAWatchWithoutSensors() {
        assertEquals("0 Sensor Found\n", sensorList(Host.launchWatch()));
    }

    @Test
    public void aboutPageShowsTitleInItsFontAndTheTextWithRoundMargins() {
        // Set before launching so the about page is built for a round screen.
        MyActivity_wear.round_lcd = true;
        MyActivity_wear activity = Host.launchWatch();
        MyActivity_wear.mPager.setCurrentItem(3, false);
        Host.idle();
        LinearLayout page = activity.findViewById(R.id.ab_layout);
        TextView title = (TextView) page.getChildAt(0);
        TextView body = (TextView) ((LinearLayout) ((ScrollView) page.getChildAt(1)).getChildAt(0)).getChildAt(0);

        assertEquals("About", title.getText().toString());
        // The title's typeface is checked by its font asset path.
        assertEquals("fonts/Vecna.otf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        assertTrue(body.getText().toString().startsWith("Sensor Box For Android Wear\n\nThis Apps is intend"));
        assertTrue(body.getText().toString().contains("Contact:\n contact@sensor-apps.example"));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // On a round screen the title gets a left margin of 20% of the width and the body a right
        // margin of 10%, both truncated to int. A 320 px screen gives 64 and 32.
        assertEquals((int) (width * 0.2f), ((LinearLayout.LayoutParams) title.getLayoutParams()).leftMargin);
        assertEquals((int) (width * 0.1f), ((LinearLayout.LayoutParams) body.getLayoutParams()).rightMargin);
    }

    @Test
    public void liveReadoutsShowEachSensorWhileResumed() {
        // Max ranges are converted for the labels: 39.2 / 9.8 = 4.0 g, and 34.906586 rad/s times
        // 180/π = 2000 deg/s.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accel).setMaximumRange(39.2f);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(gyro).setMaximumRange(34.906586f);
        shadowOf(Host.sensors()).addSensor(accel);
        shadowOf(Host.sensors()).addSensor(gyro);
        Host.addSensors(Sensor.TYPE_LINEAR_ACCELERATION,
                Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_STEP_COUNTER);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        Senor_Data_Fragment readouts = new Senor_Data_Fragment();
        // A plain Activity tests the fragment apart from the watch pager. commitNow attaches it
        // before any event is sent.
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, readouts).commitNow();
        Activity activity = host.get();

        Host.send(Sensor.TYPE_ACCELEROMETER, 9.81f, 0f, -4.905f);
        Host.send(Sensor.TYPE_LINEAR_ACCELERATION, 1.5f, 0f, 0f);
        Host.send(Sensor.TYPE_GYROSCOPE, 1f, 0f, 0f);
        Host.send(Sensor.TYPE_MAGNETIC_FIELD, 30f, 40f, 0f);
        Host.send(Sensor.TYPE_STEP_COUNTER, 1234f);

        assertEquals("Acceleration: ± 4.0 g", text(activity, R.id.acc_label));
        // Acceleration is shown in g with two decimals: 9.81 gives 1.00 and -4.905 gives -0.50.
        assertEquals("X:1.00 g \nY:0.00 g \nZ:-0.50 g ", text(activity, R.id.axyz));
        assertTrue(text(activity, R.id.lxyz).startsWith("X:1.50 m/s²"));
        assertTrue(text(activity, R.id.gxyz).startsWith("X:57.30 Deg/s"));
        assertEquals("Gyroscope: ±2000.0 Deg/s", text(activity, R.id.gyro_label));
        assertTrue(text(activity, R.id.magnet_label).startsWith("Magnetometer: ±"));
        assertEquals("X:30.00 uT \nY:40.00 uT \nZ:0.00 µT", text(activity, R.id.mxyz));
        // The step count keeps the float's decimal and has no line breaks.
        assertEquals("1234.0 Steps", text(activity, R.id.sxyz));

        host.pause();
        // Once paused, the fragment must no longer be registered with the sensor manager.
        assertFalse(shadowOf(Host.sensors()).getListeners().contains(readouts));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
