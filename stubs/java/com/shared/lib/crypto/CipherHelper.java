package com.shared.lib.crypto;

import android.content.Context;

/**
 * Stand-in for the shared cipher library (stubs/, see README): the app only hands it its context.
 */
public class CipherHelper {
    public Context context;
}
