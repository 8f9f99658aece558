package com.zenrimex.mocorder.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenrimex.mocorder.core.R;

/**
 * Base class for popup windows
 */
public class PopupWnd {

    protected View mParentView;
    protected View mPopupView;

    protected PopupWindow mPopupWnd;

    protected Context mContext;

    /**
     * Null until setResultListener is called.
     */
    protected PopupResultListener mResultListener;

    //"parent" is the parent view of PopupView
    public PopupWnd(Context context, View parent, int popupLayoutResourceId)
    {
        mContext = context;
        mParentView = parent;
        // Inflated without a root, so the popup layout's root layout attributes are ignored;
        // WRAP_CONTENT below sets the size.
        mPopupView = LayoutInflater.from(mContext).inflate(popupLayoutResourceId, null);
        mPopupWnd = createPopupWindow(mPopupView);
    }

    PopupWindow createPopupWindow(View view)
    {
        // The last argument makes the window focusable, so it takes key input such as Back.
        PopupWindow popwnd = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //The window can quit when receiving touch event that is not in the window
        popwnd.setOutsideTouchable(true);

        //Enable responding to touch event
        popwnd.setTouchable(true);

        //Set the background as transparent
        popwnd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popwnd.setAnimationStyle(R.style.AnimationFade);
        return popwnd;
    }

    /**
     * Show the Popup window
     */
    public void show()
    {
        // Centered over mParentView's window; mParentView must be attached to a window before
        // show() is called.
        mPopupWnd.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
    }

    /**
     * set the listener which should inherit the PopupResultListener in order to obtain data from the popup window
     * @param listener PopupResultListener
     */
    public void setResultListener(PopupResultListener listener)
    {
        mResultListener = listener;
    }



}
