/*
 * Sends chat messages within the current match and matches the server's replies to them.
 * sendMessage wraps a Message with match and player ids into JSON, records it as the single
 * pendingMessage and sends it over GameContainer.server. processMessage sorts incoming objects. An
 * id and status that match the pending message count as delivered, while a sender and text form a
 * new incoming message. Both kinds reach the listener on the UI thread. Outgoing ids come from the
 * shared counter mIdCounter.
 */
package briravo.com.bingoonlinelite;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class Messenger {
    /**
     * The only receiver of callbacks; while it is null, acknowledgements and incoming messages are
     * dropped.
     */
    static MessengerListener listener;
    static int mIdCounter;
    /**
     * Only one message is tracked; sending another replaces it, so a late acknowledgement for the
     * earlier id no longer matches.
     */
    static Message pendingMessage;
    static Thread sendChecker;
    /**
     * Resets the counter, listener and pending message. It also builds, without starting, a thread
     * that waits about 30 s and then reports any still-pending message as failed.
     */
    static void initMessenger(){
        mIdCounter = 0;
        listener = null;
        pendingMessage = null;
        sendChecker = new Thread() {
            @Override
            public void run() {
                // 300 sleeps of 100 ms make about 30 s; an interrupt is only logged and the wait
                // goes on.
                for (int time = 0; time<30000; time+=100){
                    try {

                        sleep(100);
                    }
                    catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
                if(pendingMessage != null && listener != null){
                    listener.messageStatus(pendingMessage.getMessageId(),false);
                    pendingMessage = null;
                }
            }
        };
    }
    static void attachListener(MessengerListener messengerListener){
        listener = messengerListener;
    }
    static void sendMessage(Message message){
        JsonObjectBuilder builder = DataManager.getObjBuilder();
        builder.add(GameContainer.ACTION,GameContainer.ACTION_MESSAGE);
        builder.add(GameContainer.FIELD_MATCH_ID, GameContainer.getMatchId());
        builder.add(GameContainer.FIELD_PLAYER_ID, GameContainer.player.getPlayerId());
        builder.add(GameContainer.FIELD_MESSAGE_ID,message.getMessageId());
        builder.add(GameContainer.FIELD_MESSAGE,message.getMessage());
        // Recorded before sending so a fast acknowledgement still finds it.
        pendingMessage = message;
        GameContainer.server.sendTextMessage(builder.build().toString());
    }
    static void processMessage(JsonObject obj){
        String sender,msg;
        int id,status;
        // INVALID and null mark absent fields, and which fields are present decides the kind of
        // message.
        id = obj.getInt(GameContainer.FIELD_MESSAGE_ID,GameContainer.INVALID);
        status = obj.getInt(GameContainer.FIELD_MESSAGE_STATUS,GameContainer.INVALID);
        sender = obj.getString(GameContainer.FIELD_SENDER,null);
        msg = obj.getString(GameContainer.FIELD_MESSAGE,null);
        // An id and a status together mean an acknowledgement; this branch wins even if a sender
        // and text are also present.
        if(id != GameContainer.INVALID && status != GameContainer.INVALID){
            // status message
            if(pendingMessage!=null && pendingMessage.getMessageId()==id && status==GameContainer.MESSAGE_SENT && listener!=null){
                // The acknowledged message is no longer pending, so a repeated acknowledgement
                // finds none.
                final Message delivered = pendingMessage;
                pendingMessage = null;
                // Listener callbacks are posted to the active activity's UI thread so listeners
                // can update views.
                GameContainer.activeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.messageStatus(id,true);
                        listener.receivedMessage(delivered);
                    }
                });
            }
        }
        else if(sender!=null && msg!=null && listener!=null){
            // new message
            GameContainer.activeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Built with sending false, so it takes no number from mIdCounter and keeps id
                    // 0.
                    listener.receivedMessage(new Message(sender,msg,false));
                }
            });
        }
    }
    /**
     * One chat line with its sender and id; isSent starts false in both constructors.
     */
    public static class Message{
        private String message, sender;
        private boolean isSent;
        private int messageId;
        public Message(String sender, String message, boolean sending){
            this.message = message;
            this.sender = sender;
            if(sending){
                // E.g. the first two outgoing messages after initMessenger get ids 0 and 1.
                messageId = mIdCounter;
                mIdCounter++;
            }
            isSent = false;
        }
        /**
         * Uses the caller's id and leaves mIdCounter unchanged.
         */
        public Message(String sender, String message, int id){
            this.message = message;
            this.sender = sender;
            isSent = false;
            messageId = id;
        }
        public boolean isSent(){
            return isSent;
        }
        public void sent(){
            isSent = true;
        }

        public String getMessage() {
            return message;
        }
        public String getSender(){
            return sender;
        }

        public int getMessageId() {
            return messageId;
        }
    }
}
