/*
 * Stand-in for Google Play services' AuthAccountResult (Play services cannot be had here): the
 * account part of a sign-in outcome; no code here looks into it. Nothing leaves the machine.
 */
package com.google.android.gms.signin.internal;

/**
 * Account part of a sign-in outcome.
 */
public final class AuthAccountResult {
}
