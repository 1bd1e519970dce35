/*
 * Draws a compact level indicator: a white ring, plus a filled half-disc and an outlined shaded
 * ellipse that turn with the tilt direction whenever either reading is nonzero. onMeasure fixes a
 * square size, radius and center, and the setters store truncated readings without redrawing.
 * onDraw stores the canvas for drawCircle, which relies on it. Unlike the larger view, it draws no
 * bitmaps and forces its measured size to a square.
 */
package com.drarolix.flashlightlib.view.gradienter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.utils.FLUiUtil;

/**
 * @description: 共面校准仪(小)
 */
public class FLSmallGradienterView extends View {

    private int width;

    //灰色的矩形腰
    RectF rectf = new RectF();
    //扇形
    RectF arcRectf = new RectF();

    //圆形水平仪半径
    private int levelCircleRadius;

    private Canvas mCanvas;

    //共面曲线左右偏移量
    private int zVal = 0;
    //共面曲线上下偏移量
    private int yVal = 0;

    public int getzVal() {
        return zVal;
    }

    /**
     * The value is truncated toward zero as in the larger view, so any reading strictly between -1
     * and 1 counts as level.
     */
    public void setzVal(float zVal) {
        this.zVal = (int) zVal;
    }

    public int getyVal() {
        return yVal;
    }

    public void setyVal(float yVal) {
        this.yVal = (int) yVal;
    }

    //白色外环
    private Paint whitePaint = new Paint();
    //实心扇形
    private Paint whiteFillPaint;
    //灰色圆
    private Paint grayPaint;
    //灰色圆环
    private Paint grayboardPaint;
    //中心角度文字
    private Paint mCenterPaint;
    //中心文字边界
    private Rect mCenterTextRect;

    //中心x坐标
    int x0 ;
    //中心y坐标
    int y0 ;

    public FLSmallGradienterView(Context context) {
        this(context, null);
    }

    public FLSmallGradienterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FLSmallGradienterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //白色圆环
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setAntiAlias(true); //设置画笔为抗锯齿
        whitePaint.setStrokeWidth(2f); //线宽
        whitePaint.setColor(context.getResources().getColor(R.color.white));

        //实心扇形
        whiteFillPaint = new Paint();
        whiteFillPaint.setStyle(Paint.Style.FILL);
        whiteFillPaint.setAntiAlias(true);
        whiteFillPaint.setColor(0xFF018DCA);

        //灰色实心圆
        grayPaint = new Paint();
        grayPaint.setStyle(Paint.Style.FILL);
        grayPaint.setAntiAlias(true);
        grayPaint.setColor(0xFF80CBF6);

        //深灰色外框
        grayboardPaint = new Paint();
        grayboardPaint.setStyle(Paint.Style.STROKE);
        grayboardPaint.setAntiAlias(true);
        grayboardPaint.setStrokeWidth(2f); //线宽
        grayboardPaint.setColor(context.getResources().getColor(R.color.deepGray));

        mCenterTextRect = new Rect();
        mCenterPaint = new Paint();
        mCenterPaint.setStyle(Paint.Style.STROKE);
        mCenterPaint.setAntiAlias(true);
        mCenterPaint.setTextSize(FLUiUtil.sp2px(context, 19));
        mCenterPaint.setColor(0xFFC10000);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvas = canvas;
        drawCircle();
    }

    private void drawCircle() {
        mCanvas.save();
        // The ring is drawn in every state. When both readings are zero, nothing else is drawn.
        mCanvas.drawCircle(x0, y0, levelCircleRadius, whitePaint);
        //绘制灰圆背景
        if (!(zVal == 0 && yVal == 0)) {
            //当为归位时，Z轴的终点位置
            float btnX = zVal != 0 ? (x0 + zVal / Math.abs(zVal) * levelCircleRadius * (1 - Math.abs(zVal)
                    * 1.0f / 180)
            ) : (x0 - levelCircleRadius);
            //当为归位时，Y轴的终点位置
            float btnY = yVal != 0 ? (y0 + yVal / Math.abs(yVal) * levelCircleRadius * (1 - Math.abs(yVal)
                    * 1.0f / 180)
            ) : (y0 - levelCircleRadius);
            //灰色的矩形腰的高
            float whiteRh = Math.abs(Math.abs(zVal) > Math.abs(yVal) ?
                    x0 - btnX : y0 - btnY);
            //绘制灰色的矩形腰
            rectf.set(x0 - levelCircleRadius + 2, y0 - whiteRh,
                    x0 + levelCircleRadius - 2, y0 + whiteRh);

            //下半部分扇形旋转的角度
            float d;
            // The ellipse above is inset 2 px horizontally on each side to match the arc. Its
            // half-height is radius*(1 - max(|zVal|,|yVal|)/180): radius 95 with a reading of 90
            // gives 47.5. The branches below choose the rotation exactly as FLGradienterView does.
            if (yVal == 0) {
                if (zVal > 0) {
                    d = 90;
                } else {
                    d = -90;
                }
            } else if (zVal != 0) {
                d = (float)Math.toDegrees(
                        (float)Math.atan(-zVal * 1.0f / yVal));
                if (yVal > 0) {
                    if (zVal > 0) {
                        d += 180;
                    } else {
                        d += 180 - 0.024902344f;
                    }
                }
            } else if(yVal < 0) {
                d = 0;
            } else {
                d = 180;
            }
            mCanvas.rotate(d, x0, y0);

            arcRectf.set(x0 - levelCircleRadius + 2, y0 - levelCircleRadius + 2,
                    x0 + levelCircleRadius - 2, y0 + levelCircleRadius - 2);
            // Before rotation this covers the lower half. The ellipse and its deep-gray outline
            // that follow share the rotated frame, so they turn with the half-disc.
            mCanvas.drawArc(arcRectf, 0, 180, true, whiteFillPaint);

            //灰球
            mCanvas.drawOval(rectf, grayPaint);
            //深灰色外框
            mCanvas.drawOval(rectf, grayboardPaint);
        }
        mCanvas.restore();
    }

    private void drawCenterText(int degree) {
        String centerText = degree + "°";
        mCenterPaint.getTextBounds(centerText, 0, centerText.length(), mCenterTextRect);
        mCanvas.drawText(centerText,
                x0 - mCenterTextRect.width() / 2,
                y0 - mCenterTextRect.height() / 2,
                mCenterPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        width = Math.min(widthSize, heightSize);
        // The side is the smaller spec size: specs 200 and 300 give width 200, radius 95 and
        // center (100, 100). The 5 px margin keeps the 2 px ring stroke inside the view.
        levelCircleRadius = width/2 - 5;
        y0 = x0 = width / 2;

        // Unlike FLSmallCompassView, this forces the measured size to the square, so the drawing
        // and the view bounds match.
        setMeasuredDimension(width, width);
    }

}
