/*
 * Builds parameter maps describing a tapped component cell or header and logs them as the Tap Cell
 * or Tap Header event through AnalyticsAgentUtil. Both report methods return early on a null
 * component, then fill a TreeMap with the component's type, layout and header details before
 * sending. Target-screen and data-source details are added only when the component has a non-empty
 * target screen. Data-source details are added only for ATOM_FEED sources, whose fields are parsed
 * from the data source id as a URI. Helpers write into the caller's map, so a later put to the
 * same key replaces the earlier value.
 */
package com.calletro.genericapp.analytics;

import android.net.Uri;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.components.model.ComponentHeaderMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class CellClickAnalyticsUtil {

    /**
     * Query parameter names read from a feed data-source URI in addDataSourceParams.
     */
    public static final String URI_URL_QUERY =  "url";
    public static final String URI_TYPE_QUERY = "type";

    /**
     * Event names passed to AnalyticsAgentUtil.logEvent; the constants below them are the
     * parameter keys.
     */
    public final String TAP_CELL = "Tap Cell";
    public final String TAP_HEADER = "Tap Header";

    public final String CELL_FAMILY = "Cell Family";
    public final String CELL_STYLE = "Cell Style";
    public final String ITEM_LIMIT = "Item Limit";
    public final String COMPONENT_TYPE = "Component Type";
    public final String HAS_HEADER = "Has Header";
    public final String SCREEN_NAME = "Screen Name";
    public final String SCREEN_ID = "Screen ID";
    public final String DATA_PROVIDER = "Data Provider";
    public final String DATA_TYPE = "Data Type";
    public final String FEED_URL = "Feed URL";
    public final String FEED_TITLE = "Feed Title";
    public final String CONNECTED_SCREEN = "Connected Screen";
    public final String HEADER_TEXT = "Header Text";
    public final String ITEM_NUMBER = "Item Number";

    private void sendAnalytics(String eventName, TreeMap<String, String> analyticsParams){
        AnalyticsAgentUtil.logEvent(eventName, analyticsParams);
    }

    public final String YES = "YES";
    public final String NO = "NO";

    public void reportCellClicked(ComponentMetaData componentMetaData, int itemNumber){

        if(componentMetaData == null){
            return;
        }

        // TreeMap keeps the parameters sorted by key name.
        TreeMap<String, String> analyticsMap = new TreeMap<>();

        if(componentMetaData.getComponentType() != null) {
            analyticsMap.put(COMPONENT_TYPE, componentMetaData.getComponentType().name());
        }
        analyticsMap.put(CELL_FAMILY, componentMetaData.getLayoutFamily());
        analyticsMap.put(CELL_STYLE, componentMetaData.getCellLayout());
        // The limit and the item number are sent as decimal strings, so 5 becomes "5".
        analyticsMap.put(ITEM_LIMIT,
                String.valueOf(componentMetaData.getMaxItemsNum()));

        analyticsMap.put(ITEM_NUMBER, String.valueOf(itemNumber));

        analyticsMap.put(CONNECTED_SCREEN,
                StringUtil.isNotEmpty(componentMetaData.getTargetScreen()) ? YES : NO);

        // Screen and feed details are attached only when the cell links to another screen.
        if(StringUtil.isNotEmpty(componentMetaData.getTargetScreen())){
            addTargetedHeaderParams(componentMetaData, analyticsMap);
        }

        // Runs after the target-screen check and writes CONNECTED_SCREEN again with the same YES
        // or NO value.
        addBasicHeaderParams(componentMetaData, analyticsMap);

        sendAnalytics(TAP_CELL, analyticsMap);
    }

    private void addBasicHeaderParams(ComponentMetaData componentMetaData, TreeMap<String, String> analyticsMap) {
        ComponentHeaderMetaData header = componentMetaData.getHeader();
        // With no header, HAS_HEADER is left out entirely rather than set to NO.
        if (header != null) {
            analyticsMap.put(
                    HAS_HEADER,
                    header != null && header.getComponentLayout() != null ? YES : NO);

            analyticsMap.put(CONNECTED_SCREEN,
                    StringUtil.isNotEmpty(componentMetaData.getTargetScreen()) ? YES : NO);

            if (header.getComponentLayout() != null) {
                // The header text reported is the component's title.
                analyticsMap.put(HEADER_TEXT, componentMetaData.getTitle());
            }
        }
    }

    public void reportHeaderClicked(ComponentMetaData componentMetaData){

        if(componentMetaData == null){
            return;
        }

        TreeMap<String, String> analyticsMap = new TreeMap<>();

        addBasicHeaderParams(componentMetaData, analyticsMap);


        if(componentMetaData.getComponentType() != null) {
            analyticsMap.put(COMPONENT_TYPE, componentMetaData.getComponentType().name());
        }

        if(StringUtil.isNotEmpty(componentMetaData.getTargetScreen())){
            addTargetedHeaderParams(componentMetaData, analyticsMap);
        }

        sendAnalytics(TAP_HEADER, analyticsMap);
    }

    /**
     * True only for the seven ATOM cell types listed; null or any other type gives false.
     */
    public boolean isAtomEntry(GenericAppConstants.CellItemType cellItemType){

        List<GenericAppConstants.CellItemType> atomsList = new ArrayList<>(Arrays.asList(GenericAppConstants.CellItemType.ATOM_ARTICLE,
                                     GenericAppConstants.CellItemType.ATOM_PHOTO_GALLERY,
                                     GenericAppConstants.CellItemType.ATOM_PHOTO,
                                     GenericAppConstants.CellItemType.ATOM_VIDEO,
                                     GenericAppConstants.CellItemType.ATOM_LINK,
                                     GenericAppConstants.CellItemType.ATOM_CHANNEL,
                                     GenericAppConstants.CellItemType.ATOM_FEED));

        return atomsList.contains(cellItemType);

    }

    private void addTargetedHeaderParams(ComponentMetaData componentMetaData, TreeMap<String, String> analyticsMap) {

        // The screen looked up comes from the header's target screen, not the component's, and
        // nothing is added when the header is null.
        addTargetScreenParams(analyticsMap, componentMetaData.getHeader());
        addDataSourceParams(componentMetaData, analyticsMap);

    }

    private void addTargetScreenParams(TreeMap<String, String> analyticsMap, ComponentHeaderMetaData componentHeaderMetaData) {

        if(componentHeaderMetaData != null) {
            // SCREEN_NAME is added only when ScreensManager knows the id, while SCREEN_ID is
            // recorded either way.
            if (ScreensManager.getInstance().getScreenForID(componentHeaderMetaData.getTargetScreen()) != null) {
                analyticsMap.put(SCREEN_NAME, ScreensManager.getInstance().getScreenForID(componentHeaderMetaData.getTargetScreen()).screenName);
            }

            analyticsMap.put(SCREEN_ID, componentHeaderMetaData.getTargetScreen());
        }
    }

    private void addDataSourceParams(ComponentMetaData componentMetaData, TreeMap<String, String> analyticsMap) {

        if(componentMetaData.getSourceType() == ComponentMetaData.DataSourceType.ATOM_FEED) {
            Uri sourceForParsing = Uri.parse(componentMetaData.getDataSourceId());
            analyticsMap.put(FEED_TITLE, componentMetaData.getTitle());
            analyticsMap.put(DATA_PROVIDER, sourceForParsing.getScheme());
            analyticsMap.put(FEED_URL, sourceForParsing.getQueryParameter(URI_URL_QUERY));
            analyticsMap.put(DATA_TYPE, sourceForParsing.getQueryParameter(URI_TYPE_QUERY));
        }
    }
}
