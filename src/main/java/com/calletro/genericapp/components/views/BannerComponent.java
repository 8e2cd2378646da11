/*
 * Shows a single ad slot inside a component. init builds the layout from the repository's banner
 * layout for the style's banner type. It then creates an ad presenter through DfpPlugin with this
 * view as its callback target, maps the component metadata to an ad config and starts loading. The
 * presenter later calls adLoaded to place the ad view into the inner frame, and stateChanged to
 * log tap and impression analytics. An optional label above the ad is styled from ComponentStyle,
 * with fixed fallbacks for text, size and colors.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.analytics.AdAnalyticsUtil;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.dfpplugin.DfpPlugin;
import com.calletro.genericapp.R;
import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;
import com.calletro.genericapp.zapp.uibuilder.UILayoutBuilder;
import com.calletro.plugins.advertisement.model.AdConfig;
import com.calletro.plugins.advertisement.model.AdConfigMapper;
import com.calletro.plugins.advertisement.presenter.AdViewPresenter;
import com.calletro.plugins.advertisement.view.AdView;
import com.calletro.plugins.advertisement.view.AdViewState;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TextUtil;

import javax.inject.Inject;

public class BannerComponent extends ComponentLayout implements AdView {

    /**
     * Fallbacks used by setTitle and getColor when the style leaves a value empty or gives a color
     * string that Color.parseColor rejects; the label size is a string because it goes through
     * Float.parseFloat like the styled size.
     */
    private static final String DEFAULT_LABEL       = "Advertisement";
    private static final String DEFAULT_LABEL_COLOR = "#767676";
    private static final String DEFAULT_BACKGROUND_COLOR = "#393939";
    private static final String DEFAULT_LABEL_SIZE = "9";

    private Context                         context;
    private View                            view;
    private LinearLayout                    container;
    private RelativeLayout.LayoutParams     params;
    /**
     * Set in init and read by stateChanged for analytics, so a state callback arriving before init
     * would find it null.
     */
    private AdConfig                        adConfig;
    private AdViewPresenter                 adPresenter;
    private TextView                        title;
    private static final String TAG = "BannerComponent";

    /**
     * Filled by initInjector from the application component; init needs it, so both constructors
     * inject before returning.
     */
    @Inject
    ComponentRepository componentRepository;

    public BannerComponent(Context context) {
        super(context);
        this.context = context;
        initInjector();
    }

    public BannerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initInjector();
    }

    private void initInjector() {
        GenericApplication.getApplication().getGenericApplicationComponent().inject(BannerComponent.this);
    }

    @Override
    public void init(ComponentMetaData componentMetaData) {
        // blockingFirst waits on the calling thread for the first layout the repository emits for
        // this banner type, then the builder's layout name is resolved to a resource id.
        UILayoutBuilder UILayoutBuilder = new UILayoutBuilder(componentRepository.getBannerLayout(componentMetaData, componentMetaData.getComponentStyle().getBannerType().name()).blockingFirst());
        int layoutId = OSUtil.getLayoutResourceIdentifier(UILayoutBuilder.getLayoutName());
        // Inflated with attachToRoot true, so the layout becomes a child of this component and the
        // findViewById calls below can reach its views.
        view = LayoutInflater.from(getContext()).inflate(layoutId, this,true);

        // Passing this as the AdView makes the presenter report back through adLoaded and
        // stateChanged.
        adPresenter = (new DfpPlugin()).createAd(context,this);
        adConfig = AdConfigMapper.INSTANCE.map(componentMetaData);

        container   = (LinearLayout) findViewById(R.id.inline_banner_container);
        // The cast holds only while the container's parent in the inflated layout is a
        // RelativeLayout.
        params      = (RelativeLayout.LayoutParams) container.getLayoutParams();
        title = (TextView) findViewById(R.id.inner_banner_text);

        adPresenter.loadAd(adConfig);
        final FrameLayout banner = (FrameLayout) findViewById(R.id.inner_banner_ad);
        banner.setForegroundGravity(14);

        // A non-empty label text turns on the label and the styled background; otherwise the label
        // is removed from layout and the container is transparent, so only the ad shows.
        if(StringUtil.isNotEmpty(componentMetaData.getComponentStyle().getBackgroundLabelText())){
            setTitle(componentMetaData.getComponentStyle());
            container.setBackgroundColor(getColor(componentMetaData.getComponentStyle().getBackgroundColor(), DEFAULT_BACKGROUND_COLOR));
        } else {
            title.setVisibility(GONE);
            container.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    private void setTitle(ComponentStyle componentStyle) {
        // Each value falls back to its default when empty; for example a style font size of "12"
        // gives a 12sp label, while an empty size gives 9sp.
        title.setText(StringUtil.isNotEmpty(componentStyle.getBackgroundLabelText())? componentStyle.getBackgroundLabelText() : DEFAULT_LABEL);
        title.setTextSize(Float.parseFloat(StringUtil.isNotEmpty(componentStyle.getBackgroundFontSize())? componentStyle.getBackgroundFontSize() : DEFAULT_LABEL_SIZE));
        TextUtil.setTextFont(title, componentStyle.getBackgroundLabelFont());
        title.setTextColor(getColor(componentStyle.getBackgroundLabelColor(), DEFAULT_LABEL_COLOR));
    }

    /**
     * Returns the parsed color, or the parsed default when parsing throws for any reason, such as
     * a malformed string; the failure is logged with the rejected value.
     */
    private int getColor(String colorToParse, String defaultString) {
        int color;
        try {
            color = Color.parseColor(colorToParse);
        } catch (Exception e) {
            color = Color.parseColor(defaultString);
            Log.e(TAG, "Color parsing failed for " + colorToParse);
        }
        return color;
    }

    @Override
    public void load() {

    }

    /**
     * Called by the presenter with the finished ad view. The view is added only when the frame has
     * no child yet and the ad view has no parent, so a repeated callback does not stack ads or
     * re-parent a view attached elsewhere.
     */
    @Override
    public void adLoaded(View adView) {
        FrameLayout banner = (FrameLayout) findViewById(R.id.inner_banner_ad);
        banner.setForegroundGravity(14);
        // Setting the frame's own params again makes it request a new layout pass.
        banner.setLayoutParams(banner.getLayoutParams());

        if(banner.getChildCount() == 0 && adView.getParent() == null){
            banner.addView(adView);
        }
    }

    @Override
    public void stateChanged(AdViewState state) {
        // Only OPENED (a tap) and LOADED (an impression) are logged, each with the configured
        // banner size, provider name, ad unit id and the presenter's size; other states do
        // nothing.
        switch (state){
            case OPENED:
                AnalyticsAgentUtil.logEvent("Tap Banner", AdAnalyticsUtil.getAnalytics(adConfig.getAdBannerSize().toString(), adPresenter.getProviderName(), adConfig.getAdUnitId(), adPresenter.getSize().toString()));
                break;
            case LOADED:
                AnalyticsAgentUtil.logEvent("Banner Impression", AdAnalyticsUtil.getAnalytics(adConfig.getAdBannerSize().toString(), adPresenter.getProviderName(), adConfig.getAdUnitId(), adPresenter.getSize().toString()));
                break;
        }

    }

    /**
     * Load failures are not handled, so the ad frame simply stays empty.
     */
    @Override
    public void adLoadFailed(Exception exception) {

    }

}
