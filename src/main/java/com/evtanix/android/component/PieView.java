/*
 * Draws the given percentage shares as filled wedges in a square fitted to the view's smaller
 * side, taking colours in turn from an eight-colour table.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A pie of the shares it is given (percentages), one slice each, clockwise from the top.
 */
public class PieView extends View {
    private static final int[] COLORS = { 0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835, 0xFF8E24AA,
        0xFFFB8C00, 0xFF00ACC1, 0xFF6D4C41 };
    private final float[] shares;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieView(Context context, float[] shares) {
        super(context);
        this.shares = shares;
    }

    public float[] getShares() {
        return shares;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square is anchored at the top-left, so a wider view leaves space on the right.
        float size = Math.min(getWidth(), getHeight());
        RectF bounds = new RectF(0, 0, size, size);
        // In drawArc, -90 degrees points up and angles grow clockwise.
        float start = -90;
        for (int i = 0; i < shares.length; i++) {
            // Percent to degrees: 25 gives 90. Shares summing under 100 leave a gap, and shares
            // over 100 overlap.
            float sweep = shares[i] * 360 / 100;
            // Colours repeat from the ninth share on.
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
