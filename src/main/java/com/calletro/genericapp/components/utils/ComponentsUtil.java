/*
 * Binds an ImageLoader.ImageHolder's data to the views of a cell, and sizes and paints component
 * views. A CellViewHolder looks up a cell's views by resource name once. populateCellData or
 * populateCellViewHolder then store the target screen in the holder's extensions. Next, an
 * optional IconSetter adjusts the views for the cell type, fillCell writes texts, ribbons and
 * buttons, and the click state is set. Images load through Glide with a named placeholder. The
 * sizing helpers derive one dimension from another and an aspect ratio, keeping the ratio in a
 * view tag so it can be applied again.
 */
package com.calletro.genericapp.components.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.contstants.GenericAppConstants.CellItemType;
import com.calletro.genericapp.utils.AdaptersUtil;
import com.calletro.genericapp.utils.ColorUtil;
import com.calletro.genericapp.utils.DrawableUtil;
import com.calletro.genericapp.utils.GenericAppUIUtil;
import com.calletro.genericapp.utils.GenericShareUtils;
import com.calletro.genericapp.utils.ProgramReminderUtil;
import com.calletro.genericapp.zapp.components.cell.icon.CellLayoutIconSetterMapper;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APModel;
import com.calletro.util.DateUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * Fills cells from their holders and sizes components. A cell layout may hold any of the views of
 * CellViewHolder, each found by its id name ("item_title", "item_image" ...); a cell lacking a view
 * simply skips it.
 */
public class ComponentsUtil {

    /**
     * Id name of a cell's main image; intermediate (dialog) cells use the next name.
     */
    private static final String IMAGE_VIEW_NAME = "item_image";
    private static final String INTERMEDIATE_IMAGE_VIEW_NAME = "intermediate_item_image";

    /**
     * The views of one cell, looked up once. Icon setters show, hide or drop (null) them by item
     * type before the cell is filled.
     */
    public static class CellViewHolder extends RecyclerView.ViewHolder {
        /**
         * The constructor leaves this null; createCellViewHolder sets it.
         */
        public CellItemType cellType;
        public View cellView;
        /**
         * The constructor does not look this up; createCellViewHolder finds it by the item_image
         * id.
         */
        public ImageView imageView;
        public TextView primaryTextView;
        public TextView secondaryTextView;
        public TextView description;
        public TextView sectionTextView;
        public TextView broadcastDateTextView;
        public TextView durationTextView;
        public TextView promotionTextView;
        public TextView programTimeView;
        public TextView channelName;
        public TextView authorTextView;
        public View videoContainerView;
        public ImageView lockedRibbonImage;
        public ImageView freeRibbonImage;
        public ImageView topLevelCategoryImage;
        public ImageView secondCellImage;
        public ImageView thirdCellImage;
        public ImageView infoButton;
        public ImageView favoritesButton;
        public ImageView nativeShareButton;
        public ImageView programPlayButton;
        public ImageView cellIcon2Image;

        public CellViewHolder(View itemView) {
            super(itemView);
            cellView = itemView;
            // Each name is resolved to an id at run time, so a name unknown to the app's
            // resources, or a view this cell lacks, leaves the field null.
            primaryTextView = find(itemView, "item_title");
            secondaryTextView = find(itemView, "item_secondary_text");
            description = find(itemView, "item_description");
            sectionTextView = find(itemView, "item_section");
            broadcastDateTextView = find(itemView, "item_broadcast_date");
            durationTextView = find(itemView, "item_duration");
            promotionTextView = find(itemView, "item_promotion");
            programTimeView = find(itemView, "item_program_time");
            channelName = find(itemView, "item_channel_name");
            authorTextView = find(itemView, "item_author");
            videoContainerView = find(itemView, "item_video_container");
            lockedRibbonImage = find(itemView, "item_locked_ribbon");
            freeRibbonImage = find(itemView, "item_free_ribbon");
            topLevelCategoryImage = find(itemView, "item_top_level_category_image");
            secondCellImage = find(itemView, "item_second_image");
            thirdCellImage = find(itemView, "item_third_image");
            infoButton = find(itemView, "item_info_button");
            favoritesButton = find(itemView, "item_favorites_button");
            nativeShareButton = find(itemView, "item_native_share_button");
            programPlayButton = find(itemView, "item_play_button");
            cellIcon2Image = find(itemView, "item_icon2");
        }

