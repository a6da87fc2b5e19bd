/*
 * Runnable that holds a TextPanelController and two long values, and passes them in constructor
 * order to TextPanelController.lambda$setupOperation$20$TextPanelController when run.
 */
package com.prilaren.indie.activity.panel;

public final /* synthetic */ class TextPanelControllerRunnable2 implements Runnable {
    private final /* synthetic */ TextPanelController f$0;
    /**
     * Both longs are copied at construction. Swapping them at the creation site compiles but swaps
     * them in the callee.
     */
    private final /* synthetic */ long f$1;
    private final /* synthetic */ long f$2;

    public /* synthetic */ TextPanelControllerRunnable2(TextPanelController textPanelController, long j, long j2) {
        this.f$0 = textPanelController;
        this.f$1 = j;
        this.f$2 = j2;
    }

    @Override
    public final void run() {
        TextPanelController.lambda$setupOperation$20$TextPanelController(this.f$0, this.f$1, this.f$2);
    }
}
