/*
 * Runnable posted after a quick menu click; it hides the controller's menu at once, with no fade.
 */
package com.dorriren.widget;

class MenuDismissRunnable implements Runnable {
    final HomeQuickMenu menu;


    MenuDismissRunnable(HomeQuickMenu menu) {
        this.menu = menu;
    }

    public void run() {
        this.menu.controller.hideImmediately();
    }
}
