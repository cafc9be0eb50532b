/*
 * Builds a full-screen caller overlay entirely in code. The content is a vertical column with a
 * number and a close icon, the caller name, a white rounded box holding an AdBannerView above an
 * "ads via" attribution row, and a second attribution row that starts hidden. Behind that column
 * sit a solid color layer and an optional image layer, both read from the AdRock settings and
 * sized to the column by alignment rules. The constructor does all the building, and it sets icon
 * and text sizes by screen density first because the attribution rows read them. After
 * construction, callers fill in text through the setters and reach the inner views through the
 * getters.
 */
package com.daldevik.adrock.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.adrock.AdRock;
import com.daldevik.ads.PreferenceStore;
import com.daldevik.ads.StringUtil;

/**
 * NewApi lint is silenced for the class because setBackground, an API 16 call, is only reached
 * behind a runtime SDK_INT check.
 */
@SuppressLint("NewApi")
public final class CallAdView extends RelativeLayout {
	private AdRock adRock;

	private AdBannerView adLayoutView;
	private TextView callerIdName;
	private TextView phoneNumber;
	private LinearLayout adsContainer;
	private RelativeLayout footer;
	private LinearLayout btnClose;
	private RelativeLayout adsFooter;
	/**
	 * Icon edge in pixels, used for the close icon, the attribution icons and the attribution row
	 * height; it stays 23 unless the density switch raises it.
	 */
	private int iconSize = 23;

	/**
	 * Attribution text size in scaled pixels, as setTextSize(float) reads it; it stays 10 unless
	 * the density switch raises it.
	 */
	private int textSize = 10;

