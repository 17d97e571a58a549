package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

/** Stand-in for the Baidu Map SDK's TransitRouteLine: one bus route from a start node to an end node. */
public class TransitRouteLine {
	private final RouteNode starting;
	private final RouteNode terminal;
	private final String instructions;

	public TransitRouteLine(RouteNode starting, RouteNode terminal, String instructions) {
		this.starting = starting;
		this.terminal = terminal;
		this.instructions = instructions;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public String getInstructions() {
		return instructions;
	}
}
