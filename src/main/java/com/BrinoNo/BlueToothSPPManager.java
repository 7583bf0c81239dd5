/*
 * Opens a serial RFCOMM link to a bonded device that the user picks from a dialog, then exchanges
 * newline-delimited ASCII text over it. The dialog runs the blocking connect on a new thread,
 * which stores both socket streams and then starts a reader thread from the UI thread. The reader
 * splits incoming bytes into lines and hands each line to the UI thread to append to mEditReceive.
 * sendData writes to the same socket. A failed read or write finishes the activity.
 */
package com.BrinoNo;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BlueToothSPPManager {

	/** Defines and initialization*/
	Activity mActivity;
	Context mContext;

	protected BluetoothAdapter mBluetoothAdapter;
	protected BluetoothDevice mRemoteDevie;

	private Set<BluetoothDevice> mDevices;
	/**
	 * Set to the number of bonded devices, which is also the dialog index of the trailing Cancel
	 * item.
	 */
	private int mPariedDeviceCount;

	protected OutputStream mOutputStream;
	protected InputStream mInputStream;
	private EditText mEditSend;
	private EditText mEditReceive;
	private String mStrDelimiter;
	private char mCharDelimiter;
	protected Thread mWorkerThread;
	protected BluetoothSocket mSocket;
	/**
	 * Holds the bytes of the line being received; readBufferPosition counts them and goes back to
	 * 0 at each delimiter.
	 */
	private byte[] readBuffer;
	private int readBufferPosition;

	private SharedPreference mSharedPreference;

	/** Local constant definition */
	private static final String TAG = "CWoodSPPBlueTooth";
	private static final int REQUEST_ENABLE_BT = 10;

	/** Constructor of BlueToothSPPManager */
	public BlueToothSPPManager( Activity activity, Context context )
	{
		mActivity = activity;
		mContext = context;

		mPariedDeviceCount = 0;

		mOutputStream = null;
		mInputStream = null;
		mStrDelimiter = "\n";
		mCharDelimiter = '\n';

		mWorkerThread = null;
		mSocket = null;

		/** Bluetooth activation */
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if ( mBluetoothAdapter != null )
		{
			// When the adapter is off, only the enable prompt is shown here and the device dialog
			// is not.
			if ( !mBluetoothAdapter.isEnabled() )
			{
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE );
				mActivity.startActivityForResult(
						enableBtIntent, REQUEST_ENABLE_BT );
			}
			else
			{
				selectDevice();
			}
		}
	}

	/** Builds the worker thread that reads delimited lines from the input stream */
	public void beginListenForData()
	{
		// The Handler binds to the calling thread's looper; connectToSelectedDevice calls this
		// through runOnUiThread, so the line updates run on the UI thread.
		final Handler handler = new Handler();

		readBufferPosition = 0;
		readBuffer = new byte[1024];

		mWorkerThread = new Thread( new Runnable() {
			@Override
			public void run()
			{
				// The loop polls available() rather than blocking in read, and it ends on
				// interrupt or on the first exception.
				while ( !Thread.currentThread().isInterrupted() )
				{
					try
					{
						int bytesAvailable = mInputStream.available();
						if ( bytesAvailable > 0 )
						{
							byte[] packetBytes = new byte[bytesAvailable];
							mInputStream.read( packetBytes );
							for ( int i = 0; i < bytesAvailable; i++ )
							{
								byte b = packetBytes[i];
								// For example, the bytes 'O','K','\n' leave two bytes in the
								// buffer; the '\n' turns them into "OK", resets the position and
								// posts an append of "OK\n".
								if ( b == mCharDelimiter )
								{
									byte[] encodedBytes = new byte[readBufferPosition];
									System.arraycopy(
											readBuffer,
											0,
											encodedBytes,
											0,
											encodedBytes.length );

									final String data = new String(
											encodedBytes,
											"US-ASCII" );
									readBufferPosition = 0;

									handler.post( new Runnable() {
										@Override
										public void run()
										{
											mEditReceive.setText( mEditReceive
													.getText()
													.toString()
													+ data
													+ mStrDelimiter );
										}
									} );
								}

								else if ( readBufferPosition < readBuffer.length )
								{
									readBuffer[readBufferPosition++] = b;
								}
							}
						}
					} catch ( Exception e )
					{
						mActivity.finish(); // App close
						try
						{
							mSocket.close();
						} catch ( Exception ce )
						{
						}
						break;
					}
				}
			} // public void run( )
		} ); // Thread
		mWorkerThread.start();

	}

	/** Connect to remote Bluetooth device */
	public void connectToSelectedDevice( String selectedDeviceName )
	{
		UUID uuid = UUID
				.fromString( "00001101-0000-1000-8000-00805f9b34fb" );

		// Devices are matched by name and the first match wins. If no name matches, mRemoteDevie
		// keeps its earlier value; when that is null, the call below throws and the catch handles
		// it.
		for ( BluetoothDevice tempDevice : mDevices )
		{
			if ( selectedDeviceName.equals( tempDevice.getName() ) )
			{
				mRemoteDevie = tempDevice;
				break;
			}
		}

		try
		{
			mSocket = mRemoteDevie.createRfcommSocketToServiceRecord( uuid );
			if ( mSocket == null )
			{
				throw new Exception();
			}
			// connect blocks until the link is up or fails. From the dialog it runs on a
			// background thread.
			mSocket.connect();
			mOutputStream = mSocket.getOutputStream();
			mInputStream = mSocket.getInputStream();

			mActivity.runOnUiThread( new Runnable() {
				@Override
				public void run()
				{
					beginListenForData();
				}
			} );
		} catch ( Exception e )
		{
			// Connection fail.
			if ( mSocket != null && !mSocket.isConnected() )
			{
				try
				{
					mSocket.close();
				} catch ( Exception ce )
				{
				}
			}
		}
	}

	/** Choice device you want to connect */
	public void selectDevice()
	{
		// The order of names in the dialog follows the set's iteration order, and a click is
		// resolved back to a device by name, not by index.
		mDevices = mBluetoothAdapter.getBondedDevices();
		mPariedDeviceCount = mDevices.size();

		AlertDialog.Builder builder = new AlertDialog.Builder( mActivity );
		builder.setTitle( "Select a bluetooth device" ); // change it into resource ID
		List<CharSequence> listItems = new ArrayList<CharSequence>();

		for ( BluetoothDevice tempDevice : mDevices )
		{
			listItems.add( tempDevice.getName() );
		}

		listItems.add( "Cancel" ); // change it into resource ID

		final CharSequence[] items = ( CharSequence[] ) listItems
				.toArray( new CharSequence[listItems.size()] );
		listItems.toArray( new CharSequence[listItems.size()] );

		builder.setItems( items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int item )
			{
				// Cancel is appended after all device names, so its index equals the bonded device
				// count.
				if ( item == mPariedDeviceCount )
				{
					// Cancel for connect dialog
				}
				else
				{
					final String selectedName = items[item].toString();
					new Thread( new Runnable() {
						@Override
						public void run()
						{
							connectToSelectedDevice( selectedName );
						}
					} ).start();
				}
			}
		} );

		// Back and outside taps cannot dismiss the dialog, so the user must pick a device or
		// Cancel.
		builder.setCancelable( false );
		AlertDialog alert = builder.create();

		// A dialog is not shown for an activity that is already finishing.
		if ( false == mActivity.isFinishing() )
		{
			alert.show();
		}
	}

	/** Sending the data to bluetooth remote device */
	public void sendData( String msg )
	{
		// The delimiter marks where the message ends for the receiver; getBytes uses the platform
		// default charset.
		msg += mStrDelimiter; // add the data for the stop point
		try
		{
			mOutputStream.write( msg.getBytes() ); // send the stream data
		}
		catch ( Exception e )
		{
			// Any write failure finishes the activity, including a null stream before any
			// connection exists.
			mActivity.finish(); // close the application just when this exception got caught.
		}
	}

}
