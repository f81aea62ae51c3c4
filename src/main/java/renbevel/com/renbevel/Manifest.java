/*
 * Exposes the app's custom C2D_MESSAGE permission name as a string constant.
 */
package renbevel.com.renbevel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "renbevel.com.renbevel.permission.C2D_MESSAGE";
    }
}
