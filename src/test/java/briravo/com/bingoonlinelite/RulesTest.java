/*
 * Tests of board rules and of reply handling, run without any server. board builds a BoardMap from
 * 25 buttons whose ids name their positions. mark recomputes the board after each box it marks.
 * The last test feeds replies straight to GameContainer.handleMessage after setting the static
 * fields it reads.
 */
package briravo.com.bingoonlinelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStartActivities.class)
public class RulesTest {

    /**
     * A board whose box at each position holds the number position + 1, its buttons handed over in
     * reverse order.
     */
    private static BoardMap board() {
        // The activity supplies the resources that turn board_box_N names into view ids.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Button[] buttons = new Button[25];
        for (int position = 0; position < 25; position++) {
            Button button = new Button(activity);
            button.setId(activity.getResources().getIdentifier("board_box_" + position, "id", activity.getPackageName()));
            button.setText(String.valueOf(position + 1));
            // Because the array is reversed, a box's position has to come from its button's id,
            // not from its place in the array.
            buttons[24 - position] = button;
        }
        return BoardMap.createBoardMap(buttons);
    }

    private static void mark(BoardMap map, int... positions) {
        for (int position : positions) {
            map.getBox(position).mark();
            // The board is recomputed after each mark, so a finished line is seen again many times
            // and must still count once.
            MapCompute.compute(map);
        }
    }

    @Test
    public void boardBoxesStandAtTheirButtonsPositions() {
        BoardMap map = board();
        for (int position = 0; position < 25; position++) {
            assertEquals(position, map.getBox(position).getId());
            assertEquals(position + 1, map.getBox(position).getNumber());
        }
        // The box that holds 13 stands at position 12.
        assertEquals(13, map.getBoxByNumber(13).getId() + 1);
        // No box holds 26, so the lookup gives null.
        assertNull(map.getBoxByNumber(26));
    }

    @Test
    public void eachLineCountsOnceAndTheFifthIsBingo() {
        GameContainer.activeActivity = null;
        BoardMap map = board();
        // Both diagonals, the middle row and the middle column: four lines, each counted again on
        // every later mark.
        mark(map, 0, 6, 12, 18, 24, 4, 8, 16, 20, 10, 11, 13, 14, 2, 7, 17, 22);
        assertFalse(map.isBingo());
        // Boxes 1 and 3, added to the marked 0, 2 and 4, finish the top row, the fifth line.
        mark(map, 1, 3);
        assertTrue(map.isBingo());
    }

    @Test
    public void aReplyWithoutActionAnswersTheLastRequestOnce() {
        GameContainer.activeActivity = Robolectric.buildActivity(Activity.class).get();
        GameContainer.initServer(null);
        GameContainer.actionToDo = GameContainer.ACTION_CREATE;
        // The reply carries no action, so it is taken as the answer to the create request in
        // actionToDo.
        GameContainer.handleMessage(DataManager.getObject("{\"response\":200,\"match_id\":7,\"player_id\":\"p1\"}"));
        assertTrue(GameContainer.hasAppState(GameContainer.STATE_MATCH_CREATED));
        assertEquals(7, GameContainer.getMatchId());

        GameContainer.handleMessage(DataManager.getObject("{\"response\":200,\"match_id\":8,\"player_id\":\"p2\"}"));
        // A second reply without an action changes nothing, because the request was already
        // answered.
        assertEquals(7, GameContainer.getMatchId());
        GameContainer.actionToDo = GameContainer.ACTION_JOIN;
        GameContainer.handleMessage(DataManager.getObject("{\"response\":400,\"reason\":\"Full\"}"));
        // A 400 reply to a pending join sets the join-error state.
        assertTrue(GameContainer.hasAppState(GameContainer.STATE_JOIN_ERROR));
        // Text that isn't JSON gives null instead of an object.
        assertNull(DataManager.getObject("not json"));
    }
}
