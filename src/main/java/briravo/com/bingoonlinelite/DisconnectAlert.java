package briravo.com.bingoonlinelite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TaskStackBuilder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Dialog shown when the connection drops. Both the back key and its only button send the user back
 * to BingoHome.
 */
public class DisconnectAlert extends DialogFragment {

    /**
     * The title goes into the fragment arguments, which are kept if the fragment is recreated.
     */
    public static DisconnectAlert newInstance(String title) {
        DisconnectAlert frag = new DisconnectAlert();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title);
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                boolean eventConsumed = false;
                // Returning true consumes BACK, so the dialog is not just dismissed over the game.
                // Home starts once, when the key is released.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    Intent resultIntent = new Intent(GameContainer.activeActivity, BingoHome.class);

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(GameContainer.activeActivity);
                    stackBuilder.addNextIntent(resultIntent);
                    stackBuilder.startActivities();

                    eventConsumed = true;
                }
                return eventConsumed;
            }
        };
        builder.setOnKeyListener(keyListener);

        // TaskStackBuilder starts BingoHome as a new task, clearing the screens behind it.
        builder.setNegativeButton("Reload", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent resultIntent = new Intent(GameContainer.activeActivity, BingoHome.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(GameContainer.activeActivity);
                stackBuilder.addNextIntent(resultIntent);
                stackBuilder.startActivities();
            }
        });
        return builder.create();
    }
}
