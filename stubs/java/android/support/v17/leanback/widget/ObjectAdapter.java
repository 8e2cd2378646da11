// Stand-in for leanback-v17 ObjectAdapter: items with their presenters; observers hear of changes.
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectAdapter {

    public static abstract class DataObserver {
        public void onChanged() {
        }
    }

    private PresenterSelector mPresenterSelector;
    private final List<DataObserver> mObservers = new ArrayList<>();

    public ObjectAdapter(PresenterSelector presenterSelector) {
        mPresenterSelector = presenterSelector;
    }

    public ObjectAdapter(final Presenter presenter) {
        mPresenterSelector = new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                return presenter;
            }

            @Override
            public Presenter[] getPresenters() {
                return new Presenter[]{presenter};
            }
        };
    }

    public final Presenter getPresenter(Object item) {
        return mPresenterSelector == null ? null : mPresenterSelector.getPresenter(item);
    }

    public final void registerObserver(DataObserver observer) {
        // Duplicates and null are accepted silently here, and removing an unregistered observer
        // does nothing; the library throws for each of these cases.
        mObservers.add(observer);
    }

    public final void unregisterObserver(DataObserver observer) {
        mObservers.remove(observer);
    }

    protected final void notifyChanged() {
        for (DataObserver observer : new ArrayList<>(mObservers)) {
            observer.onChanged();
        }
    }

    public abstract int size();

    public abstract Object get(int position);
}
