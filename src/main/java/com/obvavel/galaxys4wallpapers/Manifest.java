/*
 * Holds the custom permission name string as a compile-time constant.
 */
package com.obvavel.galaxys4wallpapers;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.obvavel.wallpapers_lib.permission.C2D_MESSAGE";
    }
}
