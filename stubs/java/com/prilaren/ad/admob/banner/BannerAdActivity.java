// Stand-in for the maker's SDK banner-ad activity base; no banner ad is ever loaded into the adBanner view.
package com.prilaren.ad.admob.banner;

import androidx.appcompat.app.AppCompatActivity;

public class BannerAdActivity extends AppCompatActivity {
}
