/*
 * Builds one scrolling list, vertical or horizontal, out of several configured sub-components,
 * each of which may fetch its items from a remote source, a channel program guide or local data.
 * load counts the results it must wait for and then starts every fetch. Each result listener
 * stores its image holders in componentsHolders, or for inner components of a dynamic list in
 * secondLevelComponentsHolders, and raises currentloadNum. When the two counters match, setAdapter
 * flattens every component into CompositeRowHolder rows in configured order, and
 * CompositeRowAdapter inflates a view for each row type. Later results, from tab changes, program
 * updates or timed refreshes on expiry, rebuild the rows in place, and the pause and resume
 * handlers stop and restart the timer and program handlers.
 */
package com.calletro.genericapp.components.views;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.R;
import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.model.DynamicRowsMetaData;
import com.calletro.genericapp.components.utils.CellClickListener;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.components.utils.CompositeDynamicRowHolder;
import com.calletro.genericapp.components.utils.CompositeRowHolder;
import com.calletro.genericapp.components.utils.DFPAdUtil;
import com.calletro.genericapp.components.utils.DynamicListComponentUtil;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;
import com.calletro.genericapp.zapp.uibuilder.FamilyIntegration;
import com.calletro.interfaces.APExpirable;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.loader.json.APItemListLoader;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.player.defaultplayer.gmf.view.OnScrollListener;
import com.calletro.player.defaultplayer.gmf.view.ScrollHelper;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.CustomTextView;
import com.calletro.util.ui.NextProgramHandler;

