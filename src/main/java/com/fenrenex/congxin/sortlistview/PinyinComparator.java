/*
 * Orders ToolsModel items by their sort letters. A null value is treated as "#", "@" goes first
 * and "#" last; all other values use String.compareTo.
 */
package com.fenrenex.congxin.sortlistview;

import com.fenrenex.congxin.models.ToolsModel;

import java.util.Comparator;

/**
 * 按首字母排序，"@"排最前，"#"排最后
 */
public class PinyinComparator implements Comparator<ToolsModel> {

	public int compare(ToolsModel o1, ToolsModel o2) {
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (l1.equals("@") || l2.equals("#")) {
			return l1.equals(l2) ? 0 : -1;
		} else if (l1.equals("#") || l2.equals("@")) {
			return 1;
		} else {
			return l1.compareTo(l2);
		}
	}
}
