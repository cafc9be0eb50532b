/*
 * Checks the overlay CallAdView builds: the caller row that also serves as the close button, the
 * ad box with its slot and footer, the two attribution footers, the help text stored by
 * PreferenceStore, and sizes that follow screen density. Views are reached by child index or by
 * tag, so these tests pin the shape of the view tree, and reordering children or renaming tags
 * makes them fail.
 */
package com.daldevik.adrock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallAdViewTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static String attribution(View row) {
		// The row's "app_attr" group holds the attribution words in its second child, such as "ads
		// via Dialer Plus".
		return ((TextView) ((ViewGroup) row.findViewWithTag("app_attr")).getChildAt(1)).getText().toString();
	}

	private static void assertHelpText(CallAdView view, String text) {
		// Both footers are expected to show the same help text.
		assertEquals(text, ((TextView) view.getAdsFooter().findViewWithTag("daldevik_attr_txt")).getText().toString());
		assertEquals(text, ((TextView) view.getFooter().findViewWithTag("daldevik_attr_txt")).getText().toString());
	}

	@Test
	public void buildsTheOverlay() {
		// The label is set before the view is built so that both attribution rows read it.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.nonLocalizedLabel = "Dialer Plus";
		CallAdView view = new CallAdView(context);
		ViewGroup btnClose = (ViewGroup) view.getBtnClose();
		TextView number = (TextView) ((ViewGroup) btnClose.getChildAt(0)).getChildAt(0);
		TextView name = (TextView) btnClose.getChildAt(1);
		assertSame(btnClose, view.getChildAt(2));
		// Before any caller name is set, the name text reads "calling".
		assertEquals("calling", name.getText().toString());
		view.setPhoneNumber("555 0100");
		view.setCallerIdName("Ada");
		assertEquals("555 0100", number.getText().toString());
		assertEquals("Ada", name.getText().toString());
		// Setting both values again must replace the texts, not add to them.
		view.setPhoneNumber("555 0199");
		view.setCallerIdName("Bob");
		assertEquals("555 0199", number.getText().toString());
		assertEquals("Bob", name.getText().toString());

		ViewGroup box = (ViewGroup) view.getAdsContainer();
		assertSame(view.getAdLayoutView(), box.getChildAt(0));
		assertSame(view.getAdsFooter(), box.getChildAt(1));
		assertEquals(View.VISIBLE, view.getAdsFooter().getVisibility());
		assertEquals("ads via Dialer Plus", attribution(view.getAdsFooter()));
		// The plain footer is hidden and says "via" without "ads".
		assertEquals(View.GONE, view.getFooter().getVisibility());
		assertEquals("via Dialer Plus", attribution(view.getFooter()));
	}

	@Test
	public void showsTheStoredHelpText() {
		// With nothing stored under "help_text", PreferenceStore's default "help" is shown.
		assertHelpText(new CallAdView(context), "help");
		// commit writes at once, so the next view built reads "Stored".
		context.getSharedPreferences("daldevik_ads", Context.MODE_PRIVATE).edit().putString("help_text", "Stored")
				.commit();
		assertHelpText(new CallAdView(context), "Stored");
	}

	@Test
	public void setAdTextReplacesTheHelpTextUnlessEmpty() {
		context.getSharedPreferences("daldevik_ads", Context.MODE_PRIVATE).edit().putString("help_text", "Stored")
				.commit();
		CallAdView view = new CallAdView(context);
		view.setAdText("Why this ad?");
		assertHelpText(view, "Why this ad?");
		view.setAdText("");
		view.setAdText(null);
		// Neither "" nor null replaces the text set before.
		assertHelpText(view, "Why this ad?");
	}

	@Test
	public void densitySetsIconAndTextSizes() {
		assertSizes("xxhdpi", 53, 13);
		assertSizes("hdpi", 45, 12);
		assertSizes("mdpi", 23, 10);
	}

	private void assertSizes(String density, int iconSize, int textSize) {
		// The new density applies to views built after this call.
		RuntimeEnvironment.setQualifiers(density);
		CallAdView view = new CallAdView(context);
		// The close icon is the second child of the row that holds the number.
		View closeIcon = ((ViewGroup) ((ViewGroup) view.getBtnClose()).getChildAt(0)).getChildAt(1);
		assertEquals(iconSize, closeIcon.getLayoutParams().width);
		TextView helpText = (TextView) view.getAdsFooter().findViewWithTag("daldevik_attr_txt");
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
				context.getResources().getDisplayMetrics()), helpText.getTextSize(), 0.01f);
	}
}
