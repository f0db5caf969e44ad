/*
 * Shows Favorite items in favorite_row views with a checkbox, and tracks which are checked through
 * each item's check flag. SetChecked changes the flag of the item at a position, and
 * GetCheckedFavList later scans the backing list and returns the checked names. The checkbox only
 * mirrors the flag when a row is bound and the adapter sets no listener on it, so the caller must
 * call SetChecked when the user toggles a box. dataSet is the same list handed to ArrayAdapter, so
 * both see the same items.
 */
package at.brivotor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import at.brivotor.player.R;
import at.brivotor.player.model.Favorite;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends ArrayAdapter<Favorite> {

    private List<Favorite> dataSet;
    /**
     * Public and reused: GetCheckedFavList clears and refills this one list, so a reference kept
     * from an earlier call changes with each later call.
     */
    public List<String> CheckedFavList = new ArrayList<>();

    public FavoriteAdapter(List<Favorite> data, Context context) {
        super(context, R.layout.favorite_row, data);
        this.dataSet = data;
    }

    /**
     * Collects the names of favorites whose check flag is true, in list order, into CheckedFavList
     * and returns that field. Each call starts the list again.
     */
    public List<String> GetCheckedFavList() {
        CheckedFavList.clear();
        List<Favorite> checkedFavorites = Stream.of(this.dataSet)
                .filter(Favorite::getCheck)
                .collect(Collectors.toList());

        for (Favorite fav : checkedFavorites) {
            CheckedFavList.add(fav.getName());
        }
        return CheckedFavList;
    }

    /**
     * The position must be within the item count, since getItem throws otherwise. The row's
     * checkbox is not redrawn here, only on its next bind.
     */
    public void SetChecked(Integer position, Boolean check)
    {
        Favorite dataModel = getItem(position);
        dataModel.setCheck(check);
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    private static class ViewHolder {
        CheckBox CheckFav;
        TextView Name;
        TextView ChannelNumber;
        ImageView ImageViewChannelLogo;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Favorite dataModel = getItem(position);

        final ViewHolder viewHolder;


        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_row, parent, false);

            viewHolder.Name = convertView.findViewById(R.id.textFavName);
            viewHolder.ChannelNumber = convertView.findViewById(R.id.textFavNumber);
            viewHolder.ImageViewChannelLogo = convertView.findViewById(R.id.imageViewFavLogo);
            viewHolder.CheckFav = convertView.findViewById(R.id.checkFav);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.Name.setText(dataModel.getName());
        viewHolder.ChannelNumber.setText(String.valueOf(dataModel.getChannelNumber()));
        // Set on every bind so a recycled row shows this item's flag rather than the previous
        // item's.
        viewHolder.CheckFav.setChecked(dataModel.getCheck());

        // Only non-empty logo strings are loaded; otherwise a recycled row's logo is cleared.
        // getLogo() must not return null.
        if(dataModel.getLogo().length() > 0)
        {
            Picasso.get()
                    .load(dataModel.getLogo())
                    .into(viewHolder.ImageViewChannelLogo);
        } else {
            Picasso.get().cancelRequest(viewHolder.ImageViewChannelLogo);
            viewHolder.ImageViewChannelLogo.setImageDrawable(null);
        }

        // The position tag goes on the logo view, apart from the ViewHolder tag on the row.
        viewHolder.ImageViewChannelLogo.setTag(position);

        // Return the completed view to render on screen
        return convertView;
    }
}
