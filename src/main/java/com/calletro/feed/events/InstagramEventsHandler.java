/*
 * Fetches recent Instagram media for a timeline and turns each new item into an ImageHolder whose
 * string extensions carry the entry type, author, caption, counts, thumbnail and video URLs and
 * creation time. refresh reads the post count from the poll policy and sends a MediaRequest to
 * SocialRepository with responseCallback. The response runs addMedia, which skips ids seen before
 * and hands the built list to onFeedLoaded. Seen ids build up in addedEntryIds across refreshes,
 * so each media item reaches the fragment at most once per handler. onFeedLoaded routes a
 * non-empty list to onInstagramEntriesLoaded and an empty one to onNoInstagramEntries.
 */
package com.calletro.feed.events;

import android.content.Context;

import com.calletro.feed.fragments.CombinedFeedIntegratorFragment;
import com.calletro.loader.image.ImageLoader;
import com.calletro.stars.commons.model.FeedMetaData;
import com.calletro.util.AppData;
import com.calletro.util.facebook.model.FBFeed;
import com.calletro.util.instagram.SocialRepository;
import com.calletro.util.instagram.exceptions.InstagramException;
import com.calletro.util.instagram.interfaces.InstagramAPIResponseCallback;
import com.calletro.util.instagram.objects.IGCaption;
import com.calletro.util.instagram.objects.IGMedia;
import com.calletro.util.instagram.objects.IGPagInfo;
import com.calletro.util.instagram.request.MediaRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Load event entries from instagram and pass them to fragment
 */

public class InstagramEventsHandler extends BaseFeedIntegrator {

    /**
     * Ids of every media item already handed on. Ids are only ever added, never removed, so a
     * repeat in a later refresh is dropped.
     */
    private List<String> addedEntryIds;

    public InstagramEventsHandler(final Context context, final CombinedFeedIntegratorFragment fragment,
                                  final FeedMetaData feedMetaData) {
        super(context, fragment, feedMetaData);

        addedEntryIds = new ArrayList<String>();
        setLastTimestamp(-1);
    }

    public void refresh() {
        loadInstagramMedia();
    }

    private void loadInstagramMedia() {
        int postCount = feedMetaData.getPollPolicy().getInstagramPostsCount();
        fetchMedia(postCount);
    }

    private void fetchMedia(int postCount) {
        String instagramId = feedMetaData.getTimelineId();

        String crossDomainAccountsId = AppData.getProperty("crossDomainAccountsId");
        MediaRequest mediaRequest = new MediaRequest(crossDomainAccountsId, instagramId, postCount);
        // Asynchronous: the media arrives later through responseCallback, not as a return value.
        SocialRepository.instance().getUpdatedMediaGroup(mediaRequest, responseCallback);
    }

    private void addMedia(final List<IGMedia> media, boolean append) {
        ArrayList<ImageLoader.ImageHolder> imageHolders = new ArrayList<ImageLoader.ImageHolder>();

        for (IGMedia entry : media) {
            // An item whose id was seen in an earlier response or earlier in this one is skipped.
            // A refresh that returns only known items therefore builds an empty list, and the
            // fragment is told there are no entries.
            if (addedEntryIds.contains(entry.getId())) continue;

            addedEntryIds.add(entry.getId());

            // The empty constructor argument is followed by setUrl with the author's profile
            // picture.
            ImageLoader.ImageHolder imageHolder = new ImageLoader.ImageHolder("");

            imageHolder.setExtension("feed_entry_type", "feed_type_instagram_media");
            imageHolder.setExtension("feed_entry_id", entry.getId());
            imageHolder.setExtension("ACTOR_NAME", entry.getUser().getUsername());
            imageHolder.setUrl(entry.getUser().getProfilePictureURL());

            IGCaption caption = entry.getCaption();

            if (caption != null) {
                imageHolder.setExtension("MESSAGE", caption.getText());
            }

            imageHolder.setExtension("COMMENT_COUNT",
                    Integer.toString(entry.getComments().getCommentCount()));

            // Only image and video items get thumbnail fields, both taken from the standard
            // resolution size and URL. Any other type keeps just the common fields.
            if ("image".equals(entry.getType())) {

                if (entry.getImages() != null) {
                    imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB_WIDTH",
                            Integer.toString(entry.getImages().getStandardResolution().getWidth()));
                    imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB_HEIGHT",
                            Integer.toString(entry.getImages().getStandardResolution().getHeight()));
                    imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB",
                            entry.getImages().getStandardResolution().getUrl());
                }

            } else if ("video".equals(entry.getType())) {
                imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB_WIDTH",
                        Integer.toString(entry.getImages().getStandardResolution().getWidth()));
                imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB_HEIGHT",
                        Integer.toString(entry.getImages().getStandardResolution().getHeight()));
                imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB",
                        entry.getImages().getStandardResolution().getUrl());

                imageHolder.setExtension("FEED_ENTRY_VIDEO",
                        entry.getVideos().getStandardResolution().getUrl());

            }

            imageHolder.setExtension("LIKE_COUNT", Integer.toString(entry.getLikes().getLikesCount()));
            // Created time is scaled from seconds to milliseconds, e.g. 1500 becomes 1500000.
            imageHolder.setExtension("CREATION_TIME", Long.toString(entry.getCreatedTime() * 1000L));

            imageHolders.add(imageHolder);

        }

        onFeedLoaded(imageHolders, null);
    }

    @Override
    protected void onFeedLoaded(final List<ImageLoader.ImageHolder> holders, final FBFeed feed) {
        if (!holders.isEmpty()) {
            fragment.onInstagramEntriesLoaded(holders);
        } else {
            fragment.onNoInstagramEntries();
        }
    }

    private InstagramAPIResponseCallback<ArrayList<IGMedia>> responseCallback =
            new InstagramAPIResponseCallback<ArrayList<IGMedia>>() {

                @Override
                public void onResponse(final ArrayList<IGMedia> media, final IGPagInfo pagination) {
                    onMediaReceived(media, pagination);
                }

                public void onMediaReceived(final ArrayList<IGMedia> media, final IGPagInfo pagination) {
                    // A null or empty response makes no fragment call at all, while a failure
                    // reports no entries.
                    if (media != null && !media.isEmpty()) {
                        addMedia(media, true);
                    }
                }

                @Override
                public void onFailure(final InstagramException exception) {
                    exception.printStackTrace();
                    fragment.onNoInstagramEntries();
                }

            };
}
