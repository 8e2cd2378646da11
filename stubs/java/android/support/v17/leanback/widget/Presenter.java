// Stand-in for leanback-v17 Presenter: creates and binds the view of an item.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class Presenter {

    public static class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }

    /**
     * Facets go in but nothing reads them back, while leanback's Presenter returns them through
     * getFacet.
     */
    private Map<Class<?>, Object> mFacets;

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder viewHolder, Object item);

    public abstract void onUnbindViewHolder(ViewHolder viewHolder);

    public final void setFacet(Class<?> facetClass, Object facetImpl) {
        if (mFacets == null) {
            mFacets = new HashMap<>();
        }
        mFacets.put(facetClass, facetImpl);
    }
}
