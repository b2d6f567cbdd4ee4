/*
 * View that outlines its top, left and right edges with a 4-pixel stroke. The stroke is light
 * black normally and the preview text colour when selected; setSelected switches the colour and
 * redraws.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.bc.R;

public class LiveViewBord extends View {
    private Paint mPaint;

    private int mPaintColor = 0;

    public LiveViewBord(Context context) {
        super(context);
        findViews();
    }

    public LiveViewBord(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        findViews();
    }

    private void findViews() {
        mPaintColor = this.getResources().getColor(R.color.light_black);
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(mPaintColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        // Lines are inset by one pixel; because the 4-pixel stroke is centred on them, part of
        // each line falls outside the view.
        canvas.drawLine(1, 1, this.getWidth() - 1, 1, mPaint);
        canvas.drawLine(1, 1, 1, this.getHeight() - 1, mPaint);
        canvas.drawLine(this.getWidth() - 1, 1, this.getWidth() - 1, this.getHeight() - 1, mPaint);
        // The bottom edge is drawn in the transparent colour, so only three sides appear; the
        // colour is reset from mPaintColor at the start of the next draw.
        mPaint.setColor(this.getResources().getColor(R.color.transparent));
        canvas.drawLine(1, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, mPaint);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (selected) {
            mPaintColor = this.getResources().getColor(R.color.preview_text_bg_color);
        } else {
            mPaintColor = this.getResources().getColor(R.color.light_black);
        }
        this.invalidate();
    }

    public int getPaintColor() {
        return mPaintColor;
    }

    /**
     * Changes only the stored colour, which appears at the next redraw.
     */
    public void setPaintColor(int painColor) {
        this.mPaintColor = painColor;
    }

}
