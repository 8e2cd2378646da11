/*
 * Turns loaded models into cell holders in two layers. The list builders walk a category's
 * children and VOD items, a collection's results, a list of programs, a feed's atom entries or a
 * list of broadcasters. They hand each item to a per-item builder and finish with numbered. The
 * per-item builders for models start from createModelHolder, which sets the shared extensions and,
 * through setModelImages, the images; they then add a "cell type" and the keys for that type. Atom
 * entries and headers are built without createModelHolder.
 */
package com.calletro.genericapp.utils;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.components.model.ComponentHeaderMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.contstants.GenericAppConstants.CellItemType;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.model.APBroadcaster;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.model.APProgram;
import com.calletro.model.APVodItem;
import com.calletro.util.DateUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.search.SuggestionProvider;
import com.calletro.util.serialization.SerializationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the cell holders of the components from the loaded models. A holder carries its item's
 * title, id and image url, and as extensions what the cells and the click handling read: "cell
 * type" (a CellItemType name), "model_key" (the model), "cell description", "category ui_tag",
 * "cell_screen_id", "share url", the images by key ("images_json_list_key" for the requested keys,
 * "images_json_hashmap_key" with "image_base" too) and the per-type keys (program state and times,
 * links, atom sources).
 */
public class ImageHoldersUtil {

    /**
     * Key of the base image. It is the fallback when a component names no image key or the model
     * lacks that image, and it is always an entry of the images hashmap.
     */
    private static final String IMAGE_BASE = "image_base";

    public static ImageHolder createImageHolder(String url) {
        return new ImageHolder(url);
    }

    /** A header row built from the component's title and header settings. */
    public static ImageHolder createHeaderHolder(String title, ComponentHeaderMetaData header) {
        // A header row carries only its title here; the model and feed overloads add an image url
        // afterwards.
        ImageHolder holder = new ImageHolder(title, "", null);
        holder.setExtension("cell type", CellItemType.HEADER.name());
        // The target screen is recorded only when the header names one.
        if (header != null && header.getTargetScreen() != null) {
            holder.setExtension("cell_screen_id", header.getTargetScreen());
        }
        return holder;
    }

    /** The header row of a component loaded from a model: the model's name, or the component's title. */
    public static ImageHolder createHeaderHolder(ComponentMetaData metaData, APModel model, String... imageKeys) {
        // A non-empty component title wins over the model name. Example: title "Top" with model
        // "Sports" gives "Top"; an empty title gives "Sports".
        ImageHolder holder = createHeaderHolder(StringUtil.isNotEmpty(metaData.getTitle()) ? metaData.getTitle() : model.getName(), metaData.getHeader());
        // The header gets the model's images by the same key rules as a cell.
        setModelImages(holder, model, metaData, imageKeys);
        holder.setExtension("model_key", model);
        holder.setExtension("header data source type", ComponentMetaData.DataSourceType.getModelDataSourceType(model).name());
        return holder;
    }

    public static ImageHolder createHeaderHolder(ComponentMetaData metaData, APAtomEntry feed, String... imageKeys) {
        // Same precedence as above, with the feed entry's title as the fallback.
        ImageHolder holder = createHeaderHolder(StringUtil.isNotEmpty(metaData.getTitle()) ? metaData.getTitle() : feed.getTitle(), metaData.getHeader());
        holder.setUrl(feed.getStreamImageUrl(false));
        holder.setExtension("model_key", feed);
        holder.setExtension("header data source type", ComponentMetaData.DataSourceType.ATOM_FEED.name());
        // The header's atom source is the component's own data source id.
        holder.setExtension("atom content src key", metaData.getDataSourceId());
        return holder;
    }

    public static ArrayList<ImageHolder> createCategoryImageHolders(APCategory category, ComponentMetaData metaData, String... imageKeys) {
        ArrayList<ImageHolder> holders = new ArrayList<>();
        // Children come before VOD items. Example: with 2 children and 3 items, the children take
        // positions 0 and 1 and the items take 2 to 4.
        if (category.getChildren() != null) {
            for (APCategory child : category.getChildren()) {
                holders.add(createCategoryHolder(child, metaData, imageKeys));
            }
        }
        if (category.getVod_items() != null) {
            for (APVodItem vod : category.getVod_items()) {
                // The category is passed as the show, so each item's show id becomes this
                // category's id.
                holders.add(createVodHolder(vod, metaData, category, imageKeys));
            }
        }
        return numbered(holders);
    }

