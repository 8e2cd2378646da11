/*
 * Shows one Facebook post and its comments in a list, using the post and episode passed in as Gson
 * JSON strings in the fragment arguments. onCreate decodes the arguments, and onCreateView starts
 * an asynchronous comments request for the post id. When it completes, createAdapter turns the
 * fetched post into one ImageHolder row for the post and one per comment, and hands them to
 * CommentsAdapter. The adapter draws row 0 with a post layout and the other rows with a comment
 * layout. Like taps update the post row's count right away and store the changed post as the
 * hosting activity's result.
 */
package com.calletro.feed.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calletro.achievement.commons.AchievementCenterInterface;
import com.calletro.feed.activities.FeedItemActivity;
import com.calletro.feed.activities.PostOnFeedActivity;
import com.calletro.feed.adapter.CombinedFeedAdapter;
import com.calletro.feed.analytics.FeedAnalytics;
import com.calletro.feed.events.FacebookFeedIntegrator;
import com.calletro.feed.interfaces.ChallengeModeI;
import com.calletro.feed.util.CombinedFeedCustomizationUtil;
import com.calletro.feed.util.CombinedFeedUiUtil;
import com.calletro.feed.util.CombinedFeedUtil;
import com.calletro.feed.util.CombinedFeedViewsUtil;
import com.calletro.feed.util.listeners.ThumbnailLoaderListener;
import com.calletro.feed.util.viewholders.FbViewHolder;
import com.calletro.feed.util.viewholders.ViewHolder;
import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.EntryImage;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.APLogger;
import com.calletro.util.DateUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBComment;
import com.calletro.util.facebook.model.FBMediaType;
import com.calletro.util.facebook.model.FBModel;
import com.calletro.util.facebook.model.FBPost;
import com.calletro.util.facebooksdk.loader.APCommentsRequest;
import com.calletro.util.facebooksdk.loader.APLikeRequest;
import com.calletro.util.ui.Toaster;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentsListFragment extends Fragment {

	/**
	 * Also used as the log tag by the nested adapter's like handling.
	 */
	public static final String TAG = "CommentsListFragment";

	public static final String FACEBOOK_PAGE_ID = "facebook_page_id";
	public static final String COMMENTS_DATA = "comments_data";
	public static final String EPISODE = "episode";
	public static final String TWITTER_DATA_ITEM = "twitter_data";

	protected ListView listView;

	/**
	 * Passed to the adapter, which forwards it to PostOnFeedActivity when the comment button is
	 * tapped.
	 */
	String facebookPageId;
	APEpisode episode;
	/**
	 * Static, so one value is shared by every instance and read directly by the static
	 * CommentsAdapter; the most recently created fragment's value is the one in effect.
	 */
	static String timelineId;
	/**
	 * Only its id is used to request comments; the rows are built from the post returned by that
	 * request.
	 */
	FBPost post;

	private View progressBar;
	private ViewGroup parentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, so the fragment has to be created through one of the
		// newInstance factories.
		facebookPageId = getArguments().getString(FACEBOOK_PAGE_ID);
		String postData = getArguments().getString(COMMENTS_DATA);
		post = new Gson().fromJson(postData, FBPost.class);
		// The String-based newInstance stores no EPISODE entry, so Gson receives null here and
		// episode stays null.
		episode = new Gson().fromJson(getArguments().getString(EPISODE),
				APEpisode.class);
		timelineId = getArguments().getString("timeline_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				OSUtil.getLayoutResourceIdentifier("comments_list"), container,
				false);

		// Kept so onActivityCreated can color the view that holds the container, not just this
		// fragment's own layout.
		parentView = (ViewGroup) container.getParent();
		listView = (ListView) rootView.findViewById(OSUtil
				.getResourceId("entry_list"));

		progressBar = rootView.findViewById(OSUtil
				.getResourceId("listProgressBar"));

		// The progress bar is hidden in bindPost, or in handleException on failure.
		loadComments();
		progressBar.setVisibility(View.VISIBLE);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CombinedFeedCustomizationUtil.setBgColor(getActivity(), parentView,
				timelineId);
	}

	/**
	 * Serializes the post and episode to JSON so they survive in the argument Bundle; the Facebook
	 * page id is taken from the episode.
	 */
	public static CommentsListFragment newInstance(FBPost post,
			APEpisode episode, String timelineId) {
		CommentsListFragment f = new CommentsListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(COMMENTS_DATA, new Gson().toJson(post));
		bundle.putString(FACEBOOK_PAGE_ID, episode.getFacebook_page());
		bundle.putString(EPISODE, new Gson().toJson(episode));
		bundle.putString("timeline_id", timelineId);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Takes already-serialized post JSON and stores no episode, so episode is null in fragments
	 * created this way.
	 */
	public static CommentsListFragment newInstance(String postData,
			String facebook_page_id, String timelineId) {
		CommentsListFragment f = new CommentsListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(COMMENTS_DATA, postData);
		bundle.putString(FACEBOOK_PAGE_ID, facebook_page_id);
		bundle.putString("timeline_id", timelineId);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Builds the row list: index 0 is the post and indexes 1..n are its comments in the order the
	 * post returns them. Each row's data is held as string extensions that getView and the click
	 * handlers read back by key.
	 */
	private CommentsAdapter createAdapter(FBPost post) {

		Log.d("CombinedFeed", "commentsListFragment- createDataMap");
		System.out.println("createDataMaps");
		ArrayList<FBComment> comments = (ArrayList<FBComment>) post.getComments();

		ImageLoader.ImageHolder holder;
		ImageLoader.ImageHolder commentHolder;
		ArrayList<ImageLoader.ImageHolder> dataMaps = new ArrayList<ImageLoader.ImageHolder>();

		// The first row holds the post itself, the following rows its comments
		holder = new ImageLoader.ImageHolder(post.getUserPicture());
		holder.setExtension("ACTOR_NAME", post.getUserName());
		holder.setExtension("POST_ID", post.getId());
		// A single space stands in for a missing message so the body text is never set to null.
		String message = post.getMessage() == null ? " " : post.getMessage();
		holder.setExtension("MESSAGE", message);
		holder.setExtension("feed_entry_type", "FEED_TYPE_POST");

		if (post.getPostAttachments() != null) {
			holder.setExtension("FEED_ENTRY_IMAGE_THUMB_WIDTH", ""
					+ post.getPostAttachments().getImageWidth());
			holder.setExtension("FEED_ENTRY_IMAGE_THUMB_HEIGHT", ""
					+ post.getPostAttachments().getImageHeight());
		}

		FBMediaType type = post.getType();

		// The media branch only runs when the post has a type. A photo gets a thumbnail URL, a
		// video gets its source and any other type gets its link. MEDIA_SRC then decides whether
		// the play icon shows and whether a thumbnail tap opens the browser.
		if (type != null) {
			holder.setExtension("FB_OBJECT_TYPE", type.toString());
			if (!StringUtil.isEmpty(post.getObject_id())) {
				holder.setExtension("FEED_FB_MEDIA", post.getObject_id());
			}
			if (FBMediaType.photo.equals(type)) {
				holder.setExtension("FEED_ENTRY_IMAGE_THUMB",
						post.getPostPicture());
			} else {
				String data = FBMediaType.video.equals(type) ? post.getSource()
						: post.getLimk();
				holder.setExtension("MEDIA_SRC", data);
			}
		}

		// Counts are stored as decimal strings because updateLikeCount later parses LIKE_COUNT
		// with Integer.parseInt.
		holder.setExtension("COMMENT_COUNT",
				post.getComments() == null ? "0" : ""
						+ post.getComments().size());

		holder.setExtension("LIKE_COUNT", post.getFBModelLikes() == null ? "0"
				: "" + post.getLikeNumber());

		holder.setExtension("USER_LIKES",
				"" + FacebookFeedIntegrator.isUserLike(post, ""));

		// CREATION_TIME holds epoch milliseconds. If parsing fails, the key is left unset and
		// showCreationTime shows an empty string instead of failing the row.
		try {
			long creationTime = DateUtil.internetDF.parse(
					post.getCreatedTime()).getTime();
			holder.setExtension("CREATION_TIME", "" + creationTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The whole post is stored as JSON on the row so getPostFromHolder can rebuild it for
		// likes and for replying.
		Gson gson = new Gson();
		String postJson = gson.toJson(post);
		holder.setExtension("feed_post_json", postJson);
		dataMaps.add(holder);

		if (comments != null) {
			for (FBComment comment : comments) {
				// Comment rows start with an empty image URL; the commenter's picture URL is set
				// further down with setUrl.
				commentHolder = new ImageLoader.ImageHolder("");
				commentHolder.setExtension("POST_ID", comment.getId());
				commentHolder.setExtension("feed_entry_type", "FEED_TYPE_COMMENT");
				commentHolder.setExtension("COMMENT_ID", comment.getId());
				String message2 = comment.getMessage() == null ? " " : comment
						.getMessage();
				commentHolder.setExtension("MESSAGE", message2);

				// Compared ignoring case because the attachment type is a plain string, not an
				// FBMediaType.
				if (FBMediaType.photo.toString().equalsIgnoreCase(
						comment.getAttachmentType())) {
					System.out.println("createDataMaps - photo : "
							+ post.getPostPicture());
					commentHolder.setExtension("FEED_ENTRY_IMAGE_THUMB",
							comment.getAttachmentImage());
				}
				commentHolder.setExtension("LIKE_COUNT",
						"" + comment.getFBModelLikes());
				try {
					long creationTime = DateUtil.internetDF.parse(
							comment.getCreatedTime()).getTime();
					commentHolder.setExtension("CREATION_TIME", "" + creationTime);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String name = comment.getUserName();
				String userPic = comment.getUserPicture();
				commentHolder.setExtension("ACTOR_NAME", name);
				commentHolder.setUrl(userPic);
				// Every comment row stores the parent post's JSON, not the comment's, so
				// getPostFromHolder returns the post for any row.
				commentHolder.setExtension("feed_post_json", gson.toJson(post));
				dataMaps.add(commentHolder);
			}
		}

		CommentsAdapter adapter = new CommentsAdapter(getActivity(), dataMaps,
				facebookPageId, episode);

		return adapter;
	}

	/**
	 * Fetches comments for the post's id. On success the list adapter is replaced with one built
	 * from the fetched post; on failure the list stays empty and only the spinner is hidden.
	 */
	public void loadComments() {
		Log.d("CommentsListFragment", "updateData");
		APCommentsRequest request = new APCommentsRequest(post.getId(),
				new AsyncTaskListener() {

					@Override
					public void onTaskStart() {
					}

					@Override
					public void onTaskComplete(Object result) {
						bindPost((FBModel) result);
					}

					// The post created here shadows the field and is used only to build the
					// adapter, so the argument post is not updated.
					private void bindPost(FBModel fbModel) {

						FBPost post = (FBPost) fbModel;
						CommentsAdapter adapter = createAdapter(post);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();

						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void handleException(Exception e) {
						Log.d(TAG, "failed to load comments " + e.getMessage());
						progressBar.setVisibility(View.GONE);
					}
				});

		request.doQuery();

	}

	/**
	 * Static nested adapter, so it reaches the fragment only through the static timelineId.
	 * mContext is cast to Activity, ChallengeModeI and FeedItemActivity in click handlers, so the
	 * host activity must be all three.
	 */
	public static class CommentsAdapter extends ImageBaseAdapter {
		String facebookPageId;
		APEpisode episode;

		/**
		 * One listener is created per bind, holding the like state and row position that were
		 * current when the row was drawn.
		 */
		private class LikeClickListener implements OnClickListener {

			private boolean userLikes;
			private int position;

			public LikeClickListener(boolean userLikes, int position) {

				this.userLikes = userLikes;
				this.position = position;
			}

			@Override
			public void onClick(View v) {

				// The post id comes from the tag that getView sets on doLikeContainer just before
				// attaching this listener.
				final String postId = (String) v.getTag();
				FeedAnalytics.sendLikePostAnalytics(timelineId, postId, getImageHolders()
						.get(position).getExtension("MESSAGE"));
				APLikeRequest likeRequest = new APLikeRequest(
						postId, new AsyncTaskListener() {

							@Override
							public void onTaskStart() {
								// The challenge action or "liked" toast only happens when adding a
								// like, not when removing one.
								if (userLikes == false) {
									if (((ChallengeModeI) mContext)
											.isChallengeMode()) {

										AchievementCenterInterface
												.fireChallengeAction(
														FeedUtil.getTimeline(timelineId).getArn(),
														"facebook_like", null,
														mContext, true);
									} else {
										Toaster.makeLightToast(
												mContext,
												StringUtil
														.getTextFromKey("liked"));
									}

								}
								// The like state is toggled optimistically before the request finishes
								updateLikeCount(position, !userLikes);
							}

							@Override
							public void onTaskComplete(Object result) {
								Boolean success = (Boolean) result;
							}

							@Override
							public void handleException(Exception e) {
								Log.d(TAG, "failed to do likeRequest "
										+ e.getMessage());
								// Reverts the optimistic change. Example: count 5 and not liked;
								// onTaskStart calls updateLikeCount(true) and shows 6; on failure
								// updateLikeCount(false) takes it back to 5. For an existing like
								// it goes 5 to 4 and back to 5.
								updateLikeCount(position, userLikes);
							}
						}, userLikes);
				likeRequest.doQuery();
			}

			/**
			 * The count changes by one in the direction of the new state. LIKE_COUNT must be an
			 * integer string or parseInt throws. notifyDataSetChanged rebinds the row, so getView
			 * attaches a new listener carrying the new state.
			 */
			private void updateLikeCount(int position, boolean userLikes) {

				int numOfLikes = Integer
						.parseInt(getImageHolders().get(position).getExtension(
								"LIKE_COUNT"));
				Log.d(TAG, "numOfLikes " + numOfLikes);
				ImageLoader.ImageHolder imageHolder = getImageHolders().get(position);

				if (userLikes) {
					numOfLikes += 1;
				} else {
					numOfLikes -= 1;
				}

				imageHolder.setExtension("LIKE_COUNT",
						Integer.toString(numOfLikes));
				getImageHolders().get(position).setExtension("USER_LIKES",
						Boolean.toString(userLikes));
				notifyDataSetChanged();

				// The updated post goes back to the calling activity as the "post" extra with
				// RESULT_OK.
				FBPost post = getPostFromHolder(getImageHolders().get(position));
				post.setIsUserLike(userLikes);
				Intent intent = new Intent();
				intent.putExtra("post", new Gson().toJson(post));
				((Activity) mContext).setResult(Activity.RESULT_OK, intent);

			}
		}

		public CommentsAdapter(Context context, List<ImageLoader.ImageHolder> imageHolders,
				String facebookPageId, APEpisode episode) {
			// One mapper is shared by all rows, and getView changes its layout name before each
			// super.getView call.
			super(context, imageHolders, new Mapper(null, OSUtil
					.getResourceId("thumbnail")));
			this.episode = episode;
			this.facebookPageId = facebookPageId;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			FbViewHolder viewHolder;
			View v;
			// Row 0 is always the post, which matches getItemViewType returning 0 only for
			// position 0.
			if (position == 0) {
				mIdMapper.itemLayoutName = "combined_feed_facebook_entry";
				v = super.getView(position, convertView, parent);
				viewHolder = (FbViewHolder) v.getTag(OSUtil
						.getStringResourceIdentifier("view_holder_tag"));
				// The holder and the type and post-id tags are only set up when a view is first
				// inflated. Recycled views keep them, which is safe because post and comment views
				// are never recycled into each other.
				if (viewHolder == null) {
					viewHolder = new FbViewHolder(v);
					v.setTag(
							OSUtil.getStringResourceIdentifier("view_holder_tag"),
							viewHolder);
					v.setTag(OSUtil
							.getStringResourceIdentifier("feed_entry_type_tag"),
							getImageHolders().get(position).getExtension(
									"feed_entry_type"));
					v.setTag(
							OSUtil.getStringResourceIdentifier("post_id"),
							getImageHolders().get(position).getExtension(
									"POST_ID"));
				}
				viewHolder.nameTextView.setText(getImageHolders().get(position)
						.getExtension("ACTOR_NAME"));
				String message = getImageHolders().get(position).getExtension(
						"MESSAGE");
				String actionPrompt = StringUtil
						.getTextFromKey("combined_feed_link_click");

				// For links and videos the prompt text is added on its own line, and bold and
				// underline run from the prompt to the end. indexOf finds the first match, so a
				// message that already contains the prompt text gets styled from that earlier
				// point.
				if (CombinedFeedUtil.isFBLink(getImageHolders().get(position))
						|| CombinedFeedUtil.isFBVideo(getImageHolders().get(
								position))) {

					message = message + "\n" + actionPrompt;

					Spannable word = new SpannableString(message);

					word.setSpan(new StyleSpan(Typeface.BOLD), message
							.indexOf(actionPrompt), word.length(), 0);
					word.setSpan(new UnderlineSpan(), message
							.indexOf(actionPrompt), word.length(), 0);

					viewHolder.bodyTextView.setText(word);
					viewHolder.bodyTextView
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									OSUtil.launchBrowser(
											mContext,
											getImageHolders().get(position)
													.getExtension("MEDIA_SRC"));
								}
							});

				} else {
					viewHolder.bodyTextView.setText(message);
				}

				viewHolder.likes.setText(getImageHolders().get(position)
						.getExtension("LIKE_COUNT")
						+ " "
						+ StringUtil.getTextFromKey("likes"));
				viewHolder.comments.setText(getImageHolders().get(position)
						.getExtension("COMMENT_COUNT")
						+ " "
						+ StringUtil.getTextFromKey("comments"));

				showCreationTime(position, viewHolder);
				styleViewHolder(true, viewHolder);
				showImageIfNeeded(position, v, viewHolder, false);

				// With no MEDIA_SRC the thumbnail is forced visible even when hasImage is false,
				// so showImageIfNeeded only loads an image for rows that have one.
				if (getImageHolders().get(position).getExtension("MEDIA_SRC") != null) {
					viewHolder.playIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.playIcon.setVisibility(View.GONE);
					viewHolder.mediaThumbnail.setVisibility(View.VISIBLE);
				}

				viewHolder.mediaThumbnail
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The source is read again at click time from the holder list
								// rather than captured when the row is bound.
								String mediaSrc = getImageHolders()
										.get(position).getExtension("MEDIA_SRC");
								if (mediaSrc != null) {
									OSUtil.launchBrowser(mContext, getImageHolders()
											.get(position).getExtension(
													"MEDIA_SRC"));
								} else {
									APFeedEntry entry = new APFeedEntry();
									entry
											.setType(APFeedEntry.EntryType.image
													.toString());
									// Full-size image URL is derived from the small thumbnail URL
									entry
											.setImage(new EntryImage(
													getImageHolders()
															.get(0)
															.getExtension(
																	"FEED_ENTRY_IMAGE_THUMB"),
													getImageHolders()
															.get(0)
															.getExtension(
																	"FEED_ENTRY_IMAGE_THUMB")
															.replaceAll(
																	"_s.jpg",
																	"_n.jpg")));

									entry
											.setText(getImageHolders().get(0)
													.getExtension("MESSAGE"));

									// Passes -1 as the position and casts mContext to
									// FeedItemActivity to carry over the challenge-mode flag.
									FeedItemActivity.launchFeedItemActivity(
											mContext,
											new Gson().toJson(entry), episode,
											null, -1, timelineId,
											((FeedItemActivity) mContext)
													.isChallengeMode());
								}
							}
						});

				// USER_LIKES is stored as the string from String.valueOf or Boolean.toString, so
				// only an exact "true" counts as liked.
				boolean userLikes = Boolean.toString(true)
						.equals(getImageHolders().get(position).getExtension(
								"USER_LIKES"));

				CombinedFeedViewsUtil.setLikeIcon(mContext,
						viewHolder.likeIcon, userLikes, OSUtil.isTablet(mContext),
						timelineId);

				viewHolder.doLikeContainer.setTag(getImageHolders().get(
						position).getExtension("POST_ID"));
				viewHolder.doLikeContainer
						.setOnClickListener(new LikeClickListener(userLikes,
								position));

				viewHolder.doCommentContainer
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// Replies always target the post decoded from the row's JSON, with
								// request code 1 so the host activity can tell the result apart.
								PostOnFeedActivity
										.launchActivityForResult(
												(Activity) mContext,
												facebookPageId,
												getPostFromHolder(getImageHolders().get(position)),
												1, timelineId, ((FeedItemActivity)mContext).isChallengeMode());
							}
						});
			} else {
				// Comment rows get name, text, time, an optional image and colors, but no like,
				// comment or click handlers.
				mIdMapper.itemLayoutName = "combined_feed_comment_entry";

				v = super.getView(position, convertView, parent);
				viewHolder = (FbViewHolder) v.getTag(OSUtil
						.getStringResourceIdentifier("view_holder_tag"));
				if (viewHolder == null) {
					viewHolder = new FbViewHolder(v);
					v.setTag(
							OSUtil.getStringResourceIdentifier("view_holder_tag"),
							viewHolder);
				}

				viewHolder.nameTextView.setText(getImageHolders().get(position)
						.getExtension("ACTOR_NAME"));
				viewHolder.bodyTextView.setText(getImageHolders()
						.get(position).getExtension("MESSAGE"));
				showCreationTime(position, viewHolder);

				// Comment rows are sized with the video sizing helper using the Facebook cell
				// type, not from stored image dimensions, which comment rows never carry.
				showImageIfNeeded(position, v, viewHolder, true);

				styleViewHolder(false, viewHolder);
			}

			return v;
		}

		/** Empty when the holder has no CREATION_TIME. */
		private void showCreationTime(int position, ViewHolder viewHolder) {
			String creationTimeStr = getImageHolders().get(position)
					.getExtension("CREATION_TIME");
			if (creationTimeStr != null) {
				// CREATION_TIME is the epoch-millisecond string written by createAdapter; new Date
				// turns it into the time the relative date string is measured from.
				long unixTime = Long.valueOf(creationTimeStr);
				String relationalDateString = StringUtil
						.getRelationalDateString(new Date(unixTime));
				viewHolder.creationTime.setText(relationalDateString);
			} else {
				viewHolder.creationTime.setText("");
			}
		}

		private FBPost getPostFromHolder(ImageLoader.ImageHolder holder) {
			String json = holder.getExtension("feed_post_json");
			return new Gson().fromJson(json, FBPost.class);
		}

		/**
		 * Both branches cast to FbViewHolder, so every holder passed in must be one. The post row
		 * also gets circular backgrounds for the thumbnail and action buttons and a main-color
		 * strip behind the counts.
		 */
		protected void styleViewHolder(boolean isPost, ViewHolder viewHolder) {

			// Built once per bind and shared by the like and comment buttons.
			final GradientDrawable circleButtonsBackground = CombinedFeedViewsUtil
					.getCircleButtonsBackground(mContext, 1, 55,
							true, false, timelineId);

			CombinedFeedViewsUtil.loadIcons(viewHolder, OSUtil.isTablet(mContext),
					timelineId);

			if (isPost) {
				FbViewHolder fbViewHolder = (FbViewHolder) viewHolder;

				final GradientDrawable gradientDrawable = CombinedFeedViewsUtil
						.getCircleButtonsBackground(mContext,
								2, 55, true, true,
								timelineId);

				fbViewHolder.userThumbnailContainer
						.setBackgroundDrawable(gradientDrawable);
				fbViewHolder.doLikeContainer
						.setBackgroundDrawable(circleButtonsBackground);
				fbViewHolder.doCommentContainer
						.setBackgroundDrawable(circleButtonsBackground);

				fbViewHolder.topContainer
						.setBackgroundColor(CombinedFeedCustomizationUtil
								.getAreaColor(
										mContext,
										CombinedFeedCustomizationUtil.CustomizationArea.secondary_color,
										timelineId));

				fbViewHolder.nameTextView
						.setTextColor(CombinedFeedCustomizationUtil
								.getAreaColor(
										mContext,
										CombinedFeedCustomizationUtil.CustomizationArea.secondary_text_color,
										timelineId));

				fbViewHolder.bodyTextView
						.setTextColor(CombinedFeedCustomizationUtil
								.getAreaColor(
										mContext,
										CombinedFeedCustomizationUtil.CustomizationArea.secondary_text_color,
										timelineId));

				fbViewHolder.creationTime
						.setTextColor(CombinedFeedCustomizationUtil
								.getAreaColor(
										mContext,
										CombinedFeedCustomizationUtil.CustomizationArea.secondary_text_color,
										timelineId));

				fbViewHolder.likes
						.setTextColor(CombinedFeedCustomizationUtil
								.getAreaColor(
										mContext,
										CombinedFeedCustomizationUtil.CustomizationArea.text_color,
										timelineId));
				fbViewHolder.comments
						.setTextColor(CombinedFeedCustomizationUtil
								.getAreaColor(
										mContext,
										CombinedFeedCustomizationUtil.CustomizationArea.text_color,
										timelineId));
				fbViewHolder.likeAndCommentsContainer
						.setBackgroundColor(CombinedFeedCustomizationUtil
								.getAreaColor(
										mContext,
										CombinedFeedCustomizationUtil.CustomizationArea.main_color,
										timelineId));
			} else {
				FbViewHolder fbViewHolder = (FbViewHolder) viewHolder;

				fbViewHolder.nameTextView
						.setTextColor(CombinedFeedCustomizationUtil
								.getAreaColor(
										mContext,
										CombinedFeedCustomizationUtil.CustomizationArea.secondary_text_color,
										timelineId));

				fbViewHolder.bodyTextView
						.setTextColor(CombinedFeedCustomizationUtil
								.getAreaColor(
										mContext,
										CombinedFeedCustomizationUtil.CustomizationArea.secondary_text_color,
										timelineId));

				fbViewHolder.creationTime
						.setTextColor(CombinedFeedCustomizationUtil
								.getAreaColor(
										mContext,
										CombinedFeedCustomizationUtil.CustomizationArea.secondary_text_color,
										timelineId));

				fbViewHolder.topContainer
						.setBackgroundColor(CombinedFeedCustomizationUtil
								.getAreaColor(
										mContext,
										CombinedFeedCustomizationUtil.CustomizationArea.secondary_color,
										timelineId));
			}
		}

		/**
		 * Does nothing when the row has no FEED_ENTRY_IMAGE_THUMB. The isVideo flag only chooses
		 * the sizing path: true for comment rows and false for the post row.
		 */
		private void showImageIfNeeded(final int position, View v,
				FbViewHolder viewHolder, boolean isVideo) {
			if (hasImage(position)) {
				System.out.println("showImageIFNeeded - position : " + position);
				if (isVideo) {
					CombinedFeedUiUtil.adjustVideoImageSizes(mContext, v,
							CombinedFeedAdapter.FeedCellType.Facebook.ordinal(),
							false);
				} else {
					ImageLoader.ImageHolder holder2 = getImageHolders().get(
							position);

					adjustImageSize(v,
							holder2.getExtension("FEED_ENTRY_IMAGE_THUMB_WIDTH"),
							holder2.getExtension("FEED_ENTRY_IMAGE_THUMB_HEIGHT"),
							OSUtil.isTablet());
				}

				String fbObjectId = getImageHolders().get(position)
						.getExtension("FEED_FB_MEDIA");
				// A Facebook object id, set only on the post row, takes precedence. Otherwise the
				// thumbnail URL is loaded through a new ImageLoader on each bind.
				if (fbObjectId != null) {
					CombinedFeedUtil.loadFBImage(fbObjectId,
							viewHolder.mediaThumbnail);
				} else {
					System.out.println("showImageIFNeeded - position : "
							+ position
							+ "path"
							+ getImageHolders().get(position).getExtension(
									"FEED_ENTRY_IMAGE_THUMB"));
					ImageLoader.ImageHolder holder;
					holder = new ImageLoader.ImageHolder(getImageHolders().get(
							position).getExtension("FEED_ENTRY_IMAGE_THUMB"));

					final ImageLoader framesLoader = new ImageLoader(holder,
							new ThumbnailLoaderListener(viewHolder.mediaThumbnail,
									false, true, getImageHolders()
											.get(position).getExtension(
													"FEED_ENTRY_IMAGE_THUMB")));

					framesLoader.loadImages();
				}

				viewHolder.mediaThumbnail.setVisibility(View.VISIBLE);
				viewHolder.mediaThumbnailContainer.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Only positive dimensions resize the view. A missing or non-numeric value makes parseInt
		 * throw, and the catch then calls the sizing helper with zero sizes and the flag set to
		 * false.
		 */
		private void adjustImageSize(View rootView, String hStr, String wStr,
				boolean isTablet) {
			try {
				int height = Integer.parseInt(hStr);
				int width = Integer.parseInt(wStr);
				if (height > 0 && width > 0) {
					CombinedFeedUiUtil.adjustVideoImageSizes(mContext,
							rootView, -1, height, width, true, isTablet);
				}
			} catch (Exception e) {
				APLogger.error(TAG, "Failed to parse image height and width");
				CombinedFeedUiUtil.adjustVideoImageSizes(mContext, rootView,
						-1, 0, 0, false, isTablet);
			}
		}

		private boolean hasImage(final int position) {
			return getImageHolders()
					.get(position)
					.getExtension("FEED_ENTRY_IMAGE_THUMB") == null ? false
					: true;
		}

		/**
		 * Two view types keep ListView from handing a post view to a comment row or the other way
		 * round, since the two use different layouts.
		 */
		@Override
		public int getItemViewType(int position) {

			if (position == 0) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

	}

}
