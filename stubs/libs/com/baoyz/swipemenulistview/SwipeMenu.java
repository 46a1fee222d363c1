// Stand-in for baoyz' SwipeMenu (not served by any registry): the items of one row's menu, in order.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * No Context constructor and no view type here, unlike the library's SwipeMenu.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
