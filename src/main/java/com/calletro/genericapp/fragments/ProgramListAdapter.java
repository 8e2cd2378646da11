/*
 * Binds program image holders to rows, reading their title, url and "cell program start"
 * extension. The reminder or play button is handled by AdaptersUtil.handleActionButtonInEpg, which
 * gets the live-drawer flag. Each row's tap goes to a CellClickListener for its holder.
 */
package com.calletro.genericapp.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calletro.genericapp.R;
import com.calletro.genericapp.components.utils.CellClickListener;
import com.calletro.genericapp.utils.AdaptersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.DateUtil;
import com.calletro.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows of program holders (start time, title, image and the reminder/play button) for the EPG
 * pages and the live drawer. A row click acts as a program cell click.
 */
public class ProgramListAdapter extends ArrayAdapter<ImageLoader.ImageHolder> {

    /**
     * Passed on unchanged to the action button handling on every bind.
     */
    private final boolean isLiveDrawer;

    public ProgramListAdapter(Context context, List<ImageLoader.ImageHolder> holders, boolean isLiveDrawer) {
        super(context, R.layout.program_list_item, holders);
        this.isLiveDrawer = isLiveDrawer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when given. Every field below is therefore set on each call, so
        // nothing from an earlier holder carries over.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.program_list_item, parent, false);
        final ImageLoader.ImageHolder holder = getItem(position);

        ((TextView) row.findViewById(R.id.program_item_title)).setText(holder.getTitle());
        ((TextView) row.findViewById(R.id.program_item_time)).setText(getStartTime(holder));
        ImageView image = (ImageView) row.findViewById(R.id.program_item_image);
        if (StringUtil.isNotEmpty(holder.getUrl())) {
            Glide.with(getContext()).load(holder.getUrl()).into(image);
        } else {
            // Cleared so a recycled row never keeps an earlier program's image.
            image.setImageDrawable(null);
        }
        ImageView actionButton = (ImageView) row.findViewById(R.id.program_item_play_button);
        // Reset to visible before each bind, so a visibility set for an earlier holder in this row
        // does not carry over. The call below then handles the button for this holder.
        actionButton.setVisibility(View.VISIBLE);
        AdaptersUtil.handleActionButtonInEpg(getContext(), actionButton, holder, null, false, isLiveDrawer);
        // A new listener is set on each bind, so a tap always acts on the holder now shown.
        row.setOnClickListener(new CellClickListener(getContext(), row, holder, null));
        return row;
    }

    /**
     * "HH:mm" of the holder's program start, or "" when it has none.
     */
    public static String getStartTime(ImageLoader.ImageHolder holder) {
        // Any failure to parse or format, such as a missing extension, gives "". A start of 20:05
        // in local time gives "20:05", in 24-hour form.
        try {
            return new SimpleDateFormat("HH:mm", Locale.getDefault())
                    .format(DateUtil.parseServerDate(holder.getExtension("cell program start")));
        } catch (Exception e) {
            return "";
        }
    }
}
