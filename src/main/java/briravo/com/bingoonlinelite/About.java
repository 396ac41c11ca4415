/*
 * Shows the about screen, registers itself as GameContainer's active activity, rechecks the server
 * connection on each resume, and opens the website address from string resources with a view
 * intent.
 */
package briravo.com.bingoonlinelite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameContainer.activeActivity = this;
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume because another screen may have become the active activity while
        // this one was hidden.
        GameContainer.activeActivity = this;
        GameContainer.checkConnection(this);
    }

    public void visitWebsite(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getString(R.string.website)));
        startActivity(i);
    }
}
