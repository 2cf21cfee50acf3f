// Stand-in for ScalingLayout (iammert.com.view.scalinglib): a small working replacement with the
// members this app calls - the app only finds it in its layout, so it is a plain FrameLayout.
package iammert.com.view.scalinglib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout holding the views placed in it by the layout. */
public class ScalingLayout extends FrameLayout {

    public ScalingLayout(Context context) {
        super(context);
    }

    public ScalingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
