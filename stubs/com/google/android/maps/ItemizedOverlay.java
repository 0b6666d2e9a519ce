/*
 * Stand-in for the Maps v1 library, which no registry serves: an overlay of items that a subclass
 * creates by index. Nothing is drawn.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	public void setFocus(Item item) {
		focus = item;
	}
}
