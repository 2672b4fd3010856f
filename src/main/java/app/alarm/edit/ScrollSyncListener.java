/*
 * On each frame of an animation, scrolls a scroll view just enough to keep an anchor view's screen
 * bottom from passing the scroll view's bottom minus an offset.
 */
package app.alarm.edit;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import formatting.AlarmTimeTextFormatter;

/**
 * Scrolls the scroll view during the animation so the anchor view stays visible.
 */
public final class ScrollSyncListener
  implements ValueAnimator.AnimatorUpdateListener
{
  public final View anchorView;
  public final View scrollView;
  public final int offset;
  public final View container;
  public final ViewTransitionListener state;

  public ScrollSyncListener(View anchorView, NestedScrollView scrollView, int offset, View container,
      ViewTransitionListener state)
  {
    this.anchorView = anchorView;
    this.scrollView = scrollView;
    this.offset = offset;
    this.container = container;
    this.state = state;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animator)
  {
    View anchorView = this.anchorView;
    View scrollView = this.scrollView;
    int offset = this.offset;
    View container = this.container;
    ViewTransitionListener state = this.state;
    // A missing view yields -1 as its position.
    int scrollPosition = -1;
    int anchorPosition;
    if (anchorView != null) {
      anchorPosition = AlarmTimeTextFormatter.getScreenBottom(anchorView);
    } else {
      anchorPosition = -1;
    }
    if (scrollView != null) {
      scrollPosition = AlarmTimeTextFormatter.getScreenBottom(scrollView) - offset;
    }
    if (anchorPosition > scrollPosition) {
      // Scrolls by the smaller of the container's growth since the height saved in state and the
      // anchor's overflow. For example, anchor 1200, scroll bottom 1000 and offset 100 give an
      // overflow of 300; a container of 800 against a saved 650 gives a growth of 150, so it
      // scrolls 150.
      int heightGrowth = ((ViewGroup) container).getMeasuredHeight() - state.getSavedHeight();
      int overflow = anchorPosition - scrollPosition;
      if (scrollView != null) {
        scrollView.scrollBy(0, Math.min(heightGrowth, overflow));
      }
    }
  }
}
