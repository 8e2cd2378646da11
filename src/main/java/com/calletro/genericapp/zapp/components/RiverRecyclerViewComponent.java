/*
 * Shows a page's child components as rows of a RecyclerView. onComponentsLoaded pairs each child's
 * metadata with the image holder at the same index in the pagination results and stores the pairs
 * in the shared data list. onHoldersDataLoaded reads padding and divider sizes from the metadata,
 * sets up the recycler and attaches the adapter. The adapter reads data on every callback and
 * builds each row from its layout. The row's layout is picked by a view type derived from the
 * component type and cell layout.
 */
package com.calletro.genericapp.zapp.components;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.components.utils.ComponentsUtil.CellViewHolder;
import com.calletro.genericapp.components.views.StandAloneComponentLayout;
import com.calletro.genericapp.components.views.WebViewComponent;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.model.APCollection;
import com.calletro.util.OSUtil;

import java.util.ArrayList;
import java.util.List;

public class RiverRecyclerViewComponent extends StandAloneComponentLayout {
    /**
     * Pixel values converted from the metadata's dp sizes in onHoldersDataLoaded, then applied as
     * the recycler's margins.
     */
    protected int mLeftPadding = 0, mRightPadding = 0, mTopPadding = 0,
            mBottomPadding = 0;
    protected boolean showTopPadding = false, showBottomPadding = false;
    private int dividerHeight = 0;
    private RiverAdapter mAdapter;
    /**
     * Rows shown by the adapter and read by the span lookup; it is null until onComponentsLoaded
     * first assigns it.
     */
    List<RiverItem> data;

    /**
     * One row: a child component's metadata and the image holder that matched it by position.
     */
    private static class RiverItem {
        public static final int HEADER_TYPE = 999;
        public boolean isHeader;
        /**
         * 6 equals the span count of the grid lookup, so an item with the default span takes a
         * whole row.
         */
        public int rowSpan = 6;
        public ComponentMetaData metaData;
        public ImageLoader.ImageHolder imageHolder;

        public int getViewType() {
            if (isHeader) {
                return HEADER_TYPE;
            }
            // Type ordinal times 10 plus cell layout ordinal, e.g. type ordinal 2 with layout
            // ordinal 3 gives 23; codes stay distinct while layout ordinals are below 10.
            return metaData.getComponentType().ordinal() * 10 + metaData.getComponentStyle().getCellLayout().ordinal();
        }
    }

    public RiverRecyclerViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(ComponentMetaData metaData) {

    }

    @Override
    protected void refreshAdapter(ArrayList<ImageHolder> imageHolders) {

    }

