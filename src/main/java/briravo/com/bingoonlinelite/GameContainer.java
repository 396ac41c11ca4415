package briravo.com.bingoonlinelite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import java.util.ArrayList;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * Static holder for the single connection, match data and app state shared by every activity, plus
 * the protocol field names and codes used on the wire.
 */
public class GameContainer
{
	protected static final String DUMMY_ID="xyz";
	
	//Public Constants
	final static String FIELD_PLAYER_ID="player_id";
	final static String FIELD_MATCH_ID="match_id";
	final static String FIELD_TURN="turn";
	final static String FIELD_OWNER="owner";
	final static String FIELD_NAME="name";
	final static String FIELD_OPPONENT_NAME="opponent_name";
	final static String FIELD_MESSAGE_ID="m_id";
	final static String FIELD_MESSAGE="message";
	final static String FIELD_SENDER="sender";
	final static String FIELD_MESSAGE_STATUS="m_status";
	final static String FIELD_IS_MATCH_PUBLIC="ispublic";
	final static String FIELD_PUBLIC_MATCHES="public_matches";
	final static String FIELD_PROMO_URL="url";
	final static String FIELD_NUMBER="number";
	
	/**
	 * Every server message carries a "response" code: 200 is handled as success, and any other
	 * present value goes to the error path.
	 */
	final static String RESPONSE = "response";
	final static int RESPONSE_ERROR = 400;
	final static int RESPONSE_SUCCESS = 200;

	final static int MESSAGE_FAILED = 401;
	final static int MESSAGE_SENT = 201;

	final static int ISPUBLIC_TRUE=202;
	final static int ISPUBLIC_FALSE=402;
	
	final static String ERROR_REASON = "reason";
	final static String ACTION = "action";
	
	/**
	 * Action codes are sent in the "action" field and switched on when replies come back. Both
	 * sides must use the same numbers.
	 */
	final static int ACTION_CREATE = 100;
	final static int ACTION_JOIN = 101;
	final static int ACTION_READY = 102;
	final static int ACTION_PLAY = 103;
	final static int ACTION_MARKED = 104;
	final static int ACTION_BINGO = 105;
	final static int ACTION_REPLAY = 106;
	final static int ACTION_START = 107;
	final static int ACTION_WON = 108;
	final static int ACTION_LEFT = 109;
	final static int ACTION_MESSAGE = 110;
	/**
	 * Sentinel for a missing int field, an unset match id and no pending action.
	 */
	final static int INVALID = Integer.MIN_VALUE;
	
	protected static int	REQUEST_START_GAME=25;
	protected static int	REQUEST_SIGN_UP=26;
	protected static int	RESULT_SIGN_UP_TRUE=27;
	protected static int	RESULT_SIGN_UP_FALSE=28;
	
	/**
	 * States are stored as plain ints in app_state, so two constants with equal values cannot be
	 * told apart there.
	 */
	protected static final int STATE_UNINITIALISED = 50;
	protected static final int STATE_LOADING = 51;
	protected static final int STATE_INTERRUPTED = 52;
	protected static final int STATE_CONNECTED = 53;
	protected static final int STATE_MATCH_CREATED = 54;
	protected static final int STATE_MATCH_JOINED = 55;
	protected static final int STATE_MATCH_READY = 56;
	protected static final int STATE_MATCH_PLAYING = 57;
	protected static final int STATE_JOIN_ERROR = 58;
	protected static final int STATE_CREATE_ERROR = 59;
	protected static final int STATE_OPPONENT_LEFT = 60;
	protected static final int STATE_MATCH_WON = 61;
	protected static final int STATE_CLOSE_REQUESTED = 60;
	
	static final String server_host="ws://game-host.example:8080/bingoonlineserver/game";
	static final String public_match_url="http://game-host.example:8080/bingoonlineserver/public-matches";
	
	protected static final int BOARD_SIZE=25;

	/**
	 * Milliseconds the create and join checkers keep polling for a reply.
	 */
	public static final int TIMEOUT_TIME=30000;
	
	/**
	 * Indices into a sound table of BINGO_SOUNDS_COUNT entries, 0 to 3.
	 */
	protected static final int  BINGO_EVENT_SOUND_INDEX=2;
	protected static final int  BINGO_WON_SOUND_INDEX=0;
	protected static final int  BINGO_LOST_SOUND_INDEX=1;
	protected static final int  BINGO_MESSAGE_SOUND_INDEX=3;
	protected static final int  BINGO_SOUNDS_COUNT=4;
	
