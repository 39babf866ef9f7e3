/*
 * Replacement for the EasyPopup library under the shortened name the app also calls it by
 * (com.zyyoona7.popup.b = EasyPopup), which no registry here serves.
 */
package com.zyyoona7.popup;

import android.content.Context;

public class b extends EasyPopup {

    public b(Context context) {
        super(context);
    }
}
