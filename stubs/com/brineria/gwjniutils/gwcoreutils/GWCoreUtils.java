// Stand-in for GWCoreUtils of the maker's gwjniutils library, which can't be had: only the member
// that this project calls.
package com.brineria.gwjniutils.gwcoreutils;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GWCoreUtils {

    /**
     * The asset's text as UTF-8, or null when it can't be read.
     */
    public static String readTextFileFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
