// Stand-in for the RingProgressBar library (not served by any registry here): a ring with the
// arc of its progress (0..100) that reports when the progress reaches 100.
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a grey ring with a blue progress arc in fixed colours, with no text in the middle, and its
 * maximum is always 100; the library instead takes its colours, its text and its maximum from the
 * layout's attributes.
 */
public class RingProgressBar extends View {
    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress = 0;
    private OnProgressListener onProgressListener;

    public interface OnProgressListener {
        void progressToComplete();
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.min(progress, MAX);
        invalidate();
        if (this.progress == MAX && onProgressListener != null) {
            onProgressListener.progressToComplete();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        float left = stroke / 2, top = stroke / 2;
        float right = getWidth() - stroke / 2, bottom = getHeight() - stroke / 2;
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(left, top, right, bottom, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x30, 0x80, 0xE0));
        canvas.drawArc(left, top, right, bottom, -90, 360f * progress / MAX, false, paint);
    }
}
