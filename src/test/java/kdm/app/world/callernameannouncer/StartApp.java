/*
 * Follows the launch path from the splash screen to the home list against a local catalogue
 * server. The connectivity broadcast is made sticky so the app sees a network. It then waits fixed
 * spans of looper time for the ad's no-fill, the list and the icon downloads, and only after that
 * prints and draws the screen.
 */
package kdm.app.world.callernameannouncer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import kdm.app.world.callernameannouncer.splash_exit.activities.SplashActivity;
import kdm.app.world.callernameannouncer.splash_exit.activities.SplashScreen;
import kdm.app.world.callernameannouncer.splash_exit.global.Globals;
import standin.CatalogServer;

/**
 * Starts the app as the launcher does, on Robolectric with the catalogue stand-in, and shows the
 * home screen it reaches: its texts on the console and its picture in target/home.png. Not a test;
 * run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CatalogServer catalog = new CatalogServer();
        // Must be set before the splash starts, since the app reads its catalogue address from
        // this static field.
        Globals.strURL = catalog.serviceUrl();
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        System.out.println("Splash screen shown; waiting for the interstitial ad");
        // Three seconds of looper time let the posted no-fill callback and the splash's timed work
        // run, after which the home screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent home = shadowOf(splash).getNextStartedActivity();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, home).setup().get();
        RecyclerView apps = activity.findViewById(R.id.rvAppList);
        PhoneSetup.idleUntil(() -> apps.getChildCount() > 0);
        // Thirty rounds of a 100 ms real sleep plus 100 ms of looper time. The sleep lets
        // background downloads finish and the idle delivers their results, about three seconds in
        // all.
        for (int i = 0; i < 30; i++) { // the icons load from the catalogue
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        System.out.println("Home screen:");
        print(activity.getWindow().getDecorView());
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so layout must already have run.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The icons fade in from the first drawing on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second draw, after a second of looper time, captures the icons fully faded in.
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
        catalog.stop();
    }

    /**
     * Walks the tree depth first and prints each TextView with text, buttons included since they
     * are TextViews. Empty TextViews are skipped and not descended into.
     */
    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
