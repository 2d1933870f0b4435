/*
 * Fixed set of analytics event categories; a constant's text form becomes the category string of a
 * tracked event.
 */
package com.ralsavo.golfwang.utils.analytics;

public enum EventCategory {
	scroll,
	menu,
	account,
	product,
	song,
	radio,
	subscription,
	video,
	webview,
	gallery,
	article,
	notification,
	eventlink,
	user,
	announcements,
	live,
	qa,
	accountmigration;
	
	@Override
	public String toString() {
		// Only qa renders differently, as "q&a", because an ampersand cannot appear in a Java
		// identifier; every other constant uses its declared name.
		if (this == qa) {
			return "q&a";
		}
		return super.toString();
	}
}
