/*
 * Shows a feedback screen with a back bar and a text field. Submitting non-empty text shows a
 * success toast and closes the screen. Empty text shows a prompt toast and keeps the screen open.
 */
package com.drarolix.flashlightlib.ui.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drarolix.flashlightlib.R;

public class FeedbackActivity extends AppCompatActivity {

    private LinearLayout ll_backLayout;
    private EditText et_input;
    private TextView tv_confirm;
    private TextView tv_title;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    /**
     * All view lookups and click wiring happen here, once, right after setContentView. The back
     * layout only finishes this activity.
     */
    private void initView() {
        ll_backLayout = findViewById(R.id.ll_backLayout);
        ll_backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("意见反馈");
        et_input = findViewById(R.id.et_input);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read on each tap, so edits made after an earlier empty attempt are
                // picked up.
                String str = et_input.getText().toString();
                // The length is checked without trimming, so input made only of spaces counts as
                // content and closes the screen.
                if (str.length() > 0){
                    Toast.makeText(FeedbackActivity.this, "反馈成功！", Toast.LENGTH_SHORT).show();
                    FeedbackActivity.this.finish();
                }else {
                    Toast.makeText(FeedbackActivity.this, "请输入反馈内容！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
