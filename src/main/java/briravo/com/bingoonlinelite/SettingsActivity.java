/*
 * Shows and edits the player's settings: the name, sound and vibration switches, and read-only
 * counts of matches won, lost and played. It also loads a banner ad. onCreate fills the views from
 * the config and stats preference files. saveSetting writes the name and switch states through the
 * editor kept from onCreate. Stats are only read here.
 */
package briravo.com.bingoonlinelite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends AppCompatActivity {
    AdView bannerAd;
    /**
     * Opened once in onCreate on the config file and reused by every save.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameContainer.activeActivity = this;
        setContentView(R.layout.activity_settings);
        EditText nameInput = (EditText)findViewById(R.id.setting_name_input);
        SharedPreferences prefs = getSharedPreferences(SharedPreferencesHelper.CONFIG_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // With no stored name, the field keeps its layout text.
        String name = prefs.getString(SharedPreferencesHelper.NAME,null);
        if(name != null){
            nameInput.setText(name);
        }
        SharedPreferences stats = getSharedPreferences(SharedPreferencesHelper.PREFS_STATS, Context.MODE_PRIVATE);
        // Each count defaults to 0 when missing, e.g. before sign-up has written it.
        int matchWon = stats.getInt(SharedPreferencesHelper.MATCHES_WON,0);
        int matchLost = stats.getInt(SharedPreferencesHelper.MATCHES_LOST,0);
        int matchPlayed = stats.getInt(SharedPreferencesHelper.MATCHES_PLAYED,0);
        TextView t;
        t = (TextView)findViewById(R.id.matches_played);
        t.setText(String.valueOf(matchPlayed));
        t = (TextView)findViewById(R.id.matches_won);
        t.setText(String.valueOf(matchWon));
        t = (TextView)findViewById(R.id.matches_lost);
        t.setText(String.valueOf(matchLost));

        Switch appSound = (Switch)findViewById(R.id.appSound);
        // Both switches default to on when never saved.
        appSound.setChecked(prefs.getBoolean(SharedPreferencesHelper.APP_SOUNDS_ENABLED,true));
        Switch appVibration = (Switch)findViewById(R.id.appVibration);
        appVibration.setChecked(prefs.getBoolean(SharedPreferencesHelper.APP_VIBRATION_ENABLED,true));

        bannerAd = (AdView)findViewById(R.id.bannerAdView);
        AdRequest request = new AdRequest.Builder().build();
        bannerAd.loadAd(request);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Another activity may have taken activeActivity meanwhile, so it is set again before the
        // connection check.
        GameContainer.activeActivity = this;
        GameContainer.checkConnection(this);
    }

    public void saveSetting(View view){
        EditText name = (EditText)findViewById(R.id.setting_name_input);
        // The name is saved as typed, without trimming or an emptiness check.
        String uName = name.getText().toString();
        editor.putString(SharedPreferencesHelper.NAME, uName);
        Switch appSound = (Switch)findViewById(R.id.appSound);
        editor.putBoolean(SharedPreferencesHelper.APP_SOUNDS_ENABLED,appSound.isChecked());
        Switch appVibration = (Switch)findViewById(R.id.appVibration);
        editor.putBoolean(SharedPreferencesHelper.APP_VIBRATION_ENABLED,appVibration.isChecked());
        // commit writes synchronously, so the name and both switch values are stored before the
        // toast shows.
        editor.commit();
        Toast.makeText(this,"saved", Toast.LENGTH_SHORT).show();
    }
}
