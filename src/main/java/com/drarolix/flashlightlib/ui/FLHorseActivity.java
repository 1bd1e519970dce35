/*
 * Shows a full-screen scrolling text display driven by FLCustomTextView. onCreate makes the window
 * full screen and hides the navigation bar, re-hides it whenever the system UI visibility changes,
 * and only then inflates the layout. Text typed into horse_edit is copied into the moving text on
 * every edit, and tapping the moving text toggles the options bar. The speed and size buttons open
 * an FLProgressPopWindow that receives this activity as its FLHorseInterface.
 */
package com.drarolix.flashlightlib.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.base.FLBaseActivity;
import com.drarolix.flashlightlib.callback.FLHorseInterface;
import com.drarolix.flashlightlib.view.FLCustomTextView;
import com.drarolix.flashlightlib.view.FLProgressPopWindow;

public class FLHorseActivity extends FLBaseActivity implements FLHorseInterface, View.OnClickListener {
    private EditText horse_edit;
    public FLCustomTextView horse_text;
    private ImageView horse_speed;
    private ImageView horse_size;
    private RelativeLayout opt_root;
    public ImageView bg_color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullscreen(true);
        hideBottomMenu();
        // System bars can reappear after a user gesture; this listener hides them again on each
        // visibility change.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        hideBottomMenu();
                    }
                });
        setContentView(R.layout.fl_activity_horse_layout);
        initView();
    }

    /**
     * Passing true sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, letting content extend under
     * the system bars; passing false clears both.
     */
    private void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void  hideBottomMenu(){
        // API 12 to 18 can only hide the navigation bar, while from 19 sticky immersive mode also
        // hides the status bar and lets the bars show briefly on a swipe without leaving the mode;
        // below 12 nothing changes.
        if(Build.VERSION.SDK_INT>11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        else if(Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private void initView(){
        findViewById(R.id.top_return).setOnClickListener(v -> finish());
        bg_color = findViewById(R.id.bg_color);
        opt_root = findViewById(R.id.opt_root);
        horse_speed = findViewById(R.id.horse_speed);
        horse_size = findViewById(R.id.horse_size);
        horse_speed.setOnClickListener(this);
        horse_size.setOnClickListener(this);
        horse_edit = findViewById(R.id.horse_edit);
        horse_text = findViewById(R.id.horse);
        horse_text.setOnClickListener(this);
        horse_text.setText(getString(R.string.input_horse));
        // Scrolling starts here once, with the placeholder text; later setText calls from the
        // watcher do not call startMove again.
        horse_text.startMove();
        horse_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Replaces the whole moving text with the field's current contents after each
                // change, including an empty string when the field is cleared.
                horse_text.setText(editable.toString());
            }
        });
    }

    @Override
    public void setSize(int size) {
        // Responds to a size change from the pop-up by calling refresh() on horse_text.
        horse_text.refresh();
    }

    @Override
    public void setSpeed(int speed) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.horse) {
            // isShown also requires every ancestor to be visible, so the bar counts as hidden if
            // any parent is not visible.
            if(opt_root.isShown()){
                opt_root.setVisibility(View.INVISIBLE);
            }else{
                opt_root.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.horse_speed) {
            // type 1: speed
            new FLProgressPopWindow(FLHorseActivity.this, FLHorseActivity.this, 1).show(horse_speed, horse_speed);
        } else if (id == R.id.horse_size) {
            // type 0: size
            new FLProgressPopWindow(FLHorseActivity.this, FLHorseActivity.this, 0).show(horse_size, horse_size);
        }
    }
}