        @SuppressWarnings("unchecked")
        private static <T extends View> T find(View root, String name) {
            int id = OSUtil.getResourceId(name);
            // Id 0 means the name is unknown. The cast is unchecked, so a view of another class
            // fails with ClassCastException at the field assignment.
            return id == 0 ? null : (T) root.findViewById(id);
        }
    }

    public static CellViewHolder createCellViewHolder(View cellView, ImageLoader.ImageHolder holder, CellItemType cellType) {
        CellViewHolder cellViewHolder = new CellViewHolder(cellView);
        cellViewHolder.cellType = cellType;
        // Always uses the non-intermediate image name.
        cellViewHolder.imageView = (ImageView) cellView.findViewById(getImageViewId(holder));
        return cellViewHolder;
    }

    /** Fills a cell with the icons of its cell layout (legacy layouts). */
    public static void populateCellData(ImageLoader.ImageHolder holder, CellViewHolder cellViewHolder, View cellView,
                                        boolean isIntermediate, ComponentMetaData metaData, String targetScreen) {
        // The setter comes from the component style's cell layout. Missing metadata, style or cell
        // layout leaves it null, and no icons are changed.
        IconSetter iconSetter = null;
        if (metaData != null && metaData.getComponentStyle() != null && metaData.getComponentStyle().getCellLayout() != null) {
            iconSetter = CellLayoutIconSetterMapper.getInstance().getIconSetterByCellLayout(metaData.getComponentStyle().getCellLayout());
        }
        populateCellData(holder, cellViewHolder, cellView, isIntermediate, metaData, null, targetScreen, iconSetter);
    }

    /**
     * Fills a cell: texts, ribbons, buttons and the click listener. The icon setter (may be null)
     * runs first. An intermediate (dialog) container without a cell gets the intermediate cell
     * layout inflated into it; intermediate cells take no click.
     */
    public static void populateCellData(ImageLoader.ImageHolder holder, CellViewHolder cellViewHolder, View cellView,
                                        boolean isIntermediate, ComponentMetaData metaData, String cellLayoutName,
                                        String targetScreen, IconSetter iconSetter) {
        // With no holder or cell view, the cell is left untouched.
        if (holder == null || cellView == null) {
            return;
        }
        // Inflated only into an empty container, so filling the same dialog cell again reuses the
        // views from the first time.
        if (isIntermediate && cellView instanceof ViewGroup && ((ViewGroup) cellView).getChildCount() == 0) {
            LayoutInflater.from(cellView.getContext()).inflate(OSUtil.getLayoutResourceIdentifier("intermediate_cell_layout"), (ViewGroup) cellView, true);
        }
        // A missing or unknown "cell type" gives null, which differs from NONE. Such a cell is
        // still shown and filled, but it skips the icon setter and click wiring.
        CellItemType cellType = getCellType(holder);
        if (cellType == CellItemType.NONE) {
            // INVISIBLE, unlike GONE, keeps the cell's space in the layout.
            cellView.setVisibility(View.INVISIBLE);
            return;
        }
        cellView.setVisibility(View.VISIBLE);
        // Stored only when the holder names no screen, so a screen already on the holder wins.
        if (StringUtil.isNotEmpty(targetScreen) && StringUtil.isEmpty(holder.getExtension("cell_screen_id"))) {
            holder.setExtension("cell_screen_id", targetScreen);
        }
        // A given view holder is reused as it is; only a missing one is built here, with its cell
        // type set.
        if (cellViewHolder == null) {
            cellViewHolder = createCellViewHolder(cellView, holder, cellType);
        }
        // Runs before fillCell, so fillCell skips views the setter sets to null, and a favourites
        // button it hides gets no handler.
        if (iconSetter != null && cellType != null) {
            iconSetter.apply(cellType, cellViewHolder);
        }
        fillCell(cellView.getContext(), holder, cellViewHolder, cellType);
        // Header and intermediate cells keep whatever click state they had.
        if (!isIntermediate && cellType != null && cellType != CellItemType.HEADER) {
            // With no metadata a cell is clickable. A non-clickable cell has its listener removed,
            // so a recycled view drops the listener of its last item.
            boolean clickable = metaData == null || metaData.isClickable();
            cellView.setOnClickListener(clickable ? new CellClickListener(cellView.getContext(), cellView, holder, metaData) : null);
            cellView.setClickable(clickable);
        }
    }

