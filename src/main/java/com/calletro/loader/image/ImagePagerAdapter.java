package com.calletro.loader.image;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter of image holders that runs round: with more than one item, the items are laid
 * out again and again (ROUNDS times), so a pager can keep turning forward; getCyclicCount is the
 * number of items and translateCyclicPosition maps a page back to its item. Each page shows the
 * item's image, with its title and description ("cell description" extension) when asked.
 */
public class ImagePagerAdapter extends PagerAdapter {

    protected static final int ROUNDS = 100;

    protected Context context;
    protected LayoutInflater inflater;
    /** The items, round after round: holders.get(page) is the item of a page. */
    protected ArrayList<ImageLoader.ImageHolder> holders;
    protected boolean displayTitle;
    protected boolean displayDescription;
    private final int cyclicCount;

    public ImagePagerAdapter(Context context, List<ImageLoader.ImageHolder> holders, boolean displayTitle, boolean displayDescription) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.displayTitle = displayTitle;
        this.displayDescription = displayDescription;
        this.cyclicCount = holders.size();
        this.holders = new ArrayList<ImageLoader.ImageHolder>();
        for (int round = cyclicCount > 1 ? ROUNDS : 1; round > 0; round--) {
            this.holders.addAll(holders);
        }
    }

    public int getCyclicCount() {
        return cyclicCount;
    }

    public int translateCyclicPosition(int position) {
        return cyclicCount == 0 ? 0 : position % cyclicCount;
    }

    @Override
    public int getCount() {
        return holders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageLoader.ImageHolder holder = holders.get(position);
        FrameLayout page = new FrameLayout(context);
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        String text = TextUtils.join("\n", pageTexts(holder));
        if (text.length() > 0) {
            TextView textView = new TextView(context);
            textView.setText(text);
            page.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        container.addView(page);
        ImageBaseAdapter.loadThumbnail(imageView, holder);
        return page;
    }

    private List<String> pageTexts(ImageLoader.ImageHolder holder) {
        List<String> texts = new ArrayList<String>();
        if (displayTitle && !TextUtils.isEmpty(holder.getTitle())) {
            texts.add(holder.getTitle());
        }
        if (displayDescription && !TextUtils.isEmpty(holder.getExtension("cell description"))) {
            texts.add(holder.getExtension("cell description"));
        }
        return texts;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
