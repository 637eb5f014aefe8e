/*
 * Test helper that stands in for the watch hardware and the window system around the app under
 * Robolectric. Tests call reset first, because the app keeps its page flags, selector values and
 * SensorService readings in statics that survive from test to test. launchWatch, addSensors and
 * startRequestedService set up the activity and the service, and send and sendSteady push events
 * through Robolectric's SensorManager. surfaceCreated and surfaceDestroyed fire the SurfaceHolder
 * callbacks by hand. idle and waitFor run the main looper, and draw, texts, drawn and find read
 * what a view drew or contains.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_App_Fragment;
import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_Graph_Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper playing the host's part: the watch's sensors, the window system's surface
 * callbacks, the service that a page starts, and the app's static state between tests.
 */
public final class Host {

    /**
     * Each static that the pages and the service use is set back to its starting value; a field
     * left out here would carry one test's state into the next.
     */
    public static void reset() {
        MyActivity_wear.round_lcd = false;
        MyActivity_wear.page_number = 0;
        MyActivity_wear.Lock_enabled = false;
        Sensor_Graph_Fragment.Graph_Page_Active = false;
        Sensor_Graph_Fragment.Graph_Update = false;
        Sensor_Graph_Fragment.sensor_selector = 0;
        Sensor_Graph_Fragment.sensor_dis = false;
        Sensor_Graph_Fragment.running = false;
        Sensor_App_Fragment.App_Page_Active = false;
        Sensor_App_Fragment.Graphic_Update = false;
        Sensor_App_Fragment.app_selector = 0;
        Sensor_App_Fragment.sensor_dis = false;
        SensorService.readings.clear();
        SensorService.readings_ay.clear();
        SensorService.readings_az.clear();
        Arrays.fill(SensorService.accel_raw, 0f);
        Arrays.fill(SensorService.mag_raw, 0f);
        Arrays.fill(SensorService.mLast, 0f);
        SensorService.azimuth = SensorService.pitch = SensorService.roll = 0f;
        SensorService.timeduring = 0;
        SensorService.sensor_running = false;
        balanceView.mInitialize = false;
    }

    /** Ends the pages' drawing and watcher loops that a test left running. */
    public static void stopLoops() throws InterruptedException {
        // Clearing the flags ends the loops that poll them; nothing here joins those threads, so
        // the 300 ms sleep gives them time to notice.
        Sensor_Graph_Fragment.Graph_Page_Active = false;
        Sensor_App_Fragment.App_Page_Active = false;
        Thread.sleep(300);
    }

    public static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    public static void addSensors(int... types) {
        for (int type : types) {
            shadowOf(sensors()).addSensor(ShadowSensor.newInstance(type));
        }
    }

