package com.calletro.util.asynctask;

import android.app.Activity;

import com.calletro.app.AccountUpdateChecker;
import com.calletro.app.CustomApplication;
import com.calletro.billing.utils.PurchaseHandler;
import com.calletro.billing.utils.PurchaseInventoryLoader;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APModel;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.achievements.AchievementCenter;
import com.calletro.util.search.SuggestionProvider;
import com.calletro.util.takeover.TakeoverManager;
import com.calletro.util.ui.banner.APLocalBannerView;

/**
 * The APAccountLoaderListener derives from APModelLoaderTaskListener
 * and Implements the handling of an APAccount. It sets up the static resources to be used later on,
 * specifically twitter API key and other properties.
 * It also handles the scenario of a deprecated app, and checks if IAB server is available and proceeds from there.
 *
 */
public abstract class APAccountLoaderListener extends APModelLoaderTaskListener{
    
	
    protected boolean handleDepraction = true;
    
    /**
     * Creates a listener with the application context. Deprecation is not handled.
     */
    public APAccountLoaderListener(){
        super(CustomApplication.getAppContext());
        handleDepraction = false;
    }

	/**
	 * Creates a listener with a given activity context for the dialogs to fire up. 
	 * 
	 * @param context the current Activity context.
	 * @param handleDepraction whether a deprecation dialog should be shown.
	 */
	public APAccountLoaderListener(Activity context, boolean handleDepraction){
		super(context);
        this.handleDepraction = handleDepraction;
	}

	/**
	 * by default handleDepraction.
	 * @param context the current Activity context.
	 */
	public APAccountLoaderListener(Activity context){
	    this(context, true);
	}
	
	/**
	 * Does the static initializations.
	 */
	public void onTaskStart(){
      initStaticState();
	}

	/**
	 * Sets up the account properties, shows deprecation or update dialogs if needed,
	 * and otherwise stores the account and checks for subscription.
	 * 
	 */
	public void onTaskComplete(APModel model){
		
		final APAccount account = (APAccount) model;
		
		AchievementCenter.initAchievementCenterIfNeeded();
		
		AppData.setProperty("facebookAppId", 
				mContext.getResources().getString(OSUtil.getStringResourceIdentifier("fb_app_id")));

		if(StringUtil.isEmpty(AppData.getProperty("twitterKey")) ||
		   StringUtil.isEmpty(AppData.getProperty("twitterSecret"))){
			
			String consumer_key = account.getTwitter_consumer_key();
			String consumer_secret = account.getTwitter_consumer_secret();
			
			if(StringUtil.isEmpty(consumer_key) || 
			   StringUtil.isEmpty(consumer_secret)){
				consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
				consumer_secret = "YOUR_TWITTER_CONSUMER_SECRET";
			}
			
			AppData.setProperty("twitterKey", consumer_key);
			AppData.setProperty("twitterSecret", consumer_secret);
		}
		
		boolean isGoodToGO = true;

		AccountUpdateChecker auc = new AccountUpdateChecker((Activity) mContext, account);
		
		if(handleDepraction && auc.isDeprecated()){
			isGoodToGO = false;
			auc.getDeprecationDialog().show();
		} 
        
        if(!auc.isDeprecated() && auc.isUpdateAvailable()){
			isGoodToGO = false;
			auc.getUpdateDialog().show();
		}
        
	    if(isGoodToGO){
	    	AppData.getInstance().setAccount(account);
	        AppData.setAccountLoadedSuccessfully();
	        
	      //check subscription.
	        checkForSubscription(account);
	    }
	}
	
	/*
	 * Checks whether the application is subscription based or not 
	 * and starts an asynchronous task to check for purchased items by the user.
	 */
	private void checkForSubscription(final APAccount account){
		
        if(!account.isFree()){
        	
        	if(!OSUtil.isIabServiceAvailable(mContext)){
        		handleApplicationDataLoaded(account);
        	}else{
		        PurchaseInventoryLoader loader = 
		                new PurchaseInventoryLoader(mContext, new PurchaseHandler.PurchaseHandlerI() {
		            
		                    @Override
		                    public void onInventoryEmpty() {
		                        handleApplicationDataLoaded(account);
		                    }
		                    
		                    @Override
		                    public void onError() {
		                        handleApplicationDataLoaded(account);
		                    }
		                });
        	
	        loader.load();
	        
        	}
        } else {
            handleApplicationDataLoaded(account);
        }		
	}
	
	public void handleException(Exception e){
	   handleApplicationDataLoadFailed(e);
	}
	
	/**
	 * Called when the account has been loaded. Implementors of this class should provide 
	 * an implementation of this method in order to launch the application, but only after the 
	 * inventories check has returned.
	 * 
	 * @param account the loaded account
	 */
	abstract protected void handleApplicationDataLoaded(APAccount account);
	
	abstract protected void handleApplicationDataLoadFailed(Exception e);
	
	/**
	 * Reinit static data in case of a major state change
	 */
	protected void initStaticState(){
		AppData.clearAccountData();
		APLocalBannerView.clear();
		SuggestionProvider.clearSearchableItems();
		TakeoverManager.clear();
		AchievementCenter.clearInstatnce();
		ImageLoader.clearCache();
	}
}
