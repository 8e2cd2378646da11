package com.calletro.genericapp.androidTv.models;

import com.calletro.model.APModel;

import java.util.List;

/**
 * The cards loaded for one component, with the title and model of their parent.
 */
public class CardRow {

    private String title;
    private List<Card> cards;
    private APModel apModel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Card> getCards() {
        return cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    public APModel getApModel() {
        return apModel;
    }

    public void setApModel(APModel apModel) {
        this.apModel = apModel;
    }
}
