/*
 * List adapter for the storage path dialog. Each row shows a path and its free-space text, marks
 * the row whose "/words" subdirectory is the current dataDir, and routes taps to
 * PathItemClickListener. The handler sets the path list before attaching the adapter.
 */
package com.dormerel.wordsPlayer.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.model.LabelText;

import java.util.ArrayList;

final class PathListAdapter extends BaseAdapter {
    final MoreActivity activity;
    
    /**
     * Holds LabelText items; it is null until setPaths, and getCount treats null as an empty list.
     */
    private ArrayList paths;

    PathListAdapter(MoreActivity activity) {
        this.activity = activity;
    }

    public final void setPaths(ArrayList list) {
        paths = list;
    }

    @Override
    public final int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public final Object getItem(int position) {
        // Items are not exposed through the adapter; each row reaches its LabelText through the
        // listener made in getView.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(activity.context).inflate(R.layout.item_path_listview, null);

        TextView pathView = (TextView) view.findViewById(R.id.item_path_tv);
        TextView sizeView = (TextView) view.findViewById(R.id.item_size_tv);
        ImageView selectImg = (ImageView) view.findViewById(R.id.item_path_select);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.item_path_layout);

        final LabelText item = (LabelText) paths.get(position);
        pathView.setText(item.getLabel());
        sizeView.setText(item.getText());
        final String path=item.getLabel() + "/words";
        // A label X gives X/words, and the check mark shows only when that equals dataDir; other
        // rows use INVISIBLE rather than GONE, so they keep the mark's space.
        if (path.equals(AppConfig.dataDir)) {
            selectImg.setVisibility(View.VISIBLE);
        } else {
            selectImg.setVisibility(View.INVISIBLE);
        }
        layout.setOnClickListener(new PathItemClickListener(this,item));
        return view;
    }
}
