package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Stand-in for the Autobahn WebSocket library (not served by any registry here): a WebSocket
 * client that hands the socket work on to Java-WebSocket and runs every callback of its handler on
 * the app's main thread. onClose follows a connection that can't be made, a close by the server
 * and disconnect().
 */
public class WebSocketConnection {
    private WebSocketClient client;

    public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSocket URI: " + wsUri);
        }
        if (uri.getHost() == null || !("ws".equals(uri.getScheme()) || "wss".equals(uri.getScheme()))) {
            throw new WebSocketException("unsupported WebSocket URI: " + wsUri);
        }
        final Handler mainThread = new Handler(Looper.getMainLooper());
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onTextMessage(message);
                    }
                });
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onClose(code, reason);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // onClose follows every error that ends the connection.
            }
        };
        client.connect();
    }

    /**
     * A frame for a connection that is not open is dropped; onClose tells of the closed connection.
     */
    public void sendTextMessage(String payload) {
        if (client != null && client.isOpen()) {
            client.send(payload);
        }
    }

    public void disconnect() {
        if (client != null) {
            client.close();
        }
    }
}
