/*
 * Positions a RelativeLayout by a fraction of its own size: each setter stores the fraction and
 * turns it into a pixel translation, width times fraction on X and height times fraction on Y.
 * Before measurement the size is 0, so the setter registers a one-time pre-draw listener that
 * calls it again once the size is known. The getters return the stored fraction, not the current
 * translation.
 */
package prinerix.swipeswipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class AFckingRelativeLayout extends RelativeLayout {

    /**
     * The deferred listener reads this field again, so if setXFraction is called several times
     * before layout, only the latest value is applied.
     */
    private float xFraction = 0;
    private float yFraction = 0;
    /**
     * Kept in a field so the anonymous listener can unregister itself by reference.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;
    private ViewTreeObserver.OnPreDrawListener yPreDrawListener = null;

    public AFckingRelativeLayout(Context context) {
        super(context);
    }

    public AFckingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AFckingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
    }
    public void setXFraction(float fraction) {
        this.xFraction = fraction;

        // Before layout the width is 0, so the translation waits for the first pre-draw, when the
        // size is known. Only one listener per axis is queued at a time.
        if (getWidth() == 0) {
            if (preDrawListener == null) {
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Unregistering before calling the setter again makes the listener run
                        // once; returning true lets the pending frame draw.
                        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                        setXFraction(xFraction);
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
        } else {

            // Example: a width of 400 px and a fraction of -0.5 give translationX -200, shifting
            // the layout left by half its width.
            float translationX = getWidth() * fraction;
            setTranslationX(translationX);
        }
    }

    public float getXFraction() {
        return this.xFraction;
    }

    public void setYFraction(float fraction) {
        this.yFraction = fraction;

        // Same as the X case, with its own listener: the translation waits until the height is
        // measured.
        if (getHeight() == 0) {
            if (yPreDrawListener == null) {
                yPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        getViewTreeObserver().removeOnPreDrawListener(yPreDrawListener);
                        setYFraction(yFraction);
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(yPreDrawListener);
            }
        } else {

            // Example: a height of 800 px and a fraction of 0.25 give translationY 200, a quarter
            // of its height down.
            float translationY = getHeight() * fraction;
            setTranslationY(translationY);
        }
    }

    public float getYFraction() {
        return this.yFraction;
    }
}
