/*
 * Builds the create-match request from the stored player name and the public checkbox, sends it
 * through GameContainer while connected, and offers copy and share of the match id GameContainer
 * holds. matchCreated starts the waiting animation and logs the event, and startGame opens
 * GameActivity. A confirmed back press sets the close state, disconnects, and returns to a fresh
 * home screen from a background thread once the connected state is gone.
 */
package briravo.com.bingoonlinelite;

import android.app.TaskStackBuilder;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.Toast;

import javax.json.JsonObjectBuilder;

/**
 * Creates a match by sending a create request. While STATE_MATCH_CREATED holds, going back needs
 * confirmation.
 */
public class CreateRoomActivity extends AppCompatActivity implements AppAlertFragment.FragmentAlertDialog {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameContainer.activeActivity = this;

        setContentView(R.layout.create_room_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameContainer.activeActivity = this;
        GameContainer.checkConnection(this);
    }


    public void createButtonClicked(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences(SharedPreferencesHelper.CONFIG_NAME, MODE_PRIVATE);
        // Falls back to "Player 1" when no name is stored, though BingoHome sends users without a
        // name to sign-up first.
        String name = sharedPreferences.getString(SharedPreferencesHelper.NAME, "Player 1");

        JsonObjectBuilder jbuilder = DataManager.getObjBuilder();
        jbuilder.add(GameContainer.ACTION, GameContainer.ACTION_CREATE);
        jbuilder.add(GameContainer.FIELD_NAME, name);

        CheckBox isPublic = (CheckBox) findViewById(R.id.is_public_match);

        // The public flag is added only when checked; an unchecked box leaves the field out rather
        // than sending a false value.
        if (isPublic.isChecked()) {
            jbuilder.add(GameContainer.FIELD_IS_MATCH_PUBLIC, GameContainer.ISPUBLIC_TRUE);
        }

        // Sends only while STATE_CONNECTED is held, which BingoHome.connected() sets. The button is
        // then made unclickable so a second tap cannot send another request.
        if (GameContainer.hasAppState(GameContainer.STATE_CONNECTED)) {
            Toast.makeText(this, "Creating Match", Toast.LENGTH_SHORT).show();

            GameContainer.createMatch(jbuilder.build());
            // Only the tapped view is disabled, and nothing here makes it clickable again.
            view.setClickable(false);

            findViewById(R.id.match_id_creation_progress).setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "Not Connected to server", Toast.LENGTH_SHORT).show();
        }
    }

    public void copyMatchId(View view) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies whatever GameContainer holds as the match id, converted with String.valueOf.
        ClipData clipData = ClipData.newPlainText("Share Bingo Match Id", String.valueOf(GameContainer.getMatchId()));
        clipboardManager.setPrimaryClip(clipData);

        Toast.makeText(this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
    }

    public void shareMatchId(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String url = getResources().getString(R.string.joiner_host_scheme) + "://" + getResources().getString(R.string.joiner_host) + "/?" + getString(R.string.joiner_key) + "=" + String.valueOf(GameContainer.getMatchId());
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! My Bingo Online Lite Match ID is " + String.valueOf(GameContainer.getMatchId()) + " . Visit " + url + " from your phone");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    protected void startGame() {
        Intent startGame = new Intent(this, GameActivity.class);
        startActivity(startGame);
    }

    @Override
    public void doPositiveClick() {
        // STATE_CLOSE_REQUESTED is set before disconnecting. The thread below then waits until
        // STATE_CONNECTED is gone before going home.
        GameContainer.setAppState(GameContainer.STATE_CLOSE_REQUESTED);
        GameContainer.server.disconnect();

        // Wait in the background until the connection leaves STATE_CONNECTED, then return home.
        Thread closer = new Thread() {
            @Override
            public void run() {
                // Polls every 50 ms with no time limit, and goes home only after STATE_CONNECTED
                // is cleared.
                while (GameContainer.hasAppState(GameContainer.STATE_CONNECTED)) {
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop keeps polling.
                        e.printStackTrace();
                    }
                }

            // Uses whatever activity is active when the wait ends, which may not be this one;
            // TaskStackBuilder starts BingoHome as the root of a new task, replacing the current
            // stack.
            Intent intent = new Intent(GameContainer.activeActivity, BingoHome.class);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(GameContainer.activeActivity);
            stackBuilder.addNextIntent(intent);
            stackBuilder.startActivities();

            }
        };

        closer.start();
    }

    /**
     * Cancelling the confirmation does nothing, so the user stays on this screen with the match
     * kept.
     */
    @Override
    public void doNegativeClick() {

    }

    @Override
    public void onBackPressed() {
        // While STATE_MATCH_CREATED holds, back asks for confirmation. A positive answer runs
        // doPositiveClick().
        if (GameContainer.hasAppState(GameContainer.STATE_MATCH_CREATED)) {
            AppAlertFragment dialog = AppAlertFragment.newInstance("Are you sure you want to go back?  Match will be deleted.");
            dialog.show(getFragmentManager(), "dialog");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The back key is handled here with the same dialog; returning true consumes the key event
     * before the default back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (GameContainer.hasAppState(GameContainer.STATE_MATCH_CREATED)) {
                AppAlertFragment dialog = AppAlertFragment.newInstance("Are you sure you want to go back? Match will be deleted.");
                dialog.show(getFragmentManager(), "dialog");

                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the semi_blink animation on the waiting text and logs the match-created event without
     * parameters; the event is dropped if Analytics.init has not run.
     */
    public void matchCreated() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.semi_blink);

        findViewById(R.id.wait_text).startAnimation(animation);

        Analytics.matchCreated(null);
    }
}
