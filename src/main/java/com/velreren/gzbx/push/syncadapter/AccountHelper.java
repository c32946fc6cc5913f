/*
 * Manages the account that links the app to the sync framework. It finds or creates an account of
 * the type StubProvider reports, then registers that account for automatic and periodic sync on
 * StubProvider's authority. It can also switch syncing off or request an immediate sync. Each
 * method calls StubProvider.loadApplicationId, directly or through getAccount, before it reads
 * ACCOUNT_TYPE or AUTHORITY.
 */
package com.velreren.gzbx.push.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.velreren.gzb.R;
import com.jm.pushtoolkit.syncadapter.StubProvider;
import com.velreren.gzbx.logger.MyLog;

/**
 * SyncAdapter账号操作
 */

public class AccountHelper {

    private static final String TAG = "AccountHelper";

    /**
     * Returns the first existing account of the type, or a new unregistered Account named from
     * R.string.workbal when none exists; any exception is logged and null is returned, which
     * callers treat as "do nothing".
     */
    public static Account getAccount(Context context) {
        Account account = null;
        try {
            StubProvider.loadApplicationId(context);
            MyLog.i(TAG, "getAccount account type:" + StubProvider.ACCOUNT_TYPE);
            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            Account[] accounts = accountManager.getAccountsByType(StubProvider.ACCOUNT_TYPE);
            if (accounts.length > 0) {
                account = accounts[0];
            } else {
                String accountName = context.getString(R.string.workbal);
                account = new Account(accountName, StubProvider.ACCOUNT_TYPE);
            }
        } catch (Exception e) {
            MyLog.e(TAG, "CAN NOT GET ACCOUNT:", e);
        }
        return account;
    }

    public static void addSyncAccount(Context context) {
        try {
            Account account = getAccount(context);
            if ( account == null )
                return;

            MyLog.i(TAG, "addSyncAccount authority:" + StubProvider.AUTHORITY);
            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            // Registers the account with no password and no user data; the syncable, automatic and
            // periodic settings that follow all apply to this account and StubProvider.AUTHORITY.
            accountManager.addAccountExplicitly(account, null, null);
            ContentResolver.setIsSyncable(account, StubProvider.AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, StubProvider.AUTHORITY, true);
            // Periodic sync runs every 300 seconds with empty extras; an exception at any step is
            // logged and the remaining steps are skipped.
            ContentResolver.addPeriodicSync(account, StubProvider.AUTHORITY, Bundle.EMPTY, 300);
        } catch (Exception e) {
            MyLog.e(TAG, "CAN NOT ADD ACCOUNT:", e);
        }
    }

    /**
     * Rebuilds the account from the same name and type and marks it not syncable; it neither
     * removes the account nor clears its periodic sync.
     */
    public static void cancelSyncAccount(Context context) {
        try {
            StubProvider.loadApplicationId(context);
            String accountName = context.getString(R.string.workbal);
            Account account = new Account(accountName, StubProvider.ACCOUNT_TYPE);
            ContentResolver.setIsSyncable(account, StubProvider.AUTHORITY, 0);
        } catch (Exception e) {
            MyLog.e(TAG, "CAN NOT CANCEL ACCOUNT:", e);
        }
    }

    public static void triggerRefresh(Context context) {
        Account account = getAccount(context);
        if ( account == null )
            return;

        Bundle bundle = new Bundle();
        // The manual and expedited flags ask the framework to run this one sync now, instead of
        // waiting for the periodic schedule.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, StubProvider.AUTHORITY, bundle);
    }
}
