/*
 * Lists every video profile the shared CamcorderProfileSelector supports, showing each profile's
 * full QualityName. There is one row per index from 0 to getSupportedProfileCount() − 1. A tap
 * reports the row position to the optional result listener and dismisses the popup. Since rows are
 * added in index order, the position is the index the caller passes back to getProfile.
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

public class PopupVideoQuality extends PopupWnd {
    /**
     * The caller's selector, so the indices listed here match the ones the caller resolves.
     */
    CamcorderProfileSelector mProfileSelector;
    public PopupVideoQuality(Context context, View parentView, CamcorderProfileSelector profileSelector) {
        super(context, parentView, R.layout.popup_video_quality);
        mProfileSelector = profileSelector;
        ListView lv = (ListView) mPopupView.findViewById(R.id.listview);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (mResultListener != null)
                    mResultListener.onResultListener(position);
                mPopupWnd.dismiss();
            }
        });

        List<Map<String, Object>> strdata = new ArrayList<Map<String, Object>>();

        for (int id = 0; id < mProfileSelector.getSupportedProfileCount(); id++) {
            CamcorderProfileSelector.VideoProfile profile=mProfileSelector.getProfile(id);
            Map<String, Object> mapstr = new HashMap<String, Object>();
            mapstr.put("text", profile.QualityName);
            strdata.add(mapstr);
        }

        SimpleAdapter s_adapter = new SimpleAdapter(context, strdata, R.layout.popup_listitem,
                new String[]{"text"},
                new int[]{R.id.popup_item});
        lv.setAdapter(s_adapter);
    }
}
