// Stand-in for CircleProgressBar (com.dinuscxj:circleprogressbar is not served by Maven): a view
// that keeps a progress out of 100 and draws it as a ring.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    /**
     * Unlike the library, which styles the ring from XML attributes, this stub ignores them and
     * fixes the width and colours.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(6, 6, getWidth() - 6, getHeight() - 6);
        paint.setColor(0xFFB0BEC5);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF009688);
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
