/*
 * Builds the intermediate dialog that previews a cell with its image, description, share buttons
 * and show-page link, and holds small helpers for recolouring views, finding views by tag and
 * routing links. Dialog and cell sizes come from a small-cell width and height that are computed
 * once and then kept in static fields. When the dialog closes, it calls AdaptersUtil to rebind the
 * reminder, action or favorites button inside the view that opened it. getViewsByTag collects
 * views by tag; setViewColor recolours such views and can restore their first colours.
 */
package com.calletro.genericapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.ShowComponentActivity;
import com.calletro.genericapp.activities.SubCategoryActivity;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.interfaces.OnReminderSetListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.APUIUtils;
import com.calletro.util.ui.anim.AnimationsUtil;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GenericAppUIUtil {
	private static final String TAG = "GenericAppUIUtil";
	/**
	 * -1 means not yet computed. Once set, the value is not recomputed, so it reflects the display
	 * width of the first Activity passed in.
	 */
	private static double gSmallCellWidth = -1;
	private static double gSmallCellHeight = -1;

	/**
	 * The context must be an Activity on the first call because of the cast. On tablets the width
	 * is a third of the display: a 1920-pixel-wide activity gives 640. On phones it is the full
	 * width.
	 */
	public static double getSmallCellWidth(Context context) {
		if (gSmallCellWidth == -1) {
			gSmallCellWidth = OSUtil.getActivityDisplayWidth((Activity) context);
			if (APUIUtils.shouldUseTabletBehavior()) {
				gSmallCellWidth /= 3;
			}
		}

		return gSmallCellWidth;
	}

	public static double getSmallCellHeight(Context context) {
		if (gSmallCellHeight == -1) {
			// A fixed ratio of the width: a width of 1080 gives about 610, and 640 gives about
			// 362.
			gSmallCellHeight = getSmallCellWidth(context) * 0.565064478311840562711387387338;
		}

		return gSmallCellHeight;
	}

	/**
	 * v is the view that was clicked. The dismiss listener keeps it and looks up buttons inside
	 * it.
	 */
	public static void showNewIntermediateDialog(final Activity context, View v, View viewContainer,
		   final ImageLoader.ImageHolder imageHolder, final OnReminderSetListener onReminderSetListener,
												 final GenericAppConstants.ReminderScreenType screenType) {

		// The analytics screen view is pushed on start and popped on stop, so each start pairs
		// with one pop.
		final Dialog dialog = new Dialog(context) {
			@Override
			protected void onStart() {
				super.onStart();

				AnalyticsAgentUtil.setScreenView("Intermediate",
						screenType.name(), imageHolder.getTitle());
			}

			@Override
			protected void onStop() {
				super.onStop();

				AnalyticsAgentUtil.popScreenView();
			}

		};

		final String cellType = imageHolder.getExtension("cell type");

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// RTL locales get a mirrored layout. Both layouts must define the ids used below without a
		// null check: the cell, description, share container and close icon.
		dialog.setContentView(AppData.isRTL() ?
				R.layout.new_intermediate_dialog_rtl_layout :
				R.layout.new_intermediate_dialog_layout);

		boolean defaultAtomProgramMode = false;
		if (cellType.startsWith("ATOM")) {
			defaultAtomProgramMode = true;
		}

		final ViewGroup intermediateCell =  (ViewGroup) dialog.findViewById(R.id.intermediate_dialog_cell);

		// A non-flexible intermediate cell gets the fixed small cell height
		if (!GenericAppConfigurationUtil.isFlexibleIntermediate()) {
			ViewGroup.LayoutParams layoutParams = intermediateCell.getLayoutParams();
			layoutParams.height = (int) GenericAppUIUtil.getSmallCellHeight(context);
			intermediateCell.setLayoutParams(layoutParams);
		}

		// Fills the dialog's cell from the holder's extensions. The image view is then resolved by
		// the resource name that ComponentsUtil gives for this holder.
		ComponentsUtil.populateCellData(imageHolder, null, intermediateCell, true, null, null);

		String imageViewName = ComponentsUtil.getImageViewName(imageHolder, true);
		final ImageView cellImage = (ImageView) intermediateCell.findViewById(OSUtil.getResourceId(imageViewName));

		if (cellImage != null) {
			final ImageLoader.ImageHolder holder;
			// A JSON map extension may carry an "image_base" URL. When it does, a new holder for
			// that URL replaces the cell's own image source; otherwise the original holder is
			// loaded.
			String imageBaseHmJson = imageHolder.getExtension("images_json_hashmap_key");

			String imageBaseStr = null;
			if(imageBaseHmJson != null) {

				Map<String, String> imageBaseHashmap = (Map<String, String>) SerializationUtils.fromJson(imageBaseHmJson,
						new TypeToken<HashMap<String, String>>() {}.getType());
				if(imageBaseHashmap != null){
					imageBaseStr = imageBaseHashmap.get("image_base");
				}

			}

			if(imageBaseStr != null) {
				holder = new ImageLoader.ImageHolder(imageBaseStr);
			} else {
				holder = imageHolder;
			}


			ImageLoader imgLoader = new ImageLoader(new ImageLoader.APImageListener() {
				@Override
				public void onTaskStart() {
				}

				@Override
				public void onTaskComplete(ImageLoader.ImageHolder[] drawables) {
					if (drawables != null && drawables[0] != null) {
						AnimationsUtil.startFadeInAnimation(
								cellImage, drawables[0].getDrawable());
					}
				}

				@Override
				public void onRequestSent(ImageLoader.ImageHolder imageHolder) {
				}

				@Override
				public void handleException(Exception e) {
				}

			}, holder);

			// GIF URLs go through Glide instead of ImageLoader. Any URL containing ".gif"
			// anywhere, including in a query string, takes this path.
			if (!StringUtil.isEmpty(holder.getUrl()) && holder.getUrl().contains(".gif")) {
				Glide.with(context).load(holder.getUrl()).into(cellImage);
			}
			else {
				imgLoader.loadImages();
			}
		}

		TextView description =
				(TextView) dialog.findViewById(R.id.intermediate_description_text);
		description.setMovementMethod(new ScrollingMovementMethod());
		String descriptionText = imageHolder.getExtension("cell description");
		if (!StringUtil.isEmpty(descriptionText)) {
			description.setText(descriptionText);
		}

		final String showName = imageHolder.getExtension("cell show name");
		LinearLayout shareIconsContainer =
				(LinearLayout) dialog.findViewById(R.id.intermediate_share_icons_container);

		// Non-shareable items hide every share button. Otherwise only one set is shown: the native
		// share button or the per-network icons.
		if (!GenericShareUtils.isShareableItem(imageHolder)) {
			shareIconsContainer.setVisibility(View.GONE);
		} else {
			shareIconsContainer.setVisibility(View.VISIBLE);

			View specificShareIcons;
			ImageView nativeShareButton = null;

			boolean defaultShare = GenericAppConfigurationUtil.nativeShareEnabled();

			// These ids are looked up by name and come back as 0 when the resources don't define
			// them, so both views are optional.
			int viewId = OSUtil.getResourceId("intermediate_specific_share_icons_container");
			if (viewId != 0) {
				specificShareIcons = dialog.findViewById(viewId);
			} else {
				specificShareIcons = null;
			}

			viewId = OSUtil.getResourceId("intermediate_native_share_button");
			if (viewId != 0) {
				nativeShareButton = (ImageView) dialog.findViewById(viewId);
			}

			// Native share needs both the configuration flag and the button in the layout. If
			// either is missing, the per-network icons are shown instead.
			if (defaultShare && nativeShareButton != null) {
				nativeShareButton.setVisibility(View.VISIBLE);
				nativeShareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						GenericShareUtils.shareNative(context, imageHolder,
								"Intermediate", null);
					}
				});

				if (specificShareIcons != null) {
					specificShareIcons.setVisibility(View.GONE);
				}

			} else {

				if (nativeShareButton != null) {
					nativeShareButton.setVisibility(View.GONE);
				}

				if (specificShareIcons != null) {
					specificShareIcons.setVisibility(View.VISIBLE);
				}

				//FB share icon
				ImageView fbShareIcon =
						(ImageView) dialog.findViewById(R.id.intermediate_facebook_share_icon);
				// Each network icon is optional and gets a listener only if the layout has it. All
				// of them share with the "Intermediate" source label.
				if (fbShareIcon != null) {
					fbShareIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							GenericShareUtils.shareFacebook(
									context, imageHolder, "Intermediate", null);
						}
					});
				}

				//Twitter share icon
				ImageView twitterShareIcon =
						(ImageView) dialog.findViewById(R.id.intermediate_twitter_share_icon);
				if (twitterShareIcon != null) {
					twitterShareIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							GenericShareUtils.shareTwitter(
									context, imageHolder, "Intermediate", null);
						}
					});
				}

				//Mail share icon
				ImageView mailShareIcon =
						(ImageView) dialog.findViewById(R.id.intermediate_mail_share_icon);
				if (mailShareIcon != null) {
					mailShareIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							GenericShareUtils.shareMail(
									context, imageHolder, "Intermediate", null);
						}
					});
				}
			}
		}

		ImageView intermediateCloseButton =
				(ImageView) dialog.findViewById(R.id.intermediate_close_icon);
		intermediateCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		ImageView showPageButton = (ImageView) dialog.findViewById(R.id.intermediate_show_page_icon);
		// The show-page link is offered only outside sub-category and show screens, and only when
		// the holder has a show id. Otherwise the button is hidden if it exists.
		if (!(context instanceof SubCategoryActivity) && !(context instanceof ShowComponentActivity)
				&& showPageButton != null && !StringUtil.isEmpty(imageHolder.getExtension("cell show id"))) {
			showPageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					AnalyticsAgentUtil.logEvent("Intermediate: Show Screen Clicked");
					if (!(context instanceof ShowComponentActivity)) {
						String id = imageHolder.getExtension("cell show id");
						String showColor = imageHolder.getExtension("generic cms color");
						// The show name is passed both as the second argument and as the last one,
						// along with the show id and the CMS colour. The dialog then closes.
						ShowComponentActivity.launchComponentCategoryActivity(context, showName,
                                id, showColor, showName);
					}
					dialog.dismiss();
				}
			});
		} else {
			if (showPageButton != null) {
				showPageButton.setVisibility(View.GONE);
			}
		}

		// Hiding info buttons
		//VOD
		ImageView showInfoButton = (ImageView)dialog.findViewById(R.id.vod_info_button);
		if(showInfoButton != null) {
			showInfoButton.setVisibility(View.GONE);
		}

		//Program
		showInfoButton = (ImageView)dialog.findViewById(R.id.program_info_button);
		if(showInfoButton != null) {
			showInfoButton.setVisibility(View.GONE);
		}

		//Show
		showInfoButton = (ImageView)dialog.findViewById(R.id.show_info_button);
		if(showInfoButton != null) {
			showInfoButton.setVisibility(View.GONE);
		}

		// After show(), the window gets the cached small-cell width and a wrap-content height.
		dialog.show();
		dialog.getWindow().setLayout((int)GenericAppUIUtil.getSmallCellWidth(context), WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

				// Re-reads the holder to rebind the originating cell. For PROGRAM cells the state
				// is parsed only after the type matches, so other cell types need no state
				// extension.
				String currentCellType = imageHolder.getExtension("cell type");
				if ("PROGRAM".equals(currentCellType)
						&& (DateUtil.ProgramState.FUTURE.equals
						(DateUtil.ProgramState.valueOf(imageHolder.getExtension("cell program state"))))) {
					// EPG screens rebind the EPG action button. Every other screen type,
					// LIVE_DRAWER included, uses the default binding on the reminder button, or on
					// the play button if there is no reminder button.
					if(screenType.equals(GenericAppConstants.ReminderScreenType.EPG)) {
						ImageView actionButton = (ImageView) v.findViewById(R.id.action_button);
						if(actionButton != null) {
							AdaptersUtil.handleActionButtonInEpg(context, actionButton, imageHolder, onReminderSetListener, false);
						}
					} else {
						int viewId = OSUtil.getResourceId("program_item_reminder_button");
						ImageView reminderButton = (ImageView) v.findViewById(viewId);
						if (reminderButton == null) {
							viewId = OSUtil.getResourceId("program_item_play_button");
							reminderButton = (ImageView) v.findViewById(viewId);
						}

						if (reminderButton != null) {
							AdaptersUtil.handleActionButton(context, reminderButton,
									imageHolder, onReminderSetListener, false);
						}
					}
				} else if ("VOD".equals(currentCellType)) {
					// VOD cells re-read their star from the current favorites state.
					ImageView vodFavoriteStarButton =
							(ImageView) v.findViewById(R.id.vod_favorite_star_button);
					if (vodFavoriteStarButton != null) {
						vodFavoriteStarButton.setImageDrawable(
								AdaptersUtil.getCorrectFavoritesButton(imageHolder));
					}
				}
			}
		});
	}

	/**
	 * True only when the showcontext parameter is true and external_and is not; missing parameters
	 * parse as false. Example: "showcontext=true" alone gives true, adding "external_and=true"
	 * gives false, and an empty link gives false.
	 */
	public static boolean shouldOpenLinkInFragments(String webLink) {
		boolean openInFragment = false;
		if (StringUtil.isNotEmpty(webLink)) {
			Uri url = Uri.parse(webLink);
			String showContext = url.getQueryParameter("showcontext");
			String externalApp = url.getQueryParameter("external_and");
			if (Boolean.parseBoolean(showContext) && !Boolean.parseBoolean(externalApp)) {
				openInFragment = true;
			}
		}
		return openInFragment;
	}

	private static final int colorTag = 82828282;
	/**
	 * A color of 0 restores each view's stored original colour instead of applying a new one.
	 * TextViews get their text colour changed; other views get their background.
	 */
	public static void setViewColor(ArrayList<View> views, int color) {

		if (views == null) {
			return;
		}

		for (View v : views) {
			int curColor;

			// Remember the original color the first time
			if (v.getTag(colorTag) == null) {
				// Stored only once, so after later calls with new colours the first colour stays
				// the one that 0 restores.
				v.setTag(colorTag, getBackgroundColor(v));
			}

			if (color == 0) {
				//revert back to the previous color
				curColor = (Integer)v.getTag(colorTag);
			} else {
				curColor = color;
			}

			//apply switch theme
			if (v instanceof TextView) {
				((TextView)v).setTextColor(curColor);
			} else {
				v.setBackgroundColor(curColor);
			}
		}
	}

	private static int getBackgroundColor(View v) {
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			if (tv.getTextColors() != null) {
				return (tv.getTextColors().getDefaultColor());
			}
		}else {
			if (v.getBackground() != null) {
				// A non-null background must be a ColorDrawable, since it is cast directly. Views
				// with no background, and TextViews without text colours, fall back to white.
				return ((ColorDrawable) v.getBackground()).getColor();
			}
		}

		return Color.WHITE;
	}

	//This function return all views that have tag param set
	public static ArrayList<View> getViewsByTag(View root, String tag) {
		// Depth-first, adding descendants before the root itself. Children of a GONE ViewGroup are
		// skipped, but the root is still matched against the tag with equals.
		ArrayList<View> getViewsByTag = new ArrayList<>();
		if (root instanceof ViewGroup && root.getVisibility() != View.GONE) {
			final int childCount = ((ViewGroup) root).getChildCount();
			for (int i = 0; i < childCount; i++) {
				getViewsByTag.addAll(getViewsByTag(((ViewGroup) root).getChildAt(i), tag));
			}
		}

		final Object rootTag = root.getTag();
		if (rootTag != null && rootTag.equals(tag)) {
			getViewsByTag.add(root);
		}

		return getViewsByTag;
	}

}