	/**
	 * Both are replaced on every initServer call. connectServer needs them set first.
	 */
	public static WebSocketConnection server=null;
	public static NetworkHandler networkHandler=null;
	
	protected static String currentTurn;
	protected static Player player;
	protected static Player opponent;
	protected static int matchId;
	//This is not a match creator boolean. A client on which match is not created can be creator just for a specific client
	protected static boolean thisClientIsCreator;
	
	//Keeps track of the current app state. There is no defined way of knowing if a state has changed but most 
	//of function calls asking for a state value search this array to act accordingly
	static final Object lock = new Object();
	/**
	 * Guarded by lock in the helper methods below. A state can appear more than once because
	 * setAppState never checks for an existing entry.
	 */
	protected static final ArrayList<Integer> app_state = new ArrayList<Integer>();
	/**
	 * The action of the last request sent. It is used only for a reply that has no "action" field,
	 * and is cleared once used.
	 */
	protected static int actionToDo = INVALID;
	protected static BoardMap map;
	protected static Activity activeActivity=null;
	
	//Every time the app starts this is set to true
	protected static boolean firstLaunch = true;
	
	/**
	 * Returns the live list, not a copy. Reading it outside the helper methods bypasses lock.
	 */
	public static ArrayList<Integer> getAppState() { return app_state;  }

	/**
	 *  Method to add new or update old app state for future use
	 * 
	 * @param state
	 */
	public static void setAppState(int state)
	{
		// Appends even when the state is already present. A state set twice must be removed twice
		// before hasAppState reports false.
		synchronized(lock)
		{
			getAppState().add(state);
		}
	}
	
	/**
	 *  Check if a particular state exists in the ArrayList
	 * 
	 * @param state
	 * @return
	 */
	public static boolean hasAppState(Integer state)
	{
		synchronized(lock)
		{
			return getAppState().contains(state);
		}
	}
	
	/**
	 *  Remove an app state from the array list
	 * 
	 * @param state
	 * @return
	 */
	public static boolean removeAppState(Integer state)
	{
		// The parameter is Integer so that ArrayList.remove(Object) is chosen rather than
		// remove(int index). Only the first matching entry is removed.
		synchronized(lock)
		{
			return getAppState().remove(state);
		}
	}
	
	/**
	 *  Remove all app states from the array list
	 * 
	 */
	public static void cleanAppStates()
	{
		synchronized(lock)
		{
			getAppState().clear();
		}
	}
	
	/**
	 * Creates a new connection and resets all match data and app states.
	 * 
	 * @param handler
	 */
	public static void initServer(Handler handler)
	{
		// Drops all previous match data and states. Afterwards player, opponent and map are null
		// until a create or start reply fills them.
		server=new WebSocketConnection();
		networkHandler=new NetworkHandler();
		matchId=INVALID;
		thisClientIsCreator=false;
		actionToDo=INVALID;
		currentTurn=null;
		map=null;
		opponent=null;
		player=null;
		cleanAppStates();
	}
	
	/**
	 * Returns true if no exception occur.
	 * 
	 * @return
	 */
	protected static boolean connectServer()
	{
		boolean connected=false;
		//Assuming that server is initialized sucesfully.
		try {
			// True only means connect() threw no WebSocketException. It does not wait for the
			// socket to open.
			server.connect(server_host, networkHandler);
			connected=true;
		} catch (WebSocketException e) {
			connected=false;
		}
		return connected;
	}
	
