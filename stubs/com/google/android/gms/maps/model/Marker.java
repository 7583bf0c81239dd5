// Stand-in for the Maps SDK's Marker: an icon at a position on the map, kept in memory by the map
// that added it; remove() takes it off that map.
package com.google.android.gms.maps.model;

public final class Marker implements MapShape {
    // transient: the app reads lists holding a Marker field with Gson; map and icon stay out of it
    private final transient Owner mOwner;
    private LatLng mPosition;
    private transient BitmapDescriptor mIcon;
    private String mTitle;
    private String mSnippet;
    private Object mTag;
    private float mAnchorU, mAnchorV;
    private float mRotation;
    private float mAlpha;
    private float mZIndex;
    private boolean mDraggable;
    private boolean mFlat;
    private boolean mVisible;

    /**
     * The info window anchor set on the options is not copied, so it has no effect in this stub;
     * the Maps SDK places the marker's info window by it.
     */
    public Marker(Owner owner, MarkerOptions o) {
        mOwner = owner;
        mPosition = o.mPosition;
        mIcon = o.mIcon;
        mTitle = o.mTitle;
        mSnippet = o.mSnippet;
        mAnchorU = o.mAnchorU;
        mAnchorV = o.mAnchorV;
        mRotation = o.mRotation;
        mAlpha = o.mAlpha;
        mZIndex = o.mZIndex;
        mDraggable = o.mDraggable;
        mFlat = o.mFlat;
        mVisible = o.mVisible;
    }

    public void remove() {
        mOwner.removeShape(this);
    }

    public void showInfoWindow() {
        mOwner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        mOwner.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mOwner.isInfoWindowShown(this);
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public void setAnchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    @Override
    public float getZIndex() {
        return mZIndex;
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    public boolean isFlat() {
        return mFlat;
    }

    public void setFlat(boolean flat) {
        mFlat = flat;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (!visible) hideInfoWindow();
    }
}
