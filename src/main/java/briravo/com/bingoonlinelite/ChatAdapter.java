/*
 * Adapts a list of chat messages for a list view. Each message fills the sender and text views of
 * one row layout, and recycled rows are reused.
 */
package briravo.com.bingoonlinelite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Chat rows: each message's sender and text, in the given row layout.
 */
public class ChatAdapter extends ArrayAdapter<Messenger.Message> {
    /**
     * Layout id that getView inflates for each new row.
     */
    int resource;

    public ChatAdapter(Context context, int resource, List<Messenger.Message> messages) {
        super(context, resource, messages);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row already holds the layout's views, so only a null convertView is inflated.
        // Both texts are set on every call, so a reused row never keeps an earlier message.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Messenger.Message message = getItem(position);
        ((TextView) v.findViewById(R.id.message_sender)).setText(message.getSender());
        ((TextView) v.findViewById(R.id.message_text)).setText(message.getMessage());
        return v;
    }
}
