/*
 * Picks the layer view for a ViewEffect: effects that report a view name are looked up by their
 * layerName string, and all others get a plain EffectLayerView. Each call builds a new view for
 * the given Context, and create never returns null.
 */
package com.prilaren.indie.media.effectview;

import android.content.Context;

import com.prilaren.indie.bean.ViewEffect;

public class EffectViewFactory {
    public static EffectLayerView create(Context context, ViewEffect viewEffect) {
        // effects with a view name get their dedicated layer view
        if (viewEffect.haveViewName()) {
            // The lookup uses layerName, not the checked view name, so layerName may still be null
            // here and is handled by the next method.
            return createByLayerName(context, viewEffect.layerName);
        } else {
            return new EffectLayerView(context);
        }
    }

    private static EffectLayerView createByLayerName(Context context, String layerName) {
        // A Java switch on a null String throws NullPointerException, so this check is what lets a
        // missing name fall back to the plain view.
        if (layerName == null) {
            return new EffectLayerView(context);
        }
        // Matching is exact and case-sensitive: "TapeView3" yields a TapeView3, while "tapeview3"
        // reaches the default.
        switch (layerName) {
            case "VHSView7":
                return new VHSView7(context);
            case "VHSView8":
                return new VHSView8(context);
            case "VHSView9":
                return new VHSView9(context);
            case "LomoView1":
                return new LomoView1(context);
            case "LomoView2":
                return new LomoView2(context);
            case "QuoteView10":
                return new QuoteView10(context);
            case "QuoteView11":
                return new QuoteView11(context);
            case "QuoteView12":
                return new QuoteView12(context);
            case "TapeView2":
                return new TapeView2(context);
            case "TapeView3":
                return new TapeView3(context);
            case "TapeView5":
                return new TapeView5(context);
            case "TapeView6":
                return new TapeView6(context);
            case "TapeView7":
                return new TapeView7(context);
            case "TapeView8":
                return new TapeView8(context);
            // Unknown names fall back rather than fail, so a new layer view class needs its own
            // case above.
            default:
                return new EffectLayerView(context);
        }
    }
}
