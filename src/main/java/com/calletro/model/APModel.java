package com.calletro.model;

import com.calletro.app.APProperties;
import com.calletro.model.interfaces.Collectable;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

/**
 * Base of the content API models; field names are those of the server JSON.
 */
public class APModel implements Serializable, Collectable {

    protected String id;
    protected String name;
    protected String description;
    protected String ui_tag;
    protected String color;
    protected String promotion_name;
    protected String show_name;
    // UI builder screen the model opens, when it names one.
    protected String screen_type;
    // Image urls by key; the server sends an object or the same object as a JSON string.
    protected Object images_json;
    protected Map<String, Object> extensions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getUi_tag() {
        return ui_tag;
    }

    public void setUi_tag(String uiTag) {
        this.ui_tag = uiTag;
    }

    public String getColor() {
        return color;
    }

    @Override
    public String getPromotionName() {
        return promotion_name;
    }

    public String getShow_name() {
        return show_name;
    }

    public String getScreenId() {
        return screen_type;
    }

    public void setScreen_type(String screenType) {
        this.screen_type = screenType;
    }

    /**
     * The image url stored under the key (e.g. "image_base"), or null.
     */
    public String getImage_json(String key) {
        Object images = images_json;
        if (images instanceof String) {
            images = new Gson().fromJson((String) images, Map.class);
        }
        Object url = images instanceof Map ? ((Map<?, ?>) images).get(key) : null;
        return url == null ? null : url.toString();
    }

    public Map<String, Object> getExtensions() {
        return extensions;
    }

    public Object getExtension(String key) {
        return extensions == null ? null : extensions.get(key);
    }

    /**
     * True for a true boolean or the text "true".
     */
    public boolean getBooleanExtension(String key) {
        Object value = getExtension(key);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    /**
     * Whether the url is one of the platform's public pages.
     */
    public static boolean isPublicPage(String url) {
        return url != null && url.startsWith(APProperties.PUBLIC_PAGE_HOST);
    }
}
