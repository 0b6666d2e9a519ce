/*
 * Stand-in for the Maps v1 library, which no registry serves: a layer of a MapView. Nothing is
 * drawn.
 */
package com.google.android.maps;

public abstract class Overlay {
}
