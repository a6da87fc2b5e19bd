/*
 * Shows the subscription information text with styled titles, bold phrases and tappable links. The
 * configured entries are read on a background thread, and the entry whose language matches the
 * device locale is chosen, falling back to the first. That entry's text becomes a SpannableString,
 * which is posted to the UI thread and set on the single text view. Nothing is shown when the
 * config has no entries.
 */
package com.prilaren.indie.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.prilaren.indie.bean.SubInfo;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.util.ThreadUtils;
import com.ryzenrise.indie.R;

import java.util.List;
import java.util.Locale;

public class SubInfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_info);
        setupSubInfo();
    }

    private void setupSubInfo() {
        TextView tv_sub_info = findViewById(R.id.tv_sub_info);
        // Without LinkMovementMethod, the ClickableSpans added in loadSubInfo would not respond to
        // taps.
        tv_sub_info.setMovementMethod(LinkMovementMethod.getInstance());
        // The config is read off the main thread, and only the finished text is sent back to the
        // UI.
        ThreadUtils.runOnBackground(() -> loadSubInfo(tv_sub_info));

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
    }

    private void loadSubInfo(TextView tv_sub_info) {
        List<SubInfo> infos = ConfigManager.getInstance().getSubInfos();
        if (infos == null || infos.size() == 0) {
            return;
        }

        String language = Locale.getDefault().getLanguage();
        SubInfo info = infos.get(0);
        // The loop does not stop at a match, so if several entries share the language, the last
        // one wins. For example, with entries [zh, en] and device language "en", the en entry is
        // used.
        for (SubInfo tmp : infos) {
            if (!TextUtils.isEmpty(tmp.language) && tmp.language.equalsIgnoreCase(language)) {
                info = tmp;
            }
        }

        String subInfo = info.subInfo;
        SpannableString spannableString = new SpannableString(subInfo);
        // Sets the 13sp base size over the whole text, and the title spans added later cover parts
        // of it with 16sp.
        spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, subInfo.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        for (String titleStr : info.titleStrs) {
            // indexOf styles only the first occurrence of each title, bold string or url. A string
            // that is not found gives start -1 and is skipped.
            int start = subInfo.indexOf(titleStr);
            int end = start + titleStr.length();
            if (start < 0 || end > subInfo.length()) {
                continue;
            }
            spannableString.setSpan(new AbsoluteSizeSpan(16, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        for (String boldStr : info.boldStrs) {
            int start = subInfo.indexOf(boldStr);
            int end = start + boldStr.length();
            if (start < 0 || end > subInfo.length()) {
                continue;
            }
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        for (String urlStr : info.urls) {
            int start = subInfo.indexOf(urlStr);
            int end = start + urlStr.length();
            if (start < 0 || end > subInfo.length()) {
                continue;
            }
            // The span text itself is parsed as the target, so each url string must be a full
            // address.
            final Uri uri = Uri.parse(urlStr);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    SubInfoActivity.this.startActivity(intent);
                    AnalyticsHelper.logUserProperty("设置_订阅说明_link", "1.9.9");
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Each link is drawn in its own colour, over the same range as the clickable span.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#20bbf5")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Skips posting if the activity closed while the text was being built.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        runOnUiThread(() -> showSubInfo(tv_sub_info, spannableString));
    }

    private void showSubInfo(TextView tv_sub_info, SpannableString spannableString) {
        // Checked again on the UI thread, because the activity may have started finishing after
        // the text was posted.
        if (isFinishing()) {
            return;
        }
        tv_sub_info.setText(spannableString);
    }

    private void onBackClicked(View view) {
        finish();
    }
}
