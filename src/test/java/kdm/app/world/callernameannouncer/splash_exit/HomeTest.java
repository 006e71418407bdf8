/*
 * Exercises the launch, home and exit screens against a local catalogue server. setUp points
 * Globals at the server, empties the splash and exit lists and sends a sticky connectivity
 * broadcast; tearDown stops the server. These Globals fields are static and outlive each test, so
 * they are reset every time. The ads never fill, so every test follows the app's no-ad path.
 */
package kdm.app.world.callernameannouncer.splash_exit;

import static kdm.app.world.callernameannouncer.PhoneSetup.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import kdm.app.world.callernameannouncer.R;
import kdm.app.world.callernameannouncer.splash_exit.activities.ExitActivity;
import kdm.app.world.callernameannouncer.splash_exit.activities.SplashActivity;
import kdm.app.world.callernameannouncer.splash_exit.activities.SplashScreen;
import kdm.app.world.callernameannouncer.splash_exit.global.Globals;
import standin.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private CatalogServer catalog;
    private Context context;

    @Before
    public void setUp() throws Exception {
        catalog = new CatalogServer();
        Globals.strURL = catalog.serviceUrl();
        // Empty lists keep apps loaded by an earlier test from showing up in this one.
        Globals.splashAppList = new ArrayList<>();
        Globals.exitAppList = new ArrayList<>();
        context = RuntimeEnvironment.getApplication();
        // The system keeps the last connectivity change sticky; a new receiver gets it at once.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        catalog.stop();
    }

    /**
     * findViewByPosition gives null for a row that is not laid out, so call it only after the list
     * has drawn that position.
     */
    private static String rowName(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.txt_explore_app_name)).getText().toString();
    }

    @Test
    public void launchGoesThroughTheUnfilledAdToTheHomeScreen() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // Three seconds of looper time cover the splash's wait and the ad's no-fill callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(SplashActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashLeavesTheAppWithoutTheHomeScreen() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // Back, then the full teardown, then fifteen seconds of looper time: any delayed start of
        // the home screen would have fired by then.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void homeShowsAndStoresTheCataloguesAppsAndARowOpensItsStoreLink() throws Exception {
        SplashActivity home = Robolectric.setupActivity(SplashActivity.class);
        final RecyclerView list = home.findViewById(R.id.rvAppList);
        // Waits for the adapter and all three catalogue rows, because the list fills from a
        // background request.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);

        assertEquals("Flashlight on Call", rowName(list, 0));
        assertEquals("Voice Recorder", rowName(list, 2));
        // The raw response is cached under SPLASH_JSON, so it holds apps beyond the row names
        // checked.
        assertTrue(Globals.getPrefString(home, Globals.SPLASH_JSON).contains("Call Blocker"));
        assertEquals("market://search?q=pub:Example", Globals.accountLink);

        // Row 1 is Call Blocker; a click opens its store page by package name.
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.callblocker", store.getDataString());
    }

    @Test
    public void offlineTheExitScreenShowsTheStoredListThreeOnTop() throws Exception {
        // The path is relative to the working directory, the project root under Maven.
        String stored = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/catalog/catalog.json")), "UTF-8"))
                .getJSONObject("exit").toString();
        Globals.setPrefString(context, Globals.EXIT_JSON, stored);
        // With no active network the exit screen cannot fetch, so it reads the stored EXIT_JSON.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView top = exit.findViewById(R.id.rvAppList_top);
        RecyclerView rest = exit.findViewById(R.id.rvAppList);
        // The first three entries go to the top list and the rest, two here, to the lower one.
        assertEquals(3, top.getAdapter().getItemCount());
        assertEquals(2, rest.getAdapter().getItemCount());
        assertEquals("Talking Clock", rowName(rest, 1));
    }

    @Test
    public void yesThenExitInTheThankYouDialogEndsTheHome() {
        ActivityController<SplashActivity> home = Robolectric.buildActivity(SplashActivity.class).setup();
        home.get().onBackPressed();
        // Back on the home screen starts the exit screen for a result; its intent is reused so the
        // result can be routed back.
        Intent exitIntent = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.txtYes).performClick();
        Dialog thankYou = ShadowDialog.getLatestDialog();
        // The dialog's exit text finishes the exit screen with RESULT_OK.
        thankYou.findViewById(R.id.exit_dialogtext).performClick();

        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        // Robolectric does not pass results between activities itself, so the result is delivered
        // by hand.
        shadowOf(home.get()).receiveResult(exitIntent, Activity.RESULT_OK, null);
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void rateUsOnTheExitScreenAndInTheThankYouDialogOpensTheStore() {
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        // Rate Us opens the app's own store page, found by its package name.
        exit.findViewById(R.id.llRateUs).performClick();
        assertEquals("market://details?id=kdm.app.world.callernameannouncer", shadowOf(exit).getNextStartedActivity().getDataString());

        exit.findViewById(R.id.txtYes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.send_feedback).performClick();
        assertEquals("market://details?id=kdm.app.world.callernameannouncer", shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void noOpensTheHomeAgain() {
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        // No restarts the home screen and finishes the exit screen.
        exit.findViewById(R.id.txtNo).performClick();

        Intent next = shadowOf(exit).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }
}
