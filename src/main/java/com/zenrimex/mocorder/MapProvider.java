package com.zenrimex.mocorder;

import android.content.Context;
import android.view.ViewGroup;

import com.zenrimex.utils.GetLocationNameListener;

/**
 * Common interface for map backends. They draw a session trip inside mParent and resolve place
 * names asynchronously through a listener.
 */
public abstract class MapProvider {
	protected Context mContext;
	protected ViewGroup mParent;

	public MapProvider(Context context, ViewGroup parent) {
		mContext = context;
		mParent = parent;
	}

	public abstract void searchLocationName(MocorderLocation location,
			GetLocationNameListener getLocationNameListener);

	public abstract void addMap();

	public abstract void removeMap();

	public abstract void setPlayerPosition(MocorderLocation playerLocation);
	
	public abstract void showSessionTrip(MocorderSession session);
	
	public abstract void destroy();
}
