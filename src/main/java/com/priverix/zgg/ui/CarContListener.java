/*
 * Callback interface whose single method receives an int index when something changes.
 */
package com.priverix.zgg.ui;

public interface CarContListener {
	void onchange(int index);
}
