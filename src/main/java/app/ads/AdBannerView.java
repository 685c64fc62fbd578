/*
 * Hosts one child view, measures it and centres it, while the ad listener, size and unit id are
 * read and written through a qe2 instance created in the constructor. onMeasure measures the first
 * child when it is visible. When there is no visible child, it falls back to the pixel size of the
 * current ad size. onLayout then places that child in the middle of the view's bounds.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.an;
import com.google.android.gms.internal.ads.qe2;

public final class AdBannerView extends ViewGroup{

	/**
	 * Set in the constructor and never reassigned, so the accessors below call it without a null
	 * check.
	 */
	private qe2 proxy;

	public final AdListener getAdListener() {
		return proxy.b();
	}

	public final AdSize getAdSize() {
		return proxy.c();
	}

	public final String getAdUnitId() {
		return proxy.e();
	}

	public final void setAdListener(AdListener adListener) {
		proxy.a(adListener);

	}

	public final void setAdSize(AdSize adSize) {
		proxy.a(new AdSize[]{adSize});
	}

	public final void setAdUnitId(String adUnitId) {
		proxy.a(adUnitId);
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		View view = getChildAt(0);
		if (view != null && view.getVisibility() != GONE) {
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			// Offsets are relative to this view. With r - l = 400 and a 320-wide child, childLeft
			// is 40. A 480-wide child gets -40 and overflows 40 pixels on each side.
			int childLeft = (r - l - width) / 2;
			int childTop = (b - t - height) / 2;
			view.layout(childLeft, childTop, childLeft + width, childTop + height);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height;
		View childView = getChildAt(0);
		// With no visible child, the size comes from getAdSize(). A NullPointerException there is
		// logged and treated as no size, which gives 0 x 0 before the minimum clamp.
		if (childView == null || childView.getVisibility() == GONE) {
			AdSize adSize = null;
			try {
				adSize = getAdSize();
			} catch (NullPointerException e) {
				an.b("Unable to retrieve ad size.", e);
			}
			if (adSize != null) {
				Context context = getContext();
				width = adSize.getWidthInPixels(context);
				height = adSize.getHeightInPixels(context);
			} else {
				height = 0;
			}
		} else {
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);
			width = childView.getMeasuredWidth();
			height = childView.getMeasuredHeight();
		}
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		// resolveSize applies the parent's spec: under EXACTLY the spec size wins, and under
		// AT_MOST the desired size is capped at the spec size.
		setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
	}

	protected AdBannerView(Context context) {
		super(context);
		proxy = new qe2();
	}
}
