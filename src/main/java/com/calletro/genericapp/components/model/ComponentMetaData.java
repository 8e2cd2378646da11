/*
 * Holds the settings that describe one screen component, filled from JSON through Gson or built in
 * code with the constructors and setters, and read back by the code that lays the component out. A
 * component can hold child components of this same class, so a whole screen forms a tree of these
 * objects. Three nested enums name the kind of data source, the handling of empty content and the
 * component kind. The data-source enum can also turn a string or a model object into one of its
 * constants. Field initializers supply defaults that stay in place for any key the JSON leaves
 * out, and the copy constructor carries over most, but not all, of the settings of another
 * instance.
 */
package com.calletro.genericapp.components.model;

import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.components.styles.TabStyle;
import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps all data received from json for components which defines the specific component.
 */
public class ComponentMetaData{

    /**
     * Gson reads this field from the snake_case key named in the annotation. Fields without the
     * annotation are read, under Gson's default naming, from a key equal to the field name, so
     * renaming such a field changes the JSON it accepts.
     */
    @SerializedName("analytics_screen_name")
    private String analyticsScreenName;

    @SerializedName("analytics_screen_type")
    private String analyticsScreenType;

    /**
     * Where the component's items come from. With Gson's default enum handling a JSON string must
     * match a constant name exactly, while fromName below ignores case.
     */
    public static enum DataSourceType {

        COLLECTION,
        CATEGORY,
        ITEM_LIST,
        ATOM_FEED,
        PRELOADED_DATA,
        CHANNEL,
        BROADCASTERS,
        WEB_URL;

        /**
         * Compares the input against each constant name ignoring case and returns the match. For
         * example, "atom_feed" gives ATOM_FEED and "Web_Url" gives WEB_URL. A null or unknown name
         * fails every test and yields null, so callers must handle a null result. equalsIgnoreCase
         * returns false for a null argument, so no exception is thrown.
         */
        public static DataSourceType fromName(String name) {

            if (COLLECTION.name().equalsIgnoreCase(name)) {
                return COLLECTION;
            }
            if (CATEGORY.name().equalsIgnoreCase(name)) {
                return CATEGORY;
            }
            if (ITEM_LIST.name().equalsIgnoreCase(name)) {
                return ITEM_LIST;
            }
            // Mixing separate if blocks with this else-if chain does not change the result: every
            // branch returns and the names are distinct, so at most one test can match.
            if (ATOM_FEED.name().equalsIgnoreCase(name)) {
                return ATOM_FEED;
            } else if (CHANNEL.name().equalsIgnoreCase(name)) {
                return CHANNEL;
            } else if (PRELOADED_DATA.name().equalsIgnoreCase(name)) {
                return PRELOADED_DATA;
            } else if (BROADCASTERS.name().equalsIgnoreCase(name)) {
                return BROADCASTERS;
            } else if (WEB_URL.name().equalsIgnoreCase(name)) {
                return WEB_URL;
            }

            return null;
        }

        /**
         * Picks a source type from the model's runtime class. An APCategory gives ATOM_FEED when
         * it reports itself as an atom category and CATEGORY otherwise. Any other model, including
         * null because instanceof is false for null, falls through to COLLECTION.
         */
        public static DataSourceType getModelDataSourceType(APModel model){

            DataSourceType retVal = DataSourceType.COLLECTION;

            if(model instanceof APCategory){
                if(((APCategory)model).isAtomCategory()){
                    return ATOM_FEED;
                } else {
                    return CATEGORY;
                }
            }

            return retVal;
        }
    }

    /**
     * How a component behaves when it has no items. The field of this type has no setter, so its
     * value comes only from JSON or from the copy constructor.
     */
    public static enum EmptyComponentType {

        FORCE_DISPLAY_EMPTY_TEXT,
        NONE,
        HIDE_COMPONENT
    }

    /**
     * Kind of UI component to build. The constant names are the JSON vocabulary, so renaming or
     * removing one means configurations using the old name no longer map to it.
     */
    public static enum ComponentType{

