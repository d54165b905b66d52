// Stand-in for android-maps-utils' Cluster (not served): a group of nearby items.
package com.google.maps.android.clustering;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    Collection<T> getItems();

    int getSize();
}