    /**
     * Fills a list row whose views are already held; the icon setter (may be null) runs first.
     */
    public static void populateCellViewHolder(Context context, View rowView, ComponentMetaData metaData, ImageLoader.ImageHolder holder,
                                              CellViewHolder cellViewHolder, CellItemType cellType, IconSetter iconSetter) {
        // Unlike populateCellData, this needs non-null metadata and holder; the cell type may be
        // null and is passed to the icon setter as it is.
        if (StringUtil.isNotEmpty(metaData.getTargetScreen()) && StringUtil.isEmpty(holder.getExtension("cell_screen_id"))) {
            holder.setExtension("cell_screen_id", metaData.getTargetScreen());
        }
        if (iconSetter != null) {
            iconSetter.apply(cellType, cellViewHolder);
        }
        fillCell(context, holder, cellViewHolder, cellType);
        // The old drawable is cleared first, so a recycled row does not keep the previous item's
        // image when no placeholder resolves.
        if (cellViewHolder.imageView != null) {
            cellViewHolder.imageView.setImageDrawable(null);
            loadScaledImage(context, cellViewHolder.imageView, holder, metaData.getCellPlaceholder());
        }
        // Only the clickable flag is set here; unlike populateCellData, no listener is attached.
        rowView.setClickable(metaData.isClickable());
    }

