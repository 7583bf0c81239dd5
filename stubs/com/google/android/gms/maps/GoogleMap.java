// Stand-in for the Maps SDK's GoogleMap (the real map is drawn by Google Play services, which is not
// here). It draws no tiles: it keeps the camera, map type, style, padding, shapes and listeners in
// memory, applies camera updates (clamped to the zoom preferences) and reports them to the camera
// listeners and callbacks on the main looper, and turns taps, long presses and drags on its view
// into map, marker, info-window and drag events through the same Projection the app reads.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapShape;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap implements MapShape.Owner {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final int DEFAULT_ANIMATION_MS = 300;

    private final FrameLayout mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<MapShape> mShapes = new ArrayList<>();
    private final int[] mPadding = new int[4];
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), Projection.MIN_ZOOM, 0f, 0f);
    private float mMinZoomPreference = Projection.MIN_ZOOM;
    private float mMaxZoomPreference = Projection.MAX_ZOOM;
    private int mMapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mMapStyle;
    private boolean mTrafficEnabled, mBuildingsEnabled = true, mIndoorEnabled = true, mMyLocationEnabled;

    private Runnable mFinishRunnable;
    private CancelableCallback mPendingCallback;

    private Marker mInfoMarker;
    private ImageView mInfoWindow;
    private Marker mDragMarker;
    private boolean mScrolling;

    private OnCameraIdleListener mOnCameraIdleListener;
    private OnCameraMoveListener mOnCameraMoveListener;
    private OnCameraMoveStartedListener mOnCameraMoveStartedListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMarkerDragListener mOnMarkerDragListener;
    private OnPoiClickListener mOnPoiClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    GoogleMap(FrameLayout view) {
        mView = view;
        listenToTouches();
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mPadding, width(), height(), density());
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, 0, null, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, DEFAULT_ANIMATION_MS, null, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        changeCamera(update, durationMs, callback, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void stopAnimation() {
        if (mFinishRunnable == null) return;
        mHandler.removeCallbacks(mFinishRunnable);
        mFinishRunnable = null;
        final CancelableCallback cancelled = mPendingCallback;
        mPendingCallback = null;
        if (cancelled != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelled.onCancel();
                }
            });
        }
    }

    /** The camera is at its new place at once; the listeners hear of the start at once and of the end after durationMs. */
    private void changeCamera(CameraUpdate update, int durationMs, final CancelableCallback callback, final int reason) {
        stopAnimation();
        mCamera = clamp(update.mChange.apply(mCamera, width() - mPadding[0] - mPadding[2],
                height() - mPadding[1] - mPadding[3], density()));
        placeInfoWindow();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraMoveStartedListener != null) mOnCameraMoveStartedListener.onCameraMoveStarted(reason);
                // Fires once per change here, whereas the SDK calls onCameraMove repeatedly while
                // the camera animates.
                if (mOnCameraMoveListener != null) mOnCameraMoveListener.onCameraMove();
            }
        });
        mPendingCallback = callback;
        mFinishRunnable = new Runnable() {
            @Override
            public void run() {
                mFinishRunnable = null;
                mPendingCallback = null;
                if (callback != null) callback.onFinish();
                if (mOnCameraIdleListener != null) mOnCameraIdleListener.onCameraIdle();
            }
        };
        mHandler.postDelayed(mFinishRunnable, Math.max(0, durationMs));
    }

    private CameraPosition clamp(CameraPosition c) {
        float zoom = Math.max(minZoom(), Math.min(maxZoom(), c.zoom));
        return new CameraPosition(c.target, zoom, Math.max(0f, Math.min(90f, c.tilt)), c.bearing);
    }

    private float minZoom() {
        return Math.max(Projection.MIN_ZOOM, mMinZoomPreference);
    }

    private float maxZoom() {
        return Math.max(minZoom(), Math.min(Projection.MAX_ZOOM, mMaxZoomPreference));
    }

    public void setMinZoomPreference(float minZoomPreference) {
        mMinZoomPreference = minZoomPreference;
        if (mMaxZoomPreference < minZoomPreference) mMaxZoomPreference = minZoomPreference;
        mCamera = clamp(mCamera);
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        mMaxZoomPreference = maxZoomPreference;
        if (mMinZoomPreference > maxZoomPreference) mMinZoomPreference = maxZoomPreference;
        mCamera = clamp(mCamera);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        placeInfoWindow();
    }

    private int width() {
        // Before layout the display size is used, whereas the SDK throws IllegalStateException
        // when a newLatLngBounds(bounds, padding) update is applied before the map has a size.
        return mView.getWidth() > 0 ? mView.getWidth() : mView.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return mView.getHeight() > 0 ? mView.getHeight() : mView.getResources().getDisplayMetrics().heightPixels;
    }

    private float density() {
        return mView.getResources().getDisplayMetrics().density;
    }

    // ---- map state ----

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mMapStyle = style;
        // Always true here, and the style is never parsed, whereas the SDK returns false when it
        // finds problems in the style.
        return true;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return mBuildingsEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return mIndoorEnabled;
    }

    public boolean setIndoorEnabled(boolean enabled) {
        mIndoorEnabled = enabled;
        // Always true here, whereas the SDK returns false when indoor maps could not be enabled
        // for this map.
        return true;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No permission check here, whereas the SDK throws SecurityException when location
        // permission has not been granted.
        mMyLocationEnabled = enabled;
    }

    /** Hands a blank bitmap of the map view's size (nothing is drawn here) on the main looper. */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()), Math.max(1, mView.getHeight()),
                Bitmap.Config.ARGB_8888);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    // ---- shapes ----

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(this, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(this, options));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(this, options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(this, options));
    }

    private <T extends MapShape> T add(T shape) {
        mShapes.add(shape);
        return shape;
    }

    @Override
    public void removeShape(MapShape shape) {
        if (shape == mInfoMarker) hideInfoWindow(mInfoMarker);
        mShapes.remove(shape);
    }

    // ---- info windows: the adapter's view (or the title and snippet) drawn into an image above the marker ----

    @Override
    public void showInfoWindow(final Marker marker) {
        if (!mShapes.contains(marker)) return;
        hideInfoWindow(mInfoMarker);
        View content = null;
        if (mInfoWindowAdapter != null) {
            content = mInfoWindowAdapter.getInfoWindow(marker);
            if (content == null) content = mInfoWindowAdapter.getInfoContents(marker);
        }
        Context context = mView.getContext();
        if (content == null) {
            if (marker.getTitle() == null) return;
            TextView text = new TextView(context);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            content = text;
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ImageView window = new ImageView(context);
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        if (w > 0 && h > 0) {
            content.layout(0, 0, w, h);
            Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            content.draw(new Canvas(image));
            window.setImageBitmap(image);
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnInfoWindowClickListener != null) mOnInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        mView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mInfoMarker = marker;
        mInfoWindow = window;
        placeInfoWindow();
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker == null || marker != mInfoMarker) return;
        mView.removeView(mInfoWindow);
        mInfoMarker = null;
        mInfoWindow = null;
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == mInfoMarker;
    }

    private void placeInfoWindow() {
        if (mInfoMarker == null || mInfoMarker.getPosition() == null) return;
        Point p = getProjection().toScreenLocation(mInfoMarker.getPosition());
        Drawable image = mInfoWindow.getDrawable();
        int w = image == null ? 0 : image.getIntrinsicWidth(), h = image == null ? 0 : image.getIntrinsicHeight();
        mInfoWindow.setX(p.x - w / 2f);
        mInfoWindow.setY(p.y - mInfoMarker.getAnchorV() * iconSize(mInfoMarker)[1] - h);
    }

    private int[] iconSize(Marker marker) {
        BitmapDescriptor icon = marker.getIcon();
        Bitmap bitmap = icon == null ? null : icon.getBitmap(mView.getResources());
        if (bitmap != null) return new int[]{bitmap.getWidth(), bitmap.getHeight()};
        float density = density();
        return new int[]{Math.round(27 * density), Math.round(43 * density)};   // the default pin
    }

    /** The top-most visible marker whose icon covers the point, or null. */
    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        Marker hit = null;
        for (MapShape shape : mShapes) {
            if (!(shape instanceof Marker)) continue;
            Marker marker = (Marker) shape;
            if (!marker.isVisible() || marker.getPosition() == null) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            int[] size = iconSize(marker);
            float left = p.x - marker.getAnchorU() * size[0], top = p.y - marker.getAnchorV() * size[1];
            if (x >= left && x <= left + size[0] && y >= top && y <= top + size[1]
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        return hit;
    }

    // ---- touches on the map view ----

    @SuppressLint("ClickableViewAccessibility")
    private void listenToTouches() {
        // Only single taps, long presses and one-finger pans are handled; the SDK map's pinch and
        // double-tap zoom, rotate and tilt gestures and fling momentum are absent here.
        final GestureDetector detector = new GestureDetector(mView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Marker marker = markerAt(e.getX(), e.getY());
                if (marker != null) {
                    if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
                        // the default: centre on the marker and open its info window
                        marker.showInfoWindow();
                        changeCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), DEFAULT_ANIMATION_MS, null,
                                OnCameraMoveStartedListener.REASON_API_ANIMATION);
                    }
                    return true;
                }
                hideInfoWindow(mInfoMarker);
                if (mOnMapClickListener != null) {
                    mOnMapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Marker marker = markerAt(e.getX(), e.getY());
                if (marker != null && marker.isDraggable()) {
                    mDragMarker = marker;
                    if (mOnMarkerDragListener != null) mOnMarkerDragListener.onMarkerDragStart(marker);
                } else if (mOnMapLongClickListener != null) {
                    mOnMapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mDragMarker != null || !mUiSettings.mScrollGestures) return true;
                if (!mScrolling) {
                    mScrolling = true;
                    stopAnimation();
                    if (mOnCameraMoveStartedListener != null) {
                        mOnCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
                    }
                }
                // the point under the finger stays under it: the centre moves the other way
                Point center = getProjection().toScreenLocation(mCamera.target);
                LatLng target = getProjection().fromScreenLocation(
                        new Point(Math.round(center.x + distanceX), Math.round(center.y + distanceY)));
                mCamera = new CameraPosition(target, mCamera.zoom, mCamera.tilt, mCamera.bearing);
                placeInfoWindow();
                if (mOnCameraMoveListener != null) mOnCameraMoveListener.onCameraMove();
                return true;
            }
        });
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                int action = event.getActionMasked();
                if (mDragMarker != null && action == MotionEvent.ACTION_MOVE) {
                    mDragMarker.setPosition(getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
                    if (mOnMarkerDragListener != null) mOnMarkerDragListener.onMarkerDrag(mDragMarker);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (mDragMarker != null) {
                        Marker dragged = mDragMarker;
                        mDragMarker = null;
                        if (mOnMarkerDragListener != null) mOnMarkerDragListener.onMarkerDragEnd(dragged);
                    }
                    if (mScrolling) {
                        mScrolling = false;
                        if (mOnCameraIdleListener != null) mOnCameraIdleListener.onCameraIdle();
                    }
                }
                return true;
            }
        });
    }

    /** The built-in zoom buttons and compass: zoom by one step, turn north up. */
    void zoomControl(float amount) {
        changeCamera(CameraUpdateFactory.zoomBy(amount), DEFAULT_ANIMATION_MS, null,
                OnCameraMoveStartedListener.REASON_API_ANIMATION);
    }

    void compassControl() {
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mCamera.target, mCamera.zoom, mCamera.tilt, 0f)),
                DEFAULT_ANIMATION_MS, null, OnCameraMoveStartedListener.REASON_API_ANIMATION);
    }

    // ---- listeners ----

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mOnCameraMoveListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mOnCameraMoveStartedListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mOnMarkerDragListener = listener;
    }

    /** Kept; the stand-in draws no base map, so there are no points of interest to tap. */
    public void setOnPoiClickListener(OnPoiClickListener listener) {
        mOnPoiClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPoiClickListener {
        void onPoiClick(PointOfInterest poi);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
