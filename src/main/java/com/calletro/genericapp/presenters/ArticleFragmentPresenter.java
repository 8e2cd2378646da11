/*
 * Binds an atom entry to the article view through the ArticleFragment interface. Every
 * subscription is kept in one CompositeDisposable, which unregister clears. loadData wires the
 * font buttons, then either shows the passed entry directly or, when a repository is present,
 * fetches on ioScheduler and shows the feed's first entry on uiScheduler. showEntry fills the
 * texts and subscribes to the media attach, touch and click streams only when there is an image or
 * playable media. Font changes are tracked as one cumulative scale and sent to the view as a
 * ratio.
 */
package com.calletro.genericapp.presenters;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.R;
import com.calletro.genericapp.components.data.AtomFeedRepository;
import com.calletro.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Fills the article screen from an atom entry: title, date, HTML body, image and media. An entry
 * whose content is an atom feed (repository injected) shows the feed's first entry. The text can
 * be made larger or smaller in steps; the media plays as video or audio when clicked.
 */
public class ArticleFragmentPresenter extends BasePresenter<ArticleFragmentPresenter.ArticleFragment, AtomFeedRepository> {

    /**
     * Each button click moves the cumulative scale by this much, clamped to the range given below.
     */
    static final float FONT_SCALE_STEP = 0.1f;
    static final float MIN_FONT_SCALE = 0.8f;
    static final float MAX_FONT_SCALE = 1.6f;

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Scale relative to the sizes the view started with; 1 means unchanged.
     */
    private float fontScale = 1f;

    public interface ArticleFragment extends BasePresenterView {
        void setSubViewVisibility(int id, int visibility);

        void setSubViewClickable(int id, boolean clickable);

        void setText(int id, String text);

        void setHtml(int id, String html);

        void scaleText(int id, float scale);

        void scaleHtml(int id, float scale);

        float getTextFontSize(int id);

        float getHtmlFontSize(int id);

        void playButtonPressed(boolean pressed);

        void showVideoPlayer(Uri videoUri);

        void showMediaPlayer(String audioUrl);

        void showErrorMessage(String message);

        void loadImageFromUrl(int id, String imageUrl);

        Observable<View> increaseUserFontClick();

        Observable<View> decreaseUserFontClick();

        Observable<Integer> articleMediaTouched();

        Observable<View> articleMediaClicked();

        Observable<View> articleMediaAttached();
    }

    public void loadData(final APAtomEntry entry) {
        // These subscriptions are added again on every loadData call; unregister clears them.
        disposables.add(componentView.increaseUserFontClick().subscribe(v -> changeFontScale(FONT_SCALE_STEP)));
        disposables.add(componentView.decreaseUserFontClick().subscribe(v -> changeFontScale(-FONT_SCALE_STEP)));
        // Without a repository, the given entry is shown as it is, synchronously.
        if (repository == null) {
            showEntry(entry);
            return;
        }
        // The fetch runs on ioScheduler and its result arrives on uiScheduler; a feed with no
        // entries falls back to the entry passed in.
        disposables.add(repository.fetchData()
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe(feed -> showEntry(firstEntryOr(feed, entry)), error -> {
                    // The view may already be gone by the time an error arrives.
                    if (componentView != null) {
                        componentView.showErrorMessage(error.getMessage());
                    }
                }));
    }

    private static APAtomEntry firstEntryOr(APAtomFeed feed, APAtomEntry fallback) {
        // Example: a feed with entries [a, b] gives a; a null feed, null entries or an empty list
        // give the fallback.
        return feed != null && feed.getEntries() != null && !feed.getEntries().isEmpty() ? feed.getEntries().get(0) : fallback;
    }

    private void showEntry(APAtomEntry entry) {
        // Also reached with a null entry when both the feed and the fallback are empty.
        if (componentView == null || entry == null) {
            return;
        }
        componentView.setText(R.id.article_title, StringUtil.isEmpty(entry.getTitle()) ? "" : entry.getTitle());
        componentView.setText(R.id.article_date, StringUtil.isEmpty(entry.getPublished()) ? "" : entry.getPublished());
        APAtomEntry.Content content = entry.getContent();
        // The body is the content text when that is non-empty, else the summary, else an empty
        // string.
        String html = content != null && StringUtil.isNotEmpty(content.content) ? content.content : entry.getSummary();
        componentView.setHtml(R.id.article_content, html == null ? "" : html);

        final String imageUrl = entry.getStreamImageUrl(false);
        // The media view is hidden when there is no image url.
        componentView.setSubViewVisibility(R.id.article_media, StringUtil.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        if (StringUtil.isNotEmpty(imageUrl)) {
            // take(1) loads the image once, on the media view's first attach, and then ends that
            // subscription.
            disposables.add(componentView.articleMediaAttached().take(1)
                    .subscribe(v -> componentView.loadImageFromUrl(R.id.article_media, imageUrl)));
        }

        final String mediaUrl = content != null ? content.src : null;
        // The entry counts as video either by its type or by a content MIME type starting with
        // "video", such as "video/mp4".
        final boolean isVideo = entry.getType() == APAtomEntry.Type.VIDEO
                || (content != null && content.type != null && content.type.startsWith("video"));
        final boolean isAudio = entry.isAudio();
        // Media is playable only with a non-empty content src and a video or audio entry;
        // otherwise the play button is hidden and the media view is not clickable.
        boolean playable = StringUtil.isNotEmpty(mediaUrl) && (isVideo || isAudio);
        componentView.setSubViewVisibility(R.id.article_media_play_button, playable ? View.VISIBLE : View.GONE);
        componentView.setSubViewClickable(R.id.article_media, playable);
        if (playable) {
            // The button shows as pressed while the reported action is ACTION_DOWN, and as
            // released on any other action, such as up or cancel.
            disposables.add(componentView.articleMediaTouched().subscribe(action ->
                    componentView.playButtonPressed(action == MotionEvent.ACTION_DOWN)));
            disposables.add(componentView.articleMediaClicked().subscribe(v -> {
                // Video wins when an entry is both video and audio.
                if (isVideo) {
                    componentView.showVideoPlayer(Uri.parse(mediaUrl));
                } else {
                    componentView.showMediaPlayer(mediaUrl);
                }
            }));
        }
    }

    /**
     * Title and body grow or shrink together, between MIN_FONT_SCALE and MAX_FONT_SCALE of their
     * first size.
     */
    private void changeFontScale(float step) {
        // Example from 1.0: +0.1 gives 1.1, which is sent as factor 1.1; the next +0.1 gives 1.2,
        // which is sent as 1.2/1.1 ≈ 1.09. The factors multiply to 1.1 × 1.09 ≈ 1.2 of the first
        // size.
        float newScale = Math.max(MIN_FONT_SCALE, Math.min(MAX_FONT_SCALE, fontScale + step));
        // At a bound, the clamped value equals the current one, so nothing is sent. For example,
        // 1.6 + 0.1 clamps back to 1.6.
        if (componentView == null || newScale == fontScale) {
            return;
        }
        float factor = newScale / fontScale;
        fontScale = newScale;
        componentView.scaleText(R.id.article_title, factor);
        componentView.scaleHtml(R.id.article_content, factor);
    }

    @Override
    public void unregister() {
        // clear disposes every subscription but leaves the container usable, so a later loadData
        // can add new ones.
        disposables.clear();
        super.unregister();
    }
}
