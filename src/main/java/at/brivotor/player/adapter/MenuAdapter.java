/*
 * Binds Menu items, each holding a name and a drawable resource id, to menu_row views.
 * setFavoriteName replaces one entry in the shared backing list and asks the list view to redraw.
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
import at.brivotor.player.model.Menu;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<Menu> implements View.OnClickListener {

    /**
     * The same list handed to ArrayAdapter, so a change made through it changes what the adapter
     * shows.
     */
    private List<Menu> dataSet;

    public MenuAdapter(List<Menu> data, Context context) {
        super(context, R.layout.menu_row, data);
        this.dataSet = data;
    }

    /**
     * Replaces the item at index 2 with a new Menu built from the arguments; the list must hold at
     * least three items and support set, or set throws.
     */
    public void setFavoriteName(String favoriteName, int logo)
    {
        Menu menu = new Menu();
        menu.setName(favoriteName);
        menu.setLogo(logo);
        dataSet.set(2, menu);
        // Needed because the list was changed directly rather than through ArrayAdapter methods
        // that notify on their own.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView Name;
        ImageView ImageViewMenuLogo;

    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Menu dataModel = getItem(position);

        final ViewHolder viewHolder;


        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_row, parent, false);

            viewHolder.Name = convertView.findViewById(R.id.textMenuName);
            viewHolder.ImageViewMenuLogo = convertView.findViewById(R.id.imageViewMenuLogo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.Name.setText(dataModel.getName());
        // getLogo is a drawable resource id, set on every bind so a recycled row shows this item's
        // icon.
        viewHolder.ImageViewMenuLogo.setImageResource(dataModel.getLogo());

        // Return the completed view to render on screen
        return convertView;
    }
}
