/*
 * Binds StreamUrl entries to stream_url_row views, showing the name, a masked copy of the URL and
 * an icon. The icon marks the entry whose URL equals the active stream URL read from
 * PreferenceUtil. That value is read on every bind, so after it changes the list needs a redraw to
 * move the check icon.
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
import at.brivotor.player.model.StreamUrl;
import at.brivotor.player.util.PreferenceUtil;

import java.util.List;

public class StreamUrlAdapter extends ArrayAdapter<StreamUrl> implements View.OnClickListener {


    private static class ViewHolder {
        TextView Name;
        TextView Link;
        ImageView Image;
    }

    private PreferenceUtil preferenceUtil;
    private Context context;


    public StreamUrlAdapter(List<StreamUrl> data, Context context) {
        super(context, R.layout.stream_url_row, data);
        this.context = context;
        preferenceUtil = new PreferenceUtil(context);

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StreamUrl dataModel = getItem(position);
        ViewHolder viewHolder;


        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.stream_url_row, parent, false);

            viewHolder.Name = convertView.findViewById(R.id.textListName);
            viewHolder.Link = convertView.findViewById(R.id.textListUrl);
            viewHolder.Image = convertView.findViewById(R.id.imgList);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Masking affects only the displayed copy: ?username=u1&password=p1 becomes
        // ?username=xxx&password=xxx, and a dotted host followed by :port becomes xxxxx.xxx. The
        // host pattern needs a port and a last label of one to three characters, so a host without
        // a port stays visible.
        String mask_url = dataModel.getUrl()
                .replaceAll("(?<=[?&]username=)[^&#\\s]*", "xxx")
                .replaceAll("(?<=[?&]password=)[^&#\\s]*", "xxx")
                .replaceAll("(?:[A-Za-z0-9-]+\\.)+[A-Za-z0-9]{1,3}:\\d{1,5}", "xxxxx.xxx");

        viewHolder.Name.setText(dataModel.getName());
        viewHolder.Link.setText(mask_url);

        // The raw URL is compared, not the masked text; if no active URL is stored, neither icon
        // is set here.
        String activeStreamUrl = preferenceUtil.getActiveStreamUrl();
        if (activeStreamUrl != null) {
            if (activeStreamUrl.equals(dataModel.getUrl())) {
                viewHolder.Image.setImageResource(R.drawable.ic_playlist_check);
            } else {
                viewHolder.Image.setImageResource(R.drawable.ic_list);
            }
        }

        return convertView;
    }
}