	/**
	 *  This method handles the scenario when a new message is received.
	 *  
	 * @param obj
	 */
	protected static void handleMessage(final JsonObject obj)
	{
		// A message without a response code is ignored entirely.
		int response=obj.getInt(GameContainer.RESPONSE, GameContainer.INVALID);
		if(response!=GameContainer.INVALID)
		{	
			if(response==GameContainer.RESPONSE_SUCCESS)
			{
				
				//Action related to this message.
				int action=obj.getInt(GameContainer.ACTION, GameContainer.INVALID);
				// The reply carries no action, so it is matched to the pending request. actionToDo
				// is consumed, so a second such reply finds INVALID and hits no case.
				if(action==GameContainer.INVALID)
				{
					action=GameContainer.actionToDo;
					GameContainer.actionToDo=GameContainer.INVALID;
				}
				switch(action)
				{
				case GameContainer.ACTION_START:
					
					actionStart(obj);
					break;
				case GameContainer.ACTION_CREATE:
					
					int mId=obj.getInt(GameContainer.FIELD_MATCH_ID, GameContainer.INVALID);
					String playerId = obj.getString(GameContainer.FIELD_PLAYER_ID, null);
					// Both a match id and a player id are needed. Without either,
					// STATE_MATCH_CREATED is never set and the creation checker times out.
					if(mId!=GameContainer.INVALID && playerId!=null)
					{
						// The creator defaults to "Player 1". A joiner defaults to "Player 2" in
						// actionStart.
						String name = activeActivity.getSharedPreferences(SharedPreferencesHelper.CONFIG_NAME, Context.MODE_PRIVATE).getString(SharedPreferencesHelper.NAME, "Player 1");
						player = new Player(name, playerId);
						matchId = mId;
						setAppState(GameContainer.STATE_MATCH_CREATED);
					}
					break;
				case GameContainer.ACTION_READY:
					
					actionReady(obj);
					break;
				case GameContainer.ACTION_PLAY:
					
					actionPlay(obj);
					break;
				case GameContainer.ACTION_MARKED:
					
					actionMarked(obj);
					break;
				case GameContainer.ACTION_WON:
					
					actionWon(obj);
					break;
				case GameContainer.ACTION_LEFT:
					
					playerLeft();
					break;
				case GameContainer.ACTION_MESSAGE:
					
					messageReceived(obj);
					break;

					
				}
			}		//End of success
			else {
				
				// The toast comes first. The join or create error state is then set so that the
				// polling thread can re-enable its button.
				handleError(obj.getString(GameContainer.ERROR_REASON, null));
				int action=obj.getInt(GameContainer.ACTION, GameContainer.INVALID);
				if(action==GameContainer.INVALID)
				{
					action=GameContainer.actionToDo;
					GameContainer.actionToDo=GameContainer.INVALID;
				}
				//Case an error came in reply to a join request
				if(action==GameContainer.ACTION_JOIN)
				{
					setAppState(GameContainer.STATE_JOIN_ERROR);
				}
				//Case an error came in reply to a create request
				if(action==GameContainer.ACTION_CREATE)
				{
					setAppState(GameContainer.STATE_CREATE_ERROR);
				}
			}
		}//End of response != invalid case
	}
	
	/**
	 * This message received when someone sends a chat message 
	 * @param obj
	 */
	private static void messageReceived(JsonObject obj) {
		
		Messenger.processMessage(obj);
	}

