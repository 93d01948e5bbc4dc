/*
 * Holds the JPUSH_MESSAGE permission name as a constant for code references.
 */
package com.evrato.kgccontrolmassage;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.evrato.kgccontrolmassage.permission.JPUSH_MESSAGE";
    }
}
