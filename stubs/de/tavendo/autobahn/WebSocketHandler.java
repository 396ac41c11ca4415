package de.tavendo.autobahn;

/**
 * Stand-in for the Autobahn WebSocket library (not served by any registry here): the callbacks of
 * one connection, which WebSocketConnection runs on the app's main thread.
 */
public class WebSocketHandler {
    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    public void onClose(int code, String reason) {
    }
}
