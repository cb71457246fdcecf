/*
 * Builds the three cache folder paths once, when the class loads, from the external storage
 * directory; AdResValue chooses between the peacock and information-flow folders by style.
 */
package com.obrobex.videoview;

import android.os.Environment;

/**
 * Cache folders of the ad SDK, directly under external storage so a single mkdir makes each.
 */
public final class Config {
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DOWNLOAD_DIRECTORY_NAME_PEACOCK = ROOT + "/obrobex_peacock";
    public static final String DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW = ROOT + "/obrobex_informationflow";
    public static final String DOWNLOAD_DIRECTORY_NAME_IMAGE = ROOT + "/obrobex_image";
}
