package com.calletro.genericapp.androidTv.models;

import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;

/**
 * One card of a TV row: the texts and images shown and the model a click acts on.
 */
public class Card {

    /**
     * What a click on the card does: PLAYER plays the vod item, ZAPP_SCREEN opens the screen of a
     * category or collection; OTHER cards do nothing.
     */
    public enum Type {
        PLAYER, ZAPP_SCREEN, OTHER
    }

    private String id;
    private String title;
    private String description;
    private String imageUrl;
    private String complementaryImageUrl;
    private APModel dataModel;
    private Type type = Type.OTHER;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getComplementaryImageUrl() {
        return complementaryImageUrl;
    }

    public void setComplementaryImageUrl(String complementaryImageUrl) {
        this.complementaryImageUrl = complementaryImageUrl;
    }

    public APModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(APModel dataModel) {
        this.dataModel = dataModel;
    }

    public Type getType() {
        return type;
    }

    public void setType(APModel model) {
        if (model instanceof APVodItem) {
            type = Type.PLAYER;
        } else if (model instanceof APCategory || model instanceof APCollection) {
            type = Type.ZAPP_SCREEN;
        } else {
            type = Type.OTHER;
        }
    }
}
