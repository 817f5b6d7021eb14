/*
 * Exposes one permission name as a compile-time string constant for referencing code.
 */
package com.ixbeto.songster;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixbeto.songster.permission.C2D_MESSAGE";
    }
}
