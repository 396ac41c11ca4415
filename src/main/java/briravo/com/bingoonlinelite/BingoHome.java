/*
 * Entry screen that shows a loading view, sets up the server with a UI-thread handler and tries to
 * connect. When connected() runs it fades the loading view out, swaps in the home layout with a
 * banner ad, marks the app as connected, starts analytics and then routes by stored name and
 * launch intent: sign-up when no name is stored, a promo url, a join link, or a share task.
 * connectFailure shows close and retry controls instead. The click handlers open the other
 * screens, and the dialog callbacks open the store page or share an invitation.
 */
package briravo.com.bingoonlinelite;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BingoHome extends AppCompatActivity implements AppAlertFragment.FragmentAlertDialog {


    /**
     * Created on the main thread in onCreate and passed to GameContainer.initServer.
     */
    Handler handler;
    AdView bannerAd;
    /**
     * True only until the first onResume, so the resume right after onCreate does not run
     * checkConnection on top of the connectServer call made in onCreate.
     */
    boolean firstLaunch;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameContainer.activeActivity = this;
        firstLaunch = true;

        handler = new Handler();

        // State starts at STATE_UNINITIALISED; connected() later sets STATE_CONNECTED, which
        // CreateRoomActivity requires before it sends a create request.
        GameContainer.setAppState(GameContainer.STATE_UNINITIALISED);
        setContentView(R.layout.loading_view);

        GameContainer.initServer(handler);

        // A false return only changes the status text here; the close and retry buttons appear
        // only when connectFailure runs.
        if (!GameContainer.connectServer()) {
            TextView text_view = (TextView) findViewById(R.id.loading_status);
            text_view.setText("Could not connect to server");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameContainer.activeActivity = this;

        if (!firstLaunch) GameContainer.checkConnection(this);
        else {
            firstLaunch = false;
        }
    }

    /**
     * The layout swap waits for the fade-out to end, but the state change, analytics init and
     * routing below run at once, without waiting for the animation.
     */
    protected void connected() {
        TextView textView = (TextView) findViewById(R.id.loading_status);
        textView.setText("Connected");

        final View view = findViewById(R.id.loading_view);
        // Fade out the loading view, then switch to the home layout.
        view.animate().alpha(0f)
                .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        setContentView(R.layout.bingo_home);

                        // The banner view exists only after bingo_home is set, so it is found and
                        // loaded inside the animation callback.
                        bannerAd = (AdView) findViewById(R.id.bannerAdView);

                        AdRequest request = new AdRequest.Builder().build();
                        bannerAd.loadAd(request);

                    }
                }).start();

        GameContainer.setAppState(GameContainer.STATE_CONNECTED);
        // Analytics must be initialised before the intent extras are read below, because
        // PROMO_TASK and PROMO_NAME are null until init assigns them.
        Analytics.init(this);

        SharedPreferences preferences = getSharedPreferences(SharedPreferencesHelper.CONFIG_NAME, MODE_PRIVATE);
        String name = preferences.getString(SharedPreferencesHelper.NAME, null);
        // No stored name means sign-up has not happened; onActivityResult finishes this screen
        // unless sign-up reports success.
        if (name == null) {
            Intent signUpIntent = new Intent(this, SignUpActivity.class);
            startActivityForResult(signUpIntent, GameContainer.REQUEST_SIGN_UP);
        } else {
            Uri uri = getIntent().getData();
            String url = getIntent().getStringExtra("url");
            String task = getIntent().getStringExtra(Analytics.PROMO_TASK);
            String promoName = getIntent().getStringExtra(Analytics.PROMO_NAME);

            // A url extra takes priority over a data uri, and the share task is considered only
            // when neither is present.
            if (url != null) {
                // Any exception while parsing or starting the view intent is swallowed, leaving
                // the user on the home screen; the promo-open event is logged before
                // startActivity, so it is recorded even if that call throws.
                try {
                    Uri promo_uri = Uri.parse(url);
                    Intent promo_intent = new Intent(Intent.ACTION_VIEW);
                    promo_intent.setData(promo_uri);

                    Bundle bundle = new Bundle();
                    bundle.putString(Analytics.PROMO_URL, url);
                    // Falls back to General when no promo name extra is present.
                    bundle.putString(Analytics.PROMO_NAME, promoName == null ? "General" : promoName);
                    Analytics.promoOpened(bundle);
                    startActivity(promo_intent);
                } catch(Exception e) {}

            } else if (uri != null) {
                // join intent. To join directly a match by its ID.

                Analytics.matchJoinedWithUrl(null);

                // Reads the query parameter named by the joiner_key string, the same key
                // CreateRoomActivity.shareMatchId puts in its link; a link ending in /?<key>=42
                // passes "42" as match_id, and a link without the key passes null.
                String mId = uri.getQueryParameter(getString(R.string.joiner_key));
                Intent intent = new Intent(this, JoinRoomActivity.class);
                intent.putExtra("match_id", mId);

                // addParentStack puts JoinRoomActivity's declared parent beneath it, and this
                // screen is finished so it does not stay behind in the stack.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(JoinRoomActivity.class);
                stackBuilder.addNextIntent(intent);
                stackBuilder.startActivities();
                this.finish();
            } else {
                // Case-insensitive match against PROMO_SHARE, which init sets to "PROMO_SHARE".
                if (task != null && task.equalsIgnoreCase(Analytics.PROMO_SHARE)) {
                    Intent share_intent = new Intent(Intent.ACTION_SEND);
                    share_intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invitation_text));
                    share_intent.setType("text/plain");
                    startActivity(share_intent);

                    Bundle bundle = new Bundle();
                    bundle.putString(Analytics.PROMO_TASK_DONE, Analytics.PROMO_SHARE);
                    Analytics.taskDone(bundle);
                }
            }
        }
    }

    /**
     * Looks up the status text, progress bar, close and retry views, so it relies on the loading
     * layout still being the content view.
     */
    protected void connectFailure() {
        TextView text_view = (TextView) findViewById(R.id.loading_status);
        text_view.setText("Could not connect to server");

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.close).setVisibility(View.VISIBLE);
        findViewById(R.id.retry).setVisibility(View.VISIBLE);

    }

    public void createClick(View view) {
        Intent createIntent = new Intent(this, CreateRoomActivity.class);
        startActivity(createIntent);
    }

    public void joinClick(View view) {
        Intent joinIntent = new Intent(this, JoinRoomActivity.class);
        startActivity(joinIntent);
    }

    public void helpClick(View view) {
        Intent helpIntent = new Intent(this, Help.class);
        startActivity(helpIntent);
    }

    public void rateClick(View view) {
        AppAlertFragment dialog = AppAlertFragment.newInstance("Your little help would be appreciated.", "Rate app", "Share with friends");
        dialog.show(getFragmentManager(), "support_alert");
    }

    public void settingClick(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Relaunches this screen with its own launch intent; TaskStackBuilder starts it as the root of
     * a fresh task, so a new instance runs onCreate and connects again.
     */
    public void retry(View view) {
        Intent intent = getIntent();

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);
        stackBuilder.startActivities();
    }

    public void aboutClick(View view) {
        Intent aboutIntent = new Intent(this, About.class);
        startActivity(aboutIntent);
    }

    public void exit(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any sign-up result other than RESULT_SIGN_UP_TRUE closes the home screen.
        if (requestCode == GameContainer.REQUEST_SIGN_UP) {
            if (resultCode != GameContainer.RESULT_SIGN_UP_TRUE) {
                finish();
            }
        }
    }

    /**
     * Positive button of the dialog opened by rateClick, labelled Rate app: opens the store
     * address from resources.
     */
    @Override
    public void doPositiveClick() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getString(R.string.app_store_url)));
        startActivity(i);
    }

    /**
     * Negative button, labelled Share with friends: sends the invitation text to any app that
     * accepts plain text.
     */
    @Override
    public void doNegativeClick() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.invitation_text));
        i.setType("text/plain");
        startActivity(i);
    }
}
