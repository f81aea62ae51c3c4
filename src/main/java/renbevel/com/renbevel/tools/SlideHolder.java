package renbevel.com.renbevel.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side-menu container: its first child is the menu, its second the content. The menu starts
 * hidden; opening it shows the menu and slides the content right by the menu's width.
 */
public class SlideHolder extends FrameLayout {
    private boolean opened;

    public SlideHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(View.INVISIBLE);
    }

    public void toggle() {
        opened = !opened;
        View menu = getChildAt(0);
        menu.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
        getChildAt(1).setTranslationX(opened ? menu.getWidth() : 0);
    }
}
