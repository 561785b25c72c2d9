package com.dorriren;

/**
 * 日/夜间模式切换回调，由 NightModeManager 统一分发。
 */
public interface NightModeAware {
    void setNightMode(Boolean value);
}
