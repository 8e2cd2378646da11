/*
 * Creates and binds card views for Cards, taking the card layout and column count from a
 * Component. Binding sets the title, the content description and the badge, and loads the main
 * image with Picasso. When the component has exactly one column, the card is treated as a hero:
 * its main image spans the screen width minus 110 converted units, the complementary image is
 * preferred when present, and an alignment facet shifts the item by a negative offset.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.content.Context;
import android.support.v17.leanback.widget.ItemAlignmentFacet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.views.ZappBuilderCardView;
import com.calletro.genericapp.utils.DrawableUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.squareup.picasso.Picasso;

public class ImageCardViewPresenter extends AbstractCardPresenter<ZappBuilderCardView> {

    /**
     * Converted with convertPixelsToDP and negated before it is used as the item alignment offset.
     */
    private static int HERO_ADJUSTMENT_OFFSET = 10;
    /**
     * Must be set, through the second constructor, before any view is created or bound, because
     * both steps read it. The first constructor leaves it null.
     */
    Component uiMetaData;


    public ImageCardViewPresenter(Context context, int cardThemeResId) {
        super(new ContextThemeWrapper(context, cardThemeResId));
    }

    public ImageCardViewPresenter(Context context, Component uiMetaData) {
        this(context, 0);
        this.uiMetaData = uiMetaData;
    }

    @Override
    protected ZappBuilderCardView onCreateView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root layout params declared in the layout file are not
        // applied.
        ZappBuilderCardView zappBuilderCardView = (ZappBuilderCardView) layoutInflater.inflate(uiMetaData.getCardLayoutId(), null, false);
        return zappBuilderCardView;
    }

    @Override
    public void onBindViewHolder(Card card, ZappBuilderCardView cardView) {
        cardView.setTag(card);

        if (uiMetaData.getNumberOfColumns() == 1) {
            cardView.setMainImageDimensions(OSUtil.getScreenWidth(cardView.getContext()) - OSUtil.convertPixelsToDP(110), ViewGroup.LayoutParams.WRAP_CONTENT);
            // The facet is set on the presenter itself, not on one card. After the first
            // single-column card is bound, the facet applies to every item of this presenter. A
            // new facet object replaces the old one on each such bind.
            addAlignmentFacetToHeroCardRow();
        }

        cardView.setTitleText(card.getTitle());
        // The description becomes the view's accessibility content description, not visible text.
        cardView.setContentDescription(card.getDescription());

        loadImage(card, cardView);
        cardView.setBadgeDrawable(DrawableUtil.findBadgeDrawableForModel(card.getDataModel()));
    }

    private void addAlignmentFacetToHeroCardRow() {
        ItemAlignmentFacet facet = new ItemAlignmentFacet();
        facet.setAlignmentDefs(createAlignmentFacetDefinitions());
        setFacet(ItemAlignmentFacet.class, facet);
    }

    private ItemAlignmentFacet.ItemAlignmentDef[] createAlignmentFacetDefinitions() {

        ItemAlignmentFacet.ItemAlignmentDef facetDef = new ItemAlignmentFacet.ItemAlignmentDef();

        int heroAdjustment = -OSUtil.convertPixelsToDP(HERO_ADJUSTMENT_OFFSET);
        facetDef.setItemAlignmentOffset(heroAdjustment);
        ItemAlignmentFacet.ItemAlignmentDef[] facetDefs = new ItemAlignmentFacet.ItemAlignmentDef[]{facetDef};

        return facetDefs;
    }


    private void loadImage(Card card, ZappBuilderCardView cardView) {
        String imageUrl = null;

        if (willUseHeroImage(card)) {
            imageUrl = card.getComplementaryImageUrl();
        } else {
            imageUrl = card.getImageUrl();
        }

        // With a null or empty URL, no image load is started.
        if (StringUtil.isNotEmpty(imageUrl)) {
            Picasso.get()
                    .load(imageUrl)
                    .into(cardView.getMainImageView());
        }
    }

    /**
     * Example: a single-column component with a hero URL uses the hero image. A single-column
     * component without one uses the base image. A two-column component always uses the base
     * image.
     */
    private boolean willUseHeroImage(Card card) {
        return uiMetaData.getNumberOfColumns() == 1 && StringUtil.isNotEmpty(card.getComplementaryImageUrl());
    }


}
