/*
 * A vertical slider drawn as a rounded track with a filled segment from currPos down to the
 * bottom. Touch y maps to a value through pos2value, where the top gives max and anything at or
 * below the bottom gives 1. value2pos maps back, and both use mHeight from onMeasure and the
 * current max. Touch down and move update mProgress and currPos, report the value to the
 * PosValueInterface listener and redraw. setProgress clamps to max and recomputes currPos;
 * onMeasure recomputes it again from mProgress once the height is known.
 */
package com.drarolix.flashlightlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.utils.FLUiUtil;

public class FLVerticalProgress extends View {


    private int mHeight;
    private int mWidth;
    private RectF mRectF;
    private Paint mPaint;
    private int mRadius;//圆角大小
    private int mBorderWidth;//边框粗细
    private boolean mGradientEnable;//进度是否有渐变效果
    private boolean mBorderEnable;//是否渲染有边框
    private int mStartResId = R.color.colorPrimary;//渐变起始颜色
    private int mProgressBgColorId = R.color.white;//进度条颜色
    private int mEndResId = R.color.my_gray;//渐变结束颜色
    private int mBorderColorResId = R.color.my_gray;//边框及底槽颜色
    /**
     * Initial value, used until setProgress or a touch changes it.
     */
    private int mProgress = 10;//进度值
    private float currPos;
    int mTrackHalfWidth;

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Divisor in both value/position conversions, so it is expected to be positive.
     */
    private int max = 100;

    public FLVerticalProgress(Context context) {
        super(context);
        init(context, null);
    }

    public FLVerticalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {

        // Half the track width, 4 dp.
        mTrackHalfWidth = FLUiUtil.dp2px(context, 4f);

        TypedArray ta = null;
        if (attrs != null) {
            ta = context.obtainStyledAttributes(attrs, R.styleable.verticalProgress);
            // Attributes are read by index in styleable order, and absent ones keep the defaults
            // above; a radius of 0 makes onDraw use half the width.
            mRadius = ta.getInt(0, 0);
            mBorderWidth = ta.getResourceId(1, 10);
            mGradientEnable = ta.getBoolean(2, true);
            mBorderEnable = ta.getBoolean(3, false);
            mStartResId = ta.getResourceId(4, mStartResId);
            mProgressBgColorId = ta.getResourceId(5, mProgressBgColorId);
            mEndResId = ta.getResourceId(6, mEndResId);
            mBorderColorResId = ta.getResourceId(7, mBorderColorResId);
        }

        if (ta != null) {
            ta.recycle();
        }
        mRectF = new RectF();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }


    private FLProgressPopWindow.PosValueInterface pvInterface;

    public void setPvInterface(FLProgressPopWindow.PosValueInterface pvInterface) {
        this.pvInterface = pvInterface;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取当前View的宽高
        mWidth = getMeasuredWidth() - 1;
        mHeight = getMeasuredHeight() - 1;

        //计算初始化进度值位置
        currPos = value2pos(mProgress);
    }

    //Progress 值为 1-max，最低为1，达最低时直接设置为1
    private int pos2value(float pos) {
        // Example with mHeight 200 and max 100: pos 50 gives 150/200*100=75, pos 199 gives 0 and
        // is raised to 1, and pos 200 or more returns 1.
        if (pos >= mHeight) return 1;
        int value = (int) ((mHeight - pos) / mHeight * max);
        return value > 0 ? value : 1;
    }

    //由进度值计算位置
    private float value2pos(float value) {
        // Inverse of pos2value: value 75 with mHeight 200 and max 100 gives 200-0.75*200=50.
        return mHeight - (value * 1.0f / max) * mHeight;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is set to half the width on the first draw and kept from then on.
        if (mRadius == 0) {
            mRadius = mWidth / 2;
        }
        if (mBorderEnable) {
            mRectF.set(0, 0, mWidth, mHeight);
            mPaint.setColor(getResources().getColor(mBorderColorResId));
            canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
            mPaint.setColor(getResources().getColor(mBorderColorResId));
            // The track is 2 * mTrackHalfWidth (8 dp) wide, centred horizontally.
            mRectF.set(mWidth / 2 - mTrackHalfWidth, 0, mWidth / 2 + mTrackHalfWidth, mHeight);
            canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
        } else {
            mPaint.setColor(getResources().getColor(mBorderColorResId));
            mRectF.set(mWidth / 2 - mTrackHalfWidth, 0, mWidth / 2 + mTrackHalfWidth, mHeight);
            canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
        }


        // A zero progress draws only the track.
        if (mProgress != 0) {
            float percent = mProgress * 1.0f / max;
            mRectF.set(mWidth / 2 - mTrackHalfWidth, currPos, mWidth / 2 + mTrackHalfWidth, mHeight);
            if (mGradientEnable) {//是否开启渐变效果
                // The gradient ends at x = mWidth*percent, so the colour spread changes with the
                // progress.
                mPaint.setShader(new LinearGradient(0, //x0
                        0,//y0
                        mWidth * percent,//x1
                        mHeight,//y1
                        getResources().getColor(mStartResId),//color0
                        getResources().getColor(mEndResId),//color1
                        Shader.TileMode.CLAMP));//平铺方式
            } else {
                mPaint.setColor(getResources().getColor(mProgressBgColorId));
            }
            canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
            // Clears the shader so the next draw paints the track in a flat colour.
            mPaint.setShader(null);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                //获取当前触摸位置并换算为进度值
                float pos = event.getY();
                // Only negative y is clamped; y below the bottom becomes value 1 in pos2value,
                // while currPos keeps the raw y.
                if (pos < 0) {
                    pos = 0;
                }

                currPos = pos;
                int value = pos2value(pos);
                mProgress = value;
                //通知接口，可在这里更新百分比，或通知其它视图
                if (pvInterface != null) {
                    pvInterface.setValue(value);
                }
                //重绘视图
                invalidate();

                break;
            case MotionEvent.ACTION_DOWN:
                // A touch down jumps straight to the touched position, the same as a move.
                currPos = event.getY();
                int value1 = pos2value(currPos);
                mProgress = value1;
                //通知接口，可在这里更新百分比，或通知其它视图
                if (pvInterface != null) {
                    pvInterface.setValue(value1);
                }
                //重绘视图
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every event keeps the MOVE events coming after ACTION_DOWN.
        return true;
    }

    /**
     * Only the upper bound is clamped, and the listener is not notified, so programmatic changes
     * do not echo back to the popup.
     */
    public void setProgress(int progress) {
        if (progress > max) {
            progress = max;
        }
        mProgress = progress;
        currPos = value2pos(progress);
        invalidate();
    }
}
