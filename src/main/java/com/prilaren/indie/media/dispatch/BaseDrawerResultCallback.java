/*
 * Adapts a BaseDrawer to ResultCallback: each result(obj) call forwards the bound drawer and the
 * received object, with no cast or check, to a static BaseDrawer method.
 */
package com.prilaren.indie.media.dispatch;

import com.prilaren.indie.util.ResultCallback;

/**
 * 把结果转交给 BaseDrawer 的回调。
 */
public final class BaseDrawerResultCallback implements ResultCallback {

    private final BaseDrawer baseDrawer;

    public BaseDrawerResultCallback(BaseDrawer baseDrawer) {
        this.baseDrawer = baseDrawer;
    }

    @Override
    public final void result(Object obj) {
        BaseDrawer._lambda$VMpXiK2OvNaAA_V2TU_446HXLEI(this.baseDrawer, obj);
    }
}
