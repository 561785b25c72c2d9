/*
 * Plain Dialog subclass that passes the context and theme resource id straight to Dialog.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.app.Dialog;
import android.content.Context;

final class LocatingDialog extends Dialog {

    protected LocatingDialog(final Context context, final int id) {
        super(context, id);
    }
}
