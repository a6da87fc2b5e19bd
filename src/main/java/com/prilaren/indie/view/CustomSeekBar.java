/*
 * A slider built from a platform SeekBar with range 0 to 100, placed between a name label on the
 * left and a value label on the right. Drawables and text colors are chosen by the light flag.
 * Every progress change, whether from the user or from setProgress, updates the value text when
 * autoUpdateText is set and is forwarded to the OnChangedListener. When autoUpdateText is off, the
 * caller sets the text through setProgressText.
 */
package com.prilaren.indie.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilaren.indie.util.ScreenUtils;
import com.ryzenrise.indie.R;

import java.lang.reflect.Field;

public class CustomSeekBar extends BaseSeekBar {

    private SeekBar seekBar;
    private TextView labelView, valueView;

    private OnChangedListener listener;
    private boolean light = true;

    public CustomSeekBar(Context context, boolean isLight) {
        super(context);
        this.light = isLight;
        initViews();
    }

    public CustomSeekBar(Context context) {
        this(context, true);
    }

    private void initViews() {
        // seekbar
        seekBar = new SeekBar(getContext());
        seekBar.setProgressDrawable(getResources().getDrawable(light ? R.drawable.drawable_seekbar_filter_light : R.drawable.drawable_seekbar_filter_dark));
        seekBar.setThumb(getResources().getDrawable(light ? R.drawable.adjust_btn_slider_white : R.drawable.adjust_btn_slider_black));
        seekBar.setMax(100);
        // Draws the thumb over the track without cutting a gap around it.
        seekBar.setSplitTrack(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtils.dpToPx(75f);
        params.rightMargin = ScreenUtils.dpToPx(50f);
        seekBar.setLayoutParams(params);

        // maxHeight
        try {
            // Limits the track height to 4 dp. Where SeekBar lacks setMaxHeight, the
            // NoSuchMethodError is caught and the same value is written by reflection into the
            // mMaxHeight field declared two classes up, which for a SeekBar is ProgressBar.
            seekBar.setMaxHeight(ScreenUtils.dpToPx(4f));
        } catch (NoSuchMethodError e){
            try {
                Field field = seekBar.getClass().getSuperclass().getSuperclass().getDeclaredField("mMaxHeight");
                field.setAccessible(true);
                field.set(seekBar, ScreenUtils.dpToPx(4f));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // labelView
        labelView = new TextView(getContext());
        labelView.setTextColor(Color.parseColor(light ? "#ffffff" : "#ff393939"));
        labelView.setTextSize(15f);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtils.dpToPx(17f);
        params.addRule(CENTER_VERTICAL);
        labelView.setLayoutParams(params);

        // valueView
        valueView = new TextView(getContext());
        valueView.setTextColor(Color.parseColor(light ? "#ffffff" : "#ff393939"));
        valueView.setTextSize(15f);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.rightMargin = ScreenUtils.dpToPx(17f);
        valueView.setLayoutParams(params);

        addView(labelView);
        addView(seekBar);
        addView(valueView);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            // The platform also calls this for programmatic changes, so setProgress reaches the
            // listener too. fromUser is ignored here.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // valueView
                if(autoUpdateText){
                    valueView.setText(progress + "");
                }
                // notify the listener
                if (listener != null) {
                    listener.onChanged(CustomSeekBar.this, progress);
                }
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(final OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setBarName(String name) {
        labelView.setText(name);
    }

    @Override
    public void setProgress(int progress) {
        // The platform clamps the value to 0..100 and calls onProgressChanged only when the value
        // actually changes, so setting the current value notifies nobody.
        seekBar.setProgress(progress);
    }

    @Override
    public void setProgressText(String progress){
        // Ignored while autoUpdateText is on, because onProgressChanged writes the text in that
        // case.
        if(autoUpdateText){
            return;
        }
        valueView.setText(progress);
    }

}
