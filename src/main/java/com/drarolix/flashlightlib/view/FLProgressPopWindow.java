/*
 * A popup holding a vertical slider that edits one of two shared settings, chosen by type: 0 for
 * text size and 1 for scroll speed, both static fields on FLHorseInfo. initView inflates the
 * layout, then sets the title, the number and the slider range from the current value and
 * registers a listener. Each slider change writes the value to FLHorseInfo, shows it in the text
 * view and forwards it to the FLHorseInterface when one is given. show places the popup above a
 * container and centres it horizontally on the parent view.
 */
package com.drarolix.flashlightlib.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.callback.FLHorseInterface;
import com.drarolix.flashlightlib.utils.FLAppContextUtils;
import com.drarolix.flashlightlib.utils.FLHorseInfo;
import com.drarolix.flashlightlib.utils.FLUiUtil;

public class FLProgressPopWindow extends PopupWindow {
    protected Context mContext;
    private LayoutInflater inflater;
    TextView text;
    FLVerticalProgress progress;
    private int width;
    FLHorseInterface horseInterface;
    /**
     * Any type other than 0 or 1 leaves the title, number and slider at their layout defaults, and
     * the listener ignores changes.
     */
    int type = 0;

    public FLProgressPopWindow(Context context, FLHorseInterface horseInterface, int type) {
        super(context);
        mContext = context;
        this.horseInterface = horseInterface;
        this.type = type;
        // Popup width from dp2px(context, 45), used both for setWidth and for centring in show.
        width = FLUiUtil.dp2px(context, 45);
        inflater = LayoutInflater.from(mContext);
        initView();
    }


    public void initView() {
        View view = inflater.inflate(R.layout.fl_progress_layout, null);
        TextView titleTv = view.findViewById(R.id.text_title);
        text = view.findViewById(R.id.text);
        progress = view.findViewById(R.id.progress);
        if (type == 0) {
            titleTv.setText("文字大小");
            text.setText(FLHorseInfo.size + "");
            // setMax comes before setProgress because setProgress clamps to the current max.
            progress.setMax(FLHorseInfo.MAX_SIZE);
            progress.setProgress(FLHorseInfo.size);
        } else if (type == 1) {
            titleTv.setText("滚动速度");
            text.setText(FLHorseInfo.speed + "");
            // Speed range is 0 to MAX_SPEED. The slider itself never reports less than 1.
            progress.setMax(FLHorseInfo.MAX_SPEED);
            progress.setProgress(FLHorseInfo.speed);
        }

        progress.setPvInterface(new PosValueInterface() {
            @Override
            public void setValue(int value) {
                // Keeps the latest slider value in the public field before the field and the
                // callback are updated.
                FLProgressPopWindow.this.value = value;
                if (type == 0) {
                    FLHorseInfo.size = FLProgressPopWindow.this.value;
                    text.setText(value + "");
                    if (horseInterface != null) {
                        horseInterface.setSize(FLProgressPopWindow.this.value);
                    }
                } else if (type == 1) {
                    FLHorseInfo.speed = value;
                    text.setText(value + "");
                    if (horseInterface != null) {
                        horseInterface.setSpeed(FLProgressPopWindow.this.value);
                    }
                }
            }
        });

        setBackgroundDrawable(new BitmapDrawable());
        setContentView(view);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.fl_pop_animation);
        // Focusable, so the popup takes key input while it is shown.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    public int value;

    /**
     * With BOTTOM|LEFT gravity, pY is an offset up from the window bottom: the container height
     * plus 10 dp. For x, a parent at 100 and 60 wide with a popup 90 px wide gives 100+30-45=85.
     */
    public void show(View parent, View container) {
        int parentWidth = parent.getWidth();
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int pX = x + parentWidth / 2 - width / 2;
        int pY = container.getHeight() + FLUiUtil.dp2px(FLAppContextUtils.getApplication(), 10);
        showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, pX, pY);
    }

    /**
     * Package-private callback through which FLVerticalProgress reports each new value.
     */
    interface PosValueInterface {
        void setValue(int value);

    }
}
