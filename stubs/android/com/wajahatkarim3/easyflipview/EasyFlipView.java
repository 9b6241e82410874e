// Stand-in for the flip-card library (not served by any registry here): a FrameLayout whose first
// child is the back and second the front; a flip shows the other side, without the animation.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {
    private boolean flipEnabled = true;
    private boolean showingFront = true;

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    public void flipTheView() {
        if (!flipEnabled || getChildCount() < 2) {
            return;
        }
        showingFront = !showingFront;
        showSide();
    }

    private void showSide() {
        if (getChildCount() < 2) {
            return;
        }
        getChildAt(0).setVisibility(showingFront ? View.GONE : View.VISIBLE);
        getChildAt(1).setVisibility(showingFront ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return flipEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!flipEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            flipTheView();
        }
        return true;
    }
}
