/*
 * A marquee-style text view that draws its text on a baseline centred vertically in the view. When
 * the text is wider than the view, it scrolls the text left by changing posX from a runnable
 * posted on mHandler. layoutView recomputes the view width, the text width and the baseline from
 * the current size and paint, and it runs on setText, refresh, measure and focus change. startMove
 * schedules moveRun, which reposts itself every INVALIDATE_TIME ms and pauses WAIT_TIME ms
 * whenever the text comes back to its start. stopMove, which runs on detach, sets exitFlag and
 * clears the handler queue. Text size and scroll speed are read from the static fields of
 * FLHorseInfo each time they are used.
 */
package com.drarolix.flashlightlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.drarolix.flashlightlib.utils.FLHorseInfo;

public class FLCustomTextView extends View {
    public static final int INVALIDATE_TIME = 15;
    public static final int WAIT_TIME = 1500;
    /**
     * Gap between the two copies of the text while scrolling; its measured width also sets the
     * point where the scroll wraps.
     */
    public String space = "              ";
    public int width;
    public float textWidth;

    public TextPaint paint;
    public String mText;
    private RectF rf;
    /**
     * What onDraw actually paints: the single text until it overflows the view, then the text, the
     * gap and the text again.
     */
    public String drawingText = "";
    /**
     * X of the left edge of drawingText. It is 0 at rest and negative while scrolling, except for
     * the single tick after a wrap, when it equals the speed.
     */
    public int posX = 0;
    private float posY = 50;
    public boolean exitFlag;
    public Handler mHandler = new Handler();

    public FLCustomTextView(Context context) {
        this(context, null);
    }

    public FLCustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FLCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The size is taken from FLHorseInfo.size only here and in refresh, so later changes to that
     * field need refresh to show.
     */
    private void initView() {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(FLHorseInfo.size);
        rf = new RectF(0, 0, 0, 0);
    }

    /**
     * Reapplies the shared size and relayouts, so textWidth and posY match the new font before the
     * next scroll tick.
     */
    public void refresh() {
        paint.setTextSize(FLHorseInfo.size);
        layoutView();
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    /**
     * Resets drawingText to a single copy, but posX is left where it was.
     */
    public void setText(String text) {
        this.mText = text;
        this.drawingText = text;
        layoutView();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        layoutView();
    }

    /**
     * getWidth and getHeight return the last laid-out size, so during the first onMeasure they can
     * still be 0; the focus-change call recomputes the size later.
     */
    private void layoutView() {
        width = getWidth();
        rf.right = width;
        rf.bottom = getHeight();
        // mText must be set before the view is measured or focused, because measureText reads its
        // length.
        textWidth = paint.measureText(mText, 0, mText.length());
        posY = getTextDrawingBaseline(paint, rf);
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (!TextUtils.isEmpty(drawingText)) {
            canvas.save();
            canvas.drawText(drawingText, 0, drawingText.length(), posX, posY, paint);
            canvas.restore();
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopMove();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        layoutView();
    }

    private void stopMove() {
        exitFlag = true;
        mHandler.removeCallbacksAndMessages(null);
    }


    private Runnable moveRun = new Runnable() {
        @Override
        public void run() {
            // The text fits, so it stays at x 0, and the check repeats every 15 ms so scrolling
            // starts if the text or size later grows.
            if (width >= textWidth) {
                posX = 0;
                mHandler.postDelayed(this, INVALIDATE_TIME);
                invalidate();
                return;
            } else {
                // Doubling the text lets the second copy come in from the right while the first
                // copy leaves.
                drawingText = mText + space + mText;
                posX -= FLHorseInfo.speed;
                // This pauses when the text is back at its start. With speed 4 the window is
                // -2..2, and after a wrap posX goes 4 → 0, which lands inside it.
                if (posX >= -1 * FLHorseInfo.speed / 2 && posX <= FLHorseInfo.speed / 2) {
                    mHandler.postDelayed(this, WAIT_TIME);
                    invalidate();
                    return;
                } else if (posX < (-1 * textWidth - paint.measureText(space, 0, space.length()))) {
                    posX = FLHorseInfo.speed;
                }
            }

            invalidate();
            // 用postDelayed函数控制文字移动的频率
            if (!exitFlag) {
                mHandler.postDelayed(this, INVALIDATE_TIME);
            } else {
                posX = 0;
            }
        }
    };

    /**
     * Clears the stop flag; the first tick comes after 3000 ms.
     */
    public void startMove() {
        exitFlag = false;
        mHandler.postDelayed(moveRun, WAIT_TIME * 2);

    }


    /**
     * 返回使文字在指定矩形内垂直居中时的基线Y坐标.
     */
    public static float getTextDrawingBaseline(Paint paint, RectF rect) {
        // Worked example: top -40 and bottom 10 give a height of 50 and offY 25-10=15; in a
        // 100-high rect the baseline is 50+15=65, which centres the glyph box.
        if (paint == null || rect == null) {
            return 0;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        float offY = fontTotalHeight / 2 - fontMetrics.bottom;
        float newY = rect.height() / 2 + offY;
        return rect.top + newY;
    }


}
