/*
 * Holds this package's custom permission names, for messaging and map receiving, as constants.
 */
package com.meltazo.irisklicence;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.meltazo.irisklicence.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.meltazo.irisklicence.permission.MAPS_RECEIVE";
    }
}
