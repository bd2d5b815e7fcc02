/*
 * Creates a modal loading dialog that neither back presses nor outside touches close; callers must
 * dismiss it.
 */
package com.valretor.toponsdk;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.a);
        setContentView(R.layout.c);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

}
