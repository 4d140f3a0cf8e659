/*
 * Turns touch events on a view into four direction callbacks. The detector's listener handles a
 * fling longer than 10 pixels only when one axis exceeds twice the other and the speed along that
 * axis is above 10. It then calls the matching empty hook, which subclasses override.
 */
package prinerix.swipeswipe;

import android.content.Context;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

public class OnSwipeTouchListener implements OnTouchListener {

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends SimpleOnGestureListener {

		private static final int SWIPE_THRESHOLD = 10;
		private static final int SWIPE_VELOCITY_THRESHOLD = 10;
        public float diffX;
        public float diffY;
        public  float length;

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true makes onTouch report the down event as handled, so the view keeps
			// receiving the rest of the gesture and the fling can be seen.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The checks are not chained, yet at most one can pass: opposite directions differ in
			// sign, and both axis ratios cannot exceed 2 at once.
			boolean result = false;
			diffY = e2.getY() - e1.getY();
			diffX = e2.getX() - e1.getX();
            // Example: a fling from (0,0) to (40,-100) has a length of about 108 and a ratio of
            // 2.5, so Up() holds and onSwipeUp runs if |velocityY| > 10.
            length = (float)Math.sqrt(diffX*diffX+diffY*diffY);
            if (length > SWIPE_THRESHOLD) {
                if (Left() && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    OnSwipeTouchListener.this.onSwipeLeft();
                    result = true;
                }
                if (Right() && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    OnSwipeTouchListener.this.onSwipeRight();
                    result = true;
                }
                if (Up() && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    OnSwipeTouchListener.this.onSwipeUp();
                    result = true;
                }
                if (Down() && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    OnSwipeTouchListener.this.onSwipeDown();
                    result = true;
                }
            }
			return result;
		}
        // A fling counts for a direction only when that axis is more than twice the other
        public boolean Left(){
            return (diffX < 0)&&(Math.abs(diffX / diffY) > 2);
        }
        public boolean Right(){
            return (diffX > 0)&&(Math.abs(diffX / diffY) > 2);
        }
        public boolean Up(){
            return (diffY < 0)&&(Math.abs(diffY / diffX) > 2);
        }
        public boolean Down(){
            return (diffY > 0)&&(Math.abs(diffY / diffX) > 2);
        }
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}

	public void onSwipeUp() {
	}

	public void onSwipeDown() {
	}
}
