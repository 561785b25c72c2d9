package com.elbebex.wifilocating.sdk.connect;

/**
 * The background queues of the SDK; each one runs its tasks in order on its own thread.
 */
public enum PoolType {
    stat_db
}
