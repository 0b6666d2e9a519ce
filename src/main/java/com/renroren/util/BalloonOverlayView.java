package com.renroren.util;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.maps.OverlayItem;

/**
 * FrameLayout that renders one balloon. The activity is kept so subclasses can use it.
 */
public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {
	private Context ctx;
	Activity act;
	/**
	 * Create a new BalloonOverlayView.
	 *
	 * @param context - The activity context.
	 * @param balloonBottomOffset - The bottom padding (in pixels) to be applied
	 * when rendering this view.
	 */
	public BalloonOverlayView(Context context, int balloonBottomOffset,Activity act) {
		super(context);
		ctx=context;
		this.act=act;
		// 10 px on the left and right. The bottom padding lifts the balloon content that many
		// pixels above its anchor.
		setPadding(10, 0, 10, balloonBottomOffset);
	}

	/**
	 * Sets up the content view, subclasses can override this to design their own view.
	 */
	protected void setupView(Context context, final ViewGroup parent) {
	} 

	/**
	 * Empty by default. Subclasses override it to fill the view from an item.
	 */
	public void setData(Item item) {
	}

	/**
	 * Hook for setting the view data from a given overlay item; does nothing by default.
	 *
	 * @param item - The overlay item containing the relevant view data (such as title and description).
	 */
	protected void setBalloonData(Item item, ViewGroup parent) {
	}

}
