/*
 * Shows public matches in a ListView, one row per match with the owner and the match id. It keeps
 * its own list reference, and getCount and getItem read from it, so updateListAndNotify can swap
 * in a whole new list and redraw.
 */
package briravo.com.bingoonlinelite;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PublicMatchListAdapter extends ArrayAdapter<PublicMatch> {
    ArrayList<PublicMatch> list;

    public PublicMatchListAdapter(Context context, int resource, List<PublicMatch> items) {
        super(context, resource, items);
        // The cast needs an ArrayList; passing another List type throws ClassCastException.
        list = (ArrayList<PublicMatch>)items;
    }
    public void updateListAndNotify(ArrayList<PublicMatch> list){
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Reuses a recycled row when one is given and inflates a new one only otherwise.
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.public_match_layout, null);
        }
        PublicMatch match = getItem(position);
        if (match != null) {
            TextView owner = (TextView)v.findViewById(R.id.owner);
            TextView mId = (TextView)v.findViewById(R.id.public_match_id);
            mId.setText("Match ID: " + String.valueOf(match.getMatchId()));
            owner.setText(match.getOwner());
        }
        return v;
    }
    @Nullable
    @Override
    public PublicMatch getItem(int position) {
        PublicMatch match = null;
        // A position past the end returns null, which getView then leaves unfilled.
        if(position < list.size()) {
            match  = list.get(position);
        }
        return match;
    }
}
