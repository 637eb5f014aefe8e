/*
 * Runs the phone or watch app under Robolectric as a launcher would, and leaves screenshots for a
 * person to look at; it asserts nothing. start builds the LAUNCHER activity, takes the activity
 * that it asked for, and builds that one with the same intent. It then gives that activity's
 * SurfaceView a surface and captures the first frame. Next it runs threads and the main looper for
 * six seconds and destroys the surface. Last it reports whether that activity finished, prints the
 * visible texts and saves the launcher's window.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts one app under Robolectric, its host, as Android would: the LAUNCHER activity, the
 * activity it asks for (its cover, given a surface), the watch's sensors, a few seconds of the
 * main looper; then prints the texts on screen and writes the window to target/NAME.png.
 * Left out of the default test run; README gives the commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void phone() throws Exception {
        start(MyActivity_mobile.class, "phone");
    }

    @Test
    public void watch() throws Exception {
        // Robolectric's sensor manager has no sensors until they are added, so these are added
        // before the watch activity is built.
        Host.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_HEART_RATE, Sensor.TYPE_STEP_COUNTER);
        start(MyActivity_wear.class, "watch");
    }

    private void start(Class<? extends Activity> launcher, String name) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity app = Robolectric.buildActivity(launcher, main).setup().get();
        // This is null if the launcher asked for no activity, and the next statement would then
        // throw.
        Intent asked = shadowOf(app).getNextStartedActivity();
        Activity cover = Robolectric.buildActivity(
                Class.forName(asked.getComponent().getClassName()).asSubclass(Activity.class), asked)
                .setup().get();
        SurfaceView surface = Host.find(cover.getWindow().getDecorView(), SurfaceView.class);
        // Robolectric never creates surfaces, so the cover's surfaceCreated runs only through this
        // call.
        Host.surfaceCreated(surface);
        write(surface, name + "-cover");
        // Each of the 60 passes sleeps 100 ms so background threads run in real time, then
        // advances the looper clock 100 ms so posted delays fire. That makes 6 s in all, longer
        // than the 5 s after which the covers finish.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Host.surfaceDestroyed(surface);
        System.out.println(asked.getComponent().getShortClassName() + " finished: " + cover.isFinishing());
        printTexts(app.getWindow().getDecorView());
        write(app.getWindow().getDecorView(), name);
    }

    private static void printTexts(View v) {
        // isShown is false for a view hidden by itself or by any ancestor, so only visible text is
        // printed.
        if (v instanceof TextView && v.isShown()) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }

    private static void write(View v, String name) throws Exception {
        // The view must already be laid out, since createBitmap rejects a zero width or height;
        // the target directory must also exist under the working directory.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window written to target/" + name + ".png");
    }
}
