/*
 * Lists the device's audio files so the user can pick one. onCreate sets up the list, then
 * loadPhoneMedia runs on a background thread, sorts the media with PinyinTitleComparator and hands
 * it to the adapter on the UI thread. The adapter calls onMediaSelected, which checks the file
 * extension against supportedFormats and, if it is accepted, returns a Music holding the path as
 * the activity result. onDestroy stops adapter playback.
 */
package com.prilaren.indie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.prilaren.indie.adapter.LocalMusicAdapter;
import com.prilaren.indie.bean.Music;
import com.prilaren.indie.bean.PhoneMedia;
import com.prilaren.indie.manager.PhoneMediaLoader;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.ToastHelper;
import com.ryzenrise.indie.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PhoneSoundActivity extends BaseActivity implements LocalMusicAdapter.OnMediaSelectedListener {
    private RecyclerView recyclerView;
    private LocalMusicAdapter adapter;
    private Set<String> supportedFormats = new HashSet<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_sound);
        getWindow().setBackgroundDrawable(null);
        initSupportedFormats();
        recyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.back_btn).setOnClickListener((v -> onBackClick(v)));
        adapter = new LocalMusicAdapter(this);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        // The query and the sort run off the UI thread; loadPhoneMedia switches back with
        // runOnUiThread only to call setItems.
        ThreadUtils.runOnBackground(()->{
            loadPhoneMedia();
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Orders PhoneMedia by title: titles starting with a digit go after titles that do not, and
     * then titles are compared character by character using each character's first pinyin reading.
     */
    public class PinyinTitleComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTitle((PhoneMedia)o1, (PhoneMedia)o2);
        }

        public int compareByTitle(PhoneMedia music1, PhoneMedia music2) {
            // A null title sorts after any non-null title; two null titles compare equal.
            if (music1.title == null || music2.title == null)
                return music1.title == null ? (music2.title == null ? 0 : 1) : -1;
            // 首字符为数字
            if (music1.title.length() > 0 && music2.title.length() > 0) {
                boolean num1 = music1.title.charAt(0) <= '9' && music1.title.charAt(0) >= '0';
                boolean num2 = music2.title.charAt(0) <= '9' && music2.title.charAt(0) >= '0';
                // Example: "1abc" against "b" gives 1, so the title starting with a digit sorts
                // later; two titles that both start with a digit fall through to the character
                // loop.
                if (num1 && !num2)
                    return 1;
                if (!num1 && num2)
                    return -1;
            }
            for (int i = 0; i < music1.title.length() && i < music2.title.length(); i++) {
                char c1 = music1.title.charAt(i);
                char c2 = music2.title.charAt(i);
                if (Character.isSupplementaryCodePoint(c1) || Character.isSupplementaryCodePoint(c2)) {
                    if (c1 != c2)
                        return c1 - c2;
                    continue;
                }
                String py1 = toPinyin(c1);
                String py2 = toPinyin(c2);
                // A character with no pinyin reading, such as a Latin letter or punctuation, sorts
                // after one that has a reading, so at the same position "中" comes before "a".
                if (py1 == null && py2 != null) {
                    return 1;
                } else if (py1 != null && py2 == null) {
                    return -1;
                }
                if (py1 == null)
                    py1 = "" + c1;
                if (py2 == null)
                    py2 = "" + c2;
                // Case only breaks ties: "a" against "B" compares "a" with "b" and is negative,
                // while "A" against "a" is equal in lower case and then "A" sorts first.
                if (!py1.toLowerCase().equals(py2.toLowerCase()))
                    return py1.toLowerCase().compareTo(py2.toLowerCase());
                else if (!py1.equals(py2))
                    return py1.compareTo(py2);
            }
            // When one title is a prefix of the other, the shorter one comes first; "ab" against
            // "abc" gives -1.
            return music1.title.length() - music2.title.length();
        }

        /**
         * Returns the first reading pinyin4j gives for the character, or null when it has none.
         */
        private String toPinyin(char hanzi) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(hanzi);
            if (pinyins == null)
                return null;
            // 怎么处理多音字呢？不管了
            return pinyins[0];
        }
    }


    private void loadPhoneMedia() {
        List<PhoneMedia> medias ;
        try {
            // Any exception thrown by the query shows a short toast and returns before anything is
            // sorted or shown.
            medias = PhoneMediaLoader.getInstance().queryMediaByAlbum().get("");
        }catch (Exception e){
            ToastHelper.showShort("load failed");
            e.printStackTrace();
            return;
        }
        Collections.sort(medias, new PinyinTitleComparator());  // 按照中文拼音排序
        // Skips the UI update once the activity is finishing or destroyed, so the adapter is not
        // given items after teardown.
        if(!isDestroyed()&&!isFinishing()) {
            runOnUiThread(() -> {
                setMediaList(medias);
            });
        }
    }

    private void setMediaList(List<PhoneMedia> musicList){
        adapter.setItems(musicList);
    }

    private void initSupportedFormats() {
        supportedFormats.add("mp3");
        supportedFormats.add("wav");
        supportedFormats.add("m4a");
        supportedFormats.add("aac");
        supportedFormats.add("ogg");
        supportedFormats.add("flac");
    }

    @Override
    public void onMediaSelected(PhoneMedia media) {
        String path = media.path;
        if (path == null)
            return;

        // 判断是否支持格式
        String ext = path.substring(path.lastIndexOf(".") + 1);
        if(!supportedFormats.contains(ext.toLowerCase())){
            ToastHelper.showShort(getString(R.string.format_not_support));
            return;
        }

        Music music = new Music();
        music.free = true;
        music.path = path;
        // The Music is passed back as the "music" extra of the RESULT_OK intent, and the activity
        // finishes straight after setting it.
        Intent intent = new Intent(this, MusicActivity.class);
        intent.putExtra("music", music);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter!=null){
            adapter.stopPlayback();
        }
    }
}
