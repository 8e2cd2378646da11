/*
 * Contract every toolbar implementation fulfils for ToolbarManager: inflate and install the
 * toolbar, fill its option menu from screen metadata, set the title and left action button, and
 * report whether the toolbar should be shown. ToolbarManager supplies the metadata and view ids,
 * so implementations only deal with views.
 */
package com.calletro.zapproot.toolbar;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.calletro.plugin_manager.GenericPluginI;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.model.ToolbarNavigationMetaData;

public interface ToolbarPlugin extends GenericPluginI {

    /**
     * ToolbarManager passes AppResources.id.toolbar as the stub id and its hasMapPlugin argument
     * as isMainScreen; a null return is passed straight back to its caller.
     */
    Toolbar configureToolbar(@NonNull AppCompatActivity activity,
                             @NonNull ToolbarNavigationMetaData navData,
                             @IdRes int toolbarViewStubId,
                             boolean isMainScreen);

    void createOptionMenu(@NonNull AppCompatActivity activity,
                          @NonNull Menu menu,
                          @NonNull ToolbarNavigationMetaData metaData,
                          @Nullable String item,
                          boolean isFirstScreen,
                          ToolbarItemClickListener itemClickListener);

    void setTitle(@NonNull Toolbar toolbar, String toolbarTitle);

    void setActionButton(@NonNull Activity activity,
                         @NonNull FragmentManager fragmentManager,
                         RootActivityManager.ContentConfigurator contentConfigurator);

    /**
     * ToolbarManager hides the support action bar when this returns HIDDEN.
     */
    NavigationStyle.State getToolbarState(@NonNull ToolbarNavigationMetaData navData);
}
