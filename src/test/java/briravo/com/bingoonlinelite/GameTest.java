package briravo.com.bingoonlinelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStartActivities.class)
public class GameTest {
    /**
     * Set by startGame. close checks for null because a test can fail before Bob exists.
     */
    private Opponent bob;

    @After
    public void close() throws Exception {
        AppDriver.closeAll();
        if (bob != null) bob.closeBlocking();
    }

    /**
     * Alice creates a match on the app and Bob joins it, so Alice marks first.
     */
    private GameActivity startGame() throws Exception {
        CreateRoomActivity create = AppDriver.createdMatch(false);
        bob = new Opponent();
        bob.join(GameContainer.getMatchId());
        // Bob's joining makes the creation screen ask for GameActivity. next waits for that
        // request and then starts the activity.
        return AppDriver.next(create, GameActivity.class);
    }

    private static Button box(GameActivity game, int position) {
        // Boxes are found by the resource name board_box_0 to board_box_24, so a position maps
        // straight to its view. An unknown name gives id 0, and findViewById then returns null.
        return (Button) game.findViewById(game.getResources().getIdentifier("board_box_" + position, "id", game.getPackageName()));
    }

    /**
     * On a high-density screen, so that a size in pixels differs from one in scaled points.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void playsARoundToBingo() throws Exception {
        GameActivity game = startGame();
        for (int position = 0; position < 25; position++) {
            box(game, position).performClick();
        }
        // Before play, tapping boxes 0 to 24 in order fills them with 1 to 25, so box n holds
        // number n + 1.
        assertEquals("25", box(game, 24).getText().toString());
        AppDriver.tap(game, "Ready");
        // Bob replies only after the server has forwarded Alice's ready action.
        bob.await(GameContainer.ACTION_READY);
        bob.play(GameContainer.ACTION_READY, "");
        AppDriver.waitFor("both ready", () -> GameContainer.hasAppState(GameContainer.STATE_MATCH_PLAYING));
        assertEquals("Both players are ready! Game will begin", shadowOf(AppDriver.dialog()).getTitle().toString());
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);

        // Alice marks odd numbers. On even numbers her tap is refused with a toast and Bob marks
        // the number instead. Numbers 1 to 21 fill boxes 0 to 20: rows 0 to 3, column 0 and the
        // diagonal 4-8-12-16-20. That is six lines, enough for all five BINGO letters.
        for (int number = 1; number <= 21; number++) {
            if (number % 2 == 1) {
                box(game, number - 1).performClick();
            } else {
                box(game, number - 1).performClick();
                assertEquals("It's Bob's turn to mark number", ShadowToast.getTextOfLatestToast());
                bob.play(GameContainer.ACTION_MARKED, ",\"number\":" + number);
            }
            int marked = number;
            // Both players' marks arrive through the network thread. The loop waits until the
            // board map records each number before it goes on.
            AppDriver.waitFor("mark " + number, () -> GameContainer.map.getBoxByNumber(marked).isMarked());
            if (number == 5) {
                assertEquals(Color.WHITE, ((TextView) game.findViewById(R.id.bingo_bar_b)).getCurrentTextColor());
                assertNotEquals(Color.WHITE, ((TextView) game.findViewById(R.id.bingo_bar_i)).getCurrentTextColor());
                assertEquals(2 * ((TextView) game.findViewById(R.id.bingo_bar_i)).getTextSize(),
                        ((TextView) game.findViewById(R.id.bingo_bar_b)).getTextSize(), 0.01);
            }
        }
        // After Alice's 21 it is Bob's turn, yet Alice can still claim Bingo.
        assertEquals("It's Bob's turn", AppDriver.text(game, R.id.game_notifier));
        assertEquals(Color.WHITE, ((TextView) game.findViewById(R.id.bingo_bar_o)).getCurrentTextColor());
        AppDriver.tap(game, "Bingo");
        AppDriver.waitFor("the winner", () -> game.findViewById(R.id.winner_view) != null);
        // The last mark's flash ends after the winner layout has replaced the board.
        Thread.sleep(1100);
        // Runs the main-thread work that became due during the sleep.
        AppDriver.idleFor(0);
        assertEquals("You won", AppDriver.text(game, R.id.winner_name));
        // Bob's won action carries Alice's own server-given player id.
        assertEquals(GameContainer.player.getPlayerId(), bob.await(GameContainer.ACTION_WON).getString("player_id"));
        SharedPreferences stats = game.getSharedPreferences("stats", 0);
        // One match created and won, none lost.
        assertEquals("1 1 0", stats.getInt("created", 0) + " " + stats.getInt("won", 0) + " " + stats.getInt("lost", 0));
    }

    @Test
    public void aMarkReachingTheScreenAfterAnotherTookOverIsDropped() throws Exception {
        // Marks box 0 from a second thread, then swaps the active activity before the main looper
        // runs what that mark posted. The test passes if idling throws nothing.
        startGame();
        Thread marker = new Thread(new BoardBox(0, 1, R.id.board_box_0)::mark);
        marker.start();
        marker.join();
        GameContainer.activeActivity = Robolectric.buildActivity(Activity.class).get();
        AppDriver.idleFor(0);
    }

    @Test
    public void opponentsBingoShowsWinnerThenNextRoundKeepsScores() throws Exception {
        GameActivity game = startGame();
        // Kept to show that the next round brings a new ad object.
        AdContainer.IAdInfo firstAd = game.ad;
        bob.play(GameContainer.ACTION_BINGO, "");
        AppDriver.waitFor("the winner", () -> game.findViewById(R.id.winner_view) != null);
        assertEquals("Bob won", AppDriver.text(game, R.id.winner_name));
        // Bob's bingo is recorded as a loss for Alice.
        assertEquals(1, game.getSharedPreferences("stats", 0).getInt("lost", 0));

        AppDriver.tap(game, "Next Round");
        AppDriver.idleFor(0);
        // Each name shows that player's rounds won, and the board is cleared for the new round.
        assertEquals("Alice (0)", AppDriver.text(game, R.id.player1_score));
        assertEquals("Bob (1)", AppDriver.text(game, R.id.player2_score));
        assertEquals("", box(game, 0).getText().toString());
        assertNotSame(firstAd, game.ad);
    }

    @Test
    public void chatSendsReceivesAndCountsUnread() throws Exception {
        GameActivity game = startGame();
        ViewPager pager = (ViewPager) game.findViewById(R.id.game_container);
        // Page 1 is the chat page, so messages arriving while it shows are not counted as unread.
        pager.setCurrentItem(1);
        // The same acknowledgement of message 0 is fed to the network handler before sending and
        // again afterwards. The list still ends with Alice's one message, so neither an early nor
        // a repeated acknowledgement adds a row.
        String acknowledgement = "{\"response\":200,\"action\":110,\"m_id\":0,\"m_status\":201}";
        GameContainer.networkHandler.onTextMessage(acknowledgement);
        AppDriver.type(game, R.id.message_input, "Hi Bob");
        AppDriver.tap(game, "Send");
        // The input stays disabled while the message awaits its acknowledgement. It is then
        // re-enabled and cleared.
        assertFalse(game.findViewById(R.id.message_input).isEnabled());
        assertEquals("Alice: Hi Bob", bob.await(GameContainer.ACTION_MESSAGE).getString("sender") + ": Hi Bob");
        AppDriver.waitFor("the acknowledgement", () -> game.findViewById(R.id.message_input).isEnabled());
        assertEquals("", AppDriver.text(game, R.id.message_input));
        assertTrue(AppDriver.screen(game).contains("Alice\nHi Bob"));
        GameContainer.networkHandler.onTextMessage(acknowledgement);
        assertEquals(1, game.messages.size());

        // Back on the board page, Bob's message counts as unread. The tab title shows the count,
        // the phone vibrates for 250 ms and the message sound plays.
        pager.setCurrentItem(0);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        bob.play(GameContainer.ACTION_MESSAGE, ",\"m_id\":0,\"message\":\"Hello\"");
        AppDriver.waitFor("Bob's message", () -> game.messages.size() == 2);
        TabLayout tabs = (TabLayout) game.findViewById(R.id.tabs);
        assertEquals("Chat(1)", tabs.getTabAt(1).getText().toString());
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
        assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.message));

        // Sounds and vibration are turned off in the config preferences. The unread count still
        // rises to 2, but neither the sound nor the vibration fires.
        game.getSharedPreferences("bingo_online_config", 0).edit().putBoolean("app_sounds", false).putBoolean("app_vibration", false).commit();
        ShadowVibrator.reset();
        shadowOf(game.soundPool).clearPlayed();
        bob.play(GameContainer.ACTION_MESSAGE, ",\"m_id\":1,\"message\":\"Still there?\"");
        AppDriver.waitFor("Bob's second message", () -> game.messages.size() == 3);
        assertEquals("Chat(2)", tabs.getTabAt(1).getText().toString());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        assertFalse(shadowOf(game.soundPool).wasResourcePlayed(R.raw.message));
    }

    @Test
    public void opponentLeavingAlertsAndReturnsHome() throws Exception {
        GameActivity game = startGame();
        // Closing Bob's connection is what the app sees as the opponent leaving.
        bob.closeBlocking();
        AppDriver.waitFor("the alert", () -> GameContainer.hasAppState(GameContainer.STATE_OPPONENT_LEFT));
        assertEquals("Bob left the game.", shadowOf(AppDriver.dialog()).getTitle().toString());
        // The screen turns, and Android makes the activity and its dialog anew.
        game.recreate();
        // After recreation the dialog still has its OK button. Pressing it starts BingoHome from
        // whichever activity GameContainer now tracks as active.
        assertEquals("OK", AppDriver.dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        AppDriver.started(GameContainer.activeActivity, BingoHome.class);
    }

    @Test
    public void leavingAGameAsksThenGoesHome() throws Exception {
        GameActivity game = startGame();
        // Back asks for confirmation first. Confirming starts BingoHome, and the server tells Bob
        // with the left action.
        game.onBackPressed();
        assertEquals("Are you sure you want to leave the game?", shadowOf(AppDriver.dialog()).getTitle().toString());
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        AppDriver.started(game, BingoHome.class);
        bob.await(GameContainer.ACTION_LEFT);
    }
}
