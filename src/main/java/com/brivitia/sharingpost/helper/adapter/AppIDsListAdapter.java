/*
 * Shows a list of ItemGroups rows, each with a round letter badge, the item's name and its id, and
 * paints selected rows light gray. The adapter holds the caller's list itself, not a copy. So
 * notifyDataChanged and setSelected change that same list and its items, then call
 * notifyDataSetChanged so the attached list view calls getView again for each visible row.
 */
package com.brivitia.sharingpost.helper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.brivitia.sharingpost.R;
import com.brivitia.sharingpost.helper.Helper;
import com.brivitia.sharingpost.helper.items.ItemGroups;

import java.util.ArrayList;

public class AppIDsListAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<ItemGroups> arrgGroups;

    public AppIDsListAdapter(ArrayList<ItemGroups> arrGroups, Activity activity) {
        this.arrgGroups = arrGroups;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return arrgGroups.size();
    }

    @Override
    public Object getItem(int i) {
        return arrgGroups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the layout
        View rootView = inflater.inflate(R.layout.item_app_ids, null);

        final ItemGroups item = arrgGroups.get(i);

        String name = item.getName();

        // TextDrawable Random Color
        ImageView ivTextdrawable = (ImageView) rootView.findViewById(R.id.ivTextDrawable);
        Helper helper = new Helper(activity);

        TextDrawable tDrawable = TextDrawable.builder()
                .buildRound(helper.getFirstText(name), helper.getRandomColor(name));

        ivTextdrawable.setImageDrawable(tDrawable);

        // Name
        TextView tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvName.setText(item.getName());

        // Sub Name
        TextView tvAppId = (TextView) rootView.findViewById(R.id.tvAppId);
        tvAppId.setText(item.getId());

        boolean isSelected = item.isSelected();
        if (isSelected) {
            rootView.setBackgroundColor(Color.LTGRAY);
        } else {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }

        return rootView;
    }

    /**
     * Empties the held list before copying data in, so data must be a different list. Passing the
     * adapter's own list would clear it first and leave nothing to copy.
     */
    public void notifyDataChanged(ArrayList<ItemGroups> data) {

        arrgGroups.clear();

        arrgGroups.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Changes the flag on the stored item object itself. An index outside 0 to getCount()-1 throws
     * from ArrayList.get.
     */
    public void setSelected(int index, boolean b) {
        ItemGroups item = arrgGroups.get(index);
        item.setSelected(b);
        notifyDataSetChanged();
    }
}
