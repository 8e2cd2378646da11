package com.calletro.genericapp.views.pager;

import android.content.Context;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader;

import java.util.ArrayList;

/**
 * A carousel showing several cells per page (the metadata's page cell number, e.g. 2.5), which
 * swipes cell by cell.
 */
public class VelocityPagerWrapper extends AutoScrollPagerWrapper {

    @Override
    protected CarouselAdapter createAdapter(Context context, ArrayList<ImageLoader.ImageHolder> holders, ComponentMetaData metaData) {
        final float cellsPerPage = metaData.getCarouselPageCellNumber() > 0 ? metaData.getCarouselPageCellNumber() : 1f;
        return new CarouselAdapter(context, holders, metaData, false, false) {
            @Override
            public float getPageWidth(int position) {
                return 1f / cellsPerPage;
            }
        };
    }
}
