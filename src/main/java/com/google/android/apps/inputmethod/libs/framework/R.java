package com.google.android.apps.inputmethod.libs.framework;

public final class R {
}
