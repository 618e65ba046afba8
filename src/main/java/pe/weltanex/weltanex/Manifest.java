/*
 * Holds one permission-name string constant in a nested permission class.
 */
package pe.weltanex.weltanex;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "pe.weltanex.weltanex.permission.MAPS_RECEIVE";
    }
}