	public CallAdView(Context context) {
		super(context);
		adRock = AdRock.getInstance(context);

		// This must run before the rows are built, since createAttributionRow reads iconSize and
		// textSize. A 480 dpi (XXHIGH) screen gets 53 px icons and 13 sp text, and a 320 dpi
		// (XHIGH) one gets 45 and 12. Densities not listed keep 23 and 10.
		switch (getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_TV:
		case DisplayMetrics.DENSITY_HIGH:
		case DisplayMetrics.DENSITY_XHIGH:
			iconSize = 45;
			textSize = 12;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			iconSize = 53;
			textSize = 13;
			break;
		default:
			break;
		}

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Despite its name, btnClose is the vertical column that holds every content view; the
		// close icon is only one image inside its title row.
		btnClose = new LinearLayout(context);
		btnClose.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btnClose.setPadding(5, 5, 5, 5);
		btnClose.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout titleView = new RelativeLayout(context);
		titleView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		titleView.setPadding(0, 0, 0, 10);
		btnClose.addView(titleView);

		phoneNumber = new TextView(context);
		phoneNumber.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		phoneNumber.setTextColor(0xFFB4B4B4);
		phoneNumber.setGravity(Gravity.RIGHT);
		phoneNumber.setTextSize(18);
		phoneNumber.setShadowLayer(1f, 1f, 1f, 0xFF000000);
		titleView.addView(phoneNumber);

		// It has no position rule, so it lands at the row's top-left and draws over the full-width
		// number view, whose text sits at the right.
		ImageView closeImageView = new ImageView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
		layoutParams.alignWithParent = true;
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
		closeImageView.setLayoutParams(layoutParams);
		closeImageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		titleView.addView(closeImageView);

		callerIdName = new TextView(context);
		callerIdName.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		callerIdName.setTextColor(0xFFFFFFFF);
		callerIdName.setGravity(Gravity.CENTER);
		callerIdName.setTextSize(24);
		// Placeholder shown until setCallerIdName replaces it.
		callerIdName.setText("calling");
		callerIdName.setShadowLayer(1f, 1f, 1f, 0xFF000000);
		btnClose.addView(callerIdName);

		LinearLayout adsHolder = new LinearLayout(context);
		adsHolder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		btnClose.addView(adsHolder);

		adsContainer = new LinearLayout(context);
		RelativeLayout.LayoutParams adsContainerlayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adsContainerlayoutParams.setMargins(5, 10, 5, 10);
		adsContainer.setLayoutParams(adsContainerlayoutParams);
		// Eight radii, an x and a y for each of the four corners, give the white box 5 px rounded
		// corners; the null inset and inner radii make it a filled shape.
		ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 }, null, null));
		shape.getPaint().setColor(0xFFFFFFFF);
		// setBackground exists only from API 16 (JELLY_BEAN); older devices use
		// setBackgroundDrawable to set the same background.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			adsContainer.setBackgroundDrawable(shape);
		} else {
			adsContainer.setBackground(shape);
		}
		adsContainer.setOrientation(LinearLayout.VERTICAL);
		adsHolder.addView(adsContainer);

		adLayoutView = new AdBannerView(context);
		adLayoutView.setContainer(this);
		adLayoutView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		adLayoutView.setPadding(0, 0, 0, 5);

		adsContainer.addView(adLayoutView);

		// The in-box row uses black text with no shadow on the white box, while the outer footer
		// row uses grey shadowed text and wider margins over the background layers.
		adsFooter = createAttributionRow(context, "ads via", 0xFF000000, 5, 5, false);
		adsContainer.addView(adsFooter);
		footer = createAttributionRow(context, "via", 0xFFB4B4B4, 10, 10, true);
		// It starts GONE, so it takes no space in the column until a caller shows it through
		// getFooter.
		footer.setVisibility(View.GONE);
		btnClose.addView(footer);
		// The id must be set before the alignment rules below are built, because they read
		// btnClose.getId() to anchor the background layers.
		btnClose.setId(123123);

		ImageView bgView = new ImageView(context);

		// bgColorView reuses this same params object, so both background layers cover exactly the area
		// of btnClose.
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, btnClose.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, btnClose.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, btnClose.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, btnClose.getId());
		bgView.setLayoutParams(layoutParams);

		ImageView bgColorView = new ImageView(context);

		bgColorView.setLayoutParams(layoutParams);

		// The color layer covers the column's area whether or not an image is configured.
		bgColorView.setBackgroundColor(adRock.getBackgroundColor());

		// The mode is "NONE", two tile mode names joined by '|', or a scale type name
		if (adRock.getBackgroundResId() > 0) {
			// NONE shows the image at its drawable's own size and swaps in params with no rules,
			// so this layer sits at the view's top-left instead of matching the column.
			if (adRock.getBackgroundScaleMode().equals("NONE")) {
				bgView.setImageResource(adRock.getBackgroundResId());
				bgView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
			} else if (adRock.getBackgroundScaleMode().indexOf("|") > 0) {
				// indexOf > 0 requires text before the bar, so "REPEAT|MIRROR" gives X = REPEAT
				// and Y = MIRROR. Each half must be an exact Shader.TileMode name, or valueOf
				// throws IllegalArgumentException. Tiling works through a background
				// BitmapDrawable, not the image source.
				String tileModeX = adRock.getBackgroundScaleMode().split("\\|")[0];
				String tileModeY = adRock.getBackgroundScaleMode().split("\\|")[1];
				Bitmap b = BitmapFactory.decodeResource(getResources(), adRock.getBackgroundResId());
				BitmapDrawable d = new BitmapDrawable(getResources(), b);
				d.setTileModeXY(Shader.TileMode.valueOf(tileModeX), Shader.TileMode.valueOf(tileModeY));

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					bgView.setBackgroundDrawable(d);
				} else {
					bgView.setBackground(d);
				}
			} else {
				// Any other mode is read as an exact ImageView.ScaleType name such as CENTER_CROP;
				// an unknown name throws IllegalArgumentException.
				bgView.setImageResource(adRock.getBackgroundResId());
				bgView.setScaleType(ImageView.ScaleType.valueOf(adRock.getBackgroundScaleMode()));
			}

		}

		// Add order sets drawing order: the color layer is at the back, the image over it, and the
		// content column on top.
		addView(bgColorView);
		addView(bgView);

		addView(btnClose);
	}

	/**
	 * Builds the same two background layers as the constructor and appends them to the end of the
	 * child list, so they draw above the children already added. btnClose and its id must exist
	 * before this runs.
	 */
	private void addOverlayViews(Context context) {

		ImageView bgView = new ImageView(context);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, btnClose.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, btnClose.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, btnClose.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, btnClose.getId());
		bgView.setLayoutParams(layoutParams);

		ImageView bgColorView = new ImageView(context);

		bgColorView.setLayoutParams(layoutParams);

		bgColorView.setBackgroundColor(adRock.getBackgroundColor());

		if (adRock.getBackgroundResId() > 0) {
			if (adRock.getBackgroundScaleMode().equals("NONE")) {
				bgView.setImageResource(adRock.getBackgroundResId());
				bgView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
			} else if (adRock.getBackgroundScaleMode().indexOf("|") > 0) {
				String tileModeX = adRock.getBackgroundScaleMode().split("\\|")[0];
				String tileModeY = adRock.getBackgroundScaleMode().split("\\|")[1];
				Bitmap b = BitmapFactory.decodeResource(getResources(), adRock.getBackgroundResId());
				BitmapDrawable d = new BitmapDrawable(getResources(), b);
				d.setTileModeXY(Shader.TileMode.valueOf(tileModeX), Shader.TileMode.valueOf(tileModeY));

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					bgView.setBackgroundDrawable(d);
				} else {
					bgView.setBackground(d);
				}
			} else {
				bgView.setImageResource(adRock.getBackgroundResId());
				bgView.setScaleType(ImageView.ScaleType.valueOf(adRock.getBackgroundScaleMode()));
			}

		}

		addView(bgColorView);
		addView(bgView);
	}

	/**
	 * Converts a mode string by exact enum name; an unknown name throws IllegalArgumentException.
	 */
	private static ImageView.ScaleType toScaleType(String mode) {
		return ImageView.ScaleType.valueOf(mode);
	}

	/**
	 * Converts a mode string to a tile mode by exact enum name; an unknown name throws
	 * IllegalArgumentException.
	 */
	private static Shader.TileMode toTileMode(String mode) {
		return Shader.TileMode.valueOf(mode);
	}

	/**
	 * Builds one attribution row: the app logo and "<adText> <app name>" pinned left, the help
	 * text and an info icon pinned right. sideMargin is applied to both the left and the right
	 * side.
	 */
	private RelativeLayout createAttributionRow(Context context, String adText, int textColor, int sideMargin,
			int bottomMargin, boolean shadow) {
		RelativeLayout adAttributionView = new RelativeLayout(context);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(sideMargin, 0, sideMargin, bottomMargin);
		adAttributionView.setLayoutParams(params);

		LinearLayout adAttrView = new LinearLayout(context);
		// These tags are how setAdText finds the views later. Each row made here holds exactly one
		// "daldevik_attr_txt" view.
		adAttrView.setTag("app_attr");
		// Both halves of the row are iconSize pixels tall, and their text views fill that height
		// with CENTER_VERTICAL gravity, so the text lines up with the icons' middle.
		RelativeLayout.LayoutParams adAttrView_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				iconSize);
		adAttrView_params.alignWithParent = true;
		adAttrView_params.setMargins(0, 0, 0, 0);
		adAttrView_params.addRule(RelativeLayout.ALIGN_LEFT);
		adAttrView.setLayoutParams(adAttrView_params);
		adAttributionView.addView(adAttrView);

		ImageView appLogoView = new ImageView(context);
		appLogoView.setLayoutParams(new LayoutParams(iconSize, iconSize));
		// The logo and app name come from AdRock.getSharedInstance(), not from the adRock field
		// set in the constructor.
		appLogoView.setImageResource(AdRock.getSharedInstance().getAppIconResId());
		adAttrView.addView(appLogoView);

		TextView appAttributionTextView = new TextView(context);
		appAttributionTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		appAttributionTextView.setGravity(Gravity.CENTER_VERTICAL);
		// With adText "ads via", the label reads "ads via " followed by the app name.
		appAttributionTextView.setText(adText + " " + AdRock.getSharedInstance().getAppName());
		appAttributionTextView.setTextSize(textSize);
		appAttributionTextView.setPadding(5, 0, 10, 0);
		appAttributionTextView.setTextColor(textColor);
		if (shadow) {
			appAttributionTextView.setShadowLayer(1f, 1f, 1f, 0xFF000000);
		}

		adAttrView.addView(appAttributionTextView);

		LinearLayout daldevikAttrView = new LinearLayout(context);
		daldevikAttrView.setTag("daldevik_attr");
		RelativeLayout.LayoutParams daldevikAttrView_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				iconSize);
		daldevikAttrView_params.alignWithParent = true;
		daldevikAttrView_params.setMargins(0, 0, 0, 0);
		daldevikAttrView_params.addRule(RelativeLayout.ALIGN_RIGHT);
		daldevikAttrView.setLayoutParams(daldevikAttrView_params);
		adAttributionView.addView(daldevikAttrView);

		TextView daldevikAttributionTextView = new TextView(context);
		daldevikAttributionTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		daldevikAttributionTextView.setGravity(Gravity.CENTER_VERTICAL);
		daldevikAttributionTextView.setTextColor(0xFF66A5EC);
		daldevikAttributionTextView.setTag("daldevik_attr_txt");
		// The text starts as the stored help text; setAdText can replace it later through the tag
		// set above.
		daldevikAttributionTextView.setText(PreferenceStore.getInstance(context).getHelpText());
		daldevikAttributionTextView.setTextSize(textSize);
		daldevikAttributionTextView.setPadding(0, 0, 10, 0);

		if (shadow) {
			daldevikAttributionTextView.setShadowLayer(1f, 1f, 1f, 0xFF000000);
		}
		daldevikAttrView.addView(daldevikAttributionTextView);

		ImageView daldevikLogoView = new ImageView(context);
		daldevikLogoView.setLayoutParams(new LayoutParams(iconSize, iconSize));
		daldevikLogoView.setImageResource(android.R.drawable.ic_menu_info_details);
		daldevikAttrView.addView(daldevikLogoView);

		return adAttributionView;
	}

	public final void setPhoneNumber(String number) {
		phoneNumber.setText(number);
	}

	public final void setCallerIdName(String name) {
		callerIdName.setText(name);
	}

	public final void setAdText(String text) {
		// When StringUtil.isEmpty reports the text empty, both rows keep their current help text.
		// Otherwise both rows are updated, so the in-box row and the hidden footer show the same
		// text. Each cast holds because only the help TextView carries this tag.
		if (!StringUtil.isEmpty(text)) {
			((TextView) adsFooter.findViewWithTag("daldevik_attr_txt")).setText(text);
			((TextView) footer.findViewWithTag("daldevik_attr_txt")).setText(text);

		}
	}


	/**
	 * Returns the whole content column, not just the close icon; it is the view both background
	 * layers align to.
	 */
	public final View getBtnClose() {
		return btnClose;
	}

	/**
	 * Returns the banner created in the constructor, which was given this view through
	 * setContainer.
	 */
	public final AdBannerView getAdLayoutView() {
		return adLayoutView;
	}

	/**
	 * Returns the outer attribution row, which stays GONE until a caller changes its visibility.
	 */
	public final View getFooter() {
		return footer;
	}

	public final View getAdsFooter() {
		return adsFooter;
	}

	/**
	 * Returns the white rounded box holding the banner and the in-box attribution row.
	 */
	public final View getAdsContainer() {
		return adsContainer;
	}
}
