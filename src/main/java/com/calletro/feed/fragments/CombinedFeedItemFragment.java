/*
 * Shows one feed entry full-page inside the host activity, choosing by the entry's type between a
 * video player, a web page, an image or plain text. The entry, episode, timeline id and optional
 * fbMedia string travel as argument-bundle strings built by newInstance and read back in onCreate.
 * onCreateView inflates the layout, picks one image stub, colors and may hide the activity's title
 * bar, then routes to the view for the type. onActivityCreated later colors the container's
 * parent, using the transparentBg flag the link branch may set. Lifecycle callbacks pause and
 * resume the web view, and for videos record the playback position and report it on destroy.
 */
package com.calletro.feed.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.feed.analytics.FeedAnalytics;
import com.calletro.feed.util.CombinedFeedCustomizationUtil;
import com.calletro.feed.util.CombinedFeedUiUtil;
import com.calletro.feed.util.CombinedFeedUtil;
import com.calletro.feed.util.CombinedFeedViewsUtil;
import com.calletro.feed.util.ThinVideoView;
import com.calletro.feed.util.listeners.ThumbnailLoaderListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APWebView;
import com.calletro.util.ui.CustomTextView;
import com.google.gson.Gson;

public class CombinedFeedItemFragment extends Fragment {

    /**
     * Bundle key for the Gson-serialized entry; the other argument keys are plain literals shared
     * by newInstance and onCreate.
     */
    public static final String ENTRY_DATA = "entry_data";

    public static final String TAG = "CombinedFeed";

