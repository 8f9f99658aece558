/*
 * Builds the more-functions popup, a list that opens the record library, a settings popup, the
 * about popup or, for users who are not VIP, a store page. It closes itself after any tap.
 * Settings and about are anchored on the same parent view as this popup.
 */
package com.zenrimex.mocorder.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.SimpleAdapter
import com.zenrimex.mocorder.core.ui.PopupWnd
import java.util.ArrayList
import java.util.HashMap

class PopupMore(context: Context, parent: View?) : PopupWnd(context, parent, R.layout.popup_morefunction) {

    init {
        val listview = mPopupView.findViewById<ListView>(R.id.listview)
        // Positions follow the order in which rows are added below; position 3 exists only when
        // the clear ads row was added, so VIP users cannot tap it.
        listview.setOnItemClickListener { parent, view, position, id ->
            when (position) {
            0 //record library
            -> {
                val intent = Intent(mContext, LibraryActivity::class.java)
                mContext.startActivity(intent)
            }
            1 //settings
            -> {
                // The new popup is shown before this one is dismissed at the end of the listener.
                val settings = PopupSettings(mContext, mParentView)
                settings.show()
            }
            2 //about
            -> {
                val about = PopupAbout(mContext, mParentView)
                about.show()
            }
            3 //clear ads
            -> {
                val uri = Uri.parse("market://details?id=com.zenrimex.mocorderpro")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                mContext.startActivity(goToMarket)

            }
        }

            mPopupWnd.dismiss()
        }

        val data = ArrayList<Map<String, Any>>()
        var item = HashMap<String, Any>()
        item["text"] = context.getText(R.string.recorder_library)
        data.add(item)

        item = HashMap()
        item["text"] = context.getText(R.string.settings)
        data.add(item)

        item = HashMap()
        item["text"] = context.getText(R.string.about)
        data.add(item)

        // The fourth row is the only optional one, so it must stay last for the positions in the
        // listener to hold.
        if (!Config.isVIP(context)) {
            item = HashMap()
            item["text"] = context.getText(R.string.clear_ads)
            data.add(item)
        }

        val listAdapter = SimpleAdapter(
                context,
                data,
                R.layout.popup_listitem,
                arrayOf("text"),
                intArrayOf(R.id.popup_item)
        )

        listview.adapter = listAdapter
    }
}
