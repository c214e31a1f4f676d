package com.dorlalia.activity;

public final class Manifest {
    public static final class permission {
        public static final String JW="com.dorlalia.permission.JW";
    }
}
