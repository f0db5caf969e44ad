/*
 * Binds Group items to group_row views, showing each group name and its first character as a
 * separate letter.
 */
package at.brivotor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.brivotor.player.R;
import at.brivotor.player.model.Group;

import java.util.List;

public class GroupAdapter extends ArrayAdapter<Group> implements View.OnClickListener {


    private static class ViewHolder {
        TextView Group;
        TextView Letter;
    }


    public GroupAdapter(List<Group> data, Context context) {
        super(context, R.layout.group_row, data);
    }

    /**
     * Empty body: a click routed here does nothing.
     */
    @Override
    public void onClick(View v) {

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Group dataModel = getItem(position);
        ViewHolder viewHolder;


        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.group_row, parent, false);

            viewHolder.Group = convertView.findViewById(R.id.textGroupName);
            viewHolder.Letter = convertView.findViewById(R.id.textLetter);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.Group.setText(dataModel.getGroup());
        // The letter appears only for names longer than one character: "News" shows "N", while a
        // one-character or empty name shows no letter, so substring never runs on an empty string.
        if (dataModel.getGroup().length() > 1) {
            viewHolder.Letter.setText(dataModel.getGroup().substring(0, 1));
        } else {
            // Cleared explicitly because a recycled row may still show the previous group's
            // letter.
            viewHolder.Letter.setText("");
        }

        return convertView;
    }
}
