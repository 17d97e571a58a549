/*
 * Holds one shared string constant, DB_NAME, for other code.
 */
package com.fenrenex.congxin.utils;

public class Contants {
	public static final String DB_NAME = "forp";
}
