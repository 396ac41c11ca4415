package briravo.com.bingoonlinelite;

import android.widget.Button;

/**
 * One cell of the 25-cell board. id is its position, number is the value shown, and button is the
 * view id looked up in the current activity.
 */
public class BoardBox {
    private int number;
    private int button;
    private boolean marked;
    private int id;

    public BoardBox(int id, int number, int button) {
        this.id = id;
        this.number = number;
        this.marked = false;
        this.button = button;
    }

    /**
     * Returns null unless a GameActivity is active, because the view is found through that
     * activity.
     */
    public Button getButton() {
        if (GameContainer.activeActivity instanceof GameActivity) {
            return (Button) GameContainer.activeActivity.findViewById(button);
        } else return null;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public boolean isMarked() {
        return marked;
    }

    /**
     * May be called off the UI thread. The listener runs on the UI thread and reads activeActivity
     * again at that time, and is skipped if another screen has taken over by then.
     */
    public void mark() {
        marked = true;

        if (GameContainer.activeActivity instanceof BoardMap.BoardMapListener) {
            final BoardBox box = this;
            GameContainer.activeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (GameContainer.activeActivity instanceof BoardMap.BoardMapListener)
                        ((BoardMap.BoardMapListener) GameContainer.activeActivity).onMarked(box);
                }
            });
        }
    }

}
