/*
 * Handles a broadcast by passing its context to UserLoginHandler.handleLogout; the intent itself
 * is not read.
 */
package com.cyvivik.mobilesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LogoutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UserLoginHandler.handleLogout(context);
    }
}
