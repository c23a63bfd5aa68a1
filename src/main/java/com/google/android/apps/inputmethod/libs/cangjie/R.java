package com.google.android.apps.inputmethod.libs.cangjie;

public final class R
{
}
