package com.calletro.loader.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.List;

/**
 * A list adapter of image holders: each row is the mapper's layout with the holder's image loaded
 * into its thumbnail view. Subclasses bind the rest of the row.
 */
public class ImageBaseAdapter extends BaseAdapter {

    /**
     * Which layout a row is made of (by name; may change between rows) and the id of its
     * thumbnail view.
     */
    public static class Mapper {
        public String itemLayoutName;
        public int thumbnailId;

        public Mapper(String itemLayoutName, int thumbnailId) {
            this.itemLayoutName = itemLayoutName;
            this.thumbnailId = thumbnailId;
        }
    }

    protected Context mContext;
    protected Mapper mIdMapper;
    private final List<ImageLoader.ImageHolder> imageHolders;

    public ImageBaseAdapter(Context context, List<ImageLoader.ImageHolder> imageHolders, Mapper idMapper) {
        this.mContext = context;
        this.imageHolders = imageHolders;
        this.mIdMapper = idMapper;
    }

    public List<ImageLoader.ImageHolder> getImageHolders() {
        return imageHolders;
    }

    @Override
    public int getCount() {
        return imageHolders.size();
    }

    @Override
    public Object getItem(int position) {
        return imageHolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row is reused only when it was made of the layout the mapper names now.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = OSUtil.getLayoutResourceIdentifier(mIdMapper.itemLayoutName);
        View view = convertView;
        if (view == null || !Integer.valueOf(layoutId).equals(view.getTag())) {
            view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            view.setTag(layoutId);
        }
        View thumbnail = view.findViewById(mIdMapper.thumbnailId);
        if (thumbnail instanceof ImageView) {
            loadThumbnail((ImageView) thumbnail, imageHolders.get(position));
        }
        return view;
    }

    /** Shows the holder's image in the view, loading it first when needed; also serves ImagePagerAdapter. */
    static void loadThumbnail(final ImageView imageView, final ImageLoader.ImageHolder holder) {
        imageView.setTag(holder);
        imageView.setImageDrawable(holder.getDrawable());
        if (holder.getDrawable() != null || StringUtil.isEmpty(holder.getUrl())) {
            return;
        }
        new ImageLoader(holder, new ImageLoader.APImageListener() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onRequestSent(ImageLoader.ImageHolder imageHolder) {
            }

            @Override
            public void onTaskComplete(ImageLoader.ImageHolder[] result) {
                // The view may show another row by now.
                if (imageView.getTag() == holder) {
                    imageView.setImageDrawable(result[0].getDrawable());
                }
            }

            @Override
            public void handleException(Exception e) {
            }
        }).loadImages();
    }
}
