/*
 * Lets the user pick a clip length from three rows: 3, 5 and 10 minutes. It reports the tapped
 * row's position, not a duration, to the optional result listener and then dismisses itself.
 * PopupSettings maps 0, 1 and 2 to the clip-length constants, so the row order added below must
 * stay in step with that switch.
 */
package com.zenrimex.mocorder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenrimex.mocorder.core.R;
import com.zenrimex.ui.PopupWnd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupVideoClipLengthSelect extends PopupWnd {

    public PopupVideoClipLengthSelect(Context context, View parentView) {
        super(context, parentView, R.layout.popup_video_clip_length);
        ListView lv = (ListView) mPopupView.findViewById(R.id.listview);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // With no listener set, a tap only closes the popup.
                if (mResultListener != null)
                    mResultListener.onResultListener(position);
                mPopupWnd.dismiss();
            }
        });

        // One map per row, keyed "text" for SimpleAdapter.
        List<Map<String, Object>> strdata = new ArrayList<Map<String, Object>>();
        Map<String, Object> mapstr = new HashMap<String, Object>();
        mapstr.put("text", context.getText(R.string.three_min));
        strdata.add(mapstr);

        mapstr = new HashMap<String, Object>();
        mapstr.put("text", context.getText(R.string.five_min));
        strdata.add(mapstr);

        mapstr = new HashMap<String, Object>();
        mapstr.put("text", context.getText(R.string.ten_min));
        strdata.add(mapstr);

        SimpleAdapter s_adapter = new SimpleAdapter(context, strdata, R.layout.popup_listitem,
                new String[]{"text"},
                new int[]{R.id.popup_item});
        lv.setAdapter(s_adapter);
    }
}