    @Override
    protected void onHoldersDataLoaded() {
        ComponentMetaData metaData = getMetaData();
        // A non-zero side padding overrides both left and right, e.g. side 8 and left 4 gives 8
        // dp, converted to pixels.
        mLeftPadding = OSUtil
                .convertDPToPixels(metaData.getSidePadding() != 0 ? metaData.getSidePadding() : metaData
                        .getLeftPadding());
        mRightPadding = OSUtil
                .convertDPToPixels(metaData.getSidePadding() != 0 ? metaData.getSidePadding() : metaData
                        .getRightPadding());
        // Same rule vertically: a non-zero top/bottom padding overrides the separate top and
        // bottom values.
        mTopPadding = OSUtil
                .convertDPToPixels(metaData.getTopBottonPadding() != 0 ? metaData.getTopBottonPadding() : metaData
                        .getTopPadding());
        mBottomPadding = OSUtil
                .convertDPToPixels(metaData.getTopBottonPadding() != 0 ? metaData.getTopBottonPadding() : metaData
                        .getBottomPadding());
        // Becomes the bottom gap that SpacesItemDecoration adds under each row.
        dividerHeight = OSUtil.convertDPToPixels(metaData.getComponentStyle().getDividerHeight());
        showTopPadding = metaData.getComponentStyle().showTopPadding();
        showBottomPadding = metaData.getComponentStyle().showBottomPadding();

        // Try to get the progressbar from the loading context, and
        // make it gone
        ProgressBar loadingImage = (ProgressBar) findViewById(R.id.loading_image);
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return data.get(position).rowSpan;
            }
        });

        // Margins are set through RelativeLayout.LayoutParams, so the recycler's parent layout
        // must be a RelativeLayout or the cast fails.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listV);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(dividerHeight));
        ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams())
                .setMargins(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);

        // The adapter is created only here, after the recycler is configured; it reads data when
        // the recycler asks for items.
        mAdapter = new RiverRecyclerViewComponent.RiverAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Used to setup the data for each hero to be later used in adapter.
     */
    public void onComponentsLoaded(ComponentMetaData metaData, APCollection paginationData) {
        List<ImageLoader.ImageHolder> results = new ArrayList<>();
        results = paginationData.getResults();

        List<RiverItem> items = new ArrayList<>();
        int index = 0;
        for (ComponentMetaData component : metaData.getComponents()) {
            RiverItem ri = new RiverItem();
            ri.metaData = component;
            // Pairing is by index, so with 3 components and 2 results the third row gets a null
            // image holder; null results give every row null.
            ri.imageHolder = results != null && index < results.size() ? results.get(index) : null;
            ri.rowSpan = 6;
            items.add(ri);
            index++;
        }
        data = items;
        // Before onHoldersDataLoaded runs there is no adapter, so the new list is only stored and
        // is read once the adapter is attached.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class RiverAdapter extends RecyclerView.Adapter<CellViewHolder> {

        public RiverAdapter() {
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(CellViewHolder holder, int position) {
            ComponentMetaData metaData;
            ImageHolder imageHolder;
            RiverItem riverItem = data.get(position);
            metaData = riverItem.metaData;
            imageHolder = riverItem.imageHolder;

            ImageView imageView;
            WebViewComponent webViewComponent;

            // Grid, list and image rows fill the cell and then load their image; web view rows
            // initialise and load their web component; other types are left as inflated.
            switch (metaData.getComponentType()) {
                case GRID:
                case LIST:
                case IMAGE_VIEW:

                    ComponentsUtil.populateCellData(imageHolder, holder, holder.cellView, false, metaData,
                            getMetaData().getTargetScreen());

                    //clean the image view from the default ap image
                    imageView = (ImageView) holder.cellView.findViewById(
                            ComponentsUtil.getImageViewId(imageHolder)
                    );

                    // Clearing first keeps a recycled holder from showing the previous row's image
                    // while the scaled image loads.
                    if (imageView != null) {
                        imageView.setImageDrawable(null);
                    }

                    if (imageView != null) {
                        ComponentsUtil.loadScaledImage(getContext(), imageView, imageHolder, metaData.getCellPlaceholder());
                    }

                    break;

                case WEB_VIEW:

                    // The web view is found by the id ComponentsUtil derives from the image
                    // holder, the same lookup the image branch uses.
                    webViewComponent = (WebViewComponent) holder.cellView.findViewById(ComponentsUtil.getImageViewId(imageHolder));
                    webViewComponent.init(metaData);
                    webViewComponent.load();

                    break;

                default:
                    break;
            }
        }

        @Override
        public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Only the view type is passed in, so the first row with that type supplies the
            // metadata and image holder; all rows sharing a type share this layout.
            RiverItem item = null;
            for (RiverItem candidate : data) {
                if (candidate.getViewType() == viewType) {
                    item = candidate;
                    break;
                }
            }
            ImageHolder imageHolder = item.imageHolder;
            ComponentMetaData metaData = item.metaData;

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());


            // The cell layout resource is resolved by name from the component style.
            View itemView = inflater.inflate(OSUtil.getLayoutResourceIdentifier(metaData.getComponentStyle().getCellLayoutName()),
                    parent,
                    false);
            // Set the correct width for cell view
            itemView.getLayoutParams().width = parent.getWidth() - parent.getPaddingRight() - parent.getPaddingLeft();
            // The width is the parent's width minus its horizontal padding; the height then
            // follows from the cell aspect ratio.
            ComponentsUtil.setComponentLayoutHeightSize(itemView, metaData.getCellAspectRatio());

            CellViewHolder viewHolder = new ComponentsUtil.CellViewHolder(itemView);
            // The cell type comes from the image holder's "cell type" extension, converted with
            // enum valueOf, so it must match a CellItemType name exactly.
            viewHolder.cellType = GenericAppConstants.CellItemType.valueOf(imageHolder.getExtension("cell type"));
            viewHolder.cellView = itemView;
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // Must return the same code getViewType gives, since onCreateViewHolder searches data
            // for it.
            return data.get(position).getViewType();
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge gets space, so rows are separated by the divider height and no
            // other side is offset.
            outRect.bottom = space;
        }
    }
}
