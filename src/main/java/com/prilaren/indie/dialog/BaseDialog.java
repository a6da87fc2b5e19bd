/*
 * Base for the app's dialogs, built on the platform Dialog. The one-argument constructor picks a
 * default theme, and show() opens the window unfocusable, hides the system UI on its decor view,
 * and then lets the window take focus again.
 */
package com.prilaren.indie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.prilaren.indie.util.ActivityUtils;
import com.ryzenrise.indie.R;

public class BaseDialog extends Dialog {

  public BaseDialog(@NonNull Context context) {
    // Delegates to the two-argument constructor with R.style.Dialog as the theme.
    this(context, R.style.Dialog);
  }

  public BaseDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override
  public void show() {
    try {
      // Shown unfocusable first so the decor view is set up before the window takes focus.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      super.show();
      // Runs while the window still cannot take focus, so the system UI is hidden before the
      // dialog becomes focusable.
      ActivityUtils.hideSystemUi(getWindow().getDecorView());
      // Clearing the flag last lets the dialog take touch and key input once it is laid out.
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
