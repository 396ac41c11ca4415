package bingoonlineserver;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import fi.iki.elonen.NanoWSD;

/**
 * Stand-in for the game server, which can't be had here. It lets two clients play whole matches:
 * the WebSocket endpoint /bingoonlineserver/game and the HTTP list
 * /bingoonlineserver/public-matches, both on one port (NanoWSD serves both), speaking the protocol
 * that the app's GameContainer, Messenger and JoinRoomActivity read and write.
 */
public class GameServer extends NanoWSD {
    static final String PUBLIC_MATCHES_PATH = "/bingoonlineserver/public-matches";

    private final Map<Integer, Match> matches = new LinkedHashMap<Integer, Match>();
    private int nextMatchId = 1000;
    private int nextPlayerId = 1;

    public GameServer(String host, int port) {
        super(host, port);
    }

    /**
     * Starts a server on host and port. Its threads are daemons, and no connection times out.
     */
    public static GameServer start(String host, int port) throws IOException {
        GameServer server = new GameServer(host, port);
        server.start(0, true);
        return server;
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        if (!PUBLIC_MATCHES_PATH.equals(session.getUri())) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        JsonArrayBuilder list = Json.createArrayBuilder();
        synchronized (this) {
            for (Match match : matches.values()) {
                if (match.isPublic && match.joiner == null) {
                    list.add(Json.createObjectBuilder().add("owner", match.creator.name).add("match_id", match.id));
                }
            }
        }
        String body = Json.createObjectBuilder().add("public_matches", list).build().toString();
        return newFixedLengthResponse(Response.Status.OK, "application/json", body);
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new Client(handshake);
    }

    private static JsonObjectBuilder reply(int action) {
        return Json.createObjectBuilder().add("response", 200).add("action", action);
    }

    private synchronized void handle(Client client, JsonObject request) {
        int action = request.getInt("action", 0);
        Match match = client.match;
        if (action == 100) {
            client.name = request.getString("name", "Player 1");
            client.id = String.valueOf(nextPlayerId++);
            match = new Match(nextMatchId++, request.getInt("ispublic", 0) == 202, client);
            matches.put(match.id, match);
            client.match = match;
            client.send(reply(100).add("match_id", match.id).add("player_id", client.id).build());
        } else if (action == 101) {
            match = matches.get(request.getInt("match_id", 0));
            if (match == null || match.joiner != null) {
                client.send(Json.createObjectBuilder().add("response", 400).add("action", 101)
                        .add("reason", match == null ? "No match with this ID" : "This match has already started").build());
                return;
            }
            client.name = request.getString("name", "Player 2");
            client.id = String.valueOf(nextPlayerId++);
            match.joiner = client;
            client.match = match;
            client.send(reply(107).add("match_id", match.id).add("player_id", client.id)
                    .add("opponent_name", match.creator.name).build());
            match.creator.send(reply(107).add("opponent_name", client.name).build());
        } else if (match != null && match.joiner != null) {
            Client other = match.creator == client ? match.joiner : match.creator;
            switch (action) {
                case 102:
                    client.ready = true;
                    match.sendToBoth(reply(102).add("player_id", client.id).build());
                    if (other.ready) {
                        match.sendToBoth(reply(103).add("turn", match.creator.id).build());
                    }
                    break;
                case 104:
                    match.sendToBoth(reply(104).add("number", request.getInt("number", 0)).add("turn", other.id).build());
                    break;
                case 105:
                    // The next round starts once both players are ready again.
                    match.creator.ready = false;
                    match.joiner.ready = false;
                    match.sendToBoth(reply(108).add("player_id", client.id).build());
                    break;
                case 110:
                    client.send(reply(110).add("m_id", request.getInt("m_id", 0)).add("m_status", 201).build());
                    other.send(reply(110).add("sender", client.name).add("message", request.getString("message", "")).build());
                    break;
            }
        }
    }

    /**
     * A player's connection closed: the match ends, and the other player is told.
     */
    private synchronized void left(Client client) {
        Match match = client.match;
        if (match == null) return;
        matches.remove(match.id);
        for (Client player : new Client[]{match.creator, match.joiner}) {
            if (player != null) {
                player.match = null;
                if (player != client) player.send(reply(109).build());
            }
        }
    }

    private class Client extends WebSocket {
        String id;
        String name;
        boolean ready;
        Match match;

        Client(IHTTPSession handshake) {
            super(handshake);
        }

        void send(JsonObject message) {
            try {
                send(message.toString());
            } catch (IOException e) {
                // The connection is gone; onClose ends its match.
            }
        }

        @Override
        protected void onOpen() {
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            left(this);
        }

        @Override
        protected void onMessage(WebSocketFrame message) {
            handle(this, Json.createReader(new StringReader(message.getTextPayload())).readObject());
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
        }
    }

    private static class Match {
        final int id;
        final boolean isPublic;
        final Client creator;
        Client joiner;

        Match(int id, boolean isPublic, Client creator) {
            this.id = id;
            this.isPublic = isPublic;
            this.creator = creator;
        }

        void sendToBoth(JsonObject message) {
            creator.send(message);
            joiner.send(message);
        }
    }
}
