/*
 * Hosts the TV home UI. On creation it restores navigation state from a saved bundle when there is
 * one, takes a content configurator from the shared root activity manager, inflates the layout,
 * and adds a MainFragment to the content frame only on a fresh start. Navigation state is saved
 * through the same manager. Authentication-provider results are routed to the handler for the
 * returned video item. Several storefront and navigation callbacks are empty or return fixed
 * values.
 */
package com.calletro.genericapp.androidTv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calletro.activities.base.interfaces.APBaseActivityStoreFrontI;
import com.calletro.authprovider.AuthenticationProviderBaseHandler;
import com.calletro.authprovider.AuthenticationProviderUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.androidTv.helpers.Authenticator;
import com.calletro.genericapp.zapp_root.RootManager;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.storefront.calledviewhandlers.StoreFrontDefaultHandler;
import com.calletro.storefront.calledviewhandlers.StoreFrontViewHandlerI;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;

/**
 * Loads {@link MainFragment}.
 */
public class TvMainActivity extends FragmentActivity implements APBaseActivityStoreFrontI, RootActivityManager.NavigationListener {

    /**
     * The field initializer runs at construction, before onCreate, so RootManager must be ready
     * before this activity is created.
     */
    protected RootActivityManager rootActivityManager = RootManager.getInstance().rootActivityManager();
    /**
     * MainFragment.onViewCreated reads this field directly, so it must be assigned in onCreate
     * before the fragment is added.
     */
    protected RootActivityManager.ContentConfigurator contentConfigurator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            // Saved navigation data is restored before the configurator is requested and before
            // the main fragment is added.
            rootActivityManager.restoreNavigationDataState(savedInstanceState);
        }
        contentConfigurator = rootActivityManager.getContentConfigurator(this, this);
        setContentView(getContentViewResourceId());
        addMainFragment(savedInstanceState);
        onUpdateStoreFrontViewHandler(new StoreFrontDefaultHandler(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        rootActivityManager.saveState(outState);
    }

    public void addMainFragment(Bundle savedInstanceState) {
        if (findViewById(R.id.content_frame) != null) {
            if (savedInstanceState != null) {
                // On recreation the platform fragment manager restores the existing MainFragment,
                // so adding another here would stack a duplicate.
                return;
            }
            MainFragment fragment = new MainFragment();
            // The launching intent's extras, which may be null, become the fragment's arguments.
            fragment.setArguments(getIntent().getExtras());
            // MainFragment is a platform android.app.Fragment, so it goes through
            // getFragmentManager; the configurator is given the support fragment manager instead.
            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment)
                    .commit();
        }
    }

    private int getContentViewResourceId() {
        // The layout is looked up by resource name at runtime rather than through a generated R
        // constant.
        return OSUtil.getLayoutResourceIdentifier("tv_main_activity_layout");
    }

    @Override
    public void onUpdateStoreFrontViewHandler(StoreFrontViewHandlerI storeFrontViewHandlerI) {

    }

    public boolean isMainActivity() {
        // Always true here; MainFragment passes it to the content configurator.
        return true;
    }

    public NavigationMenuItem.Type getInitialNavigationMenuItemType() {
        return NavigationMenuItem.Type.HOME;
    }

    @Override
    public int getFragmentContainerID() {
        return R.id.content_frame;
    }

    @Override
    public void finishActivity() {

    }

    @Override
    public NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationMenuItem navigationMenuItem) {
        return null;
    }

    @Override
    public boolean getParentLockPassed() {
        return false;
    }

    @Override
    public void setParentLockPassed(boolean parentLockPassed) {

    }

    @Override
    public void handleNavigationMenuItemSelection(NavigationMenuItem navigationMenuItem) {
        APLogger.debug("MainActivity", "navigationMenuItem= " + navigationMenuItem.title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the auth-provider request code and non-null data are handled;
        // every other result is dropped.
        if (requestCode == AuthenticationProviderUtil.AUTH_PROVIDER_RESULT_CODE && data != null) {
            APModel model = (APModel) data.getSerializableExtra("model_key");
            // The instanceof check already excludes null, and any model that is not an APVodItem
            // is ignored.
            if (model != null && model instanceof APVodItem) {
                Authenticator authenticator = new Authenticator();
                AuthenticationProviderBaseHandler authHandler = authenticator.getAuthenticationHandler(((APVodItem)model), this);
                // When no handler exists for the item, the result is dropped without any further
                // action.
                if(authHandler != null)
                    authHandler.handleActivityResult(resultCode, data);
            }
        }
    }
}