    /**
     * Each view is null-checked, so a cell fills only the views its layout holds.
     */
    private static void fillCell(final Context context, final ImageLoader.ImageHolder holder, CellViewHolder cell, CellItemType cellType) {
        // setText writes "" for a null value, so a recycled cell does not keep the previous item's
        // text.
        setText(cell.primaryTextView, holder.getTitle());
        setText(cell.description, holder.getExtension("cell description"));
        setText(cell.secondaryTextView, holder.getExtension("cell show name"));
        setText(cell.authorTextView, holder.getExtension("author_name"));
        setText(cell.sectionTextView, holder.getExtension("cell Season Name"));
        // Written only when the holder has a channel id; otherwise the view keeps its earlier
        // text.
        if (cell.channelName != null && holder.getExtension("cell program channel id") != null) {
            setText(cell.channelName, AdaptersUtil.getChannelName(holder.getExtension("cell program channel id")));
        }
        // Program time is shown only for PROGRAM cells.
        if (cell.programTimeView != null && cellType == CellItemType.PROGRAM) {
            setText(cell.programTimeView, formatTime(holder.getExtension("cell program start")));
        }
        Serializable model = holder.getSerializable("model_key");
        // The badge goes on the locked ribbon when the cell has one, else on the free ribbon; when
        // both exist, the free one is hidden. A model that is not an APModel, or one without a
        // badge, hides the ribbon.
        if (cell.lockedRibbonImage != null || cell.freeRibbonImage != null) {
            android.graphics.drawable.Drawable badge = model instanceof APModel ? DrawableUtil.findBadgeDrawableForModel((APModel) model) : null;
            ImageView ribbon = cell.lockedRibbonImage != null ? cell.lockedRibbonImage : cell.freeRibbonImage;
            if (cell.freeRibbonImage != null && cell.freeRibbonImage != ribbon) {
                cell.freeRibbonImage.setVisibility(View.GONE);
            }
            ribbon.setImageDrawable(badge);
            ribbon.setVisibility(badge != null ? View.VISIBLE : View.GONE);
        }
        // Only a visible button is wired, so a button an icon setter hid gets no handler.
        if (cell.favoritesButton != null && cell.favoritesButton.getVisibility() == View.VISIBLE) {
            AdaptersUtil.handleFavoritesButton(context, cell.favoritesButton, holder, true);
        }
        if (cell.nativeShareButton != null) {
            // Visibility is set both ways, so a recycled cell does not keep the share button of a
            // shareable item.
            if (GenericShareUtils.isShareableItem(holder)) {
                cell.nativeShareButton.setVisibility(View.VISIBLE);
                cell.nativeShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GenericShareUtils.shareNative(v.getContext(), holder, "Cell", null);
                    }
                });
            } else {
                cell.nativeShareButton.setVisibility(View.GONE);
            }
        }
        // Only future programs get a reminder image; for other programs the button keeps its
        // current drawable.
        if (cell.programPlayButton != null && cellType == CellItemType.PROGRAM
                && DateUtil.ProgramState.FUTURE.name().equals(holder.getExtension("cell program state"))) {
            cell.programPlayButton.setImageDrawable(ProgramReminderUtil.getReminderStateImage(holder, GenericAppConstants.ReminderScreenType.DEFAULT));
        }
        // The dialog needs an Activity; with any other context the info button gets no listener.
        if (cell.infoButton != null && context instanceof Activity) {
            final View cellView = cell.cellView;
            cell.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured cell view tells the dialog which cell the button belongs to.
                    GenericAppUIUtil.showNewIntermediateDialog((Activity) context, v, cellView, holder, null, GenericAppConstants.ReminderScreenType.DEFAULT);
                }
            });
        }
    }

    private static CellItemType getCellType(ImageLoader.ImageHolder holder) {
        String type = holder.getExtension("cell type");
        try {
            // Both null and an unknown name give null; valueOf is exact, so only the text "NONE"
            // gives NONE.
            return type == null ? null : CellItemType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    /** A server date as "HH:mm"; text that is no date is shown as it is. */
    private static String formatTime(String serverDate) {
        try {
            // Any exception from parsing or formatting returns the input unchanged.
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(DateUtil.parseServerDate(serverDate));
        } catch (Exception e) {
            return serverDate;
        }
    }

    public static String getImageViewName(ImageLoader.ImageHolder holder, boolean isIntermediate) {
        // The holder is not read; only the flag picks the name.
        return isIntermediate ? INTERMEDIATE_IMAGE_VIEW_NAME : IMAGE_VIEW_NAME;
    }

    public static int getImageViewId(ImageLoader.ImageHolder holder) {
        return OSUtil.getResourceId(getImageViewName(holder, false));
    }

    public static void loadScaledImage(Context context, ImageView imageView, ImageLoader.ImageHolder holder) {
        loadScaledImage(context, imageView, holder, null);
    }

    /**
     * Loads the holder's image into the view, fitted to it; the placeholder (a drawable name,
     * "image_base" by default) shows until it arrives and when there is no image.
     */
    public static void loadScaledImage(Context context, ImageView imageView, ImageLoader.ImageHolder holder, String placeholder) {
        if (context == null || imageView == null || holder == null) {
            return;
        }
        // A name with no drawable gives id 0, and then Glide gets no placeholder or error image.
        int placeholderId = OSUtil.getDrawableResourceIdentifier(StringUtil.isNotEmpty(placeholder) ? placeholder : "image_base");
        RequestOptions options = new RequestOptions();
        if (placeholderId != 0) {
            options = options.placeholder(placeholderId).error(placeholderId);
        }
        // Glide ties the request to the context and replaces any earlier request on the same view.
        Glide.with(context).load(holder.getUrl()).apply(options).into(imageView);
    }

    /** The layout's height follows its measured width: height = width * its aspect ratio tag or 0. */
    public static void setComponentLayoutHeightSize(View view) {
        // Reads back the ratio stored by the two-argument method; a view never sized that way has
        // no Float tag and is left alone.
        Object ratio = view.getTag(OSUtil.getStringResourceIdentifier("aspect_ratio_tag"));
        if (ratio instanceof Float) {
            setComponentLayoutHeightSize(view, (Float) ratio);
        }
    }

    /**
     * A positive ratio sets the view's height to its width (the screen width when not yet known)
     * times the ratio; the ratio is kept on the view for later layouts.
     */
    public static void setComponentLayoutHeightSize(View view, float ratio) {
        if (view == null || ratio <= 0) {
            return;
        }
        // Stored before the width is known, so a later call of the one-argument method can apply
        // the ratio again.
        view.setTag(OSUtil.getStringResourceIdentifier("aspect_ratio_tag"), ratio);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The width comes from the laid-out width, then a fixed width in the params, then the
        // screen width. For example, an unmeasured MATCH_PARENT view on a 1080 px screen with
        // ratio 0.5625 gets height 607.
        int width = view.getWidth();
        if (width == 0 && params != null && params.width > 0) {
            width = params.width;
        }
        if (width == 0) {
            width = OSUtil.getScreenWidth(view.getContext());
        }
        int height = (int) (width * ratio);
        // A view without params gets MATCH_PARENT width. Existing params are set again only when
        // the height changes, so an unchanged height requests no new layout.
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else if (params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /** A positive ratio sets the view's width to the parent's height divided by the ratio. */
    public static void setComponentLayoutWidhtSize(View view, float ratio, View parent) {
        if (view == null || ratio <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Uses the parent's current height: a 300 px tall parent with ratio 1.5 gives width 200. A
        // parent not yet laid out has height 0, which gives width 0.
        int width = (int) (parent.getHeight() / ratio);
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    /**
     * The component's background: the CMS colour when the component is CMS coloured and one is
     * given, else its configured colour (a colour resource name); none leaves it as it is.
     */
    public static void setComponentBackgroundColor(Context context, ComponentMetaData metaData, String cmsColor, View background) {
        if (background == null || metaData == null) {
            return;
        }
        if (metaData.isCmsColored() && StringUtil.isNotEmpty(cmsColor)) {
            background.setBackgroundColor(ColorUtil.getColorFromString(cmsColor));
        } else if (StringUtil.isNotEmpty(metaData.getBackgroundColor())) {
            // The configured value is first looked up as a colour resource name; with no such
            // resource, the same text is parsed as a colour.
            int colorId = OSUtil.getColorResourceIdentifier(metaData.getBackgroundColor());
            background.setBackgroundColor(colorId != 0 ? context.getResources().getColor(colorId) : ColorUtil.getColorFromString(metaData.getBackgroundColor()));
        }
    }

    /** The component's background image from the drawable named by its background image key. */
    public static void setBackgroundImageFromResources(Context context, ComponentMetaData metaData, ImageView background) {
        // Unlike setComponentBackgroundColor, this needs non-null metadata.
        if (background == null || StringUtil.isEmpty(metaData.getBackgroundImageKey())) {
            return;
        }
        int drawableId = OSUtil.getDrawableResourceIdentifier(metaData.getBackgroundImageKey());
        // An unknown drawable name leaves the view's image and visibility as they were.
        if (drawableId != 0) {
            background.setImageResource(drawableId);
            background.setVisibility(View.VISIBLE);
        }
    }

    /** The component's background image from the loaded model's image under the background key. */
    public static void loadBackgroundImage(String url, ImageView background, ComponentMetaData metaData) {
        if (background == null || StringUtil.isEmpty(url)) {
            return;
        }
        // Shown before the load starts, so the default placeholder is visible while the image
        // arrives.
        background.setVisibility(View.VISIBLE);
        loadScaledImage(background.getContext(), background, new ImageLoader.ImageHolder(url), null);
    }

    /** The activity's window background from the drawable "app_background", when there is one. */
    public static void setActivityBackgroundImage(Activity activity) {
        int drawableId = OSUtil.getDrawableResourceIdentifier("app_background");
        if (drawableId != 0) {
            activity.getWindow().setBackgroundDrawableResource(drawableId);
        } else {
            // With no app background, the decor view is made transparent.
            activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /** Opened screens take the loaded model's name as title; the main screen keeps its menu titles. */
    public static boolean shouldUpdateScreenTitle(Activity activity) {
        return !(activity instanceof GenericMainFragmentActivity);
    }

    /**
     * The url of the holder's image under the component's image key (from the holder's images
     * map), or null when the holder has none.
     */
    public static String getImageUrlFromMetadata(ImageLoader.ImageHolder holder, ComponentMetaData metaData) {
        String imagesJson = holder.getExtension("images_json_hashmap_key");
        if (imagesJson == null || metaData == null || StringUtil.isEmpty(metaData.getImageJsonKey())) {
            return null;
        }
        // The extension is a JSON object of image key to url; a key missing from it gives null.
        Map<String, String> images = SerializationUtils.fromJson(imagesJson, new TypeToken<Map<String, String>>() {
        }.getType());
        return images == null ? null : images.get(metaData.getImageJsonKey());
    }

    /** An on-air program opens the player when it may be played live (see the live mode). */
    public static boolean shouldOpenPlayer(ImageLoader.ImageHolder holder) {
        return AdaptersUtil.shouldShowPlayButton(holder);
    }
}
