// Stand-in for android.support.v4.view.GestureDetectorCompat (support library, not served), which compact-calendar-view 3.0.0 calls at run time; hands on to androidx.
package android.support.v4.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Stand-in for the support-library class that compact-calendar-view (all served versions) still uses. */
public final class GestureDetectorCompat {
  private final androidx.core.view.GestureDetectorCompat delegate;

  public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener) {
    delegate = new androidx.core.view.GestureDetectorCompat(context, listener);
  }

  /**
   * Unlike the support class, there is no setOnDoubleTapListener or setIsLongpressEnabled here.
   */
  public boolean onTouchEvent(MotionEvent event) {
    return delegate.onTouchEvent(event);
  }
}
