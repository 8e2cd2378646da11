/*
 * Turns one content model into a CardRow of Cards for display. fromAPModel chooses the children by
 * model type: a collection's results, a category's child categories, or, when the category has no
 * child category list, its VOD items. Each child goes to createBaseCard, which fills a Card from
 * the model's text and image fields and passes the parent's screen id down. The row keeps the
 * source model and uses its name as the title.
 */
package com.calletro.genericapp.androidTv.models.parser;

import com.calletro.genericapp.androidTv.helpers.APModelHelper;
import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CardsParser {

    /**
     * For a model that is neither a collection nor a category, the row is still built but has an
     * empty card list. Each collection result is cast to APModel, so every result must be one.
     */
    public CardRow fromAPModel(APModel cellData) {
        List<Card> cards = new ArrayList<>();
        String screenId = cellData.getScreenId();

        if (cellData != null) {
            if (cellData instanceof APCollection) {
                for (Collectable child : ((APCollection) cellData).getResults()) {
                    cards.add(createBaseCard((APModel) child, screenId));
                }
            } else if (cellData instanceof APCategory) {
                List<APCategory> apCategoryList = ((APCategory) cellData).getChildren();
                if (apCategoryList != null) {
                    for (APCategory item : apCategoryList) {
                        cards.add(createBaseCard(item, screenId));
                    }
                } else {
                    // VOD items are given a null parent screen id, so createBaseCard never changes
                    // their screen type.
                    for (APVodItem item : ((APCategory) cellData).getVod_items()) {
                        cards.add(createBaseCard(item, null));
                    }
                }
            }
        }

        CardRow row = new CardRow();
        row.setTitle(cellData.getName());
        row.setCards(cards);
        row.setApModel(cellData);

        return row;
    }

    /**
     * The model is changed in place when it has no screen id and a non-empty one is passed in, so
     * the same model object keeps the inherited value after the card is built.
     */
    private Card createBaseCard(final APModel dataModel, String screenId) {
        // Models without their own screen id inherit the one of the parent model
        if (StringUtil.isEmpty(dataModel.getScreenId()) && StringUtil.isNotEmpty(screenId)) {
            dataModel.setScreen_type(screenId);
        }

        Card card = new Card();
        card.setDataModel(dataModel);
        card.setTitle(usePromotionTextWhenAvailable(dataModel));
        card.setDescription(dataModel.getDescription());
        // The "image_base" URL is the regular card image. The "image_tv_hero" URL is kept as the
        // complementary image, which ImageCardViewPresenter prefers for single-column rows.
        card.setImageUrl(dataModel.getImage_json("image_base"));
        card.setComplementaryImageUrl(dataModel.getImage_json("image_tv_hero"));
        card.setType(dataModel);
        card.setId(dataModel.getId());
        return card;
    }

    /**
     * Returns the promotion text found for the item when it is non-empty, otherwise the item's
     * name. A null item gives an empty string.
     */
    private String usePromotionTextWhenAvailable(APModel item) {
        String title = "";

        if (item != null) {
            String promotionCardTitle = APModelHelper.findPromotionText(item);

            if (StringUtil.isNotEmpty(promotionCardTitle)) {
                title = promotionCardTitle;
            } else {
                title = item.getName();
            }
        }

        return title;
    }
}
