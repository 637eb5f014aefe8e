/*
 * Drives the watch activity under Robolectric to check the sensor graph page and the SensorService
 * behind it. Each test resets Host, then open launches the watch with a chosen set of sensors,
 * clicks a numbered graph button, and fills the activity, page, graph and service fields that the
 * assertions use. The service and fragment share state through static fields: the readings,
 * readings_ay and readings_az series, sensor_running, Graph_Update and Graph_Page_Active, plus
 * MyActivity_wear.Lock_enabled. Tests check those fields directly and also check the texts and
 * lines drawn on the GraphView's canvas.
 */
package com.lanmerix.user.SensorBox_v1_1_5.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanmerix.user.SensorBox_v1_1_5.Host;
import com.lanmerix.user.SensorBox_v1_1_5.MyActivity_wear;
import com.lanmerix.user.SensorBox_v1_1_5.R;
import com.lanmerix.user.SensorBox_v1_1_5.SensorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Page 0 of the watch: the sensor graph and the SensorService that feeds it. */
@RunWith(RobolectricTestRunner.class)
public class GraphPageTest {
    /**
     * The full set a test passes to open when the selected graph's sensor must exist; tests for a
     * missing sensor pass a single other type instead.
     */
    private static final int[] WATCH_SENSORS = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION,
            Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_HEART_RATE};

    private MyActivity_wear activity;
    private LinearLayout page;
    private Sensor_Graph_Fragment.GraphView graph;
    private SensorService service;

    @Before
    public void setUp() {
        // Values live in static fields and carry over between tests, so every test starts from
        // this reset.
        Host.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        Host.stopLoops();
        // graph is null when open was never reached or a loop pass already destroyed the surface
        // and cleared the field, so a surface is never destroyed twice.
        if (graph != null) Host.surfaceDestroyed(graph);
    }

    /** Starts the watch with these sensors, clicks graph button id, and builds the started service. */
    private void open(int id, int... sensors) {
        // Order matters: sensors are added before the launch so the activity sees them, and idle
        // lets the click's fragment work finish before the GraphView is looked up. The surface is
        // created only after the service exists.
        Host.addSensors(sensors);
        activity = Host.launchWatch();
        page = activity.findViewById(R.id.sen_graphic);
        page.findViewById(id).performClick();
        Host.idle();
        graph = Host.find(page, Sensor_Graph_Fragment.GraphView.class);
        service = Host.startRequestedService().get();
        Host.surfaceCreated(graph);
    }

    @Test
    public void eachButtonOpensAGraphStartsTheServiceAndWaitsForData() throws InterruptedException {
        // Buttons 1 to 4 are three-axis graphs, which wait until all three series hold data.
        // Button 5 is heart rate, which shows a dash placeholder and BPM instead of waiting.
        for (int id = 1; id <= 5; id++) {
            open(id, WATCH_SENSORS);
            assertEquals(id, Sensor_Graph_Fragment.sensor_selector);
            assertTrue(SensorService.sensor_running);
            List<String> texts = Host.texts(Host.draw(graph));
            if (id < 5) {
                assertTrue(texts.contains("Waiting Data!"));
                SensorService.readings.add(1f); // the first axis is in, the other two not yet
                assertTrue(Host.texts(Host.draw(graph)).contains("Waiting Data!"));
            } else {
                assertTrue(texts.contains("- - -") && texts.contains("BPM"));
            }
            // @After runs once per test, so each pass tears down and resets by hand. graph is
            // cleared so the final tearDown does not destroy the same surface again.
            tearDown();
            graph = null;
            Host.reset();
        }
    }

    @Test
    public void serviceFeedsTheGraphWithTheSelectedSensor() {
        open(1, WATCH_SENSORS);
        // Only the selected sensor is registered: button 1 listens to the accelerometer and not to
        // the gyroscope.
        assertTrue(shadowOf(Host.sensors()).hasListener(service, Host.sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));
        assertFalse(shadowOf(Host.sensors()).hasListener(service, Host.sensors().getDefaultSensor(Sensor.TYPE_GYROSCOPE)));

        // The graph gets the smoothed value: new = 0.97 * previous + 0.03 * sample.
        Host.send(Sensor.TYPE_ACCELEROMETER, 10f, 20f, 30f);
        Host.send(Sensor.TYPE_ACCELEROMETER, 40f, 50f, 60f);

        assertEquals(2, SensorService.readings.size());
        // With an empty series the first X value is 0.03 * 10 = 0.3, so the previous value counts
        // as 0. The second is 0.97 * 0.3 + 0.03 * 40 = 1.491, and likewise Y = 2.082 and Z =
        // 2.673.
        assertEquals(0.3f, SensorService.readings.get(0), 1e-4f);
        assertEquals(0.97f * 0.3f + 1.2f, SensorService.readings.get(1), 1e-4f);
        assertEquals(0.97f * 0.6f + 1.5f, SensorService.readings_ay.get(1), 1e-4f);
        assertEquals(0.97f * 0.9f + 1.8f, SensorService.readings_az.get(1), 1e-4f);
        assertTrue(Sensor_Graph_Fragment.Graph_Update);
        List<String> texts = Host.texts(Host.draw(graph));
        // The labels show one decimal, so 1.491, 2.082 and 2.673 read as 1.5, 2.1 and 2.7.
        assertTrue(texts.containsAll(List.of("Accelerometer", "X: 1.5", "Y: 2.1", "Z: 2.7")));
        assertTrue(shadowOf(Host.draw(graph)).getLinePaintHistoryCount() >= 6);
    }

    @Test
    public void heartRateScreenShowsTheNewestBpmAndPastFiveSamplesTheRoundedAverage() {
        open(5, WATCH_SENSORS);
        for (float bpm : new float[] {70f, 71f, 73f, 70f, 72f}) {
            Host.send(Sensor.TYPE_HEART_RATE, bpm);
        }
        List<String> texts = Host.texts(Host.draw(graph));
        // With five samples only the newest value, 72.0, is shown, and no average line ending in "
        // BPM" appears yet.
        assertTrue(texts.containsAll(List.of("Heart Rate", "72.0", "BPM")));
        assertFalse(texts.stream().anyMatch(t -> t.endsWith(" BPM")));

        Host.send(Sensor.TYPE_HEART_RATE, 75f); // 431 / 6 = 71.8
        texts = Host.texts(Host.draw(graph));
        // The sixth sample adds the average line: 431 / 6 = 71.83, which rounds to 72, so it reads
        // 72.0 BPM while the newest value reads 75.0.
        assertTrue(texts.containsAll(List.of("75.0", "72.0 BPM")));
    }

    @Test
    public void seriesRules() {
        open(1, WATCH_SENSORS);
        // At most 512 entries each, oldest dropped first.
        for (int i = 0; i <= 512; i++) {
            // Linear acceleration is stored unsmoothed, since exact values come back with zero
            // tolerance. The 513 events for i = 0..512 go one past the cap, so the i = 0 entry is
            // dropped: X starts at 1, Y at -1, and Z ends at 2 * 512 = 1024.
            service.onSensorChanged(event(Sensor.TYPE_LINEAR_ACCELERATION, i, -i, 2 * i));
        }
        assertEquals(512, SensorService.readings.size());
        assertEquals(512, SensorService.readings_ay.size());
        assertEquals(512, SensorService.readings_az.size());
        assertEquals(1f, SensorService.readings.get(0), 0f);
        assertEquals(-1f, SensorService.readings_ay.get(0), 0f);
        assertEquals(1024f, SensorService.readings_az.get(511), 0f);

        // Gyroscope values go in as degrees per second.
        SensorService.readings.clear();
        SensorService.readings_az.clear();
        // 1 rad/s times 180/π gives 57.29578 deg/s. readings_ay was not cleared, so only X and Z
        // are read at index 0.
        service.onSensorChanged(event(Sensor.TYPE_GYROSCOPE, 1f, 0.5f, -1f));
        assertEquals(57.29578f, SensorService.readings.get(0), 1e-3f);
        assertEquals(-57.29578f, SensorService.readings_az.get(0), 1e-3f);

        // Heart rate keeps only positive values.
        SensorService.readings.clear();
        // Both a zero sample and a negative sample are dropped.
        service.onSensorChanged(event(Sensor.TYPE_HEART_RATE, 0f));
        service.onSensorChanged(event(Sensor.TYPE_HEART_RATE, -3f));
        assertTrue(SensorService.readings.isEmpty());
    }

    private static SensorEvent event(int type, float... values) {
        // Uses the default sensor of that type, so the type must have been added by open. Calling
        // onSensorChanged directly bypasses the sensor manager.
        return SensorEventBuilder.newBuilder().setSensor(Host.sensors().getDefaultSensor(type)).setValues(values).build();
    }

    @Test
    public void missingSensorRegistersNothingAndSaysNotSupported() throws InterruptedException {
        // Only a gyroscope exists, so button 1 finds no accelerometer. Nothing is registered, the
        // page is not marked active, and the toast names the sensor, with a trailing space.
        open(1, Sensor.TYPE_GYROSCOPE);
        assertTrue(shadowOf(Host.sensors()).getListeners().isEmpty());
        assertFalse(Sensor_Graph_Fragment.Graph_Page_Active);
        assertEquals("Accelerometer Not Support ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartRateTriesTheStandardSensorBeforeGivingUp() throws InterruptedException {
        open(5, Sensor.TYPE_HEART_RATE);
        assertTrue(shadowOf(Host.sensors()).hasListener(service, Host.sensors().getDefaultSensor(Sensor.TYPE_HEART_RATE)));
        assertTrue(MyActivity_wear.Lock_enabled);
        tearDown();
        graph = null;
        Host.reset();
        // The sensor is removed after the reset, so the second open runs with no heart rate sensor
        // and gets no listener, no lock and a toast.
        shadowOf(Host.sensors()).removeSensor(Host.sensors().getDefaultSensor(Sensor.TYPE_HEART_RATE));

        open(5, Sensor.TYPE_ACCELEROMETER);
        assertFalse(shadowOf(Host.sensors()).getListeners().contains(service));
        assertFalse(MyActivity_wear.Lock_enabled);
        assertFalse(Sensor_Graph_Fragment.Graph_Page_Active);
        assertEquals("Heart Rate Sensor Not Support ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheGraphStopsTheServiceAtItsNextEventAndBringsTheButtonsBack() throws InterruptedException {
        open(1, WATCH_SENSORS);
        // The service stops only when its next event arrives, so an accelerometer event goes along
        // with leaving the page.
        Host.leaveFor(1, Sensor.TYPE_ACCELEROMETER, 1f, 2f, 3f);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(SensorService.sensor_running);

        // waitFor polls because the button list returns as the ScrollView at child 1 only after
        // the graph is removed.
        assertTrue(Host.waitFor(() -> page.getChildAt(1) instanceof ScrollView));
        assertNull(Host.find(page, Sensor_Graph_Fragment.GraphView.class));
        assertEquals(" Sensor Test ", ((TextView) page.findViewById(R.id.Tx3)).getText().toString());
    }

    @Test
    public void pickingAGraphRightAfterTheSelectionReturnsKeepsOneWatcher() throws InterruptedException {
        open(1, WATCH_SENSORS);
        // Leaving and at once picking a graph again must not stack an extra view: the page keeps
        // two children.
        Host.leaveAndPickAgainAtOnce(page, 0, 1);
        assertEquals(2, page.getChildCount());
    }

    @Test
    public void pausingTheGraphStopsTheServiceAtItsNextEvent() {
        open(1, WATCH_SENSORS);
        // The event arrives after the pause, when the page is already inactive, so the service
        // stops itself.
        Host.afterPause(activity, () -> Host.send(Sensor.TYPE_ACCELEROMETER, 1f, 2f, 3f));
        Host.watch.pause();
        assertFalse(Sensor_Graph_Fragment.Graph_Page_Active);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void heartRateScreenHoldsTheLockForItsFirst5s() throws InterruptedException {
        open(5, WATCH_SENSORS);
        Sensor_Graph_Fragment fragment = (Sensor_Graph_Fragment) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Sensor_Graph_Fragment).findFirst().get();
        // 200 ms is well inside the first 5 s, so the lock must still be held.
        Thread.sleep(200);
        assertTrue(MyActivity_wear.Lock_enabled);
        // Moving starttime back 5000 ms makes the 5 s count as passed without sleeping. waitFor
        // then polls until the lock is released.
        fragment.starttime -= 5000;
        assertTrue(Host.waitFor(() -> !MyActivity_wear.Lock_enabled));
    }
}
