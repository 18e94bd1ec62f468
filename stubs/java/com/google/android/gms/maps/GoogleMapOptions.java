// Stand-in for com.google.android.gms.maps.GoogleMapOptions (Google Play services maps), which
// cannot run here. Keeps what it is given.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    private Boolean zOrderOnTop;

    public GoogleMapOptions zOrderOnTop(boolean zOrderOnTop) {
        this.zOrderOnTop = zOrderOnTop;
        return this;
    }

    public Boolean getZOrderOnTop() {
        return zOrderOnTop;
    }
}
