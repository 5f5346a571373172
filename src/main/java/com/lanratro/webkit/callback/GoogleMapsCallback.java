/*
 * Supplies indexed locations with coordinates and types, indexed path strings and one search
 * point, and receives map-interaction and indexed click notifications.
 */
package com.lanratro.webkit.callback;

public interface GoogleMapsCallback {
	public int getNumberOfLocations();
	public int getNumberOfPaths();
	public double getLatitudeForLocation(int index);
	public double getLongitudeForLocation(int index);
	public String getPath(int index);
	public double getLatitudeForSearchLocation();
	public double getLongitudeForSearchLocation();
	public String getTypeForLocation(int index);
	public void mapInteractedWith();
	public void clickOccuredAtIndex(int index);
}
