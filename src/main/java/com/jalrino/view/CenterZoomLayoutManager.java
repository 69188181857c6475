package com.jalrino.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager that shrinks children as they move away from the center along the scroll
 * axis.
 */
public class CenterZoomLayoutManager extends LinearLayoutManager {

  /**
   * Children at or beyond the zone edge shrink to 0.85 scale.
   */
  private final float mShrinkAmount = 0.15f;
  /**
   * The zone spans 90% of half the view size on each side of the center.
   */
  private final float mShrinkDistance = 0.9f;

  public CenterZoomLayoutManager(final Context context) {
    super(context);
  }

  public CenterZoomLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  @Override
  public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
    // Vertical scroll is ignored in horizontal mode, so zero pixels are consumed.
    if (getOrientation() == HORIZONTAL) return 0;
    // Holds the pixels actually scrolled, not an orientation; it is returned unchanged.
    int orientation = super.scrollVerticallyBy(dy, recycler, state);
    // Position of centerline for this RecyclerView (midpoint, in pixels)
    float rvCenterY = getHeight() / 2f;
    // Distance from centerline over which the scaling is applied.
    float rvZoneSize = rvCenterY * mShrinkDistance;
    // Scale change across the zone (from 1 down to 1 - mShrinkAmount).
    float scaleRange = (1f - mShrinkAmount) - 1f;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Midpoint of currently iterated child view (in pixels)
      float childCenterY = (getDecoratedBottom(child) + getDecoratedTop(child)) / 2f;
      // Distance from the centerline, no matter the direction.
      float offsetMagnitude = Math.abs(rvCenterY - childCenterY);
      // Clamp the distance to the zone.
      float shrinkMagnitude = Math.min(rvZoneSize, offsetMagnitude);
      // Interpolate the scale linearly over the zone.
      float scale = scaleRange * shrinkMagnitude / rvZoneSize + 1f;
      child.setScaleX(scale);
      child.setScaleY(scale);
    }
    // Scales are only updated on scroll, so the first layout leaves children at their previous
    // scale.
    return orientation;
  }

  @Override
  public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
    // Horizontal scroll is ignored in vertical mode, so zero pixels are consumed.
    if (getOrientation() == VERTICAL) return 0;
    int orientation = super.scrollHorizontallyBy(dx, recycler, state);
    // Position of centerline for this RecyclerView (midpoint, in pixels)
    float rvCenterX = getWidth() / 2f;
    // Distance from centerline over which the scaling is applied.
    float rvZoneSize = rvCenterX * mShrinkDistance;
    // Scale change across the zone (from 1 down to 1 - mShrinkAmount).
    float scaleRange = (1f - mShrinkAmount) - 1f;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Midpoint of currently iterated child view (in pixels)
      float childCenterX = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f;
      // Distance from the centerline, no matter the direction.
      float offsetMagnitude = Math.abs(rvCenterX - childCenterX);
      // Clamp the distance to the zone.
      float shrinkMagnitude = Math.min(rvZoneSize, offsetMagnitude);
      // Interpolate the scale linearly over the zone.
      float scale = scaleRange * shrinkMagnitude / rvZoneSize + 1f;
      child.setScaleX(scale);
      child.setScaleY(scale);
    }
    return orientation;
  }
}
