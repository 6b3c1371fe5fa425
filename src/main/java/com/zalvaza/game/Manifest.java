package com.zalvaza.game;

public final class Manifest {
    public static final class permission {
        /**
         * This permission name is prefixed with the application id com.zalvaza.wpcg2.
         */
        public static final String KW_SDK_BROADCAST="com.zalvaza.wpcg2.permission.KW_SDK_BROADCAST";
    }
}
