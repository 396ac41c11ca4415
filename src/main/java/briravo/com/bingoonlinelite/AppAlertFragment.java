/*
 * Builds a two-button alert whose title and button labels travel in the fragment's argument
 * bundle. The factory writes that bundle, and onCreateDialog reads it back by the same three keys.
 * Because nothing is held in fields, Android can rebuild an identical dialog from the kept
 * arguments when it recreates the fragment. Each click listener looks up the activity only when
 * pressed, so the callback goes to whichever activity hosts the fragment at that moment.
 */
package briravo.com.bingoonlinelite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialog with a title and two buttons. The host activity must implement FragmentAlertDialog: the
 * positive button calls its doPositiveClick and the negative button its doNegativeClick.
 */
public class AppAlertFragment extends DialogFragment {

    public interface FragmentAlertDialog {
        void doPositiveClick();

        void doNegativeClick();
    }

    /**
     * A yes/no question.
     */
    public static AppAlertFragment newInstance(String title) {
        // Labels default to the English words Yes and No. Use the three-argument form for other
        // answers.
        return newInstance(title, "Yes", "No");
    }

    public static AppAlertFragment newInstance(String title, String positiveText, String negativeText) {
        AppAlertFragment frag = new AppAlertFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("positive", positiveText);
        args.putString("negative", negativeText);
        // The framework keeps this bundle and hands it back on recreation. That is what lets
        // onCreateDialog restore the same title and labels.
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setPositiveButton(args.getString("positive"), new DialogInterface.OnClickListener() {
                    // The cast throws ClassCastException if the host activity does not implement
                    // FragmentAlertDialog.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((FragmentAlertDialog) getActivity()).doPositiveClick();
                    }
                })
                .setNegativeButton(args.getString("negative"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((FragmentAlertDialog) getActivity()).doNegativeClick();
                    }
                })
                .create();
    }
}
