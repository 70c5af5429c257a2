/*
 * Device admin receiver that FirstRunActivity's admin request names; adds no callbacks.
 */
package com.cyvivik.mobilesecurity;

import android.app.admin.DeviceAdminReceiver;

public class DeviceAdminChangeReceiver extends DeviceAdminReceiver {

}
