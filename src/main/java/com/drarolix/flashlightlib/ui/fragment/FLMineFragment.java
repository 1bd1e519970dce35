/*
 * Builds the "mine" page: it shows the app's version name and three rows. One row opens the
 * feedback screen. The other two open a web screen, with either the user agreement address or the
 * privacy page address. All of this is wired once in initView during onCreateView, and the
 * fragment keeps no state beyond its view references.
 */
package com.drarolix.flashlightlib.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.ui.feed.FeedbackActivity;
import com.drarolix.flashlightlib.ui.web.FLWebActivity;
import com.drarolix.flashlightlib.utils.FLApplication;

public class FLMineFragment extends Fragment {

    private LinearLayout mFeedbackLL;
    private LinearLayout mProtocolUserLL;
    private LinearLayout mProtocolPrivacyLL;
    private TextView mVersionView;

    /**
     * An empty public constructor lets the framework recreate the fragment.
     */
    public FLMineFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fl_fragment_mine, container, false);
        initView(view);
        return view;
    }

    private void initView(View root) {
        mFeedbackLL = root.findViewById(R.id.fl_feed_back_ll);
        mProtocolUserLL = root.findViewById(R.id.fl_protocol_user_ll);
        mProtocolPrivacyLL = root.findViewById(R.id.fl_protocol_privacy_ll);
        mVersionView = root.findViewById(R.id.fl_app_version_view);

        // The package name and package manager come from the application context that
        // FLApplication provides, not from the fragment's own context.
        String packageName = FLApplication.getAppContext().getPackageName();
        try {
            // If the lookup throws NameNotFoundException, the trace is printed and the version
            // view keeps its layout text.
            PackageInfo packageInfo = FLApplication.getAppContext().getPackageManager().
                    getPackageInfo(packageName, 0);
            // Java string concatenation turns a null versionName into the text "null" after the
            // prefix.
            mVersionView.setText("v_" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mFeedbackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(requireActivity(), FeedbackActivity.class));
            }
        });

        mProtocolUserLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is passed under the extra key "loadUrl", so the web screen must read
                // that exact key to load the page.
                Intent intent = new Intent(requireActivity(), FLWebActivity.class);
                intent.putExtra("loadUrl", "https://docs.example/agreement.html");
                startActivity(intent);
            }
        });

        mProtocolPrivacyLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row uses the same key as the agreement row and differs only in the address
                // it passes.
                Intent intent = new Intent(requireActivity(), FLWebActivity.class);
                intent.putExtra("loadUrl", "https://docs.example/privacy.html");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
