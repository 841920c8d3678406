/*
 * Robolectric tests of the home screen: the popup menu's About us, Rate us and Share items, the
 * banner ad's behaviour when its load fails or the device is offline, and the collage editor's
 * next button. Ad behaviour is observed only through messages logged under the "Ads" tag, counted
 * by logs(). JUnit makes a new instance per test, so each test gets its own unstarted `home`
 * controller. Tests call home.setup() before pick(), because pick() reads views of the created
 * activity; the offline test changes connectivity first and only then calls setup().
 */
package com.bramerel.collagemaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bramerel.collagemaker.activity.AboutUsActivity;
import com.bramerel.collagemaker.activity.CollageFilterActivity;
import com.bramerel.collagemaker.activity.MainActivity;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * The store page address that both the Rate us intent and the Share text must contain.
     */
    private static final String STORE =
            "https://play.google.com/store/apps/details?id=com.wa.collagemaker.photocollage.collagemaker.photocollageeditor";

    /**
     * buildActivity already constructs the activity, so home.get() can reach system services
     * before setup() creates and resumes it.
     */
    private final ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class);

    /** Taps the menu button, then the popup's item with the given title; returns what was started. */
    private Intent pick(String title) {
        Activity activity = home.get();
        activity.findViewById(R.id.menu_icon).performClick();
        // The popup is its own window; the shadow window manager keeps every root view added so
        // far, and the popup opened by the click is the last one.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // find() returns null when no ListView is present, and list.getCount() then throws,
        // failing the test.
        ListView list = find(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getCount(); i++) {
            // Every item whose title matches is clicked, not just the first; with no match nothing
            // is clicked and the method returns whatever else was started, or null.
            if (title.equals(((MenuItem) list.getItemAtPosition(i)).getTitle().toString())) {
                // getChildAt(i) matches position i only because the popup is unscrolled and starts
                // at position 0.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        // Takes the intent off the shadow's queue, so a second call returns the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first ListView in pre-order, or null; leaf views fail
     * the instanceof test and skip the loop.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static long logs(String start) {
        // ShadowLog keeps entries for the whole test, so counts are cumulative across steps.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith(start)).count();
    }

    @Test
    public void aboutUsShowsAboutTextAndUpArrowReturns() throws Exception {
        home.setup();
        Intent intent = pick("About us");
        assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the start but does not launch it, so the activity is built from the
        // captured intent.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        Toolbar toolbar = about.findViewById(R.id.toolbar);
        assertEquals("About us", toolbar.getTitle());
        ArrayList<View> found = new ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(found, "Collage Maker puts", View.FIND_VIEWS_WITH_TEXT);
        // The text must be visible and sit at or below the toolbar's bottom edge, not under it.
        assertTrue(found.get(0).isShown() && found.get(0).getY() >= toolbar.getBottom());
        ArrayList<View> up = new ArrayList<>();
        // The toolbar's up button is found by its content description.
        toolbar.findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void rateUsOpensStorePageAndStoresRatedFlag() {
        home.setup();
        Intent intent = pick("Rate us");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
        // The default is false, so the assertion passes only if the flag was written true.
        assertTrue(home.get().getSharedPreferences("rating", Context.MODE_PRIVATE).getBoolean("rated", false));
    }

    @Test
    public void shareOpensChooserWithTextAndSubject() {
        home.setup();
        Intent chooser = pick("Share");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Collage Maker", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Create your own picture collages now in \"Collage Maker\" for free. Link:\n" + STORE,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bannerIsHiddenAfterItsLoadFails() {
        home.setup();
        // Runs the posted tasks so the ad load callback fires before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logs("onAdFailedToLoad"));
        assertEquals(View.GONE, home.get().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void offlineNoRequestAndOneRetryEveryTenSecondsUntilPaused() {
        ConnectivityManager manager = (ConnectivityManager) home.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // A null active network makes the device look offline.
        network.setActiveNetworkInfo(null);
        home.setup();
        // Over 25 seconds of main-looper time there must be exactly three Recall entries and no
        // load failure, since no request is made while offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(3, logs("Recall"));
        assertEquals(0, logs("onAdFailedToLoad"));
        assertEquals(View.GONE, home.get().findViewById(R.id.adView).getVisibility());
        // After pausing, connectivity returns and 60 more seconds pass; the cumulative counts stay
        // at 3 and 0, so retries stopped with the pause.
        home.pause();
        network.setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(3, logs("Recall"));
        assertEquals(0, logs("onAdFailedToLoad"));
    }

    @Test
    public void editorNextStartsFilterScreenThenAsksForInterstitial() throws Exception {
        Activity editor = TestSupport.editor(1, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Earlier setup may already have logged Interstitial entries, so the check is relative to
        // this count.
        long before = logs("Interstitial");
        editor.findViewById(R.id.next_button).performClick();
        assertEquals(CollageFilterActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The interstitial request is logged only after posted work runs, so the count is read
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, logs("Interstitial"));
    }
}
