package com.google.android.apps.inputmethod.libs.logging;

public final class R {
}
