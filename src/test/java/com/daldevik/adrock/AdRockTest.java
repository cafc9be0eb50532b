/*
 * Tests how the app's manifest meta-data reaches the call overlay's background. Each test writes
 * keys into the application info that Robolectric's package manager serves for the app's own
 * package, then builds a new CallAdView and inspects its layers: child 0 is expected to carry a
 * ColorDrawable background and child 1 is an ImageView. The meta-data must be written before the
 * view is built, because AdRock reads it only in its constructor.
 */
package com.daldevik.adrock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldevik.adrock.ui.CallAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's meta-data, as the overlay shows it. */
@RunWith(RobolectricTestRunner.class)
public class AdRockTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private ApplicationInfo appInfo() {
		// The tests rely on edits to this object being seen by later lookups of the app's own
		// package.
		return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
	}

	private Bundle metaData() {
		// The meta-data Bundle can be null when the manifest declares none, so one is attached
		// before any put.
		if (appInfo().metaData == null) {
			appInfo().metaData = new Bundle();
		}
		return appInfo().metaData;
	}

	/** The overlay's image layer with android's info icon as background, in the given mode. */
	private ImageView imageLayer(String mode) {
		// A framework drawable is used so that no app resource is needed.
		metaData().putInt("com.daldevik.adrock.BACKGROUND", android.R.drawable.ic_dialog_info);
		metaData().putString("com.daldevik.adrock.BACKGROUND_SCALE_MODE", mode);
		return (ImageView) new CallAdView(context).getChildAt(1);
	}

	private static int colour(CallAdView view) {
		return ((ColorDrawable) view.getChildAt(0).getBackground()).getColor();
	}

	@Test
	public void colourLayerIsDarkWithoutMetaData() {
		assertEquals(0xFF202020, colour(new CallAdView(context)));
	}

	@Test
	public void colourLayerHasTheMetaDataColour() {
		metaData().putInt("com.daldevik.adrock.BACKGROUND_COLOR", 0xFF336699);
		assertEquals(0xFF336699, colour(new CallAdView(context)));
	}

	@Test
	public void modeNoneKeepsTheImageAtItsOwnSize() {
		ImageView image = imageLayer("NONE");
		assertNotNull(image.getDrawable());
		// getRule returns 0 when a rule is not set, so mode NONE must leave the image without an
		// ALIGN_LEFT rule.
		assertEquals(0, ((RelativeLayout.LayoutParams) image.getLayoutParams()).getRule(RelativeLayout.ALIGN_LEFT));
	}

	@Test
	public void twoTileModesTileTheImage() {
		// The two names map to the x and then the y tile mode, and the image is expected as a
		// BitmapDrawable background rather than as the ImageView's drawable.
		BitmapDrawable tiles = (BitmapDrawable) imageLayer("REPEAT|MIRROR").getBackground();
		assertEquals(Shader.TileMode.REPEAT, tiles.getTileModeX());
		assertEquals(Shader.TileMode.MIRROR, tiles.getTileModeY());
	}

	@Test
	public void scaleTypeModeScalesTheImage() {
		ImageView image = imageLayer("CENTER_CROP");
		assertNotNull(image.getDrawable());
		assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
	}

	@Test
	public void unknownModeThrows() {
		// STRETCH is neither NONE, a pair of tile modes nor a ScaleType name.
		assertThrows(IllegalArgumentException.class, () -> imageLayer("STRETCH"));
	}
}
