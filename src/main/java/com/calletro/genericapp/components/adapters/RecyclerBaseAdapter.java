/*
 * Base RecyclerView adapter for component cells backed by a list of ImageLoader.ImageHolder items.
 * Subclasses supply calcPosition, which maps each adapter position to an index into holdersList
 * before any lookup, so view-type lookup and binding read the same holder. Each holder's "cell
 * type" extension chooses the view type and, in UI builder mode, the icon setter. Binding fills in
 * the cell data, finds the image view once per view holder and loads a scaled image. The context
 * is held weakly so the adapter does not keep it alive.
 */
package com.calletro.genericapp.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.components.utils.ComponentsUtil.CellViewHolder;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants.CellItemType;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;
import com.calletro.genericapp.zapp.uibuilder.FamilyIntegration;
import com.calletro.loader.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public abstract class RecyclerBaseAdapter extends RecyclerView.Adapter<CellViewHolder> {

    /**
     * Filled by the injection in the constructor; read only in UI builder mode for integrated
     * layout families.
     */
    @Inject
    ComponentRepository componentRepository;

    protected WeakReference<Context> context;

    protected List<ImageLoader.ImageHolder> holdersList;

    protected ComponentMetaData metadata;

    public RecyclerBaseAdapter(Context context, ComponentMetaData metadata, List<ImageLoader.ImageHolder> holdersList) {
        this.holdersList = holdersList;
        this.metadata = metadata;
        this.context = new WeakReference<>(context);

        // Injection runs here, so componentRepository is set before the first bind.
        GenericApplication genericApplication = GenericApplication.getApplication();
        genericApplication
                .getGenericApplicationComponent()
                .inject(this);
    }

    /**
     * Recycler of the adapter will call this method in order to know the ViewType of the item
     * which will be created
     */
    @Override
    public int getItemViewType(int position) {
        position = calcPosition(position);
        int result = 0;

        // A missing or unknown cell type name, or an index outside holdersList, is swallowed and
        // falls back to 0, the ordinal of the first CellItemType.
        try {
            ImageLoader.ImageHolder holder = holdersList.get(position);
            CellItemType cellItemTypeById = CellItemType.valueOf(holder.getExtension("cell type"));
            result = cellItemTypeById.ordinal();
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public void onBindViewHolder(CellViewHolder holder, int position) {

        position = calcPosition(position);

        ImageLoader.ImageHolder imageHolder = holdersList.get(position);

        if (GenericAppConfigurationUtil.isUIBuilder()) {

            IconSetter iconSetter = null;

            if (FamilyIntegration.isFamilyIntegrated(metadata.getLayoutFamily())) {
                // Unlike in getItemViewType, an unknown or missing cell type here throws instead
                // of falling back.
                CellItemType cellType = CellItemType.valueOf(imageHolder.getExtension("cell type"));
                // blockingFirst waits on the binding thread until the repository emits its first
                // icon setter.
                iconSetter = (IconSetter) componentRepository.getIconSetter(metadata, cellType).blockingFirst();
            }

            ComponentsUtil.populateCellData(imageHolder, null, holder.itemView,
                    false, metadata,
                    metadata.getComponentStyle().getCellLayoutName(), metadata.getTargetScreen(), iconSetter);
        } else {
            ComponentsUtil.populateCellData(imageHolder, null, holder.itemView,
                    false, metadata, metadata.getTargetScreen());
        }

        // The image view is looked up once per view holder and reused whenever that holder is
        // rebound.
        if (holder.imageView == null) {
            final int imageViewId = ComponentsUtil.getImageViewId(imageHolder);
            holder.imageView = (ImageView) holder.itemView.findViewById(imageViewId);

        }

        if (holder.imageView != null && context.get() != null) {
            // Clearing the image first stops a recycled view from showing the previous item's
            // image while the new one loads.
            holder.imageView.setImageDrawable(null);
            ComponentsUtil.loadScaledImage(context.get(), holder.imageView, imageHolder, metadata.getCellPlaceholder());
        }
    }

    /**
     * Must return an index within holdersList; both getItemViewType and onBindViewHolder go
     * through it.
     */
    protected abstract int calcPosition(int position);
}
