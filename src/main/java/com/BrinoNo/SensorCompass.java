package com.BrinoNo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * The device compass of walk mode. It listens to the rotation vector sensor (or to the
 * accelerometer when the device has none) and to the magnetometer, and keeps the heading, pitch,
 * roll and magnetic field strength that GoogleMapClient broadcasts as "sensor_mode_location".
 */
public class SensorCompass implements SensorEventListener {
    private static final String TAG = "SensorCompass";
    // Pitch and roll both within this many degrees count as lying flat: the bubble level and the
    // compass bar are shown then.
    private static final double FLAT_LIMIT_DEGREE = 30.0;

    private final SensorManager mSensorManager;
    private final Sensor mRotationSensor, mAccelSensor, mMagSensor;
    private final compassChangeListener mListener;

    private final float[] mGravity = new float[3];
    private final float[] mRotationMatrix = new float[9];
    private final float[] mRemapMatrix = new float[9];
    private final float[] mOrientation = new float[3];
    private float[] mGeomagnetic = null;
    private boolean mHasGravity = false;

    private double mAzimuth, mPitch, mRoll, mMagFieldStrength;
    private boolean mFlatFlag = true;

    public interface compassChangeListener {
        void onCompassChanged();
    }

    public SensorCompass(Context context, compassChangeListener listener) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mRotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        mAccelSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mListener = listener;
    }

    /**
     * Registers the listeners. Returns false when the device lacks the magnetometer or any sensor
     * giving the device attitude, so walk mode is not entered.
     */
    public boolean start() {
        if (mMagSensor == null || (mRotationSensor == null && mAccelSensor == null)) {
            if (BuildConfig.DEBUG) Log.i(TAG, "No compass sensors on this device");
            return false;
        }
        mSensorManager.unregisterListener(this);
        mSensorManager.registerListener(this, mMagSensor, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mRotationSensor != null ? mRotationSensor : mAccelSensor, SensorManager.SENSOR_DELAY_UI);
        return true;
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                mGeomagnetic = event.values.clone();
                mMagFieldStrength = Math.sqrt(mGeomagnetic[0] * mGeomagnetic[0] + mGeomagnetic[1] * mGeomagnetic[1]
                        + mGeomagnetic[2] * mGeomagnetic[2]);
                // The rotation vector brings its own heading, so only the strength is taken then.
                if (mRotationSensor != null || !mHasGravity) return;
                if (!SensorManager.getRotationMatrix(mRotationMatrix, null, mGravity, mGeomagnetic)) return;
                break;
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, mGravity, 0, 3);
                mHasGravity = true;
                if (mGeomagnetic == null || !SensorManager.getRotationMatrix(mRotationMatrix, null, mGravity, mGeomagnetic)) return;
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
                break;
            default:
                return;
        }

        SensorManager.getOrientation(mRotationMatrix, mOrientation);
        mPitch = Math.toDegrees(mOrientation[1]);
        mRoll = Math.toDegrees(mOrientation[2]);
        mFlatFlag = Math.abs(mPitch) < FLAT_LIMIT_DEGREE && Math.abs(mRoll) < FLAT_LIMIT_DEGREE;
        if (!mFlatFlag) {
            // Held upright, the heading is the way the back of the device faces.
            SensorManager.remapCoordinateSystem(mRotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, mRemapMatrix);
            SensorManager.getOrientation(mRemapMatrix, mOrientation);
        }
        mAzimuth = (Math.toDegrees(mOrientation[0]) + 360.0) % 360.0;

        if (mListener != null) mListener.onCompassChanged();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // no implement necessary
    }

    /** Magnetic field strength in micro tesla. */
    public double getMagFiledStrength() {
        return mMagFieldStrength;
    }

    public double getPitch() {
        return mPitch;
    }

    public double getRoll() {
        return mRoll;
    }

    /** Device heading in degrees from north, 0 to 360. */
    public double getDevOrientCompValue() {
        return mAzimuth;
    }

    public boolean getFlatFlag() {
        return mFlatFlag;
    }
}
