/*
 * Lists the quality name of each profile supported by the given CamcorderProfileSelector and
 * passes the tapped row's position to the result listener before dismissing. The context and
 * parent must be non-null, as the !! assertions throw otherwise.
 */
package com.zenrimex.mocorder.core

import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.SimpleAdapter

import com.zenrimex.mocorder.core.ui.PopupWnd

class PopupVideoQuality(context: Context?,
                        parent: View?,
                        var mProfileSelector: CamcorderProfileSelector) : PopupWnd(context!!, parent!!, R.layout.popup_video_quality) {
    init {
        val lv = mPopupView.findViewById<ListView>(R.id.listview)
        lv.setOnItemClickListener { _, _, position, _ ->
            mResultListener?.onResultListener(position)
            mPopupWnd.dismiss()
        }

        //define data for listview
        val data = ArrayList<Map<String, CharSequence>>()
        val supportedProfileCount: Int = this.mProfileSelector.getSupportedProfileCount()
        // Rows are added in index order, so a row's position is the index that PopupSettings
        // passes to getProfile.
        for (i in 0 until supportedProfileCount) {
            val profile = this.mProfileSelector.getProfile(i)
            val map: MutableMap<String, CharSequence> = HashMap()
            map["text"] = profile.qualityName
            data.add(map)
        }
        val adapter = SimpleAdapter(context, data,
                R.layout.popup_listitem,
                arrayOf("text"),
                intArrayOf(R.id.popup_item))
        lv.adapter = adapter
    }
}
