/*
 * Robolectric tests of the phone's single activity. They check that it asks for its load cover and
 * that its about page shows text, links and an ad banner. They also cover banner sizing by screen
 * width, a banner timer that runs only while the activity is resumed, and the menu. Each test
 * builds its own activity through setup, so resume has run before any check. Banner requests are
 * counted from Robolectric's captured log.
 */
package com.lanmerix.user.SensorBox_v1_1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    @Test
    public void aboutPageShowsTextLinksAndBannerAndAsksForTheCover() {
        MyActivity_mobile activity = Robolectric.buildActivity(MyActivity_mobile.class).setup().get();

        // The first activity started, during setup, is the load cover.
        assertEquals(LoadActivity_mobile.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("About", ((TextView) activity.findViewById(R.id.tx7)).getText().toString());
        // The about content is mainpage1's second child, a ScrollView whose body holds the text
        // first and then the banner.
        ScrollView scroll = (ScrollView) ((LinearLayout) activity.findViewById(R.id.mainpage1)).getChildAt(1);
        LinearLayout body = (LinearLayout) scroll.getChildAt(0);
        CharSequence text = ((TextView) body.getChildAt(0)).getText();
        assertTrue(text.toString().startsWith("Sensor Box For Android Wear"));
        assertTrue(text.toString().contains("Example Makers Co."));
        // The links come from the text's URLSpans in order: the website first, then the mail link.
        URLSpan[] links = ((Spanned) text).getSpans(0, text.length(), URLSpan.class);
        assertEquals("http://www.examplemakers.example", links[0].getURL());
        assertEquals("mailto:feedback@examplemakers.example", links[1].getURL());
        assertTrue(body.getChildAt(1) instanceof MMAdView);
    }

    @Test
    public void bannerSizeFollowsTheScreenWidth() {
        assertBanner(320, 50);
        // Qualifiers apply to activities built after they are set, which is what assertBanner does
        // each time.
        RuntimeEnvironment.setQualifiers("w728dp");
        assertBanner(480, 60);
        RuntimeEnvironment.setQualifiers("w800dp");
        assertBanner(728, 90);
    }

    private void assertBanner(int width, int height) {
        MyActivity_mobile activity = Robolectric.buildActivity(MyActivity_mobile.class).setup().get();
        MMAdView ad = Host.find(activity.findViewById(R.id.mainpage1), MMAdView.class);
        assertEquals(width, ad.getMeasuredWidth());
        assertEquals(height, ad.getMeasuredHeight());
    }

    @Test
    public void bannerIsRequestedOnResumeAndEvery15sOnlyWhileResumed() {
        ShadowLog.clear();
        var controller = Robolectric.buildActivity(MyActivity_mobile.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling after setup runs what onCreate and onResume posted, which gives two requests.
        assertEquals(2, bannerRequests()); // onCreate, then onResume
        // Moving the looper clock forward 15 s fires the repeating timer once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(3, bannerRequests());
        controller.pause();
        // Sixty seconds while paused bring no request, so pausing must remove the timer, and
        // resuming must post one request again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(3, bannerRequests());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, bannerRequests());
    }

    private static long bannerRequests() {
        return ShadowLog.getLogsForTag("MMSDK").stream().filter(l -> l.msg.startsWith("Banner requested")).count();
    }

    @Test
    public void menuWebsiteOpensTheSiteAndSettingsDoesNothing() {
        MyActivity_mobile activity = Robolectric.buildActivity(MyActivity_mobile.class).setup().get();
        // Takes the cover request from setup off the queue, so the checks below see only what the
        // menu starts.
        shadowOf(activity).getNextStartedActivity();
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        // Settings reports the item as handled but starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.inter1)));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.examplemakers.example", web.getDataString());
    }

    @Test
    public void loadCoverDrawsOnceItsSurfaceExistsAndFinishesAfter5s() throws Exception {
        Host.assertCoverDrawsAndFinishesAfter5s(Robolectric.buildActivity(LoadActivity_mobile.class).setup().get(), R.id.load_page);
    }
}
