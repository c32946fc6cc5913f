package com.velreren.gzbx.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.libreoffice.androidlib.LOActivity;

public class OfficeUtils {

    /** Intent that opens the document in the bundled office editor (LOActivity). */
    public static Intent getIntentToEdit(Context context, Uri fileUri) {
        Intent intent = new Intent(context, LOActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(fileUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
