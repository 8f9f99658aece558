/*
 * Shows the overflow menu with three rows: the recording library, settings and about. A click on
 * row 0 starts LibraryActivity. Rows 1 and 2 open PopupSettings or PopupAbout anchored to this
 * popup's parent view. The menu then dismisses itself, so the new popup replaces it. Row order in
 * strdata must match the click positions.
 */
package com.zenrimex.mocorder;

import android.content.Context;
import android.content.Intent;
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

public class PopupMore extends PopupWnd {

    public PopupMore(final Context context, View parentView) {
        super(context, parentView, R.layout.popup_morefunction);

        ListView lv = (ListView) mPopupView.findViewById(R.id.listview);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (position) {
                    case 0:
                        Intent it = new Intent(mContext, LibraryActivity.class);
                        mContext.startActivity(it);
                        break;
                    case 1:
                        // Built fresh on each click, so the settings popup reads current
                        // preferences and free space every time it opens.
                        new PopupSettings(mContext, mParentView).show();
                        break;
                    case 2:
                        new PopupAbout(mContext, mParentView).show();
                        break;
                }
                mPopupWnd.dismiss();
            }
        });

        List<Map<String, Object>> strdata = new ArrayList<Map<String, Object>>();
        Map<String, Object> mapstr = new HashMap<String, Object>();
        mapstr.put("text", context.getText(R.string.recorder_library));
        strdata.add(mapstr);

        mapstr = new HashMap<String, Object>();
        mapstr.put("text", context.getText(R.string.settings));
        strdata.add(mapstr);

        mapstr = new HashMap<String, Object>();
        mapstr.put("text", context.getText(R.string.about));
        strdata.add(mapstr);

        SimpleAdapter s_adapter = new SimpleAdapter(context, strdata, R.layout.popup_listitem,
                new String[]{"text"},
                new int[]{R.id.popup_item});
        lv.setAdapter(s_adapter);
    }
}
