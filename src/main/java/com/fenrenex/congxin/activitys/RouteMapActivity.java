/*
 * Draws a public transit route on a map from the device's current position to a destination given
 * by the adress extra. A loading dialog is shown while BaiduLon locates the device. Its callback
 * hides the dialog and, if a city is known, starts a transit search in that city. The result
 * arrives in onGetTransitRouteResult, which draws the first route line and zooms to it. The tag
 * flag, set in onDestroy, keeps late location fixes and late route results off the map, and
 * driving and walking results are ignored.
 */
package com.fenrenex.congxin.activitys;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.location.BaiduLon;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;

//显示公交路线
public class RouteMapActivity extends BaseActivity implements
        OnGetRoutePlanResultListener {
    private BaiduMap mBaidumap;
    private MapView mMapView;
    private RoutePlanSearch mSearch;
    private TransitRouteLine route;
    private TransitRouteOverlay routeOverlay;
    /**
     * tag becomes true in onDestroy, so a location fix that arrives later starts no search and a
     * route result that arrives later no longer adds an overlay to the map.
     */
    private int nodeIndex;
    private String adress;
    private BaiduLon mBaiduLon;
    boolean useDefaultIcon = false;
    private boolean tag = false;

    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        setContentView(R.layout.route_map);
        initmap();
    }

    private void initmap() {
        setMyTitle("到这儿去"); // 加载标题栏
        initBackBtn();// 初始化返回按钮
        // 地图初始化
        mMapView = (MapView) findViewById(R.id.map);
        mBaidumap = mMapView.getMap();
        // The extra is read only when present, and otherwise adress keeps its default of null.
        if (getIntent().getStringExtra("adress") != null){
            adress = getIntent().getStringExtra("adress");
        }
        PublicMethod.showLoadingDialog(RouteMapActivity.this, "正在加载");
        // 百度定位
        mBaiduLon = new BaiduLon(new BaiduLon.CallLocationBack() {
            private String lathy;

            @Override
            public void callBack(BDLocation mBdLocation) {
                if (tag) {
                    return;
                }
                // The dialog shown before locating is hidden on the first fix, whether or not a
                // search follows.
                PublicMethod.hideLoadingDialog();
                lathy = mBdLocation.getCity();
                // Without a city no search is started, and the user only sees the message.
                if (Utils.isEmpty(lathy)) {
                    PublicMethod.showToastMessage(RouteMapActivity.this,
                            "不能确定您的当前位置，无法定位");
                } else {
                    // A search object is created on each fix and kept in mSearch so that onDestroy
                    // can release it.
                    mSearch = RoutePlanSearch.newInstance();
                    mSearch.setOnGetRoutePlanResultListener(RouteMapActivity.this);
                    LatLng lath = new LatLng(mBdLocation.getLatitude(),
                            mBdLocation.getLongitude());
                    // 设置起点
                    PlanNode stNode = PlanNode.withLocation(lath);
                    // 设置终点
                    PlanNode enNode = PlanNode.withCityNameAndPlaceName("", adress);
                    mSearch.transitSearch((new TransitRoutePlanOption())
                            .from(stNode).city(mBdLocation.getCity()).to(enNode));
                }

            }
        });
        // reLocation starts the lookup whose result comes back through callBack above.
        mBaiduLon.reLocation();
    }

    // 自定义交通图标
    private class MyTransitRouteOverlay extends TransitRouteOverlay {

        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // useDefaultIcon is false and never assigned elsewhere in this class, so both markers
            // return null and the choice of icon is left to TransitRouteOverlay.
            if (useDefaultIcon) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_st);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_en);
            }
            return null;
        }

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult arg0) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // A null result or any error code shows the message and returns, so nothing below runs for
        // a failed search.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(RouteMapActivity.this, "工作地址不详细无法定位", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;
            // Only the first of the returned route lines is used.
            route = result.getRouteLines().get(0);
            TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaidumap);
            // The overlay becomes the map's marker click listener and is kept in routeOverlay.
            mBaidumap.setOnMarkerClickListener(overlay);
            routeOverlay = overlay;
            overlay.setData((TransitRouteLine) result.getRouteLines().get(0));
            // The overlay is drawn and the view zoomed to fit it only while the screen has not
            // been destroyed.
            if (!tag) {
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

    }

    @Override
    protected void onPause() {
        // The MapView is paused and resumed together with the activity, as the map SDK requires.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Location stops and the search is released before the map is destroyed. tag is set
        // afterwards to stop any drawing from later results.
        mBaiduLon.stop();
        if (mSearch != null){
            mSearch.destroy();
        }
        mMapView.onDestroy();
        tag = true;
        super.onDestroy();
    }
}
