package com.dalviro;

public final class Manifest {

    /**
     * Permission name strings, each scoped under the com.dalviro package prefix.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalviro.gcm.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.dalviro.permission.MAPS_RECEIVE";
    }
}
