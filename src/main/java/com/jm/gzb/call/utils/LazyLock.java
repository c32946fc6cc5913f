/*
 * Time-based lock with no release: lock(ms) records the current time and the period, and isLocked
 * stays true until that many milliseconds pass; it is false before any lock call.
 */
package com.jm.gzb.call.utils;

public class LazyLock
{
    private final static String TAG = LazyLock.class.getSimpleName();

    public static LazyLock getInstance()
    {
        return new LazyLock();
    }

    private long mPeriod;
    private long mLockTimestamp;

    private LazyLock()
    {
    }

    public void lock(long milliseconds)
    {
        mLockTimestamp = System.currentTimeMillis();
        mPeriod = milliseconds;
    }

    public boolean isLocked()
    {
        return System.currentTimeMillis() - mLockTimestamp < mPeriod;
    }
}