    APFeedEntry.EntryType entryType;
    ThinVideoView videoView;
    APWebView webView;
    TextView textView;
    ImageView imageView;
    APFeedEntry entry;
    ViewGroup titleBar;
    APEpisode episode;
    String timelineId;
    String fbMedia;
    /**
     * Only set through setMediaPlayer; while non-null, onResume restarts the video through
     * startVideo.
     */
    MediaPlayer mediaPlayer;
    /**
     * Whole seconds of playback captured in onPause and sent with the watched-video analytics in
     * onDestroy; stays 0 if the fragment never pauses.
     */
    private int videoPositionSeconds = 0;
    /**
     * Parent of the container passed to onCreateView; onActivityCreated paints its background.
     */
    private ViewGroup parentView;
    /**
     * Only the link and broadcasterBanner branch sets this, from the link's transparent-background
     * flag.
     */
    boolean transparentBg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments returns null unless the fragment was built with arguments, as newInstance
        // does, so creating it any other way fails here.
        String entryJson = getArguments().getString(ENTRY_DATA);
        entry = new Gson().fromJson(entryJson, APFeedEntry.class);
        episode = new Gson().fromJson(getArguments().getString("episode"), APEpisode.class);
        timelineId = getArguments().getString("timeline_id");
        fbMedia = getArguments().getString("fb_media");
        Log.d(TAG, "started fragment: " + "CombinedFeedItemFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(OSUtil.getLayoutResourceIdentifier("combined_feed_detailed_entry_item"), container, false);

        // The container must be non-null, since its parent is read right away and used again in
        // onActivityCreated.
        parentView = (ViewGroup) container.getParent();

        videoView = (ThinVideoView) v.findViewById(OSUtil.getResourceId("video_view"));
        // Read for every entry type, so the entry must carry an image object even for video, link
        // or message entries.
        String image_url = entry.getImage().getDefault_image();

        ViewStub imageViewStub;
        // A URL containing ".gif" anywhere, e.g. "x.gif?s=1", uses the detailed_image stub; any
        // other, empty or null URL uses detailed_touch_image. Exactly one stub is inflated, so
        // imageView is set for every type and the long-click listener in onActivityCreated can
        // rely on it.
        if (!StringUtil.isEmpty(image_url) && image_url.contains(".gif")) {
            imageViewStub = ((ViewStub) v.findViewById(OSUtil.getResourceId("detailed_image")));
        } else {
            imageViewStub = ((ViewStub) v.findViewById(OSUtil.getResourceId("detailed_touch_image")));
        }
        imageView = (ImageView) imageViewStub.inflate();

        textView = (TextView) v.findViewById(OSUtil.getResourceId("text_view"));
        webView = (APWebView) v.findViewById(OSUtil.getResourceId("web_view"));

        titleBar = (ViewGroup) getActivity().findViewById(OSUtil.getResourceId("title_bar"));
        titleBar.setBackgroundColor(CombinedFeedCustomizationUtil.getAreaColor(getActivity(), CombinedFeedCustomizationUtil.CustomizationArea.main_color, timelineId));

        // Applies to any type whose link asks for full screen, before the type switch runs.
        if (entry.getLink() != null && entry.getLink().isFull_screen()) {
            enterFullScreen();
        }

        entryType = entry.getType();

        // A null type skips every branch; only the title bar text is set.
        if (entryType != null) switch (entryType) {
            case video:
                // Video always goes full screen; the completion listener set in startVideo closes
                // the activity when playback ends.
                enterFullScreen();
                startVideo();

                break;
            case questionnaire:
                webView.setVisibility(View.VISIBLE);
                // These branches read getLink without a null check, so questionnaire and link
                // entries must carry a link.
                if (entry.getLink().isFull_screen()) {
                    enterFullScreen();
                }
                if (entry.getLink().isLandscape()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                webView.loadUrl(getActivity(), entry.getLink().getUrl(), entry.getLink().isZoomEnabled());
                break;
            case question:
                imageView.setVisibility(View.VISIBLE);
                new ImageLoader(new ImageHolder(entry.getImage().getDefault_image()), new ImageLoader.APImageListener() {
                    @Override
                    public void onRequestSent(ImageLoader.ImageHolder holder) {

                    }

                    @Override
                    public void handleException(Exception e) {

                    }

                    @Override
                    public void onTaskComplete(ImageLoader.ImageHolder[] result) {
                        getActivity().findViewById(OSUtil.getResourceId("progressbar")).setVisibility(View.GONE);
                        imageView.setImageDrawable(result[0].getDrawable());
                    }

                    @Override
                    public void onTaskStart() {

                    }
                }).loadImages();
                break;
            case broadcasterBanner:
                // No break: after going full screen the banner falls through and is handled
                // exactly like a link.
                enterFullScreen();
            case link:
                webView.setVisibility(View.VISIBLE);
                getActivity().findViewById(OSUtil.getResourceId("progressbar")).setVisibility(View.VISIBLE);
                if (entry.getLink().isFull_screen()) {
                    enterFullScreen();
                    Log.d(TAG, "orientation is : " + entry.getLink().getOrientation());
                }
                if (entry.getLink().isLandscape()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                webView.loadUrl(getActivity(), entry.getLink().getUrl(), entry.getLink().isZoomEnabled(),
                        entry.getLink().getExposure_time());
                // When the URL uses a scheme APWebView recognizes, the activity is finished right
                // after the URL is handed to the web view.
                if (APWebView.isKnownScheme(entry.getLink().getUrl())) {
                    finishActivity();
                }
                transparentBg = entry.getLink().isTransperentBG();
                break;
            case image:
            case welcome:
                imageView.setVisibility(View.VISIBLE);
                ImageHolder imageHolder = new ImageHolder(entry.getImage().getDefault_image());
                // newInstance writes fb_media only when non-null, so a null here means the entry's
                // default image is loaded through the regular loader.
                if (fbMedia == null) {
                    CombinedFeedUiUtil.loadImage(getContext().getApplicationContext(), imageView, imageHolder, new ThumbnailLoaderListener(imageView, false, true, entry.getImage().getDefault_image()));
                } else {
                    CombinedFeedUtil.loadFBImage(fbMedia, imageView);
                }
                break;
            case message:
                // Nothing loads for a text message, so the activity's progress bar is hidden at
                // once.
                getActivity().findViewById(OSUtil.getResourceId("progressbar")).setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(entry.getText());
                break;
            default:
                break;
        }

        if (titleBar != null) {
            CustomTextView tvFeedName = (CustomTextView) titleBar.findViewById(OSUtil.getResourceId("feed_name"));
            tvFeedName.setTextColor(Color.WHITE);
            tvFeedName.setTextSize(CombinedFeedViewsUtil.getTitleTextSize());
            tvFeedName.setText(episode != null ? episode.getName() : "");
        }


        return v;
    }

    /**
     * Also called from onResume when a media player has been supplied, so it may run more than
     * once for the same fragment.
     */
    private void startVideo() {
        videoView.setVisibility(View.VISIBLE);
        videoView.setFragment(this);
        videoView.playItem(entry.getVideo());
        videoView.setVideoCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishActivity();
            }
        });
    }

    /**
     * The guard covers callbacks, such as video completion, that arrive after the fragment has
     * left its activity.
     */
    protected void finishActivity() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (entryType == APFeedEntry.EntryType.video) {
            // getCurrentPosition is in milliseconds; integer division truncates, e.g. 83500 ms
            // gives 83 seconds.
            videoPositionSeconds = videoView.getVideoView().getCurrentPosition() / 1000;
        }
        if (webView != null) {
            webView.pauseWebView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeWebView();
        }
        if (mediaPlayer != null) {
            startVideo();
        }
    }

    @Override
    public void onDestroy() {
        // Any error from analytics is swallowed so super.onDestroy always runs.
        try {
            if (entryType == APFeedEntry.EntryType.video) {
                FeedAnalytics.sendVideoWatchedAnalytics(timelineId, entry, videoPositionSeconds);
            }
        } catch (Throwable t) {
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A long press on the image opens the image dialog for this entry and episode, and
        // consumes the event.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CombinedFeedUtil.createImageDialog(CombinedFeedItemFragment.this, entry, episode);
                return true;
            }

        });
        if (transparentBg) {
            parentView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            CombinedFeedCustomizationUtil.setBgColor(getActivity(), parentView, timelineId);
        }
    }

    /**
     * Hides every sibling of fragmentContainer whose id differs from the container's, plus the
     * title bar; calling it twice, as video entries with a full-screen link do, only hides the
     * same views again.
     */
    private void enterFullScreen() {
        ViewGroup fragmentViewGroup = (ViewGroup) getActivity().findViewById(OSUtil.getResourceId("fragmentContainer"));
        ViewGroup ancestorViwGroup = (ViewGroup) fragmentViewGroup.getParent();

        for (int i = 0; i < ancestorViwGroup.getChildCount(); i++) {
            if (fragmentViewGroup.getId() != ancestorViwGroup.getChildAt(i).getId()) {
                ancestorViwGroup.getChildAt(i).setVisibility(View.GONE);
            }
        }

        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    public void setMediaPlayer(MediaPlayer mp) {
        mediaPlayer = mp;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // For video entries the activity reports RESULT_OK, but only while the fragment is still
        // attached.
        if (APFeedEntry.EntryType.video.equals(entryType) && isAdded()) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Entry and episode are serialized with Gson because the bundle stores them as strings;
     * onCreate reverses this with the same keys.
     */
    public static CombinedFeedItemFragment newInstance(APFeedEntry entry, APEpisode episode, String timelineId, String fbMedia) {
        CombinedFeedItemFragment fragment = new CombinedFeedItemFragment();
        Bundle args = new Bundle();
        args.putString(ENTRY_DATA, new Gson().toJson(entry));
        args.putString("episode", new Gson().toJson(episode));
        args.putString("timeline_id", timelineId);
        if (fbMedia != null) {
            args.putString("fb_media", fbMedia);
        }
        fragment.setArguments(args);

        return fragment;
    }
}
