package briravo.com.bingoonlinelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, as a user opens it (Robolectric stands in for Android): starts the game server
 * stand-in, opens the launcher activity, lets it connect and prints each screen. On a first run it
 * signs up with the name given as -Dname (default "Player").
 * Run: mvn -B -q test -Dtest=AppStart -Dname=Alice
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppDriver.startServer();
        ActivityController<? extends Activity> app = AppDriver.build(new Intent(Intent.ACTION_MAIN)).create();
        BingoHome home = (BingoHome) app.get();
        print(home);
        TextView loadingStatus = (TextView) home.findViewById(R.id.loading_status);
        app.start().postCreate(null).resume().visible();
        AppDriver.waitFor("the connection", () -> GameContainer.hasAppState(GameContainer.STATE_CONNECTED));
        System.out.println("== loading status: " + loadingStatus.getText());
        AppDriver.connect();
        if (shadowOf(home).peekNextStartedActivity() != null) {
            SignUpActivity signUp = AppDriver.next(home, SignUpActivity.class);
            print(signUp);
            AppDriver.type(signUp, R.id.name_input, System.getProperty("name", "Player"));
            AppDriver.tap(signUp, "Sign Up");
            shadowOf(home).receiveResult(signUp.getIntent(), shadowOf(signUp).getResultCode(), null);
        }
        print(home);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + "\n" + AppDriver.screen(activity));
    }
}
