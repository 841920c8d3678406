/*
 * Runs the app under Robolectric the way a device launcher would. prepareHost starts the local
 * sticker server, registers the media store and Picasso providers and grants storage permissions;
 * launch then resolves a launcher entry and builds its activity. After the first screen is saved,
 * the test lets five seconds of main-looper time pass. It then follows the next activity the app
 * started, if there is one, and saves a PNG of that screen under target as well. prepareHost must
 * run before launch, so that the setting, providers and permissions exist when the first activity
 * is created.
 */
package com.bramerel.collagemaker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.bramerel.collagemaker.stub.MediaStoreProvider;
import com.bramerel.collagemaker.stub.StickerServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the Android launcher's part under Robolectric, and no more.
 * {@code mvn test -Dtest=Start} launches the manifest's launcher activity (the splash);
 * {@code -Dentry=home} picks the home screen's launcher entry instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Starts the sticker server stand-in and points the app's setting at it, registers the media
     * store stand-in and Picasso's provider (Robolectric starts no manifest provider) and grants
     * the storage permissions as a user would.
     */
    public static StickerServer prepareHost() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; the folder path is relative to the working
        // directory.
        StickerServer server = new StickerServer(0, new File("stubs/host/stickers"));
        server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("sticker_server_url", server.getBaseUrl() + "/webservice.php").commit();
        // Registered under the media authority that MediaStore URIs use, so the app's
        // MediaStore.Images queries reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    /** Launches the launcher entry whose name ends with the given one, as the launcher does. */
    public static Activity launch(String entry) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Only this package's activities with MAIN and LAUNCHER are listed. The first whose class
        // name ends with entry wins; for example, ".Home" matches any class or alias name ending
        // in it.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.name.endsWith(entry)) {
                // An activity-alias has targetActivity set and no class of its own, so the class
                // to build is the target.
                String target = info.activityInfo.targetActivity != null
                        ? info.activityInfo.targetActivity : info.activityInfo.name;
                intent.setClassName(app, target);
                return start(intent);
            }
        }
        throw new IllegalStateException("No launcher entry " + entry);
    }

    /** Brings the activity that the app asked for last to the front, or returns null. */
    public static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each call consumes one recorded intent. An implicit intent, which has no component,
        // gives null instead of being resolved.
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the window is laid out
        // before any screenshot.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws the view into target/name.png. */
    public static void screenshot(View view, String name) throws IOException {
        // Uses the laid-out size; a width or height of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target folder must already exist, as it does under Maven; an existing file of the
        // same name is overwritten.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        StickerServer server = prepareHost();
        // -Dentry=home selects .Home; any other value, or none, selects .SplashActivity.
        boolean home = "home".equals(System.getProperty("entry"));
        Activity front = launch(home ? ".Home" : ".SplashActivity");
        screenshot(front.getWindow().getDecorView(), "start-" + front.getClass().getSimpleName());
        // Five seconds of looper time let delayed posts run, including any that start another
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity started = next();
        if (started != null) {
            front = started;
        }
        // Half a second more lets the new activity's posted work finish before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("In front: " + front.getClass().getName() + " \"" + front.getTitle() + "\"");
        screenshot(front.getWindow().getDecorView(), "start-" + front.getClass().getSimpleName());
        // stop(0) closes the server at once, without waiting for exchanges still in progress.
        server.stop();
    }
}
