/*
 * Shows a takeover event's sync button centred on the screen, with an optional spinner image
 * turning behind it. The event arrives as JSON in the intent and is parsed back in onCreate. The
 * two drawables are static and are set through the setters before launch, since the intent carries
 * only the event and orientation. A tap opens the event's link in TakeoverEventActivity and closes
 * this screen, and the static images are cleared once the activity finishes.
 */
package com.calletro.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calletro.model.APLink;
import com.calletro.util.OSUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.takeover.TakeoverManager;
import com.calletro.util.takeover.json.TakeoverEvent;

/**
 * The sync button of a takeover event, over the screen the user is on: a tap opens the event's
 * link, back dismisses it. The button and spinner images are set before launch (a plain button
 * when none were loaded); the spinner turns around the button.
 */
public class SyncButtonActivity extends AppCompatActivity {

    private static final String ORIENTATION_EXTRA = "orientation";
    /**
     * Static so the launching code can hand over drawables before the activity exists; every
     * instance shares them until onDestroy clears them.
     */
    private static Drawable syncButtonImage;
    private static Drawable syncButtonSpinner;

    public static void setSyncButtonImage(Drawable image) {
        syncButtonImage = image;
    }

    public static void setSyncButtonSpinner(Drawable spinner) {
        syncButtonSpinner = spinner;
    }

    /**
     * orientation is an ActivityInfo.SCREEN_ORIENTATION_* value.
     */
    public static void launchSyncButtonActivity(Context context, TakeoverEvent event, int orientation) {
        Intent intent = new Intent(context, SyncButtonActivity.class);
        intent.putExtra(TakeoverManager.EVENT_JSON_KEY, SerializationUtils.toJson(event));
        intent.putExtra(ORIENTATION_EXTRA, orientation);
        OSUtil.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the current requested orientation when no extra was passed, which leaves
        // the orientation unchanged.
        setRequestedOrientation(getIntent().getIntExtra(ORIENTATION_EXTRA, getRequestedOrientation()));
        // Parsed once here and captured by the click listener below.
        final TakeoverEvent event = SerializationUtils.fromJson(
                getIntent().getStringExtra(TakeoverManager.EVENT_JSON_KEY), TakeoverEvent.class);

        FrameLayout root = new FrameLayout(this);
        // Both sizes are looked up by resource name at run time.
        int buttonSize = getResources().getDimensionPixelSize(OSUtil.getDimenResourceIdentifier("sync_btn_img_height"));
        int spinnerSize = getResources().getDimensionPixelSize(OSUtil.getDimenResourceIdentifier("sync_btn_spinner_radius"));
        // The spinner is added before the button, so the FrameLayout draws it underneath; without
        // a spinner image only the button shows.
        if (syncButtonSpinner != null) {
            ImageView spinner = new ImageView(this);
            spinner.setImageDrawable(syncButtonSpinner);
            root.addView(spinner, new FrameLayout.LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER));
            // Pivots at half its own width and height, so it spins in place about its centre. At
            // 1500 ms per turn, linear and repeating forever, that is a steady 240 degrees per
            // second.
            RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(1500);
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
            spinner.startAnimation(rotation);
        }
        ImageView button = new ImageView(this);
        button.setId(OSUtil.getResourceId("sync_button"));
        if (syncButtonImage != null) {
            button.setImageDrawable(syncButtonImage);
        } else {
            // Without a preset image the button falls back to the default drawable resource.
            button.setImageResource(OSUtil.getDrawableResourceIdentifier("sync_button_default"));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null event, or one with no link, just closes the screen.
                APLink link = event != null ? event.getLink() : null;
                if (link != null) {
                    TakeoverEventActivity.launchTakeover(SyncButtonActivity.this, link.getUrl(), link.getOrientation(), link.getName());
                }
                finish();
            }
        });
        root.addView(button, new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        // The shared images are dropped only when the activity is finishing, not when it is
        // destroyed for recreation, so a recreated screen still finds them.
        if (isFinishing()) {
            syncButtonImage = null;
            syncButtonSpinner = null;
        }
        super.onDestroy();
    }
}