	/**
	 *  This message received when other player has left the match. 
	 */
	private static void playerLeft() {
		
		//Setting local state in this
		setAppState(STATE_OPPONENT_LEFT);
		
		// The state is set for every activity, but only a GameActivity is told on the UI thread.
		if(activeActivity instanceof GameActivity)
		{
			activeActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					((GameActivity)activeActivity).playerLeft();
					
				}
			});
		}
	}

	/**
	 * Shows the error passed from the server.
	 * 
	 * @param message
	 */
	protected static void handleError(final String message) 
	{
		activeActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		
				Toast.makeText(activeActivity, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 *  This method is called when the user tries to create a new match.
	 * 
	 * @param obj
	 */
	protected static void createMatch(JsonObject obj) 
	{	
		// Set before sending, so that a fast reply with no action field is still routed as a
		// create.
		GameContainer.actionToDo = GameContainer.ACTION_CREATE;  //Creating match
		GameContainer.thisClientIsCreator = true;
		
		//Trying to create match
		server.sendTextMessage(obj.toString());
		
		// The checker runs only when the create screen is in front. It captures that activity so
		// later changes to activeActivity do not affect it.
		if(activeActivity instanceof CreateRoomActivity)
		{
			final Activity activity = GameContainer.activeActivity;
			Thread creationChecker = new Thread()
			{
				@Override
				public void run()
				{
					// Steps of 100 ms from 0 to 30000 inclusive give 301 checks, about 30.1 s
					// before the timeout branch runs.
					for(int time=0;time<=GameContainer.TIMEOUT_TIME;time+=100)
					{
					
						try {
							// An interrupted sleep only shortens that step. The loop keeps
							// counting.
							sleep(100);
						} catch (InterruptedException e) {
							
							e.printStackTrace();
						}
						if(hasAppState(GameContainer.STATE_MATCH_CREATED))
						{
							activity.runOnUiThread(new Runnable() 
							{	
								@Override
								public void run() 
								{
									activity.setContentView(R.layout.create_room_created_layout);
									TextView tv = (TextView)activity.findViewById(R.id.match_id_shower);
									tv.setText(String.valueOf(GameContainer.getMatchId()));
									if(activity instanceof CreateRoomActivity)
									{
										((CreateRoomActivity) activity).matchCreated();
									}
								}
							});
							return;
						}
						else 
						{
							if(GameContainer.hasAppState(GameContainer.STATE_CREATE_ERROR))
							{
								// Removed on this thread before returning, so the next create
								// attempt does not see a stale error.
								GameContainer.removeAppState(GameContainer.STATE_CREATE_ERROR);
								activity.runOnUiThread(new Runnable()
								{	
									@Override
									public void run() 
									{
										activity.findViewById(R.id.creater_button).setClickable(true);
										activity.findViewById(R.id.match_id_creation_progress).setVisibility(View.GONE);
									}
								});
								return;
							}
						}
					}
					// Reached only when neither created nor error state appeared in time. The
					// button and progress view are restored either way.
					if(activity instanceof CreateRoomActivity)
					{
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run() 
							{
								Toast.makeText(activity, "Match Creation Timed out", Toast.LENGTH_LONG).show();
								activity.findViewById(R.id.creater_button).setClickable(true);
								activity.findViewById(R.id.match_id_creation_progress).setVisibility(View.GONE);
							}
						});	
					}
				}
			};
			creationChecker.start();
		}	
	}

	/**
	 * This method is called when the user tries to join an existing match. 
	 * 
	 * @param obj
	 */
	protected static void joinMatch(JsonObject obj) 
	{
		GameContainer.server.sendTextMessage(obj.toString());
		// The pending action is stored after the message is sent. Replies without an action field
		// depend on it.
		GameContainer.actionToDo = GameContainer.ACTION_JOIN;   //Joining existing match
		
		if(activeActivity instanceof JoinRoomActivity)
		{
			final Activity activity = activeActivity;
			
			Thread joinChecker = new Thread()
			{
				public void run()
				{
					for(int time=0;time<=GameContainer.TIMEOUT_TIME;time+=100)
					{
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(GameContainer.hasAppState(GameContainer.STATE_MATCH_JOINED))
						{
							activity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									if(activity instanceof JoinRoomActivity)
										((JoinRoomActivity)activity).startGame();
									
									Analytics.matchJoined(null);
								}
							});
							return;
						}
						else
						{
							if(GameContainer.hasAppState(GameContainer.STATE_JOIN_ERROR))
							{
								activity.runOnUiThread(new Runnable(){
	
									@Override
									public void run() 
									{
										// Removed inside the UI runnable, after the loop has
										// already returned.
										GameContainer.removeAppState(GameContainer.STATE_JOIN_ERROR);
										activity.findViewById(R.id.join_match_button).setClickable(true);
										activity.findViewById(R.id.join_match_progress).setVisibility(View.GONE);
									}
								});
								return;
							}
						}
					}//end of for loop
					
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							Toast.makeText(activity, "Cannot Join Match. Request Time out", Toast.LENGTH_LONG).show();
							activity.findViewById(R.id.join_match_button).setClickable(true);	
							activity.findViewById(R.id.join_match_progress).setVisibility(View.GONE);
						}
					});
					// Clears an error that arrived after the last check, so it is not read on the
					// next join attempt.
					GameContainer.removeAppState(GameContainer.STATE_JOIN_ERROR);
				}
			};
			joinChecker.start();
		}
	}

	/**
	 * This method is called when either user tries to start the match after creating it, or when he joins the match from other client.
	 * 
	 * @param obj
	 */
	protected static void actionStart(JsonObject obj) 
	{
		// A missing player_id marks the creator's copy of the start message. A present one marks
		// the joiner's copy, which also carries the match id.
		String playerId = obj.getString(GameContainer.FIELD_PLAYER_ID, null);	
		final Activity activity = GameContainer.activeActivity;
		//if this message involves the one who created the match.. player_id will be null
		if(playerId==null) 
		{
			// This case occurs when the user starts/plays a match which is created by him. We will initialize the opponent's name, the creater does not need to know his own playerId.
			if(GameContainer.matchId!=GameContainer.INVALID && GameContainer.thisClientIsCreator)
			{
				// Only a client that created a valid match accepts this. The opponent name
				// defaults to "Player 2".
				GameContainer.opponent = new Player(obj.getString(GameContainer.FIELD_OPPONENT_NAME, "Player 2"));
				GameContainer.setAppState(GameContainer.STATE_MATCH_JOINED);
				GameContainer.activeActivity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run()
					{
						if(activity instanceof CreateRoomActivity)
							((CreateRoomActivity)activity).startGame();
					}
				});
			}
		}
		//If this message involves the one who joined the match.. Both player Id and match Id are present here. In this case "player" object is null.. so we have to create it.
		else 
		{
			// Overwrites matchId even when the field is missing. In that case no players are
			// created and the join checker times out.
			matchId = obj.getInt(GameContainer.FIELD_MATCH_ID, GameContainer.INVALID);
			if(matchId!=GameContainer.INVALID)
			{
				String name = activeActivity.getSharedPreferences(SharedPreferencesHelper.CONFIG_NAME, Context.MODE_PRIVATE).getString(SharedPreferencesHelper.NAME, "Player 2"); 
				String opponent_name = obj.getString(GameContainer.FIELD_OPPONENT_NAME, "Player 1");
				player = new Player(name, playerId);	 
				opponent = new Player(opponent_name);
				GameContainer.setAppState(GameContainer.STATE_MATCH_JOINED);
			}
		}
	}

	/**
	 * This method is called when the user clicks on "i am ready" button.
	 */
	protected static void sendReady()
	{
		// Needs player set by a create or start reply, otherwise player.getPlayerId() fails.
		JsonObjectBuilder obj_builder = DataManager.getObjBuilder();
		obj_builder.add(GameContainer.ACTION, GameContainer.ACTION_READY);
		obj_builder.add(GameContainer.FIELD_MATCH_ID, getMatchId());
		obj_builder.add(GameContainer.FIELD_PLAYER_ID, player.getPlayerId());
		server.sendTextMessage(obj_builder.build().toString());
	}

	/**
	 * This method is called when either the user or the other client clicks the ready button.
	 * 
	 * @param obj
	 */
	protected static void actionReady(JsonObject obj) 
	{
		String pId = obj.getString(GameContainer.FIELD_PLAYER_ID, null);
		if(pId!=null)
		{
			if(activeActivity instanceof GameActivity)
			{
			// Own ready hides the ready helper and button. The opponent's ready only reports the
			// opponent's name.
			if(pId.equals(player.getPlayerId()))
			{
				activeActivity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
							((GameActivity)activeActivity).readyReceived(player.getName());
							
						TextView tv = (TextView)activeActivity.findViewById(R.id.ready_helper);
						tv.setVisibility(View.GONE);
						Button btn = (Button)activeActivity.findViewById(R.id.ready_button);
						btn.setVisibility(View.GONE);
							
					}
				});
			}
			else
			{
				activeActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run() 
					{
							((GameActivity)activeActivity).readyReceived(opponent.getName());
					}
				});
			}
				
			}																
		}	
	}

	/**
	 * This method is called when the match starts playing. Stores whose turn comes first.
	 * 
	 * @param obj
	 */
	protected static void actionPlay(JsonObject obj) 
	{
		String pId = obj.getString(GameContainer.FIELD_TURN, null);
		if(pId!=null)
		{
			// Turn holds the id of the player who moves first. Setting STATE_MATCH_READY marks the
			// match as started.
			currentTurn = pId;
			GameContainer.setAppState(GameContainer.STATE_MATCH_READY);
			if(activeActivity instanceof GameActivity)
				((GameActivity)activeActivity).finallyStartPlaying();
		}
		//Something went wrong.
		else
		{
			// A play message without a turn is treated as fatal rather than ignored.
			throw new RuntimeException("Expected to start game but received invalid data from server.");
		}
	}

	protected static int getMatchId() {
		
		return matchId;
	}

	protected static String getNameByTurn() 
	{
		// Valid only after a play or marked message has set currentTurn, and both players exist.
		return (currentTurn.equals(player.getPlayerId())) ? player.getName() : opponent.getName();
	}
	
	/**
	 * This method is called when the user marks a number.
	 * 
	 * @param number
	 */
	protected static void mark(int number) 
	{
		//Send the number to the other player.
		JsonObjectBuilder obj_builder = DataManager.getObjBuilder();
		obj_builder.add(GameContainer.ACTION, GameContainer.ACTION_MARKED);
		obj_builder.add(GameContainer.FIELD_NUMBER, number);
		obj_builder.add(GameContainer.FIELD_MATCH_ID, GameContainer.getMatchId());
		obj_builder.add(GameContainer.FIELD_PLAYER_ID, player.getPlayerId());
		server.sendTextMessage(obj_builder.build().toString());
	}

	/**
	 * This method is called when the user receives a mark info for a certain number.
	 * 
	 * @param obj
	 */
	protected static void actionMarked(JsonObject obj) 
	{
		String pId = obj.getString(GameContainer.FIELD_TURN, null);
		int num = obj.getInt(GameContainer.FIELD_NUMBER,INVALID);
		if(pId!=null && num!=INVALID)
		{
			// The turn field is the player id after this mark. It equals our own id when it is now
			// our turn, shown as "your".
			currentTurn = pId;
			String name;
			//If it is your mark..
			if(pId.equals(player.getPlayerId()))
				name= "your";
			else
				name= opponent.getName();
			// Needs map set and num present on the board. The box is marked before the lines are
			// recomputed, so the new mark is counted.
			GameContainer.map.getBoxByNumber(num).mark();
			MapCompute.compute(map);
			if(activeActivity instanceof GameActivity)
				((GameActivity)activeActivity).turnChanged(name);
		}
		//Something went wrong.
		else
		{
			throw new RuntimeException("Received invalid data from server.");
		}
	}

	/**
	 * This method is called when the user has 5 vertical, horizontal or diagonal boxes marked.
	 */
	protected static void sendBingo()
	{
		JsonObjectBuilder obj_builder = DataManager.getObjBuilder();
		obj_builder.add(GameContainer.ACTION, GameContainer.ACTION_BINGO);
		obj_builder.add(GameContainer.FIELD_PLAYER_ID, player.getPlayerId());
		obj_builder.add(GameContainer.FIELD_MATCH_ID, GameContainer.getMatchId());
		server.sendTextMessage(obj_builder.build().toString());
	}

	/**
	 * This method is called when the user receives info about a victory by either the other player/himself
	 * 
	 * @param obj
	 */
	private static void actionWon(JsonObject obj) 
	{
		// pId may be either player. bingoReceived decides who won.
		final String pId = obj.getString(GameContainer.FIELD_PLAYER_ID, null);
		if(pId!=null)
		{
			if(activeActivity instanceof GameActivity)
				activeActivity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						((GameActivity)activeActivity).bingoReceived(pId);								
					}
				});
		}
		//Something went wrong.
		else
		{
			throw new RuntimeException("Invalid data received from the server");
		}
	}

	/**
	 *  This function is here to make single point ability to check if connection is established and if not show alert about it
	 *  in every activity in their onResume() method
	 *  
	 */
	protected static void checkConnection(Activity activity)
	{
		// Called from each activity's onResume. The alert shows whenever STATE_CONNECTED is
		// absent, including before the first connect.
		if(!GameContainer.hasAppState(STATE_CONNECTED))
		{
			DisconnectAlert alert=DisconnectAlert.newInstance("Disconnected from the server!");
			alert.show(activity.getFragmentManager(), "disconnect_alert");
		}
	}

	protected static void play(SoundPool pool, int sound)
	{
		SharedPreferences preferences = activeActivity.getSharedPreferences(SharedPreferencesHelper.CONFIG_NAME, Context.MODE_PRIVATE);
		boolean sounds = preferences.getBoolean(SharedPreferencesHelper.APP_SOUNDS_ENABLED, true);
		// Full left and right volume, priority 1, no loop, normal rate. An unset preference means
		// sounds are on.
		if(sounds)
			pool.play(sound, 1, 1, 1, 0, 1);
	}
	
	protected static void vibrate(int time)
	{
		SharedPreferences preferences = activeActivity.getSharedPreferences(SharedPreferencesHelper.CONFIG_NAME, Context.MODE_PRIVATE);
		// An unset preference means vibration is on.
		boolean vibration = preferences.getBoolean(SharedPreferencesHelper.APP_VIBRATION_ENABLED, true);
		if(vibration)
		{
			Vibrator vibrator = (Vibrator) activeActivity.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(time);
		}
	}
	
	protected static void vibrate()
	{
		// Default vibration length is 250 ms.
		GameContainer.vibrate(250);
	}

}
