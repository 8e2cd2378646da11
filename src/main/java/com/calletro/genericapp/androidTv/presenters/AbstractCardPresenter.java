/*
 * Turns leanback's untyped Presenter calls into typed card calls: onCreateViewHolder wraps the
 * view the subclass creates, and onBindViewHolder casts the item to Card and the held view to T
 * before passing both on. Both are final, so a subclass only implements the two abstract hooks.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.content.Context;
import android.support.v17.leanback.widget.BaseCardView;
import android.support.v17.leanback.widget.Presenter;
import android.view.ViewGroup;

import com.calletro.genericapp.androidTv.models.Card;

/**
 * Presents a Card in a card view of type T that the subclass creates and fills.
 */
public abstract class AbstractCardPresenter<T extends BaseCardView> extends Presenter {

    private final Context context;

    public AbstractCardPresenter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(onCreateView());
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The casts are unchecked, so an item that is not a Card, or a view that is not a T, fails
        // here with ClassCastException.
        onBindViewHolder((Card) item, (T) viewHolder.view);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    protected abstract T onCreateView();

    public abstract void onBindViewHolder(Card card, T cardView);
}
