/*
 * Shows a single fragment produced by a caller-supplied generator. The launch method puts a
 * SerializableGenerator and an optional title in the intent. On first creation, onCreate
 * deserializes the generator, builds the fragment, copies the title into its arguments under
 * TITLE_ARGUMENT and adds it to generic_set_fragment_frame. Broker events are handed to
 * GenericBaseActivityBehaviour, and key events go to the registered KeyEventListeners before
 * normal dispatch.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseActivityBehaviour;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.fragments.ReactNativeFragment;
import com.calletro.genericapp.views.KeyEventListener;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity used to display a fragment created by a serializable generator
 */
public class GenericSetFragmentActivity extends GenericBaseFragmentActivity
        implements ReactNativeFragment.ReactNativeFragmentListener, IAPBrokerListener {

    public static final String FRAGMENT_GENERATOR_ARGUMENT = "fragment_generator";
    public static final String TITLE_ARGUMENT = "title";

    /**
     * Intent extra key shared by the launch method and onCreate for the title.
     */
    private static String TITLE_TEXT_KEY    = "titlebar_text_key";


    /**
     * List of KeyEventListener
     */
    private final List<KeyEventListener> keyEventHandlerList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        APUIUtils.hidingStatusBar(this);
        APUIUtils.setOrientation(this);

        String title = getIntent().getStringExtra(TITLE_TEXT_KEY);

        if (StringUtil.isNotEmpty(title)) {
            setTitle(title);
        }

        //Adding fragment in case this is the 1st time the activity is created
        if ((savedInstanceState == null)) {
            addFragment(title);
        }
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.generic_set_layout;
    }

    @Override
    public void onBrokerEventOccurred(Integer type, Object info) {
        GenericBaseActivityBehaviour.handleBrokerEvents(this, type, info);
    }

    /**
     * Must be Serializable because it travels as an intent extra. Everything an implementation
     * captures must also serialize, or writing the intent fails when the activity is started.
     */
    public interface SerializableGenerator<T> extends Serializable {
        T generateSerializable();
    }

    public static void launchGenericSetFragmentActivity(Context context, String title, SerializableGenerator<Fragment> fragmentGenerator) {
        Intent intent = new Intent(context, GenericSetFragmentActivity.class);

        if(StringUtil.isNotEmpty(title)) {
            intent.putExtra(TITLE_TEXT_KEY, title);
        }

        // Without a generator the extra is omitted, and the activity opens with an empty frame.
        if (fragmentGenerator != null) {
            intent.putExtra(FRAGMENT_GENERATOR_ARGUMENT, fragmentGenerator);
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 336);
        } else { /*in case context is not an activity*/
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public int getFragmentContainerID() {
        return R.id.generic_set_fragment_frame;
    }

    @Override
    public void hideTopBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /*
     * If one of the List would consume key events then they will not be triggered for other fragments
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //Pass a key event to other listeners.
        for (KeyEventListener keyEventListener : keyEventHandlerList) {
            // The first listener, in registration order, that is visible and whose onKey returns
            // true consumes the event; the rest never see it.
            if (handleKeyEvent(keyEventListener, event)) {
                //If one of the List would consume key events then they will not be triggered for other keys
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void addKeyEventHandler(final KeyEventListener listener) {
        keyEventHandlerList.add(listener);
    }

    @Override
    public void removeKeyEventHandler(final KeyEventListener listener) {
        // ArrayList.remove drops only the first matching entry.
        keyEventHandlerList.remove(listener);
    }

    @Override
    protected boolean shouldUseDefaultBanner() {
        return true;
    }

    private boolean handleKeyEvent(KeyEventListener listener, KeyEvent event) {
        return listener != null && listener.isVisible() &&
                listener.onKey(listener.getView(), event.getKeyCode(), event);
    }

    private void addFragment(String title) {

        Serializable fragmentGenerator = getIntent().getSerializableExtra(FRAGMENT_GENERATOR_ARGUMENT);

        Fragment fragment = null;

        if(fragmentGenerator != null) {
            // Unchecked cast: any other Serializable stored under this key throws
            // ClassCastException. A generator that returns null leads to nothing being added.
            fragment = ((SerializableGenerator<Fragment>)fragmentGenerator).generateSerializable();
        }

        if (fragment != null) {

            if(StringUtil.isNotEmpty(title)) {
                // Existing fragment arguments are kept and the title is added to them; a new
                // Bundle is created only when there were none.
                Bundle bundle = fragment.getArguments();

                if(bundle == null) {
                    bundle = new Bundle();
                }

                bundle.putString(TITLE_ARGUMENT, title);
                fragment.setArguments(bundle);
            }

            // Added straight through the support FragmentManager instead of contentConfigurator.
            // commit schedules the transaction rather than running it at once.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.generic_set_fragment_frame, fragment);
            fragmentTransaction.commit();
        }
    }
}
