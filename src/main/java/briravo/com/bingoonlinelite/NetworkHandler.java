package briravo.com.bingoonlinelite;

import de.tavendo.autobahn.WebSocketHandler;

import javax.json.JsonObject;

/**
 * WebSocket callbacks: passes parsed text frames to GameContainer and reports connection changes
 * to the current activity.
 */
public class NetworkHandler extends WebSocketHandler {
    public NetworkHandler() {
        super();
    }
    @Override
    public void onOpen(){
        // Runs on its own thread so the 2 s wait does not hold up the socket callback. The flag is
        // read here, before this method clears it.
        final boolean firstLaunch = GameContainer.firstLaunch;
        Thread opener = new Thread(){
            @Override
            public void run() {
                // Only on first launch, waits 2 s before telling BingoHome the connection is up.
                if(firstLaunch){
                    try {

                        sleep(2000);
                    }
                    catch(InterruptedException e){
                        e.printStackTrace();
                    }

                }
                if(GameContainer.activeActivity instanceof BingoHome) {
                    GameContainer.activeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BingoHome) GameContainer.activeActivity).connected();
                        }
                    });
                }
            }
        };
        opener.start();
        GameContainer.firstLaunch = false;
    }
    @Override
    public void onTextMessage(String payload) {
        // Payloads that do not parse as a JSON object are dropped.
        JsonObject obj = DataManager.getObject(payload);
        if(obj!=null) {
            GameContainer.handleMessage(obj);
        }
    }

    @Override
    public void onClose(int code, String reason) {
        // STATE_CONNECTED set means a connection had been up. Losing it shows the disconnect alert
        // unless STATE_CLOSE_REQUESTED is set. Otherwise the close is reported to BingoHome as a
        // failed connect.
        if(GameContainer.hasAppState(GameContainer.STATE_CONNECTED)) {
            GameContainer.removeAppState(GameContainer.STATE_CONNECTED);
            if(!GameContainer.hasAppState(GameContainer.STATE_CLOSE_REQUESTED)) {
                DisconnectAlert disAlert = DisconnectAlert.newInstance("Disconnected from network!");
                disAlert.show(GameContainer.activeActivity.getFragmentManager(), "disconnect_alert");
            }
        }
        else{
            GameContainer.activeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(GameContainer.activeActivity instanceof BingoHome){
                        ((BingoHome)GameContainer.activeActivity).connectFailure();
                    }
                }
            });
        }
    }
}