        CAROUSEL,
        GRID,
        LIST,
        DYNAMIC_COMPONENT_LIST,
        COMPOSITE_COMPONENT_LIST,
        SELECTOR,
        TAB_SELECTOR,
        GENERIC_COMPONENT,
        WEB_VIEW,
        IMAGE_VIEW,
        TAB_SWIPE,
        SECTION_PICKER,
        DOUBLE_COLUMN,
        RECYCLER_VIEW,
        BUTTON,
        BANNER,
        FIXTURES,
        STANDINGS,
        HORIZONTAL_LIST,
        LIVE_TICKER,
        SQUAD,
        TOP_PLAYER,
        TRANSFERS,
        LIVE_MATCH,
        INFO,
        STATS,
        FIXTURES_MOTORSPORT_CALENDAR,
        FIXTURES_MOTORSPORT_SCHEDULE,
        FIXTURES_TENNIS_CALENDAR,
        FIXTURES_TENNIS_GRAND_SLAM_CALENDAR
    }

    /**
     * Child components nested under this one. The list starts empty, but a JSON null or
     * setComponents(null) can leave it null, which is why addComponent checks it. The copy
     * constructor hands this same list to the copy.
     */
    private ArrayList<ComponentMetaData> components = new ArrayList<ComponentMetaData>();
    private ComponentType mComponentType;

    private DataSourceType mDataSourceType;
    private String mDataSourceId;
    /**
     * Accepts either the prefixed or the unprefixed key when reading. When serializing, Gson
     * writes the value name.
     */
    @SerializedName(value = "mDataSourceUiTag", alternate = "dataSourceUiTag")
    private String mDataSourceUiTag;
    private float mAspectRatio;
    private float mCellAspectRatio;
    private String mCellPlaceholder;
    /**
     * No initializer, so this is null after the no-argument or type-only constructor until JSON or
     * setComponentStyle supplies a style. The copy constructor needs it set on its source.
     */
    private ComponentStyle mComponentStyle;

    private int mMaxItemsNum;

    /**
     * Initialized defaults like this one, and the true, -1 and TabStyle.TOP values further down,
     * survive deserialization when the JSON omits the key. Gson creates the object through the
     * public no-argument constructor, which runs these initializers.
     */
    private boolean isRTL = false;
    private boolean mIsClickable = true;

    private String mTitle;
    private String mScreenId;
    private String mImageJsonKey;
    private String mSecondImageJsonKey;
    private String mThirdImageJsonKey;
    private boolean webviewInternalSctoll = true;
    private String mEmptyText;
    private EmptyComponentType emptyComponentType = EmptyComponentType.NONE;
    private boolean displayOneSection = false;
    private String mShowId;
    private boolean notCycleCarousel;
    private String dataUrl;
    private boolean isCompositeCarousel;
    /**
     * Extra image keys by name. The map starts empty, but setImagesKeys stores whatever map it is
     * given, including null, and the copy constructor shares the source's map rather than copying
     * it.
     */
    private Map<String, String> ImagesKeys = new HashMap<String, String>();
    private boolean carouselAutoSctoll = true;
    private boolean isCarouselIndicator = true;
    /**
     * Defaults to one cell per carousel page. It is stored as a float, so fractional values are
     * allowed.
     */
    private float mCarouselPageCellNumber = 1.0F;
    private ComponentHeaderMetaData mHeader;

    private int mInnerSpacing;
    private int mLeftPadding;
    private int mRightPadding;
    private int mSidePadding;
    /**
     * Kept apart from mTopPadding and mBottomPadding. Nothing in this class combines the three, so
     * whoever reads them decides which applies.
     */
    private int TopBottomPadding;
    private int mTopPadding;
    private int mBottomPadding;

    private String mBackgroundImageKey;
    /**
     * The copy constructor passes this object by reference, so both instances see changes made to
     * it.
     */
    private DynamicRowsMetaData dynamicRowsMetaData;
    private boolean isCmsColored;
    private String mBackgroundColor;
    private boolean isBackgroundFullScreen;
    private boolean addParentAsFirstCell;
    private boolean validationLockEnabled;

    private boolean isParentCellUnclickable;
    private int mNavBarType;

    private String adProvider;
    private String adCellLayout;
    private String adUnitId;
    private int adRepeatCount;

