package com.renroren.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

/**
 * Map overlay whose items each open an information balloon. At most one overlay shows a balloon at
 * a time, because each one hides the balloons of the others.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private MapView mapView;
	private BalloonOverlayView<Item> balloonView;
	private View clickRegion;
	private View closeRegion;
	private View navigateRegion;
	private int viewOffset;
	final MapController mc;
	Activity act;
	/**
	 * Create a new BalloonItemizedOverlay
	 *
	 * @param defaultMarker - A bounded Drawable to be drawn on the map for each item in the overlay.
	 * @param mapView - The view upon which the balloons will be displayed.
	 * @param act - The activity handed to the created balloon views.
	 */
	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView,Activity act) {
		// mapView must be non-null: its controller is taken once here and kept in mc.
		super(defaultMarker);
		this.act=act;
		this.mapView = mapView;
		viewOffset = 0;
		mc = mapView.getController();
	}

	/**
	 * Set the vertical distance between the marker and the bottom of the information
	 * balloon. The default is 0 which works well for center bounded markers. If your
	 * marker is center-bottom bounded, call this method with a non-zero pixel height to
	 * position the balloon appropriately.
	 *
	 * @param pixels - The padding between the center point and the bottom of the
	 *        information balloon, in pixels. 
	 */
	public void setBalloonBottomOffset(int pixels) {
		// The offset is read only when a balloon view is created, so views that already exist keep
		// their old padding.
		viewOffset = pixels;
	}

	/**
	 * Returns the set bottom padding, in pixels.
	 *
	 * @return the number of pixels the information balloon will be offset. @see
	 *         setBalloonBottomOffset
	 */
	public int getBalloonBottomOffset() {
		return viewOffset;
	}

	/**
	 * Override this method to handle a "tap" on a balloon. By default, does nothing
	 * and returns false.
	 *
	 * @param index - The index of the item whose balloon is tapped.
	 * @param item - The item whose balloon is tapped.
	 * @return true if you handled the tap, otherwise false.
	 */
	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	@Override
	public final boolean onTap(int index) {
		// Opens the tapped item's balloon, the only one shown on the MapView. Being final,
		// subclasses react through onBalloonOpen instead.
		hideOtherBalloons(mapView.getOverlays());
		currentFocusedIndex = index;
		currentFocusedItem = createItem(index);
		if (balloonView == null) {
			balloonView = createBalloonOverlayView();
		}
		balloonView.setData(currentFocusedItem);
		GeoPoint point = currentFocusedItem.getPoint();
		MapView.LayoutParams params = new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, point,
				MapView.LayoutParams.BOTTOM_CENTER);
		if (balloonView.getParent() == null) {
			mapView.addView(balloonView, params);
		} else {
			balloonView.setLayoutParams(params);
		}
		balloonView.setVisibility(View.VISIBLE);
		mc.animateTo(point);
		onBalloonOpen(index);
		return true;

	}

	/**
	 * Create the BalloonOverlayView. This method can be overridden by
	 * a subclass in order to change the BalloonOverlayView used for displaying
	 * the information balloons.
	 *
	 * @return BalloonOverlayView created
	 */
	protected BalloonOverlayView<Item> createBalloonOverlayView() {
		// Passes the offset as it is at this moment. It becomes the view's bottom padding in its
		// constructor.
		return new BalloonOverlayView<Item>(getMapView().getContext(), getBalloonBottomOffset(),act);
	}

	/**
	 * Return the current MapView object.
	 *
	 * @return the MapView on which the current balloons are (or will be) displayed.
	 */
	protected MapView getMapView() {
		return mapView;
	}

	protected void onBalloonOpen(final int index) {

	}

	/**
	 * Hides the balloon view for any other BalloonItemizedOverlay instances
	 * that might be present on the MapView.
	 *
	 * @param overlays - list of overlays (including this) on the MapView.
	 */
	private void hideOtherBalloons(List<Overlay> overlays) {

		for (Overlay overlay : overlays) {
			// Non-balloon overlays are ignored, and this overlay is skipped so its own balloon
			// stays visible.
			if (overlay instanceof BalloonItemizedOverlay<?> && overlay != this) {
				((BalloonItemizedOverlay<?>) overlay).hideBalloon();
			}
		}

	}

	/**
	 * Hides the balloon view, if any, and clears the focused item.
	 */
	public void hideBalloon() {
		// No balloon view may exist yet, so this can be called before any balloon was created.
		if (balloonView != null){
			balloonView.setVisibility(View.GONE);
		}
		// The focus is cleared even when there was no view, so getFocus returns null afterwards.
		currentFocusedItem = null;
	}


	private Item currentFocusedItem;
	private int currentFocusedIndex;

	public Item getFocus() {
		// Returns the item tracked here, which onTap and setFocus set.
		return currentFocusedItem;
	}

	@Override
	public void setFocus(Item item) {
		super.setFocus(item);
		currentFocusedItem = item;
	}

	/*
	 * Touch listener that consumes every touch event it receives.
	 */
	private View.OnTouchListener createBalloonTouchListener() {

		return new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Consuming every event keeps touches on the balloon from being handled by views
				// behind it.
				return true;

			}

		};
	}

}
