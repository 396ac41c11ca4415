/*
 * Plays the second player on its own WebSocket connection to the server address the app uses,
 * opened in the constructor. Every message from the server is queued; await drains the queue until
 * a message of the wanted action appears, and the messages skipped on the way are lost. create and
 * join block on that reply and keep the match and player ids that play stamps on later messages.
 */
package briravo.com.bingoonlinelite;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.json.JsonObject;

/**
 * The other side of a match: a second client of the game server stand-in, played by the test.
 */
class Opponent extends WebSocketClient {
    /**
     * onMessage adds from the socket's thread while await polls from the test's thread, so a
     * concurrent queue is used.
     */
    private final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<JsonObject>();
    String playerId;
    int matchId;

    Opponent() throws Exception {
        super(new URI(GameContainer.server_host));
        connectBlocking();
    }

    void create(boolean isPublic) {
        // The value 202 under "ispublic" asks for a public match.
        send("{\"action\":100,\"name\":\"Bob\"" + (isPublic ? ",\"ispublic\":202}" : "}"));
        JsonObject created = await(GameContainer.ACTION_CREATE);
        matchId = created.getInt("match_id");
        playerId = created.getString("player_id");
    }

    void join(int matchId) {
        send("{\"action\":101,\"name\":\"Bob\",\"match_id\":" + matchId + "}");
        JsonObject started = await(GameContainer.ACTION_START);
        this.matchId = matchId;
        playerId = started.getString("player_id");
    }

    /**
     * Sends an action of this player's match, with the given fields added.
     */
    void play(int action, String fields) {
        // The fields must start with a comma, such as ",\"number\":5".
        send("{\"action\":" + action + ",\"match_id\":" + matchId + ",\"player_id\":\"" + playerId + "\"" + fields + "}");
    }

    /**
     * The next message with this action; those before it are passed over.
     */
    JsonObject await(int action) {
        // A one-slot array holds the result because the lambda can't assign a local.
        JsonObject[] found = new JsonObject[1];
        AppDriver.waitFor("action " + action, () -> {
            for (JsonObject message; (message = received.poll()) != null; ) {
                if (message.getInt("action") == action) {
                    found[0] = message;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Override
    public void onMessage(String message) {
        received.add(DataManager.getObject(message));
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception e) {
    }
}
