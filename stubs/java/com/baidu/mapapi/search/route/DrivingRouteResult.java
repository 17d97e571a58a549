package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu Map SDK's DrivingRouteResult (the stand-in search plans bus routes only). */
public class DrivingRouteResult extends SearchResult {
}
