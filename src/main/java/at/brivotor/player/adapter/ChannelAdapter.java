/*
 * Binds Channel items to recycled channel_row views for a list. Each bind reads row sizes afresh
 * from PreferenceUtil using the CHANNEL_LIST_* keys, so a size change shows on the next redraw
 * without rebuilding the adapter. It then fills the name, group and number text and loads the logo
 * through Picasso. A ViewHolder kept in each row's tag spares repeated findViewById lookups.
 */
package at.brivotor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.brivotor.player.R;
import at.brivotor.player.model.Channel;
import at.brivotor.player.util.PreferenceUtil;

import com.squareup.picasso.Picasso;

import java.util.List;

import static at.brivotor.player.Constants.CHANNEL_LIST_GROUP_SIZE;
import static at.brivotor.player.Constants.CHANNEL_LIST_LOGO_SIZE;
import static at.brivotor.player.Constants.CHANNEL_LIST_NAME_SIZE;
import static at.brivotor.player.Constants.CHANNEL_LIST_NUMBER_SIZE;
import static at.brivotor.player.Constants.CHANNEL_LIST_NUMBER_WIDTH;
import static at.brivotor.player.Constants.CHANNEL_LIST_ROW_HEIGHT;

public class ChannelAdapter extends ArrayAdapter<Channel> implements View.OnClickListener {

    /**
     * Cached child views of one row, created once per inflated row and stored in that row's tag.
     */
    private static class ViewHolder {
        TextView Name;
        TextView Group;

        TextView ChannelNumber;
        ImageView ImageViewChannelLogo;

    }

    /**
     * Built from the adapter's context in the constructor and read on every getView call.
     */
    private PreferenceUtil preferenceUtil;

    public ChannelAdapter(List<Channel> data, Context context) {
        super(context, R.layout.channel_row, data);
        this.preferenceUtil = new PreferenceUtil(getContext());
    }

    /**
     * Empty body: a click routed here does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Channel dataModel = getItem(position);
        ViewHolder viewHolder;


        // A null convertView means there is no row to recycle; the row is inflated with
        // attachToRoot false so the parent list adds it itself, and its lookups are cached in the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.channel_row, parent, false);

            viewHolder.Name = convertView.findViewById(R.id.textChannelName);
            viewHolder.Group = convertView.findViewById(R.id.textGroupName);

            viewHolder.ChannelNumber = convertView.findViewById(R.id.textChannelNumber);
            viewHolder.ImageViewChannelLogo = convertView.findViewById(R.id.imageViewChannelLogo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Sizes are set on every bind, not only on inflation, because a recycled row must pick up
        // the current stored values; getPixel results set layout sizes, which are in pixels, and
        // getInteger results go to setTextSize, which takes sp.
        viewHolder.Name.getLayoutParams().height = preferenceUtil.getPixel(CHANNEL_LIST_ROW_HEIGHT);
        viewHolder.Name.setTextSize(preferenceUtil.getInteger(CHANNEL_LIST_NAME_SIZE));

        viewHolder.Group.setTextSize(preferenceUtil.getInteger(CHANNEL_LIST_GROUP_SIZE));

        viewHolder.ImageViewChannelLogo.getLayoutParams().width = preferenceUtil.getPixel(CHANNEL_LIST_LOGO_SIZE);

        viewHolder.ChannelNumber.setTextSize(preferenceUtil.getInteger(CHANNEL_LIST_NUMBER_SIZE));
        viewHolder.ChannelNumber.getLayoutParams().width = preferenceUtil.getPixel(CHANNEL_LIST_NUMBER_WIDTH);

        viewHolder.Name.setText(dataModel.getName());
        viewHolder.Group.setText(dataModel.getGroup());

        // Converted to a String so setText is not handed a number, which it would treat as a
        // resource id.
        viewHolder.ChannelNumber.setText(String.valueOf(dataModel.getChannelNumber()));

        // Only non-empty logo strings are loaded; otherwise a recycled row's logo is cleared.
        // getLogo() must not return null.
        if(dataModel.getLogo().length() > 0) {
            Picasso.get()
                    .load(dataModel.getLogo())
                    .into(viewHolder.ImageViewChannelLogo);
        } else {
            Picasso.get().cancelRequest(viewHolder.ImageViewChannelLogo);
            viewHolder.ImageViewChannelLogo.setImageDrawable(null);
        }
        // This position tag sits on the logo view and is separate from the ViewHolder tag stored
        // on the row itself.
        viewHolder.ImageViewChannelLogo.setTag(position);
        // Return the completed view to render on screen
        return convertView;
    }
}
