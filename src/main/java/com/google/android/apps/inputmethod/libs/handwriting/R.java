package com.google.android.apps.inputmethod.libs.handwriting;

/** Resource ids for handwriting. */
public final class R {}
