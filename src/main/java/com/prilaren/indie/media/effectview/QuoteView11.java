package com.prilaren.indie.media.effectview;

import android.content.Context;

/**
 * Time in quotation marks, right-aligned above the bottom decor, such as "“21:45”".
 */
public class QuoteView11 extends QuoteView10 {

    public QuoteView11(Context context) {
        super(context, 0.04f, "#ffffff", false, ALIGN_PARENT_RIGHT, "HH:mm");
    }
}
