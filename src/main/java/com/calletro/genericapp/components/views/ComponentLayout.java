/*
 * Base for the app's component views. init sets the layout direction from app settings, then
 * either inflates the component's layout or hands a recycled view to a subclass hook, storing the
 * metadata that later steps read. The metadata's aspect ratio is applied to the inflated layout,
 * and the component is sized once on its first layout pass. Shared helpers trim or pad
 * image-holder lists and build broadcaster and favorites holders. While attached to a window it
 * observes the lifecycle of the owning fragment if one is set, otherwise that of the context when
 * it is a LifecycleOwner.
 */
package com.calletro.genericapp.components.views;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.AppData;
import com.calletro.util.FavoritesClientUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ComponentLayout extends RelativeLayout implements LifecycleObserver {

    /**
     * Set by handleInflateVIew; inflateComponentLayout reads it, so it must be set before any
     * inflation.
     */
    private ComponentMetaData mMetaData;

    ImageView backgroudView;
    CustomTextView emptyText;
    /**
     * Held weakly so this view does not keep the fragment alive.
     */
    private WeakReference<Fragment> fragmentContainer;
    /**
     * Only stored and returned here; subclasses decide when to call it.
     */
    AsyncTaskListener componentDataLoadedListener;

    public ComponentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentLayout(Context context) {
        super(context);
    }

    /**
     * Subclasses put their data loading here.
     */
    public abstract void load();


    public void init(ComponentMetaData componentMetaData) {
        setLayoutDirection(AppData.isRTL() ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);

        // The base shouldInflateLayout always returns true; subclasses override it to reuse an
        // already inflated view through handleRecycledVIew.
        if (shouldInflateLayout(componentMetaData)) {
            handleInflateVIew(componentMetaData);
        } else {
            handleRecycledVIew(componentMetaData);
        }
    }

    protected void handleInflateVIew(ComponentMetaData componentMetaData) {
        // Metadata is stored before inflation because inflateComponentLayout reads its aspect
        // ratio.
        setMetaData(componentMetaData);
        ComponentMetaData.ComponentType componentType =
                getMetaData().getComponentType();

        String componentLayout = getMetaData().getComponentStyle().getComponentLayout();
        // With the UI builder configuration the id comes from the layout name alone; otherwise it
        // is chosen by component type and layout name.
        inflateComponentLayout(
                GenericAppConfigurationUtil.isUIBuilder() ?
                        getMetaData().getComponentStyle().getComponentUiBuilderLayoutId(componentLayout) :
                        getMetaData().getComponentStyle().getComponentLayoutId(componentType, componentLayout));
    }

    /**
     * Empty hook for subclasses that reuse their views.
     */
    protected void handleRecycledVIew(ComponentMetaData metaData) {

    }

    protected boolean shouldInflateLayout(ComponentMetaData metaData) {
        return true;
    }

    /**
     * Cleared after the first onLayout, so the component height is set only once per view
     * instance.
     */
    boolean flag = true;
    protected void inflateComponentLayout(int layoutId) {
        inflateComponentLayout(layoutId, true);
    }

    /**
     * With isRoot true the layout is attached to this view and the returned view is this
     * component; with false it is only inflated against this view's params and returned
     * unattached.
     */
    protected View inflateComponentLayout(int layoutId,boolean isRoot) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, isRoot);
        ComponentsUtil.setComponentLayoutHeightSize(view,mMetaData.getAspectRatio());
        return view;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(flag){
            ComponentsUtil.setComponentLayoutHeightSize(ComponentLayout.this);
            flag = false;
        }
        super.onLayout(changed, l, t, r, b);
    }


    public ComponentMetaData getComponentMetaData() {
        return getMetaData();
    }

    public ComponentMetaData getMetaData() {
        return mMetaData;
    }

    public void setMetaData(ComponentMetaData mMetaData) {
        this.mMetaData = mMetaData;
    }

    /**
     * Keeps the first maxItemsNum items, and a maximum of zero or less means no limit. For
     * example, 10 holders with a maximum of 6 remove index 6 four times, leaving items 0 to 5. The
     * list must be modifiable.
     */
    public static void removeExtraItems(List<ImageLoader.ImageHolder> holders, int maxItemsNum) {
        /* Trim list size according to the requested items number */
        if (maxItemsNum > 0 && holders.size() > maxItemsNum) {
            int itemsToRemove = holders.size() - maxItemsNum;
            for (int i = 0; i < itemsToRemove; i++) {
                holders.remove(maxItemsNum); /* We remove the items swifting upward in the list */
            }
        }
    }

    /**
     * Does nothing when the subclass has not found the empty-text view; the shown text is looked
     * up through StringUtil.getTextFromKey from the metadata key.
     */
    protected void displayEmptyTextView(boolean show) {
        if (emptyText != null) {
            if (show) {
                emptyText.setVisibility(VISIBLE);
                if (getMetaData().getEmptyText() != null) {
                    emptyText.setText(StringUtil.getTextFromKey(getMetaData().getEmptyText()));
                }
            } else {
                emptyText.setVisibility(GONE);
            }
        }
    }


    /**
     * Also applies the component background color to backgroudView before building holders from
     * the account's broadcasters.
     */
    protected ArrayList<ImageLoader.ImageHolder> getBroadcastersHolders(ComponentMetaData componentMetaData) {
        ComponentsUtil.setComponentBackgroundColor(getContext(), componentMetaData, null, backgroudView);
        return ImageHoldersUtil.createBroadcasterImageHolders(AppData.getAPAccount().getBroadcasters());
    }

    /**
     * Each favorite's URL is replaced with the one the metadata selects and kept when the metadata
     * gives none.
     */
    protected ArrayList<ImageLoader.ImageHolder> getFavoritesHolders(ComponentMetaData componentMetaData) {
        ComponentsUtil.setComponentBackgroundColor(getContext(), componentMetaData, null, backgroudView);
        ArrayList<ImageLoader.ImageHolder> holders = FavoritesClientUtil.getFavorites();
        for (ImageLoader.ImageHolder holder : holders) {
            String url = ComponentsUtil.getImageUrlFromMetadata(holder, componentMetaData);
            if (url != null) {
                holder.setUrl(url);
            }
        }
        return holders;
    }

    public void setFragmentContainer(Fragment fragContainer) {
        fragmentContainer = new WeakReference<>(fragContainer);
    }

    public Fragment getFragmentContainer() {
        // Requires setFragmentContainer to have been called first, since the reference itself is
        // dereferenced here.
        return fragmentContainer.get();
    }

    public void setComponentDataLoadedListener(AsyncTaskListener listener) {
        this.componentDataLoadedListener = listener;
    }

    public AsyncTaskListener getComponentDataLoadedListener() {
        return this.componentDataLoadedListener;
    }

    /**
     * For example, 7 holders in 3 columns leave 7 % 3 = 1, so 3 - 1 = 2 blank cells are added,
     * giving 9; 6 holders need none. columnsNum must be non-zero.
     */
    protected void addExtraCells(List<ImageLoader.ImageHolder> holders, int columnsNum) {
        // Adding white space cells to match the layout. need this in case that the last row
        // in the layout, need 3 columns and has only 2 cells
        int numberOfEmptyCells = holders.size() % columnsNum == 0 ? 0 : columnsNum - (holders.size() % columnsNum);

        // Add dummy items so the cells will align correctly on the grid
        for (int i = 0; i < numberOfEmptyCells; i++) {
            // Blank cells have no source and are tagged with the NONE cell type.
            ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(null);
            holder.setExtension("cell type", GenericAppConstants.CellItemType.NONE.toString());
            holders.add(holder);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The reference is checked before calling getFragmentContainer because that method
        // dereferences it; a set fragment takes precedence over the context as lifecycle owner.
        if(fragmentContainer != null && getFragmentContainer() != null){
            getFragmentContainer().getLifecycle().addObserver(this);
        } else if(getContext() instanceof LifecycleOwner){
            ((LifecycleOwner)getContext()).getLifecycle().addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removes the observer using the same choice of owner as the attach step.
        if(fragmentContainer != null && getFragmentContainer() != null){
            getFragmentContainer().getLifecycle().removeObserver(this);
        } else if(getContext() instanceof LifecycleOwner){
            ((LifecycleOwner)getContext()).getLifecycle().removeObserver(this);
        }
    }
}
