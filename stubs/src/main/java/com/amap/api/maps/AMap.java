// Stand-in for the AMap (Gaode) Android map SDK (com.amap.api.maps), which no package registry
// serves. The app only keeps a reference (MainActivity.hidemapforgpsamap) to the map controller
// that MapView.getMap() hands out and calls nothing on it, so this one has no members.
package com.amap.api.maps;

public final class AMap {

	/** Made only by MapView.getMap(). */
	AMap() {
	}
}
