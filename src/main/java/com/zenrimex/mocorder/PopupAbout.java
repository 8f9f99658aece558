/*
 * Shows the About popup: the app name and version, and a three-row list. The rows open the
 * official website, the app's store page and a follow link. The click handler picks the action by
 * position alone, so positions 0, 1 and 2 must stay in the order the rows are added to strdata
 * below. Every click, including one on an unhandled position, dismisses the popup.
 */
package com.zenrimex.mocorder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenrimex.mocorder.core.R;
import com.zenrimex.ui.PopupWnd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupAbout extends PopupWnd {

    public PopupAbout(Context context, View parentView) {
        super(context, parentView, R.layout.popup_about);
        TextView tvAppVesion = ((TextView) mPopupView.findViewById(R.id.appVersion));
        tvAppVesion.setText(context.getString(R.string.app_name) + " " + MocorderApplication.getVersion());

        ListView lv = (ListView) mPopupView.findViewById(R.id.listView);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent browserIntent;
                switch (position) {
                    case 0:
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.official_site)));
                        mContext.startActivity(browserIntent);
                        break;
                    case 1:
                        // The market scheme with this package's name opens the app's listing in
                        // whichever store app handles it; only this case guards against no handler
                        // being installed.
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MocorderApplication.getAppContext().getPackageName()));
                        try {
                            mContext.startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            // No app store on this device: there is nowhere to rate the app.
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.follow_me_url)));
                        mContext.startActivity(browserIntent);
                        break;
                }
                mPopupWnd.dismiss();
            }
        });

        // Each row is a map with one key, "text", which SimpleAdapter binds to the popup_item view
        // of popup_listitem.
        List<Map<String, Object>> strdata = new ArrayList<Map<String, Object>>();
        Map<String, Object> mapstr = new HashMap<String, Object>();
        mapstr.put("text", context.getText(R.string.official_website));
        strdata.add(mapstr);

        mapstr = new HashMap<String, Object>();
        mapstr.put("text", context.getText(R.string.rate_app));
        strdata.add(mapstr);

        mapstr = new HashMap<String, Object>();
        mapstr.put("text", context.getText(R.string.follow_me));
        strdata.add(mapstr);

        SimpleAdapter s_adapter = new SimpleAdapter(context, strdata, R.layout.popup_listitem,
                new String[]{"text"},
                new int[]{R.id.popup_item});
        lv.setAdapter(s_adapter);
    }
}
