/*
 * A Runnable whose run method does nothing; it only holds the fragment reference.
 */
package com.dorriren.module.home;

class NoopRunnable implements Runnable {
    final HomeFragment fragment;

    NoopRunnable(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
    }
}