    /**
     * A category cell: a link, an atom feed, a show, a top level category or a subcategory, by
     * the category's kind.
     */
    public static ImageHolder createCategoryHolder(APCategory category, ComponentMetaData metaData, String... imageKeys) {
        // The shared extensions and images are set first; the branches below then pick the cell
        // type.
        ImageHolder holder = createModelHolder(category, metaData, imageKeys);
        CellItemType type;
        // The kinds are checked in order: a link beats an atom feed, and an atom feed beats a
        // show. Only a category that is none of these is split by nature into TLC or SUBCATEGORY.
        if (category.isLink()) {
            type = CellItemType.LINK;
            // Link cells and atom cells store the link url under the same key.
            holder.setExtension("cell link url type", category.getLink_url());
        } else if (category.isAtomCategory()) {
            type = CellItemType.ATOM_FEED;
            holder.setExtension("cell link url type", category.getLink_url());
            holder.setExtension("atom content src key", category.getLink_url());
            holder.setExtension("model_key", new APAtomFeed()); // an ATOM_FEED cell's model is a feed (CellClickListener)
        } else if (category.isShow()) {
            type = CellItemType.SHOW;
        } else if (category.getNature() == APCategory.Natures.TopLevel) {
            type = CellItemType.TLC;
        } else {
            type = CellItemType.SUBCATEGORY;
        }
        holder.setExtension("cell type", type.name());
        // A category with no nature leaves "category_nature" unset.
        if (category.getNature() != null) {
            holder.setExtension("category_nature", category.getNature().name());
        }
        holder.setExtension("generic cms color", category.getColor());
        holder.setExtension("cell show id", category.getId());
        // A show names itself; any other category gives the name of the show it belongs to.
        holder.setExtension("cell show name", category.isShow() ? category.getName() : category.getShow_name());
        return holder;
    }

    public static ArrayList<ImageHolder> createCollectionImageHolders(APCollection collection, ComponentMetaData metaData, String... imageKeys) {
        ArrayList<ImageHolder> holders = new ArrayList<>();
        List<APModel> results = collection.getResults();
        // A collection with no results gives an empty list.
        if (results == null) {
            return numbered(holders);
        }
        // Results of any other model type get no cell, so positions count only the results that
        // are kept.
        for (APModel model : results) {
            if (model instanceof APCategory) {
                holders.add(createCategoryHolder((APCategory) model, metaData, imageKeys));
            } else if (model instanceof APCollection) {
                holders.add(createCollectionHolder((APCollection) model, metaData, imageKeys));
            } else if (model instanceof APChannel) {
                // Channel cells have no builder of their own: they are the shared holder plus a
                // CHANNEL type, the channel id and a CHANNEL header source.
                ImageHolder holder = createModelHolder(model, metaData, imageKeys);
                holder.setExtension("cell type", CellItemType.CHANNEL.name());
                holder.setExtension("cell_channel_channel_id", model.getId());
                holder.setExtension("header data source type", ComponentMetaData.DataSourceType.CHANNEL.name());
                holders.add(holder);
            } else if (model instanceof APVodItem) {
                // No show is known here, so the item's own show category id is used.
                holders.add(createVodHolder((APVodItem) model, metaData, null, imageKeys));
            }
        }
        return numbered(holders);
    }

    public static ImageHolder createCollectionHolder(APCollection collection, ComponentMetaData metaData, String... imageKeys) {
        ImageHolder holder = createModelHolder(collection, metaData, imageKeys);
        holder.setExtension("cell type", CellItemType.COLLECTION.name());
        return holder;
    }

    public static ArrayList<ImageHolder> createProgramsHolders(List<APProgram> programs, ComponentMetaData metaData, String... imageKeys) {
        ArrayList<ImageHolder> holders = new ArrayList<>();
        // A null program list gives an empty list.
        if (programs != null) {
            for (APProgram program : programs) {
                holders.add(createProgramHolder(program, metaData, imageKeys));
            }
        }
        return numbered(holders);
    }

