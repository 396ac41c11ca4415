package briravo.com.bingoonlinelite;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * GameActivity runs one match screen and its chat. replay() starts a fresh round, keeping the
 * running scores.
 */
public class GameActivity extends AppCompatActivity implements AppAlertFragment.FragmentAlertDialog, SimpleAlert.SimpleAlertListener, BoardMap.BoardMapListener, MessengerListener {
    protected int boxIndex;
    protected int player1Score;
    protected int player2Score;
    int bothReadyAlertCount;
    boolean first_init;
    protected Button[] boxes;

    private ScrollView gameView;
    private RelativeLayout chatView;
    private GameContentAdapter gameContentAdapter;
    private ViewPager viewPager;

    TextView score1;
    TextView score2;
    TextView notifier;

    AdContainer.IAdInfo ad;

    SharedPreferences stats;
    SharedPreferences.Editor statsEditor;

    public int[] soundIds;
    public SoundPool soundPool;

    private String chatTitle;
    /**
     * Must match the chat page's position in GameContentAdapter.
     */
    private final int chatTabIndex = 1;
    ArrayList<Messenger.Message> messages;
    ChatAdapter chatAdapter;
    int unreadMessages = 0;
    Messenger.Message message;

    public void setChatTitle(String title) {
        this.chatTitle = title;
    }

