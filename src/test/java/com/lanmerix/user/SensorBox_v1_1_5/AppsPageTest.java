/*
 * Robolectric tests of the watch's second pager page, where buttons open demo views drawn from
 * SensorService's static readings. Each test goes through open: it launches the watch, selects
 * page 1, clicks a button, builds the service that the click requested and fires the view's
 * surfaceCreated. Sensor events then pass from Host through the service into the statics, and the
 * tests draw the view once on a canvas of their own. setUp clears the statics, and tearDown ends
 * the loops and destroys the surface so no render thread outlives the test.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_App_Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

/** Page 1 of the watch: the sensor demo apps and the SensorService values they draw. */
@RunWith(RobolectricTestRunner.class)
public class AppsPageTest {
    private MyActivity_wear activity;
    private LinearLayout page;
    private SurfaceView view;
    private SensorService service;

    @Before
    public void setUp() {
        Host.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        Host.stopLoops();
        if (view != null) Host.surfaceDestroyed(view);
    }

    /** Starts the watch, shows page 1, clicks app button id, builds the started service. */
    private <T extends SurfaceView> T open(int id, Class<T> type) {
        // Host.send looks each sensor up by type, so these three are the only types the tests here
        // can send.
        Host.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE);
        activity = Host.launchWatch();
        // Pager index 1 is the apps page, whose root is sen_apps1; false skips the scroll
        // animation.
        MyActivity_wear.mPager.setCurrentItem(1, false);
        Host.idle();
        page = activity.findViewById(R.id.sen_apps1);
        // Button ids 1 to 4 open the compass, angle meter, metal detector and ball; the idle lets
        // the click swap the view in and request SensorService.
        page.findViewById(id).performClick();
        Host.idle();
        T opened = Host.find(page, type);
        view = opened;
        // The requested service is built only after the view exists, and the surface callbacks
        // fire last, once both are in place.
        service = Host.startRequestedService().get();
        Host.surfaceCreated(opened);
        return opened;
    }

    @Test
    public void compassDrawsTheHeadingAndTurnsTheDial() {
        CompassView compass = open(1, CompassView.class);
        // Steady readings let the service's blend reach the sample values before the single draw.
        Host.sendSteady(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        Host.sendSteady(Sensor.TYPE_MAGNETIC_FIELD, -30f, 30f, -40f);

        List<Float> turns = new ArrayList<>();
        // The subclass records every rotate angle as it passes through, so the test can check how
        // far the dial turned.
        Canvas canvas = new Canvas(Bitmap.createBitmap(compass.getWidth(), compass.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void rotate(float degrees) {
                turns.add(degrees);
                super.rotate(degrees);
            }
        };
        compass.draw(canvas);
        assertTrue(Host.texts(canvas).contains("45.0° NE"));
        assertTrue(turns.contains(-45f));
    }

    @Test
    public void angleMeterShowsRollAndPitchAndPlacesTheBubble() {
        AngleView angle = open(2, AngleView.class);
        Host.sendSteady(Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, -40f);
        // The vector has length 10: the 5 along y gives a pitch of asin(0.5) = 30°, and the equal
        // x and z magnitudes give a roll of 45°.
        Host.sendSteady(Sensor.TYPE_ACCELEROMETER, -6.1237244f, -5f, 6.1237244f);

        Canvas canvas = Host.draw(angle);
        assertTrue(Host.texts(canvas).contains("Roll: 45.0 °, Pitch: 30.0 °"));
        ShadowCanvas drawn = shadowOf(canvas);
        // Both bubble checks rely on the bubble being the last circle that the view draws.
        ShadowCanvas.CirclePaintHistoryEvent bubble = drawn.getDrawnCircle(drawn.getCirclePaintHistoryCount() - 1);
        assertTrue(bubble.centerX < angle.getWidth() / 2f);
        assertTrue(bubble.centerY > angle.getHeight() / 2f - 10);
    }

    @Test
    public void metalDetectorShowsTheFieldAndVibratesAbove200uT() {
        DetectorView detector = open(3, DetectorView.class);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The field (30, 40, 0) has magnitude 50 µT, and the latest vibration is still the 30 ms
        // one from the click.
        Host.sendSteady(Sensor.TYPE_MAGNETIC_FIELD, 30f, 40f, 0f);
        assertTrue(Host.texts(Host.draw(detector)).contains("50.0 µT"));
        assertEquals(30, shadowOf(vibrator).getMilliseconds()); // the button's touch feedback

        // The field (150, 200, 0) gives 250 µT, above the 200 µT threshold, so the latest
        // vibration becomes 200 ms.
        Host.sendSteady(Sensor.TYPE_MAGNETIC_FIELD, 150f, 200f, 0f);
        assertTrue(Host.texts(Host.draw(detector)).contains("250.0 µT"));
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void ballRollsTowardTheTiltAndStaysInTheView() throws InterruptedException {
        balanceView balance = open(4, balanceView.class);
        float startX = balance.ball_x, startY = balance.ball_y;
        // The first event seeds mLast and the second, about 30 ms later, times the move and raises
        // Graphic_Update; x = -3 pushes the ball right and y = 3 pushes it down.
        Host.send(Sensor.TYPE_ACCELEROMETER, -3f, 3f, 9f);
        Thread.sleep(30);
        Host.send(Sensor.TYPE_ACCELEROMETER, -3f, 3f, 9f);
        Host.draw(balance);
        assertTrue(balance.ball_x > startX && balance.ball_y > startY);
        assertFalse(Sensor_App_Fragment.Graphic_Update);

        // After the two sends mLast holds about (-0.177, 0.177), because 0.97 × 0.09 + 0.09 =
        // 0.1773. Each axis would then move 0.1773 × 100000 × 0.02 ≈ 355 px, which the clamp cuts
        // at the edge.
        SensorService.timeduring = 100000;
        Sensor_App_Fragment.Graphic_Update = true;
        Host.draw(balance);
        assertEquals(balance.getWidth() - balance.ball_r, balance.ball_x, 0.01f);
        assertEquals(balance.getHeight() - balance.ball_r, balance.ball_y, 0.01f);
    }

    @Test
    public void leavingThePageStopsTheServiceAndBringsTheSelectionBack() throws InterruptedException {
        open(1, CompassView.class);
        // The event arrives at the moment page 0 is selected, while the apps page is being left,
        // and the service is still expected to stop itself.
        Host.leaveFor(0, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The selection list comes back as a ScrollView in slot 1 through the main looper, so the
        // looper is run until it shows.
        assertTrue(Host.waitFor(() -> page.getChildAt(1) instanceof ScrollView));
        assertNull(Host.find(page, CompassView.class));
        assertEquals(" Application Demo ", ((TextView) page.findViewById(R.id.Tx7)).getText().toString());
    }

    @Test
    public void backingOutOfAnAppStopsTheServiceAndRestoresThePage() throws InterruptedException {
        open(1, CompassView.class);
        Host.watch.pause().stop().destroy(); // the fragment is detached before the watcher wakes
        // stopped[0] keeps the first stop request that is found, because each read takes the
        // request off the queue. The wait needs both the stop and the restored page.
        Intent[] stopped = new Intent[1];
        assertTrue(Host.waitFor(() -> (stopped[0] != null || (stopped[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService()) != null) && page.getChildAt(1) instanceof ScrollView));
        assertEquals(SensorService.class.getName(), stopped[0].getComponent().getClassName());
    }

    @Test
    public void pickingAnAppRightAfterTheSelectionReturnsKeepsOneWatcher() throws InterruptedException {
        open(1, CompassView.class);
        Host.leaveAndPickAgainAtOnce(page, 1, 1);
        // Two children means that the page holds the selection once, after the quick leave, return
        // and new pick.
        assertEquals(2, page.getChildCount());
    }

    @Test
    public void orientationAndBalanceRules() throws InterruptedException {
        open(1, CompassView.class);
        // Each sample moves the stored value 3 % of the way: new = 0.97 * previous + 0.03 * sample.
        Host.send(Sensor.TYPE_MAGNETIC_FIELD, 30f, 30f, -40f);
        Host.send(Sensor.TYPE_MAGNETIC_FIELD, 60f, 30f, -40f);
        assertEquals(0.97f * 0.9f + 1.8f, SensorService.mag_raw[0], 1e-4f);
        assertEquals(0.97f * 0.9f + 0.9f, SensorService.mag_raw[1], 1e-4f);

        // Azimuth wraps from -180..180 into 0..360, and each result raises Graphic_Update.
        Host.sendSteady(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        Host.sendSteady(Sensor.TYPE_MAGNETIC_FIELD, 30f, 30f, -40f);
        // The field (30, 30) under flat gravity reads -45°, which the wrap turns into 315°.
        assertEquals(315f, SensorService.azimuth, 0.01f);
        assertEquals(0f, SensorService.pitch, 0.01f);
        assertTrue(Sensor_App_Fragment.Graphic_Update);

        // Selector 4: the first event seeds mLast, later ones time the move.
        Sensor_App_Fragment.Graphic_Update = false;
        // Selector 4 is the ball game, whose accelerometer path fills mInitialize, mLast and
        // timeduring.
        Sensor_App_Fragment.app_selector = 4;
        Host.send(Sensor.TYPE_ACCELEROMETER, 1f, 2f, 9f);
        assertTrue(balanceView.mInitialize);
        // The first event blends from zero, so mLast[1] becomes 0.03 × 2 = 0.06, and the move is
        // not timed yet.
        assertEquals(0.06f, SensorService.mLast[1], 1e-4f);
        assertFalse(Sensor_App_Fragment.Graphic_Update);
        Thread.sleep(25);
        Host.send(Sensor.TYPE_ACCELEROMETER, 3f, 4f, 9f);
        // The measured gap covers at least the 25 ms slept between the two events.
        assertTrue(SensorService.timeduring >= 25);
        assertEquals(0.97f * 0.06f + 0.12f, SensorService.mLast[1], 1e-4f);
        assertTrue(Sensor_App_Fragment.Graphic_Update);
    }
}
