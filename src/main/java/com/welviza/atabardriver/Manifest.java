/*
 * Holds the package's C2D_MESSAGE permission name as a string constant that code can reference.
 */
package com.welviza.atabardriver;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welviza.atabardriver.permission.C2D_MESSAGE";
    }
}
