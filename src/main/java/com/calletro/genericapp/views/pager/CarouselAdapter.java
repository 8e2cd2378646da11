/*
 * Builds each page of an image carousel. For each page it inflates the cell layout named by the
 * component metadata's style and fills it with the page's holder data. It then adds the view to
 * the pager's container and loads a scaled image into it when the layout has an image view. The
 * constructor stores the metadata and then runs injection, so the component repository is set
 * before any page is built.
 */
package com.calletro.genericapp.views.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;
import com.calletro.genericapp.zapp.uibuilder.FamilyIntegration;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImagePagerAdapter;

import java.util.ArrayList;

import javax.inject.Inject;

public class CarouselAdapter extends ImagePagerAdapter{

    /**
     * Carousel component metadata that supplies the cell layout id and name, the layout family,
     * the target screen and the image placeholder for every page.
     */
    ComponentMetaData mMetaData;

    /**
     * Set by initInjector; read only on the UI builder path when the metadata's layout family is
     * integrated.
     */
    @Inject
    ComponentRepository componentRepository;

    public CarouselAdapter(Context context, ArrayList<ImageLoader.ImageHolder> holders, ComponentMetaData metaData, boolean displayTitle, boolean displayDescription) {
        super(context, holders,displayTitle,displayDescription);
        mMetaData = metaData;
        initInjector();
    }

    private void initInjector(){

        GenericApplication.getApplication().getGenericApplicationComponent().inject(this);

    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {

        // holders and inflater come from the parent adapter; position must be a valid index into
        // holders or get throws.
        ImageLoader.ImageHolder holder = holders.get(position);
        View view = inflater.inflate(mMetaData.getComponentStyle().getCellLayoutId(), viewGroup, false);

        if(GenericAppConfigurationUtil.isUIBuilder()) {
            IconSetter iconSetter = null;

            // The icon setter stays null unless the family is integrated. The holder's "cell type"
            // extension must exactly match a CellItemType constant name or valueOf throws.
            // blockingFirst holds the calling thread until the repository emits its first item.
            if(FamilyIntegration.isFamilyIntegrated(mMetaData.getLayoutFamily()))
            iconSetter = ( IconSetter )componentRepository.getIconSetter(mMetaData, GenericAppConstants.CellItemType.valueOf(holder.getExtension("cell type"))).blockingFirst();

            //use with UI Builder only
            ComponentsUtil.populateCellData(holder, null, view, false, mMetaData, mMetaData.getComponentStyle().getCellLayoutName(), mMetaData.getTargetScreen(), iconSetter);
        }
        else {
            ComponentsUtil.populateCellData(holder, null, view, false, mMetaData, mMetaData.getTargetScreen());
        }

        viewGroup.addView(view);
        
        // Load the cell image, if the layout has an image view.
        ImageView imageView = (ImageView)view.findViewById(ComponentsUtil.getImageViewId(holder));
        // findViewById gives null when the inflated layout has no view with that id, so layouts
        // without an image skip image loading.
        if(imageView!=null) {
            ComponentsUtil.loadScaledImage(context, imageView, holder, mMetaData.getCellPlaceholder());
        }

        return view;
    }
}
