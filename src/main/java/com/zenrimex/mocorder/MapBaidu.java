/*
 * Shows recorded trips on a map from the Baidu map SDK for the MapProvider interface. addMap puts
 * a fresh MapView in the parent and clears mIsMapReady, which onMapLoaded sets; setPlayerPosition
 * and the drawing thread both wait on that flag. showSessionTrip hands a session to a background
 * ShowTripThread, which reads the stored points and converts them from GPS to map coordinates. It
 * then clears the map and draws the route, start and end markers, and a player marker that
 * setPlayerPosition later moves. searchLocationName turns one point into an address
 * asynchronously, and removeMap destroys the view, so addMap must come first before any drawing.
 */
package com.zenrimex.mocorder;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenrimex.mocorder.core.ApplicationEx;
import com.zenrimex.mocorder.core.LocationEx;
import com.zenrimex.mocorder.core.LocationRecord;
import com.zenrimex.mocorder.core.R;
import com.zenrimex.mocorder.core.Session;
import com.zenrimex.mocorder.core.SessionClip;
import com.zenrimex.mocorder.core.utils.GetLocationNameListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/****************************************************************************
 *
 * 地图显示组件，封装了百度地图提供的服务
 *
 ****************************************************************************/
public class MapBaidu extends MapProvider implements BaiduMap.OnMapLoadedCallback {
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private OverlayManager mRouteOverlay;
    private Marker mPlayerMarker;
    /**
     * Written by onMapLoaded on the UI thread and polled by ShowTripThread; volatile makes the
     * write visible to that thread.
     */
    private volatile boolean mIsMapReady;
    private ShowTripThread mShowTripThread;
    /**
     * This converter is stateful: coord sets the input and convert returns the converted point, so
     * each pair must run without another conversion in between. The outer methods use this
     * instance, and the drawing thread has its own.
     */
    private CoordinateConverter mBaiduConverter = new CoordinateConverter();

    public MapBaidu(Context context, ViewGroup parent) {
        super(context, parent);

        // The SDK is initialized with the application context before addMap can create any
        // MapView.
        SDKInitializer.initialize(ApplicationEx.Companion.getAppContext());

        mBaiduConverter.from(CoordinateConverter.CoordType.GPS);
    }

