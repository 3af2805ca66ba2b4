package com.fensatec.util;

import android.content.Context;

public class ResourceUtil {
    /**
     * The id of a resource of this app found by its type ("layout", "id", "string") and name.
     */
    public static int getResourcesIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
