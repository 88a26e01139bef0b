/*
 * Holds one permission name as a string constant for use in code.
 */
package com.seldarex.montajes;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.seldarex.montajes.permission.C2D_MESSAGE";
    }
}
