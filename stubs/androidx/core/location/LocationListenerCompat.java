// Stand-in for androidx.core.location.LocationListenerCompat (androidx.core 1.7+; the build pins core 1.6, the last that links with Debian's aapt).
package androidx.core.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;

/** A LocationListener whose optional callbacks have empty defaults. */
public interface LocationListenerCompat extends LocationListener {
    @Override
    default void onStatusChanged(@NonNull String provider, int status, Bundle extras) {
    }

    @Override
    default void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    default void onProviderDisabled(@NonNull String provider) {
    }

    @Override
    default void onLocationChanged(@NonNull List<Location> locations) {
        for (Location location : locations) {
            onLocationChanged(location);
        }
    }

    @Override
    default void onFlushComplete(int requestCode) {
    }
}
