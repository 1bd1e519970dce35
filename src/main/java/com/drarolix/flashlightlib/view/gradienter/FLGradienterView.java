/*
 * Draws a level indicator: a circle whose shaded ellipse narrows and whose filled half-disc turns
 * with two tilt readings, with the larger tilt printed as degrees and two bitmaps drawn over and
 * below it. setzVal and setyVal store truncated readings and do not redraw by themselves.
 * onMeasure derives the radius, the center and both bitmap rectangles from the measured size.
 * onDraw keeps the canvas in mCanvas for the helper methods, so those helpers work only during a
 * draw.
 */
package com.drarolix.flashlightlib.view.gradienter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.utils.FLUiUtil;

/**
 * @description: 共面校准仪
 */
public class FLGradienterView extends View {

    private int width;

    private int height;

    private Paint imgPaint = new Paint();

    //box_top
    private Bitmap shaderBit;
    private Rect shaderSrcRect;
    private Rect shaderDestRect = new Rect();

    //box_bottom
    private Bitmap bottomBit;
    private Rect bottomSrcRect;
    private Rect bottomDestRect = new Rect();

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
     * The float is truncated toward zero, so 12.7 becomes 12 and -0.5 becomes 0, which counts as
     * level on that axis.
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

    //box_bottom上移距离,图片效果微调
    private int bottomMargin;

    public FLGradienterView(Context context) {
        this(context, null);
    }

    public FLGradienterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FLGradienterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //白色圆环
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setAntiAlias(true); //设置画笔为抗锯齿
        whitePaint.setStrokeWidth(3f); //线宽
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
        grayboardPaint.setStrokeWidth(3f); //线宽
        grayboardPaint.setColor(context.getResources().getColor(R.color.deepGray));

        mCenterTextRect = new Rect();
        mCenterPaint = new Paint();
        mCenterPaint.setStyle(Paint.Style.STROKE);
        mCenterPaint.setAntiAlias(true);
        mCenterPaint.setTextSize(FLUiUtil.sp2px(context, 19));
        mCenterPaint.setColor(0xFFC10000);

        shaderBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.fl_gradienter_shader);
        bottomBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.fl_gradienter_bottom);

        shaderSrcRect = new Rect(0, 0, shaderBit.getWidth(), shaderBit.getHeight());
        bottomSrcRect = new Rect(0, 0, bottomBit.getWidth(), bottomBit.getHeight());

        bottomMargin = FLUiUtil.dp2px(context,3);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawCircle and drawCenterText read this field, so it must be set before they run.
        mCanvas = canvas;
        drawCircle();
        // Both bitmaps are drawn after drawCircle and unrotated, so they cover the circle. Their
        // rectangles come from onMeasure.
        canvas.drawBitmap(shaderBit, shaderSrcRect, shaderDestRect, imgPaint);
        canvas.drawBitmap(bottomBit, bottomSrcRect, bottomDestRect, imgPaint);
    }

    private void drawCircle() {
        mCanvas.save();
        //绘制灰圆背景
        if (zVal == 0 && yVal == 0) {
            // When both readings are zero, the whole circle is shaded gray and the text reads 0°.
            rectf.set(x0 - levelCircleRadius, y0 - levelCircleRadius, x0 + levelCircleRadius,
                    y0 + levelCircleRadius);
            mCanvas.drawOval(rectf, grayPaint);
            //绘制中间角度
            drawCenterText(Math.max(Math.abs(zVal), Math.abs(yVal)));
        } else {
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
            rectf.set(x0 - levelCircleRadius, y0 - whiteRh, x0 + levelCircleRadius, y0 + whiteRh);

            //下半部分扇形旋转的角度
            float d;
            // The ellipse rectangle set above spans the full diameter, with half-height radius*(1
            // - max(|zVal|,|yVal|)/180), because the sign factor is ±1. With radius 300 and
            // readings 30 and 10, that is 300*(1-30/180) = 250. d then sets how far the half-disc
            // and ellipse are turned.
            if (yVal == 0) {
                if (zVal > 0) {
                    // With only zVal set, a positive value turns the lower half clockwise onto the
                    // left side, and a negative value turns it onto the right side.
                    d = 90;
                } else {
                    d = -90;
                }
            } else if (zVal != 0) {
                // d follows the direction of (zVal, yVal). zVal 10 and yVal -10 give atan(1) = 45
                // degrees. zVal 10 and yVal 10 give -45 + 180 = 135, because atan alone covers
                // only half a turn.
                d = (float)Math.toDegrees(
                        (float)Math.atan(-zVal * 1.0f / yVal));
                if (yVal > 0) {
                    if (zVal > 0) {
                        //二象限需加180度
                        d += 180;
                    } else {
                        //四象限也需加180度，再减少无限小 否则会有一个无限小的白色角
                        d += 180 - 0.024902344f;
                    }
                }
            } else if(yVal < 0) {
                // With only yVal set, a negative value leaves the half-disc at the bottom and a
                // positive value flips it to the top.
                d = 0;
            } else {
                d = 180;
            }
            //画布旋转d角
            mCanvas.rotate(d, x0, y0);
            //将画布旋转意味着要画的图形也旋转了
            arcRectf.set(x0 - levelCircleRadius + 2, y0 - levelCircleRadius + 2,
                    x0 + levelCircleRadius - 2, y0 + levelCircleRadius - 2);
            // Start 0 with a 180 sweep covers the lower half in Android's y-down coordinates,
            // inset 2 px from the circle. The gray ellipse drawn next is in the same rotated
            // frame, so its short axis turns with the half-disc.
            mCanvas.drawArc(arcRectf, 0, 180, true, whiteFillPaint);

            //灰球
            mCanvas.drawOval(rectf, grayPaint);
            //绘制中间角度
            drawCenterText(Math.max(Math.abs(zVal), Math.abs(yVal)));

        }
        // Restoring undoes the rotation. The degree text was drawn before this, so it turns with
        // d.
        mCanvas.restore();
    }

    private void drawCenterText(int degree) {
        String centerText = degree + "°";
        mCenterPaint.getTextBounds(centerText, 0, centerText.length(), mCenterTextRect);
        // drawText takes the baseline, so the text is centered horizontally with its baseline half
        // its height above the center.
        mCanvas.drawText(centerText,
                x0 - mCenterTextRect.width() / 2,
                y0 - mCenterTextRect.height() / 2,
                mCenterPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // The radius is a third of the measured width: width 900 and height 1200 give radius 300
        // and x0 450.
        levelCircleRadius = width / 3;

        x0 = width / 2;
        // Integer math runs left to right: 300*4/3 = 400, then *189 = 75600, then /448 = 168. The
        // bottom box is therefore 400 wide and 168 high, a height-to-width ratio of 189:448.
        int bottomBoxHeight = levelCircleRadius * 4 / 3 * 189 / 448;
        // The circle center moves up by the box height so the pair sits around the middle: 600 -
        // 168 = 432.
        y0 = (height / 2 - bottomBoxHeight) ;

        shaderDestRect.set(x0 - levelCircleRadius, y0 - levelCircleRadius,
                x0 + levelCircleRadius, y0+ levelCircleRadius);
        // The bottom box is centered on x0 and starts bottomMargin above the circle's lower edge,
        // so it overlaps the circle slightly.
        bottomDestRect.set(x0 - levelCircleRadius * 4 / 3/2, y0 + levelCircleRadius - bottomMargin,
                x0 + levelCircleRadius * 4 / 3 /2, y0 + levelCircleRadius + bottomBoxHeight - bottomMargin);

        setMeasuredDimension(width, height);
    }

}
