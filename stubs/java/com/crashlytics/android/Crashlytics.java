/*
 * Stand-in for the Crashlytics kit of the Fabric SDK, which no registry serves: a kit that
 * reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
