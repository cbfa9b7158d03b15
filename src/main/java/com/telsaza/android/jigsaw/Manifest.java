/*
 * Holds the package-scoped C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.telsaza.android.jigsaw;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.telsaza.android.jigsaw.permission.C2D_MESSAGE";
    }
}
