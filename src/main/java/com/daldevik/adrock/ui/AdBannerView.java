package com.daldevik.adrock.ui;

import android.content.Context;
import android.widget.LinearLayout;

/** The ad slot in the overlay's white box. The app's ad code adds its ad views to it. */
public class AdBannerView extends LinearLayout {
	/**
	 * Null until setContainer is called.
	 */
	private CallAdView container;

	public AdBannerView(Context context) {
		super(context);
	}

	/** Keeps the overlay this slot sits in. */
	public void setContainer(CallAdView container) {
		this.container = container;
	}
}
