/*
 * Polls a Facebook page for the timeline's posts and turns them into image holders for the
 * integrator fragment. loadFeed first makes sure the user's profile id is stored, because holders
 * record whether that user liked each post. It then requests the posts created since the last
 * timestamp. A non-empty response moves the timestamp to the first post's time and builds one
 * holder per distinct post; errors and empty holder lists reach the fragment as onNoPostsLoaded.
 */
package com.calletro.feed.events;

import android.content.Context;

import com.calletro.feed.fragments.CombinedFeedIntegratorFragment;
import com.calletro.feed.ui.ShareStrip;
import com.calletro.loader.image.ImageLoader;
import com.calletro.stars.commons.model.FeedMetaData;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBFeed;
import com.calletro.util.facebook.model.FBMediaType;
import com.calletro.util.facebook.model.FBModel;
import com.calletro.util.facebook.model.FBPost;
import com.calletro.util.facebooksdk.loader.APFeedRequest;
import com.calletro.util.facebooksdk.loader.APUserProfileRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FacebookFeedIntegrator extends BaseFeedIntegrator{

    public FacebookFeedIntegrator(Context context, CombinedFeedIntegratorFragment fragment, FeedMetaData feedMetaData) {
        super(context, fragment, feedMetaData);
        // Example: an events start time of 7200 seconds gives a since bound of (7200 - 1800) *
        // 1000 = 5,400,000 ms.
        String feedStartTime = String.valueOf(feedMetaData.getEventsStartTime());
        // start 30 minutes (1800 seconds) before the events start time, in millis
        setLastTimestamp(feedStartTime != null ?
                (Long.valueOf(feedMetaData.getEventsStartTime())
                        - 1800L)
                        * 1000L
                : System.currentTimeMillis());
    }

    public void loadFeed() {
        // The profile id is fetched once and cached in AppData; after that, calls go straight to
        // the feed request.
        if (StringUtil.isEmpty(AppData.getProperty("facebookUserProfileID"))) {
            APUserProfileRequest request = new APUserProfileRequest(new AsyncTaskListener() {
                @Override
                public void onTaskStart() {}

                @Override
                public void onTaskComplete(Object result) {
                    onProfileLoaded((FBModel) result);
                }

                @Override
                public void handleException(Exception e) {
                    // A failed profile request reports no posts; the next loadFeed asks again.
                    fragment.onNoPostsLoaded();
                }

                public void onProfileLoaded(FBModel fbModel) {
                    AppData.setProperty("facebookUserProfileID", fbModel.getId());
                    requestFeed(-1L);
                }
            });
            request.doQuery();
        } else {
            requestFeed(-1L);
        }
    }

    private void requestFeed(long lastPostTimstamp) {

        // The page size comes from the timeline's poll policy.
        String length = Integer.toString(feedMetaData.getPollPolicy().getFacebookPostsCount());

        String since = String.valueOf(getLastTimestamp());
        // -1 means no upper bound; loadFeed always passes -1, so each poll asks for everything
        // since the last timestamp.
        String until = lastPostTimstamp != -1L ?
                String.valueOf(lastPostTimstamp) : null;

        APFeedRequest apRequest =
                new APFeedRequest(feedMetaData.getFacebookPageId(), since, until, length,
                        new AsyncTaskListener() {
                            @Override
                            public void onTaskStart() {}

                            @Override
                            public void onTaskComplete(Object result) {
                                onResponse((FBModel) result);
                            }

                            @Override
                            public void handleException(Exception e) {
                                fragment.onNoPostsLoaded();
                            }

                            public void onResponse(FBModel model) {
                                FBFeed fbFeed = (FBFeed) model;
                                // A null feed or one with no posts changes nothing and notifies no
                                // one, so the fragment keeps its current state.
                                if ((fbFeed != null) && fbFeed.getPosts().size() > 0) {
                                    // The first post's time becomes the new since bound; if that
                                    // time fails to parse, the bound resets to 0.
                                    long createTime =
                                            parseTime(fbFeed.getPosts().get(0).getCreatedTime());
                                    setLastTimestamp(createTime);
                                    buildHolders(fbFeed);
                                }
                            }
                        });

        apRequest.doQuery();
    }

    /**
     * Returns milliseconds since the epoch, or 0 when the text cannot be parsed.
     */
    protected long parseTime(String time) {
        long createTime = 0;
        try {
            Date date = DateUtil.internetDF.parse(time);
            createTime = date.getTime();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return createTime;
    }

    /**
     * Builds image holders from the feed posts and passes them to onFeedLoaded.
     */
    protected synchronized void buildHolders(FBFeed fbFeed) {

        ArrayList<ImageLoader.ImageHolder> holders = new ArrayList<ImageLoader.ImageHolder>();
        // Tracks post ids seen in this response only, so duplicates within one batch are dropped
        // but a post returned again by a later poll is not.
        ArrayList<String> ids = new ArrayList<String>();

        if (fbFeed.hasPost()) {

            String shareLink = ShareStrip.createSharingLink(feedMetaData.getTimelineId());
            shareLink.substring(0, shareLink.indexOf("scheme"));

            for (FBPost post : fbFeed.getPosts()) {

                // skip posts that were already added
                if (ids.contains(post.getId())) {
                    continue;
                }
                ids.add(post.getId());
                FBMediaType type = post.getType();
                // Starts with an empty URL; setUrl below sets the poster's picture.
                ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder("");

                holder.setExtension("feed_entry_type", "FEED_TYPE_POST");
                holder.setExtension("POST_ID", post.getId());
                holder.setExtension("MESSAGE",
                        (post.getMessage() != null ? post.getMessage() : " "));

                if (type != null) {
                    holder.setExtension("FB_OBJECT_TYPE", type.toString());
                    if (!StringUtil.isEmpty(post.getObject_id())) {
                        holder.setExtension("FEED_FB_MEDIA", post.getObject_id());
                    }
                    // Photos carry a thumbnail, while videos carry their source and other types
                    // their link as MEDIA_SRC.
                    if (FBMediaType.photo.equals(type)) {
                        holder.setExtension("FEED_ENTRY_IMAGE_THUMB",
                                post.getPostPicture());
                    } else {
                        holder.setExtension("MEDIA_SRC",
                                (FBMediaType.video.equals(type)) ? post.getSource() : post.getLimk());
                    }
                    if (post.getPostAttachments() != null
                            && post.getPostAttachments().hasImage()) {
                        holder.setExtension("FEED_ENTRY_IMAGE_THUMB_HEIGHT",
                                "" + post.getPostAttachments().getImageHeight());
                        holder.setExtension("FEED_ENTRY_IMAGE_THUMB_WIDTH",
                                "" + post.getPostAttachments().getImageWidth());

                    }
                }

                // Counts are stored as strings; a like number of 0 or below is written as "0".
                holder.setExtension("LIKE_COUNT",
                        (post.getLikeNumber() > 0) ? "" + post.getLikeNumber() : "0");
                holder.setExtension("COMMENT_COUNT",
                        (post.getComments() == null) ? "0" : "" + post.getComments().size());
                holder.setExtension("USER_LIKES",
                        String.valueOf(isUserLike(post, "")));
                // Same parsing as parseTime: a bad date gives a CREATION_TIME of "0".
                long createTime = 0L;
                try {
                    Date date = DateUtil.internetDF.parse(post.getCreatedTime());
                    createTime = date.getTime();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                holder.setExtension("CREATION_TIME", String.valueOf(createTime));

                holder.setExtension("ACTOR_NAME", post.getUserName());
                holder.setUrl(post.getUserPicture());

                holders.add(holder);
            }
        }
        onFeedLoaded(holders, fbFeed);
    }

    @Override
    protected void onFeedLoaded(List<ImageLoader.ImageHolder> holders, FBFeed fbFeed) {
        // An empty list, for example when the feed has no post, is reported as no posts loaded.
        if (!holders.isEmpty()) {
            fragment.onHoldersLoaded(holders, fbFeed);
        } else {
            fragment.onNoPostsLoaded();
        }
    }

    /**
     * True only when a profile id is stored and it equals the id of one of the post's likers; a
     * post with no likes returns false without reading the like list.
     */
    public static boolean isUserLike(FBPost post, String postId) {
        String userId = AppData.getProperty("facebookUserProfileID");

        if (post.getLikeNumber() > 0 && !StringUtil.isEmpty(userId)) {
            for (FBModel fbModel : post.getFBModelLikes()) {
                String fbId = fbModel.getId();

                if (userId.equals(fbId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
