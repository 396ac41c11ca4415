package briravo.com.bingoonlinelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStartActivities.class)
public class HomeTest {
    /**
     * Shared template. Tests copy it with new Intent(MAIN) before adding extras, so this instance
     * keeps no extras.
     */
    private static final Intent MAIN = new Intent(Intent.ACTION_MAIN);

    @After
    public void close() {
        AppDriver.closeAll();
    }

    @Test
    public void startShowsLoadingThenConnectedThenHomeWithBanner() throws Exception {
        AppDriver.startServer();
        AppDriver.signedUp("Alice");
        // Only create runs here, so the loading status can be read before start, resume and the
        // connection.
        ActivityController<? extends Activity> app = AppDriver.build(new Intent(MAIN)).create();
        TextView status = (TextView) app.get().findViewById(R.id.loading_status);
        assertEquals("Connecting to server", status.getText().toString());
        app.start().resume().visible();
        AppDriver.connect();
        assertEquals("Connected", status.getText().toString());
        assertTrue(AppDriver.screen(app.get()).contains("[Create Match]\n[Join Match]"));
        assertTrue(app.get().findViewById(R.id.bannerAdView).isShown());
    }

    @Test
    public void failedConnectionOffersCloseAndRetry() throws Exception {
        AppDriver.startServer();
        // The server is started only to be stopped, so nothing listens on the port and the app's
        // connection attempt fails.
        AppDriver.stopServer();
        try {
            BingoHome home = AppDriver.open(new Intent(MAIN));
            AppDriver.waitFor("the failure", () -> home.findViewById(R.id.retry).isShown());
            assertEquals("Could not connect to server", AppDriver.text(home, R.id.loading_status));
            AppDriver.tap(home, "Retry");
            // Retry asks for a fresh BingoHome rather than reconnecting in place. Close finishes
            // the screen.
            AppDriver.started(home, BingoHome.class);
            AppDriver.tap(home, "Close");
            assertTrue(home.isFinishing());
        } finally {
            AppDriver.startServer();
        }
    }

