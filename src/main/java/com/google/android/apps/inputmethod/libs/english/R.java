package com.google.android.apps.inputmethod.libs.english;

public final class R {
}
