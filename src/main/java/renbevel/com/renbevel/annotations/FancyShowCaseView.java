/*
 * Draws a full-window dimmed overlay with a title and cuts a clear hole around one chosen view.
 * Builder collects the settings and build() turns them into the view. show() attaches the view to
 * the activity's decor view, and then Android's layout and draw passes take over. onLayout and
 * onDraw each recompute the shared focusRect through findFocusRect, so the hole and the title
 * follow the focused view's current position. A tap removes the overlay and then runs onDismiss,
 * which is the hook that FancyShowCaseQueue uses to show the next hint in line.
 */
package renbevel.com.renbevel.annotations;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A first-visit hint: a dimmed layer over the whole window with a title, leaving the focused
 * view's area clear in the chosen shape. It is added to the activity's decor view by show() and
 * removed by a tap anywhere on it.
 */
public class FancyShowCaseView extends FrameLayout implements View.OnClickListener {
    private final Activity activity;
    private final View focusView;
    private final FocusShape focusShape;
    private final int roundRectRadius;
    private final TextView titleView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF focusRect = new RectF();
    /**
     * Runs once, right after the overlay is detached on a tap. It is package-private so that
     * FancyShowCaseQueue can set it before calling show(). When it is null, dismissing runs
     * nothing.
     */
    Runnable onDismiss;

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        focusView = builder.focusView;
        focusShape = builder.focusShape;
        roundRectRadius = builder.roundRectRadius;
        // This is ARGB with an alpha of 0xCC (204 of 255), so the layer is black at about 80%
        // opacity.
        paint.setColor(0xCC000000);
        // A FrameLayout skips onDraw by default, and without this call the dim layer and its hole
        // would never be painted.
        setWillNotDraw(false);
        // Being clickable, the overlay handles taps anywhere over it, so a tap closes the hint.
        setOnClickListener(this);
        int padding = dp(24);
        titleView = new TextView(activity);
        titleView.setText(builder.title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        // The title is centred by gravity, and it stays there only when there is no focus
        // rectangle, because onLayout moves it otherwise.
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Must not be called while the overlay is already attached, because ViewGroup.addView throws
     * IllegalStateException for a view that already has a parent.
     */
    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Removal comes before onDismiss, so a next hint added by the callback goes onto a window
        // where this overlay is already gone. The null check covers an overlay that is already
        // detached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    // The focused view's bounds in this overlay's coordinates; false when there is nothing to focus.
    private boolean findFocusRect() {
        // A width of 0 means the focused view has not been laid out yet. In that case, as with a
        // null view, no hole is cut and the title stays centred.
        if (focusView == null || focusView.getWidth() == 0) {
            return false;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        // Both positions are in window coordinates, and subtracting them gives the offset inside
        // the overlay. For example, a target at (40, 260) and the overlay at (0, 60) give left 40
        // and top 200.
        focusView.getLocationInWindow(target);
        getLocationInWindow(self);
        float left = target[0] - self[0];
        float top = target[1] - self[1];
        focusRect.set(left, top, left + focusView.getWidth(), top + focusView.getHeight());
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass first lays the title out centred, and the block below re-lays it only
        // when a focus rectangle exists.
        super.onLayout(changed, left, top, right, bottom);
        // The title goes below the focused area when that is in the upper half, above it otherwise.
        if (findFocusRect()) {
            int height = titleView.getMeasuredHeight();
            // Example at density 2, with an overlay 1600 high and a title 100 high. A focus centre
            // of 400 is less than 800, so y = bottom + 32; with a bottom of 450, the title spans
            // from 482 to 582.
            int y = focusRect.centerY() < getHeight() / 2 ? (int) focusRect.bottom + dp(16)
                    : (int) focusRect.top - dp(16) - height;
            titleView.layout(0, y, getWidth(), y + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // With EVEN_ODD filling, the region covered by both the full rectangle and the focus shape
        // counts twice and is left unpainted, and that is what forms the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (findFocusRect()) {
            if (focusShape == FocusShape.ROUNDED_RECTANGLE) {
                // The radius is used as raw pixels, because it is not passed through dp().
                path.addRoundRect(focusRect, roundRectRadius, roundRectRadius, Path.Direction.CW);
            } else {
                // Half the diagonal makes the circle pass through the rectangle's corners. For
                // example, a 300 × 400 rectangle has a diagonal of 500, so the radius is 250.
                float radius = (float) Math.hypot(focusRect.width(), focusRect.height()) / 2;
                path.addCircle(focusRect.centerX(), focusRect.centerY(), radius, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * The result is truncated toward zero. For example, 24 at a density of 2.625 gives 63.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Defaults are CIRCLE and a radius of 15 pixels. An unset title is null and an unset focus
     * view is null; the latter means no hole is cut.
     */
    public static class Builder {
        private final Activity activity;
        private String title;
        private View focusView;
        private FocusShape focusShape = FocusShape.CIRCLE;
        private int roundRectRadius = 15;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            focusShape = shape;
            return this;
        }

        public Builder roundRectRadius(int radius) {
            roundRectRadius = radius;
            return this;
        }

        /**
         * Each call builds a new overlay from the Builder's current values, so one Builder can
         * produce several overlays.
         */
        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
