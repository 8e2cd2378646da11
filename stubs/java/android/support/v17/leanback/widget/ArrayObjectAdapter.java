// Stand-in for leanback-v17 ArrayObjectAdapter: an ObjectAdapter over a list.
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArrayObjectAdapter extends ObjectAdapter {

    private final List<Object> mItems = new ArrayList<>();

    public ArrayObjectAdapter(PresenterSelector presenterSelector) {
        super(presenterSelector);
    }

    public ArrayObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public Object get(int index) {
        return mItems.get(index);
    }

    public void add(Object item) {
        mItems.add(item);
        // Reports a whole-data change; the library reports a ranged insertion instead.
        notifyChanged();
    }

    public void addAll(int index, Collection items) {
        mItems.addAll(index, items);
        notifyChanged();
    }
}
