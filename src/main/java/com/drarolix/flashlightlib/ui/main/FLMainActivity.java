/*
 * Hosts three tab pages (home, functions, mine) in one container and switches between them by
 * hiding and showing fragments. Each fragment is created once by reflection from its class name,
 * then kept under that name as its tag. mCurrentSelectTabIndex guards against reselecting the
 * current tab, and checkTabIcon repaints the three icons to match it. mShowFragment always tracks
 * the visible page, and permission results are forwarded to it.
 */
package com.drarolix.flashlightlib.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.base.FLBaseActivity;
import com.drarolix.flashlightlib.ui.fragment.FLFuncFragment;
import com.drarolix.flashlightlib.ui.fragment.FLMainFragment;
import com.drarolix.flashlightlib.ui.fragment.FLMineFragment;

/**
 * 主界面，包括首页、功能页和我的页
 */
public class FLMainActivity extends FLBaseActivity implements View.OnClickListener {
    private LinearLayout mTab1Layout, mTab2Layout, mTab3Layout;
    private ImageView mTab1Icon, mTab2Icon, mTab3Icon;


    /**
     * The page currently visible; checkFragment hides it before showing the next one, and
     * onRequestPermissionsResult forwards to it.
     */
    private Fragment mShowFragment;

    //当前选中的页卡（0, 1, 2）
    private int mCurrentSelectTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_activity_main);
        mTab1Layout = findViewById(R.id.fl_main_tab1);
        mTab2Layout = findViewById(R.id.fl_main_tab2);
        mTab3Layout = findViewById(R.id.fl_main_tab3);

        mTab1Icon = findViewById(R.id.fl_main_tab1_img);
        mTab2Icon = findViewById(R.id.fl_main_tab2_img);
        mTab3Icon = findViewById(R.id.fl_main_tab3_img);

        mTab1Layout.setOnClickListener(this);
        mTab2Layout.setOnClickListener(this);
        mTab3Layout.setOnClickListener(this);

        // Reset so the first tap on the home tab is ignored and taps on the other two tabs switch.
        mCurrentSelectTabIndex = 0;
        // After a recreation the fragment manager restores the tabs as they were, while
        // mShowFragment is still null, so all are hidden before the home tab is shown.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            restored.hide(fragment);
        }
        restored.commitAllowingStateLoss();
        // Shows the home page; on a fresh start this creates it, and after recreation it reshows
        // the restored instance found by tag.
        checkFragment(FLMainFragment.class.getName());
    }

    @Override
    public void onClick(View view) {
        // Each branch only acts when its tab is not already selected, so a repeated tap neither
        // repaints the icons nor touches fragments.
        int viewId = view.getId();
        if (viewId == R.id.fl_main_tab1) {
            //首页
            if (mCurrentSelectTabIndex != 0) {
                mCurrentSelectTabIndex = 0;
                checkTabIcon();
                checkFragment(FLMainFragment.class.getName());
            }
        } else if (viewId == R.id.fl_main_tab2) {
            //功能页面
            if (mCurrentSelectTabIndex != 1) {
                mCurrentSelectTabIndex = 1;
                checkTabIcon();
                checkFragment(FLFuncFragment.class.getName());
            }
        } else if (viewId == R.id.fl_main_tab3) {
            if (mCurrentSelectTabIndex != 2) {
                mCurrentSelectTabIndex = 2;
                checkTabIcon();
                checkFragment(FLMineFragment.class.getName());
            }
        }
    }

    /**
     * The tag is a fully qualified Fragment class name, used both as the fragment tag and for
     * reflection. If an exception is thrown, for example because the class has no public
     * no-argument constructor, the commit is skipped, so none of the queued hide, show or add
     * steps take effect.
     */
    private void checkFragment(String tag) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (mShowFragment != null) {
                transaction.hide(mShowFragment);
            }
            // Looking up by tag reuses an existing instance, so a page keeps its state across tab
            // switches instead of being rebuilt.
            mShowFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (mShowFragment != null) {
                transaction.show(mShowFragment);
            } else {
                // Class.newInstance calls the public no-argument constructor; it throws rather
                // than returning null when that fails.
                mShowFragment = (Fragment) Class.forName(tag).newInstance();
                if (mShowFragment != null) {
                    transaction.add(R.id.fl_main_container_layout, mShowFragment, tag);
                } else {
                    Toast.makeText(this, "获取页面失败", Toast.LENGTH_SHORT).show();
                }
            }
            // commitAllowingStateLoss does not throw if the activity state is already saved; such
            // a change may be lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLUiUtil.initPermission asks on behalf of this activity, so the result is handed on to the
     * fragment shown, whose torch button made the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mShowFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //切换页卡
    private void checkTabIcon() {
        // Sets the selected drawable for the current index and the unselected drawable for the
        // other two; an index outside 0–2 leaves the icons unchanged.
        switch (mCurrentSelectTabIndex) {
            case 0:
                mTab1Icon.setImageResource(R.drawable.fl_icon_main_select);
                mTab2Icon.setImageResource(R.drawable.fl_icon_func_unselect);
                mTab3Icon.setImageResource(R.drawable.fl_icon_my_unselect);
                break;
            case 1:
                mTab1Icon.setImageResource(R.drawable.fl_icon_main_unselect);
                mTab2Icon.setImageResource(R.drawable.fl_icon_func_select);
                mTab3Icon.setImageResource(R.drawable.fl_icon_my_unselect);
                break;
            case 2:
                mTab1Icon.setImageResource(R.drawable.fl_icon_main_unselect);
                mTab2Icon.setImageResource(R.drawable.fl_icon_func_unselect);
                mTab3Icon.setImageResource(R.drawable.fl_icon_my_select);
                break;
        }
    }

}
