/*
 * Shows the function grid filled by FLFuncAdapter and turns taps into activity launches.
 * onCreateView inflates the layout, sizes the top icon, attaches the adapter and registers this
 * fragment as the item click listener. onItemClick then maps a tapped position to one activity, in
 * the same order as the adapter's resource table.
 */
package com.drarolix.flashlightlib.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.ui.FLDanceActivity;
import com.drarolix.flashlightlib.ui.FLFlashActivity;
import com.drarolix.flashlightlib.ui.FLHorseActivity;
import com.drarolix.flashlightlib.ui.FLLampActivity;
import com.drarolix.flashlightlib.ui.FLPoliceActivity;
import com.drarolix.flashlightlib.ui.FLSOSActivity;
import com.drarolix.flashlightlib.ui.FLSignActivity;
import com.drarolix.flashlightlib.ui.FLWarningActivity;
import com.drarolix.flashlightlib.ui.adapter.FLFuncAdapter;
import com.drarolix.flashlightlib.utils.FLApplication;

public class FLFuncFragment extends Fragment implements AdapterView.OnItemClickListener {

    GridView func_grid;

    /**
     * An empty public constructor lets the framework recreate the fragment.
     */
    public FLFuncFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fl_fragment_func, container, false);
        initView(view);
        return view;
    }

    public void setTopIcon(View root) {
        //设置topicon
        ImageView topicon = root.findViewById(R.id.topicon);
        // The icon is half the screen width, and its height keeps a 540:49 ratio. For example,
        // width 1080 gives 540 wide and 540 * 49 / 540 = 49 high. The multiply runs before the
        // integer divide, so less precision is lost.
        int topIconWidth = FLApplication.getmSWidth() / 2;
        topicon.getLayoutParams().width = topIconWidth;
        topicon.getLayoutParams().height = topIconWidth * 49 / 540;
    }

    private void initView(View root) {
        setTopIcon(root);
        func_grid = root.findViewById(R.id.func_grid);
        // requireContext is valid here because onCreateView only runs while the fragment is
        // attached.
        func_grid.setAdapter(new FLFuncAdapter(requireContext()));
        func_grid.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Positions 0 to 7 match the adapter's rows in order. Position 4, the traffic row, opens
     * FLSignActivity. The placeholder tiles at 8 and 9 match no branch, so tapping them does
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(position==0){
            startActivity(new Intent(requireContext(),FLFlashActivity.class));
        }else if(position==1){
            startActivity(new Intent(requireContext(),FLSOSActivity.class));
        }else if(position==2){
            startActivity(new Intent(requireContext(),FLLampActivity.class));
        }else if(position==3){
            startActivity(new Intent(requireContext(),FLPoliceActivity.class));
        }else if(position==4){
            startActivity(new Intent(requireContext(),FLSignActivity.class));
        }else if(position==5){
            startActivity(new Intent(requireContext(),FLDanceActivity.class));
        }else if(position==6){
            startActivity(new Intent(requireContext(),FLWarningActivity.class));
        }else if(position==7){
            startActivity(new Intent(requireContext(), FLHorseActivity.class));
        }
    }

}
