/*
 * Lays out every adapter item in one row. Each child is measured at its own width and the list's
 * full height, then placed left to right, shifted left by mScrollX. A GestureDetector handles
 * touches: a scroll changes mScrollX within the content and requests a new layout, and a tap is
 * hit-tested against the children and reported through onItemSelectedListener. fillItems rebuilds
 * all children in order whenever the adapter is set or reports a change, so a child's index is its
 * adapter position.
 */
package com.zenrimex.mocorder.core.ui

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ListAdapter

/**
 * A row of the adapter's views that scrolls sideways. A tap on an item is reported to the
 * OnItemSelectedListener with that item's position.
 */
class HorizontalListView(context: Context, attrs: AttributeSet?) : AdapterView<ListAdapter>(context, attrs) {
    private var mAdapter: ListAdapter? = null
    private var mScrollX = 0

    private val mDataObserver = object : DataSetObserver() {
        override fun onChanged() = fillItems()
        override fun onInvalidated() = fillItems()
    }

    private val mGesture = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on the down event lets the detector receive the rest of the gesture; with
        // false, onTouchEvent would return false and no scroll or tap would follow.
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Content width is the last child's on-screen right edge plus the current offset.
            // Three 200 px children at mScrollX 100 end at 500, so the content is 600 px; in a 400
            // px view the offset clamps to 0..200.
            val contentWidth = if (childCount == 0) 0 else getChildAt(childCount - 1).right + mScrollX
            mScrollX = (mScrollX + distanceX.toInt()).coerceIn(0, maxOf(0, contentWidth - width))
            requestLayout()
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Child bounds already include the scroll offset and e.x is relative to this view,
                // so the hit test holds at any scroll position.
                if (e.x >= child.left && e.x < child.right) {
                    onItemSelectedListener?.onItemSelected(this@HorizontalListView, child, i, mAdapter!!.getItemId(i))
                    return true
                }
            }
            return false
        }
    })

    override fun getAdapter(): ListAdapter? = mAdapter

    override fun setAdapter(adapter: ListAdapter?) {
        mAdapter?.unregisterDataSetObserver(mDataObserver)
        mAdapter = adapter
        adapter?.registerDataSetObserver(mDataObserver)
        removeAllViewsInLayout()
        fillItems()
    }

    override fun getSelectedView(): View? = null

    override fun setSelection(position: Int) {}

    /**
     * Asks the adapter for every item again, handing each its former view to reuse.
     */
    private fun fillItems() {
        // Former children are collected before removal so that position i can get former child i
        // as its convertView; positions beyond the old count get null.
        val old = (0 until childCount).map { getChildAt(it) }
        removeAllViewsInLayout()
        val adapter = mAdapter ?: return
        for (i in 0 until adapter.count) {
            val child = adapter.getView(i, old.getOrNull(i), this)
            addViewInLayout(child, -1, child.layoutParams ?: generateDefaultLayoutParams(), true)
        }
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val childHeight = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            // An unspecified width lets each item pick its own width, while the height is forced
            // to the list's.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var x = -mScrollX
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.layout(x, 0, x + child.measuredWidth, child.measuredHeight)
            x += child.measuredWidth
        }
    }

    override fun onTouchEvent(event: MotionEvent) = mGesture.onTouchEvent(event)
}
