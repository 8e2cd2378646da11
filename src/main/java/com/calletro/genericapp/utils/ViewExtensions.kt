package com.calletro.genericapp.utils

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import io.reactivex.Observable

// Helpers on a screen's root view: act on the sub view with the given id, when it exists.

fun View?.setSubViewVisibility(id: Int, visibility: Int) {
    this?.findViewById<View>(id)?.visibility = visibility
}

fun View?.setSubViewClickable(id: Int, clickable: Boolean) {
    this?.findViewById<View>(id)?.isClickable = clickable
}

fun View?.setSubTextViewText(id: Int, text: String) {
    this?.findViewById<TextView>(id)?.text = text
}

/** Multiplies the text size of the sub text view by scale. */
fun View?.scaleSubTextViewText(id: Int, scale: Float) {
    val textView = this?.findViewById<TextView>(id) ?: return
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.textSize * scale)
}

/** The sub text view's text size in pixels, 0 when there is none. */
fun View?.getSubTextViewFontSize(id: Int): Float {
    return this?.findViewById<TextView>(id)?.textSize ?: 0f
}

/** Emits the view at each click while subscribed. */
fun View.rxClick(): Observable<View> = Observable.create { emitter ->
    setOnClickListener { v -> emitter.onNext(v) }
    emitter.setCancellable { setOnClickListener(null) }
}

/** Emits the action of each touch event; the events still go on to the click handling. */
fun View.rxTouch(): Observable<Int> = Observable.create { emitter ->
    setOnTouchListener { _, event ->
        emitter.onNext(event.actionMasked)
        false
    }
    emitter.setCancellable { setOnTouchListener(null) }
}

/** Emits the view once it is attached to a window (at once when it already is). */
fun View.rxViewAttached(): Observable<View> = Observable.create { emitter ->
    if (isAttachedToWindow) {
        emitter.onNext(this)
    }
    val listener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            emitter.onNext(v)
        }

        override fun onViewDetachedFromWindow(v: View) {}
    }
    addOnAttachStateChangeListener(listener)
    emitter.setCancellable { removeOnAttachStateChangeListener(listener) }
}
