package com.google.android.apps.inputmethod.libs.dataservice;

public final class R {}
