/*
 * Wraps binding a Context to MobileSecurityDaemon. doBind starts the bind with BIND_AUTO_CREATE,
 * the ServiceConnection stores the daemon reference once connected, and getDaemon exposes it. Two
 * flags record whether the latest event was a connect or a disconnect, so a listener set after
 * that event has already happened is called at once. doUnbind releases the connection and clears
 * the reference.
 */
package com.cyvivik.mobilesecurity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MobileSecurityDaemonActivityBinder {

	public interface OnServiceConnectedListener {
		void onServiceConnected();
		void onServiceDisconnected();
	}

	private Context context = null;
	private MobileSecurityDaemon daemon = null;
	private boolean binded = false;
	private OnServiceConnectedListener listenerOnServiceConnected = null;
	/**
	 * Both listeners share one interface, but the connected listener is only ever sent
	 * onServiceConnected and the disconnected one only onServiceDisconnected.
	 */
	private OnServiceConnectedListener listenerOnServiceDisconnected = null;

	/**
	 * These two flags are kept mutually exclusive by the connection callbacks, so at most one
	 * listener setter replays its event.
	 */
	private boolean listenerOnServiceConnectedCalled = false;
	private boolean listenerOnServiceDisconnectedCalled = false;

	private ServiceConnection connection = new ServiceConnection () {
		public void onServiceConnected( ComponentName className, IBinder service ) {
			// The cast holds only because the service returns this binder type to clients in the
			// same process.
			MobileSecurityDaemon.MobileSecurityDaemonBinder binder =
					( MobileSecurityDaemon.MobileSecurityDaemonBinder )service;
			daemon = binder.getService();
			listenerOnServiceConnectedCalled = true;
			listenerOnServiceDisconnectedCalled = false;
			if( listenerOnServiceConnected != null ) {
				listenerOnServiceConnected.onServiceConnected();
			}
		}
		public void onServiceDisconnected( ComponentName className ) {
			daemon = null;
			listenerOnServiceDisconnectedCalled = true;
			listenerOnServiceConnectedCalled = false;
			if( listenerOnServiceDisconnected != null ) {
				listenerOnServiceDisconnected.onServiceDisconnected();
			}
		}
	};

	public MobileSecurityDaemonActivityBinder( Context context ) {
		this.context = context;
	}

	public void setOnServiceConnectedListener( OnServiceConnectedListener listener ) {
		listenerOnServiceConnected = listener;
		// Replays a connection that happened before the listener was set, so callers need not race
		// the asynchronous bind.
		if( listenerOnServiceConnectedCalled == true ) {
			if( listenerOnServiceConnected != null ) {
				listenerOnServiceConnected.onServiceConnected();
			}
		}
		return;
	}

	public void setOnServiceDisconnectedListener( OnServiceConnectedListener listener ) {
		listenerOnServiceDisconnected = listener;
		if( listenerOnServiceDisconnectedCalled == true ) {
			if( listenerOnServiceDisconnected != null ) {
				listenerOnServiceDisconnected.onServiceDisconnected();
			}
		}
		return;
	}

	public void doBind() {
		// binded becomes true only when bindService reports success. A failed bind leaves isBinded
		// false, and doUnbind then does nothing.
		if( context == null ) return;
		//noinspection ConstantConditions
        if( context.bindService( new Intent( context, MobileSecurityDaemon.class ),
                connection, Context.BIND_AUTO_CREATE ) ) binded = true;
	}

	/**
	 * Android does not call onServiceDisconnected on an explicit unbind, so the daemon reference
	 * and the connected flag are dropped here.
	 */
	public void doUnbind() {
		if( isBinded() == false ) return;
		//noinspection ConstantConditions
        context.unbindService( connection );
		binded = false;
		daemon = null;
		listenerOnServiceConnectedCalled = false;
	}

	public boolean isBinded() {
		return binded;
	}

	/**
	 * Null until the service connects, and again after an unbind or an unexpected disconnect.
	 */
	public MobileSecurityDaemon getDaemon() {
		return daemon;
	}
}
