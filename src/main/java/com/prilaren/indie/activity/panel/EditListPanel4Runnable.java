/*
 * Runnable that calls the static onChanged lambda of EditListPanel$4, passing the EditListPanel$4
 * instance given to the constructor.
 */
package com.prilaren.indie.activity.panel;

public final /* synthetic */ class EditListPanel4Runnable implements Runnable {
    private final /* synthetic */ EditListPanel$4 f$0;

    public /* synthetic */ EditListPanel4Runnable(EditListPanel$4 editListPanel$4) {
        this.f$0 = editListPanel$4;
    }

    @Override
    public final void run() {
        // Any exception from the called method propagates to whatever runs this.
        EditListPanel$4.lambda$onChanged$0$EditListPanel$4(this.f$0);
    }
}
