/*
 * Ties the app to Android's account and sync framework so the StubProvider authority gets synced.
 * getAccount reuses the first account of the configured type or builds an unregistered one;
 * addSyncAccount registers it and turns on automatic and periodic sync, cancelSyncAccount marks it
 * not syncable, and triggerRefresh asks for an immediate sync. Each path calls
 * StubProvider.loadApplicationId, directly or through getAccount, before reading ACCOUNT_TYPE or
 * AUTHORITY. Failures are logged and swallowed, and getAccount then returns null.
 */
package com.jm.pushtoolkit.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.renlelia.gzb.logger.Log;
import com.jm.pushtoolkit.R;

public class AccountHelper {
    private static final String TAG = "AccountHelper";

    public static Account getAccount(Context context) {
        Account account = null;
        try {
            StubProvider.loadApplicationId(context);
            Log.i(TAG, "getAccount account type:" + StubProvider.ACCOUNT_TYPE);
            AccountManager manager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            Account[] accounts = manager.getAccountsByType(StubProvider.ACCOUNT_TYPE);
            // With an existing account the first one is reused; otherwise a new Account named from
            // R.string.workbal is built but not added to the AccountManager here.
            if (accounts.length > 0) {
                account = accounts[0];
            } else {
                account = new Account(context.getString(R.string.workbal), StubProvider.ACCOUNT_TYPE);
            }
        } catch (Exception e) {
            Log.e(TAG, "CAN NOT GET ACCOUNT:", e);
        }
        return account;
    }

    public static void addSyncAccount(Context context) {
        try {
            Account account = getAccount(context);

            if (account == null) {
                return;
            }

            Log.i(TAG, "addSyncAccount authority:" + StubProvider.AUTHORITY);

            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            // The account is added with no password and no extras.
            accountManager.addAccountExplicitly(account, null, null);

            ContentResolver.setIsSyncable(account, StubProvider.AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, StubProvider.AUTHORITY, true);
            // The period is in seconds: 60 * 5 = 300, every five minutes.
            ContentResolver.addPeriodicSync(account, StubProvider.AUTHORITY, Bundle.EMPTY, 60 * 5);
        } catch (Exception e) {
            Log.e(TAG, "CAN NOT ADD ACCOUNT:", e);
        }

    }

    public static void cancelSyncAccount(Context context) {
        try {
            StubProvider.loadApplicationId(context);
            // The account is rebuilt from name and type rather than looked up; setting syncable to
            // 0 turns sync off for that account and authority.
            Account account = new Account(context.getString(R.string.workbal), StubProvider.ACCOUNT_TYPE);
            ContentResolver.setIsSyncable(account, StubProvider.AUTHORITY, 0);
        } catch (Exception e) {
            Log.e(TAG, "CAN NOT CANCEL ACCOUNT:", e);
        }

    }

    public static void triggerRefresh(Context context) {

        // A null result means the lookup threw, so no sync is requested.
        final Account account = getAccount(context);

        if (account == null) {
            return;
        }

        final Bundle b = new Bundle();
        // The manual and expedited extras ask the sync framework to run this sync now instead of
        // waiting for its schedule.
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(
                account,
                StubProvider.AUTHORITY,
                b);
    }

}
