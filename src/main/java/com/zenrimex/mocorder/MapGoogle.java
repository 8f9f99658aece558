/*
 * Shows recorded trips on a Google map and turns locations into address text, as the Google Maps
 * back end of MapProvider. addMap puts a MapFragment into the parent view and asks for the map;
 * onMapReady stores it in mGoogleMap, which ShowTripThread polls. showSessionTrip starts that
 * thread: once the map exists, it builds the track points and bounds off the main thread, then
 * posts one runnable to the main looper that redraws the markers, the polyline and the camera.
 * setPlayerPosition moves the player marker from the last drawing. searchLocationName runs
 * GetAddressTask lookups, using Geocoder when the platform has one and an HTTP geocode request
 * otherwise; destroy cancels any still pending.
 */
package com.zenrimex.mocorder;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zenrimex.mocorder.core.LocationEx;
import com.zenrimex.mocorder.core.LocationRecord;
import com.zenrimex.mocorder.core.R;
import com.zenrimex.mocorder.core.Session;
import com.zenrimex.mocorder.core.SessionClip;
import com.zenrimex.mocorder.core.utils.GetLocationNameListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

public class MapGoogle extends MapProvider implements
		OnMapReadyCallback {

	private MapFragment mMapFragment;
	/**
	 * Written on the main thread by onMapReady, addMap and removeMap, and read by ShowTripThread's
	 * polling loop; volatile makes those writes visible to that thread. Null means no map is ready
	 * yet or the map was removed.
	 */
	private volatile GoogleMap mGoogleMap;
	/**
	 * Replaced on every posted drawing, because clear() drops the earlier markers.
	 */
	private Marker mPlayerMarker;
	/**
	 * Tasks are added on start and removed in onPostExecute, so it holds only unfinished lookups
	 * for destroy() to cancel.
	 */
	private List<GetAddressTask> mGetAddressTasks = new ArrayList<GetAddressTask>();
	private ShowTripThread mShowTripThread;

	public MapGoogle(FragmentActivity activity, ViewGroup parent) {
		super(activity, parent);
	}

	@Override
	public void searchLocationName(LocationEx location,
			GetLocationNameListener getLocationNameListener) {
		// A null location starts no task, so the listener is never called.
		if (location != null) {
			// get address
			GetAddressTask task = new GetAddressTask(mContext,
					getLocationNameListener);
			mGetAddressTasks.add(task);
			// doInBackground runs on a worker thread and onPostExecute on the main thread, so the
			// list is only touched from the main thread.
			task.execute(location);
		}

	}

	@Override
	public void addMap() {
		// Resets the state removeMap left, so a trip thread started now waits for this new map
		// instead of quitting or drawing on the old one.
		mNeedQuit = false;
		mGoogleMap = null;
		mMapFragment = MapFragment.newInstance();
		FragmentTransaction fragmentTransaction = ((FragmentActivity) mContext)
				.getFragmentManager().beginTransaction();
		// Empties the container before the fragment is added under its id, so only the new map is
		// shown.
		mParent.removeAllViews();
		fragmentTransaction.add(mParent.getId(), mMapFragment);
		fragmentTransaction.commit();

		// onMapReady is called later on the main thread; until then mGoogleMap stays null and trip
		// threads keep polling.
		mMapFragment.getMapAsync(this);
	}

	@Override
	public void removeMap() {
		// Set before the join so a thread still waiting for the map leaves at its next check, at
		// most about one second of sleep later.
		mNeedQuit = true;
		if (mShowTripThread != null) {
			if (mShowTripThread.isAlive()) {
				try {
					mShowTripThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		((FragmentActivity) mContext).getFragmentManager().beginTransaction()
				.remove(mMapFragment).commit();
		mParent.removeAllViews();
		// Clears every marker and the polyline, and the null lets later posted drawings see that
		// there is no map.
		if (mGoogleMap != null) {
			mGoogleMap.clear();
			mGoogleMap = null;
		}
		mMapFragment = null;
	}

	/**
	 * Does nothing until showSessionTrip has drawn a trip, because mPlayerMarker is created there.
	 */
	@Override
	public void setPlayerPosition(LocationEx playerLocation) {
		// playerLocation must be non-null once the marker exists.
		if (mPlayerMarker != null)
			mPlayerMarker.setPosition(new LatLng(playerLocation.mLatitude,
					playerLocation.mLongitude));
	}

	@Override
	public void showSessionTrip(Session session) {

		// An empty session only clears the map, once the map is ready.
		if (session.getLocationCount() > 0) {
			// Wait for the previous drawing so two threads never post draws in an unpredictable
			// order. A thread still waiting for the map is interrupted and gives up, so the join
			// never waits for onMapReady, which needs this (main) thread.
			if (mShowTripThread != null) {
				try {
					mShowTripThread.interrupt();
					mShowTripThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Each call gets its own thread bound to that session, so the session is read off the
			// main thread.
			mShowTripThread = new ShowTripThread(session);
			mShowTripThread.start();
		} else if (mGoogleMap != null) {
			// With no map yet, an empty session changes nothing.
			mGoogleMap.clear();
		}
	}

	@Override
	public void destroy() {
		// Finished tasks have already left the list in onPostExecute; cancel(true) may also
		// interrupt a running lookup.
		for (GetAddressTask task : mGetAddressTasks) {
			if (!task.isCancelled()) {
				task.cancel(true);
			}
		}
	}

	/**
	 * Set by removeMap, cleared by addMap and checked by ShowTripThread only while it waits for a
	 * map.
	 */
	volatile boolean mNeedQuit = false;

	/**
	 * Draws one session: it waits for the map, builds the track off the main thread, then posts
	 * the drawing to the main thread.
	 */
	public class ShowTripThread extends Thread {
		private Session mSession;

		public ShowTripThread(Session session) {
			mSession = session;
		}

		@Override
		public void run() {
			// wait until the map is ready, or until the map is removed
			while (true) {
				// Once the map exists there is exactly one attempt, and the break below ends the
				// thread even when reading fails.
				if (mGoogleMap != null) {
					try {
						// An IOException from reading either end record or its points skips the
						// whole drawing.
						LocationRecord oldestRecord = mSession
								.getOldestLocationRecordInSession();
						final LocationEx startLoc = oldestRecord
								.getStartPoint();

						LocationRecord latestRecord = mSession
								.getLatestLocationRecordInSession();
						final LocationEx endLoc = latestRecord
								.getEndPoint();
						List<SessionClip> clips = mSession.getClips();

						// Both are final so the posted runnable can use what this thread built.
						final List<LatLng> points = new ArrayList<LatLng>();
						final LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();

						for (SessionClip clip : clips) {
							LocationRecord locationRecord = clip
									.getLocationRecord();
							// A clip with no location record adds no points.
							if (locationRecord != null) {
								long locationCount = locationRecord
										.getLocationCount();
								for (int i = 0; i < locationCount; ++i) {
									// A failed read drops just that point and keeps the rest of
									// the track.
									try {
										LocationEx location = locationRecord
												.getLocationById(i);
										if (location != null) {
											LatLng pt = new LatLng(
													location.mLatitude,
													location.mLongitude);
											points.add(pt);
											boundsBuilder.include(pt);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
						// GoogleMap objects must be used on the main thread, so drawing is handed
						// to the main looper.
						Handler mainHandler = new Handler(
								Looper.getMainLooper());

						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// Checked again because removeMap may have cleared the map between
								// the post and this run.
								if (mGoogleMap != null) {
									mGoogleMap.clear();
									// The player marker starts on the start point, on top of the
									// start marker, until setPlayerPosition moves it.
									mPlayerMarker = mGoogleMap
											.addMarker(new MarkerOptions()
													.position(
															new LatLng(
																	startLoc.mLatitude,
																	startLoc.mLongitude))
													.icon(BitmapDescriptorFactory
															.fromResource(R.drawable.icon_player)));
									mGoogleMap
											.addMarker(new MarkerOptions()
													.position(
															new LatLng(
																	startLoc.mLatitude,
																	startLoc.mLongitude))
													.icon(BitmapDescriptorFactory
															.fromResource(R.drawable.icon_st)));
									mGoogleMap
											.addPolyline(new PolylineOptions()
													.addAll(points)
													.width(5)
													.color(Color.BLUE)
													.geodesic(true));
									mGoogleMap
											.addMarker(new MarkerOptions()
													.position(
															new LatLng(
																	endLoc.mLatitude,
																	endLoc.mLongitude))
													.icon(BitmapDescriptorFactory
															.fromResource(R.drawable.icon_en)));
									// Fits every track point into view with 38 pixels of padding.
									mGoogleMap
											.moveCamera(CameraUpdateFactory
													.newLatLngBounds(
															boundsBuilder
																	.build(),
															38));
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				} else {
					if (mNeedQuit)
						break;

					try {
						// Polls once a second; the interrupt from a newer showSessionTrip lands
						// here.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// A newer trip replaces this one.
						e.printStackTrace();
						break;
					}
				}
			}
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// Runs on the main thread; a waiting trip thread sees the map at its next poll.
		mGoogleMap = map;
	}

	private class GetAddressTask extends AsyncTask<LocationEx, Void, String> {

		/**
		 * Shadows the outer mContext with the context passed in.
		 */
		Context mContext;
		GetLocationNameListener mGetLocationNameListener;

		public GetAddressTask(Context context,
				GetLocationNameListener getLocationNameListener) {
			super();
			mContext = context;
			mGetLocationNameListener = getLocationNameListener;
		}

		@Override
		protected String doInBackground(LocationEx... params) {

			// Only the first location passed to execute is looked up.
			LocationEx loc = params[0];
			String errorString = "";
			if (Geocoder.isPresent()) {
				Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
				List<Address> addresses = null;

				try {
					// Asks for at most one result.
					addresses = geocoder.getFromLocation(loc.mLatitude,
							loc.mLongitude, 1);
				} catch (IOException ioException) {
					// Catch network or other I/O problems
					Log.e("MapGoogle", "IO Exception in getFromLocation()");
					ioException.printStackTrace();
					// Return an error message
					return "IO Exception trying to get address";
				} catch (IllegalArgumentException illegalArgumentException) {
					// Catch invalid latitude or longitude values
					errorString = "Illegal arguments "
							+ Double.toString(loc.mLatitude) + " , "
							+ Double.toString(loc.mLongitude)
							+ " passed to address service";
					Log.e("MapGoogle", errorString);
					illegalArgumentException.printStackTrace();
					return errorString;
				}

				// Error and "not found" texts reach the listener just like a real address.
				if (addresses != null && addresses.size() > 0) {
					Address address = addresses.get(0);

					// Gives the first address line, or an empty string when getMaxAddressLineIndex
					// is -1 because the address has no lines.
					String addressText = String.format(
							"%s",
							// Get the first address line
							address.getMaxAddressLineIndex() >= 0 ? address
									.getAddressLine(0) : "");

					return addressText;
				} else {
					return "No address found";
				}
			} else {
				return fetchCityNameUsingGoogleMap(loc);
			}
		}

		/**
		 * Returns the formatted_address of the first result that has one, or an empty string when
		 * none has it or any step fails.
		 */
		private String fetchCityNameUsingGoogleMap(LocationEx location) {
			String response;
			AndroidHttpClient client = AndroidHttpClient.newInstance("");
			try {
				// The coordinates go in through Java's default double-to-string formatting.
				String address = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.mLatitude + "," + location.mLongitude + "&sensor=false";
				HttpGet httpGet = new HttpGet(address);
				// BasicResponseHandler throws for HTTP status 300 and up, which ends in the catch
				// below.
				response = client.execute(httpGet, new BasicResponseHandler());
				JSONObject jsonObject = new JSONObject(response);
				// A missing or non-array "results" value throws and also ends in the catch.
				JSONArray array = (JSONArray) jsonObject.get("results");
				for(int i = 0; i<array.length(); ++i)
				{
					JSONObject r = array.getJSONObject(i);
					if (r.has("formatted_address"))
					{
						String addrFormatted = r.getString("formatted_address");
						// Closed here because the return skips the close at the end.
						client.close();
						return addrFormatted;
					}
				}
			} catch (Exception e) {
				client.close();
				e.printStackTrace();
			}

			client.close();
			return "";
		}

		@Override
		protected void onPostExecute(String address) {
			// Runs on the main thread. AsyncTask skips it for a cancelled task, so cancelled
			// lookups never reach the listener. A finished task needs no cancelling in destroy().
			mGetAddressTasks.remove(this);
			// The listener cannot tell an address from the error texts above.
			mGetLocationNameListener.onGetLocationName(address);
		}
	}
}
