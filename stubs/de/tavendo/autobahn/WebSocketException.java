package de.tavendo.autobahn;

/**
 * Stand-in for the Autobahn WebSocket library (not served by any registry here): thrown by
 * WebSocketConnection.connect for a URI that it can't use.
 */
public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
