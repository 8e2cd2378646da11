/*
 * A fragment shows a single atom entry as an article and acts as the passive view for
 * ArticleFragmentPresenter. onCreateView inflates the layout and creates the presenter. It injects
 * a feed repository only for feed-type entries that have a source, registers itself, has the
 * presenter load the entry and fills the share buttons. onDestroy unregisters. The other overrides
 * are callbacks the presenter uses to set text, HTML, font scaling, images and media playback,
 * plus Rx streams of button and media events taken from the inflated layout.
 */
package com.calletro.genericapp.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.calletro.activities.APThinPlayerActivity
import com.calletro.atom.model.APAtomEntry
import com.calletro.genericapp.R
import com.calletro.genericapp.components.data.AtomFeedRepository
import com.calletro.genericapp.components.utils.ComponentsUtil
import com.calletro.genericapp.presenters.ArticleFragmentPresenter
import com.calletro.genericapp.utils.rxClick
import com.calletro.genericapp.utils.rxTouch
import com.calletro.genericapp.utils.rxViewAttached
import com.calletro.genericapp.utils.setSubViewClickable
import com.calletro.genericapp.utils.setSubViewVisibility
import com.calletro.genericapp.utils.setSubTextViewText
import com.calletro.genericapp.utils.scaleSubTextViewText
import com.calletro.genericapp.utils.getSubTextViewFontSize
import com.calletro.genericapp.views.ShareButtonsView
import com.calletro.loader.image.ImageLoader
import com.calletro.services.AudioPlayerService
import com.calletro.util.APLogger
import com.calletro.util.TextUtil

import io.reactivex.Observable

/**
 *
 * ArticleFragment
 *
 * Fragment view for article.
 */
class ArticleFragment : GenericAtomEntryFragment(), ArticleFragmentPresenter.ArticleFragment {
    //region Member Variables
    internal lateinit var view: View
    /**
     * This is assigned in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var presenter: ArticleFragmentPresenter
    //endregion

    //region Super Class Overrides
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.article_fragment_layout, container, false)

        presenter = ArticleFragmentPresenter()

        // The entry type is compared with the enum's string form. Non-feed entries, or feeds with
        // a null src, get no repository.
        if(APAtomEntry.Type.FEED.toString() == mAtomEntry.content.type) {
            if(mAtomEntry.content.src != null) {
                presenter.inject(AtomFeedRepository(mAtomEntry.content.src))
            }
        }
        // Registration comes before loadData, so the presenter has this fragment to push results
        // into.
        presenter.register(this)
        presenter.loadData(mAtomEntry)


        // Share buttons are filled only while the fragment is attached to an activity. The third
        // argument is passed as null.
        if (null != activity) {
            val shareButtonsView = view.findViewById<View>(R.id.share_buttons_layout) as ShareButtonsView
            shareButtonsView.updateEntry(activity, mAtomEntry, null)
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistering happens in onDestroy rather than onDestroyView, so the view field keeps
        // pointing at the inflated layout until then.
        presenter.unregister()
    }

    //endregion
    //region Interface Overrides


    override fun setSubViewVisibility(id: Int, visibility: Int) {
        view.setSubViewVisibility(id, visibility)
    }

    override fun setSubViewClickable(id: Int, clickable: Boolean) {
        view.setSubViewClickable(id, clickable)
    }

    override fun setText(id: Int, text: String) {
        view.setSubTextViewText(id, text)
    }

    override fun setHtml(id: Int, html: String) {
        // The HTML string is rendered through TextUtil into the TextView found by id.
        val htmlTextView = view.findViewById<View>(id) as TextView

        if (null != htmlTextView) {
            TextUtil.populateHTMLContent(context, htmlTextView, html)
        }
    }

    override fun scaleText(id: Int, scale: Float) {
        view.scaleSubTextViewText(id, scale)
    }

    /**
     * HTML views are plain TextViews here, so they are scaled with the same helper as text.
     * getHtmlFontSize below likewise shares the text lookup.
     */
    override fun scaleHtml(id: Int, scale: Float) {
        view.scaleSubTextViewText(id, scale)
    }

    override fun getTextFontSize(id: Int): Float {

        return view.getSubTextViewFontSize(id)
    }

    override fun getHtmlFontSize(id: Int): Float {
        return view.getSubTextViewFontSize(id)
    }

    override fun playButtonPressed(pressed: Boolean) {
        val playButton = view.findViewById<View>(R.id.article_media_play_button) as ImageView

        playButton.isPressed = pressed
    }

    override fun showVideoPlayer(videoUri: Uri) {
        // Audio playback is paused before the video player activity starts, so the two do not play
        // at once.
        AudioPlayerService.pausePlayer()

        APThinPlayerActivity.launchActivity(
                activity,
                videoUri
        )
    }

    override fun showMediaPlayer(audioUrl: String) {
        // The audio player is shown against the article_media view, the same view whose touches
        // and clicks are streamed below.
        val mediaPlayerContainer = view.findViewById<View>(R.id.article_media)

        AudioPlayerService.showMediaPlayer(
                activity,
                audioUrl,
                mediaPlayerContainer
        )
    }

    override fun showErrorMessage(message: String?) {
        APLogger.error(this::class.java.simpleName, message)
    }

    override fun loadImageFromUrl(id: Int, imageUrl: String) {
        val imageToLoadView = view.findViewById<View>(id) as ImageView
        // The URL is wrapped in an ImageHolder, and ComponentsUtil loads it scaled into the
        // ImageView with this id.
        val holder = ImageLoader.ImageHolder(imageUrl)
        ComponentsUtil.loadScaledImage(activity, imageToLoadView, holder)
    }
    //endregion
    //region Interface Overrides
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Share listeners are set up before the superclass handles activity creation.
        setShareListeners()
        super.onActivityCreated(savedInstanceState)
    }

    private fun setShareListeners() {
    }

    override fun increaseUserFontClick(): Observable<View> {
        // Each call looks the button up again and returns a new click stream. It needs the layout
        // that onCreateView inflated.
        return (view.findViewById(R.id.enlarge_text_button) as View).rxClick()
    }

    override fun decreaseUserFontClick(): Observable<View> {
        return (view.findViewById(R.id.reduce_text_size_button) as ImageView).rxClick()
    }

    override fun articleMediaTouched(): Observable<Int> {
        // This emits the Int values produced by rxTouch on the media view.
        return (view.findViewById(R.id.article_media) as ImageView).rxTouch()
    }

    override fun articleMediaClicked(): Observable<View> {
        return (view.findViewById(R.id.article_media) as ImageView).rxClick()
    }

    override fun articleMediaAttached(): Observable<View> {
        // This emits when the media view is attached to a window.
        return (view.findViewById(R.id.article_media) as ImageView).rxViewAttached()
    }
    //endregion
}
