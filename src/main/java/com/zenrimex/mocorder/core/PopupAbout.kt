/*
 * Builds an about popup that shows the app name and version and a three-row list. Tapping a row
 * opens the official site, this app's store page or a follow link in a viewer chosen by the
 * system, and then closes the popup. The row order in data must match the positions handled in the
 * click listener.
 */
package com.zenrimex.mocorder.core

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView
import com.zenrimex.mocorder.core.ui.PopupWnd
import java.util.ArrayList
import java.util.HashMap

class PopupAbout(context: Context, parent: View?) : PopupWnd(context, parent, R.layout.popup_about) {

    init {

        val strAppName = context.getString(R.string.app_name)
        Config.isVIP(context)

        val appVersion = mPopupView.findViewById<TextView>(R.id.appVersion)
        appVersion.setText(strAppName + " " + ApplicationEx.version)

        val listview = mPopupView.findViewById<ListView>(R.id.listView)
        // Position is the row index, so a new row must be added to both this when and the data
        // list at the same place.
        listview.setOnItemClickListener { parent, view, position, id ->
            when (position) {
                0 //official site
                -> {
                    val uri = Uri.parse(mContext.getString(R.string.official_site))
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    mContext.startActivity(intent)
                }
                1 //rate app
                -> {
                    // The store page is looked up by this app's own package name, so it matches
                    // whatever package is installed.
                    val uri = Uri.parse("market://details?id=" + context.applicationContext.packageName)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        mContext.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No app store on this device: there is nowhere to rate the app.
                        Log.e("PopupAbout", "No app store for " + uri)
                    }
                }
                2 //follow me
                -> {
                    val uri = Uri.parse(mContext.getString(R.string.follow_me_url))
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    mContext.startActivity(intent)
                }
            }

            // Runs for every row, including when no store could be opened.
            mPopupWnd.dismiss()
        }

        val data = ArrayList<Map<String, Any>>()
        var item = HashMap<String, Any>()
        item["text"] = context.getText(R.string.official_website)
        data.add(item)

        item = HashMap()
        item["text"] = context.getText(R.string.rate_app)
        data.add(item)

        item = HashMap()
        item["text"] = context.getText(R.string.follow_me)
        data.add(item)

        // SimpleAdapter puts each map's text value into the popup_item view of one row layout.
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
