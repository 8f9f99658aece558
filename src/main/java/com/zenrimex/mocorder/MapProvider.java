/*
 * Base class for map back ends: it keeps the context and the parent view that holds the map, and
 * declares the map attach and detach, trip drawing, player moves, address lookup and cleanup each
 * back end implements.
 */
package com.zenrimex.mocorder;

import android.content.Context;
import android.view.ViewGroup;

import com.zenrimex.mocorder.core.LocationEx;
import com.zenrimex.mocorder.core.Session;
import com.zenrimex.mocorder.core.utils.GetLocationNameListener;

public abstract class MapProvider {
	protected Context mContext;
	protected ViewGroup mParent;

	public MapProvider(Context context, ViewGroup parent) {
		mContext = context;
		mParent = parent;
	}

	public abstract void searchLocationName(LocationEx location,
			GetLocationNameListener getLocationNameListener);

	public abstract void addMap();

	public abstract void removeMap();

	public abstract void setPlayerPosition(LocationEx playerLocation);
	
	public abstract void showSessionTrip(Session session);
	
	public abstract void destroy();
}
