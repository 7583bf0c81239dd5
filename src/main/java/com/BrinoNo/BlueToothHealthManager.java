/*
 * Reads the stored Bluetooth setting and, when it selects this mode, asks the user to turn
 * Bluetooth on. Starting asks the adapter for a health profile proxy, which arrives later through
 * the listener, and the listener keeps that proxy and the first connected device. Stopping, or
 * losing the service, clears both fields again.
 */
package com.BrinoNo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHealth;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

public class BlueToothHealthManager {

	/** Defines and initialization*/
	Activity mActivity;
	Context mContext;
	SystemAudioManager mSysAudioManager;

	protected BluetoothAdapter mBluetoothAdapter;
	protected BluetoothDevice mConnectedHealthDevice;
	protected BluetoothHealth mBluetootHealthProfileProxy;

	private boolean mIsCountDownOn;
	private boolean mIsOnHeadsetSco;
	private boolean mIsStarting;
	private boolean mIsStarted;

	private SharedPreference mSharedPreference;

	/** Local constant definition */
	private static final String TAG = "CWoodBlueTooth";
	private static final int REQUEST_ENABLE_BT = 10;

	/** Constructor of BlueToothHealthManager */
	public BlueToothHealthManager( Activity activity, Context context,
			SystemAudioManager sysAudiomanager )
	{
		mActivity = activity;
		mContext = context;
		mSysAudioManager = sysAudiomanager;

		/** Bluetooth activation */
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if ( mBluetoothAdapter != null )
		{
			// The setting is read with a default of 0, so the enable prompt only appears when the
			// stored value is 2 and the adapter is off.
			if ( SharedPreference.read( SharedPreference.BLUETOOTH_CONF, 0 ) == 2 )
			{
				if ( !mBluetoothAdapter.isEnabled() )
				{
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE );
					mActivity.startActivityForResult(
							enableBtIntent, REQUEST_ENABLE_BT );
				}
			}
		}
	}

	/** CALL : set the health device profile listener */
	public void startBluetoothHealth()
	{
		// getProfileProxy only starts the binding; the proxy is handed to mHealthProfileListener
		// later, so the proxy field stays null until onServiceConnected runs.
		if ( mBluetoothAdapter != null )
			mBluetoothAdapter.getProfileProxy( mContext, mHealthProfileListener, BluetoothProfile.HEALTH );
	}

	/** CALL : Stop and close Bluetooth proxy */
	public void stopBluetoothHealth()
	{
		// Stopping before the service has connected, or a second time, does nothing because the
		// proxy is still null.
		if ( mBluetootHealthProfileProxy != null )
		{
			mBluetoothAdapter.closeProfileProxy( BluetoothProfile.HEALTH, mBluetootHealthProfileProxy );
			mBluetootHealthProfileProxy = null;
			mConnectedHealthDevice = null;
		}
	}

	/** Bluetooth health profile listener: keeps the proxy and the first connected device */
	private BluetoothProfile.ServiceListener mHealthProfileListener = new BluetoothProfile.ServiceListener() {
		@Override
		public void onServiceDisconnected( int profile )
		{
			mBluetootHealthProfileProxy = null;
			mConnectedHealthDevice = null;
		}

		@Override
		public void onServiceConnected( int profile, BluetoothProfile proxy )
		{
			mBluetootHealthProfileProxy = ( BluetoothHealth ) proxy;
			// Only the first connected device is kept; with no device connected the field is left
			// as it was.
			if ( proxy.getConnectedDevices().size() > 0 )
				mConnectedHealthDevice = proxy.getConnectedDevices().get( 0 );
		}
	};
}
