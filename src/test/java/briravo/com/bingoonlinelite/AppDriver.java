package briravo.com.bingoonlinelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import bingoonlineserver.GameServer;

/**
 * Drives the app as a user does, with Robolectric standing in for Android: the game server
 * stand-in on this machine, the launcher activity, the activities that the app starts, and what a
 * screen shows.
 */
class AppDriver {
    private static GameServer server;

    static void startServer() throws IOException {
        if (server == null) {
            server = GameServer.start("127.0.0.1", 8080);
        }
    }

    static void stopServer() {
        server.stop();
        server = null;
    }

    /**
     * Closes the app's connection, as leaving does, so that nothing of it reaches the next test.
     */
    static void closeAll() {
        if (GameContainer.hasAppState(GameContainer.STATE_CONNECTED)) {
            GameContainer.setAppState(GameContainer.STATE_CLOSE_REQUESTED);
            GameContainer.server.disconnect();
            waitFor("the connection to close", () -> !GameContainer.hasAppState(GameContainer.STATE_CONNECTED));
        }
    }

    /**
     * Runs the main thread's work, which the app's network threads post there, until the condition
     * holds.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets delayed work and animations (the loading view's fade, the created match's blink) run.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Opens the app through the manifest's launcher activity, with the given intent's data and
     * extras, as Android does when the user opens it or follows a link.
     */
    static ActivityController<? extends Activity> build(Intent intent) throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = intent.getData() == null
                ? packages.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).getComponent()
                : new ComponentName(RuntimeEnvironment.getApplication(), packages.resolveActivity(intent, 0).activityInfo.name);
        intent.setComponent(component);
        return Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent);
    }

    static BingoHome open(Intent intent) throws Exception {
        return (BingoHome) build(intent).setup().get();
    }

    /**
     * Waits until the app has connected and faded its loading view into the home layout.
     */
    static void connect() {
        waitFor("the connection", () -> GameContainer.hasAppState(GameContainer.STATE_CONNECTED));
        idleFor(1000);
    }

    static BingoHome launch(Intent intent) throws Exception {
        startServer();
        BingoHome home = open(intent);
        connect();
        return home;
    }

    /**
     * Launches the app for a player who has signed up before.
     */
    static BingoHome launchSignedUp(String name, Intent intent) throws Exception {
        signedUp(name);
        return launch(intent);
    }

    static void signedUp(String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesHelper.CONFIG_NAME, 0)
                .edit().putString(SharedPreferencesHelper.NAME, name).commit();
    }

    static BingoHome home() throws Exception {
        return launchSignedUp("Alice", new Intent(Intent.ACTION_MAIN));
    }

    static CreateRoomActivity createScreen() throws Exception {
        BingoHome home = home();
        tap(home, "Create Match");
        return next(home, CreateRoomActivity.class);
    }

    /**
     * Alice creates a match on the app and waits for its ID.
     */
    static CreateRoomActivity createdMatch(boolean isPublic) throws Exception {
        CreateRoomActivity create = createScreen();
        ((CheckBox) create.findViewById(R.id.is_public_match)).setChecked(isPublic);
        tap(create, "Create Match");
        waitFor("the match", () -> create.findViewById(R.id.match_id_shower) != null);
        return create;
    }

    /**
     * Waits until the given activity, or a thread of the app, has asked for an activity of this type.
     */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Starts the activity that the given one has asked for, as Android would.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The dialog on screen.
     */
    static AlertDialog dialog() {
        idleFor(0);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Presses a button of the dialog on screen.
     */
    static void press(int whichButton) {
        dialog().getButton(whichButton).performClick();
        idleFor(0);
    }

    /**
     * Clicks the visible button with this text.
     */
    static void tap(Activity activity, String text) {
        Button button = find(activity.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text + " on " + screen(activity));
        }
        button.performClick();
    }

    private static Button find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * What the screen shows: its visible texts, one a line, buttons in brackets.
     */
    static String screen(Activity activity) {
        StringBuilder shown = new StringBuilder();
        describe(activity.getWindow().getDecorView(), shown);
        return shown.toString();
    }

    private static void describe(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Button) {
            shown.append('[').append(((Button) view).getText()).append("]\n");
        } else if (view instanceof EditText) {
            shown.append("<").append(((EditText) view).getText().length() > 0 ? ((EditText) view).getText() : ((EditText) view).getHint()).append(">\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
