package com.dorriren.common;

import com.dorriren.common.util.SystemBarTintManager;

/**
 * A screen that keeps a status bar tint manager.
 */
public interface SystemBarTintHost {
    SystemBarTintManager getSystemBarTintManager();

    void setSystemBarTintManager(SystemBarTintManager manager);
}
