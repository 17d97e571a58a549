package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu Map SDK's SearchResult: the error code every search result carries. */
public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, ST_EN_TOO_NEAR, SEARCH_SERVER_INTERNAL_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