    /**
     * A program cell with its state (a DateUtil.ProgramState name), start and end, its channel and
     * that channel's top level category logo.
     */
    public static ImageHolder createProgramHolder(APProgram program, ComponentMetaData metaData, String... imageKeys) {
        ImageHolder holder = createModelHolder(program, metaData, imageKeys);
        holder.setExtension("cell type", CellItemType.PROGRAM.name());
        holder.setExtension("cell program state", DateUtil.getProgramState(program).name());
        holder.setExtension("cell program start", program.getStarts_at());
        holder.setExtension("cell program end", program.getEnds_at());
        // The value is normalised through parseBoolean: "true" in any letter case gives "true",
        // while null or any other text, such as "yes", gives "false".
        holder.setExtension("cell program is set as live", String.valueOf(Boolean.parseBoolean(program.getIs_live())));
        // The channel is the component's source (a channel guide) or else the program's own.
        String channelId = metaData != null && metaData.getSourceType() == ComponentMetaData.DataSourceType.CHANNEL
                ? metaData.getDataSourceId() : program.getChannel_id();
        // With no channel id, neither the channel key nor the logo key is set.
        if (channelId != null) {
            holder.setExtension("cell program channel id", channelId);
            // The logo comes from the top level category of the chosen channel.
            holder.setExtension("top level category logo image", TopLevelCategoryUtils.getTopLevelCategoryImageURL(channelId));
        }
        holder.setExtension("cell show name", program.getShow_name());
        return holder;
    }

    public static ArrayList<ImageHolder> createAtomFeedImageHolders(APAtomFeed feed, ComponentMetaData metaData, String... imageKeys) {
        ArrayList<ImageHolder> holders = new ArrayList<>();
        if (feed.getEntries() != null) {
            for (APAtomEntry entry : feed.getEntries()) {
                holders.add(createAtomEntryImageHolder(entry, metaData, imageKeys));
            }
        }
        return numbered(holders);
    }

    /** An atom entry cell, typed by the entry's type (a feed entry opens its feed). */
    public static ImageHolder createAtomEntryImageHolder(APAtomEntry entry, ComponentMetaData metaData, String... imageKeys) {
        // This holder is not built through createModelHolder, so it gets no ui_tag, clickability
        // or image-key handling; its image url comes from the entry, with isAudio() as the
        // argument.
        ImageHolder holder = new ImageHolder(entry.getTitle(), entry.getId(), entry.getStreamImageUrl(entry.isAudio()));
        CellItemType type = CellItemType.ATOM_ARTICLE;
        // The first match wins: a feed beats audio, and audio beats the video, gallery and channel
        // types; anything else stays an article.
        if (entry instanceof APAtomFeed || entry.getType() == APAtomEntry.Type.FEED) {
            type = CellItemType.ATOM_FEED;
        } else if (entry.isAudio()) {
            type = CellItemType.ATOM_AUDIO;
        } else if (entry.getType() == APAtomEntry.Type.VIDEO) {
            type = CellItemType.ATOM_VIDEO;
        } else if (entry.getType() == APAtomEntry.Type.PHOTO_GALLERY) {
            type = CellItemType.ATOM_PHOTO_GALLERY;
        } else if (entry.getType() == APAtomEntry.Type.CHANNEL) {
            type = CellItemType.ATOM_CHANNEL;
            // Only channel entries get a channel id, read from the entry's "channel_id" extension.
            holder.setExtension("cell_channel_channel_id", entry.getExtension("channel_id", String.class));
        }
        holder.setExtension("cell type", type.name());
        holder.setExtension("model_key", entry);
        holder.setExtension("cell description", entry.getSummary());
        holder.setExtension("author_name", entry.getExtension("author_name", String.class));
        // The entry's share url serves as both its link and its share link, so an entry that has
        // one can be shared.
        holder.setExtension("atom entry link", entry.getShareUrl());
        holder.setExtension("share url", entry.getShareUrl());
        holder.setExtension("atom_feed_name_key", entry.getAtomFeedName());
        holder.setExtension("header data source type", ComponentMetaData.DataSourceType.ATOM_FEED.name());
        // An entry without content gets no atom source key.
        if (entry.getContent() != null) {
            holder.setExtension("atom content src key", entry.getContent().src);
        }
        // Unlike model cells, atom cells take their target screen from the component's metadata.
        if (metaData != null && metaData.getTargetScreen() != null) {
            holder.setExtension("cell_screen_id", metaData.getTargetScreen());
        }
        // The images map holds only the cell's own url, as the base image; atom cells get no
        // images list.
        Map<String, String> images = new HashMap<>();
        images.put(IMAGE_BASE, holder.getUrl());
        holder.setExtension("images_json_hashmap_key", SerializationUtils.toJson(images));
        return holder;
    }

