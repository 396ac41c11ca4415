/*
 * Robolectric tests that drive the app's create and join screens against a live game server, with
 * an Opponent connection playing the second player. Each test reaches a screen through AppDriver
 * and taps buttons by their labels. It then checks views, toasts, dialogs, started activities, the
 * clipboard, the Android log and the server's public match list as fetched over HTTP.
 * GameContainer's static state is shared by every test. Tests that clear STATE_CONNECTED set it
 * again after their checks on it, and close shuts the app and any opponent after each test.
 */
package briravo.com.bingoonlinelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/**
 * ShadowStartActivities also records activities started as a new task, so the return home in
 * leavingACreatedMatchAsksThenGoesHome can be seen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStartActivities.class)
public class MatchTest {
    /**
     * Set only by tests that need a second player, so it stays null in the others and close checks
     * for that.
     */
    private Opponent bob;

    @After
    public void close() throws Exception {
        AppDriver.closeAll();
        if (bob != null) bob.closeBlocking();
    }

    private static String publicMatches() throws Exception {
        // The "\\A" delimiter makes next() return the whole response body as one token.
        return new Scanner(new URL(GameContainer.public_match_url).openStream()).useDelimiter("\\A").next();
    }

    private JoinRoomActivity joinScreen() throws Exception {
        // Bob connects before the join screen opens, so a test can have him create a match while
        // that screen is up.
        bob = new Opponent();
        BingoHome home = AppDriver.home();
        AppDriver.tap(home, "Join Match");
        return AppDriver.next(home, JoinRoomActivity.class);
    }

    @Test
    public void createsPublicMatchAndShowsItsId() throws Exception {
        CreateRoomActivity create = AppDriver.createdMatch(true);
        String id = AppDriver.text(create, R.id.match_id_shower);
        assertEquals(String.valueOf(GameContainer.getMatchId()), id);
        assertNotNull(create.findViewById(R.id.wait_text).getAnimation());
        // The expected entry needs the server to write "owner" before "match_id" with no spaces,
        // as the list is built.
        assertTrue(publicMatches().contains("{\"owner\":\"Alice\",\"match_id\":" + id + "}"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("MATCH_CREATED"));
    }

    @Test
    public void createErrorOrNoConnectionGivesTheButtonBack() throws Exception {
        CreateRoomActivity create = AppDriver.createScreen();
        AppDriver.tap(create, "Create Match");
        // While the create request is pending the button takes no taps.
        assertFalse(create.findViewById(R.id.creater_button).isClickable());
        // A server error reaches the app before the checker's next look; the reply that follows is
        // held on the main thread until then.
        GameContainer.networkHandler.onTextMessage("{\"response\":400,\"action\":100,\"reason\":\"Server busy\"}");
        // The sleep lets the checker's look pass, and idleFor then runs the reply held on the main
        // thread.
        Thread.sleep(1000);
        AppDriver.idleFor(0);
        assertEquals("Server busy", ShadowToast.getTextOfLatestToast());
        assertTrue(create.findViewById(R.id.creater_button).isClickable());
        assertFalse(create.findViewById(R.id.match_id_creation_progress).isShown());

        // With the connected state cleared, the tap gives the not-connected toast instead; the
        // state is set again for later steps.
        GameContainer.removeAppState(GameContainer.STATE_CONNECTED);
        AppDriver.tap(create, "Create Match");
        assertEquals("Not Connected to server", ShadowToast.getTextOfLatestToast());
        GameContainer.setAppState(GameContainer.STATE_CONNECTED);
    }

    @Test
    public void copiesAndSharesTheMatchId() throws Exception {
        CreateRoomActivity create = AppDriver.createdMatch(false);
        String id = AppDriver.text(create, R.id.match_id_shower);
        AppDriver.tap(create, "Copy Match ID");
        ClipboardManager clipboard = (ClipboardManager) create.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        AppDriver.tap(create, "Share Match ID");
        Intent share = shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://game-host.example/?key=" + id));
        // A private match never appears in the public list.
        assertFalse(publicMatches().contains(id));
    }

    @Test
    public void leavingACreatedMatchAsksThenGoesHome() throws Exception {
        CreateRoomActivity create = AppDriver.createdMatch(true);
        String id = AppDriver.text(create, R.id.match_id_shower);
        create.onBackPressed();
        // Going back asks first; the positive button confirms leaving.
        assertEquals("Are you sure you want to go back?  Match will be deleted.", shadowOf(AppDriver.dialog()).getTitle().toString());
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        AppDriver.started(create, BingoHome.class);
        assertFalse(GameContainer.hasAppState(GameContainer.STATE_CONNECTED));
        // The match leaves the list once the server sees the app's connection close.
        assertFalse(publicMatches().contains(id));
    }

    @Test
    public void joinsByIdAndRefusesBadIds() throws Exception {
        JoinRoomActivity join = joinScreen();
        // A private match can be reached only by its id.
        bob.create(false);
        AppDriver.tap(join, "Join Match");
        // Tapping with an empty id field gives the invalid-id toast.
        assertEquals("Please Enter a valid Match Id", ShadowToast.getTextOfLatestToast());

        AppDriver.type(join, R.id.match_id_input, "99");
        GameContainer.removeAppState(GameContainer.STATE_CONNECTED);
        AppDriver.tap(join, "Join Match");
        assertEquals("Not Connected to server", ShadowToast.getTextOfLatestToast());
        // The not-connected refusal also hides the progress bar.
        assertFalse(join.findViewById(R.id.join_match_progress).isShown());
        GameContainer.setAppState(GameContainer.STATE_CONNECTED);
        AppDriver.tap(join, "Join Match");
        // The button becoming clickable again shows that the server's refusal of id 99 was
        // handled.
        AppDriver.waitFor("the refusal", () -> join.findViewById(R.id.join_match_button).isClickable());
        assertEquals("No match with this ID", ShadowToast.getTextOfLatestToast());

        AppDriver.type(join, R.id.match_id_input, String.valueOf(bob.matchId));
        AppDriver.tap(join, "Join Match");
        AppDriver.started(join, GameActivity.class);
        // The opponent's name comes from the server's start reply.
        assertEquals("Bob", GameContainer.opponent.getName());
    }

    @Test
    public void publicListLoadsRefreshesAndJoinsOnTap() throws Exception {
        JoinRoomActivity join = joinScreen();
        ListView list = (ListView) join.findViewById(R.id.match_list);
        AppDriver.waitFor("the list", () -> join.findViewById(R.id.refresh_match_list).isShown());
        // The list must be empty here, so no public match still waiting for a joiner may be left
        // from earlier tests.
        assertTrue(join.findViewById(R.id.empty_list_item).isShown());

        bob.create(true);
        join.findViewById(R.id.refresh_match_list).performClick();
        AppDriver.waitFor("the match in the list", () -> list.getCount() == 1);
        // The pause lets the new row lay out before the screen's text is read.
        AppDriver.idleFor(100);
        assertTrue(AppDriver.screen(join).contains("Bob\nMatch ID: " + bob.matchId));
        assertFalse(join.findViewById(R.id.empty_list_item).isShown());
        // Tapping the only row joins Bob's match.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.started(join, GameActivity.class);
    }

    @Test
    public void unreachableListGivesRefreshBack() throws Exception {
        JoinRoomActivity join = joinScreen();
        AppDriver.waitFor("the list", () -> join.findViewById(R.id.refresh_match_list).isShown());
        AppDriver.stopServer();
        try {
            join.findViewById(R.id.refresh_match_list).performClick();
            AppDriver.waitFor("the refresh button", () -> join.findViewById(R.id.refresh_match_list).isShown());
            AppDriver.idleFor(0);
            assertFalse(join.findViewById(R.id.match_loading_progressbar).isShown());
            assertEquals("There was an error connecting to server", ShadowToast.getTextOfLatestToast());
        } finally {
            // The server is started again even when a check fails, so later tests still have one.
            AppDriver.startServer();
        }
    }

    @Test
    public void joinLinkOpensJoinAndJoinsAtOnce() throws Exception {
        bob = new Opponent();
        bob.create(false);
        BingoHome home = AppDriver.launchSignedUp("Alice",
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://game-host.example/?key=" + bob.matchId)));
        JoinRoomActivity join = AppDriver.next(home, JoinRoomActivity.class);
        // Home forwards the link to the join screen and finishes itself.
        assertTrue(home.isFinishing());
        AppDriver.started(join, GameActivity.class);
        // Bob is told the joiner's name once the join screen joins without any tap.
        assertEquals("Alice", bob.await(GameContainer.ACTION_START).getString("opponent_name"));
    }
}
