/*
 * Shows one feed entry's inline question full screen, with its image, its audio or tap-to-play
 * video, and a per-second points countdown. newInstance writes the arguments as Gson JSON and
 * onCreate parses them back. onCreateView inflates and binds the views, and onActivityCreated
 * fills them, builds the timer task and starts it only while the question is alive and unanswered.
 * The timer is a Runnable that reposts itself on a Handler every second; stopTimer removes it and
 * nulls the handler, and onStart creates a new one. Every render of the answer area goes through
 * CombinedFeedViewsUtil.setInlineQuestionUi with an ImageHolder whose string extensions carry the
 * entry and question data.
 */
package com.calletro.feed.fragments;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.calletro.achievement.commons.AchievementCenterInterface;
import com.calletro.feed.analytics.FeedAnalytics;
import com.calletro.feed.cache.KeyValueStore;
import com.calletro.feed.events.StarsEventsHandler;
import com.calletro.feed.ui.ProgressButton;
import com.calletro.feed.util.AudioPlayerView;
import com.calletro.feed.util.CombinedFeedCustomizationUtil;
import com.calletro.feed.util.CombinedFeedUtil;
import com.calletro.feed.util.CombinedFeedViewsUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.stars.commons.loader.InlineQuestionsLoadingTask;
import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.APInlineQuestion;
import com.calletro.stars.commons.utils.FeedPersistentUtil;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.CustomTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class InlineQuestionFragment extends Fragment {

    public static final String TAG = "CombinedFeed";

    public static final String ENTRY_DATA = "comments_data";
    public static final String QUESTION = "question";

    /**
     * Parent of the container this view is inflated into; applyColors paints its background with
     * the timeline color.
     */
    private ViewGroup feedContainer;
    ViewGroup answerContainer;
    ViewGroup contentContainer;
    ProgressBar progressBar;
    APFeedEntry feedEntry;
    APEpisode episode;
    APInlineQuestion question;
    CustomTextView questionText;
    View closeButton;
    AudioPlayerView audioPlayer;
    VideoView videoView;
    View rootView;
    String timelineId;
    ProgressButton timeProgressBar;

    CustomTextView durationText;

    /**
     * Posts updateTask; stopTimer sets it to null, so startTimer and the task's own repost do
     * nothing until onStart creates a new handler.
     */
    Handler handler;
    /**
     * Built once by createUpdateTask; startTimer posts it and stopTimer removes it, so it must
     * exist before either runs.
     */
    Runnable updateTask;
    ViewGroup bottomContainer;

    ImageView playIcon;
    private ViewGroup titleBar;
    private ViewGroup buttonsBar;

    /**
     * Holds the latest points value shown per question id, without the plus sign; each timer tick
     * writes it, and getAnswerStore exposes it.
     */
    private KeyValueStore answerStore = new KeyValueStore();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three models come from JSON strings under the keys newInstance writes; the question
        // string is stored there as given, so callers must already pass it as APInlineQuestion
        // JSON.
        feedEntry = new Gson().fromJson(getArguments().getString(ENTRY_DATA), APFeedEntry.class);
        episode = new Gson().fromJson(getArguments().getString("episode"), APEpisode.class);
        question = new Gson().fromJson(getArguments().getString(QUESTION), APInlineQuestion.class);
        timelineId = getArguments().getString("timeline_id");
        FeedAnalytics.sendTakeoverAnalytics(timelineId, feedEntry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The local rootView shadows the field; it is copied to the field below because
        // bindContent runs later, in onActivityCreated.
        View rootView = inflater.inflate(OSUtil.getLayoutResourceIdentifier("combined_feed_inline_question_detailed_view"), container, false);
        feedContainer = (ViewGroup)container.getParent();
        handler = new Handler();
        this.rootView = rootView;
        bindViews(rootView);
        return rootView;
    }

    /**
     * Fills the views bound by bindViews with the image, the question text and whichever media the
     * entry carries.
     */
    private void bindContent(View rootView) {
        loadMediaImage(rootView);
        questionText.setText(question.getText());

        // Audio wins when an entry has both audio and video; the video branch then never sets its
        // click, prepared or completion listeners.
        if (feedEntry.getAudio() != null) {
            playIcon.setVisibility(View.GONE);
            audioPlayer.setmPauseIcon(getResources().getDrawable(OSUtil
                    .getDrawableResourceIdentifier("combined_feed_pause_audio_button")));
            audioPlayer.setmPlayIcon(getResources().getDrawable(OSUtil
                    .getDrawableResourceIdentifier("combined_feed_play_audio_button")));

            audioPlayer.setUrl(feedEntry.getAudio());
            audioPlayer.setVisibility(View.VISIBLE);
        } else if (feedEntry.getVideo() != null) {
            playIcon.setVisibility(View.VISIBLE);
            // Tapping the content area shows the video and starts or pauses it.
            contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoView.setVisibility(View.VISIBLE);
                    togglePlayback();
                }
            });

            // Hides the loading spinner that togglePlayback shows when it first sets the video
            // source.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.setZOrderMediaOverlay(false);
                    progressBar.setVisibility(View.GONE);
                }
            });

            // When playback ends the video view is hidden, so the image and question text are
            // visible again.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.setVisibility(View.GONE);
                    showControls();
                }
            });


        } else {
            playIcon.setVisibility(View.GONE);
        }

    }

    private void updatePlayButtonIcon() {
        // Resets the audio player's play button to this screen's play drawable; it is called only
        // for audio entries.
        ImageView playButton = (ImageView) audioPlayer.findViewById(OSUtil.getResourceId("play_btn"));
        playButton.setImageDrawable(getResources().getDrawable(OSUtil
                .getDrawableResourceIdentifier("combined_feed_play_audio_button")));
    }

    private void togglePlayback() {
        if (!videoView.isPlaying()) {
            videoView.setVisibility(View.VISIBLE);
            // A duration of zero or less is taken to mean no source is set yet, so the URI is set
            // and the spinner shows until onPrepared; once prepared, later taps only resume.
            if (videoView.getDuration() <= 0) {
                videoView.setVideoURI(Uri.parse(feedEntry.getVideo()));
                progressBar.setVisibility(View.VISIBLE);
            }

            videoView.start();
            hideControls();
        } else {
            videoView.pause();
            showControls();
        }
    }

    private void showControls() {
        questionText.setVisibility(View.VISIBLE);
        // The play icon comes back only when the entry has media to play.
        if (feedEntry.getVideo() != null || feedEntry.getAudio() != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    private void hideControls() {
        questionText.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
    }

    private void loadMediaImage(View rootView) {
        final ImageView imageView = (ImageView) rootView.findViewById(OSUtil.getResourceId("media"));
        // Without an image the media view keeps whatever the layout gives it.
        if (feedEntry.getImage() == null) {
            return;
        }
        // Requests the entry's default image scaled to the screen size and sets the first returned
        // drawable on the media view.
        new ImageLoader(new ImageLoader.ImageHolder(feedEntry.getImage().getDefault_image()),
                new ImageLoader.APImageListener() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public void onTaskComplete(ImageHolder[] result) {
                ImageHolder[] holders = (ImageHolder[]) result;
                onImagesLoaded(holders);
            }

            public void onImagesLoaded(ImageHolder[] holders) {
                imageView.setImageDrawable(holders[0].getDrawable());
            }


            @Override
            public void onRequestSent(ImageHolder holder) {

            }

            @Override
            public void handleException(Exception e) {

            }
        }).loadScaledImages(OSUtil.getScreenWidth(getActivity()), OSUtil.getScreenHeight(getActivity()));
    }

    private void bindViews(View rootView) {
        contentContainer = (ViewGroup) rootView.findViewById(OSUtil.getResourceId("content"));
        progressBar = (ProgressBar)rootView.findViewById(OSUtil.getResourceId("progress_bar"));
        answerContainer = (ViewGroup) rootView.findViewById(OSUtil.getResourceId("answer_container"));
        bottomContainer = (ViewGroup) rootView.findViewById(OSUtil.getResourceId("bottom"));
        videoView = (VideoView) rootView.findViewById(OSUtil.getResourceId("video_view"));
        // All four ALIGN_PARENT rules together with MATCH_PARENT make the video cover the whole
        // root layout, on top of the image.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        videoView.setLayoutParams(layoutParams);

        closeButton = rootView.findViewById(OSUtil.getResourceId("close_button"));
        playIcon = (ImageView) rootView.findViewById(OSUtil.getResourceId("play_icon"));
        questionText = (CustomTextView) rootView.findViewById(OSUtil.getResourceId("question_text_view"));
        durationText = (CustomTextView) rootView.findViewById(OSUtil.getResourceId("duration_text_view"));
        audioPlayer = (AudioPlayerView) rootView.findViewById(OSUtil.getResourceId("audio_player"));
        timeProgressBar = (ProgressButton) rootView.findViewById(OSUtil.getResourceId("time_progressbar"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the views bound in onCreateView, so it cannot move before that callback.
        bindContent(rootView);
        // The title and button bars belong to the hosting activity, so they are looked up there
        // and hidden for this full-screen view; either may be absent.
        titleBar = (ViewGroup) getActivity().findViewById(OSUtil.getResourceId("title_bar"));
        buttonsBar = (ViewGroup) getActivity().findViewById(OSUtil.getResourceId("buttons_bar"));
        hideTitleBars();

        if (feedEntry.getAudio() != null) {
            updatePlayButtonIcon();
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 getActivity().finish();
            }
        });

        // Must run before startTimer, which posts the task this creates.
        createUpdateTask();

        // Only an alive, unanswered question shows the countdown; otherwise the points text and
        // progress bar stay hidden.
        if (isQuestionPending()) {
            startTimer();
        } else {
            durationText.setVisibility(View.GONE);
            timeProgressBar.setVisibility(View.GONE);
        }

        // First render of the answer choices, with a holder built from the current entry and
        // question.
        CombinedFeedViewsUtil.setInlineQuestionUi(getActivity(),
                answerContainer, buildImageHolder(feedEntry, question), episode.getId(), true, timelineId);
        applyColors();

    }

    private void createUpdateTask() {
        updateTask = new Runnable() {
            @Override
            public void run() {
                if(timeProgressBar != null){
                    timeProgressBar.setVisibility(View.VISIBLE);
                }

                // Both liveness checks must hold; otherwise the zero text is set, and stopTimer
                // ends the loop and decides the final text again from ends_at.
                if(CombinedFeedUtil.isQuestionAlive(feedEntry) && CombinedFeedUtil.isDurationQuestionAlive(feedEntry)) {

                    // Times are in epoch seconds, and ends_at minus one gives the seconds left;
                    // e.g. ends_at 1000, timestamp 900 and now 950 give timeLeft 49 and
                    // durationInSeconds 100.
                    long timeLeft = ((Long.valueOf(feedEntry.getWidgets_question().getEnds_at())-1) - (System.currentTimeMillis() / 1000));
                    long startingPoints = feedEntry.getMaxScore();
                    // The entry timestamp is in seconds, like ends_at.
                    long durationInSeconds = (Long.valueOf(feedEntry.getWidgets_question().getEnds_at())) - feedEntry.getTimestamp();

                    // A time left longer than the whole duration happens only when the clock reads
                    // earlier than the entry's timestamp; it is then treated as zero.
                    if(timeLeft > durationInSeconds){
                        timeLeft = 0;
                    }

                    // Polls, and entries whose max score is not positive, show no points.
                    if(CombinedFeedUtil.isPoll(question) || startingPoints <= 0){
                        durationText.setVisibility(View.GONE);
                    } else {
                        // points decay linearly over the question's duration, never below a third of the maximum
                        int pointsLeft = (int) (startingPoints - (((durationInSeconds - timeLeft) * (0.66 * ((double) startingPoints / (double) durationInSeconds)))));
                        // With maxScore 300 and the numbers above, 300 minus 51 times 0.66 times 3
                        // is about 199.02, cast to 199; the floor is 300/3 = 100, so the text
                        // reads +199.
                        int threeFromFour = (int) (startingPoints / 3);

                        String textToShow = String.valueOf(pointsLeft > threeFromFour ? pointsLeft : threeFromFour);

                        // Records the shown value under the question id for readers of
                        // getAnswerStore.
                        answerStore.put(question.getId(), textToShow);

                        durationText.setText("+" + textToShow);
                    }

                    if(timeProgressBar != null){
                        // The bar shows seconds left out of the full duration; in the example that
                        // is 49 of 100.
                        timeProgressBar.setMax((int)durationInSeconds);
                        timeProgressBar.setProgress((int)(timeLeft > 0 ? timeLeft : 0));
                    }
                } else {
                    durationText.setText(StringUtil.parseDuration("0", false));
                    stopTimer();
                }

                // Reposts itself every second; once stopTimer has nulled the handler, including
                // the call made inside this run, the loop ends.
                if(handler != null) {
                    handler.postDelayed(this, 1000);
                }
            }

        };
    }

    /**
     * Returns the live store, so callers see values written by later timer ticks.
     */
    public KeyValueStore getAnswerStore(){
        return answerStore;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Halts the countdown while the fragment is not visible; this also drops the handler,
        // which onStart recreates.
        stopTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recreates the handler dropped by stopTimer so that startTimer can post again.
        if(handler == null){
            handler = new Handler();
        }
        if(isQuestionPending()) {
            startTimer();
        }
    }

    private void applyColors(){

        // The content and bottom areas both take the timeline's main color, and the text is set to
        // white over it.
        contentContainer.setBackgroundColor(CombinedFeedCustomizationUtil.getAreaColor(getActivity(),
                CombinedFeedCustomizationUtil.CustomizationArea.main_color, timelineId));

        questionText.setTextColor(Color.WHITE);
        durationText.setTextColor(Color.WHITE);
        bottomContainer.setBackgroundColor(CombinedFeedCustomizationUtil.getAreaColor(getActivity(),
                CombinedFeedCustomizationUtil.CustomizationArea.main_color, timelineId));
        CombinedFeedCustomizationUtil.setBgColor(getActivity(), feedContainer, timelineId);



    }

    private boolean isQuestionPending() {
        // Pending means the question is still alive and no answer is saved for this episode and
        // entry.
        return (CombinedFeedUtil.isQuestionAlive(feedEntry) && (FeedPersistentUtil.getAnswerQuestionAnswered(episode.getId(), feedEntry.getId()) == null));
    }

    private ImageHolder buildImageHolder(APFeedEntry feedEntry, APInlineQuestion question) {
        // The holder has an empty URL and only carries string extensions for the answer UI and the
        // results task.
        ImageHolder imageHolder = new ImageHolder("");
        imageHolder.setExtension("feed_entry_type", feedEntry.getType().toString());
        imageHolder.setExtension("feed_entry_id", feedEntry.getId());
        imageHolder.setExtension("feed_id", feedEntry.getFeed_id());
        imageHolder.setExtension("MESSAGE", feedEntry.getText());
        // The entry timestamp is in seconds; multiplying by a long literal gives a long product in
        // milliseconds, so it does not wrap even for an int timestamp.
        imageHolder.setExtension("CREATION_TIME", String.valueOf(feedEntry.getTimestamp()*1000l));
        if (feedEntry.getVideo() != null)
            imageHolder.setExtension("FEED_ENTRY_VIDEO", feedEntry.getVideo());
        if (feedEntry.getImage() != null) {
            imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB", feedEntry.getImage().getThumb());
            imageHolder.setExtension("FEED_ENTRY_IMAGE", feedEntry.getImage().getDefault_image());
        }
        imageHolder.setExtension("FEED_ENTRY_QUESTION", feedEntry.getQuestion());

        if (feedEntry.getPromotion_link() != null) {
            imageHolder.setExtension("FEED_ENTRY_PROMOTION_LINK", feedEntry.getPromotion_link().getUrl());
            imageHolder.setExtension("FEED_ENTRY_PROMOTION_LINK_LABEL", feedEntry.getPromotion_link().getLabel());

        }

        if (feedEntry.getLink() != null) {
            imageHolder.setExtension("FEED_ENTRY_LINK", feedEntry.getLink().getUrl());
            imageHolder.setExtension("FEED_ENTRY_LINK_IS_FULLSCREEN", String.valueOf(feedEntry.getLink().isFull_screen()));
            imageHolder.setExtension("FEED_ENTRY_LINK_ORIENTATION", String.valueOf(feedEntry.getLink().getOrientation()));
        }

        imageHolder.setExtension("IS_POLL", String.valueOf(CombinedFeedUtil.isPoll(question)));
        if (feedEntry.getWidgets_question() != null) {
            imageHolder.setExtension("FEED_WIDGET_QUESTION_URL", feedEntry.getWidgets_question().getUrl());
            String endsAt = feedEntry.getWidgets_question().getEnds_at();
            imageHolder.setExtension("FEED_WIDGET_QUESTION_ENDS_AT", endsAt);
            if(endsAt != null){
                // Seconds left is measured when the holder is built, so each render gets a fresh
                // value; ends_at is parsed as epoch seconds.
                imageHolder.setExtension("FEED_WIDGET_QUESTION_DURATION_LEFT_IN_SEC", String.valueOf((Long.valueOf(endsAt)) - (System.currentTimeMillis()/1000)));
            }
            imageHolder.setExtension("FEED_WIDGET_QUESTION_IS_TAKEOVER", feedEntry.getWidgets_question().getIs_take_over());
        }

        imageHolder.setExtension("INLINE_QUESTION_ID", question.getId());
        imageHolder.setExtension("INLINE_QUESTION_TEXT", question.getText());
        imageHolder.setExtension("INLINE_QUESTION_ANSWERS", new Gson().toJson(question.getAnswers()));
        // The current points come from the default correct-answer score for the timeline, not from
        // the decaying value in answerStore.
        imageHolder.setExtension("FEED_WIDGET_QUESTION_CURRENT_POINTS", AchievementCenterInterface.getAnswerCorrectDefaultScore(FeedUtil.getTimeline(timelineId).getArn()));

        return imageHolder;
    }



    private void hideTitleBars() {
        if(titleBar != null){
            titleBar.setVisibility(View.GONE);
            ((View)titleBar.getParent()).setVisibility(View.GONE);
        }
        if(buttonsBar != null) {
            buttonsBar.setVisibility(View.GONE);
        }
    }


    /*
     * Inline questions loading (results update)
     */
    public void loadInlineQuestions(final ProgressBar progressBar) {
        // A single holder is sent, so the task fetches fresh results for this question only.
        ArrayList<ImageHolder> imageHolders = new ArrayList<ImageHolder>();
        ImageHolder holder = buildImageHolder(feedEntry, question);
        imageHolders.add(holder);

        InlineQuestionsLoadingTask task = new InlineQuestionsLoadingTask(new AsyncTaskListener() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(Object result) {
                onQuestionsLoaded((List<APInlineQuestion>) result);
            }

            public void onQuestionsLoaded(List<APInlineQuestion> inlineQuestions) {
                Log.d("check", "updateResults task complete");
                // The result can arrive after the fragment was removed, and rendering needs an
                // attached activity; only the first returned question is used, so the result must
                // hold at least one.
                if (isAdded()) {

                    CombinedFeedViewsUtil.setInlineQuestionUi(getActivity(),
                            answerContainer, buildImageHolder(feedEntry, inlineQuestions.get(0)), episode.getId(), true, timelineId);

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void handleException(Exception e) {
            }
        });

        // Runs on the thread pool executor, so it does not queue behind other AsyncTasks on the
        // default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, StarsEventsHandler.createEntryIdToQuestionArray(imageHolders));
    }


    public void startTimer(){
        // Does nothing while the handler is null, that is, after stopTimer and before onStart.
        if(handler != null){
            // Posting runs the first tick at once; later ticks come from the task's own one-second
            // repost.
            handler.post(updateTask);
            durationText.setVisibility(View.VISIBLE);
        }
    }

    public void stopTimer(){
        if(handler != null) {
            handler.removeCallbacks(updateTask);
        }
        if(durationText != null){
            // Without a widgets question end time the points text is hidden. If time is still left,
            // the points text is hidden; otherwise it shows the timed-out text.
            if(feedEntry.getWidgets_question() != null && !StringUtil.isEmpty(feedEntry.getWidgets_question().getEnds_at())) {
                if((Long.valueOf(feedEntry.getWidgets_question().getEnds_at())- 1) - (System.currentTimeMillis() / 1000) > 0){
                    durationText.setVisibility(View.GONE);
                } else {
                    durationText.setVisibility(View.VISIBLE);
                    durationText.setText(StringUtil.getTextFromKey("combined_feed_timed_out"));
                }
            } else {
                durationText.setVisibility(View.GONE);
            }
        }

        if(timeProgressBar != null){
            timeProgressBar.setVisibility(View.GONE);
        }
        // Nulling the handler stops the running task from reposting itself and makes startTimer do
        // nothing.
        handler = null;

        // Re-renders the answer area once the countdown ends so that it shows the final state.
        if(isAdded()) {
            CombinedFeedViewsUtil.setInlineQuestionUi(getActivity(),
                    answerContainer, buildImageHolder(feedEntry, question), episode.getId(), true, timelineId);
        }
    }

    /**
     * Public entry for callers that need both the countdown and any playback stopped.
     */
    public void stopAll(){
        stopTimer();
        stopMedia();
    }

    private void stopMedia() {
        // Audio is checked first, as in bindContent, so only one player is stopped.
        if ((feedEntry.getAudio() != null) && (audioPlayer != null)) {
            audioPlayer.pause();
        } else if ((feedEntry.getVideo() != null) && (videoView != null)) {
            videoView.stopPlayback();
        }

        // Brings back the question text and the play icon that playback hid.
        showControls();
    }

    /**
     * The question argument is stored as given and parsed as APInlineQuestion JSON in onCreate,
     * while the entry and episode are serialized here with Gson.
     */
    public static InlineQuestionFragment newInstance(APFeedEntry entry, APEpisode episode, String question, String timelineId){
        InlineQuestionFragment fragment = new InlineQuestionFragment();

        Bundle args = new Bundle();
        args.putString(ENTRY_DATA, new Gson().toJson(entry));
        args.putString(QUESTION, question);
        args.putString("episode", new Gson().toJson(episode));
        args.putString("timeline_id", timelineId);

        fragment.setArguments(args);
        return fragment;
    }
}