    public static ArrayList<ImageHolder> createBroadcasterImageHolders(List<APBroadcaster> broadcasters) {
        ArrayList<ImageHolder> holders = new ArrayList<>();
        if (broadcasters != null) {
            for (APBroadcaster broadcaster : broadcasters) {
                // With no metadata and no keys, the base image is used, no clickability extension
                // is written and the images list is empty.
                ImageHolder holder = createModelHolder(broadcaster, null);
                holder.setExtension("cell type", CellItemType.BROADCASTER.name());
                holders.add(holder);
            }
        }
        return numbered(holders);
    }

    private static ImageHolder createVodHolder(APVodItem vod, ComponentMetaData metaData, APCategory show, String... imageKeys) {
        ImageHolder holder = createModelHolder(vod, metaData, imageKeys);
        // The item's title, when it has one, replaces the model name set above.
        holder.setTitle(vod.getTitle() != null ? vod.getTitle() : vod.getName());
        holder.setExtension("cell type", CellItemType.VOD.name());
        holder.setExtension("vod_external_id_key", vod.getExternal_id());
        // The show id is the enclosing category's when one is given, else the item's own show
        // category id.
        holder.setExtension("cell show id", show != null ? show.getId() : vod.getShow_category_id());
        holder.setExtension("cell show name", vod.getShow_name());
        holder.setExtension("share url", APVodItem.getPublicPageUrl(vod.getId(), false));
        return holder;
    }

    /** Title, id, image and the extensions every model cell has. */
    private static ImageHolder createModelHolder(APModel model, ComponentMetaData metaData, String... imageKeys) {
        // No url is set yet; setModelImages fills it in below.
        ImageHolder holder = new ImageHolder(model.getName(), model.getId(), null);
        holder.setExtension("model_key", model);
        holder.setExtension("cell description", model.getDescription());
        holder.setExtension("category ui_tag", model.getUi_tag());
        holder.setExtension("header data source type", ComponentMetaData.DataSourceType.getModelDataSourceType(model).name());
        // An empty screen id is not stored.
        if (StringUtil.isNotEmpty(model.getScreenId())) {
            holder.setExtension("cell_screen_id", model.getScreenId());
        }
        // The extension is written only for components that are not clickable; null metadata
        // writes nothing.
        if (metaData != null && !metaData.isClickable()) {
            holder.setExtension("cell_is_clickable", Boolean.FALSE.toString());
        }
        setModelImages(holder, model, metaData, imageKeys);
        return holder;
    }

    /**
     * The cell image is the one under the component's image key, else "image_base"; all requested
     * keys are kept as a JSON map for the cells that show several images.
     */
    private static void setModelImages(ImageHolder holder, APModel model, ComponentMetaData metaData, String... imageKeys) {
        // Example: image key "logo" on a model with no "logo" image falls back to the "image_base"
        // url; no key, or no metadata, uses "image_base" directly.
        String key = metaData != null && StringUtil.isNotEmpty(metaData.getImageJsonKey()) ? metaData.getImageJsonKey() : IMAGE_BASE;
        String url = model.getImage_json(key);
        holder.setUrl(url != null ? url : model.getImage_json(IMAGE_BASE));
        Map<String, String> images = new HashMap<>();
        if (imageKeys != null) {
            for (String imageKey : imageKeys) {
                // Empty keys, and keys the model has no image for, are left out.
                if (StringUtil.isNotEmpty(imageKey) && model.getImage_json(imageKey) != null) {
                    images.put(imageKey, model.getImage_json(imageKey));
                }
            }
        }
        // The list is serialised before the base image is added, so it holds only the requested
        // images that were found. Example: keys "a" and "b" where only "a" exists give {a} here
        // and {a, image_base} in the hashmap below.
        holder.setExtension("images_json_list_key", SerializationUtils.toJson(images));
        // The base image is added after the list was written, so the hashmap holds it even when it
        // was not requested.
        images.put(IMAGE_BASE, model.getImage_json(IMAGE_BASE));
        holder.setExtension("images_json_hashmap_key", SerializationUtils.toJson(images));
    }

    /** Gives each holder its place in the list and makes the loaded cells searchable. */
    private static ArrayList<ImageHolder> numbered(ArrayList<ImageHolder> holders) {
        // Positions are 0-based and follow list order. Only the list builders call this method, so
        // a holder built on its own is neither numbered nor made searchable.
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).setPosition(i);
            SuggestionProvider.addSearchableItem(holders.get(i));
        }
        return holders;
    }
}
