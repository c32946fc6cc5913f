package com.jm.pushtoolkit.syncadapter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Placeholder provider that exists only to back the sync authority. It stores nothing, and every
 * operation returns null or 0.
 */
public class StubProvider extends ContentProvider {

    // The authority is the symbolic name for your provider
    // To avoid conflicts with other providers, you should use
    // Internet domain ownership (in reverse) as the basis of your provider authority.
    public static String AUTHORITY = "com.velreren.gzbx.accountprovider";
    /**
     * Null until loadApplicationId runs. Until then the package-independent defaults above stay in
     * effect.
     */
    public static String APPLICATION_ID;

    // An account type, in the form of a domain name
    public static String ACCOUNT_TYPE = "com.velreren.gzbx.accounttype";

    // The URI scheme used for content URIs
    public static String CONTENT_URI_BASE = "content://" + AUTHORITY;
    public static String TABLE_NAME = "data";

    public static Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static void loadApplicationId(Context context) {
        if (TextUtils.isEmpty(APPLICATION_ID)) {
            APPLICATION_ID = context.getPackageName();
            ACCOUNT_TYPE = APPLICATION_ID + ".accounttype";
            AUTHORITY = APPLICATION_ID + ".accountprovider";
            CONTENT_URI_BASE = "content://" + AUTHORITY;
            CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);
        }
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String s, String[] as) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String s, String[] as) {
        return 0;
    }
}
