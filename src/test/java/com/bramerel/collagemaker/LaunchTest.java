/*
 * Launches the app through its launcher entry and its ".Home" entry and checks what appears. The
 * splash must create the "Collage Maker" folder in external storage and open the layout grid at
 * exactly five seconds, not before; the home entry must show its title and both buttons laid out.
 * A StickerServer from Start.prepareHost runs for each test and is stopped afterwards.
 */
package com.bramerel.collagemaker;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bramerel.collagemaker.activity.CollageLayoutPicker;
import com.bramerel.collagemaker.activity.MainActivity;
import com.bramerel.collagemaker.activity.SplashActivity;
import com.bramerel.collagemaker.stub.StickerServer;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
    private StickerServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.prepareHost();
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next test's prepareHost starts a fresh server.
        server.stop();
    }

    @Test
    public void launcherShowsSplashThenLayoutGridAfterFiveSeconds() throws Exception {
        Activity splash = Start.launch(".SplashActivity");
        assertTrue(splash instanceof SplashActivity);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Collage Maker").isDirectory());
        // At 4900 ms nothing has started; the next 100 ms reach the 5000 ms boundary, after which
        // the grid has started and the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(Start.next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Start.next() instanceof CollageLayoutPicker);
        assertTrue(splash.isFinishing());
        // The interstitial failure is logged by posted work, so the looper is idled before
        // searching the "Ads" log.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Ads").stream()
                .anyMatch(log -> log.msg.startsWith("Interstitial failed to load")));
    }

    @Test
    public void homeEntryShowsTitleAndBothButtons() throws Exception {
        Activity home = Start.launch(".Home");
        assertTrue(home instanceof MainActivity);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals("Collage Maker", toolbar.getTitle());
        for (int id : new int[]{R.id.collage_button, R.id.gallery_button}) {
            View button = home.findViewById(id);
            // isShown() alone passes for a view with zero height; the height check proves the
            // button was laid out with real size.
            assertTrue(button.isShown() && button.getHeight() > 0);
        }
    }
}
