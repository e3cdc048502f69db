/*
 * Defines a permission name as a string constant inside a nested permission holder.
 */
package com.ObraVel.PeltaVanAlpha;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ObraVel.PeltaVanAlpha.permission.C2D_MESSAGE";
    }
}
