package com.fensatec;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The SDK's start: the host creates its content providers before the application's onCreate. Each
 * subclass registers its factory, then this hands the Application to FNContext.
 */
public class BaseInitializeContentProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        FNContext.getInstance().onLifecycleApplicationCreate((Application) getContext().getApplicationContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
