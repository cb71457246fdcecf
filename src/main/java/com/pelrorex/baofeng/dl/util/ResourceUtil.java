/*
 * Splits "R.drawable.icon" on dots into three parts and asks the resources for "icon" of type
 * "drawable" in this package; any other part count gives 0, the same as an unknown name.
 */
package com.pelrorex.baofeng.dl.util;

import android.content.Context;

/**
 * Looks up a resource id by its name written as "R.type.name", so the download screens need no
 * compiled R class.
 */
public final class ResourceUtil {

    public static int getResourceId(Context context, String name) {
        String[] parts = name.split("\\.");
        if (parts.length != 3) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
