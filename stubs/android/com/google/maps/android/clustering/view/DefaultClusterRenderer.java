// Stand-in for android-maps-utils' DefaultClusterRenderer (not served): adds one marker per item to the map, kept both ways.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<T, Marker> markerByItem = new HashMap<>();
    private final Map<Marker, T> itemByMarker = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /**
     * Called with each item's options, its position already set, before its marker is added.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * Never asked here: every item gets its own marker.
     */
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return false;
    }

    public Marker getMarker(T item) {
        return markerByItem.get(item);
    }

    public T getClusterItem(Marker marker) {
        return itemByMarker.get(marker);
    }

    /**
     * Removes the markers of the previous call and adds one per item (once for an item given twice). Called by ClusterManager.cluster().
     */
    public void renderItems(Collection<T> items) {
        for (Marker marker : itemByMarker.keySet())
            marker.remove();
        markerByItem.clear();
        itemByMarker.clear();

        for (T item : items) {
            if (markerByItem.containsKey(item))
                continue;
            MarkerOptions options = new MarkerOptions().position(item.getPosition());
            onBeforeClusterItemRendered(item, options);
            Marker marker = map.addMarker(options);
            markerByItem.put(item, marker);
            itemByMarker.put(marker, item);
        }
    }
}
