/*
 * Draws a compass needle bitmap turned about the view's center by the stored value. The bitmap is
 * decoded once at construction. onMeasure sizes a square drawing area from the measure specs, and
 * onDraw rotates the canvas and stretches the bitmap into that square. setValue only stores the
 * angle, so a new heading shows on the next draw.
 */
package com.drarolix.flashlightlib.view.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.utils.FLUiUtil;

/**
 * @description: 小指南针-ui
 */
public class FLSmallCompassView extends View {
    private int centerX;
    private int centerY;

    private int value;
    private Bitmap needleBitmap;//指南针图片
    private Rect needleSrcRect;
    private Rect needleDestRect;

    private Paint mPaint = new Paint();

    private int width;

    public FLSmallCompassView(Context context) {
        super(context);
        initView(context);
    }

    public FLSmallCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FLSmallCompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void recycle(){
        FLUiUtil.clearBmp(needleBitmap);
    }

    public void setValue(int value){
        this.value = value;
    }

    private void initView(Context context){
        // The source rectangle covers the whole bitmap, so drawBitmap scales all of it into
        // needleDestRect.
        needleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fl_icon_compass);
        needleSrcRect = new Rect(0, 0, needleBitmap.getWidth(), needleBitmap.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawNeedle(canvas);
    }

    private void drawNeedle(Canvas canvas){
        canvas.save();
        // A negative angle turns the needle counterclockwise: value 90 draws it turned 90 degrees
        // counterclockwise. save and restore keep the rotation out of any later drawing.
        canvas.rotate(-value, centerX, centerY);
        canvas.drawBitmap(needleBitmap, needleSrcRect, needleDestRect, mPaint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 因为是圆形的，所以让宽高一样
        width = Math.min(widthSize, heightSize);
        if (widthMode == MeasureSpec.UNSPECIFIED) {// 如果没有指定宽度，就用高度作为width
            width = heightSize;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {// 如果没有指定高度，就用宽度作为width
            width = widthSize;
        }
        centerX = centerY = width / 2;
        // needleDestRect stays null until the first measure, so onDraw depends on measuring having
        // run first.
        needleDestRect = new Rect(0, 0, width, width);
    }
}
