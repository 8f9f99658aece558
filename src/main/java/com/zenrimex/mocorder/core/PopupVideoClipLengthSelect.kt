/*
 * Shows the three clip lengths as a list, reports the tapped row's position to the result
 * listener, then dismisses the popup.
 */
package com.zenrimex.mocorder.core

import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.SimpleAdapter

import com.zenrimex.mocorder.core.ui.PopupWnd

class PopupVideoClipLengthSelect(context: Context, parent: View?) : PopupWnd(context, parent, R.layout.popup_video_clip_length) {

    init {
        //init layout elements
        val lv = mPopupView.findViewById<ListView>(R.id.listview)
        // If no listener is set there is no callback, but the popup still closes.
        lv.setOnItemClickListener { _, _, position, _ ->
            mResultListener?.onResultListener(position)
            mPopupWnd.dismiss()
        }

        // The row order of 3, 5 and 10 minutes is what PopupSettings maps from indices 0, 1 and 2,
        // so reordering the rows here must be matched there.
        val data = ArrayList<Map<String, CharSequence>>()
        var map: MutableMap<String, CharSequence> = HashMap()
        map["text"] = context.getText(R.string.three_min)
        data.add(map)
        map = HashMap()
        map["text"] = context.getText(R.string.five_min)
        data.add(map)
        map = HashMap()
        map["text"] = context.getText(R.string.ten_min)
        data.add(map)

        val adapter = SimpleAdapter(context, data,//data source
                R.layout.popup_listitem,
                arrayOf("text"),
                intArrayOf(R.id.popup_item))
        lv.adapter = adapter
    }
}
