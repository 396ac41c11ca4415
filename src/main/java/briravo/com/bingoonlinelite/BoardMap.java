/*
 * Models one player's bingo board as a list of boxes indexed by box id, plus the ids of completed
 * lines. addPath records a line from MapCompute.paths, passes that line's buttons to the active
 * activity when it is a BoardMapListener, and sets bingo once five distinct lines are done.
 * Listener callbacks are posted to the UI thread and read activeActivity again when they run.
 * createBoardMap fills the list in button order, then sortMap moves every box to the index equal
 * to its id, so getBox(id) looks boxes up by id.
 */
package briravo.com.bingoonlinelite;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

public class BoardMap {
    private ArrayList<BoardBox> boardBoxes = new ArrayList<BoardBox>();
    /**
     * Ids of lines already counted; the contains check stops a repeated line from raising
     * bingoStatus twice.
     */
    private ArrayList<Integer> completedPaths = new ArrayList<Integer>();

    /**
     * Count of distinct completed lines, passed with each onPathCompleted; reaching 5 sets bingo.
     */
    private int bingoStatus;
    private boolean bingo;
    private int size;

    public interface BoardMapListener {
        void onPathCompleted(Button[] boxes, int bingoStatus);

        void onMarked(BoardBox box);

        void onBingo();
    }

    public BoardMap() {
        bingoStatus = 0;
        bingo = false;
        size = GameContainer.BOARD_SIZE;
    }

    public int size() {
        return size;
    }

