/*
 * Progress bar that paints a caller-set label centred over the bar on every draw.
 */
package kr.co.valreto.android.orangefilev2.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with a line of text drawn over its middle.
 */
public class TextProgressBar extends ProgressBar {
    private String text = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the size follows the user's font scale setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public synchronized void setText(String text) {
        this.text = text;
        // invalidate makes the view draw again with the new text; both methods share the view's
        // lock, so the text cannot change mid-draw.
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the text box vertically: ascent is negative, so with height 40, ascent -11 and
        // descent 3, y = 20 - (-8)/2 = 24.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
