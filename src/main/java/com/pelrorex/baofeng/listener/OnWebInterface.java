/*
 * Groups the bridge callbacks as nested interfaces, one per page kind.
 */
package com.pelrorex.baofeng.listener;

/**
 * Calls a web page makes into the screen that shows it (through its JavaScript bridge).
 */
public interface OnWebInterface {

    interface OnMatchDataInterface {
        void rotationToOrientationLandscape(boolean landscape);
    }

    interface onInterestInterface {
        void selectInterestsLabel(String type, String json);

        /**
         * The interest page reports a load failure here, separately from a selection.
         */
        void interestsLabelPageError();
    }
}
