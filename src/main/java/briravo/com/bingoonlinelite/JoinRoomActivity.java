/*
 * Lets the player join a match by its number. The number can be typed, passed in as the "match_id"
 * intent extra, or picked from a list of public matches fetched from the server. With an extra,
 * onCreate fills the input and clicks join at once, and builds no list. Otherwise it sets up the
 * list and clicks refresh. refreshList starts a ListUpdater thread that downloads and parses the
 * list and hands it to onMatchesLoaded on the UI thread. Joining builds a JSON request and passes
 * it to GameContainer.joinMatch.
 */
package briravo.com.bingoonlinelite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class JoinRoomActivity extends AppCompatActivity{
    /**
     * Replaced by ListUpdater with a new list on each fetch; onMatchesLoaded passes that list to
     * the adapter.
     */
    ArrayList<PublicMatch> matchList;
    ListView matchListView;
    /**
     * Reads rows from whatever list it was last given, not from matchList directly.
     */
    PublicMatchListAdapter listAdapter;
    FloatingActionButton refreshButton;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so ListUpdater, which fetches only while this screen is active, and
        // GameContainer both see this activity.
        GameContainer.activeActivity = this;
        setContentView(R.layout.activity_join_room);
        // A caller-supplied id skips the public list, so the list view, adapter and refresh views
        // are not set up in this branch.
        String mId = getIntent().getStringExtra("match_id");
        if(mId!=null){
            TextView mIdInput  = (TextView)findViewById(R.id.match_id_input);
            mIdInput.setText(mId);
            Button joinButton = (Button)findViewById(R.id.join_match_button);
            // callOnClick fires the join button's click listener with the id just filled in, so
            // the join starts without a tap.
            joinButton.callOnClick();
        }
        else{
            matchList = new ArrayList<PublicMatch>();
            matchListView = (ListView)findViewById(R.id.match_list);
            matchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A tapped row copies its id into the input and runs the same join path, so
                    // tapped and typed ids are handled alike.
                    int matchId = listAdapter.getItem(i).getMatchId();
                    TextView mIdInput  = (TextView)findViewById(R.id.match_id_input);
                    mIdInput.setText(String.valueOf(matchId));
                    Button joinButton = (Button)findViewById(R.id.join_match_button);
                    joinButton.callOnClick();
                }
            });
            refreshButton = (FloatingActionButton)findViewById(R.id.refresh_match_list);
            progressBar = (ProgressBar)findViewById(R.id.match_loading_progressbar);
            // The adapter starts on the empty matchList; updateListAndNotify swaps in each fetched
            // list later.
            listAdapter = new PublicMatchListAdapter(this,R.id.match_list,matchList);
            // The empty view shows whenever the adapter reports zero rows, including before the
            // first fetch returns.
            matchListView.setEmptyView(findViewById(R.id.empty_list_item));
            matchListView.setAdapter(listAdapter);
            // Starts the first fetch as if refresh had been tapped.
            refreshButton.callOnClick();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        GameContainer.activeActivity=this;
        // Another activity may have taken activeActivity while this one was hidden, so it is set
        // again on return before the connection check.
        GameContainer.checkConnection(this);
    }
    /**
     * Parses the typed id and, if valid, sends a join request with the stored name; e.g. input "
     * 42 " trims to 42 and the request carries action join, match id 42 and that name.
     */
    public void joinButtonClicked(View view){
        EditText editText = (EditText)findViewById(R.id.match_id_input);
        // GameContainer.INVALID marks "no valid number". A failed parse leaves it in place, so
        // empty or non-numeric input shows the toast. Typing -2147483648 is rejected too.
        int matchId = GameContainer.INVALID;
        try {
            matchId = Integer.parseInt(editText.getText().toString().trim());

        }
        catch (NumberFormatException e){}
        if(matchId!=GameContainer.INVALID) {
            findViewById(R.id.join_match_progress).setVisibility(View.VISIBLE);
            // The button stays unclickable while the join request is pending. Both are given back
            // here when there is no connection to send it on.
            findViewById(R.id.join_match_button).setClickable(false);
            SharedPreferences prefs = this.getSharedPreferences(SharedPreferencesHelper.CONFIG_NAME, Context.MODE_PRIVATE);
            // Falls back to "Player 2" when no name has been stored.
            String name = prefs.getString(SharedPreferencesHelper.NAME, "Player 2");
            // A join request is sent only while STATE_CONNECTED is set.
            if(GameContainer.hasAppState(GameContainer.STATE_CONNECTED)) {
                // GameContainer.joinMatch receives the finished object with the action, the match
                // id and the player name.
                JsonObjectBuilder jsonObjectBuilder = DataManager.getObjBuilder();
                jsonObjectBuilder.add(GameContainer.ACTION, GameContainer.ACTION_JOIN);
                jsonObjectBuilder.add(GameContainer.FIELD_MATCH_ID, matchId);
                jsonObjectBuilder.add(GameContainer.FIELD_NAME, name);
                GameContainer.joinMatch(jsonObjectBuilder.build());
            }
            else{
                Toast.makeText(this, "Not Connected to server", Toast.LENGTH_SHORT).show();
                findViewById(R.id.join_match_progress).setVisibility(View.GONE);
                findViewById(R.id.join_match_button).setClickable(true);
            }
        }
        else{
            Toast.makeText(this,"Please Enter a valid Match Id",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens the game screen on top of this one.
     */
    protected void startGame(){
        Intent startGame = new Intent(this,GameActivity.class);
        startActivity(startGame);
    }
    /**
     * Called on the UI thread, because ListUpdater posts it there; the adapter is pointed at the
     * new list and redraws.
     */
    public void onMatchesLoaded(ArrayList<PublicMatch> list){
        loadingOver();
        listAdapter.updateListAndNotify(list);
    }
    /**
     * The refresh button stays hidden and the spinner shows until loadingOver runs; each tap
     * starts a new ListUpdater thread.
     */
    public void refreshList(View view){
        refreshButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        (new ListUpdater(this)).start();
    }
    public void loadingOver(){
        // ListUpdater's error paths call this from its own thread; views change on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Does the HTTP read off the UI thread, since Android does not allow blocking network I/O on
     * the main thread.
     */
    private class ListUpdater extends Thread{
        JoinRoomActivity context;
        public ListUpdater(JoinRoomActivity context) {
            this.context = context;
        }

        @Override
        public void run() {
            // If another screen became active before the thread ran, nothing is fetched.
            if(GameContainer.activeActivity instanceof JoinRoomActivity) {

                try {
                    URL url = new URL(GameContainer.public_match_url);
                    URLConnection connection = url.openConnection();
                    InputStreamReader reader = new InputStreamReader(connection.getInputStream());
                    StringBuffer buffer = new StringBuffer();
                    // Reads up to 1024 chars at a time and appends only the c chars read, so a
                    // short final read adds nothing stale; -1 ends the loop.
                    char buff[] = new char[1024];
                    int c;
                    while ((c = reader.read(buff)) != -1) {
                        buffer.append(buff, 0, c);
                    }
                    reader.close();
                    // A null result is handled by the else branch below.
                    JsonObject resp = DataManager.getObject(buffer.toString());
                    if(resp!=null){
                        JsonArray array = resp.getJsonArray(GameContainer.FIELD_PUBLIC_MATCHES);
                        // A missing array and a bad row are both thrown as RuntimeException, so
                        // the catch below reports both with the same message.
                        if(array == null){
                            throw new RuntimeException("There was an error reading data from server");
                        }
                        // Each fetch builds a fresh list instead of clearing the one the adapter
                        // may still be showing.
                        matchList = new ArrayList<PublicMatch>();
                        int l = array.size();
                        for(int i=0;i<l;i++){
                            JsonObject o = array.getJsonObject(i);
                            String owner = o.getString(GameContainer.FIELD_OWNER,null);
                            int matchId = o.getInt(GameContainer.FIELD_MATCH_ID,GameContainer.INVALID);
                            // A row needs both an owner and a match id; if either is missing the
                            // whole fetch fails instead of skipping that row.
                            if(owner!=null && matchId!=GameContainer.INVALID){
                                matchList.add(new PublicMatch(owner,matchId));
                            }
                            else{
                                throw new RuntimeException("There was an error reading data from server");
                            }
                        }
                        // Checked again after the download because the user may have left during
                        // it; results are then dropped.
                        if(GameContainer.activeActivity instanceof JoinRoomActivity) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    context.onMatchesLoaded(matchList);
                                }
                            });
                        }
                    }
                    else{
                        loadingOver();
                        GameContainer.handleError("There was an error while processing data");
                    }
                }
                catch (MalformedURLException e){
                    // A bad URL only restores the buttons, with no message shown.
                    loadingOver();
                }
                catch (IOException e){
                    GameContainer.handleError("There was an error connecting to server");
                    loadingOver();
                }
                catch (RuntimeException e){
                    // Passes the messages thrown above to handleError.
                    loadingOver();
                    GameContainer.handleError(e.getMessage());
                }
            }
        }
    }
}
