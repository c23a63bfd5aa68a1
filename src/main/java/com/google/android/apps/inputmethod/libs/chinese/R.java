package com.google.android.apps.inputmethod.libs.chinese;

public final class R
{
}
