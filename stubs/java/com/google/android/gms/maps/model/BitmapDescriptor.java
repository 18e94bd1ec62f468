// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps),
// which cannot run here. It keeps what BitmapDescriptorFactory was given (a default-marker hue, a
// drawable resource id or a bitmap); two descriptors made from the same thing are equal, and
// toString names it, so tests can tell icons apart.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import java.util.Objects;

public final class BitmapDescriptor {
    private final String kind;
    private final Object value;

    BitmapDescriptor(String kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitmapDescriptor)) {
            return false;
        }
        BitmapDescriptor other = (BitmapDescriptor) o;
        return kind.equals(other.kind) && ((value instanceof Bitmap ? value == other.value : Objects.equals(value, other.value)));
    }

    @Override
    public int hashCode() {
        return kind.hashCode() * 31 + (value instanceof Bitmap ? System.identityHashCode(value) : Objects.hashCode(value));
    }

    @Override
    public String toString() {
        return kind + "(" + value + ")";
    }
}