    //////////////////////////////////////////////////////////////////////////////
    //////////          重载相关函数，将指定坐标的地址转换为地名          /////////////////
    //////////////////////////////////////////////////////////////////////////////
    @Override
    public void searchLocationName(LocationEx loc, final GetLocationNameListener getLocationNameListener) {
        // With no point, the listener is not called.
        if (loc == null){
            return;
        }

        // Each call gets its own GeoCoder, so overlapping look-ups each answer their own listener.
        final GeoCoder geoSearch = GeoCoder.newInstance();
        geoSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                getLocationNameListener.onGetLocationName(reverseGeoCodeResult.getAddress());
                // One search per look-up: it is released once it has answered.
                geoSearch.destroy();
            }
        });

        mBaiduConverter.coord(new LatLng(loc.mLatitude, loc.mLongitude));
        // The point is converted from GPS to the map's coordinates before the reverse look-up, and
        // the address arrives later through the listener.
        geoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mBaiduConverter.convert()));
    }

    @Override
    public void addMap() {

        // A new view must report loaded again before markers are moved or a trip is drawn.
        mIsMapReady = false;

        mBaiduConverter.from(CoordinateConverter.CoordType.GPS);

        mMapView = new MapView(mContext, new BaiduMapOptions());
        mParent.removeAllViews();
        mParent.addView(mMapView);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);

        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

            }

            @Override
            public void onMarkerDragStart(Marker marker) {

            }
        });
    }

    @Override
    public void removeMap() {
        // Afterwards mBaiduMap is null, so addMap must run again before showSessionTrip.
        mMapView.onDestroy();
        mParent.removeAllViews();

        // The marker belonged to the destroyed map; clearing it stops setPlayerPosition from
        // moving it.
        mPlayerMarker = null;
        mBaiduMap = null;
        mMapView = null;
    }

    @Override
    public void setPlayerPosition(LocationEx loc) {
        // Calls made before the map has loaded, or before a trip has placed the marker, are
        // dropped rather than queued.
        if (mIsMapReady && loc != null){
            mBaiduConverter.coord(new LatLng(loc.mLatitude, loc.mLongitude));
            if (mPlayerMarker != null) {
                mPlayerMarker.setPosition(mBaiduConverter.convert());
            }
        }
    }

    /****************************************************
     *                  显示session的详细轨迹
     *
     ****************************************************/
    @Override
    public void showSessionTrip(Session session) {

        if (session.getLocationCount() > 0) {
            // Waits for the previous drawing thread to finish so two threads never redraw at once.
            // A thread still waiting for the map is interrupted and gives up, so the join never
            // waits for the map to load, which needs this (UI) thread.
            if (mShowTripThread != null){
                try {
                    mShowTripThread.interrupt();
                    mShowTripThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // mShowTripThread keeps the new thread so the next call can interrupt and join it.
            mShowTripThread = new ShowTripThread(session);
            mShowTripThread.start();
        } else {
            mBaiduMap.clear();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onMapLoaded() {
        // The SDK calls this once the view has finished loading, which releases the polling loop
        // in ShowTripThread.
        mIsMapReady = true;
    }

    /**************************************
     *      显示轨迹细节
     *
     *************************************/
    public class ShowTripThread extends Thread{
        private Session mSession;
        // The thread's own converter: the UI thread's conversions (player position, place names)
        // cannot interleave with its coord and convert calls.
        private CoordinateConverter mBaiduConverter = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS);

        public ShowTripThread(Session se) {
            mSession = se;
        }

        @Override
        public void run() {

            // 等待地图视图完成初始化
            while (!mIsMapReady) {
                // Polls once a second. An interrupt means a newer trip replaces this one, which then
                // draws nothing.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }

            try {
                // 获取轨迹的起点和终点
                final LocationEx startLoc = mSession.getOldestLocationRecordInSession().getStartPoint();
                final LocationEx endLoc = mSession.getLatestLocationRecordInSession().getEndPoint();

                // 获取轨迹点
                List<SessionClip> clips = mSession.getClips();
                final List<LatLng> points = new ArrayList<LatLng>();

                // The points of all clips join one list in clip order, so the route is drawn as a
                // single line; clips without a record are skipped, and unreadable points are
                // logged and left out.
                for (SessionClip sc : clips) {
                    LocationRecord locRecord = sc.getLocationRecord();
                    if (locRecord == null) {
                        continue;
                    }
                    long count = locRecord.getLocationCount();

                    for (int id = 0; id < count; id++) {
                        try {
                            LocationEx loc = locRecord.getLocationById(id);
                            if (loc != null) {
                                mBaiduConverter.coord(new LatLng(loc.mLatitude, loc.mLongitude));
                                points.add(mBaiduConverter.convert());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 将播放器移动到轨迹的起点处
                mBaiduMap.clear();
                // The map was cleared just before, removing any previous trip, and the player
                // marker starts at the trip's start point.
                mBaiduConverter.coord(new LatLng(startLoc.mLatitude, startLoc.mLongitude));
                OverlayOptions options = new MarkerOptions()
                        .position(mBaiduConverter.convert())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_player))
                        .draggable(true);

                // Keeping the created overlay as a Marker lets setPlayerPosition move it later.
                mPlayerMarker = (Marker) mBaiduMap.addOverlay(options);

                // 绘制轨迹和起终点
                mRouteOverlay = new OverlayManager(mBaiduMap) {

                    // 设置坐标以及图片信息
                    @Override
                    public List<OverlayOptions> getOverlayOptions() {

                        List<OverlayOptions> overlay = new ArrayList<OverlayOptions>();

                        // A line of width 5 in opaque blue, since 0xFF0000FF is an ARGB value.
                        OverlayOptions ooRout = new PolylineOptions().width(5).color(0xFF0000FF)
                                .points(points);

                        overlay.add(ooRout);

                        //添加绘制起点
                        mBaiduConverter.coord(new LatLng(startLoc.mLatitude, startLoc.mLongitude));
                        MarkerOptions ooStart = new MarkerOptions().position(mBaiduConverter.convert())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st));
                        overlay.add(ooStart);

                        //添加绘制终点
                        mBaiduConverter.coord(new LatLng(endLoc.mLatitude, endLoc.mLongitude));
                        MarkerOptions ooEnd = new MarkerOptions().position(mBaiduConverter.convert())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_en));
                        overlay.add(ooEnd);

                        return overlay;
                    }

                    // 点击标记时不做处理
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        return false;
                    }
                };

                // 将轨迹数据添加到地图，并缩放地图至合适的大小
                mRouteOverlay.addToMap();
                // Fits the view to the overlays just added, so it must follow addToMap.
                mRouteOverlay.zoomToSpan();
            } catch (IOException e) {
                // If reading the start or end point fails, the map is left as it was, since the
                // clearing comes later.
                e.printStackTrace();
            }
        }
    }
}
