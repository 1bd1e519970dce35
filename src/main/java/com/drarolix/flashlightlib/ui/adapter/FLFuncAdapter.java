/*
 * Supplies a grid of square function tiles, each an icon and a label taken from a fixed table of
 * resource id pairs. The constructor works out one tile edge from the screen width. For each
 * position, getView inflates a tile, sizes it to that edge, fills it from the table and shows or
 * hides its divider lines by position.
 */
package com.drarolix.flashlightlib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.utils.FLApplication;
import com.drarolix.flashlightlib.utils.FLUiUtil;

public class FLFuncAdapter extends BaseAdapter {

    LayoutInflater inflater;
    int size;
    /**
     * Each row is {drawable id, string id}: getView reads index 0 as the icon and index 1 as the
     * label. The last two rows are transparent placeholder tiles, which bring the count to 10.
     */
    private int[][] itemRes={
            {R.drawable.fl_func_flash,R.string.func_flash},
            {R.drawable.fl_func_sos,R.string.func_sos},
            {R.drawable.fl_func_lamp,R.string.func_lamp},
            {R.drawable.fl_func_police,R.string.func_police},
            {R.drawable.fl_func_traffic, R.string.func_traffic},
            {R.drawable.fl_func_dance, R.string.func_dance},
            {R.drawable.fl_func_warning,R.string.func_warning},
            {R.drawable.fl_func_horse,R.string.func_horse},

            {R.drawable.fl_icon_transparent,R.string.func_null},
            {R.drawable.fl_icon_transparent,R.string.func_null},
    };

    public FLFuncAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The tile edge is the screen width minus 4dp (converted by FLUiUtil.dp2px), split into
        // three. For example, at width 1080px, if 4dp converts to 12px, the edge is (1080 - 12) /
        // 3 = 356px.
        size = (FLApplication.getmSWidth() - FLUiUtil.dp2px(context, 4.0F)) / 3;
    }

    @Override
    public int getCount() {
        return itemRes.length;
    }

    @Override
    public Object getItem(int position) {
        return itemRes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {

        // The passed-in contentView is replaced, so a new tile is inflated on every call.
        contentView = inflater.inflate(R.layout.fl_func_item_layout, null);
        RelativeLayout content_root = contentView.findViewById(R.id.content_root);
        content_root.getLayoutParams().width = size;
        content_root.getLayoutParams().height = size;
        ImageView bottom_line = contentView.findViewById(R.id.bottom_line);
        ImageView left_line = contentView.findViewById(R.id.left_line);

        ImageView item_image = contentView.findViewById(R.id.item_image);
        item_image.setImageResource(itemRes[position][0]);

        TextView item_text = contentView.findViewById(R.id.item_text);
        item_text.setText(itemRes[position][1]);

        // Positions 0, 3 and 6 start each row when tiles sit three per row, so their left divider
        // is hidden.
        if(position==0||position==3||position==6){
            left_line.setVisibility(View.INVISIBLE);
        }else{
            left_line.setVisibility(View.VISIBLE);
        }

        // Only index 9 reaches this branch with the 10-row table, so only that tile loses its
        // bottom divider.
        if(position>=9){
            bottom_line.setVisibility(View.INVISIBLE);
        }else{
            bottom_line.setVisibility(View.VISIBLE);
        }

        return contentView;
    }
}