    @Test
    public void firstRunSignsUpAndBackingOutCloses() throws Exception {
        BingoHome home = AppDriver.launch(new Intent(MAIN));
        SignUpActivity signUp = AppDriver.next(home, SignUpActivity.class);
        // A name of only spaces is rejected with a toast, and the sign-up screen stays open.
        AppDriver.type(signUp, R.id.name_input, "  ");
        AppDriver.tap(signUp, "Sign Up");
        assertEquals("Please Enter the player name", ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());

        AppDriver.type(signUp, R.id.name_input, "Alice");
        AppDriver.tap(signUp, "Sign Up");
        assertEquals("Alice", signUp.getSharedPreferences("bingo_online_config", 0).getString("name", null));
        SharedPreferences stats = signUp.getSharedPreferences("stats", 0);
        // Sign-up must create all three stat counters at 0. The -1 defaults would make the sum
        // negative if any were missing.
        assertEquals(0, stats.getInt("won", -1) + stats.getInt("lost", -1) + stats.getInt("created", -1));
        assertTrue(signUp.isFinishing());
        // The sign-up result is handed back to home directly. An OK result keeps home open, while
        // a canceled one, as from backing out, finishes it.
        shadowOf(home).receiveResult(signUp.getIntent(), shadowOf(signUp).getResultCode(), null);
        assertFalse(home.isFinishing());

        shadowOf(home).receiveResult(signUp.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void lostConnectionAlertsAndReloads() throws Exception {
        BingoHome home = AppDriver.home();
        // Stopping the server under a connected app drops its connection.
        AppDriver.stopServer();
        try {
            AppDriver.waitFor("the close", () -> !GameContainer.hasAppState(GameContainer.STATE_CONNECTED));
            assertEquals("Disconnected from network!", shadowOf(AppDriver.dialog()).getTitle().toString());
            // The negative button restarts BingoHome.
            AppDriver.press(AlertDialog.BUTTON_NEGATIVE);
            AppDriver.started(home, BingoHome.class);

            // A screen opened after the loss also shows a disconnection alert, with its own
            // wording.
            Robolectric.buildActivity(About.class).setup();
            assertEquals("Disconnected from the server!", shadowOf(AppDriver.dialog()).getTitle().toString());
        } finally {
            AppDriver.startServer();
        }
    }

    @Test
    public void settingsShowStatsAndSaveChoices() throws Exception {
        // Seeded before launch so that Settings reads them. Played shows the created count.
        RuntimeEnvironment.getApplication().getSharedPreferences("stats", 0).edit()
                .putInt("created", 3).putInt("won", 2).putInt("lost", 1).commit();
        BingoHome home = AppDriver.home();
        AppDriver.tap(home, "Settings");
        SettingsActivity settings = AppDriver.next(home, SettingsActivity.class);
        assertEquals("3 2 1", AppDriver.text(settings, R.id.matches_played) + " " + AppDriver.text(settings, R.id.matches_won) + " " + AppDriver.text(settings, R.id.matches_lost));
        assertEquals("Alice", AppDriver.text(settings, R.id.setting_name_input));
        AppDriver.type(settings, R.id.setting_name_input, "Bob");
        ((Switch) settings.findViewById(R.id.appSound)).setChecked(false);
        AppDriver.tap(settings, "Save");
        SharedPreferences config = settings.getSharedPreferences("bingo_online_config", 0);
        assertEquals("Bob", config.getString("name", null));
        assertFalse(config.getBoolean("app_sounds", true));
        // Vibration was not touched, so its saved value is true. The false default would fail this
        // assertion if nothing had been saved.
        assertTrue(config.getBoolean("app_vibration", false));
        assertTrue(settings.findViewById(R.id.bannerAdView).isShown());
    }

    @Test
    public void helpHasTwoTabs() throws Exception {
        BingoHome home = AppDriver.home();
        AppDriver.tap(home, "Help");
        Help help = AppDriver.next(home, Help.class);
        ViewPager pager = (ViewPager) help.findViewById(R.id.container);
        // Two pages, with the rules on page 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Game Rules", pager.getAdapter().getPageTitle(1));
        assertTrue(AppDriver.screen(help).contains(help.getString(R.string.how_to_play)));
    }

    @Test
    public void aboutVisitsWebsite() throws Exception {
        BingoHome home = AppDriver.home();
        AppDriver.tap(home, "About");
        About about = AppDriver.next(home, About.class);
        AppDriver.tap(about, "Visit website");
        Intent visit = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals(Uri.parse(about.getString(R.string.website)), visit.getData());
    }

    @Test
    public void rateDialogOpensStoreOrSharesInvitation() throws Exception {
        BingoHome home = AppDriver.home();
        AppDriver.tap(home, "Rate");
        // The positive button opens the store URL. The negative one shares the invitation text.
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse(home.getString(R.string.app_store_url)), shadowOf(home).getNextStartedActivity().getData());
        AppDriver.tap(home, "Rate");
        AppDriver.press(AlertDialog.BUTTON_NEGATIVE);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.invitation_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void promoIntentsOpenUrlOrShareAndAreLogged() throws Exception {
        // A url extra at launch opens that address, and a TASK extra of promo_share opens a share
        // intent. Both are checked afterwards in the lines logged under the FirebaseAnalytics tag.
        BingoHome home = AppDriver.launchSignedUp("Alice", new Intent(MAIN).putExtra("url", "http://game-host.example/promo"));
        assertEquals(Uri.parse("http://game-host.example/promo"), shadowOf(home).getNextStartedActivity().getData());
        // The second launch reuses the app's shared state, so its connection must be closed first.
        AppDriver.closeAll();
        home = AppDriver.launch(new Intent(MAIN).putExtra("TASK", "promo_share"));
        assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivity().getAction());
        String events = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(events, events.contains("PROMO_OPEN") && events.contains("PROMO_URL=http://game-host.example/promo") && events.contains("PROMO_NAME=General"));
        assertTrue(events, events.contains("TASK_DONE Bundle[{TASK_DONE=PROMO_SHARE}]"));
    }
}
