/*
 * Per-thread BitmapFactory.Options: each thread gets its own instance, created on its first get().
 */
package com.dorriren.common.util;

import android.graphics.BitmapFactory;

final class BitmapOptionsHolder extends ThreadLocal {
    protected BitmapFactory.Options createOptions() {
        return new BitmapFactory.Options();
    }

    @Override
    protected Object initialValue() {
        return createOptions();
    }
}
