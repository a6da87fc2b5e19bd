/*
 * Runnable that calls the static onChanged lambda of EditListPanel$2, passing the EditListPanel$2
 * instance given to the constructor.
 */
package com.prilaren.indie.activity.panel;

public final /* synthetic */ class EditListPanel2Runnable implements Runnable {
    private final /* synthetic */ EditListPanel$2 f$0;

    public /* synthetic */ EditListPanel2Runnable(EditListPanel$2 editListPanel$2) {
        this.f$0 = editListPanel$2;
    }

    @Override
    public final void run() {
        // Any exception from the called method propagates to whatever runs this.
        EditListPanel$2.lambda$onChanged$0$EditListPanel$2(this.f$0);
    }
}
