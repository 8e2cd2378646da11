/*
 * Keeps an end user's profile, meaning favorites, disk size, time balance and vouchers, and syncs
 * favorite changes with the server. favorite_ids holds the comma-separated ids last received from
 * the server, while favoriteIds is a lazily parsed working list that edits change first,
 * optimistically. Requests go out on a FavoritesSyncTask, whose background step replaces the
 * profile fields with the server's reply under this object's lock, re-derives favoriteIds from it
 * and then fires a broker notification. setAccountId must be called before any method that builds
 * a request URL. The display order of favorites comes from a separate sorted id list kept in
 * preferences.
 */
package com.calletro.model;

import android.os.AsyncTask;

import com.calletro.loader.json.APEndUserProfileLoader;
import com.calletro.loader.json.APLoader;
import com.calletro.loader.json.APVoucherLoader;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.exception.APException;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.server.ServerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APEndUserProfile extends APModel {

  /**
   * Both favorite URIs carry placeholders that buildFavoriteUpdateUrl fills with a fixed API
   * version and the account id.
   */
  public static final String ADD_FAVORITE_URI =
      "v{{api_version}}/accounts/{{account_id}}/end_user_profiles/0/add_favorites.json";
  public static final String REMOVE_FAVORITE_URI =
      "v{{api_version}}/accounts/{{account_id}}/end_user_profiles/0/remove_favorites.json";
  public static final String VERIFY_C2C_TRANSACTION =
      "v{{api_version}}/accounts/{{account_id}}/c2c_purchases.json";

  protected String disk_size;
  /**
   * Comma-separated ids as last received from the server; update and isDirty treat it as the
   * server copy to diff against.
   */
  protected String favorite_ids;
  protected String time_balance;

  protected ArrayList<APVodItem> favorites = new ArrayList<APVodItem>(0);

  /**
   * Working id list; null until ensureFavoriteIdsLoaded parses favorite_ids, and replaced after
   * every sync reply.
   */
  protected ArrayList<String> favoriteIds = null;

  protected List<APVoucherLoader> vouchers;

  public synchronized void addToFavorites(String id) {
    ensureFavoriteIdsLoaded();

    // An id already present is ignored and sends no request. Only the id list changes here;
    // favorites and favorite_ids wait for the server reply.
    if (!favoriteIds.contains(id)) {
      // Update the local version (Optimistic)
      favoriteIds.add(id);

      // Update the server
      String urlString = buildFavoriteUpdateUrl(true, id);
      // The request runs on the task's background thread, so this method returns before the server
      // answers.
      new FavoritesSyncTask().execute(urlString);
    }
  }

  public synchronized void removeFromFavorites(String id) {
    ensureFavoriteIdsLoaded();

    // Only the first occurrence is removed; the matching item stays in favorites until a sync
    // reply replaces the list.
    if (favoriteIds.contains(id)) {
      // Update the local version (Optimistic)
      favoriteIds.remove(id);

      // Update the server
      String urlString = buildFavoriteUpdateUrl(false, id);
      new FavoritesSyncTask().execute(urlString);
    }
  }

  /**
   * Local only: unlike addToFavorites no request is sent, and the item object itself is appended
   * to favorites.
   */
  public synchronized void addItem(APVodItem item) {

    ensureFavoriteIdsLoaded();

    String id = item.getId();

    if (!favoriteIds.contains(id)) {
      // Update the local version (Optimistic)
      favoriteIds.add(id);
      favorites.add(item);
      // Rewriting the server copy to match the working list means this item no longer counts as a
      // difference in isDirty or update.
      favorite_ids = StringUtil.concatString(favoriteIds, ",");
    }
  }

  public synchronized void removeItem(APVodItem item) {

    ensureFavoriteIdsLoaded();

    String id = item.getId();

    if (favoriteIds.contains(id)) {
      // Update the local version (Optimistic)
      favoriteIds.remove(id);
      // Removes the first item with that id; if no item matches, the id is still dropped from the
      // working list.
      int found_index = -1;
      // search linearly
      for (int i = 0; i < favorites.size(); i++) {
        if (id.equals(favorites.get(i).getId())) {
          found_index = i;
          break;
        }
      }
      if (found_index >= 0) {
        favorites.remove(found_index);
      }
      favorite_ids = StringUtil.concatString(favoriteIds, ",");
    }
  }

  public synchronized void verifyC2CTransaction(
      String identifier, String referenceCode, String approvalCode, boolean sandbox) {
    String urlString = buildC2CPurchaseUrl(identifier, referenceCode, approvalCode, sandbox);
    // The reply is parsed as a profile just like a favorites reply, so it also replaces the
    // profile fields and fires the same notification.
    new FavoritesSyncTask().execute(urlString);
  }

  public synchronized void update() {

    // Diffs the working list against the server copy and sends one batched request per direction.
    // Example: favorite_ids "a,b" with favoriteIds [b,c] gives one add request for "c" and one
    // remove request for "a". Nothing is sent while favoriteIds is still null.
    if (favoriteIds != null) {
      ArrayList<String> server_copy = StringUtil.parseToArrayList(favorite_ids, ",");
      ArrayList<String> local_copy = new ArrayList<String>();
      ArrayList<String> server_copy_copy = new ArrayList<String>();

      for (String id : server_copy) {
        if (!favoriteIds.contains(id)) {
          server_copy_copy.add(id);
        }
      }

      for (String id : favoriteIds) {
        if (!server_copy.contains(id)) {
          local_copy.add(id);
        }
      }

      if (local_copy.size() > 0) {
        String urlString =
            buildFavoriteUpdateUrl(true, StringUtil.concatString(local_copy, ","));
        new FavoritesSyncTask().execute(urlString);
      }
      if (server_copy_copy.size() > 0) {
        String urlString =
            buildFavoriteUpdateUrl(false, StringUtil.concatString(server_copy_copy, ","));
        new FavoritesSyncTask().execute(urlString);
      }
    }
  }

  public boolean isDirty() {
    boolean retval = false;
    // True when the two lists differ in size or in any member; order does not count and a null
    // working list is never dirty. Example: "a,b" against [b,a] gives false, against [a] gives
    // true.
    if (favoriteIds != null) {
      ArrayList<String> server_copy = StringUtil.parseToArrayList(favorite_ids, ",");
      retval = true;
      if (server_copy.size() == this.favoriteIds.size()) {
        retval = false;
        for (String id : server_copy) {
          if (!favoriteIds.contains(id)) {
            retval = true;
            break;
          }
        }
        if (!retval) {
          for (String id : favoriteIds) {
            if (!server_copy.contains(id)) {
              retval = true;
              break;
            }
          }
        }
      }
    }
    return retval;
  }

  /*
   * Get the sorted list of favorites.
   */
  public ArrayList<String> getSortedFavoritesList() {

    PreferenceUtil pu = PreferenceUtil.getInstance();
    String str = pu.getStringPref("favListSorted", "");
    return StringUtil.parseToArrayList(str, ",");
  }

  /*
   * Set the sorted list of favorites, stored in the local preferences.
   */
  public void setSortedFavoritesList(ArrayList<String> favs) {
    PreferenceUtil pu = PreferenceUtil.getInstance();
    String str = StringUtil.concatString(favs, ",");
    // Also adopts the given list as the working favoriteIds, so later add and remove calls edit
    // the caller's list object.
    favoriteIds = favs;
    pu.setStringPref("favListSorted", str);
  }

  public String getDisk_size() {
    return disk_size;
  }

  public void setDisk_size(String disk_size) {
    this.disk_size = disk_size;
  }

  public ArrayList<String> getFavoriteIds() {
    // Returns the working list itself, parsed on first use, so a caller's edits change this
    // profile's state.
    ensureFavoriteIdsLoaded();

    return this.favoriteIds;
  }

  public void setFavoriteIds(ArrayList<String> favoriteIds) {
    this.favoriteIds = favoriteIds;
  }

  public String getTime_balance() {
    return time_balance;
  }

  public void setTime_balance(String time_balance) {
    this.time_balance = time_balance;
  }

  public ArrayList<APVodItem> getFavorites() {

    // Surface the end user's favorites as a sorted list per the stored list
    // of ids.
    ArrayList<APVodItem> sortedList = favorites;

    ArrayList<String> ids = getSortedFavoritesList();
    // Items named in the sorted ids come in that order, unnamed items go in front in their
    // original order, and ids with no matching item are skipped. Example: favorites [x,y,z] with
    // sorted ids [z,x] give [y,z,x].
    if (ids.size() > 0) {
      HashMap<String, APVodItem> items = new HashMap<String, APVodItem>(favorites.size());
      for (APVodItem anItem : favorites) {
        items.put(anItem.getId(), anItem);
      }

      sortedList = new ArrayList<APVodItem>(favorites.size());
      for (String id : ids) {
        // remove rather than get, so each item is placed once and whatever is left in the map is
        // the unsorted remainder.
        APVodItem item = items.remove(id);
        if (item != null) sortedList.add(item);
      }

      // Add the remainder
      ArrayList<APVodItem> extras = new ArrayList<APVodItem>(favorites.size());
      for (APVodItem anItem : favorites) {
        if (items.containsKey(anItem.getId())) extras.add(anItem);
      }
      sortedList.addAll(0, extras);
    }

    return sortedList;
  }

  public void setFavorites(ArrayList<APVodItem> favorites) {
    this.favorites = favorites;
  }

  public ArrayList<APVoucher> getVouchers() {
    // A new list is built on each call, empty when no vouchers are set.
    ArrayList<APVoucher> vouchersList = new ArrayList<APVoucher>();
    if (vouchers != null) {
      for (APVoucherLoader voucherLoader : vouchers) {
        vouchersList.add(voucherLoader.voucher);
      }
    }
    return vouchersList;
  }

  public void setVouchers(ArrayList<APVoucherLoader> vouchers) {
    this.vouchers = vouchers;
  }

  private String accountId;

  private synchronized void ensureFavoriteIdsLoaded() {
    // Synchronized so the lazy parse cannot interleave with the synchronized edit methods.
    if (favoriteIds == null) {
      favoriteIds = StringUtil.parseToArrayList(favorite_ids, ",");
    }
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  private String buildFavoriteUpdateUrl(boolean addAction, String favoriteId) {
    String urlString =
        ServerUtil.getHostBaseUrl() + ((addAction) ? ADD_FAVORITE_URI : REMOVE_FAVORITE_URI);

    // String.replace throws NullPointerException on a null replacement, so accountId must be set
    // before this runs.
    urlString = urlString.replace("{{api_version}}", "12");
    urlString = urlString.replace("{{account_id}}", accountId);

    Map<String, String> extraParams = new HashMap<String, String>();
    // favoriteId may be one id or, from update, several joined by commas; all travel in the single
    // ids parameter.
    extraParams.put("ids", favoriteId);

    urlString = APLoader.prepareQueryURL("APEndUserProfile update ", urlString, extraParams, null);

    return urlString;
  }

  private String buildC2CPurchaseUrl(
      String identifier, String referenceCode, String approvalCode, boolean sandbox) {

    String urlString = ServerUtil.getHostBaseUrl() + VERIFY_C2C_TRANSACTION;

    urlString = urlString.replace("{{api_version}}", "12");
    urlString = urlString.replace("{{account_id}}", accountId);

    Map<String, String> extraParams = new HashMap<String, String>();
    extraParams.put("c2c_purchase[identifier]", identifier);
    extraParams.put("c2c_purchase[reference_code]", referenceCode);
    extraParams.put("c2c_purchase[approval_code]", approvalCode);

    // The sandbox parameter is sent only when true and is otherwise left out.
    if (sandbox) {
      extraParams.put("c2c_purchase[sandbox]", "1");
    }

    urlString = APLoader.prepareQueryURL("APEndUserProfile update ", urlString, extraParams, null);

    return urlString;
  }

  /**
   * Each instance handles a single URL, args[0], and like any AsyncTask can be executed only once.
   */
  private class FavoritesSyncTask extends AsyncTask<String, Void, Boolean> {

    Exception lastException = null;

    @Override
    protected Boolean doInBackground(String... args) {

      boolean success = false;

      try {
        // Make the request, get and deserialize the json response
        APEndUserProfileLoader profileLoader =
            SerializationUtils.fromJson(ServerUtil.doPost(args[0]), APEndUserProfileLoader.class);

        // Get the parsed profile
        APEndUserProfile profileObj = profileLoader.end_user_profile;

        // Written under the profile's lock because the edit methods read these fields on other
        // threads; favorite_ids is set before orderItemsByFavoriteIds, which parses it.
        synchronized (APEndUserProfile.this) {
          disk_size = profileObj.disk_size;
          favorite_ids = profileObj.favorite_ids;
          time_balance = profileObj.time_balance;
          favorites = orderItemsByFavoriteIds(profileObj.favorites);
          vouchers = profileObj.vouchers;
        }

        success = true;

      } catch (APException.APConnectionException e) {
        // On a connection failure the profile fields stay unchanged and the exception is kept for
        // the notification.
        lastException = e;
      }

      return success;
    }

    // onPostExecute fires the result notification of the AsyncTask.
    @Override
    protected void onPostExecute(Boolean success) {
      fireResultNotification(success);
    }

    /**
     * Each item goes to the slot of its id in the server's favorite_ids. Items whose id is missing
     * there or lies at an index beyond the item count go last.
     */
    private ArrayList<APVodItem> orderItemsByFavoriteIds(
        ArrayList<APVodItem> result_favorites) {
      ArrayList<APVodItem> retval = null;
      if (result_favorites != null) {
        // Replaces the working list with the server's ids, so optimistic edits the reply does not
        // echo are lost.
        favoriteIds = StringUtil.parseToArrayList(favorite_ids, ",");
        retval = new ArrayList<APVodItem>();
        // Pads one null slot per item so set can place items by index; unused slots are stripped
        // afterwards. Example: ids [c,a] with items [a,b,c] give [null,a,null], then
        // [null,a,null,b], then [c,a,null,b], then [c,a,b].
        for (int i = 0; i < result_favorites.size(); i++) {
          retval.add(null);
        }
        for (APVodItem item : result_favorites) {
          int itemIndex = favoriteIds.indexOf(item.getId());
          // An index at or past the item count has no slot, so such an item is appended after the
          // slots.
          if (itemIndex >= 0 && itemIndex < result_favorites.size()) {
            retval.set(itemIndex, item);
          } else {
            retval.add(item);
          }
        }
        retval.removeAll(Collections.singleton(null));
      }
      return retval;
    }

    // fireResultNotification sends notifications to all receivers
    // who are listening globally for a result
    protected void fireResultNotification(Boolean resultCode) {

      APMessageBroker br = APMessageBroker.getInstance();
      // The notification carries lastException, which stays null after success, not the success
      // flag.
      br.fireNotificationsByType(268435458, lastException);
    }
  }
}