    public CharSequence getChatTitle() {
        return this.chatTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other classes reach this screen through this static field. onResume sets it again after
        // another screen has replaced it.
        GameContainer.activeActivity = this;
        this.ad = AdContainer.loadNewInterstitial(this, null);

        stats = getSharedPreferences(SharedPreferencesHelper.PREFS_STATS, Context.MODE_PRIVATE);
        statsEditor = stats.edit();

        // One stream for each loaded sound.
        soundPool = new SoundPool(GameContainer.BINGO_SOUNDS_COUNT, AudioManager.STREAM_MUSIC, 0);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundIds = new int[GameContainer.BINGO_SOUNDS_COUNT];
        soundIds[GameContainer.BINGO_WON_SOUND_INDEX] = soundPool.load(this, R.raw.bingo_won, 1);
        soundIds[GameContainer.BINGO_LOST_SOUND_INDEX] = soundPool.load(this, R.raw.bingo_lost, 1);
        soundIds[GameContainer.BINGO_EVENT_SOUND_INDEX] = soundPool.load(this, R.raw.event, 1);
        soundIds[GameContainer.BINGO_MESSAGE_SOUND_INDEX] = soundPool.load(this, R.raw.message, 1);

        messages = new ArrayList<Messenger.Message>();
        chatAdapter = new ChatAdapter(this, R.layout.message_layout, messages);

        Messenger.initMessenger();
        Messenger.attachListener(this);
        initGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameContainer.activeActivity = this;
        GameContainer.checkConnection(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

    /**
     * One handler for two phases. Numbers are placed only while STATE_MATCH_READY is absent,
     * and marking starts once STATE_MATCH_PLAYING is set.
     */
    public void onBoxButtonClicked(View v) {
        Button clickedButton = (Button)v;
        // Refuses a button that already holds a number. Only slots up to boxIndex are checked.
        if(!GameContainer.hasAppState(GameContainer.STATE_MATCH_READY)) {
            for (int i = 0; i <= boxIndex; i++)
                if (boxes[i] == v) {
                    Toast.makeText(this, "The box has already assigned a number", Toast.LENGTH_SHORT).show();
                    return;
                }
            // boxIndex is the next number minus one. For example, with boxIndex 0 the button is
            // labelled "1" and the helper asks for box 2.
            boxes[boxIndex] = clickedButton;
            boxes[boxIndex].setText(String.valueOf(boxIndex + 1));
            TextView readyHelper = (TextView) findViewById(R.id.ready_helper);
            if (boxIndex < boxes.length - 1) {
                readyHelper.setText("Select box to enter " + (boxIndex + 2));
                boxIndex++;
            } else if (boxIndex == boxes.length - 1) {
                readyHelper.setText("Click on Ready to notify " + GameContainer.opponent.getName() + " that you are ready to play.");
                Toast.makeText(GameActivity.this, "Click on Ready to notify " + GameContainer.opponent.getName() + " that you are ready to play.", Toast.LENGTH_SHORT).show();
                gameView.fullScroll(View.FOCUS_DOWN);
                boxIndex++;
            }
            else {
                Toast.makeText(GameActivity.this, "Table is filled completely. Click on Ready", Toast.LENGTH_SHORT).show();
            }
        }
        // STATE_MATCH_PLAYING is set once both players are ready
        if(GameContainer.hasAppState(GameContainer.STATE_MATCH_PLAYING)){
            // Maps the button to its board box so the mark sends the number shown, not the
            // position.
            int btnId = BoardMap.getIdByButton(clickedButton);
            if(!GameContainer.currentTurn.equals(GameContainer.player.getPlayerId()))
                Toast.makeText(this, "It's " + GameContainer.opponent.getName() + "'s turn to mark number", Toast.LENGTH_SHORT).show();
            else{
                if(GameContainer.map.getBox(btnId).isMarked()){
                    Toast.makeText(this, "This number is already marked", Toast.LENGTH_SHORT).show();
                }
                else {
                    GameContainer.mark(GameContainer.map.getBox(btnId).getNumber());
                    // Replaces the turn right after marking, so the turn check above refuses more
                    // marks from this device until the turn value changes again.
                    GameContainer.currentTurn = GameContainer.DUMMY_ID;
                }
            }
        }
    }

    public void userReady(View v){
        // Ready is sent only after all 25 boxes hold a number.
        if(boxIndex == boxes.length) {
            Toast.makeText(this, "Notifying " + GameContainer.opponent.getName(), Toast.LENGTH_SHORT).show();
            GameContainer.sendReady();
        }
        else Toast.makeText(this, "Please complete the table first", Toast.LENGTH_SHORT).show();
    }

    public void bingoButtonClicked(View v) {
        // Sends only when the local board reports a bingo. Otherwise the click does nothing.
        if(GameContainer.map.isBingo()) {
            GameContainer.sendBingo();
        }
    }

    @Override
    public void doPositiveClick() {
        // STATE_CLOSE_REQUESTED has the value of STATE_OPPONENT_LEFT, which simpleAlertClicked
        // checks before leaving.
        GameContainer.setAppState(GameContainer.STATE_CLOSE_REQUESTED);
        GameContainer.server.disconnect();

        // wait for the connection to close before returning home
        Thread delayer = new Thread(){
            @Override
            public void run() {
                // Polls every 50 ms on this worker thread so the UI thread is not blocked. An
                // interrupt is logged and polling continues.
                while(GameContainer.hasAppState(GameContainer.STATE_CONNECTED)){
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // TaskStackBuilder starts BingoHome as a fresh task, so this game screen is not
                // left on the back stack.
                Intent resultIntent = new Intent(GameContainer.activeActivity, BingoHome.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(GameContainer.activeActivity);
                stackBuilder.addNextIntent(resultIntent);
                stackBuilder.startActivities();
            }
        };
        delayer.start();
    }

    @Override
    public void doNegativeClick() {
    }

    @Override
    public void onBackPressed() {
        // STATE_MATCH_WON is set while the winner layout is shown
        if(GameContainer.hasAppState(GameContainer.STATE_MATCH_WON))returnFromWinnerLayout(null);
        else{
            AppAlertFragment alert = AppAlertFragment.newInstance("Are you sure you want to leave the game?");
            alert.show(getFragmentManager(), "dialog");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isHandled= false;
        // Handles BACK itself, the same way onBackPressed does, and reports it as consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            if(GameContainer.hasAppState(GameContainer.STATE_MATCH_WON))returnFromWinnerLayout(null);
            else{
                AppAlertFragment alert = AppAlertFragment.newInstance("Are you sure you want to leave the game?");
                alert.show(getFragmentManager(), "dialog");
            }
            isHandled = true;
        }
        else isHandled = super.onKeyDown(keyCode, event);
        return isHandled;
    }

    /**
     * Runs once per activity. Scores are zeroed here and not in replay, so they add up across
     * rounds.
     */
    private void initGame(){
        first_init = true;
        GameContainer.removeAppState(GameContainer.STATE_MATCH_READY);
        chatTitle = "Chat";
        gameView  = (ScrollView)getLayoutInflater().inflate(R.layout.game_layout, null);
        chatView = (RelativeLayout) getLayoutInflater().inflate(R.layout.chat_layout, null);
        gameContentAdapter = new GameContentAdapter(this);
        player1Score = 0;
        player2Score = 0;
        replay();
    }

    /**
     * Resets the round state. The view is rebuilt with a new empty 25-box array, so the numbers
     * start again from 1.
     */
    private void replay(){
        GameContainer.removeAppState(GameContainer.STATE_MATCH_WON);
        GameContainer.removeAppState(GameContainer.STATE_MATCH_READY);
        GameContainer.removeAppState(GameContainer.STATE_MATCH_PLAYING);
        boxIndex = 0;
        bothReadyAlertCount = 0;
        Analytics.matchPlayed(null);
        boxes = new Button[GameContainer.BOARD_SIZE];
        setContentView(R.layout.activity_game_acitvity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.game_container);
        viewPager.setAdapter(gameContentAdapter);

        final ListView chats = (ListView)chatView.findViewById(R.id.chat_container);
        chats.setAdapter(chatAdapter);
        ((BaseAdapter)chats.getAdapter()).notifyDataSetChanged();

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scrolling onto the chat page clears the unread counter and tab title and jumps
                // to the newest message. onPageSelected does the same.
                if(chatTabIndex == position)
                {
                    setChatTitle("Chat");
                    GameActivity.this.unreadMessages = 0;
                    tabLayout.getTabAt(chatTabIndex).setText(getChatTitle());
                    ListView cc = (ListView)chatView.findViewById(R.id.chat_container);
                    ((BaseAdapter)cc.getAdapter()).notifyDataSetChanged();
                    chats.smoothScrollToPosition(chats.getCount());
                }
            }

            @Override
            public void onPageSelected(int position) {
                if(chatTabIndex == position)
                {
                    setChatTitle("Chat");
                    GameActivity.this.unreadMessages = 0;
                    tabLayout.getTabAt(chatTabIndex).setText(getChatTitle());
                    ListView cc = (ListView)chatView.findViewById(R.id.chat_container);
                    ((BaseAdapter)cc.getAdapter()).notifyDataSetChanged();
                    chats.smoothScrollToPosition(chats.getCount());
                }
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        score1 = (TextView)gameView.findViewById(R.id.player1_score);
        score2 = (TextView)gameView.findViewById(R.id.player2_score);
        notifier = (TextView)gameView.findViewById(R.id.game_notifier);
        score1.setText(GameContainer.player.getName() + " (" + player1Score + ")");
        score2.setText(GameContainer.opponent.getName() + " (" + player2Score + ")");
        TextView readyHelper = (TextView)gameView.findViewById(R.id.ready_helper);
        readyHelper.setVisibility(View.VISIBLE);
        gameView.findViewById(R.id.ready_button).setVisibility(View.VISIBLE);
        gameView.findViewById(R.id.bingo_button).setVisibility(View.INVISIBLE);
    }

    /**
     * Flashes the completed line twice, 500 ms per flash. UI changes go through runOnUiThread
     * because the loop sleeps off the UI thread.
     */
    @Override
    public void onPathCompleted(final Button[] buttons, final int bingoStatus) {
        Thread effect = new Thread()
        {
            @Override
            public void run() {
                for(int i = 0; i < 2; i++) {
                    GameActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (Button b : buttons) {
                                b.setBackgroundResource(R.drawable.bingo_box_effect);
                            }
                        }
                    });
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    GameActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (Button b : buttons) {
                                b.setBackgroundResource(R.drawable.bingo_box_marked);
                            }
                        }
                    });
                }
            }
        };
        effect.start();
        // Each highlighted letter gets twice the O letter's current size, both in pixels.
        float textSize = ((TextView)findViewById(R.id.bingo_bar_o)).getTextSize() * 2;
        // highlight the first bingoStatus letters of B-I-N-G-O
        switch (bingoStatus){
            case 5:
                ((TextView) findViewById(R.id.bingo_bar_o)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                ((TextView) findViewById(R.id.bingo_bar_o)).setTextColor(Color.WHITE);
            case 4:
                ((TextView) findViewById(R.id.bingo_bar_g)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                ((TextView) findViewById(R.id.bingo_bar_g)).setTextColor(Color.WHITE);
            case 3:
                ((TextView) findViewById(R.id.bingo_bar_n)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                ((TextView) findViewById(R.id.bingo_bar_n)).setTextColor(Color.WHITE);
            case 2:
                ((TextView) findViewById(R.id.bingo_bar_i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                ((TextView) findViewById(R.id.bingo_bar_i)).setTextColor(Color.WHITE);
            case 1:
                ((TextView) findViewById(R.id.bingo_bar_b)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                ((TextView) findViewById(R.id.bingo_bar_b)).setTextColor(Color.WHITE);
            case 0:
                break;
        }

    }

    @Override
    public void onBingo() {

        TextView readyHelper = (TextView)findViewById(R.id.ready_helper);
        readyHelper.setText("That's it. Click on Bingo button to win this match.");
        readyHelper.setVisibility(View.VISIBLE);
        findViewById(R.id.bingo_button).setVisibility(View.VISIBLE);
        gameView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Flashes the marked box once and plays the event sound without waiting for the flash. The
     * button is looked up now, while the board is shown, as the winner layout may replace it
     * before the flash ends.
     */
    @Override
    public void onMarked(final BoardBox box) {
        final Button button = box.getButton();
        Thread effect = new Thread()
        {
            @Override
            public void run() {

                GameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        button.setBackgroundResource(R.drawable.bingo_box_effect);
                    }
                });
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                GameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        button.setBackgroundResource(R.drawable.bingo_box_marked);
                    }
                });
            }
        };
        effect.start();
        GameContainer.play(soundPool, soundIds[GameContainer.BINGO_EVENT_SOUND_INDEX]);
    }

    public void turnChanged(String turn) {
        notifier.setText("It's "+turn+"'s turn");
    }

    protected void readyReceived(String pName){
        notifier.setText(pName + " is ready to play");
        GameContainer.play(soundPool, soundIds[GameContainer.BINGO_EVENT_SOUND_INDEX]);
    }

    /**
     * bothReadyAlertCount keeps this to one run per round; replay resets it to 0.
     */
    protected void finallyStartPlaying(){
        SimpleAlert alert = null;
        if (bothReadyAlertCount == 0) {
            GameContainer.setAppState(GameContainer.STATE_MATCH_PLAYING);
            Button buttonReady = (Button) findViewById(R.id.ready_button);
            buttonReady.setVisibility(View.GONE);
            findViewById(R.id.ready_helper).setVisibility(View.INVISIBLE);
            // The board is built from the buttons in the order their numbers were entered.
            GameContainer.map = BoardMap.createBoardMap(boxes);
            alert = SimpleAlert.newInstance("Both players are ready! Game will begin", "OK");


            TextView readyHelper = (TextView)findViewById(R.id.ready_helper);
            readyHelper.setVisibility(View.INVISIBLE);
            notifier.setText("It's " + GameContainer.getNameByTurn() + "'s turn to mark.");
            alert.show(getFragmentManager(), "simple_alert");
            bothReadyAlertCount++;
            GameContainer.play(soundPool, soundIds[GameContainer.BINGO_EVENT_SOUND_INDEX]);
            // MATCHES_PLAYED counts started matches, once per round.
            int created = stats.getInt(SharedPreferencesHelper.MATCHES_PLAYED, 0);
            statsEditor.putInt(SharedPreferencesHelper.MATCHES_PLAYED, ++created);
            statsEditor.commit();
        }
    }

    /**
     * Ends the round. It updates the score and the won/lost statistics, then replaces the whole
     * content with the winner layout.
     */
    public void bingoReceived(String bingoId){
        Analytics.matchCompleted(null);
        // Lets back (onBackPressed) go from the winner layout into a new round.
        GameContainer.setAppState(GameContainer.STATE_MATCH_WON);
        TextView readyHelper = (TextView)findViewById(R.id.ready_helper);
        readyHelper.setVisibility(View.INVISIBLE);
        findViewById(R.id.bingo_button).setVisibility(View.INVISIBLE);

        String bingoWinner;
        // The winner is decided by comparing the bingo sender's id with this player's id.
        boolean isMyGame = bingoId.equals(GameContainer.player.getPlayerId());
        if(isMyGame) bingoWinner = "You";
        else bingoWinner = GameContainer.opponent.getName();

        if(isMyGame){
            player1Score++;
            GameContainer.play(soundPool, soundIds[GameContainer.BINGO_WON_SOUND_INDEX]);
            int won = stats.getInt(SharedPreferencesHelper.MATCHES_WON, 0);
            statsEditor.putInt(SharedPreferencesHelper.MATCHES_WON, ++won);
        }else{
            player2Score++;
            GameContainer.play(soundPool, soundIds[GameContainer.BINGO_LOST_SOUND_INDEX]);
            int lost = stats.getInt(SharedPreferencesHelper.MATCHES_LOST, 0);
            statsEditor.putInt(SharedPreferencesHelper.MATCHES_LOST, ++lost);
        }
        statsEditor.commit();

        LayoutInflater inflater = getLayoutInflater();

        View winnerLayout = inflater.inflate(R.layout.winner_layout, null, false);
        winnerLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        setContentView(winnerLayout);

        TextView matchStat = (TextView) findViewById(R.id.match_stats);
        TextView result = (TextView)findViewById(R.id.winner_name);

        result.setText(bingoWinner.concat(" won"));
        matchStat.setText("Wins:\n");
        matchStat.append("\n".concat(GameContainer.player.getName() + " : " + player1Score));
        matchStat.append("\n".concat(GameContainer.opponent.getName() + " : " + player2Score));
    }

    /**
     * Problems setting the notifier text are ignored; the alert has already told the user.
     */
    public void playerLeft(){
        SimpleAlert alert = SimpleAlert.newInstance(GameContainer.opponent.getName()+" left the game.", "OK");
        alert.show(getFragmentManager(), "opponent_left");
        try {
            ((TextView) gameView.findViewById(R.id.game_notifier)).setText(GameContainer.opponent.getName().concat(" left the game."));
        } catch (Exception e){

        }
    }

    /**
     * Called from the winner layout. It starts the next round and shows the ad loaded for this
     * one.
     */
    public void returnFromWinnerLayout(View v){
        setContentView(R.layout.activity_game_acitvity);
        // New views are inflated because the old ones still belong to the ViewPager that was
        // removed. The new pager adds these views as its pages.
        gameView =  (ScrollView)getLayoutInflater().inflate(R.layout.game_layout, null);
        chatView = (RelativeLayout) getLayoutInflater().inflate(R.layout.chat_layout, null);
        replay();
        ad.showInterstitial();
        // Loads the next ad right after showing this one, ready for the next round.
        ad = AdContainer.loadNewInterstitial(this, null);
    }

    /**
     * Two fixed pages. Position 0 is the game view and position 1 is the chat, matching
     * chatTabIndex.
     */
    public class GameContentAdapter extends PagerAdapter{
        final int count = 2;
        LayoutInflater inflater;
        Context mContext;
        public GameContentAdapter(Context context){
            this.mContext = context;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup item = null;
            switch (position){
                case 0:
                    container.addView(gameView);
                    item = gameView;
                    break;
                case 1:
                    container.addView(chatView);
                    item = chatView;
                    break;
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            switch (position){
                case 0:
                    container.removeView(gameView);
                case 1:
                    container.removeView(chatView);
                    break;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title;
            switch (position){
                case 0: title = "Game";
                    break;
                case 1: title =  chatTitle;
                    break;
                default: title = super.getPageTitle(position);
            }
            return title;
        }
    }

    /**
     * Acts only after the opponent has left (STATE_OPPONENT_LEFT). It disconnects and returns home
     * in the same way as doPositiveClick.
     */
    @Override
    public void simpleAlertClicked() {
        if(GameContainer.hasAppState(GameContainer.STATE_OPPONENT_LEFT))
        {
            GameContainer.server.disconnect();
            Thread delayer = new Thread(){
                @Override
                public void run() {
                    while(GameContainer.hasAppState(GameContainer.STATE_CONNECTED)){
                        try {
                            sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent resultIntent = new Intent(GameContainer.activeActivity, BingoHome.class);

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(GameContainer.activeActivity);
                    stackBuilder.addNextIntent(resultIntent);
                    stackBuilder.startActivities();
                }
            };
            delayer.start();
        }
    }

    /**
     * Blank or whitespace-only input is ignored. While a message is in flight, input is locked
     * until messageStatus replies.
     */
    public void sendMessage(View v){
        EditText msg = (EditText)findViewById(R.id.message_input);
        final Button sendButton = (Button) findViewById(R.id.send_message_button);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.message_progress);
        String message = msg.getText().toString().trim();
        if(!message.isEmpty()) {
            sendButton.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            msg.setEnabled(false);
            // The sent copy carries the local message's id so messageStatus can match the reply to
            // it.
            this.message = new Messenger.Message(GameContainer.player.getName(), message, true);
            Messenger.sendMessage(new Messenger.Message(GameContainer.player.getName(), message, this.message.getMessageId()));
        }
    }

    /**
     * Any failure here is ignored, so a bad message never interrupts the game.
     */
    public void receivedMessage(final Messenger.Message msg){
        try {
            // winner_view exists only while the winner layout is shown. Then the message is only
            // stored and counted, because the chat list is not on screen.
            ViewGroup view = (ViewGroup) findViewById(R.id.winner_view);
            if (view == null) {
                messages.add(msg);

                // Keeps only the newest 50 messages, dropping from the front.
                while (messages.size() > 50)
                    messages.remove(0);

                ListView chats = (ListView) chatView.findViewById(R.id.chat_container);
                ((BaseAdapter) chats.getAdapter()).notifyDataSetChanged();
                // On the game page the tab title shows the unread count. For example, a third
                // unseen message makes it "Chat(3)".
                if (viewPager.getCurrentItem() == 0) {
                    unreadMessages++;
                    chatTitle = "Chat(" + unreadMessages + ")";
                    TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
                    tabs.getTabAt(chatTabIndex).setText(chatTitle);
                    GameContainer.play(soundPool, soundIds[GameContainer.BINGO_MESSAGE_SOUND_INDEX]);
                    GameContainer.vibrate();
                    Toast.makeText(this, "You received a message", Toast.LENGTH_SHORT).show();
                }
                else{
                    chats.smoothScrollToPosition(chats.getCount());
                }
            }
            else{
                messages.add(msg);
                unreadMessages++;
                chatTitle = "Chat(" + unreadMessages + ")";
                GameContainer.play(soundPool, soundIds[GameContainer.BINGO_MESSAGE_SOUND_INDEX]);
                GameContainer.vibrate();
                Toast.makeText(this, "You received a message", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){

        }
    }

    /**
     * Only a reply whose id matches the pending message is acted on. Once that message is marked
     * sent, later replies are ignored.
     */
    public void messageStatus(int messageId, boolean success){
        EditText msg = (EditText)findViewById(R.id.message_input);
        Button sendButton = (Button) findViewById(R.id.send_message_button);
        ProgressBar progress = (ProgressBar) findViewById(R.id.message_progress);

        if(!this.message.isSent()){
            if(messageId == this.message.getMessageId()){
                // On failure the typed text is kept. In both cases the input and send button are
                // enabled again.
                if(!success) {
                    Toast.makeText(this, "Cannot track message delivery. Connection timed out.", Toast.LENGTH_SHORT).show();
                    this.message.sent();
                }
                else msg.setText("");
                sendButton.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                msg.setEnabled(true);
                this.message.sent();
            }
        }
    }
}
