/*
 * Single-method callback that is handed a SwipeMenu to populate.
 */
package com.selvanor.swipelistview;

public interface SwipeMenuCreator {
	public void create(SwipeMenu menu);
}
