package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Map SDK's RoutePlanSearch. There is no route server: a bus search answers
 * from its own two nodes. With a known start and a named (or placed) end it finds one line from the
 * start to the end; an end with no name and no place is not found; identical ends are too near.
 * There is no geocoder either: a named end is placed by the stand-in itself, a few kilometres from
 * the start in a direction computed from the name, so that the same name always lands on one spot.
 * The result comes later on the main thread, as the SDK's does, and not at all after destroy().
 */
public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		if (destroyed || option == null || option.mFrom == null || option.mTo == null) {
			return false;
		}
		final TransitRouteResult result = plan(option);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	private static TransitRouteResult plan(TransitRoutePlanOption option) {
		TransitRouteResult result = new TransitRouteResult();
		RouteNode st = node(option.mFrom, "起点");
		RouteNode en = node(option.mTo, "终点");
		if (st != null && en != null && st.getLocation() != null && en.getLocation() == null) {
			double angle = (en.getTitle().hashCode() & 0xffff) * 2 * Math.PI / 0x10000;
			en = new RouteNode(en.getTitle(), new LatLng(st.getLocation().latitude + 0.03 * Math.sin(angle),
					st.getLocation().longitude + 0.03 * Math.cos(angle)));
		}
		if (st == null || en == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else if (st.getLocation() != null && en.getLocation() != null
				&& st.getLocation().latitude == en.getLocation().latitude
				&& st.getLocation().longitude == en.getLocation().longitude) {
			result.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
		} else {
			result.error = SearchResult.ERRORNO.NO_ERROR;
			String city = option.mCityName == null ? "" : option.mCityName;
			result.getRouteLines().add(new TransitRouteLine(st, en,
					city + " " + st.getTitle() + " 乘公交至 " + en.getTitle()));
		}
		return result;
	}

	private static RouteNode node(PlanNode p, String defTitle) {
		if (p.getLocation() != null) {
			return new RouteNode(p.getName() != null && p.getName().length() > 0 ? p.getName() : defTitle, p.getLocation());
		}
		if (p.getName() == null || p.getName().trim().length() == 0) {
			return null;
		}
		return new RouteNode(p.getName(), null);
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
