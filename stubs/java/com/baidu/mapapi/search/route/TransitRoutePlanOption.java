package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu Map SDK's TransitRoutePlanOption: from, to and the city of a bus route search. */
public class TransitRoutePlanOption {
	public PlanNode mFrom;
	public PlanNode mTo;
	public String mCityName;

	public TransitRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}

	public TransitRoutePlanOption city(String city) {
		mCityName = city;
		return this;
	}
}
