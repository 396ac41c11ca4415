/*
 * Callbacks from Messenger: delivery result by message id, and each message to display.
 */
package briravo.com.bingoonlinelite;

public interface MessengerListener {
    void messageStatus(int id, boolean success);
    void receivedMessage(Messenger.Message message);
}