    // This method adds the path no. ( path identity) to below records and it checks for bingo.
    public void addPath(final int pathId) {
        // Once bingo is set, new paths are ignored, but the onBingo notice below still fires on
        // every call.
        if (!bingo) {
            if (!completedPaths.contains(pathId)) {
                completedPaths.add(pathId);
                bingoStatus += 1;

                // pathId must index MapCompute.paths, and each entry there must be a box index
                // below the list size, because getBox returns null past the end and getButton
                // would then be called on null.
                int l = MapCompute.paths[pathId].length;
                final Button[] buttons = new Button[l];

                for (int i = 0; i < l; i++) {
                    // getButton returns null unless GameActivity is the active activity, so the
                    // array can hold nulls while another screen is showing.
                    buttons[i] = getBox(MapCompute.paths[pathId][i]).getButton();
                }

                if (GameContainer.activeActivity instanceof BoardMapListener) {
                    // communicate the the completed path
                    GameContainer.activeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BoardMapListener) GameContainer.activeActivity).onPathCompleted(buttons, bingoStatus);
                        }
                    });
                }

                // checks for bingo
                if (bingoStatus == 5) {
                    bingo = true;
                }
            }
        }

        // Communicate if bingo has occured (this might be called externally so that in all cases bingo is communicated)
        if (isBingo()) {
            if (GameContainer.activeActivity instanceof BoardMapListener) {
                GameContainer.activeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BoardMapListener) GameContainer.activeActivity).onBingo();
                    }
                });
            }
        }
    }

    public boolean isBingo() {
        return bingo;
    }

    public boolean addBox(BoardBox box) {
        // Appends in call order and refuses once BOARD_SIZE boxes are held.
        if (boardBoxes.size() >= GameContainer.BOARD_SIZE) return false;

        boardBoxes.add(box);
        return true;
    }

    /**
     * Replaces an existing slot; id must already be below the list size, since ArrayList.set does
     * not grow the list.
     */
    public boolean setBox(int id, BoardBox box) {
        if (id >= GameContainer.BOARD_SIZE) return false;

        boardBoxes.set(id, box);
        return true;
    }

    public BoardBox getBox(int index) {
        // Returns null for any index at or beyond the list size.
        return (index < boardBoxes.size()) ? boardBoxes.get(index) : null;
    }

    /**
     * Linear search by displayed number; a num above the box count returns null without searching,
     * so with 25 boxes held, 26 returns null at once.
     */
    public BoardBox getBoxByNumber(int num) {
        if (num <= boardBoxes.size()) {
            for (int i = 0; i < boardBoxes.size(); i++) {
                if (boardBoxes.get(i).getNumber() == num) {
                    return boardBoxes.get(i);
                }
            }
        } else return null;
        return null;
    }


    public boolean canAdd() {
        return boardBoxes.size() < GameContainer.BOARD_SIZE;
    }

    /**
     * Needs exactly BOARD_SIZE buttons; each button's text must parse as an integer, or parseInt
     * throws, and its view id must be one of the board_box ids for the box to get a real position.
     */
    public static BoardMap createBoardMap(Button[] bingoBoxes) {
        if (bingoBoxes.length != GameContainer.BOARD_SIZE) {
            throw new RuntimeException("Incompatible Bingo Board is set");
        } else {
            BoardMap map = new BoardMap();

            int i = 0;
            while (map.canAdd()) {
                map.addBox(new BoardBox(getIdByButton(bingoBoxes[i]), Integer.parseInt(bingoBoxes[i].getText().toString()), bingoBoxes[i].getId()));
                i++;
            }

            sortMap(map);

            return map;
        }
    }

    // Places every box at the index equal to its id by swapping.
    public static void sortMap(BoardMap map) {
        int l = map.size();
        for (int i = 0; i < l; i++) {
            int tId;
            // Each swap moves the box at i into its own slot, and the loop ends when slot i holds
            // its own id. For ids [2,0,1] at i=0, swapping with slot 2 gives [1,0,2], then
            // swapping with slot 1 gives [0,1,2]. Ids must be distinct and within 0 to size-1 for
            // every slot to settle.
            while ((tId = map.getBox(i).getId()) != i) {
                    BoardBox temp = map.getBox(tId);
                    map.setBox(tId, map.getBox(i));
                    map.setBox(i, temp);
                    if (tId == i) break;
            }
        }
    }

    /**
     * Maps each of the 25 board_box view ids to its position 0 to 24; a set view id that is not
     * among them returns -1.
     */
    public static int getIdByButton(Button button) {
        int bId = button.getId();
        int id = -1;

        // A button with no view id at all throws instead of returning -1.
        if (bId == View.NO_ID) {
            throw new RuntimeException("Id of Bingo Box not set");
        }


        switch (bId) {
            case R.id.board_box_0:
                id = 0;
                break;
            case R.id.board_box_1:
                id = 1;
                break;
            case R.id.board_box_2:
                id = 2;
                break;
            case R.id.board_box_3:
                id = 3;
                break;
            case R.id.board_box_4:
                id = 4;
                break;
            case R.id.board_box_5:
                id = 5;
                break;
            case R.id.board_box_6:
                id = 6;
                break;
            case R.id.board_box_7:
                id = 7;
                break;
            case R.id.board_box_8:
                id = 8;
                break;
            case R.id.board_box_9:
                id = 9;
                break;
            case R.id.board_box_10:
                id = 10;
                break;
            case R.id.board_box_11:
                id = 11;
                break;
            case R.id.board_box_12:
                id = 12;
                break;
            case R.id.board_box_13:
                id = 13;
                break;
            case R.id.board_box_14:
                id = 14;
                break;
            case R.id.board_box_15:
                id = 15;
                break;
            case R.id.board_box_16:
                id = 16;
                break;
            case R.id.board_box_17:
                id = 17;
                break;
            case R.id.board_box_18:
                id = 18;
                break;
            case R.id.board_box_19:
                id = 19;
                break;
            case R.id.board_box_20:
                id = 20;
                break;
            case R.id.board_box_21:
                id = 21;
                break;
            case R.id.board_box_22:
                id = 22;
                break;
            case R.id.board_box_23:
                id = 23;
                break;
            case R.id.board_box_24:
                id = 24;
                break;
        }
        return id;
    }
}
