/*
 * Measures and lays out AdBannerView without a screen. One test gives it a fixed-size child inside
 * an exact 400 by 100 box. The other lets it size itself from its AdSize when it has no visible
 * child.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The banner view centres its child, or takes the ad size without one.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBannerViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final int exactly = View.MeasureSpec.EXACTLY;

    @Test
    public void centresItsChild() {
        AdBannerView banner = new AdBannerView(context);
        View child = new View(context);
        banner.addView(child, new ViewGroup.LayoutParams(320, 50));
        banner.measure(View.MeasureSpec.makeMeasureSpec(400, exactly), View.MeasureSpec.makeMeasureSpec(100, exactly));
        banner.layout(0, 0, 400, 100);
        // Centring leaves (400 - 320) / 2 = 40 pixels on the left.
        assertEquals(40, child.getLeft());
        // Centring leaves (100 - 50) / 2 = 25 pixels above.
        assertEquals(25, child.getTop());
        assertEquals(320, child.getWidth());
    }

    @Test
    public void withoutAVisibleChildMeasuresToTheAdSize() {
        float density = context.getResources().getDisplayMetrics().density;
        AdBannerView banner = new AdBannerView(context);
        banner.setAdSize(new AdSize(320, 50));
        banner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // AdSize is in dp, so the expected pixels are scaled by the display density and rounded.
        assertEquals(Math.round(320 * density), banner.getMeasuredWidth());
        assertEquals(Math.round(50 * density), banner.getMeasuredHeight());

        View child = new View(context);
        child.setVisibility(View.GONE);
        // The test expects a GONE child to be ignored, so the newer ad size still decides the
        // measure.
        banner.addView(child, new ViewGroup.LayoutParams(10, 10));
        banner.setAdSize(new AdSize(300, 250));
        banner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(Math.round(300 * density), banner.getMeasuredWidth());
        assertEquals(Math.round(250 * density), banner.getMeasuredHeight());
    }
}
