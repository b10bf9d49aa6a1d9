package com.galdenex.wordspook;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Each row shows a clue's name, cost and description, or only its clue text once it has been
 * bought.
 */
class ClueListAdapter extends ArrayAdapter<Clue> {
    private GameActivity activity;
    private LayoutInflater mInflater;


    /**
     * getView inflates clue_list_item itself, so id is not used to build rows there.
     */
    ClueListAdapter(GameActivity activity, int id, List<Clue> clueList) {
        super(activity, id, clueList);
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);

    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can recycle it directly, no need to inflate it
        if (convertView == null) {
            // Inflate the clue_list_item.xml file for each row in the ListView
            convertView = mInflater.inflate(R.layout.clue_list_item, parent, false);

            // Then store the views in the ViewHolder
            holder = new ViewHolder();

            holder.icon = convertView.findViewById(R.id.selectClueIcon);
            holder.nameText = convertView.findViewById(R.id.selectClueName);
            holder.descriptionText = convertView.findViewById(R.id.selectClueDetails);
            holder.costText = convertView.findViewById(R.id.selectClueCost);
            holder.coinsImage = convertView.findViewById(R.id.selectClueCoinsImage);

            convertView.setTag(holder);

        } else {
            // Recycle existing view
            holder = (ViewHolder) convertView.getTag();
        }


        // The clue is read from the activity's current list rather than the adapter's copy.
        Clue clue = activity.getClueChoices().get(position);
        // contains relies on equals. Clue itself does not override it, so this matches the same
        // instance unless a subclass overrides it.
        boolean cluePurchased = activity.getCluesPurchased().contains(clue);


        holder.nameText.setText(clue.getName());
        holder.costText.setText(String.valueOf(clue.getCost()));

        // Both branches set every visibility because rows are recycled. Otherwise a row last used
        // for a bought clue would keep its name and cost hidden.
        if (cluePurchased) {
            holder.descriptionText.setText(clue.getClueText());
            holder.nameText.setVisibility(View.GONE);
            holder.costText.setVisibility(View.GONE);
            holder.coinsImage.setVisibility(View.GONE);

        } else {
            holder.descriptionText.setText(clue.getDescription());
            holder.nameText.setVisibility(View.VISIBLE);
            holder.costText.setVisibility(View.VISIBLE);
            holder.coinsImage.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    /**
     * ViewHolder pattern optimization
     */
    private static class ViewHolder {
        TextView nameText;
        TextView descriptionText;
        TextView costText;
        ImageView icon;
        ImageView coinsImage;

    }
}
