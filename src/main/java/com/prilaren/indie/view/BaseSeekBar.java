/*
 * Abstract base for labeled sliders. Subclasses supply name, progress and listener handling, and
 * report changes through OnChangedListener. autoUpdateText tells a subclass whether to write the
 * value text itself.
 */
package com.prilaren.indie.view;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BaseSeekBar extends RelativeLayout {

    protected boolean autoUpdateText = true;

    public BaseSeekBar(Context context, boolean light) {
        super(context);
    }

    public BaseSeekBar(Context context) {
        this(context, true);
    }

    public void setAutoChangedProgressText(boolean autoUpdateText) {
        this.autoUpdateText = autoUpdateText;
    }

    public abstract void setBarName(String name);

    public abstract void setProgress(int progress);

    public abstract void setOnSeekBarChangeListener(OnChangedListener listener);

    /**
     * Does nothing here. Subclasses that show a value text override it.
     */
    public void setProgressText(String progress){}

    public interface OnChangedListener {
        void onChanged(BaseSeekBar seekBar, int progress);
    }
}
