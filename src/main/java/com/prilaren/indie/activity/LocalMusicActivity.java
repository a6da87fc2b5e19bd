/*
 * Lists the phone's audio files sorted by title and returns a picked file of a supported format as
 * a LibMusic result. onCreate fills the extension set and sets up the RecyclerView and adapter,
 * then loadLocalMusic queries PhoneMediaLoader on a background thread, sorts with TitleComparator
 * and posts the list to the UI thread. The adapter calls onMediaSelected, which checks the
 * extension and finishes with RESULT_OK. onDestroy stops the adapter's playback.
 */
package com.prilaren.indie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.github.promeg.pinyinhelper.Pinyin;
import com.prilaren.indie.adapter.LocalMusicAdapter;
import com.prilaren.indie.bean.LibMusic;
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

public class LocalMusicActivity extends BaseActivity implements LocalMusicAdapter.OnMediaSelectedListener {

    private RecyclerView recyclerView;
    private LocalMusicAdapter musicAdapter;
    /**
     * Holds lowercase extensions; it is filled in onCreate before the adapter can report a
     * selection.
     */
    private Set<String> supportedExtensions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        getWindow().setBackgroundDrawable(null);

        supportedExtensions = new HashSet<>(10);
        initSupportedExtensions();

        recyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.back_btn).setOnClickListener(this::onBackClick);

        musicAdapter = new LocalMusicAdapter(this);
        recyclerView.setAdapter(musicAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // The media query and sort run off the UI thread; results come back through runOnUiThread.
        ThreadUtils.runOnBackground(this::loadLocalMusic);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void loadLocalMusic() {
        List<PhoneMedia> phoneMedias;
        try {
            // One list is taken from the map that queryMediaByAlbum returns; any exception shows a
            // toast and leaves the list empty.
            phoneMedias = PhoneMediaLoader.getInstance().queryMediaByAlbum().get("");
        } catch (Exception e) {
            ToastHelper.showShort("Music load failed");
            e.printStackTrace();
            return;
        }
        // Sorting happens on the background thread before the list is handed to the adapter.
        Collections.sort(phoneMedias, new TitleComparator());
        if (isFinishingOrDestroyed()) {
            return;
        }
        runOnUiThread(() -> showMusicList(phoneMedias));
    }

    private void showMusicList(List<PhoneMedia> phoneMedias) {
        musicAdapter.setItems(phoneMedias);
    }

    private void initSupportedExtensions() {
        supportedExtensions.add("mp3");
        supportedExtensions.add("wav");
        supportedExtensions.add("m4a");
        supportedExtensions.add("aac");
        supportedExtensions.add("ogg");
        supportedExtensions.add("flac");
        supportedExtensions.add("wma");
        supportedExtensions.add("ape");
    }

    @Override
    public void onMediaSelected(PhoneMedia phoneMedia) {
        String path = phoneMedia.path;
        if (path == null) {
            return;
        }
        // The extension is the text after the last dot and is compared in lowercase: "song.MP3"
        // gives "mp3" and is accepted.
        String ext = path.substring(path.lastIndexOf(".") + 1);
        if (!supportedExtensions.contains(ext.toLowerCase())) {
            ToastHelper.showShort(getString(R.string.format_not_support));
            return;
        }
        LibMusic libMusic = new LibMusic();
        libMusic.filename = path;
        libMusic.free = true;
        libMusic.fromPhone = true;
        // The adapter's title becomes the shown name, while filename keeps the full path.
        libMusic.showName = phoneMedia.title;
        Intent intent = new Intent(this, MusicActivity.class);
        intent.putExtra("libMusic", libMusic);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicAdapter != null) {
            // Stops any playback the adapter started before the activity goes away.
            musicAdapter.stopPlayback();
        }
    }

    /**
     * 排序比较器,使标题以数字开头的条目排到后面,并且拼音大小写的相同的排放在一起,忽略大小写差异,再重新处理大小写的排放
     */
    public class TitleComparator implements Comparator<PhoneMedia> {

        @Override
        public int compare(PhoneMedia media1, PhoneMedia media2) {
            // Titles starting with an ASCII digit sort after all others. Otherwise titles are
            // compared character by character by pinyin, first ignoring case and then with case,
            // and on an equal prefix the shorter title comes first. A null title makes the pair
            // compare as equal.
            String str1 = media1.title;
            String str2 = media2.title;
            if (null != str1 && null != str2) {
                if (str1.length() > 0 && str2.length() > 0) {
                    char c11 = str1.charAt(0);
                    char c22 = str2.charAt(0);
                    // Only '0' to '9' count as digits; the rule applies only when exactly one
                    // title starts with one.
                    boolean f1 = c11 >= '0' && c11 <= '9';
                    boolean f2 = c22 >= '0' && c22 <= '9';
                    // 首字母是数字，并且另一个首字符不是数字，则media1>media2
                    if (f1 && !f2) {
                        return 1;
                    }
                    // 首字母不是数字，并且另一个首字符是数字，则media1<media2
                    else if (!f1 && f2) {
                        return -1;
                    }
                }

                // 其余情况逐字符按拼音比较
                int length = str1.length() > str2.length() ? str2.length()
                        : str1.length();
                for (int i = 0; i < length; i++) {
                    char c1 = str1.charAt(i);
                    char c2 = str2.charAt(i);
                    if (!Character.isSupplementaryCodePoint(c1) && !Character.isSupplementaryCodePoint(c2)) {
                        String pingyin1 = Pinyin.toPinyin(c1);// 汉字返回拼音，字母数字返回自己
                        String pingyin2 = Pinyin.toPinyin(c2);
                        // Example: "abc" and "Abc" match when lowercased, so the case-sensitive
                        // step returns "a".compareTo("A") = 32 and "Abc" sorts first.
                        if (!pingyin1.toLowerCase().equals(pingyin2.toLowerCase())) {
                            return pingyin1.toLowerCase().compareTo(pingyin2.toLowerCase());
                        } else {
                            if (!pingyin1.equals(pingyin2)) {
                                return pingyin1.compareTo(pingyin2);
                            }
                        }
                    } else {
                        if (c1 != c2) {
                            return c1 - c2;
                        }
                    }
                }
                // With equal prefixes the shorter title goes first: "ab" against "abc" gives -1.
                return str1.length() == str2.length() ? 0 : str1.length() - str2.length();
            } else {
                // If either title is null the pair counts as equal.
                return 0;
            }
        }
    }

}
