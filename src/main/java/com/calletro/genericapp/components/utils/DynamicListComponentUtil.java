/*
 * Turns component metadata and image holders into rows of cells, then renders one row at a time
 * into an APGridLayout. getHoldersByRow builds cells with getCellHoldersForComponent and hands
 * them to processComponentHolders. That method walks the row templates in DynamicRowsMetaData and
 * calls orderHoldersByRow for each row, sharing an OrderHoldersByRowData whose cursor and row list
 * carry state from row to row. getAdapterView then inflates each cell's ViewStub with the layout
 * for its component type, sized through getRowWidthAndHeight and setCellSize. Cell sizes,
 * component types and replacement stubs are kept in view tags, so a recycled row can be reused or
 * switched back to stubs.
 */
package com.calletro.genericapp.components.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.views.CarouselLayout;
import com.calletro.genericapp.components.views.ComponentLayout;
import com.calletro.genericapp.components.views.DynamicComponentListLayout;
import com.calletro.genericapp.components.views.ImageViewComponent;
import com.calletro.genericapp.components.views.WebViewComponent;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.widgets.APGridLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DynamicListComponentUtil {

    /**
     * Concatenates the cells of every child component in the map's insertion order, then lays them
     * all out against the rows of the parent componentMetaData. Cells of different children can
     * therefore share a row.
     */
    public static List<CellHolderList<DynamicComponentListLayout.CellHolder>> getHoldersByRow(ComponentMetaData componentMetaData, LinkedHashMap<ComponentMetaData, List<ImageLoader.ImageHolder>> holdersByComponent) {
        List<DynamicComponentListLayout.CellHolder> cellHolders = new ArrayList<>();

        for (ComponentMetaData cellComponentMetaData : holdersByComponent.keySet()) {
            List<ImageLoader.ImageHolder> imageHolders = holdersByComponent.get(cellComponentMetaData);
            cellHolders.addAll(getCellHoldersForComponent(cellComponentMetaData, imageHolders));
        }

        OrderHoldersByRowData orderHoldersByRowData = new OrderHoldersByRowData();

        processComponentHolders(componentMetaData, cellHolders, orderHoldersByRowData);

        return orderHoldersByRowData.holdersByRow;
    }

    /**
     * Same as the map version, for a single component whose own row metadata drives the layout.
     */
    public static List<CellHolderList<DynamicComponentListLayout.CellHolder>> getHoldersByRow(ComponentMetaData componentMetaData, List<ImageLoader.ImageHolder> imageHolders) {

        List<DynamicComponentListLayout.CellHolder> cellHolders = getCellHoldersForComponent(componentMetaData, imageHolders);

        OrderHoldersByRowData orderHoldersByRowData = new OrderHoldersByRowData();

        processComponentHolders(componentMetaData, cellHolders, orderHoldersByRowData);

        return orderHoldersByRowData.holdersByRow;
    }

    /**
     * Yields zero, one or many cells depending on the component type. Types not listed give an
     * empty list.
     */
    public static List<DynamicComponentListLayout.CellHolder> getCellHoldersForComponent(ComponentMetaData componentMetaData, List<ImageLoader.ImageHolder> imageHolders) {

        List<DynamicComponentListLayout.CellHolder> cellHolders = new ArrayList<>();

        switch (componentMetaData.getComponentType()) {
            case DYNAMIC_COMPONENT_LIST:
            case GENERIC_COMPONENT:
                // List-type components get one cell per holder in imageHolders, after
                // ComponentLayout.removeExtraItems has been applied with the component's max item
                // count.
                ComponentLayout.removeExtraItems(imageHolders, componentMetaData.getMaxItemsNum());

                for (ImageLoader.ImageHolder imageHolder : imageHolders) {
                    cellHolders.add(new DynamicComponentListLayout.CellHolder(componentMetaData, imageHolder));
                }
                break;
            case WEB_VIEW:
                // A web view uses just the first holder, so imageHolders must not be empty here.
                ImageLoader.ImageHolder imageHolder = imageHolders.get(0);

                cellHolders.add(new DynamicComponentListLayout.CellHolder(componentMetaData, imageHolder));
                break;
            case IMAGE_VIEW:
            case CAROUSEL:
                // Image views and carousels get a single cell with no holder, because
                // getAdapterView has them load their own content through init and load.
                cellHolders.add(new DynamicComponentListLayout.CellHolder(componentMetaData, null));
                break;
            default:
                break;
        }
        return cellHolders;
    }

    /**
     * Fills orderHoldersByRowData.holdersByRow by walking every row template once, then repeating
     * the trailing templates until the cells run out. Example: with three templates and a repeat
     * index of 2, row indexes 0, 1 and 2 are laid out first. If cells remain, indexes 3 and 4
     * follow, then 5 and 6, and so on.
     */
    public static void processComponentHolders(ComponentMetaData componentMetaData, List<DynamicComponentListLayout.CellHolder> cellHolders, OrderHoldersByRowData orderHoldersByRowData) {
        int rowsCount = componentMetaData.getDynamicRowsMetaData().getRowsMetaData().size();
        int repatableRowIndex = componentMetaData.getDynamicRowsMetaData().getReapetIndex();

        boolean moreHolders = true;
        int i;
        // i is declared outside the loop because the repeat phase continues numbering rows from
        // where this pass stopped.
        for (i = 0; i < rowsCount; i++) {
            moreHolders = orderHoldersByRow(
                    componentMetaData,
                    cellHolders,
                    i,
                    orderHoldersByRowData);

            if (!moreHolders) {
                break;
            }
        }

        while (moreHolders) {
            // j only counts the repeat-index trailing templates in each pass. The row index handed
            // to orderHoldersByRow is the running i, so indexes keep growing past rowsCount. A
            // pass stops early as soon as the cells run out.
            for (int j = rowsCount - repatableRowIndex; j < rowsCount; j++) {
                moreHolders = orderHoldersByRow(
                        componentMetaData,
                        cellHolders,
                        i,
                        orderHoldersByRowData);

                i++;

                if (!moreHolders) {
                    break;
                }
            }
        }
    }

    /**
     * Places one row's cells starting at the shared cursor and returns true while cells remain
     * after the row; slots beyond the remaining cells are padded with placeholders. Example: five
     * cells in two-slot rows give row 0 cells 0 and 1 and row 1 cells 2 and 3, both returning
     * true. Row 2 gets cell 4 plus one placeholder and returns false.
     */
    private static boolean orderHoldersByRow(ComponentMetaData componentMetadata, List<DynamicComponentListLayout.CellHolder> cellHolders, int rowIndex, OrderHoldersByRowData orderHoldersByRowData) {
        int rowCellsNum = componentMetadata.getDynamicRowsMetaData().getRowCellNum(rowIndex);
        int rowType = componentMetadata.getDynamicRowsMetaData().getRowViewType(rowIndex);
        boolean lastCell = false;
        CellHolderList<DynamicComponentListLayout.CellHolder> rowCellHolders;

        for (int i = 0; i < rowCellsNum; i++) {
            if (orderHoldersByRowData.currentCell < cellHolders.size()) {
                if (i == 0) {
                    rowCellHolders = new CellHolderList<>();
                    rowCellHolders.setRowViewType(rowType);
                    // Each row is entered right after the previous one was filled, so rowIndex
                    // equals the current list size and the insert appends; list index and row
                    // index stay equal.
                    orderHoldersByRowData.holdersByRow.add(rowIndex, rowCellHolders);
                } else {
                    rowCellHolders = orderHoldersByRowData.holdersByRow.get(rowIndex);
                }

                rowCellHolders.add(cellHolders.get(orderHoldersByRowData.currentCell));
            } else {
                // Fill the rest of the row with empty cells styled like the first cell
                rowCellHolders = orderHoldersByRowData.holdersByRow.get(rowIndex);

                // The placeholder's image holder is built from an empty string. Its metadata is
                // then replaced by a fresh GENERIC_COMPONENT instance that takes the style of the
                // cell placed at slot 0.
                DynamicComponentListLayout.CellHolder cellHolder = new DynamicComponentListLayout.CellHolder(new ComponentMetaData(ComponentMetaData.ComponentType.GENERIC_COMPONENT), ImageHoldersUtil.createImageHolder(""));
                cellHolder.metaData = new ComponentMetaData(ComponentMetaData.ComponentType.GENERIC_COMPONENT);
                cellHolder.metaData.setComponentStyle(rowCellHolders.get(0).metaData.getComponentStyle());

                rowCellHolders.add(cellHolder);
            }

            // The cursor also advances for placeholders, so after padding it passes
            // cellHolders.size() and the row reports that nothing is left.
            orderHoldersByRowData.currentCell++;
        }

        // True means cells remain for later rows; processComponentHolders stops on false.
        if (orderHoldersByRowData.currentCell >= cellHolders.size()) {
            lastCell = false;
        } else {
            lastCell = true;
        }

        return lastCell;
    }

    /**
     * Binds one row: it inflates a row layout when currentView is null and otherwise reuses it. It
     * then fills each container named cell_container_0, cell_container_1 and so on from
     * rowHolders. recycledViewExists selects which padding applies and which dimension
     * getRowWidthAndHeight derives from the aspect ratio.
     */
    public static View getAdapterView(int position, View currentView, ViewGroup parent, ComponentMetaData componentMetaData, ArrayList<DynamicComponentListLayout.CellHolder> rowHolders, boolean recycledViewExists, int count) {
        if (componentMetaData.isRTL()) {
            // Mirrors the position for right-to-left components; for example, count 5 turns
            // position 0 into 4. Only the metadata lookups below use it, and rowHolders is used as
            // passed.
            position = count - 1 - position;
        }

        APGridLayout adapterView = (APGridLayout) currentView;

        boolean isCreated = currentView != null;

        float cellWidth, cellHeight;
        // This getDivWidth value is used in dp as the gap between neighbouring cells in every size
        // computation.
        int items = componentMetaData.getDynamicRowsMetaData().getDivWidth();
        // With recycledViewExists, horizontal padding is used: twice sidePadding when it is
        // positive (8 gives 16), otherwise left plus right. Otherwise vertical padding is used:
        // topBottonPadding once when positive, otherwise top plus bottom.
        int padding = recycledViewExists
                ? componentMetaData.getSidePadding() > 0 ? componentMetaData.getSidePadding() * 2 : componentMetaData.getLeftPadding() + componentMetaData.getRightPadding()
                : componentMetaData.getTopBottonPadding() > 0 ? componentMetaData.getTopBottonPadding() : componentMetaData.getTopPadding() + componentMetaData.getBottomPadding();

        // Cell sizes are computed only when the row view is first inflated and are stored as tags
        // on it, so a recycled view keeps the sizes from its first bind.
        if (!isCreated) {
            adapterView = (APGridLayout) LayoutInflater.from(parent.getContext()).inflate(componentMetaData.getDynamicRowsMetaData().getRowLayout(position), parent, false);

            DynamicListComponentUtil.RowSizeParams widthAndHeightParams = DynamicListComponentUtil.getRowWidthAndHeight(
                    adapterView,
                    parent,
                    componentMetaData.getDynamicRowsMetaData().getRowAspectRatio(position),
                    recycledViewExists,
                    items,
                    padding);

            cellWidth = widthAndHeightParams.columnWidth;
            cellHeight = widthAndHeightParams.columnHeight;

            adapterView.setTag(OSUtil.getStringResourceIdentifier("converted_view_column_width_tag"), cellWidth);
            adapterView.setTag(OSUtil.getStringResourceIdentifier("converted_view_column_height_tag"), cellHeight);
        } else {
            // getTag returns null for a view without these tags, and the float cast then throws,
            // so currentView must be a row created by this method.
            cellHeight = (float) currentView.getTag(OSUtil.getStringResourceIdentifier("converted_view_column_height_tag"));
            cellWidth = (float) currentView.getTag(OSUtil.getStringResourceIdentifier("converted_view_column_width_tag"));
        }

        APLogger.debug("APGridLayout", "::cellSize " + cellWidth + " " + cellHeight);

        int rowCellsNum = componentMetaData.getDynamicRowsMetaData().getRowCellNum(position);

        for (int i = 0; i < rowCellsNum; i++) {
            String cellContainerName = "cell_container_" + i;

            // Slots beyond the holders in rowHolders are left untouched and keep whatever the row
            // view already shows there.
            if (rowHolders.size() > i) {
                ComponentMetaData rowComponentMetaData = rowHolders.get(i).metaData;

                switch (rowComponentMetaData.getComponentType()) {
                    case DYNAMIC_COMPONENT_LIST:
                    case GENERIC_COMPONENT:
                        boolean recycleView = isCreated;

                        ImageLoader.ImageHolder imageHolder = rowHolders.get(i).holder;

                        View cellView = adapterView.findViewById(OSUtil.getResourceId(cellContainerName));

                        // Reuse is possible only when the row was recycled and this slot was last
                        // inflated as the same type. Otherwise the cell is swapped back to its
                        // saved stub and inflated anew.
                        if (recycleView) {
                            Object stubTag = cellView.getTag(OSUtil.getStringResourceIdentifier("converted_view_component_type"));

                            if (!ComponentMetaData.ComponentType.GENERIC_COMPONENT.equals(stubTag)) {

                                backToOriginStub(cellView, adapterView);
                                recycleView = false;
                            }
                        }

                        if (!recycleView) {
                            // The view at this id must be a ViewStub here: either the one from the
                            // row layout or the replacement put back by backToOriginStub.
                            ViewStub stub = adapterView.findViewById(OSUtil.getResourceId(cellContainerName));

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stub.getLayoutParams();
                            // A fresh stub with the same id and a copy of the params is made
                            // before inflating, since inflate takes the original stub out of the
                            // layout; the copy is saved in a tag for backToOriginStub. It must be
                            // built before setCellSize, which rewrites the original params from
                            // span counts to pixels.
                            ViewStub viewStub = new ViewStub(adapterView.getContext());
                            viewStub.setLayoutParams(copyLayoutParms(stub));
                            viewStub.setId(stub.getId());

                            stub.setLayoutResource(rowComponentMetaData.getComponentStyle().getCellLayoutId());
                            // The inflated view takes the container id, so the same findViewById
                            // finds it on later binds.
                            stub.setInflatedId(OSUtil.getResourceId(cellContainerName));

                            cellView = stub.inflate();

                            setCellSize(cellView, layoutParams, cellWidth, cellHeight, items);

                            // Both DYNAMIC_COMPONENT_LIST and GENERIC_COMPONENT cells are tagged
                            // GENERIC_COMPONENT, so either type can reuse the other's inflated
                            // cell.
                            cellView.setTag(OSUtil.getStringResourceIdentifier("converted_view_component_type"), ComponentMetaData.ComponentType.GENERIC_COMPONENT);
                            cellView.setTag(OSUtil.getStringResourceIdentifier("converted_cell_view_stub_tag"), viewStub);
                        }

                        // Data is bound on every call, for reused and new cells alike.
                        ComponentsUtil.populateCellData(imageHolder, null, cellView, false, componentMetaData, rowComponentMetaData.getTargetScreen());

                        ImageView imageView = cellView.findViewById(ComponentsUtil.getImageViewId(imageHolder));
                        if (imageView != null) {
                            // workaround : if image parts container exists then use component list adapter preference
                            if ((componentMetaData.getDynamicRowsMetaData() != null) && (componentMetaData.getDynamicRowsMetaData().getRowMetaData(position) != null)) {

                                // The holder's extension under images_json_list_key is parsed as a
                                // JSON map from key to URL. When the row template names a key for
                                // slot i, that map entry replaces the holder's url before loading;
                                // it can be null if the map lacks the key.
                                String imagePartsMap = imageHolder.getExtension("images_json_list_key");
                                Type type = new TypeToken<Map<String, String>>() {
                                }.getType();

                                Map<String, String> imagesUrls = (Map<String, String>) SerializationUtils.fromJson(imagePartsMap, type);
                                String cellImageKey = componentMetaData.getDynamicRowsMetaData().getRowMetaData(position).getCellImagesKeys(i);

                                if (imagesUrls != null && !StringUtil.isEmpty(cellImageKey)) {
                                    String url = imagesUrls.get(cellImageKey);
                                    imageHolder.setUrl(url);
                                }
                            }

                            ComponentsUtil.loadScaledImage(cellView.getContext(), imageView, imageHolder, componentMetaData.getCellPlaceholder());
                        }
                        break;
                    case IMAGE_VIEW:
                        recycleView = isCreated;

                        cellView = adapterView.findViewById(OSUtil.getResourceId(cellContainerName));

                        if (recycleView) {
                            Object stubTag = cellView.getTag(OSUtil.getStringResourceIdentifier("converted_view_component_type"));

                            if (!ComponentMetaData.ComponentType.IMAGE_VIEW.equals(stubTag)) {

                                backToOriginStub(cellView, adapterView);
                                recycleView = false;
                            }
                        }

                        if (!recycleView) {
                            ViewStub stub = adapterView.findViewById(OSUtil.getResourceId(cellContainerName));

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stub.getLayoutParams();
                            ViewStub viewStub = new ViewStub(adapterView.getContext());
                            viewStub.setLayoutParams(copyLayoutParms(stub));
                            viewStub.setId(stub.getId());

                            stub.setLayoutResource(OSUtil.getLayoutResourceIdentifier("component_image_view"));
                            stub.setInflatedId(OSUtil.getResourceId(cellContainerName));

                            ImageViewComponent imageViewComponent = (ImageViewComponent) stub.inflate();

                            setCellSize(imageViewComponent, layoutParams, cellWidth, cellHeight, items);

                            // Image views, web views and carousels are initialised and loaded only
                            // when inflated, so a recycled cell already of the matching type is
                            // left as it is.
                            imageViewComponent.init(rowComponentMetaData);
                            imageViewComponent.load();

                            imageViewComponent.setTag(OSUtil.getStringResourceIdentifier("converted_view_component_type"), ComponentMetaData.ComponentType.IMAGE_VIEW);
                            imageViewComponent.setTag(OSUtil.getStringResourceIdentifier("converted_cell_view_stub_tag"), viewStub);
                        }
                        break;
                    case WEB_VIEW:
                        recycleView = isCreated;

                        cellView = adapterView.findViewById(OSUtil.getResourceId(cellContainerName));

                        if (recycleView) {
                            Object stubTag = cellView.getTag(OSUtil.getStringResourceIdentifier("converted_view_component_type"));

                            if (!ComponentMetaData.ComponentType.WEB_VIEW.equals(stubTag)) {

                                backToOriginStub(cellView, adapterView);
                                recycleView = false;
                            }
                        }

                        if (!recycleView) {
                            ViewStub stub = adapterView.findViewById(OSUtil.getResourceId(cellContainerName));

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stub.getLayoutParams();
                            ViewStub viewStub = new ViewStub(adapterView.getContext());
                            viewStub.setLayoutParams(copyLayoutParms(stub));
                            viewStub.setId(stub.getId());

                            stub.setLayoutResource(OSUtil.getLayoutResourceIdentifier("component_webview"));
                            stub.setInflatedId(OSUtil.getResourceId(cellContainerName));

                            WebViewComponent webViewComponent = (WebViewComponent) stub.inflate();
                            setCellSize(webViewComponent, layoutParams, cellWidth, cellHeight, items);

                            webViewComponent.init(rowComponentMetaData);
                            webViewComponent.load();

                            webViewComponent.setTag(OSUtil.getStringResourceIdentifier("converted_view_component_type"), ComponentMetaData.ComponentType.WEB_VIEW);
                            webViewComponent.setTag(OSUtil.getStringResourceIdentifier("converted_cell_view_stub_tag"), viewStub);
                        }
                        break;
                    case CAROUSEL:
                        recycleView = isCreated;

                        cellView = adapterView.findViewById(OSUtil.getResourceId(cellContainerName));

                        if (recycleView) {
                            Object stubTag = cellView.getTag(OSUtil.getStringResourceIdentifier("converted_view_component_type"));

                            if (!ComponentMetaData.ComponentType.CAROUSEL.equals(stubTag)) {

                                backToOriginStub(cellView, adapterView);
                                recycleView = false;
                            }
                        }

                        if (!recycleView) {
                            ViewStub stub = adapterView.findViewById(OSUtil.getResourceId(cellContainerName));

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stub.getLayoutParams();
                            ViewStub viewStub = new ViewStub(adapterView.getContext());
                            viewStub.setLayoutParams(copyLayoutParms(stub));
                            viewStub.setId(stub.getId());

                            stub.setLayoutResource(OSUtil.getLayoutResourceIdentifier("component_carousel"));
                            stub.setInflatedId(OSUtil.getResourceId(cellContainerName));

                            CarouselLayout carouselLayout = (CarouselLayout) stub.inflate();
                            setCellSize(carouselLayout, layoutParams, cellWidth, cellHeight, items);

                            carouselLayout.init(rowComponentMetaData);
                            carouselLayout.load();

                            carouselLayout.setTag(OSUtil.getStringResourceIdentifier("converted_view_component_type"), ComponentMetaData.ComponentType.CAROUSEL);
                            carouselLayout.setTag(OSUtil.getStringResourceIdentifier("converted_cell_view_stub_tag"), viewStub);
                        }
                        break;
                }
            }
        }

        return adapterView;
    }

    /**
     * Computes one grid cell's pixel size; the grid's row count and column count are read into
     * variables named the other way round. With recycledViewExists, the height comes from the
     * ratio and the width from the parent minus gaps and padding. For example, parent width 1080,
     * three columns, 8 px gaps and 32 px padding give (1080 - (16 + 32)) / 3 = 344.
     */
    public static RowSizeParams getRowWidthAndHeight(APGridLayout gridLayout, View parent, float ratio, boolean recycledViewExists, int items, int padding) {
        RowSizeParams cellSizeParams = new RowSizeParams();

        if (recycledViewExists) {
            ComponentsUtil.setComponentLayoutHeightSize(gridLayout, ratio);

            int layoutHeight = gridLayout.getLayoutParams().height;

            int columns = gridLayout.getRowCount();

            cellSizeParams.columnHeight = (float) (layoutHeight - ((columns - 1) * OSUtil.convertDPToPixels(items))) / (float) columns;

            int layoutWidth = parent.getWidth();

            int rows = gridLayout.getColumnCount();

            cellSizeParams.columnWidth = (float) (layoutWidth - ((rows - 1) * OSUtil.convertDPToPixels(items) + OSUtil.convertDPToPixels(padding))) / (float) rows;
        } else {
            // Otherwise the roles swap: the width comes from the ratio and the parent, and the
            // padding is subtracted from the parent's height.
            ComponentsUtil.setComponentLayoutWidhtSize(gridLayout, ratio, parent);

            int layoutHeight = parent.getHeight();

            int columns = gridLayout.getRowCount();

            cellSizeParams.columnHeight = (float) (layoutHeight - ((columns - 1) * OSUtil.convertDPToPixels(items) + OSUtil.convertDPToPixels(padding))) / (float) columns;

            int layoutWidth = gridLayout.getLayoutParams().width;

            int rows = gridLayout.getColumnCount();

            cellSizeParams.columnWidth = (float) (layoutWidth - ((rows - 1) * OSUtil.convertDPToPixels(items))) / (float) rows;
        }

        return cellSizeParams;
    }

    /**
     * Puts the stub saved at inflation back where cellView sits in container and drops cellView,
     * so the slot can be inflated again with another layout. Works only for a direct child of
     * container that carries the stub tag.
     */
    private static void backToOriginStub(View cellView, ViewGroup container) {
        int childIndex = container.indexOfChild(cellView);
        ViewStub viewStub = (ViewStub) cellView.getTag(OSUtil.getStringResourceIdentifier("converted_cell_view_stub_tag"));
        // Adding at childIndex before removing keeps the stub at the cell's position among its
        // siblings.
        container.addView(viewStub, childIndex);
        container.removeView(cellView);
    }

    /**
     * Copies the stub's layout params together with its relative position rules
     */
    private static RelativeLayout.LayoutParams copyLayoutParms(ViewStub currentViewStub) {
        // getLayoutParams has the static type ViewGroup.LayoutParams, so this constructor copies
        // only width and height. The eight position rules are copied below; other rules and
        // margins are not.
        RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(currentViewStub.getLayoutParams());
        RelativeLayout.LayoutParams stubLayoutParams = (RelativeLayout.LayoutParams) currentViewStub.getLayoutParams();
        newLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, stubLayoutParams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        newLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, stubLayoutParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
        newLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, stubLayoutParams.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        newLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, stubLayoutParams.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        newLayoutParams.addRule(RelativeLayout.BELOW, stubLayoutParams.getRules()[RelativeLayout.BELOW]);
        newLayoutParams.addRule(RelativeLayout.LEFT_OF, stubLayoutParams.getRules()[RelativeLayout.LEFT_OF]);
        newLayoutParams.addRule(RelativeLayout.RIGHT_OF, stubLayoutParams.getRules()[RelativeLayout.RIGHT_OF]);
        newLayoutParams.addRule(RelativeLayout.ABOVE, stubLayoutParams.getRules()[RelativeLayout.ABOVE]);
        return newLayoutParams;
    }

    /**
     * Apply calculated cell view length , width and cell margins by rows and columns
     */
    private static void setCellSize(View cellView, RelativeLayout.LayoutParams stubLayoutParams, float width, float height, int missingSize) {
        // The stub's width and height arrive as column and row spans and leave as pixels: cell
        // size times span, plus the gaps the span covers. Example: a cell width of 344.0, a span
        // of 2 and a 4 dp gap give 688 plus 4 dp in pixels.
        int columns = stubLayoutParams.width;
        int rows = stubLayoutParams.height;
        stubLayoutParams.width = (int) (width * columns) + OSUtil.convertDPToPixels((columns - 1) * missingSize);
        stubLayoutParams.height = (int) (height * rows) + OSUtil.convertDPToPixels((rows - 1) * missingSize);
        cellView.setTag(R.string.cell_width_key, stubLayoutParams.width);
        cellView.setTag(R.string.cell_height_key, stubLayoutParams.height);
        cellView.setLayoutParams(stubLayoutParams);
    }

    /**
     * State for one layout pass: currentCell is the index of the next cell to place, counting
     * placeholders, and holdersByRow collects the rows in order. A new instance is needed for each
     * layout.
     */
    public static class OrderHoldersByRowData {
        protected int currentCell = 0;
        public List<CellHolderList<DynamicComponentListLayout.CellHolder>> holdersByRow = new ArrayList<>();
    }

    /**
     * One row's cells together with the view type taken from its row template.
     */
    public static class CellHolderList<CellHolder> extends ArrayList<CellHolder> {
        private int rowViewType;

        public int getRowViewType() {
            return rowViewType;
        }

        public void setRowViewType(int rowViewType) {
            this.rowViewType = rowViewType;
        }
    }

    /**
     * Pixel size of one grid cell, kept as floats until setCellSize truncates them.
     */
    public static class RowSizeParams {
        public float columnHeight;
        public float columnWidth;
    }
}