import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class CompositeComponentListLayout extends ComponentLayout {
    private static final String TAG = CompositeComponentListLayout.class.getSimpleName();

    /**
     * Holders for each top-level component, kept in insertion order; that order becomes the row
     * order in setAdapter. A null value means the component renders without holders, or that its
     * result has not arrived yet.
     */
    protected LinkedHashMap<ComponentMetaData, List<ImageLoader.ImageHolder>> componentsHolders;
    /**
     * Inner-component holders for each dynamic component list that has inner components, keyed by
     * the container and then by the inner component. It is null when the current load has no such
     * list.
     */
    protected LinkedHashMap<ComponentMetaData, LinkedHashMap<ComponentMetaData, List<ImageLoader.ImageHolder>>> secondLevelComponentsHolders;
    /**
     * Number of results setAdapter waits for. load and handleSectionPickerComponent raise it, and
     * a failed fetch lowers it.
     */
    protected int numOfLoadNeeded = 0;
    /**
     * Results counted so far in this load. onLoadFinished builds rows only when this equals
     * numOfLoadNeeded.
     */
    protected int currentloadNum = 0;

    /**
     * Exactly one of horizontalList and list is set by init, depending on the class of the
     * R.id.list view. isVertical only checks list for null.
     */
    protected HListView horizontalList;
    protected ListView list;
    /**
     * These paddings are in pixels, already converted from dp in init; the grid cell width
     * subtracts the left and right values.
     */
    protected int mLeftPadding = 0;
    protected int mRightPadding = 0;
    protected int mTopPadding = 0;
    protected int mBottomPadding = 0;
    protected boolean showTopPadding = false;
    protected boolean showBottomPadding = false;
    /**
     * Image keys passed to every holder factory as an array, so that holders carry the images the
     * configured cell layouts ask for.
     */
    private List<String> flatImagesKeysList = new ArrayList<>();

    private ProgressBar progressBar;
    /**
     * Tab last chosen in the section picker. It is used as the starting tab when a section picker
     * row is bound again.
     */
    private int selectedSectionPickerTabPosition;
    /**
     * Time of the pending timed reload. onPause keeps it, so onResume can reload at once or
     * schedule it again.
     */
    private Date refreshDate;
    private Timer refreshTimer;
    /**
     * Handlers started by loadChannel. They are stopped and dropped at each load, stopped on pause
     * and restarted on resume.
     */
    private final List<NextProgramHandler> programHandlers = new ArrayList<>();
    /**
     * Set only by onPause, so onResume restarts the handlers only after they were actually
     * stopped.
     */
    private boolean programsStopped;

    /**
     * The adapter this layout created. setAdapter reuses it only while it is still the adapter
     * attached to the list.
     */
    private CompositeRowAdapter adapter;
    // Header holders that createHeaderHolder took out of the stored lists, reused on rebuilds.
    private final LinkedHashMap<ComponentMetaData, ImageLoader.ImageHolder> headerHolders = new LinkedHashMap<>();

    /**
     * Tab-change callback. It points the matching inner component at the chosen source and fetches
     * it. The new listener puts that entry at the end of componentsHolders, and because the result
     * counts as already loaded, the rows are rebuilt at once.
     */
    private SectionPickerComponent.ISectionPicker sectionPicker = new SectionPickerComponent.ISectionPicker() {
        @Override
        public void onSelectionChanged(int position, String dataSourceId, ComponentMetaData.DataSourceType dataSourceType) {
            selectedSectionPickerTabPosition = position;

            ComponentMetaData componentMetaData = getSectionPickerInnerComponentMetaData(position);
            if (componentMetaData != null) {
                componentMetaData.setDataSourceId(dataSourceId);
                componentMetaData.setSourceType(dataSourceType);
                // Removal has to come before loadData. The new listener's constructor puts the
                // entry back, and a removal afterwards would drop it again. Without the removal,
                // the rows of previously shown tabs would stay in the list.
                removeOldSectionPickerInnerMetaData();
                loadData(componentMetaData);
            }
        }
    };

    /**
     * True until the first section picker row is bound, so an RTL picker opens on its last tab
     * exactly once.
     */
    private boolean toUseInitSectionPickerPosition = true;

    @Inject
    ComponentRepository componentRepository;

    public CompositeComponentListLayout(Context context) {
        super(context);
        // Injection runs in each constructor, so componentRepository is set before init or any
        // load.
        initInjector();
    }

    public CompositeComponentListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjector();
    }

    private void initInjector() {
        GenericApplication.getApplication()
                .getGenericApplicationComponent()
                .inject(this);
    }

    @Override
    public void init(ComponentMetaData componentMetaData) {
        super.init(componentMetaData);
        loadedComponents = new HashSet<>();
        // A non-zero side padding on the metadata overrides both the left and right values, and a
        // non-zero top-bottom value overrides top and bottom in the same way. Example: side
        // padding 8 with left padding 12 gives 8 dp on both sides, which is then converted to
        // pixels.
        mLeftPadding = OSUtil.convertDPToPixels((getMetaData().getSidePadding() != 0) ?
                getMetaData().getSidePadding() :
                componentMetaData.getLeftPadding());
        mRightPadding = OSUtil.convertDPToPixels((getMetaData().getSidePadding() != 0) ?
                getMetaData().getSidePadding() :
                componentMetaData.getRightPadding());
        mTopPadding = OSUtil.convertDPToPixels(((getMetaData().getTopBottonPadding() != 0) ?
                getMetaData().getTopBottonPadding() : componentMetaData.getTopPadding()));
        mBottomPadding = OSUtil.convertDPToPixels(((getMetaData().getTopBottonPadding() != 0) ?
                getMetaData().getTopBottonPadding() :
                componentMetaData.getBottomPadding()));
        // Divider size in pixels, used as the divider height for the vertical list or the divider
        // width for the horizontal one.
        int dividerHeight = OSUtil.convertDPToPixels(componentMetaData.getComponentStyle().getDividerHeight());
        // Collects image keys. Keys from dynamic rows are added only once each. Otherwise each
        // sub-component adds its own image key, even when it repeats one already in the list.
        if (componentMetaData.getDynamicRowsMetaData() != null &&
                componentMetaData.getDynamicRowsMetaData().getRowsMetaData() != null) {
            for (int i = 0; i < componentMetaData.getDynamicRowsMetaData().getRowsMetaData().size(); i++) {
                DynamicRowsMetaData.DynamicRowMetaData rowMeta = componentMetaData.getDynamicRowsMetaData().getRowsMetaData().get(i);
                for (String key : rowMeta.getCellImagesKeys()) {
                    if (!flatImagesKeysList.contains(key)) {
                        flatImagesKeysList.add(key);
                    }
                }
            }
        } else if (componentMetaData.getComponents() != null) {
            for (ComponentMetaData component : componentMetaData.getComponents()) {
                String componentImageJsonKey = component.getImageJsonKey();
                flatImagesKeysList.add(componentImageJsonKey);
            }
        }
        showTopPadding = componentMetaData.getComponentStyle().showTopPadding();
        showBottomPadding = componentMetaData.getComponentStyle().showBottomPadding();
        // The class of this view decides the orientation of the whole layout, and every later
        // branch on isVertical depends on it.
        View listView = findViewById(R.id.list);
        if (listView instanceof ListView) {
            list = (ListView) listView;
            list.setDividerHeight(dividerHeight);
            list.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
            // Turning off clipping lets children draw into the padding area while the list
            // scrolls.
            list.setClipChildren(false);
            list.setClipToPadding(false);
            // An empty header view gives the list a leading entry with a divider after it, so the
            // divider height shows as extra top space. The empty footer does the same at the
            // bottom.
            if (showTopPadding) {
                LinearLayout layout = new LinearLayout(getContext());
                list.addHeaderView(layout);
                list.setHeaderDividersEnabled(true);
            }
            if (showBottomPadding) {
                LinearLayout layout = new LinearLayout(getContext());
                list.addFooterView(layout);
                list.setFooterDividersEnabled(true);
            }
        } else if (listView instanceof HListView) {
            horizontalList = (HListView) listView;
            horizontalList.setDividerWidth(dividerHeight);
            horizontalList.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
            horizontalList.setClipChildren(false);
            horizontalList.setClipToPadding(false);
            if (showTopPadding) {
                LinearLayout layout = new LinearLayout(getContext());
                horizontalList.addHeaderView(layout);
                horizontalList.setHeaderDividersEnabled(true);
            }
            if (showBottomPadding) {
                LinearLayout layout = new LinearLayout(getContext());
                horizontalList.addFooterView(layout);
                horizontalList.setFooterDividersEnabled(true);
            }
        }
        // This has to run after list or horizontalList is set, so the scroll helper attaches to
        // the view found above.
        setupScrollListener();
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        emptyText = (CustomTextView)findViewById(R.id.empty_text);
        backgroudView = (ImageView) findViewById(R.id.bg_iv);
    }

    @Override
    public void load() {
        List<ComponentMetaData> components = getMetaData().getComponents();
        load(components);
    }

    /**
     * Same as load. The refresh timer and onResume also call it when a refresh is due.
     */
    public void reload() {
        load();
    }

    public void load(List<ComponentMetaData> components) {
        // Cancels any pending refresh along with its date. Results of this load can schedule a new
        // one when they carry an expiry.
        clearRefreshTask(true);
        // Handlers from the previous load would keep delivering program updates to old listeners,
        // so they are stopped and dropped before new ones start.
        for (NextProgramHandler handler : programHandlers) {
            handler.stop();
        }
        programHandlers.clear();
        // Counters and per-load maps start over. Clearing loadedComponents makes every first
        // result count again toward the build.
        numOfLoadNeeded = 0;
        secondLevelComponentsHolders = null;
        currentloadNum = 0;
        if (loadedComponents != null) {
            loadedComponents.clear();
        }
        componentsHolders = new LinkedHashMap<ComponentMetaData, List<ImageLoader.ImageHolder>>(components.size());
        // The first pass only counts the results to wait for, before any fetch starts. Results
        // produced synchronously, such as banners or preloaded data, therefore cannot bring
        // currentloadNum up to an incomplete total and build the rows too early.
        for (ComponentMetaData componentMetaData : components) {
            switch (componentMetaData.getComponentType()) {
                case IMAGE_VIEW:
                    // no need to wait for response, only update the componentsHolders map
                    componentsHolders.put(componentMetaData, null);
                    continue;
                case LIST:
                case GRID:
                case CAROUSEL:
                case GENERIC_COMPONENT:
                case TOP_PLAYER:
                case STATS:
                case STANDINGS:
                case TRANSFERS:
                case FIXTURES:
                case LIVE_MATCH:
                case LIVE_TICKER:
                case INFO:
                case SQUAD:
                case BANNER:
                case BUTTON:
                case HORIZONTAL_LIST:
                case RECYCLER_VIEW:
                case FIXTURES_MOTORSPORT_CALENDAR:
                case FIXTURES_MOTORSPORT_SCHEDULE:
                case FIXTURES_TENNIS_CALENDAR:
                case FIXTURES_TENNIS_GRAND_SLAM_CALENDAR:
                case WEB_VIEW:
                    // Each of these types waits for exactly one result.
                    numOfLoadNeeded++;
                    continue;
                case SECTION_PICKER:
                    // A section picker waits for its own result. handleSectionPickerComponent adds
                    // one more wait for its first tab once that result arrives.
                    numOfLoadNeeded++;
                    continue;
                case DYNAMIC_COMPONENT_LIST:
                    ArrayList<ComponentMetaData> innerComponents = componentMetaData.getComponents();
                    if (innerComponents.size() == 0) {
                        // if no inner components found, then dynamic list should be loaded as regular component
                        numOfLoadNeeded++;
                        continue;
                    }
                    // Each inner component waits for its own result, so a dynamic list with three
                    // inner components adds three. Their empty lists are created now so results
                    // can be stored under the container.
                    if (secondLevelComponentsHolders == null) {
                        secondLevelComponentsHolders = new LinkedHashMap<>();
                    }
                    LinkedHashMap<ComponentMetaData, List<ImageLoader.ImageHolder>> secondLevelContentHolder = new LinkedHashMap<>();
                    for (ComponentMetaData innerComponent : innerComponents) {
                        secondLevelContentHolder.put(innerComponent, new ArrayList<ImageLoader.ImageHolder>());
                        numOfLoadNeeded++;
                    }
                    secondLevelComponentsHolders.put(componentMetaData, secondLevelContentHolder);
                    continue;
            }
        }
        // The second pass starts the loads in configured order. The listener constructors put each
        // top-level key into the map in that order, so the rows keep it whatever order the results
        // arrive in.
        for (ComponentMetaData componentMetaData : components) {
            switch (componentMetaData.getComponentType()) {
                case IMAGE_VIEW:
                    // no need to wait for response, only update the componentsHolders map
                    componentsHolders.put(componentMetaData, null);
                    continue;
                case LIST:
                case GRID:
                case CAROUSEL:
                case GENERIC_COMPONENT:
                case TOP_PLAYER:
                case STATS:
                case STANDINGS:
                case TRANSFERS:
                case FIXTURES:
                case LIVE_MATCH:
                case LIVE_TICKER:
                case INFO:
                case SQUAD:
                case BUTTON:
                case HORIZONTAL_LIST:
                case RECYCLER_VIEW:
                case FIXTURES_MOTORSPORT_CALENDAR:
                case FIXTURES_MOTORSPORT_SCHEDULE:
                case FIXTURES_TENNIS_CALENDAR:
                case FIXTURES_TENNIS_GRAND_SLAM_CALENDAR:
                    // Shows the progress bar, then falls through to WEB_VIEW so these types load
                    // as well. setAdapter hides the bar when the rows are built.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                case WEB_VIEW:
                    loadData(componentMetaData);
                    continue;
                case BANNER:
                    // Banners need no data. Recording one counts its expected result straight
                    // away.
                    updateComponentsHoldersMaps(null, componentMetaData, null);
                    continue;
                case SECTION_PICKER:
                    loadData(componentMetaData);
                    continue;
                case DYNAMIC_COMPONENT_LIST:
                    ArrayList<ComponentMetaData> innerComponents = componentMetaData.getComponents();
                    if(innerComponents.size() == 0) {
                        // if no inner components found, then dynamic list should be loaded as regular component
                        loadData(componentMetaData);
                        continue;
                    }
                    // Each inner component loads with the container kept on its listener, so its
                    // holders go into secondLevelComponentsHolders under that container.
                    for (ComponentMetaData innerComponent : innerComponents) {
                        loadInnerData(componentMetaData, innerComponent);
                    }
                    continue;
            }
        }
        // Covers loads with nothing to wait for, such as image views only: both counters are zero,
        // so the rows are built here.
        onLoadFinished();
    }

    /**
     * Picks the loader by source type. Remote sources report through a listener whose constructor
     * also registers the component in componentsHolders. Local sources store their holders and
     * count the result at once through updateComponentsHoldersMaps.
     */
    private void loadData(ComponentMetaData componentMetaData) {
        switch (componentMetaData.getSourceType()) {
            case COLLECTION:
                // The background from resources is set before fetching. For collections and
                // categories, parseResultToImageHolders later loads the result's background image
                // into the same view.
                ComponentsUtil.setBackgroundImageFromResources(getContext(), componentMetaData, backgroudView);
                loadCollection(componentMetaData,
                        new ModelResultListener(componentMetaData));
                break;
            case CATEGORY:
                ComponentsUtil.setBackgroundImageFromResources(getContext(), componentMetaData, backgroudView);
                loadCategory(componentMetaData,
                        new ModelResultListener(componentMetaData));
                break;
            case ITEM_LIST:
                loadItemList(componentMetaData,
                        new ModelResultListener(componentMetaData));
                break;
            case ATOM_FEED:
                // Atom feeds use their own listener type, because their results are APAtomFeed
                // objects, not APModel.
                loadAtomList(componentMetaData,
                        new AtomFeedResultListener(componentMetaData));
                break;
            case CHANNEL:
                loadChannel(componentMetaData,
                        new ModelResultListener(componentMetaData));
                break;
            case PRELOADED_DATA:
                updateComponentsHoldersMaps(null, componentMetaData, getFavoritesHolders(componentMetaData));
                break;
            case BROADCASTERS:
                ComponentsUtil.setBackgroundImageFromResources(getContext(), componentMetaData, backgroudView);
                updateComponentsHoldersMaps(null, componentMetaData, getBroadcastersHolders(componentMetaData));
                break;
            case WEB_URL:
                // A web URL has no items, so it is counted as done immediately with null holders.
                updateComponentsHoldersMaps(null, componentMetaData, null);
                break;
        }
    }

    /**
     * Same dispatch for an inner component of a dynamic list, with each listener keyed by the
     * container and the inner component. Unlike loadData, no background image is set here.
     */
    private void loadInnerData(ComponentMetaData containerComponentMetaData, ComponentMetaData componentMetaData) {
        switch (componentMetaData.getSourceType()) {
            case COLLECTION:
                loadCollection(componentMetaData,
                        new ModelResultListener(containerComponentMetaData, componentMetaData));
                break;
            case CATEGORY:
                loadCategory(componentMetaData,
                        new ModelResultListener(containerComponentMetaData, componentMetaData));
                break;
            case ITEM_LIST:
                loadItemList(componentMetaData,
                        new ModelResultListener(containerComponentMetaData, componentMetaData));
                break;
            case ATOM_FEED:
                loadAtomList(componentMetaData,
                        new AtomFeedResultListener(containerComponentMetaData, componentMetaData));
                break;
            case CHANNEL:
                loadChannel(componentMetaData,
                        new ModelResultListener(containerComponentMetaData, componentMetaData));
                break;
            case PRELOADED_DATA:
                updateComponentsHoldersMaps(containerComponentMetaData, componentMetaData, getFavoritesHolders(componentMetaData));
                break;
            case BROADCASTERS:
                updateComponentsHoldersMaps(containerComponentMetaData, componentMetaData, getBroadcastersHolders(componentMetaData));
                break;
            case WEB_URL:
                updateComponentsHoldersMaps(containerComponentMetaData, componentMetaData, null);
                break;
        }
        // Keeps the container in the top-level map with null holders, so setAdapter visits it and
        // reads its inner holders instead. Repeating the put for each inner component leaves one
        // entry, in its first position.
        componentsHolders.put(containerComponentMetaData, null);
    }

    private void loadChannel(ComponentMetaData componentMetaData, final AsyncTaskListener<APModel> listener) {
        // Loads up to the configured maximum, or 50 programs when no positive maximum is set.
        int size = componentMetaData.getMaxItemsNum() > 0 ? componentMetaData.getMaxItemsNum() : 50;
        NextProgramHandler handler = new NextProgramHandler(componentMetaData.getDataSourceId(), size);
        // The handler calls back on each program state change. The first call is counted toward
        // the build, and later ones rebuild the rows because the component is by then in
        // loadedComponents.
        handler.setStateChangeListener(new NextProgramHandler.ProgramStateChangeListener() {
            @Override
            public void onProgramStateChanged(int currentIndex, List<APProgram> programs, String channelId, boolean onAir) {
                APProgramsGuide guide = new APProgramsGuide(programs);
                listener.onTaskComplete(guide);
            }
        });
        handler.start();
        programHandlers.add(handler);
    }

    private void loadCategory(ComponentMetaData componentMetaData, AsyncTaskListener<APModel> listener) {
        // Account and broadcaster ids come from app properties. The argument order differs between
        // the category, collection and item list loaders, so check each constructor when editing.
        APCategoryLoader loader = new APCategoryLoader(listener, componentMetaData.getDataSourceId(), AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"));
        loader.loadBean();

    }

    private void loadCollection(ComponentMetaData componentMetaData, AsyncTaskListener<APModel> listener) {
        APCollectionLoader loader = new APCollectionLoader(AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"), componentMetaData.getDataSourceId(), listener);
        loader.loadBean();
    }

    private void loadItemList(ComponentMetaData componentMetaData, AsyncTaskListener<APModel> listener) {
        APItemListLoader loader = new APItemListLoader(listener, componentMetaData.getDataSourceId(), AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"));
        loader.loadBean();
    }

    private void loadAtomList(ComponentMetaData componentMetaData, AsyncTaskListener<APAtomFeed> listener) {
        // The atom loader takes only the source id. For section picker tabs, loadSectionPicker may
        // have set it to a category link URL or a feed content source.
        APAtomFeedLoader loader = new APAtomFeedLoader(listener, componentMetaData.getDataSourceId());
        loader.loadBean();
    }

    /**
     * Stores holders for results produced synchronously and counts one finished load. For inner
     * components, the container must already be in secondLevelComponentsHolders, which load set
     * up.
     */
    private void updateComponentsHoldersMaps(ComponentMetaData containerComponentMetaData, ComponentMetaData componentMetaData, List<ImageLoader.ImageHolder> imageHolders) {
        if (containerComponentMetaData == null) {
            componentsHolders.put(componentMetaData, imageHolders);
        } else {
            secondLevelComponentsHolders.get(containerComponentMetaData).put(componentMetaData, imageHolders);
        }
        currentloadNum++;
        onLoadFinished();
    }

    /**
     * Builds only on exact equality, so a count that passes the target triggers nothing. The
     * method is synchronized so that two callers cannot run the build at the same time.
     */
    protected synchronized void onLoadFinished() {
        if (currentloadNum == numOfLoadNeeded) {
            setAdapter();
        }
    }

    /**
     * Turns the stored holders into rows and returns them. Each component adds an optional header
     * row and then rows by type: grids in rows of numOfColumns cells, lists one row per holder,
     * dynamic lists one row per built row, and each other supported type a single row for the
     * whole component.
     */
    public List<CompositeRowHolder> setAdapter() {
        List<CompositeRowHolder> rowHolders = new ArrayList<>();
        // Stays true only if no component added rows or had holders. It controls whether the empty
        // text is shown.
        boolean allDataCollectionIsEmpty = true;
        // The sum of configured dynamic rows becomes the count of extra view types. prevRowsCount
        // is that sum over the dynamic lists before the current one.
        int dynamicRowsCount = 0;
        int prevRowsCount = 0;

        for(ComponentMetaData componentMeta : componentsHolders.keySet()) {
            List<ImageLoader.ImageHolder> imageHolders = componentsHolders.get(componentMeta);

            // Image views get a header built from title and header metadata. Other components get
            // one when they have holders and either hold more than one or had a header taken out
            // in an earlier build. With exactly one holder and no stored header, no header row is
            // made.
            if(componentMeta.getHeader() != null &&
                    (isSelfLoadingComponent(componentMeta) || (imageHolders != null && (imageHolders.size() > 1 || headerHolders.containsKey(componentMeta))))) {
                // createHeaderHolder removes the header holder from the stored list, so it is not
                // also rendered as a cell in the rows below, and keeps it for later rebuilds.
                CompositeRowHolder rowHolder = createHeaderHolder(componentMeta, imageHolders);
                if (rowHolder != null) {
                    rowHolders.add(rowHolder);
                }
            }

            switch (componentMeta.getComponentType()) {
                case GRID:
                    if(imageHolders != null && imageHolders.size() > 0) {
                        // The column count must be positive, because the holder count is divided
                        // by it.
                        int rowSize = componentMeta.getComponentStyle().getNumOfColumns();
                        int maxItemsNum = componentMeta.getMaxItemsNum();

                        removeExtraItems(imageHolders, maxItemsNum);

                        // Example: seven holders in three columns give ceil(7 / 3.0) = 3 rows. The
                        // last row holds one holder and two null slots.
                        int rows = (int) Math.ceil(imageHolders.size() / (double) rowSize);
                        int adRepeatCount = componentMeta.getAdRepeatCount();

                        // Counts every cell slot, empty ones included, toward the next banner.
                        int totalCellIndex = 0;
                        for (int i = 0; i < rows; i++) {
                            CompositeRowHolder rowHolder = new CompositeRowHolder(rowSize, componentMeta);
                            for (int c = 0; c < rowSize; c++) {
                                int index = (i * rowSize) + c;
                                totalCellIndex++;
                                if (index < imageHolders.size()) {
                                    ImageLoader.ImageHolder holder = imageHolders.get(index);
                                    rowHolder.addHolder(holder, null);
                                } else {
                                    // adding null item in order to leave the empty space in that position
                                    rowHolder.addHolder(null, null);
                                }
                            }
                            rowHolder.setIsFirstInComponent(i == 0);

                            rowHolders.add(rowHolder);

                            // The count passed is capped at adRepeatCount, and after each banner
                            // the counter drops by adRepeatCount, so surplus cells carry into the
                            // next interval. Example with three columns and adRepeatCount 4: after
                            // row two the counter is 6 and 4 is passed; if a banner is placed, the
                            // counter becomes 2.
                            if (DFPAdUtil.shouldInjectBanner(componentMeta.isInsertBanner(), (totalCellIndex >= adRepeatCount) ? adRepeatCount : totalCellIndex, adRepeatCount)) {
                                CompositeRowHolder bannerRowHolder = getBannerRowHolder(componentMeta);
                                rowHolders.add(bannerRowHolder);
                                totalCellIndex -= adRepeatCount;
                            }
                        }
                        allDataCollectionIsEmpty = false;
                    }
                    break;
                case CAROUSEL:
                case HORIZONTAL_LIST:
                case WEB_VIEW:
                case BUTTON:
                case TOP_PLAYER:
                case STATS:
                case STANDINGS:
                case TRANSFERS:
                case FIXTURES_MOTORSPORT_CALENDAR:
                case FIXTURES_MOTORSPORT_SCHEDULE:
                case FIXTURES_TENNIS_CALENDAR:
                case FIXTURES_TENNIS_GRAND_SLAM_CALENDAR:
                case FIXTURES:
                case LIVE_MATCH:
                case LIVE_TICKER:
                case INFO:
                case SQUAD:
                case BANNER:
                case SECTION_PICKER:
                    // These types draw the whole component in one row that holds all its holders,
                    // or a single empty slot when the holders are null.
                    rowHolders.add(getCompositeRowHolder(imageHolders, componentMeta));
                    allDataCollectionIsEmpty = false;
                    break;
                case IMAGE_VIEW:
                    // Image views load their own content when bound, so their row carries no
                    // holders.
                    rowHolders.add(getCompositeRowHolder(null, componentMeta));
                    allDataCollectionIsEmpty = false;
                    break;
                case RECYCLER_VIEW:
                    if (!componentMeta.isVertical()) {

                        rowHolders.add(getCompositeRowHolder(imageHolders, componentMeta));
                        allDataCollectionIsEmpty = false;
                        break;
                    }
                    APLogger.error("", "Composite component not supported RECYCLER_VIEW vertical component");
                    // vertical recycler views are laid out as list rows
                case LIST:
                    // Each holder becomes a one-cell row. Only the component's first row is marked
                    // first, so only that row gets top padding in getView.
                    if (imageHolders != null && imageHolders.size() > 0) {
                        removeExtraItems(imageHolders, componentMeta.getMaxItemsNum());

                        int cellIndex = 0;
                        for (ImageLoader.ImageHolder holder : imageHolders) {
                            CompositeRowHolder rowHolder = new CompositeRowHolder(1, componentMeta);
                            rowHolder.addHolder(holder, null);
                            // The first row is found by identity with element 0, so the same
                            // holder object appearing twice would mark both rows as first.
                            rowHolder.setIsFirstInComponent(holder == imageHolders.get(0));
                            rowHolders.add(rowHolder);

                            // cellIndex counts from 1, so the banner check sees 1, 2, 3 and so on,
                            // against the configured repeat count.
                            if (DFPAdUtil.shouldInjectBanner(componentMeta.isInsertBanner(), ++cellIndex, componentMeta.getAdRepeatCount())) {
                                CompositeRowHolder bannerRowHolder = getBannerRowHolder(componentMeta);
                                rowHolders.add(bannerRowHolder);
                            }
                        }
                        allDataCollectionIsEmpty = false;
                    }
                    break;
                case DYNAMIC_COMPONENT_LIST:
                    // Rows are counted from the configuration, not from the results, so the view
                    // type range covers every configured row.
                    int rowsCount = componentMeta.getDynamicRowsMetaData().getRowsMetaData().size();
                    dynamicRowsCount += rowsCount;

                    List<DynamicListComponentUtil.CellHolderList<DynamicComponentListLayout.CellHolder>> rowsList;
                    // Dynamic lists with inner components build their rows from the per-inner
                    // holders. Others use their own top-level holders.
                    if (secondLevelComponentsHolders != null && secondLevelComponentsHolders.containsKey(componentMeta)) {
                        rowsList = DynamicListComponentUtil.getHoldersByRow(componentMeta,
                                secondLevelComponentsHolders.get(componentMeta));
                    } else {
                        rowsList = DynamicListComponentUtil.getHoldersByRow(componentMeta, imageHolders);
                    }
                        int rowPosition = 0;
                        for (DynamicListComponentUtil.CellHolderList<DynamicComponentListLayout.CellHolder> rowHolderList : rowsList) {
                            // Each row holder gets its position within this dynamic list and the
                            // number of configured rows in the dynamic lists before it.
                            rowHolders.add(new CompositeDynamicRowHolder(componentMeta, rowHolderList, rowPosition, prevRowsCount));
                            rowPosition++;
                            allDataCollectionIsEmpty = false;
                        }
                    prevRowsCount += rowsCount;
                    break;
                default:
                    break;
            }
            // Holders alone also count as content, including for types that have no case above.
            if (imageHolders != null && imageHolders.size() > 0) {
                allDataCollectionIsEmpty = false;
            }
        }


        displayEmptyTextView(allDataCollectionIsEmpty);

        setAdapter(rowHolders, dynamicRowsCount);
        return rowHolders;
    }

    /**
     * The row size is the holder count, or 1 when holders are null, so the row still has a slot.
     */
    private CompositeRowHolder getCompositeRowHolder(List<ImageLoader.ImageHolder> imageHolders, ComponentMetaData componentMeta) {
        CompositeRowHolder CompositeRowHolder = new CompositeRowHolder(
                imageHolders == null ? 1 : imageHolders.size(),
                componentMeta);
        CompositeRowHolder.setHolders(imageHolders);
        return CompositeRowHolder;
    }

    private CompositeRowHolder getBannerRowHolder(ComponentMetaData componentMeta) {
        // Waits for the repository's first emitted banner metadata. The banner row is built from
        // that metadata and carries no holders.
        ComponentMetaData resultComponentMetaData = (ComponentMetaData) componentRepository.getBannerComponentMetadata(componentMeta).blockingFirst();
        return getCompositeRowHolder(null, resultComponentMetaData);
    }

    /**
     * Only image views count as self-loading, the one case where a header is built without
     * holders.
     */
    private boolean isSelfLoadingComponent(ComponentMetaData componentMeta) {
        switch (componentMeta.getComponentType()) {
            case IMAGE_VIEW:
                return true;
        }
        return false;
    }

    /**
     * With holders, the first holder whose cell type is HEADER becomes the header; if there is
     * none, the one an earlier build took out is used, else null is returned. Without holders,
     * the header is built from the title and header metadata.
     */
    private CompositeRowHolder createHeaderHolder(ComponentMetaData componentMetaData, List<ImageLoader.ImageHolder> imageHolders) {
        ImageLoader.ImageHolder headerHolder = null;
        CompositeRowHolder rowHolder = null;
        if (imageHolders != null) {
            for (int i = 0; i < imageHolders.size(); i++) {
                // A header holder is recognised by its "cell type" extension equal to HEADER. Only
                // the first match is used.
                if (GenericAppConstants.CellItemType.HEADER.name().equals(imageHolders.get(i).getExtension("cell type"))) {
                    headerHolder = imageHolders.get(i);
                    rowHolder = new CompositeRowHolder(1, componentMetaData);
                    rowHolder.addHolder(headerHolder, CompositeRowHolder.InternalType.HEADER);
                    // Removing it changes the stored list, so cell rows built afterwards skip it.
                    // The copy kept in headerHolders serves the next rebuild, because by then the
                    // list no longer contains it.
                    imageHolders.remove(i);
                    headerHolders.put(componentMetaData, headerHolder);
                    break;
                }
            }
            // No header in the list this time, so the one taken out earlier is reused. Returns
            // null when none was ever found.
            if (rowHolder == null && headerHolders.containsKey(componentMetaData)) {
                rowHolder = new CompositeRowHolder(1, componentMetaData);
                rowHolder.addHolder(headerHolders.get(componentMetaData), CompositeRowHolder.InternalType.HEADER);
            }
        } else {
            // Without holders, a fresh header holder is built from the title and header metadata
            // on every build.
            headerHolder = ImageHoldersUtil.createHeaderHolder(componentMetaData.getTitle(),componentMetaData.getHeader());
            rowHolder = new CompositeRowHolder(1, componentMetaData);
            rowHolder.addHolder(headerHolder, CompositeRowHolder.InternalType.HEADER);
        }
        return rowHolder;
    }

    /**
     * Hides the progress bar, then either swaps the rows into the attached adapter or creates and
     * attaches a new one.
     */
    public void setAdapter(List<CompositeRowHolder> rowHolders, int dynamicRowsCount) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        boolean isVertical = isVertical();

        // Requires init to have found a list view of one of the two supported classes.
        ListAdapter currentAdapter = isVertical ? list.getAdapter() : horizontalList.getAdapter();

        // When reused, the adapter keeps the additionalTypes it was constructed with, because
        // setData replaces only the rows.
        if(adapter != null && adapter == currentAdapter ) {
            adapter.setData(rowHolders);
            adapter.notifyDataSetChanged();

        } else {
            adapter = new CompositeRowAdapter(rowHolders, isVertical, dynamicRowsCount);
            if(isVertical) {
                list.setAdapter(adapter);

            } else {
                horizontalList.setAdapter(adapter);
            }
        }
    }

    /**
     * Orientation follows from whether init found a vertical ListView.
     */
    private boolean isVertical() {
        return list != null;
    }

    /**
     * Finds the inner component for a tab. With several section pickers, the last one wins.
     * Positions past the end map to the last inner component, so tab 5 with three inner components
     * gives index 2.
     */
    private ComponentMetaData getSectionPickerInnerComponentMetaData(int position) {
        ComponentMetaData componentMetaDataInner = null;

        for (ComponentMetaData componentMetaData : getMetaData().getComponents()) {
            if (componentMetaData.getComponentType() == ComponentMetaData.ComponentType.SECTION_PICKER) {
                int innerComponentsSize = componentMetaData.getComponents().size();
                componentMetaDataInner = componentMetaData.getComponents().get((position < innerComponentsSize) ? position : innerComponentsSize - 1);
            }
        }
        return componentMetaDataInner;
    }

    /**
     * Drops every inner component of every section picker from the top-level map, so none of their
     * rows survive the next build.
     */
    private void removeOldSectionPickerInnerMetaData() {
        for (ComponentMetaData componentMetaData : getMetaData().getComponents()) {
            if (componentMetaData.getComponentType() == ComponentMetaData.ComponentType.SECTION_PICKER) {
                for (ComponentMetaData innerComponent : componentMetaData.getComponents()) {
                    componentsHolders.remove(innerComponent);
                }
            }
        }
    }

    /**
     * Built in setupScrollListener. It calls mScrollHelperCB as the list scrolls.
     */
    private ScrollHelper mScrollHelper;

    /**
     * Adapter over the flattened rows. View types come in three ranges: component type ordinals
     * first, then internal row types, then dynamic row types.
     */
    private class CompositeRowAdapter extends RefreshableListLayoutAdapter {
        private List<CompositeRowHolder> mRowHolders;

        private boolean isVertical;
        /**
         * Number of dynamic row view types added on top of the component and internal types.
         */
        private int additionalTypes;

        public CompositeRowAdapter(List<CompositeRowHolder> rowHolders, boolean isVertical, int additionalTypes) {
            this.mRowHolders = rowHolders;
            this.isVertical = isVertical;
            this.additionalTypes = additionalTypes;
        }

        /**
         * Replaces only the rows; the caller must notify the list afterwards.
         */
        public void setData(List<CompositeRowHolder> rowHolders) {
            this.mRowHolders = rowHolders;
        }

        /**
         * Refills the rows of one component from componentsHolders in order, each row taking as
         * many holders as it had before. Example: five holders over three rows of size 2 give
         * [0,1], [2,3], [4]. Rows keep their internal type, and rows left without holders stay
         * empty.
         */
        @Override
        public void refreshData(ComponentMetaData componentMetaData) {
            List<ImageLoader.ImageHolder> imageHolders = componentsHolders.get(componentMetaData);
            int imageHolderIndex = 0;
            for (CompositeRowHolder holder : mRowHolders) {
                if (componentMetaData.equals(holder.getItemMetaData())) {
                    int holderSize = holder.getSize();
                    CompositeRowHolder.InternalType internalType = holder.getInternalType();
                    holder.clearHolders();
                    // Stops at the row's previous size or when the holders run out, whichever
                    // comes first.
                    for (int i = 0; i < holderSize && imageHolderIndex < imageHolders.size(); i++) {
                        ImageLoader.ImageHolder imageHolder = imageHolders.get(imageHolderIndex);
                        holder.addHolder(imageHolder, internalType);
                        imageHolderIndex++;
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return mRowHolders.size();
        }

        @Override
        public CompositeRowHolder getItem(int position) {
            return mRowHolders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A header row reports the component type count plus the HEADER ordinal. A dynamic row
         * reports the component type count plus the internal type count plus its row view type.
         * Other rows report their component type ordinal. A ListView requires every type to be
         * below getViewTypeCount, so dynamic row types must stay below additionalTypes.
         */
        @Override
        public int getItemViewType(int position) {
            CompositeRowHolder rowHolder = this.getItem(position);

            int totalTypesCount = ComponentMetaData.ComponentType.values().length;
            int type = rowHolder.getItemMetaData().getComponentType().ordinal();
            if (rowHolder.getInternalType() != null) {
                type = totalTypesCount + rowHolder.getInternalType().ordinal();
            } else if (rowHolder instanceof CompositeDynamicRowHolder) {
                int internalTypesCount = CompositeRowHolder.InternalType.values().length;
                type = totalTypesCount + internalTypesCount + ((CompositeDynamicRowHolder) rowHolder).getRowViewType();
            }
            return type;
        }

        /**
         * Has to cover every value getItemViewType can return, or list recycling fails.
         */
        @Override
        public int getViewTypeCount() {
            return ComponentMetaData.ComponentType.values().length +
                    CompositeRowHolder.InternalType.values().length +
                    additionalTypes;
        }

        /**
         * Recycled views are reused only when their tag shows they were built for the same
         * metadata object; otherwise a new view is made and initialised once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View viewToReturn = convertView;
            CompositeRowHolder compositeRowHolder = getItem(position);
            ComponentMetaData componentMetaData = compositeRowHolder.getItemMetaData();
            // Shared row params. The grid branch later reassigns this variable to per-cell params.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (compositeRowHolder.getInternalType() == CompositeRowHolder.InternalType.HEADER) {
                int leftPadding = OSUtil.convertDPToPixels((componentMetaData.getHeader().getSidePadding() == 0) ? 0 : componentMetaData.getHeader().getSidePadding());
                int rightPadding = leftPadding;
                // Header rows from different components share a view type, so reuse also needs the
                // tag to hold this very metadata object. Carousel, horizontal list and recycler
                // rows use the same tag key.
                if (convertView == null || convertView.getTag(R.string.converted_logo_loader_custom_tag) != componentMetaData) {
                    viewToReturn = new HeaderLayout(getContext());
                    viewToReturn.setLayoutParams(layoutParams);
                    ((HeaderLayout) viewToReturn).setPadding(leftPadding, 0, rightPadding, 0);
                    viewToReturn.setTag(R.string.converted_logo_loader_custom_tag, componentMetaData);
                    ((HeaderLayout) viewToReturn).init(componentMetaData.getHeader().getComponentLayout());
                }
                HeaderLayout headerLayout = (HeaderLayout) viewToReturn;
                // A header row always holds exactly one holder, the one createHeaderHolder put in.
                headerLayout.setData(componentMetaData, compositeRowHolder.getHolders().get(0));
                ComponentsUtil.setComponentLayoutHeightSize(viewToReturn, componentMetaData.getHeader().getAspectRatio());
                headerLayout.populateHeader();
                return viewToReturn;
            }
            // Row paddings: side padding on both sides, and the top-bottom value over separate top
            // and bottom values when non-zero, all converted from dp.
            int leftPadding = OSUtil.convertDPToPixels(componentMetaData.getSidePadding());
            int rightPadding = leftPadding;
            int topPadding = OSUtil.convertDPToPixels((componentMetaData.getTopBottonPadding() != 0) ? componentMetaData.getTopBottonPadding() : componentMetaData.getTopPadding());
            int bottomPadding = OSUtil.convertDPToPixels((componentMetaData.getTopBottonPadding() != 0) ? componentMetaData.getTopBottonPadding() : componentMetaData.getBottomPadding());

            ComponentMetaData.ComponentType componentType = componentMetaData.getComponentType();
            // Vertical recycler views are bound as the list rows setAdapter made for them.
            if (componentType == ComponentMetaData.ComponentType.RECYCLER_VIEW && componentMetaData.isVertical()) {
                componentType = ComponentMetaData.ComponentType.LIST;
            }
            switch (componentType) {
                case IMAGE_VIEW:
                    // Image views load themselves once, when created. A recycled view bound to the
                    // same metadata is returned unchanged.
                    if (convertView == null || convertView.getTag(R.string.convereted_webview_component_tag) != componentMetaData) {
                        viewToReturn = new ImageViewComponent(getContext());
                        viewToReturn.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        viewToReturn.setTag(R.string.convereted_webview_component_tag, componentMetaData);
                        ImageViewComponent imageViewComponent = (ImageViewComponent) viewToReturn;
                        imageViewComponent.init(componentMetaData);
                        imageViewComponent.load();
                    }
                    break;
                case STATS:
                case STANDINGS:
                case TRANSFERS:
                case FIXTURES:
                case LIVE_MATCH:
                case LIVE_TICKER:
                case INFO:
                case SQUAD:
                case TOP_PLAYER:
                case FIXTURES_MOTORSPORT_CALENDAR:
                case FIXTURES_MOTORSPORT_SCHEDULE:
                case FIXTURES_TENNIS_CALENDAR:
                case FIXTURES_TENNIS_GRAND_SLAM_CALENDAR:
                    // Recreates the React Native component unless the recycled view is tagged with
                    // this metadata; init and load run only on creation.
                    Object componentTag = convertView != null ? convertView.getTag(R.string.convereted_reactnative_component_tag) : componentMetaData;
                    if (convertView == null || componentTag != componentMetaData) {
                        viewToReturn = new ReactNativeComponent(getContext());
                        viewToReturn.setLayoutParams(layoutParams);
                        viewToReturn.setTag(R.string.convereted_reactnative_component_tag, componentMetaData);
                        ReactNativeComponent reactNativeComponent = (ReactNativeComponent) viewToReturn;
                        reactNativeComponent.init(componentMetaData);
                        reactNativeComponent.load();
                    }
                    break;
                case CAROUSEL:
                    // The carousel is built from the row's holders only on creation, so a recycled
                    // carousel keeps the holders it was built with.
                    if (convertView == null || convertView.getTag(R.string.converted_logo_loader_custom_tag) != componentMetaData) {
                        viewToReturn = new CarouselLayout(getContext());
                        viewToReturn.setLayoutParams(layoutParams);
                        viewToReturn.setTag(R.string.converted_logo_loader_custom_tag, componentMetaData);
                        ((StandAloneComponentLayout) viewToReturn).init(componentMetaData, (ArrayList) compositeRowHolder.getHolders());
                        ComponentsUtil.setComponentLayoutHeightSize(viewToReturn, componentMetaData.getCellAspectRatio());
                    }
                    break;
                case BUTTON:
                    // Button rows get no layout params or paddings here; the button component sets
                    // itself up from the metadata.
                    if (convertView == null || convertView.getTag(R.string.converted_button_component_tag) != componentMetaData) {
                        viewToReturn = new ButtonComponent(getContext());
                        viewToReturn.setTag(R.string.converted_button_component_tag, componentMetaData);
                        ButtonComponent buttonComponent = (ButtonComponent) viewToReturn;
                        buttonComponent.init(componentMetaData);
                        buttonComponent.load();
                    }
                    break;
                case HORIZONTAL_LIST:
                    if (convertView == null || convertView.getTag(R.string.converted_logo_loader_custom_tag) != componentMetaData) {
                        // Sets the metadata to horizontal before the layout is built from it. This
                        // changes the metadata object kept in componentsHolders.
                        componentMetaData.setIsVertical(false);
                        viewToReturn = new RecyclerListLayout(getContext());
                        viewToReturn.setLayoutParams(layoutParams);
                        viewToReturn.setTag(R.string.converted_logo_loader_custom_tag, componentMetaData);

                        ((StandAloneComponentLayout) viewToReturn).init(componentMetaData, (ArrayList) compositeRowHolder.getHolders());
                        ComponentsUtil.setComponentLayoutHeightSize(viewToReturn, componentMetaData.getAspectRatio());

                    }
                    break;
                case RECYCLER_VIEW:
                    // Vertical recycler rows were remapped to LIST above, so this error branch
                    // only runs if that remapping is removed.
                    if (!componentMetaData.isVertical()) {
                        if (convertView == null || convertView.getTag(R.string.converted_logo_loader_custom_tag) != componentMetaData) {

                            viewToReturn = new RecyclerListLayout(getContext());
                            viewToReturn.setLayoutParams(layoutParams);
                            viewToReturn.setTag(R.string.converted_logo_loader_custom_tag, componentMetaData);

                            RecyclerListLayout recyclerListLayout = (RecyclerListLayout) viewToReturn;
                            recyclerListLayout.init(componentMetaData);
                            ComponentsUtil.setComponentLayoutHeightSize(viewToReturn, componentMetaData.getAspectRatio());
                            recyclerListLayout.load();
                        }
                    } else {
                        APLogger.error(TAG, "Composite component not supported RECYCLER_VIEW vertical component");
                    }
                    break;
                case GRID:
                    // The row's holders include the null slots that fill the last grid row.
                    List<ImageLoader.ImageHolder> imageHolders = compositeRowHolder.getHolders();
                    // A ListView passes only views of the same type, so a recycled view here is a
                    // grid row built by this branch. It is emptied and filled again.
                    if (convertView == null) {
                        viewToReturn = new LinearLayout(getContext());
                        viewToReturn.setLayoutParams(layoutParams);
                        ((LinearLayout) viewToReturn).setOrientation(LinearLayout.HORIZONTAL);
                        ((LinearLayout) viewToReturn).setGravity(Gravity.CENTER);
                    } else {
                        ((ViewGroup) convertView).removeAllViews();
                    }
                    if (componentMetaData.getBackgroundColor() != null) {
                        viewToReturn.setBackgroundColor(getResources().getColor(OSUtil.getColorResourceIdentifier(componentMetaData.getBackgroundColor())));
                    }

                    // Only the component's first grid row gets top padding; every row gets bottom
                    // padding.
                    viewToReturn.setPadding(leftPadding, (compositeRowHolder.isFirstInComponent()) ? topPadding : 0, rightPadding, bottomPadding);

                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(OSUtil.convertDPToPixels(componentMetaData.getInnerSpacing()), LinearLayout.LayoutParams.MATCH_PARENT);

                    int noOfColumns = componentMetaData.getComponentStyle().getNumOfColumns();

                    // addExtraCells runs before the count, and the loop draws whatever list it
                    // leaves.
                    addExtraCells(imageHolders, noOfColumns);
                    int cellsCount = imageHolders.size();

                    for (int i = 0; i < cellsCount; i++) {
                        View cellView = LayoutInflater.from(getContext()).inflate(componentMetaData.getComponentStyle().getCellLayoutId(), parent, false);
                        // RTL reads holders back to front, so the first holder ends up at the
                        // right edge.
                        ImageLoader.ImageHolder holder = componentMetaData.isRTL() ? imageHolders.get(imageHolders.size() - 1 - i) : imageHolders.get(i);

                        // Example: parent width 1080 px, side padding 16 px, three columns, inner
                        // spacing converting to 8 px and no list padding: 2*16 + 2*8 = 48, so each
                        // cell is (1080 - 48) / 3 = 344 px wide.
                        int innerSpacing = leftPadding * 2 + (noOfColumns - 1) * OSUtil.convertDPToPixels(componentMetaData.getInnerSpacing());
                        int cellWidth = (parent.getWidth() - innerSpacing - mLeftPadding - mRightPadding) / noOfColumns;

                        if (holder != null) {
                            // In UI builder mode, a family-integrated layout gets an icon setter
                            // for the cell's type, waiting on the repository.
                            if (GenericAppConfigurationUtil.isUIBuilder()) {
                                IconSetter iconSetter = null;
                                if (FamilyIntegration.isFamilyIntegrated(componentMetaData.getLayoutFamily())) {
                                    GenericAppConstants.CellItemType cellType = GenericAppConstants.CellItemType.valueOf(holder.getExtension("cell type"));
                                    iconSetter = (IconSetter) componentRepository.getIconSetter(componentMetaData, cellType).blockingFirst();
                                }
                                ComponentsUtil.populateCellData(holder, null, cellView, false, componentMetaData, componentMetaData.getComponentStyle().getCellLayout().name(), componentMetaData.getTargetScreen(), iconSetter);
                            } else {
                                ComponentsUtil.populateCellData(holder, null, cellView, false, componentMetaData, componentMetaData.getTargetScreen());
                            }
                            ImageView imageView = (ImageView) cellView.findViewById(OSUtil.getResourceId(ComponentsUtil.getImageViewName(holder, false)));
                            if (imageView != null) {
                                ComponentsUtil.loadScaledImage(getContext(), imageView, holder, componentMetaData.getCellPlaceholder());
                            }
                        } else {
                            // Empty slots are hidden only in UI builder mode. Either way the cell
                            // keeps its width, so the columns stay aligned.
                            if (GenericAppConfigurationUtil.isUIBuilder()) {
                                cellView.setVisibility(View.INVISIBLE);
                            }
                        }

                        // Reassigns the outer layoutParams, so the row height below reads the last
                        // cell's params after setComponentLayoutHeightSize has worked on that
                        // cell.
                        layoutParams = new AbsListView.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        cellView.setLayoutParams(layoutParams);
                        ComponentsUtil.setComponentLayoutHeightSize(cellView, componentMetaData.getCellAspectRatio());
                        ((LinearLayout) viewToReturn).addView(cellView);
                        // Separators go only between cells: n cells get n-1 separators, each as
                        // wide as the inner spacing, with an optional background drawable.
                        if (i < cellsCount - 1) {
                            LinearLayout separator = new LinearLayout(getContext());
                            separator.setLayoutParams(dividerParams);
                            String backgroundImageKey = componentMetaData.getComponentStyle().getDividerBackgroundImageKey();
                            if (StringUtil.isNotEmpty(backgroundImageKey)) {
                                separator.setBackgroundResource(OSUtil.getDrawableResourceIdentifier(backgroundImageKey));
                            }
                            ((LinearLayout) viewToReturn).addView(separator);
                        }
                    }
                    // Row height is the cell height plus bottom padding, plus top padding on the
                    // first row. Example: cell 300, top 10 and bottom 10 give 320 for the first
                    // row and 310 for later ones. The next two steps adjust first rows without top
                    // padding and later rows that still report one.
                    int height = layoutParams.height + bottomPadding + (compositeRowHolder.isFirstInComponent() ? topPadding : 0);
                    height = (compositeRowHolder.isFirstInComponent() && viewToReturn.getPaddingTop() == 0) ? layoutParams.height + topPadding + bottomPadding : height;
                    height = (!compositeRowHolder.isFirstInComponent() && viewToReturn.getPaddingTop() != 0) ? layoutParams.height - topPadding : height;
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    viewToReturn.setLayoutParams(param);

                    break;
                case LIST:
                    // List rows hold one holder. Its "cell type" extension has to name a
                    // CellItemType, or valueOf throws.
                    ImageLoader.ImageHolder holder = compositeRowHolder.getHolders().get(0);
                    GenericAppConstants.CellItemType cellType = GenericAppConstants.CellItemType.valueOf(holder.getExtension("cell type"));
                    ComponentsUtil.CellViewHolder cellViewHolder = null;
                    if (convertView != null) {
                        // The cached cell view holder is read from the recycled view to compare
                        // its cell type.
                        cellViewHolder = (ComponentsUtil.CellViewHolder) convertView.getTag(OSUtil.getStringResourceIdentifier("converted_cell_view_holder"));
                    }
                    // Reuse needs the same cell layout name and, when the old holder records a
                    // cell type, the same cell type. Enum name() returns the same String each
                    // time, so the identity check matches views made for the same layout.
                    if (convertView == null || convertView.getTag(R.string.converted_logo_loader_custom_tag) != componentMetaData.getComponentStyle().getCellLayout().name()
                            || (cellViewHolder != null && cellViewHolder.cellType != null && cellViewHolder.cellType != cellType)) {
                        viewToReturn = new LinearLayout(getContext());
                        viewToReturn.setTag(R.string.converted_logo_loader_custom_tag, componentMetaData.getComponentStyle().getCellLayout().name());
                        View cellView = LayoutInflater.from(getContext()).inflate(componentMetaData.getComponentStyle().getCellLayoutId(), parent, false);
                        if (componentMetaData.getCellAspectRatio() > 0f) {
                            // The cell height is the usable width times the aspect ratio. Example:
                            // parent 1000 px, side padding 20 px, ratio 0.5 give 480 px.
                            cellView.getLayoutParams().height = (int) ((parent.getWidth() - (2 * leftPadding)) * componentMetaData.getCellAspectRatio());
                        }

                        ((LinearLayout) viewToReturn).addView(cellView);
                        cellViewHolder = ComponentsUtil.createCellViewHolder(cellView, holder, cellType);
                        viewToReturn.setTag(OSUtil.getStringResourceIdentifier("converted_cell_view_holder"), cellViewHolder);
                    }
                    if (componentMetaData.getBackgroundColor() != null) {
                        viewToReturn.setBackgroundColor(getResources().getColor(OSUtil.getColorResourceIdentifier(componentMetaData.getBackgroundColor())));
                    }

                    viewToReturn.setLayoutParams(layoutParams);
                    viewToReturn.setPadding(leftPadding, (compositeRowHolder.isFirstInComponent()) ? topPadding : 0, rightPadding, bottomPadding);
                    // A new click listener on every bind targets the current holder, because a
                    // recycled view may have shown a different item.
                    viewToReturn.setOnClickListener(new CellClickListener(viewToReturn.getContext(), viewToReturn, holder, componentMetaData));
                    IconSetter iconSetter = null;
                    // Family-integrated layouts get an icon setter for this cell type by waiting
                    // on the repository, in both modes here.
                    if (FamilyIntegration.isFamilyIntegrated(componentMetaData.getLayoutFamily())) {
                        iconSetter = (IconSetter) componentRepository.getIconSetter(componentMetaData, cellType).blockingFirst();
                    }
                    // Fills the cached cell view holder instead of searching the view tree again.
                    ComponentsUtil.populateCellViewHolder(getContext(), viewToReturn, componentMetaData, holder, cellViewHolder, cellType, iconSetter);
                    break;
                case DYNAMIC_COMPONENT_LIST:
                    CompositeDynamicRowHolder rowHolder = (CompositeDynamicRowHolder) compositeRowHolder;
                    // Dynamic rows are drawn by DynamicListComponentUtil, which gets the row's
                    // position within its list and the adapter's total row count.
                    viewToReturn = DynamicListComponentUtil.getAdapterView(rowHolder.getRelativePosition(),
                            convertView, parent, componentMetaData, rowHolder.getCells(), isVertical, getCount());
                    viewToReturn.setTag(R.string.convereted_dynamic_component_tag, componentMetaData);
                    break;
                case WEB_VIEW:
                    if (convertView == null || convertView.getTag(R.string.convereted_webview_component_tag) != componentMetaData) {
                        viewToReturn = new WebViewComponent(getContext());
                        // In UI builder mode the web view starts at the parent's full height and
                        // switches to the cell aspect ratio when one is set. Otherwise it wraps
                        // its content.
                        if (GenericAppConfigurationUtil.isUIBuilder()) {
                            viewToReturn.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
                            if(componentMetaData.getCellAspectRatio() > 0) {
                                ComponentsUtil.setComponentLayoutHeightSize(viewToReturn, componentMetaData.getCellAspectRatio());
                            }
                        } else {
                            viewToReturn.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        viewToReturn.setTag(R.string.convereted_webview_component_tag, componentMetaData);
                        WebViewComponent webViewComponent = (WebViewComponent) viewToReturn;
                        webViewComponent.init(componentMetaData);
                        webViewComponent.load();
                    }
                    break;
                case BANNER:
                    // Without an ad unit id, nothing is built and the incoming convertView is
                    // returned as it is.
                    if (componentMetaData.getAdUnitId() != null && (convertView == null || convertView.getTag(R.string.convereted_banner_component_tag) != componentMetaData)) {
                        viewToReturn = new BannerComponent(getContext());
                        viewToReturn.setTag(R.string.convereted_banner_component_tag, componentMetaData);
                        BannerComponent bannerComponent = (BannerComponent) viewToReturn;
                        bannerComponent.init(componentMetaData);
                        bannerComponent.load();
                    }
                    break;
                case SECTION_PICKER:
                    // A new section picker is built on every bind, ignoring any recycled view.
                    viewToReturn = new SectionPickerComponent(getContext());
                    viewToReturn.setPadding(leftPadding, (compositeRowHolder.isFirstInComponent()) ? topPadding : 0, rightPadding, bottomPadding);
                    // The picker's tabs come from the picker's own stored holders, not from the
                    // row holder.
                    ArrayList<ImageLoader.ImageHolder> sectionMenuImageHolders = (ArrayList<ImageLoader.ImageHolder>) componentsHolders.get(componentMetaData);
                    SectionPickerComponent sectionComponent = (SectionPickerComponent) viewToReturn;
                    // The first bind of an RTL picker starts on the last tab; every later bind
                    // uses the last selection.
                    sectionComponent.init(componentMetaData, sectionMenuImageHolders,
                            (toUseInitSectionPickerPosition && componentMetaData.isRTL()) ? sectionMenuImageHolders.size() - 1
                                    : selectedSectionPickerTabPosition);
                    sectionComponent.setSelectionChangedListener(sectionPicker);
                    sectionComponent.onHoldersDataLoaded();
                    toUseInitSectionPickerPosition = false;
                    break;
                default:
                    break;
            }

            return viewToReturn;
        }
    }

    /**
     * Lets refreshAdapter refresh one component's rows on this layout's adapter or on any adapter
     * of this type attached to the list.
     */
    protected abstract class RefreshableListLayoutAdapter extends BaseAdapter {
        abstract void refreshData(ComponentMetaData componentMetaData);
    }

    /**
     * Turns APModel results (collections, categories, item lists and channel program guides) into
     * holders.
     */
    private class ModelResultListener extends BaseResultListener<APModel> {

        public ModelResultListener(ComponentMetaData componentMetaData) {
            super(componentMetaData);
        }

        public ModelResultListener(ComponentMetaData containerComponentMetaData, ComponentMetaData componentMetaData) {
            super(containerComponentMetaData, componentMetaData);
        }

        @Override
        protected String getColorFromResult(APModel result) {
            return result.getColor();
        }

        @Override
        protected String getNameFromResult(APModel result) {
            return result.getName();
        }

        /**
         * Builds holders by source type, then appends a header holder when a header is configured.
         * Other source types keep the empty list, apart from that header.
         */
        @Override
        protected List<ImageLoader.ImageHolder> parseResultToImageHolders(APModel result) {
            List<ImageLoader.ImageHolder> imageHolders = new ArrayList<>();
            switch (mComponentMetaData.getSourceType()) {
                case COLLECTION:
                    // The background image key from the metadata picks an image from the result
                    // for the background view.
                    ComponentsUtil.loadBackgroundImage(result.getImage_json(mComponentMetaData.getBackgroundImageKey()), backgroudView, mComponentMetaData);
                    imageHolders = getImageHolders(result);
                    if (mComponentMetaData.getComponentType() == ComponentMetaData.ComponentType.SECTION_PICKER) {
                        handleSectionPickerComponent(result);
                    }
                    break;
                case CATEGORY:
                    ComponentsUtil.loadBackgroundImage(result.getImage_json(mComponentMetaData.getBackgroundImageKey()), backgroudView, mComponentMetaData);
                    imageHolders = getImageHolders(result);
                    if (mComponentMetaData.getComponentType() == ComponentMetaData.ComponentType.SECTION_PICKER) {
                        handleSectionPickerComponent(result);
                    } else if (mComponentMetaData.isAddParentAsFirstCell()) {
                        if (mComponentMetaData.isParentCellUnclickable()) {
                            result.setUi_tag("unclickable_" + result.getUi_tag());
                        }
                        ImageLoader.ImageHolder parentHolder = ImageHoldersUtil.createCategoryHolder((APCategory) result, mComponentMetaData,
                                flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));
                        imageHolders.add(0, parentHolder);
                    }
                    break;
                case ITEM_LIST:
                    // Item list results are handled as categories.
                    imageHolders = ImageHoldersUtil.createCategoryImageHolders((APCategory) result, mComponentMetaData,
                            flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));
                    break;
                // Channel results are the program guides that loadChannel wraps from its handler's
                // program lists.
                case CHANNEL:
                    imageHolders = ImageHoldersUtil.createProgramsHolders(((APProgramsGuide) result).getPrograms(), mComponentMetaData,
                            flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));
                    break;
            }

            // The header holder goes last; createHeaderHolder later finds it by cell type and
            // takes it out of the list.
            if (mComponentMetaData.getHeader() != null) {
                ImageLoader.ImageHolder headerHolder = ImageHoldersUtil.createHeaderHolder(mComponentMetaData, result,
                        flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));
                imageHolders.add(headerHolder);
            }
            return imageHolders;
        }
    }

    private class AtomFeedResultListener extends BaseResultListener<APAtomFeed> {

        public AtomFeedResultListener(ComponentMetaData componentMetaData) {
            super(componentMetaData);
        }

        public AtomFeedResultListener(ComponentMetaData containerComponentMetaData, ComponentMetaData componentMetaData) {
            super(containerComponentMetaData, componentMetaData);
        }

        /**
         * Builds holders for atom feed results, including the header, the optional parent entry
         * and section picker tabs.
         */
        @Override
        protected List<ImageLoader.ImageHolder> parseResultToImageHolders(APAtomFeed result) {
            List<ImageLoader.ImageHolder> imageHolders = new ArrayList<>();
            if (mComponentMetaData.getSourceType().equals(ComponentMetaData.DataSourceType.ATOM_FEED)) {
                imageHolders = ImageHoldersUtil.createAtomFeedImageHolders(result, mComponentMetaData,
                        flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));
                // An empty feed returns with no header unless a parent cell or a section picker
                // still needs one.
                if (imageHolders.size() == 0 && !mComponentMetaData.isAddParentAsFirstCell() &&
                        mComponentMetaData.getComponentType() != ComponentMetaData.ComponentType.SECTION_PICKER) {
                    return imageHolders;
                }
            }

            if (mComponentMetaData.getHeader() != null) {
                ImageLoader.ImageHolder headerHolder = ImageHoldersUtil.createHeaderHolder(mComponentMetaData, result,
                        flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));
                imageHolders.add(headerHolder);
            }

            // The parent entry is inserted at the front after the header was appended, so the
            // header stays last.
            if (mComponentMetaData.isAddParentAsFirstCell()) {
                ImageLoader.ImageHolder holder = ImageHoldersUtil.createAtomEntryImageHolder(result, mComponentMetaData,
                        flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));
                imageHolders.add(0, holder);
            }

            if (mComponentMetaData.getComponentType() == ComponentMetaData.ComponentType.SECTION_PICKER) {
                handleSectionPickerComponent(result);
            }
            return imageHolders;
        }

        @Override
        protected String getNameFromResult(APAtomFeed result) {
            return result.getTitle();
        }

        @Override
        protected String getColorFromResult(APAtomFeed result) {
            // Feeds supply no colour, so the background colour comes from metadata only.
            return null;
        }
    }

    /**
     * Shared handling of a fetched result. The one-argument form is for top-level components and
     * reserves the component's slot in componentsHolders. The two-argument form is for inner
     * components of a dynamic list and writes into the container's inner map instead.
     */
    private abstract class BaseResultListener<T> implements AsyncTaskListener<T> {
        ComponentMetaData mComponentMetaData;
        ComponentMetaData mContainerComponentMetaData;

        public BaseResultListener(ComponentMetaData componentMetaData) {
            this.mComponentMetaData = componentMetaData;
            // Reserving the key now fixes the row order to the order the loads started, because a
            // later put on an existing key keeps its place.
            componentsHolders.put(mComponentMetaData, null);
        }

        public BaseResultListener(ComponentMetaData containerComponentMetaData, ComponentMetaData componentMetaData) {
            this.mContainerComponentMetaData = containerComponentMetaData;
            this.mComponentMetaData = componentMetaData;
        }

        /**
         * A failure lowers the target instead of counting a result and drops the slot. The
         * remaining results can still complete the build, and the failed component adds no rows.
         */
        @Override
        public void handleException(Exception e) {
            numOfLoadNeeded--;
            if (isTopLevelLoading()) {
                componentsHolders.remove(mComponentMetaData);
            } else {
                secondLevelComponentsHolders.get(mContainerComponentMetaData).remove(mComponentMetaData);
            }
            onLoadFinished();
        }

        /**
         * Parses, colours and stores the result, then counts it toward the first build or rebuilds
         * the rows. Afterwards it notifies any external listener and schedules a refresh for
         * expiring results.
         */
        @Override
        public void onTaskComplete(T result) {
            // Parsing can raise numOfLoadNeeded for a section picker's first tab before this
            // result is counted below, so the build also waits for that tab.
            List<ImageLoader.ImageHolder> imageHolders = parseResultToImageHolders(result);
            ComponentsUtil.setComponentBackgroundColor(getContext(), mComponentMetaData, getColorFromResult(result), backgroudView);
            if (GenericAppConfigurationUtil.isUIBuilder()) {
                // In UI builder mode the component title becomes the name from the result.
                mComponentMetaData.setTitle(getNameFromResult(result));
            }
            updateComponentHolders(imageHolders);
            // A component already counted, such as a channel update, a selected section picker tab
            // or a repeat result, rebuilds and refreshes the rows now. A first result is counted
            // instead and may complete the build.
            if (loadedComponents.contains(mComponentMetaData)) {
                setAdapter();
                refreshAdapter();
            } else {
                ++currentloadNum;
                loadedComponents.add(mComponentMetaData);
                onLoadFinished();
            }
            // The external listener receives the raw result after the holders are stored.
            if (getComponentDataLoadedListener() != null) {
                getComponentDataLoadedListener().onTaskComplete(result);
            }
            // Expiring results schedule a reload at their expiry time. requestRefreshTask keeps
            // only the earliest future time.
            if (result instanceof APExpirable) {
                Date expireAt = ((APExpirable)result).expiresAt();
                requestRefreshTask(expireAt);
            }
        }

        @Override
        public void onTaskStart() {

        }

        protected abstract List<ImageLoader.ImageHolder> parseResultToImageHolders(T result);

        protected abstract String getColorFromResult(T result);

        protected abstract String getNameFromResult(T result);

        /**
         * Categories and collections use different holder factories; any result that is not an
         * APCategory is cast to APCollection.
         */
        protected List<ImageLoader.ImageHolder> getImageHolders(APModel result) {
            List<ImageLoader.ImageHolder> imageHolders;
            if (result instanceof APCategory) {
                imageHolders = ImageHoldersUtil.createCategoryImageHolders((APCategory) result, mComponentMetaData,
                        flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));
            } else {
                imageHolders = ImageHoldersUtil.createCollectionImageHolders((APCollection) result, mComponentMetaData,
                        flatImagesKeysList.toArray(new String[flatImagesKeysList.size()]));
            }
            return imageHolders;
        }

        /**
         * When the source has children, one more result is awaited, for the first tab only, and
         * each child points an inner component at its source. Without children, nothing changes.
         */
        protected void handleSectionPickerComponent(Object result) {
            int innerComponentSize = mComponentMetaData.getComponents().size();

            switch (mComponentMetaData.getSourceType()) {
                case COLLECTION:
                    List<APModel> modelResultsList = ((APCollection) result).getResults();
                    if ((modelResultsList != null) && (modelResultsList.size() > 0)) {
                        // Only one extra result is counted here, because only the first child is
                        // fetched now.
                        numOfLoadNeeded++;
                        for (int i = 0; i < modelResultsList.size(); i++) {
                            loadSectionPicker(modelResultsList.get(i), i, innerComponentSize);
                        }
                    }
                    break;

                case CATEGORY:
                    List<APCategory> modelCategoriesList = ((APCategory) result).getChildren();
                    if (modelCategoriesList != null && modelCategoriesList.size() > 0) {
                        numOfLoadNeeded++;
                        for (int i = 0; i < modelCategoriesList.size(); i++) {
                            loadSectionPicker(modelCategoriesList.get(i), i, innerComponentSize);
                        }
                    }
                    break;

                case ATOM_FEED:
                    List<APAtomEntry> modelFeedList = ((APAtomFeed) result).getEntries();
                    if (modelFeedList != null && modelFeedList.size() > 0) {
                        numOfLoadNeeded++;
                        for (int i = 0; i < modelFeedList.size(); i++) {
                            loadSectionPicker(modelFeedList.get(i), i, innerComponentSize);
                        }
                    }
                    break;
            }
        }

        private void loadSectionPicker(Object result, int position, int innerComponentSize) {
            // Clamping example: with two inner components and four children, children 1, 2 and 3
            // all write into the second inner component, and the last one wins. At least one inner
            // component is required.
            ComponentMetaData componentMetaDataInner = mComponentMetaData.getComponents().get(position < innerComponentSize ? position : innerComponentSize - 1);
            if (result instanceof APCollection) {
                componentMetaDataInner.setSourceType(ComponentMetaData.DataSourceType.COLLECTION);
                componentMetaDataInner.setDataSourceId(((APCollection) result).getId());
            } else if (result instanceof APCategory) {
                // Atom categories use their link URL as the feed source.
                if (((APCategory) result).isAtomCategory()) {
                    componentMetaDataInner.setSourceType(ComponentMetaData.DataSourceType.ATOM_FEED);
                    componentMetaDataInner.setDataSourceId(((APCategory) result).getLink_url());
                } else {
                    componentMetaDataInner.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
                    componentMetaDataInner.setDataSourceId(((APCategory) result).getId());
                }
            } else if (result instanceof APAtomFeed) {
                componentMetaDataInner.setSourceType(ComponentMetaData.DataSourceType.ATOM_FEED);
                componentMetaDataInner.setDataSourceId(((APAtomFeed)result).getContent().src);
            } else if (result instanceof APChannel) {
                componentMetaDataInner.setSourceType(ComponentMetaData.DataSourceType.CHANNEL);
                componentMetaDataInner.setDataSourceId(((APChannel)result).getId());
            }

            // Only the first tab is fetched now. The other tabs are marked as loaded, so when the
            // user picks one, its result rebuilds the rows instead of counting toward the first
            // build.
            if (position == 0) {
                loadData(componentMetaDataInner);
            } else {
                loadedComponents.add(componentMetaDataInner);
            }
        }

        /**
         * Prefers this layout's own adapter; otherwise it refreshes whatever refreshable adapter
         * the list holds.
         */
        private void refreshAdapter() {
            if(adapter != null) {
                adapter.refreshData(mComponentMetaData);
                adapter.notifyDataSetChanged();
            } else {
                ListAdapter adapter = isVertical() ?
                        list.getAdapter() :
                        horizontalList.getAdapter();

                if(adapter instanceof RefreshableListLayoutAdapter) {
                    RefreshableListLayoutAdapter refreshableListLayoutAdapter = (RefreshableListLayoutAdapter)adapter;
                    refreshableListLayoutAdapter.refreshData(mComponentMetaData);
                    refreshableListLayoutAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Writes the holders into the top-level map, or into the container's inner map for inner
         * components.
         */
        public void updateComponentHolders(List<ImageLoader.ImageHolder> imageHolders) {
            if (isTopLevelLoading()) {
                componentsHolders.put(mComponentMetaData, imageHolders);
            } else {
                secondLevelComponentsHolders.get(mContainerComponentMetaData).put(mComponentMetaData, imageHolders);
            }
        }

        private boolean isTopLevelLoading() {
            return mContainerComponentMetaData == null;
        }
    }

    /**
     * Sets up the scroll helper with a scroll resolution of 80 and attaches it to whichever list
     * init found. When neither list was found, the helper is built without a scrollable.
     */
    private void setupScrollListener() {
        ScrollHelper.Builder builder = new ScrollHelper.Builder();
        builder.setScrollResolution(80)
               .setScrollListener(mScrollHelperCB);

        if(list != null) {
            builder.setScrollable(list);
        } else if(horizontalList != null) {
            builder.setScrollable(horizontalList);
        }

        mScrollHelper = builder.build();
    }


    /**
     * On each reported scroll, every visible child of the list is searched for views that
     * implement OnScrollListener.
     */
    private ScrollHelper.Listener mScrollHelperCB = new ScrollHelper.Listener() {
        @Override
        public void onScrolledBy(ViewGroup parent, int childCount, int dX) {
            for(int c = 0; c < childCount; c++) {
                View child = parent.getChildAt(c);
                // Each child is passed both as the place to search and as the row that holds any
                // listener found, together with its visible position.
                dispatchOnScrollEvent(child, child, c);
            }
        }
    };

    /**
     * Depth-first search: the first OnScrollListener on each branch receives the call, and its own
     * children are not searched. The row it is given is cast to ViewGroup.
     */
    private void dispatchOnScrollEvent(View rootView, View selView, int selIndex) {
        if(rootView instanceof OnScrollListener ) {
            ((OnScrollListener)rootView).onScroll((ViewGroup) selView, selIndex);
        } else if(rootView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)rootView;
            for(int c = 0; c < vg.getChildCount(); c++) {
                View child = vg.getChildAt(c);
                dispatchOnScrollEvent(child, selView, selIndex);
            }
        }
    }

    /**
     * Components whose first result has been counted, plus section picker tabs marked by
     * loadSectionPicker. It is created in init and cleared at each load.
     */
    private HashSet<ComponentMetaData> loadedComponents;

    /**
     * Schedules a reload only for a future date earlier than any pending one, and cancels the
     * older timer. Example: with a reload pending in ten minutes, a new expiry in five minutes
     * replaces it, while one in fifteen minutes is ignored.
     */
    private void requestRefreshTask(Date date) {
        if((date != null) && date.after(new Date()) && ((refreshDate == null) || refreshDate.after(date))) {
            if(refreshTimer != null) {
                refreshTimer.cancel();
            }

            refreshDate = date;
            refreshTimer = new Timer();
            // The timer task holds only a weak reference, so a pending refresh does not keep a
            // discarded layout alive.
            final WeakReference<CompositeComponentListLayout> weakThis = new WeakReference<>(this);
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    final CompositeComponentListLayout This = weakThis.get();
                    if(This != null) {
                        // The timer runs on its own thread, and post moves the reload to the
                        // view's UI thread.
                        This.post( new Runnable() {
                            @Override
                            public void run() {
                                CompositeComponentListLayout This = weakThis.get();
                                if(This != null) {
                                    This.clearRefreshTask( true );
                                    This.reload();
                                }
                            }
                        } );
                    }
                }
            }, refreshDate);
        }

    }

    /**
     * Passing false keeps the date, which onPause relies on so that onResume can act on it.
     */
    private void clearRefreshTask(boolean clearDate) {
        if(refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if(clearDate) {
            refreshDate = null;
        }
    }

    /**
     * Keeps refreshDate but cancels its timer, and stops the channel handlers while marking them
     * for restart.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        clearRefreshTask(false);
        for (NextProgramHandler handler : programHandlers) {
            handler.stop();
        }
        programsStopped = true;
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Handlers are restarted only if onPause stopped them, so a resume without a prior pause
        // does not start them twice.
        if (programsStopped) {
            programsStopped = false;
            for (NextProgramHandler handler : programHandlers) {
                handler.start();
            }
        }
        // The date was kept across the pause. If it has already passed, the layout reloads now;
        // otherwise the reload is scheduled again.
        if((refreshTimer == null) && (refreshDate != null)) {
            if(refreshDate.before(new Date())) {
                reload();
            } else {
                Date refreshDate = this.refreshDate;
                // The date must be cleared first, because requestRefreshTask accepts only dates
                // earlier than the stored one and would refuse the same date.
                clearRefreshTask(true);
                requestRefreshTask(refreshDate);
            }
        }
    }
}
