/*
 * Exposes the package's C2D messaging permission name as a string constant.
 */
package com.cyvivik.mobilesecurity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cyvivik.mobilesecurity.permission.C2D_MESSAGE";
    }
}
