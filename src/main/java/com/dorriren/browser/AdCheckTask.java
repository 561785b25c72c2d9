/*
 * Background job that waits, then reads and resets the ad count and asks the checker's handler to
 * show it.
 */
package com.dorriren.browser;

import android.os.Message;

import com.dorriren.module.setting.AdblockPrefs;

class AdCheckTask implements Runnable {
    /**
     * adblockchecker实例
     */
    final AdBlockChecker owner;

    /**
     * url
     */
    final String url;

    /**
     *
     * @param instance adblockchecker实例
     * @param url url
     */
    AdCheckTask(AdBlockChecker instance, String url) {
        this.owner = instance;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            // An interrupt only ends the wait early; the check below still runs.
            Thread.sleep(3000);
        } catch (InterruptedException ex) {

        }

        // One check at a time: tasks of pages finished close together share the checker's fields.
        synchronized (owner) {
            int single = AdblockPrefs.getInt("single_calculate");
            // A toast needs a positive count, a new domain, and both the blocking and notice
            // settings on; e.g. a count of 5 on a new domain sends message 108 with arg1 5.
            if (single > 0 && !owner.sameDomain) {
                if (AdblockPrefs.getState() && AdblockPrefs.getNoticeState()) {
                    // Stored so the next checkAds compares the following URL against this page.
                    owner.pageUrl = this.url;
                    Message msg = new Message();
                    msg.what = 108;
                    msg.arg1 = single;
                    owner.handler.sendMessage(msg);
                }
            }

            // Cleared on every run, toast or not, so the same-domain flag covers one check only
            // and the count starts over for the next page.
            owner.sameDomain = false;
            AdblockPrefs.resetInt("single_calculate");
        }
    }
}