    /** Sends one event from the watch's sensor of this type to its listeners. */
    public static void send(int type, float... values) {
        // This is null when addSensors did not add this type, and the event then carries no
        // sensor.
        Sensor sensor = sensors().getDefaultSensor(type);
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /** Sends the event 400 times, as a watch held still would, so the service's blend settles on it. */
    public static void sendSteady(int type, float... values) {
        // 400 rounds of a 3 % blend leave 0.97^400, about 5 millionths, of the old value, so the
        // stored reading ends up equal to the sample within float precision.
        for (int i = 0; i < 400; i++) {
            send(type, values);
        }
    }

    /** The watch that launchWatch started last. */
    public static ActivityController<MyActivity_wear> watch;

    public static MyActivity_wear launchWatch() {
        // setup takes the activity through create, start and resume; the controller is kept so
        // that tests can later call pause, stop and destroy on it.
        watch = Robolectric.buildActivity(MyActivity_wear.class).setup();
        idle();
        return watch.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 10 s at most, and returns it. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time because the awaited work may run on app threads. Each
        // pass sleeps 20 ms for them, then drains whatever they posted to the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // The condition is checked once more, so one that is met right at the deadline still
        // counts.
        return condition.getAsBoolean();
    }

    /** Shows the page, and sends one sensor event at the moment it is selected. */
    public static void leaveFor(int page, int type, float... values) {
        // The listener stays on the static pager for the rest of the test, so every later page
        // change sends the event again.
        MyActivity_wear.mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                send(type, values);
            }
        });
        MyActivity_wear.mPager.setCurrentItem(page, false);
    }

    /**
     * Leaves the page for the next one, comes back as soon as the page shows its selection again
     * and clicks button id, then leaves once more and waits for the selection to come back.
     */
    public static void leaveAndPickAgainAtOnce(ViewGroup page, int pageIndex, int id) throws InterruptedException {
        for (int pass = 0; pass < 2; pass++) {
            // Pass 0 leaves, waits for the selection, comes back and picks at once; pass 1 leaves
            // again and waits.
            MyActivity_wear.mPager.setCurrentItem(pageIndex + 1, false);
            // The page shows its selection as a ScrollView in its last child slot.
            assertTrue(waitFor(() -> page.getChildAt(page.getChildCount() - 1) instanceof ScrollView));
            if (pass == 0) {
                MyActivity_wear.mPager.setCurrentItem(pageIndex, false);
                page.findViewById(id).performClick();
                idle();
                // The 300 ms give the newly picked app's threads time to start before the page is
                // left again.
                Thread.sleep(300);
            }
        }
        Thread.sleep(400);
        idle(); // a watcher left behind would ask for the selection again
    }

    /** Runs the action right after the activity's onPause, as a sensor event arriving then would. */
    public static void afterPause(Activity activity, Runnable action) {
        // The callbacks are registered on the activity itself, so only that activity's pause
        // triggers the action, and only after its onPause has returned.
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityPostPaused(Activity a) { action.run(); }
            public void onActivityCreated(Activity a, Bundle state) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle state) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    public static int page() {
        return MyActivity_wear.page_number;
    }

    /** Builds the service that the app asked to start, from its intent, and starts it. */
    public static ServiceController<SensorService> startRequestedService() {
        // Each call takes one start request off Robolectric's queue of started services.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1.
        return Robolectric.buildService(SensorService.class, intent).create().startCommand(0, 1);
    }

    public static void surfaceCreated(SurfaceView view) {
        // The list is copied before the calls because a callback may change it during the call;
        // balanceView.surfaceCreated, for one, adds itself again.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(view.getHolder());
        }
    }

    public static void surfaceDestroyed(SurfaceView view) {
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceDestroyed(view.getHolder());
        }
    }

    /** Gives the cover's SurfaceView a surface, checks what it draws and that it finishes after 5 s. */
    public static void assertCoverDrawsAndFinishesAfter5s(Activity activity, int pageId) throws InterruptedException {
        SurfaceView cover = find(activity.findViewById(pageId), SurfaceView.class);
        surfaceCreated(cover);
        // The cover is checked for three drawable resources by name in Robolectric's record of
        // what it drew.
        String drawn = drawn(draw(cover));
        assertTrue(drawn.contains("drawable/bdcool3") && drawn.contains("drawable/sensorbox2")
                && drawn.contains("drawable/main_icon3"));
        assertFalse(activity.isFinishing());
        // Waits up to 10 s of real time, draining the looper, for the cover to finish itself.
        assertTrue(waitFor(activity::isFinishing));
        surfaceDestroyed(cover);
    }

    /** Draws the view on a canvas of its size and returns the canvas. */
    public static Canvas draw(View view) {
        // The bitmap matches the view's size, so the view must be laid out first, since
        // createBitmap rejects a zero size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    public static List<String> texts(Canvas canvas) {
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            // Texts are listed in draw order, so a test can look for any line that the view drew.
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** What was drawn on the canvas, as Robolectric recorded it: one line a bitmap or shape. */
    public static String drawn(Canvas canvas) {
        return shadowOf(canvas).getDescription();
    }

    public static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, parent before its children; the first match wins, and null means
        // no view of that type was found.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
