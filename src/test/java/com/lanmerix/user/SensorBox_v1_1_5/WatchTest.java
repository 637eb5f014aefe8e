/*
 * Robolectric tests of the watch's main activity. They check what it asks for at start, its four
 * pager pages, that selecting a page clears the other pages' active flags, that the swipe lock
 * holds, and that the cover draws and finishes. setUp and tearDown go through Host, so the app's
 * static flags start clean and any loops a page left running end before the next test.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_App_Fragment;
import com.lanmerix.user.SensorBox_v1_1_5.fragments.Sensor_Graph_Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        Host.stopLoops();
    }

    @Test
    public void startAsksForTheCoverKeepsTheScreenOnAndShowsFourPages() {
        MyActivity_wear activity = Host.launchWatch();

        // The first activity started, during launch, is the cover.
        assertEquals(CoverActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(4, MyActivity_wear.mPager.getAdapter().getCount());
        // The page roots are in pager order; each is looked up only after selecting its page and
        // idling, so that the pager has created it.
        int[] pageRoots = {R.id.sen_graphic, R.id.sen_apps1, R.id.layout123, R.id.ab_layout};
        for (int page = 0; page < 4; page++) {
            MyActivity_wear.mPager.setCurrentItem(page, false);
            Host.idle();
            assertNotNull(activity.findViewById(pageRoots[page]));
            assertEquals(page, Host.page());
        }
    }

    @Test
    public void selectingAPageClearsTheOtherPagesActiveFlags() {
        Host.launchWatch();
        SensorService.sensor_running = true;

        Sensor_Graph_Fragment.Graph_Page_Active = true;
        // Leaving page 0 clears its active flag and raises its sensor_dis.
        MyActivity_wear.mPager.setCurrentItem(1, false);
        assertFalse(Sensor_Graph_Fragment.Graph_Page_Active);
        assertTrue(Sensor_Graph_Fragment.sensor_dis);

        Sensor_App_Fragment.App_Page_Active = true;
        MyActivity_wear.mPager.setCurrentItem(0, false);
        assertFalse(Sensor_App_Fragment.App_Page_Active);
        assertTrue(Sensor_App_Fragment.sensor_dis);

        Sensor_App_Fragment.sensor_dis = false;
        Sensor_App_Fragment.App_Page_Active = true;
        Sensor_Graph_Fragment.Graph_Page_Active = true;
        // Going from page 0 to page 3 leaves the graph page, not the apps page, so App_Page_Active
        // is cleared but the apps page's sensor_dis stays false.
        MyActivity_wear.mPager.setCurrentItem(3, false);
        assertFalse(Sensor_App_Fragment.App_Page_Active || Sensor_Graph_Fragment.Graph_Page_Active);
        assertFalse(Sensor_App_Fragment.sensor_dis);
    }

    @Test
    public void pagerTakesNoSwipeWhileLocked() {
        Host.launchWatch();
        MyActivity_wear.Lock_enabled = true;
        // The lock keeps the pager on page 0 through the full swipe.
        swipeLeft();
        assertEquals(0, MyActivity_wear.mPager.getCurrentItem());

        MyActivity_wear.Lock_enabled = false;
        swipeLeft();
        assertEquals(1, MyActivity_wear.mPager.getCurrentItem());
    }

    private static void swipeLeft() {
        long t = SystemClock.uptimeMillis();
        float y = MyActivity_wear.mPager.getHeight() / 2f;
        // The swipe starts at x 300, halfway down, and moves left 25 px every 10 ms until it lifts
        // at x 50: 250 px in 110 ms.
        MyActivity_wear.mPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int i = 1; i <= 10; i++) {
            MyActivity_wear.mPager.dispatchTouchEvent(
                    MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 25, y, 0));
        }
        MyActivity_wear.mPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, y, 0));
        Host.idle();
    }

    @Test
    public void coverDrawsOnceItsSurfaceExistsAndFinishesAfter5s() throws Exception {
        // Runs the same check in Host that the phone's load cover uses.
        Host.assertCoverDrawsAndFinishesAfter5s(Robolectric.buildActivity(CoverActivity.class).setup().get(), R.id.cover_page);
    }
}
