/*
 * Builds a centered consent dialog that cannot be cancelled and shows a notice in which two
 * bracketed document titles can be tapped. Each title opens FLWebActivity with a page address in
 * the "loadUrl" extra. The constructor applies the custom style, centers the window, then inflates
 * and wires the views, so everything is ready before show(). Each button reports to the optional
 * OnDialogBtnClick callback and then dismisses the dialog.
 */
package com.drarolix.flashlightlib.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.ui.web.FLWebActivity;

public class XieyiDialog extends Dialog {
    /**
     * May be null; both button handlers check it before calling.
     */
    private final OnDialogBtnClick mCallback;

    public XieyiDialog(Context context, OnDialogBtnClick callback) {
        super(context, R.style.fl_dialog_custom);
        mCallback = callback;
        initLayoutParams();
        initView();
    }

    private void initLayoutParams() {
        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }

    private void initView() {
        @SuppressLint("InflateParams") View rootView = View.inflate(getContext(), R.layout.fl_dialog_xy_layout, null);
        TextView tv_title = rootView.findViewById(R.id.dialog_xy_title);
        TextView btn_confirm = rootView.findViewById(R.id.dialog_xy_ok);
        TextView btn_cancel = rootView.findViewById(R.id.dialog_xy_no);

        // The span offsets below are character indices into this exact text: 10 to 18 covers the
        // first bracketed title with its brackets and 19 to 25 the second, so any change to the
        // wording must move them.
        SpannableString spannableString = new SpannableString("请您在使用前仔细阅读《用户服务协议》和《隐私政策》。开始使用代表您已阅读并同意。");
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link text with the app's primary color and keeps the underline
                // applied by super.
                ds.setColor(getContext().getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), FLWebActivity.class);
                intent.putExtra("loadUrl", "https://docs.example/agreement.html");
                // Needed because the dialog's context need not be an Activity, and starting an
                // activity from a non-activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        };
        spannableString.setSpan(agreementSpan, 10, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getContext().getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), FLWebActivity.class);
                intent.putExtra("loadUrl", "https://docs.example/privacy.html");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        };
        spannableString.setSpan(privacySpan, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_title.setText(spannableString);
        // Hides the tap highlight; LinkMovementMethod on the next line is what makes the spans
        // respond to taps.
        tv_title.setHighlightColor(Color.TRANSPARENT);
        tv_title.setMovementMethod(LinkMovementMethod.getInstance());
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // The confirm button maps to onLeftBtnClick, and the cancel button below maps
                    // to onRightBtnClick.
                    mCallback.onLeftBtnClick();
                }
                dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onRightBtnClick();
                }
                dismiss();
            }
        });
        setContentView(rootView);
        // With the next line, this leaves the two buttons as the only way to close the dialog,
        // since back presses and outside taps are ignored.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public interface OnDialogBtnClick {
        void onLeftBtnClick();

        void onRightBtnClick();
    }
}
