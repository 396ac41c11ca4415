/*
 * A dialog fragment with a title and one button, built through newInstance with both values as
 * arguments. Pressing the button calls simpleAlertClicked on the host activity. The Back key opens
 * BingoHome instead, through a task stack built from GameContainer.activeActivity.
 */
package briravo.com.bingoonlinelite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TaskStackBuilder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class SimpleAlert extends DialogFragment {
   public static SimpleAlert newInstance(String title, String buttonText) {
      SimpleAlert frag = new SimpleAlert();
      Bundle args = new Bundle();
      args.putString("title", title);
      args.putString("buttonText", buttonText);
      // Both go into the arguments bundle, which survives fragment recreation.
      frag.setArguments(args);
      return frag;
   }
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      String title = getArguments().getString("title");
      String buttonText = getArguments().getString("buttonText");
      return new AlertDialog.Builder(getActivity())
              .setTitle(title).setOnKeyListener(new
              DialogInterface.OnKeyListener() {
                 @Override
                 public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    boolean ret = false;
                    // Back returns to BingoHome, once, when the key is released, instead of just
                    // closing the dialog. Other keys are not consumed.
                    if (i==
                            KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                       Intent intent = new Intent(GameContainer.activeActivity,BingoHome.class);
                       // A task stack holding only the BingoHome intent, started from the active
                       // activity.
                       TaskStackBuilder builder = TaskStackBuilder.create(GameContainer.activeActivity);
                       builder.addNextIntent(intent);
                       builder.startActivities();
                       ret = true;
                    }

                    // Back key is consumed after returning home.
                    return ret;
                 }
              })
              .setPositiveButton(buttonText, new DialogInterface.OnClickListener
                      () {
                 // The host is cast to SimpleAlertListener; a host that does not implement it
                 // throws ClassCastException here.
                 public void onClick(DialogInterface dialog, int whichButton) {
                    ((SimpleAlertListener)getActivity()).simpleAlertClicked(); }
              }
              )
              .create();
   }
   /**
    * Implemented by host activities to react to the dialog's single button.
    */
   public interface SimpleAlertListener {
      void simpleAlertClicked(); }
}
