package com.crashlytics.android;

/**
 * Stand-in for Crashlytics (a crash-report service, not rebuilt): the kit handed to Fabric.with.
 */
public class Crashlytics {
}