    /**
     * Starts at -1 rather than 0, so a 0 read from JSON or set in code can be told apart from no
     * value having been given. refreshRate on the next line works the same way.
     */
    private int mDefaultIndex = -1;
    private int refreshRate = -1;
    private boolean showRefreshBubble = false;
    private String layoutFamily;
    private String cellLayout;

    private boolean isVertical = true;

    private String targetScreen;


    private boolean isLazyInlinePlayer = false;
    private boolean insertBanner;
    private boolean isTabOverlay;


    private boolean isAlwaysHighlighted = false;

    private boolean setClipToPadding = true;

    private TabStyle tabStyle = TabStyle.TOP;

    /**
     * Used by Gson and by code that fills the object through setters. It leaves every field at its
     * initializer, so the component type and style stay null.
     */
    public ComponentMetaData() {
    }

    public String getScreenID() {
        return mScreenId;
    }

    public void setScreenID(String id) {
        mScreenId = id;
    }

    public String getAdProvider() {
        return adProvider;
    }

    public void setAdProvider(String adProvider) {
        this.adProvider = adProvider;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public int getAdRepeatCount() {
        return adRepeatCount;
    }

    public void setAdRepeatCount(int adRepeatCount) {
        this.adRepeatCount = adRepeatCount;
    }

    /**
     * Sets only the component type. Every other field, including the style, keeps its default.
     */
    public ComponentMetaData(ComponentType aComponentType) {
        mComponentType = aComponentType;
    }

    /**
     * Builds an instance from another one. Scalars and strings are copied. The component list,
     * image key map, dynamic rows object and tab style stay the same objects as the source's, so
     * changing them through either instance affects both. The footer, screen id, data URL, ad
     * settings, insert-banner and tab-overlay flags and the clip-to-padding flag are not read from
     * the source, so the copy keeps this class's defaults for them.
     */
    public ComponentMetaData(ComponentMetaData componentMetaData) {
        this.analyticsScreenName = componentMetaData.getAnalyticsScreenName();
        this.analyticsScreenType = componentMetaData.getAnalyticsScreenType();
        this.mDataSourceType = componentMetaData.getSourceType();
        this.mDataSourceId = componentMetaData.getDataSourceId();
        this.mDataSourceUiTag = componentMetaData.getDataSourceUiTag();
        this.mAspectRatio = componentMetaData.getAspectRatio();
        this.mCellAspectRatio = componentMetaData.getCellAspectRatio();
        this.mCellPlaceholder = componentMetaData.getCellPlaceholder();

        // Builds a new style from the source's layout and cell layout, then gives it the column
        // count, divider height and top and bottom padding flags. Later style changes on the copy
        // therefore do not touch the source. The source's style must be non-null, because it is
        // dereferenced here without a check.
        this.mComponentStyle = new ComponentStyle(componentMetaData
                .getComponentStyle().getComponentLayout(), componentMetaData
                .getComponentStyle().getCellLayout());
        this.mComponentStyle
                .setNumOfColumns(componentMetaData.getComponentStyle()
                        .getNumOfColumns());
        this.mComponentStyle.setDividerHeight(componentMetaData
                .getComponentStyle().getDividerHeight());
        this.mComponentStyle.setTopPadding(componentMetaData
                .getComponentStyle().showTopPadding());
        this.mComponentStyle.setShowBottomPadding(componentMetaData
                .getComponentStyle().showBottomPadding());

        this.mComponentType = componentMetaData.getComponentType();
        this.isRTL = componentMetaData.isRTL;
        this.mIsClickable = componentMetaData.mIsClickable;
        this.mMaxItemsNum = componentMetaData.mMaxItemsNum;
        this.mTitle = componentMetaData.mTitle;
        this.emptyComponentType = componentMetaData.emptyComponentType;
        this.mImageJsonKey = componentMetaData.mImageJsonKey;
        this.mSecondImageJsonKey = componentMetaData.mSecondImageJsonKey;
        this.mThirdImageJsonKey = componentMetaData.mThirdImageJsonKey;
        this.webviewInternalSctoll = componentMetaData.webviewInternalSctoll;
        this.mEmptyText = componentMetaData.mEmptyText;
        this.displayOneSection = componentMetaData.displayOneSection;
        this.mShowId = componentMetaData.mShowId;
        // Reference copy: addComponent on either instance adds to the one list both of them see.
        this.components = componentMetaData.getComponents();

        this.ImagesKeys = componentMetaData.ImagesKeys;
        this.carouselAutoSctoll = componentMetaData.carouselAutoSctoll;
        this.notCycleCarousel = componentMetaData.notCycleCarousel;
        this.isCompositeCarousel = componentMetaData.isCompositeCarousel;

        this.isCarouselIndicator = componentMetaData.isCarouselIndicator;
        this.mCarouselPageCellNumber = componentMetaData.mCarouselPageCellNumber;

        // Copies the header only when the source has one, building a new header object from it;
        // otherwise the copy's header stays null.
        if (componentMetaData.getHeader() != null) {
            this.mHeader = new ComponentHeaderMetaData(
                    componentMetaData.getHeader());
        }

        this.mInnerSpacing = componentMetaData.mInnerSpacing;
        this.mLeftPadding = componentMetaData.mLeftPadding;
        this.mRightPadding = componentMetaData.mRightPadding;

        this.mSidePadding = componentMetaData.mSidePadding;
        this.TopBottomPadding = componentMetaData.TopBottomPadding;

        this.mTopPadding = componentMetaData.mTopPadding;
        this.mBottomPadding = componentMetaData.mBottomPadding;

        this.mBackgroundImageKey = componentMetaData.mBackgroundImageKey;

        this.dynamicRowsMetaData = componentMetaData.dynamicRowsMetaData;

        this.isCmsColored = componentMetaData.isCmsColored;
        this.mBackgroundColor = componentMetaData.mBackgroundColor;
        this.isBackgroundFullScreen = componentMetaData.isBackgroundFullScreen;
        this.addParentAsFirstCell = componentMetaData.addParentAsFirstCell;

        this.validationLockEnabled = componentMetaData.isValidationLockEnabled();

        this.isParentCellUnclickable = componentMetaData.isParentCellUnclickable;
        this.mNavBarType = componentMetaData.mNavBarType;
        this.mDefaultIndex = componentMetaData.mDefaultIndex;
        this.refreshRate = componentMetaData.refreshRate;
        this.showRefreshBubble = componentMetaData.showRefreshBubble;
        this.layoutFamily = componentMetaData.layoutFamily;
        this.cellLayout = componentMetaData.cellLayout;
        this.isVertical = componentMetaData.isVertical();
        this.targetScreen = componentMetaData.targetScreen;

        this.isLazyInlinePlayer = componentMetaData.isLazyInlinePlayer;
        this.isAlwaysHighlighted = componentMetaData.isAlwaysHighlighted;
        this.tabStyle = componentMetaData.tabStyle;

    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setIsVertical(boolean value) {
        this.isVertical = value;
    }

    public String getCellPlaceholder() {
        return mCellPlaceholder;
    }

    public void setCellPlaceholder(String mCellPlaceholder) {
        this.mCellPlaceholder = mCellPlaceholder;
    }

    public int getMaxItemsNum() {
        return mMaxItemsNum;
    }

    public void setMaxItemsNum(int maxItemsNum) {
        this.mMaxItemsNum = maxItemsNum;
    }

    public DataSourceType getSourceType() {
        return mDataSourceType;
    }

    public void setSourceType(DataSourceType mSourceType) {
        this.mDataSourceType = mSourceType;
    }

    public String getDataSourceId() {
        return mDataSourceId;
    }

    public void setDataSourceId(String mSourceId) {
        this.mDataSourceId = mSourceId;
    }

    public String getDataSourceUiTag() {
        return mDataSourceUiTag;
    }

    public void setDataSourceUiTag(String mSourceUiTag) {
        this.mDataSourceUiTag = mSourceUiTag;
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public void setAspectRatio(float mAspectRatio) {
        this.mAspectRatio = mAspectRatio;
    }

    public float getCellAspectRatio() {
        return mCellAspectRatio;
    }

    public void setCellAspectRatio(float mCellAspectRatio) {
        this.mCellAspectRatio = mCellAspectRatio;
    }

    public ComponentStyle getComponentStyle() {
        return mComponentStyle;
    }

    public void setComponentStyle(ComponentStyle mComponentStyle) {
        this.mComponentStyle = mComponentStyle;
    }

    public ComponentType getComponentType() {
        return mComponentType;
    }

    public void setComponentType(ComponentType mComponentType) {
        this.mComponentType = mComponentType;
    }

    public boolean isRTL() {
        return isRTL;
    }

    public void setRTL(boolean isRTL) {
        this.isRTL = isRTL;
    }

    /**
     * Returns the live list, not a copy. It is null if setComponents was given null or the JSON
     * held null.
     */
    public ArrayList<ComponentMetaData> getComponents() {
        return components;
    }

    public void setComponents(ArrayList<ComponentMetaData> components) {
        this.components = components;
    }

    /**
     * Creates the list on demand, so adding never fails on a null list. Duplicates and null
     * entries are accepted, since ArrayList.add performs no checks.
     */
    public void addComponent(ComponentMetaData data) {
        if (components == null) {
            components = new ArrayList<ComponentMetaData>();
        }
        components.add(data);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getImageJsonKey() {
        return mImageJsonKey;
    }

    public void setImageJsonKey(String mImageJsonKey) {
        this.mImageJsonKey = mImageJsonKey;
    }

    public String getSecondImageJsonKey() {
        return mSecondImageJsonKey;
    }

    public void setSecondImageJsonKey(String mSecondImageJsonKey) {
        this.mSecondImageJsonKey = mSecondImageJsonKey;
    }

    public String getThirdImageJsonKey() {
        return mThirdImageJsonKey;
    }

    public void setThirdImageJsonKey(String mThirdImageJsonKey) {
        this.mThirdImageJsonKey = mThirdImageJsonKey;
    }

    public DynamicRowsMetaData getDynamicRowsMetaData() {
        return dynamicRowsMetaData;
    }

    public void setDynamicRowsMetaData(DynamicRowsMetaData aDynamicRowsMetaData) {
        dynamicRowsMetaData = aDynamicRowsMetaData;
    }

    /**
     * Returns the web view internal-scroll flag, which is true unless configured otherwise.
     */
    public boolean isInternalSctoll() {
        return webviewInternalSctoll;
    }


    public void setWebviewInternalSctoll(boolean webviewInternalSctoll) {
        this.webviewInternalSctoll = webviewInternalSctoll;
    }

    /**
     * There is no setter. The value is true unless JSON or the copy constructor supplies another.
     */
    public boolean isClickable() {
        return mIsClickable;
    }

    public String getEmptyText() {
        return mEmptyText;
    }

    public void setEmptyText(String mEmptyText) {
        this.mEmptyText = mEmptyText;
    }

    public boolean getDisplayOneSection() {
        return displayOneSection;
    }

    public void setDisplayOneSection(boolean displayOneSection) {
        this.displayOneSection = displayOneSection;
    }

    public void setShowId(String mShowId) {
        this.mShowId = mShowId;
    }

    public String getShowId() {
        return this.mShowId;
    }

    /**
     * Recreates an empty map when the field is null, so callers can always read from or put into
     * the result. The new map is stored, so later calls return the same map.
     */
    public Map<String, String> getImagesKeys() {
        if (ImagesKeys == null) ImagesKeys = new HashMap<String, String>();
        return ImagesKeys;
    }

    public String getAdCellLayout() {
        return adCellLayout;
    }

    public void setAdCellLayout(String adCellLayout) {
        this.adCellLayout = adCellLayout;
    }

    public void setDataUrl(String mDataUrlSource) {
        this.dataUrl = mDataUrlSource;
    }

    public String getDataUrl() {
        return dataUrl;
    }


    /**
     * Stores the given map itself, not a copy. If null is passed, the next getImagesKeys call
     * replaces it with an empty map.
     */
    public void setImagesKeys(Map<String, String> aImagesKeys) {
        ImagesKeys = aImagesKeys;
    }

    public ComponentHeaderMetaData getHeader() {
        return mHeader;
    }

    public void setHeader(ComponentHeaderMetaData mHeader) {
        this.mHeader = mHeader;
    }

    /**
     * Returns null until setFooter or JSON supplies a footer. The copy constructor does not carry
     * it over.
     */
    public ComponentHeaderMetaData getFooter() {
        return mFooter;
    }

    public void setFooter(ComponentHeaderMetaData mFooter) {
        this.mFooter = mFooter;
    }

    /**
     * Title text footer
     **/
    private ComponentHeaderMetaData mFooter;

    public int getInnerSpacing() {
        return this.mInnerSpacing;
    }

    //Left Padding
    public int getLeftPadding() {
        return this.mLeftPadding;
    }

    public void setLeftPadding(int value) {
        this.mLeftPadding = value;
    }

    //Right Padding
    public void setRightPadding(int value) {
        this.mRightPadding = value;
    }

    public int getRightPadding() {
        return this.mRightPadding;
    }


    public int getSidePadding() {
        return this.mSidePadding;
    }

    /**
     * setTopBottonPadding and setTopBottomPadding below both write this same field, so either
     * spelling works and the later call wins.
     */
    public int getTopBottonPadding() {
        return this.TopBottomPadding;
    }

    public void setTopBottonPadding(int value) {
        this.TopBottomPadding = value;
    }

    public int getTopPadding() {
        return this.mTopPadding;
    }

    public void setTopPadding(int value) {
        this.mTopPadding = value;
    }

    public int getBottomPadding() {
        return this.mBottomPadding;
    }

    public void setBottomPadding(int value) {
        this.mBottomPadding = value;
    }

    public void setTopBottomPadding(int value) {
        this.TopBottomPadding = value;
    }

    /**
     * Only a getter exists for this flag. It stays false unless JSON or the copy constructor sets
     * it.
     */
    public boolean notCycleCarousel() {
        return notCycleCarousel;
    }

    /**
     * Returns the carousel auto-scroll flag, which defaults to true and is copied by the copy
     * constructor.
     */
    public boolean isCarouselStartSctollingAuto() {
        return carouselAutoSctoll;
    }

    public void setCarouselStartSctollingAuto(boolean startscrollingAuto) {
        this.carouselAutoSctoll = startscrollingAuto;
    }

    public boolean isCompositeCarousel() {
        return isCompositeCarousel;
    }

    public void setIsCompositeCarousel(boolean value) {
        isCompositeCarousel = value;
    }

    public boolean isCarouselIndicator() {
        return isCarouselIndicator;
    }

    public void setIsCarouselIndicator(boolean value) {
        isCarouselIndicator = value;
    }

    /**
     * Defaults to 1.0 when neither JSON nor the setter gives a value.
     */
    public float getCarouselPageCellNumber() {
        return mCarouselPageCellNumber;
    }

    public void setCarouselPageCellNumber(float value) {
        mCarouselPageCellNumber = value;
    }

    public String getBackgroundImageKey() {
        return mBackgroundImageKey;
    }

    public void setBackgroundImageKey(String mBackgroundImageKey) {
        this.mBackgroundImageKey = mBackgroundImageKey;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(String mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public boolean isCmsColored() {
        return isCmsColored;
    }

    public void setIsCmsColored(boolean isCmsColored) {
        this.isCmsColored = isCmsColored;
    }

    public boolean isBackgroundFullScreen() {
        return isBackgroundFullScreen;
    }

    public void setIsBackgroundFullScreen(boolean aIsBackgroundFullScreen) {
        isBackgroundFullScreen = aIsBackgroundFullScreen;
    }

    public boolean isAddParentAsFirstCell() {
        return addParentAsFirstCell;
    }

    public void setIsAddParentAsFirstCell(boolean aAddParentAsFirstCell) {
        addParentAsFirstCell = aAddParentAsFirstCell;
    }

    public boolean isParentCellUnclickable() {
        return isParentCellUnclickable;
    }

    public void setIsParentCellUnclickable(boolean aIsParentCellUnclickable) {
        isParentCellUnclickable = aIsParentCellUnclickable;
    }

    public int getNavBarType() {
        return mNavBarType;
    }

    public void setNavBarType(int navBarType) {
        mNavBarType = navBarType;
    }

    /**
     * The copy constructor reads the source's flag through this getter rather than the field.
     */
    public boolean isValidationLockEnabled() {
        return validationLockEnabled;
    }

    public void setValidationLockEnabled(boolean mValidationLockEnabled) {
        this.validationLockEnabled = mValidationLockEnabled;
    }

    /**
     * Returns -1 until a value is set. The setter stores its argument unchanged, with no range
     * check, so zero or negative values pass through.
     */
    public int getRefreshRate() {
        return refreshRate;
    }

    public void setRefreshRate(int refreshRateInSeconds) {
        this.refreshRate = refreshRateInSeconds;
    }

    public boolean isShowRefreshBubble() {
        return showRefreshBubble;
    }

    public void setShowRefreshBubble(boolean decision) {
        this.showRefreshBubble = decision;
    }

    /**
     * There is no setter, so the value comes only from JSON or a copy, with NONE as the default.
     * An explicit JSON null can leave it null, so callers comparing it should allow for that.
     */
    public EmptyComponentType getEmptyComponentType() {
        return this.emptyComponentType;
    }

    /**
     * Returns -1 unless configured. The setter accepts any int without checking it against the
     * number of items.
     */
    public int getDefaultIndex() {
        return mDefaultIndex;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.mDefaultIndex = defaultIndex;
    }

    public String getAnalyticsScreenName() {
        return this.analyticsScreenName;
    }

    public void setAnalyticsScreenName(String analyticsScreenName){
        this.analyticsScreenName = analyticsScreenName;
    }

    public String getAnalyticsScreenType() {
        return this.analyticsScreenType;
    }

    public void setAnalyticsScreenType(String analyticsScreenType){
        this.analyticsScreenType = analyticsScreenType;
    }

    public void setSidePadding(int aSidePadding) {
        this.mSidePadding = aSidePadding;
    }

    public void setInnerSpacing(int aInnerSpacing) {
        this.mInnerSpacing = aInnerSpacing;
    }

    public void setLayoutFamily(String layoutFamily) {
        this.layoutFamily = layoutFamily;
    }

    public String getLayoutFamily() {
        return this.layoutFamily;
    }

    /**
     * The setter's spelling differs from the getter getCellLayout, but both use the same field.
     * That field is separate from the cell layout held in the component style.
     */
    public void setCelllayout(String celllayout) {
        this.cellLayout = celllayout;
    }

    public String getCellLayout() {
        return this.cellLayout;
    }

    public String getTargetScreen() {
        return targetScreen;
    }

    public void setTargetScreen(String targetScreen) {
        this.targetScreen = targetScreen;
    }

    /**
     * Defaults to false and is carried over by the copy constructor.
     */
    public boolean isLazyInlinePlayer() {
        return isLazyInlinePlayer;
    }

    public void setLazyInlinePlayer(boolean isLazyInlinePlayer) {
        this.isLazyInlinePlayer = isLazyInlinePlayer;
    }

    public boolean isAlwaysHighlighted() {
        return isAlwaysHighlighted;
    }

    public void setAlwaysHighlighted(boolean alwaysHighlighted) {
        isAlwaysHighlighted = alwaysHighlighted;
    }

    public boolean isSetClipToPadding() {
        return setClipToPadding;
    }

    /**
     * Sets the setClipToPadding field, which defaults to true. The copy constructor does not carry
     * it over, so a copy always starts with true.
     */
    public void setClipToPadding(boolean setClipToPadding) {
        this.setClipToPadding = setClipToPadding;
    }

    public boolean isInsertBanner() {
        return insertBanner;
    }

    /**
     * The flag defaults to false, and a copy made with the copy constructor starts with false
     * regardless of the source.
     */
    public void setInsertBanner(boolean insertBanner) {
        this.insertBanner = insertBanner;
    }

    public boolean isTabOverlay() {
        return isTabOverlay;
    }

    /**
     * Like insertBanner, this flag is not carried by the copy constructor and starts false on a
     * copy.
     */
    public void setTabOverlay(boolean tabOverlay) {
        isTabOverlay = tabOverlay;
    }

    public TabStyle getTabStyle() {
        return tabStyle;
    }

    /**
     * Stores the given style as is. A null replaces the TabStyle.TOP default and is passed on to
     * copies.
     */
    public void setTabStyle(TabStyle tabStyle) {
        this.tabStyle = tabStyle;
    }

}
