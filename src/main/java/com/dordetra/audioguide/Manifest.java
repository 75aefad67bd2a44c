package com.dordetra.audioguide;

/**
 * Keeps the permission name as a constant instead of a repeated literal.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Разрешение MAPS_RECEIVE для работы с Google Maps
         */
        public static final String MAPS_RECEIVE="com.dordetra.audioguide.permission.MAPS_RECEIVE";
    }
}
