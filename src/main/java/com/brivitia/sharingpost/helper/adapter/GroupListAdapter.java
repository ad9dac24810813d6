/*
 * Shows ItemGroups rows with a round letter badge, the name and an optional privacy label, marking
 * selected rows in light gray. The adapter holds the caller's own list. notifyDataChanged and
 * setSelected change that list and its items, then notifyDataSetChanged makes the list view call
 * getView again. getView repaints every row from the items' current state.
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

public class GroupListAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<ItemGroups> arrgGroups;

    public GroupListAdapter(ArrayList<ItemGroups> arrGroups, Activity activity) {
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
        View rootView = inflater.inflate(R.layout.item_group, null);

        final ItemGroups item = arrgGroups.get(i);

        String name = item.getName();

        ImageView ivTextdrawable = (ImageView) rootView.findViewById(R.id.ivTextDrawable);
        Helper helper = new Helper(activity);

        TextDrawable tDrawable = TextDrawable.builder()
                .buildRound(helper.getFirstText(name), helper.getRandomColor(name));

        ivTextdrawable.setImageDrawable(tDrawable);

        // Name
        TextView tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvName.setText(name);

        // Privacy
        TextView tvPrivacy = (TextView) rootView.findViewById(R.id.tvPrivacy);
        // The label is hidden first and shown only when privacy is non-null, so a row without
        // privacy leaves no space for it. Its text color is derived by Helper from the privacy
        // text rather than from the name.
        tvPrivacy.setVisibility(View.GONE);

        if (item.getPrivacy() != null) {
            tvPrivacy.setVisibility(View.VISIBLE);
            tvPrivacy.setText(item.getPrivacy());
            tvPrivacy.setTextColor(helper.getRandomColor(item.getPrivacy()));
        }

        boolean isSelected = item.isSelected();
        if (isSelected) {
            rootView.setBackgroundColor(Color.LTGRAY);
        } else {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }

        return rootView;
    }

    /**
     * Clears first and then copies, so passing the adapter's own list in would leave it empty.
     */
    public void notifyDataChanged(ArrayList<ItemGroups> data) {

        arrgGroups.clear();

        arrgGroups.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Sets the flag on the stored item and redraws. getView turns true into a light gray
     * background and false into a transparent one.
     */
    public void setSelected(int index, boolean b) {
        ItemGroups item = arrgGroups.get(index);
        item.setSelected(b);
        notifyDataSetChanged();
    }
}
