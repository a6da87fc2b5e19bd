package com.prilaren.indie.media.effectview;

import android.content.Context;

/**
 * Weekday and date in quotation marks, left-aligned under the top decor, such as "“Friday / 31.05”".
 */
public class QuoteView12 extends QuoteView10 {

    public QuoteView12(Context context) {
        super(context, 0.03f, "#e8d9b5", true, ALIGN_PARENT_LEFT, "EEEE / dd.MM");
    }
}
