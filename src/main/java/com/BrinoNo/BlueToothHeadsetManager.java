package com.BrinoNo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.CountDownTimer;

import java.util.List;

/**
 * Asks to turn Bluetooth on only when BLUETOOTH_CONF is 1, binds the HEADSET profile, and keeps
 * asking a connected headset to start voice recognition until SCO audio comes up.
 */
public class BlueToothHeadsetManager {

	/** Defines and initialization*/
	Activity mActivity;
	Context mContext;
	SystemAudioManager mSysAudioManager;

	protected BluetoothAdapter mBluetoothAdapter;
	protected BluetoothHeadset mBluetoothHeadsetProfileProxy;
	protected BluetoothDevice mConnectedHeadset;

	private boolean mIsCountDownOn;
	private boolean mIsOnHeadsetSco;

	private SharedPreference mSharedPreference;

	/** Local constant definition */
	private static final String TAG = "CWoodBlueTooth";
	private static final int REQUEST_ENABLE_BT = 10;

	/** Constructor of BlueToothHeadsetManager */
	public BlueToothHeadsetManager( Activity activity, Context context,
			SystemAudioManager sysAudiomanager )
	{
		mActivity = activity;
		mContext = context;
		mSysAudioManager = sysAudiomanager;

		mIsCountDownOn = false;
		mIsOnHeadsetSco = false;

		/** Bluetooth activation */
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if ( mBluetoothAdapter != null )
		{
			// Value 1 selects headset mode; BlueToothHealthManager reacts to 2 instead. The enable
			// result comes back to the activity under REQUEST_ENABLE_BT.
			if ( SharedPreference.read( SharedPreference.BLUETOOTH_CONF, 0 ) == 1 )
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

	public boolean ismIsOnHeadsetSco()
	{
		return mIsOnHeadsetSco;
	}

	/** ACTION : connected from Bluetooth Headset. now you may start */
	public void onHeadsetConnected()
	{
		// Here you may handle connected from Bluetooth Headset.
	}

	/** ACTION : disconnected from Bluetooth Headset. now you may stop */
	public void onHeadsetDisconnected()
	{
		// Here you may handle disconnected from Bluetooth Headset.
	}

	/** ACTION : Headset Audio Sco was connected. now you can use your mic */
	public void onScoAudioConnected()
	{
		mSysAudioManager.switchSoundBluetooth();
	}

	/** ACTION : Headset Audio Sco was disconnected. now you can't use your mic */
	public void onScoAudioDisconnected()
	{
		mSysAudioManager.switchSoundPhone();
	}

	public void setmIsOnHeadsetSco( boolean isOnHeadsetSco )
	{
		this.mIsOnHeadsetSco = isOnHeadsetSco;
	}

	/** CALL : set the headset profile listener */
	protected boolean startBluetoothHeadset()
	{
		// getProfileProxy only requests the binding. A true result means the proxy will arrive
		// later in onServiceConnected, not that it is ready now.
		if ( ( mBluetoothAdapter != null )
				&& ( SystemAudioManager.mAudioManager
						.isBluetoothScoAvailableOffCall() ) )
		{
			if ( mBluetoothAdapter.getProfileProxy(
					mContext, mHeadsetProfileListener, BluetoothProfile.HEADSET ) )
			{
				return true;
			}
		}
		return false;
	}

	/** CALL : Stop and close Bluetooth proxy */
	protected void stopBluetoothHeadset()
	{
		// Cancel the timer before the proxy is cleared so no later tick calls
		// startVoiceRecognition on a null proxy.
		if ( mIsCountDownOn )
		{
			mIsCountDownOn = false;
			mCountDown.cancel();
		}

		if ( mBluetoothHeadsetProfileProxy != null )
		{
			mBluetoothHeadsetProfileProxy
					.stopVoiceRecognition( mConnectedHeadset );
			// The receiver is registered only in onServiceConnected, after the proxy is set, so a
			// non-null proxy is the sign that it is registered and can be unregistered.
			mContext.unregisterReceiver( mHeadsetBroadcastReceiver );
			mBluetoothAdapter.closeProfileProxy(
					BluetoothProfile.HEADSET, mBluetoothHeadsetProfileProxy );
			mBluetoothHeadsetProfileProxy = null;
		}

		// Audio goes back to the phone on every stop, even when no proxy was open.
		mSysAudioManager.switchSoundPhone();
	}

	/** Bluetooth headset profile listener */
	private BluetoothProfile.ServiceListener mHeadsetProfileListener = new BluetoothProfile.ServiceListener() {
		@Override
		public void onServiceDisconnected( int profile )
		{
			// Losing the profile service also resets the Bluetooth button to its off state and its
			// click count to 0.
			stopBluetoothHeadset();
			ImageButtonClickListener.clickCount_bluetooth = 0;
			ImageButtonClickListener.bluetoothButton
					.setImageResource( R.drawable.bluetooth_off );
		}

		@Override
		public void onServiceConnected( int profile,
				BluetoothProfile proxy )
		{

			mBluetoothHeadsetProfileProxy = ( BluetoothHeadset ) proxy;
			List<BluetoothDevice> devices = mBluetoothHeadsetProfileProxy
					.getConnectedDevices();

			// Connect the device just when one headset connected
			if ( devices.size() > 0 )
			{
				// Only the first connected headset is used when several are connected.
				mConnectedHeadset = devices.get( 0 );
				mIsCountDownOn = true;
				mCountDown.start();
				onHeadsetConnected();
			}

			// register the headset broadcast receiver
			mContext.registerReceiver( mHeadsetBroadcastReceiver, new IntentFilter(
					BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED ) );
			mContext.registerReceiver( mHeadsetBroadcastReceiver, new IntentFilter(
					BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED ) );
			mContext.registerReceiver( mHeadsetBroadcastReceiver, new IntentFilter(
					AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED ) );
		}

	};

	/** Broadcaster receiver for the headset */
	private BroadcastReceiver mHeadsetBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive( Context context, Intent intent )
		{
			String action = intent.getAction();

			if ( action
					.equals( BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED ) )
			{
				int state = intent.getIntExtra(
						BluetoothProfile.EXTRA_STATE,
						BluetoothProfile.STATE_DISCONNECTED );
				String text = "\nACTION = " + action + "\nSTATE = " + state;

				if ( state == BluetoothHeadset.STATE_CONNECTED )
				{ // Going just for the connected case.
					// Taken from the broadcast, so a newly connected headset replaces the one
					// picked in onServiceConnected.
					mConnectedHeadset = intent
							.getParcelableExtra( BluetoothDevice.EXTRA_DEVICE );
					mIsCountDownOn = true;
					mCountDown.start();
					onHeadsetConnected();
				}
				else if ( state == BluetoothHeadset.STATE_DISCONNECTED )
				{ // Just checking over the dis-connected.
					mConnectedHeadset = null;

					if ( mIsCountDownOn )
					{
						mIsCountDownOn = false;
						mCountDown.cancel();
					}

					onHeadsetDisconnected();
				}

			}
			else
			{
				// audio state change is just for the connected & disconnected
				// state.
				int state;
				if ( action.equals( AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED ) )
				{
					int scoState = intent.getIntExtra( AudioManager.EXTRA_SCO_AUDIO_STATE,
							AudioManager.SCO_AUDIO_STATE_ERROR );
					state = ( scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED )
							? BluetoothHeadset.STATE_AUDIO_CONNECTED
							: ( scoState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED )
									? BluetoothHeadset.STATE_AUDIO_DISCONNECTED : -1;
				}
				else
				{
					state = intent.getIntExtra( BluetoothProfile.EXTRA_STATE,
							BluetoothHeadset.STATE_AUDIO_DISCONNECTED );
				}
				String text = "\nACTION = " + action + "\nSTATE = " + state;

				if ( state == BluetoothHeadset.STATE_AUDIO_CONNECTED )
				{// Going just for the connected case.
					mIsOnHeadsetSco = true;

					// stop sending the voice recognition intent.
					if ( mIsCountDownOn )
					{
						mIsCountDownOn = false;
						mCountDown.cancel();
					}

					onScoAudioConnected();
				}
				else if ( state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED )
				{// Just checking over the dis-connected.
					mIsOnHeadsetSco = false;
					mBluetoothHeadsetProfileProxy
							.stopVoiceRecognition( mConnectedHeadset );

					onScoAudioDisconnected();
				}
			}
		}
	};

	/** sending voice recognition intent from the bluetooth headset */
	private CountDownTimer mCountDown = new CountDownTimer( 23000, 3000 ) {

		@Override
		public void onTick( long millisUntilFinished )
		{
			boolean temp = mBluetoothHeadsetProfileProxy
					.startVoiceRecognition( mConnectedHeadset );

			String text = "PROXY = " + mBluetoothHeadsetProfileProxy;
			text = "HEADSET = " + mConnectedHeadset;
			text = "TEMP = " + temp;
		}

		@Override
		public void onFinish()
		{
			// Cleared so the stop and disconnect paths skip cancelling a timer that already ran
			// out.
			mIsCountDownOn = false;
		}

	};

}
