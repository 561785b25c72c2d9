/*
 * Shows the blocked-ad count as a toast when it receives message 108 from AdCheckTask; other
 * messages are ignored.
 */
package com.dorriren.browser;

import android.os.Handler;
import android.os.Message;

import com.dorriren.common.util.ToastHelper;

class AdCountHandler extends Handler {
    /**
     * adblockchecker instance
     */
    final AdBlockChecker owner;

    /**
     * counthandler constructor
     *
     * @param instance adblockchecker instance
     */
    AdCountHandler(AdBlockChecker instance) {
        this.owner = instance;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // arg1 carries the count, and the toast uses the context from the checker's latest
        // getInstance call.
        switch (msg.what) {
            case 108:
                ToastHelper
                        .showToast(AdBlockChecker.appContext,
                                "拦截到" + msg.arg1 + "条广告");
                break;
            default:
                break;
        }
    }
}
