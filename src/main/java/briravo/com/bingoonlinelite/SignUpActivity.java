/*
 * Collects the player's name. signUp rejects a blank or spaces-only name with a toast. Otherwise
 * it stores the name, sets the won, lost and played counts to zero, returns RESULT_SIGN_UP_TRUE to
 * the caller and closes.
 */
package briravo.com.bingoonlinelite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class SignUpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameContainer.activeActivity = this;
        setContentView(R.layout.activity_sign_up);
    }
    @Override
    protected void onResume() {
        super.onResume();
        GameContainer.activeActivity=this;
        GameContainer.checkConnection(this);
    }
    public void signUp(View view){
        SharedPreferences prefs, stats;
        prefs = getSharedPreferences(SharedPreferencesHelper.CONFIG_NAME, Context.MODE_PRIVATE);
        stats = getSharedPreferences(SharedPreferencesHelper.PREFS_STATS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor,statsEditor;
        editor = prefs.edit();
        statsEditor = stats.edit();
        EditText nameView = (EditText)findViewById(R.id.name_input);
        String name = nameView.getText().toString();
        // E.g. "  " trims to empty and is rejected, while " Ace " passes and is stored with its
        // spaces.
        if (name.trim().isEmpty()){
            Toast.makeText(this,"Please Enter the player name", Toast.LENGTH_SHORT).show();
        }
        else {
            editor.putString(SharedPreferencesHelper.NAME,name);
            editor.commit();
            // The stats are reset to zero on each successful sign-up, even if counts already
            // exist.
            statsEditor.putInt(SharedPreferencesHelper.MATCHES_WON, 0);
            statsEditor.putInt(SharedPreferencesHelper.MATCHES_LOST, 0);
            statsEditor.putInt(SharedPreferencesHelper.MATCHES_PLAYED, 0);
            statsEditor.commit();
            setResult(GameContainer.RESULT_SIGN_UP_TRUE);
            finish();
        }
    }
}
