/*
 * Callback contract for a two-level picker that returns the chosen city and area models.
 */
package com.fenrenex.congxin.interfaces;

import com.fenrenex.congxin.models.AreaModel;

/**
 *@Package com.fenrenex.congxin.interfaces
 *@Description: 二级联动省市区时的回调接口
 */
public interface AreasMenuViewOnSelectListener {
	public void getValue(AreaModel cityId, AreaModel areaId);
}
