/*
 * A toast-like popup that shows a string resource just above a given view and dismisses itself
 * after three seconds. Its width is one third of the value from FLApplication.getmSWidth(), and
 * the content is measured when it is built so that show can use its height before the popup is
 * displayed.
 */
package com.drarolix.flashlightlib.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.utils.FLApplication;

public class FLToastPopWindow extends PopupWindow {


    int width = FLApplication.getmSWidth() / 3;

    public FLToastPopWindow(Context context, int resId) {
        super(context);
        initView(context, resId);
    }

    private void initView(Context context, int resId) {
        View view = View.inflate(context, R.layout.fl_toast_layout, null);
        //获取宽高
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        TextView textView = view.findViewById(R.id.toast_str);
        textView.setText(resId);

        setBackgroundDrawable(new BitmapDrawable());
        setContentView(view);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.fl_pop_animation);
        // Not focusable, so the window underneath keeps key input while the toast is up.
        setFocusable(false);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    public void show(View parent) {
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int pX = x + parentWidth / 2 - width / 2;
        // The top edge sits 1.5 content heights above the parent's top. A parent at y 500 with
        // content 60 high gives 410.
        showAtLocation(parent, Gravity.TOP | Gravity.LEFT, pX, (int) (y - getContentView().getMeasuredHeight() * 1.5));
        // Dismissal is posted on the parent view's queue 3000 ms after showing.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);

    }


}
