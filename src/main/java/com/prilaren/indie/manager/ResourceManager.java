/*
 * Maps each downloadable asset (sounds, fonts, effect videos, effect and LUT images, sticker
 * frames and filter LUTs) to a local file under a ConfigManager folder and a remote URL from
 * RemoteUrlProvider, both usually built from one asset name. For each kind of effect, an ensure
 * method walks the assets in a fixed order. At the first missing file it returns the
 * DownloadManager state for that file's URL, and it returns SUCCESS when nothing is missing. The
 * matching download method queues files on the shared DownloadManager with the caller's progress
 * listener. The single instance is built lazily through a holder class.
 */
package com.prilaren.indie.manager;

import com.prilaren.remote.RemoteUrlProvider;
import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.AnimTextFont;
import com.prilaren.indie.bean.BlendImage;
import com.prilaren.indie.bean.Effect;
import com.prilaren.indie.bean.Filter;
import com.prilaren.indie.bean.LibMusic;
import com.prilaren.indie.bean.MixEffect;
import com.prilaren.indie.bean.PrequelEffect;
import com.prilaren.indie.bean.PrismEffect;
import com.prilaren.indie.bean.StellarEffect;
import com.prilaren.indie.bean.StickerEffect;
import com.prilaren.indie.bean.ViewEffect;
import com.prilaren.indie.util.download.DownloadManager;
import com.prilaren.indie.util.download.DownloadState;

import java.io.File;
import java.util.List;

public class ResourceManager {

    /**
     * The holder class is initialized only on the first getInstance call, and the JVM runs class
     * initialization once, so one instance is created without locking.
     */
    private static class InstanceHolder {
        private static final ResourceManager instance = new ResourceManager();
    }

    public static ResourceManager getInstance() {
        return ResourceManager.InstanceHolder.instance;
    }

    /**
     * Reads MyApplication.appContext, so the first getInstance call must come after the
     * application context is set.
     */
    private ResourceManager(){
        filesDir = MyApplication.appContext.getFilesDir();
    }

    /**
     * These copy the references held by ConfigManager when this class is initialized. Later
     * reassignment of ConfigManager.videoDir or sdDir is not seen here.
     */
    private static File videoDir = ConfigManager.videoDir;
    /**
     * Effect images, LUT images and sticker frames all resolve under this one folder.
     */
    private static File imageDir = ConfigManager.sdDir;

    private DownloadManager downloader = DownloadManager.getInstance();
    public File filesDir;

    // preview
    public String getPreviewUrl(String imgName){
        // Callers pass a bare name and ".jpg" is appended; for example, "sunset" becomes
        // "purchase/preview/sunset.jpg".
        return RemoteUrlProvider.getInstance().getUrl(false, "purchase/preview/" + imgName + ".jpg");
    }

    // music
    public File getSoundFile(String filename){
        // Appends ".m4a" to the name, as getSoundUrl does, so a bare name such as "rain" maps to
        // "rain.m4a" both locally and remotely.
        return new File(ConfigManager.musicsDir, filename + ".m4a");
    }
    public String getSoundUrl(String soundName){
        return RemoteUrlProvider.getInstance().getUrl(false, "purchase/sound_c/" + soundName + ".m4a");
    }
    public DownloadState ensureSound(String filename){
        File file = getSoundFile(filename);
        // A file on disk counts as SUCCESS whatever the manager reports; only a missing file falls
        // back to the download state, which is looked up by URL.
        if (file.exists()){
            return DownloadState.SUCCESS;
        }else {
            String url = getSoundUrl(filename);
            return downloader.getState(url);
        }
    }
    /**
     * The download id comes from the caller, and the target file is the same one ensureSound
     * checks.
     */
    public void downloadMusic(String dlId, LibMusic music, DownloadManager.ProgressListener listener) {
        String url = getSoundUrl(music.filename);
        File file = getSoundFile(music.filename);
        downloader.download(dlId, url, file, listener);
    }
    // text cover
    public String getCoverUrl(String imgName){
        return RemoteUrlProvider.getInstance().getUrl(true, "text/covers/" + imgName);
    }

    // animated text font
    public File getFontFile(String fontName){
        // The font name is used as given, extension included, and this path uses
        // ConfigManager.fontsDir, not the fontDir field that effect fonts use.
        return new File(ConfigManager.fontsDir, fontName);
    }
    public String getFontUrl(String fontName){
        return RemoteUrlProvider.getInstance().getUrl(true, "text/fonts/" + fontName);
    }
    /**
     * Follows the same pattern as ensureSound: an existing font file gives SUCCESS, and otherwise
     * the state for the font's URL is returned.
     */
    public DownloadState ensureFont(String fontName){
        File file = getFontFile(fontName);
        if (file.exists()){
            return DownloadState.SUCCESS;
        }else {
            String url = getFontUrl(fontName);
            return downloader.getState(url);
        }
    }
    /**
     * Queues with an empty download id and does not check whether the font file already exists.
     */
    public void downloadAnimTextFont(AnimTextFont font, DownloadManager.ProgressListener listener) {
        File file = getFontFile(font.fontName);
        String url = getFontUrl(font.fontName);
        downloader.download("", url, file, listener);
    }

    // effect cover
    public String getCoverV2Url(String imgName){
        return RemoteUrlProvider.getInstance().getUrl(true, "covers_v2/" + imgName);
    }

    // effect video
    public File getVideoFile(String filename){
        // Effect videos, prism videos and the blend images of video and prism effects all resolve
        // under videoDir, not imageDir.
        return new File(videoDir, filename);
    }
    public String getVideoUrl(String filename){
        return RemoteUrlProvider.getInstance().getUrl(true, "effect_video_v2/" + filename);
    }
    /**
     * An effect without a videoEffect needs nothing and reports SUCCESS. The main video is checked
     * first, then its blend images, then the view effect, and the first missing file decides the
     * result. For example, if the video is present and the second blend image is missing, the
     * state for that image's URL is returned and the view effect is never looked at.
     */
    public DownloadState ensureEffect(Effect effect) {
        if (effect.videoEffect == null) {
            return DownloadState.SUCCESS;
        }

        File file = getVideoFile(effect.videoEffect.fileName);
        String url = getVideoUrl(effect.videoEffect.fileName);
        if (!file.exists()) {
            return downloader.getState(url);
        } else {
            // Reached only when the main video exists, because a missing video has already
            // returned above.
            List<BlendImage> blendImages = effect.videoEffect.blendImages;
            if (blendImages != null) {
                for (BlendImage blendImage : blendImages) {
                    File file1 = getVideoFile(blendImage.imageName);
                    String url1 = getVideoUrl(blendImage.imageName);
                    if (!file1.exists()) {
                        return downloader.getState(url1);
                    }
                }
            }
        }
        if(effect.videoEffect.viewEffect != null) {
            return ensureViewEffect(effect.videoEffect.viewEffect);
        }
        return DownloadState.SUCCESS;
    }
    /**
     * Queues every missing file of the effect in the order ensureEffect checks them, using each
     * file name as the download id, then hands the view effect to downloadViewEffect. Files are
     * queued without first asking the manager for their state.
     */
    public void downloadEffect(Effect effect, DownloadManager.ProgressListener prog){
        if (effect.videoEffect == null) {
            return;
        }
        // video
        File videoFile = getVideoFile(effect.videoEffect.fileName);
        if (!videoFile.exists()) {
            String url = getVideoUrl(effect.videoEffect.fileName);
            downloader.download(effect.videoEffect.fileName, url, videoFile, prog);
        }

        // effect view (blend)
        List<BlendImage> blendImages = effect.videoEffect.blendImages;
        if (blendImages != null) {
            for (BlendImage blendImage : blendImages) {
                File file = getVideoFile(blendImage.imageName);
                if (!file.exists()) {
                    String url = getVideoUrl(blendImage.imageName);
                    downloader.download(blendImage.imageName, url, file, prog);
                }
            }
        }

        // downloadViewEffect does not check its argument for null, so a missing view effect has to
        // stop here.
        if(effect.videoEffect.viewEffect == null){
            return;
        }
        downloadViewEffect(effect.videoEffect.viewEffect, prog);
    }

    // view effect model (blend, decor)
    public DownloadState ensureViewEffect(ViewEffect viewEffect) {
        // Returns FAIL for a null view effect, whereas ensureEffect skips the call when there is
        // none. The order is blend images, then top, bottom and full-screen decor, then fonts.
        // Entries with a null image name are skipped, and the first missing file decides the
        // result.
        if(viewEffect == null) {
            return DownloadState.FAIL;
        }
        if (viewEffect.blendImages != null) {
            for (BlendImage blendImage : viewEffect.blendImages) {
                if (blendImage.imageName != null) {
                    File file = getEffectImageFile(blendImage.imageName);
                    if (!file.exists()) {
                        return DownloadManager.getInstance().getState(getEffectImageUrl(blendImage.imageName));
                    }
                }
            }
        }

        if(viewEffect.topDecor != null && viewEffect.topDecor.imageName != null) {
            File file = getEffectImageFile(viewEffect.topDecor.imageName);
            if(!file.exists()) {
                return DownloadManager.getInstance().getState(getEffectImageUrl(viewEffect.topDecor.imageName));
            }
        }

        if(viewEffect.bottomDecor != null && viewEffect.bottomDecor.imageName != null) {
            File file = getEffectImageFile(viewEffect.bottomDecor.imageName);
            if(!file.exists()) {
                return DownloadManager.getInstance().getState(getEffectImageUrl(viewEffect.bottomDecor.imageName));
            }
        }

        if(viewEffect.fullScreenDecor != null && viewEffect.fullScreenDecor.imageName != null) {
            File file = getEffectImageFile(viewEffect.fullScreenDecor.imageName);
            if(!file.exists()) {
                return DownloadManager.getInstance().getState(getEffectImageUrl(viewEffect.fullScreenDecor.imageName));
            }
        }

        // Fonts go through getEffectFontFile and getEffectFontUrl, not the animated text font
        // paths.
        if(viewEffect.fonts != null) {
            for(String font : viewEffect.fonts) {
                File file = getEffectFontFile(font);
                if(!file.exists()) {
                    return DownloadManager.getInstance().getState(getEffectFontUrl(font));
                }
            }
        }

        return DownloadState.SUCCESS;
    }

    // for prequel effect blend image
    public DownloadState ensurePrequelEffect(PrequelEffect prequelEffect) {
        // Works like ensureViewEffect but covers only blend images; a null input gives FAIL, and a
        // blend image without a name is skipped.
        if(prequelEffect == null) {
            return DownloadState.FAIL;
        }
        if (prequelEffect.blendImages != null) {
            for (BlendImage blendImage : prequelEffect.blendImages) {
                if (blendImage.imageName != null) {
                    File file = getEffectImageFile(blendImage.imageName);
                    if (!file.exists()) {
                        return DownloadManager.getInstance().getState(getEffectImageUrl(blendImage.imageName));
                    }
                }
            }
        }

        return DownloadState.SUCCESS;
    }
    /**
     * Starts a download only for a missing file whose URL the manager reports as FAIL; any other
     * state leaves that file alone. Each image name is used as the download id.
     */
    public void downloadPrequelEffect(PrequelEffect prequelEffect, DownloadManager.ProgressListener prog) {
        if(prequelEffect == null) return;
        if (prequelEffect.blendImages != null) {
            for (BlendImage blendImage : prequelEffect.blendImages) {
                String url = getEffectImageUrl(blendImage.imageName);
                File file = getEffectImageFile(blendImage.imageName);
                if(!file.exists()) {
                    DownloadState state = downloader.getState(url);
                    if (state == DownloadState.FAIL) {
                        downloader.download(blendImage.imageName, url, file, prog);
                    }
                }
            }
        }
    }

    // common effect file
    public File getEffectFontFile(String filename){
        // Uses ConfigManager.fontDir, a different field from the fontsDir that getFontFile uses
        // for animated text fonts.
        return new File(ConfigManager.fontDir, filename);
    }
    public String getEffectFontUrl(String filename){
        return RemoteUrlProvider.getInstance().getUrl(true, "effect_font/" + filename);
    }

    /**
     * Shared by the view, prequel, star, new star, stellar and mix effect checks and downloads.
     */
    public File getEffectImageFile(String filename){
        return new File(imageDir, filename);
    }
    public String getEffectImageUrl(String filename){
        return RemoteUrlProvider.getInstance().getUrl(true, "effect_image_v2/" + filename);
    }

    /**
     * viewEffect must not be null; both callers check it first. Walks the same assets in the same
     * order as ensureViewEffect. For each missing file it starts a download only when the manager
     * reports FAIL for that URL, using the image or font name as the download id.
     */
    public void downloadViewEffect(ViewEffect viewEffect, DownloadManager.ProgressListener prog) {

        // effect view
        //blend
        if (viewEffect.blendImages != null) {
            for (BlendImage blendImage : viewEffect.blendImages) {
                String url = getEffectImageUrl(blendImage.imageName);
                File file = getEffectImageFile(blendImage.imageName);
                if(!file.exists()) {
                    DownloadState state = downloader.getState(url);
                    if (state == DownloadState.FAIL) {
                        downloader.download(blendImage.imageName, url, file, prog);
                    }
                }
            }
        }

        // decor
        if (viewEffect.topDecor != null && viewEffect.topDecor.imageName != null) {
            File file = getEffectImageFile(viewEffect.topDecor.imageName);
            String url = getEffectImageUrl(viewEffect.topDecor.imageName);
            if (!file.exists()) {
                DownloadState state = downloader.getState(url);
                if (state == DownloadState.FAIL) {
                    downloader.download(viewEffect.topDecor.imageName, url, file, prog);
                }
            }
        }

        if (viewEffect.bottomDecor != null && viewEffect.bottomDecor.imageName != null) {
            File file = getEffectImageFile(viewEffect.bottomDecor.imageName);
            String url = getEffectImageUrl(viewEffect.bottomDecor.imageName);
            if (!file.exists()) {
                DownloadState state = downloader.getState(url);
                if (state == DownloadState.FAIL) {
                    downloader.download(viewEffect.bottomDecor.imageName, url, file, prog);
                }
            }
        }

        if (viewEffect.fullScreenDecor != null && viewEffect.fullScreenDecor.imageName != null) {
            File file = getEffectImageFile(viewEffect.fullScreenDecor.imageName);
            String url = getEffectImageUrl(viewEffect.fullScreenDecor.imageName);
            if (!file.exists()) {
                DownloadState state = downloader.getState(url);
                if (state == DownloadState.FAIL) {
                    downloader.download(viewEffect.fullScreenDecor.imageName, url, file, prog);
                }
            }
        }

        // fonts
        if (viewEffect.fonts != null) {
            for (String font : viewEffect.fonts) {
                File file = getEffectFontFile(font);
                String url = getEffectFontUrl(font);
                if (!file.exists()) {
                    DownloadState state = downloader.getState(url);
                    if (state == DownloadState.FAIL) {
                        downloader.download(font, url, file, prog);
                    }
                }
            }
        }
    }

    // star effect
    public DownloadState ensureStarEffect(Effect effect) {
        // Accepts an effect that carries either a starEffect or a kiraEffect; with neither, or
        // with a null effect, the result is FAIL.
        if (effect == null || (effect.starEffect == null && effect.kiraEffect == null)) {
            return DownloadState.FAIL;
        }

        // Only starEffect has a star image, so for an effect with only a kiraEffect this check is
        // skipped.
        String starImage = effect.starEffect != null ? effect.starEffect.starImage : null;
        if (starImage != null && !getEffectImageFile(starImage).exists()) {
            return DownloadManager.getInstance().getState(getEffectImageUrl(starImage));
        }

        // Blend images come from starEffect when it is present and otherwise from kiraEffect; when
        // both exist, only the star effect's list is checked here.
        List<BlendImage> blendImages = effect.starEffect != null ? effect.starEffect.blendImages : effect.kiraEffect.blendImages;
        if (blendImages != null) {
            for (BlendImage blendImage : blendImages) {
                File file = getEffectImageFile(blendImage.imageName);
                if (!file.exists()) {
                    return DownloadManager.getInstance().getState(getEffectImageUrl(blendImage.imageName));
                }
            }
        }

        // kira effect resources
        if(effect.kiraEffect != null && effect.kiraEffect.viewEffect != null) {
            // The kira view effect is checked last, and any state other than SUCCESS is passed on
            // to the caller.
            DownloadState state = ensureViewEffect(effect.kiraEffect.viewEffect);
            if(state != DownloadState.SUCCESS) {
                return state;
            }
        }

        return DownloadState.SUCCESS;
    }
    /**
     * Queues the files that ensureStarEffect checks, in the same order, but uses the full URL as
     * the download id and does not ask for the current state before queuing.
     */
    public void downloadStarEffect(Effect effect, DownloadManager.ProgressListener prog) {
        if (effect == null || (effect.starEffect == null && effect.kiraEffect == null)) {
            return;
        }

        String starImage = effect.starEffect != null ? effect.starEffect.starImage : null;
        if (starImage != null) {
            String url = getEffectImageUrl(starImage);
            File file = getEffectImageFile(starImage);
            if (!file.exists()) {
                downloader.download(url, url, file, prog);
            }
        }

        List<BlendImage> blendImages = effect.starEffect != null ? effect.starEffect.blendImages : effect.kiraEffect.blendImages;
        if (blendImages != null) {
            for (BlendImage blendImage : blendImages) {
                String url = getEffectImageUrl(blendImage.imageName);
                File file = getEffectImageFile(blendImage.imageName);
                if (!file.exists()) {
                    downloader.download(url, url, file, prog);
                }
            }
        }

        // kira effect resources
        if(effect.kiraEffect != null && effect.kiraEffect.viewEffect != null) {
            downloadViewEffect(effect.kiraEffect.viewEffect, prog);
        }

    }

    // new star effect
    public DownloadState ensureNewStarEffect(Effect effect) {
        // Checks the single star image, then each name in starImages, then the blend images, all
        // under imageDir; the first missing file decides the result.
        if (effect == null || effect.newStarEffect == null) {
            return DownloadState.FAIL;
        }

        String starImage = effect.newStarEffect != null ? effect.newStarEffect.starImage : null;
        if (starImage != null && !getEffectImageFile(starImage).exists()) {
            return DownloadManager.getInstance().getState(getEffectImageUrl(starImage));
        }

        List<String> starImages = effect.newStarEffect != null ? effect.newStarEffect.starImages : null;
        if (starImages != null) {
            for (String starImagex : starImages) {
                if (!getEffectImageFile(starImagex).exists()) {
                    return DownloadManager.getInstance().getState(getEffectImageUrl(starImagex));
                }
            }
        }

        List<BlendImage> blendImages = effect.newStarEffect != null ? effect.newStarEffect.blendImages : effect.kiraEffect.blendImages;
        if (blendImages != null) {
            for (BlendImage blendImage : blendImages) {
                File file = getEffectImageFile(blendImage.imageName);
                if (!file.exists()) {
                    return DownloadManager.getInstance().getState(getEffectImageUrl(blendImage.imageName));
                }
            }
        }

        return DownloadState.SUCCESS;
    }
    /**
     * Mirrors ensureNewStarEffect, queuing each missing file with its URL as the download id.
     */
    public void downloadNewStarEffect(Effect effect, DownloadManager.ProgressListener prog) {
        if (effect == null || effect.newStarEffect == null) {
            return;
        }

        String starImage = effect.newStarEffect != null ? effect.newStarEffect.starImage : null;
        if (starImage != null) {
            String url = getEffectImageUrl(starImage);
            File file = getEffectImageFile(starImage);
            if (!file.exists()) {
                downloader.download(url, url, file, prog);
            }
        }

        List<String> starImages = effect.newStarEffect != null ? effect.newStarEffect.starImages : null;
        if (starImages != null) {
            for (String starImagex : starImages) {
                String url = getEffectImageUrl(starImagex);
                File file = getEffectImageFile(starImagex);
                if (!file.exists()) {
                    downloader.download(url, url, file, prog);
                }
            }
        }

        List<BlendImage> blendImages = effect.newStarEffect != null ? effect.newStarEffect.blendImages : effect.kiraEffect.blendImages;
        if (blendImages != null) {
            for (BlendImage blendImage : blendImages) {
                String url = getEffectImageUrl(blendImage.imageName);
                File file = getEffectImageFile(blendImage.imageName);
                if (!file.exists()) {
                    downloader.download(url, url, file, prog);
                }
            }
        }

    }

    // sticker effect
    public File getStickerFile(String dirName, String imageName) {
        // Sticker frames sit in a subfolder named by the sticker's srcDir; for example, srcDir
        // "hearts" and frame "01.png" give imageDir/hearts/01.png.
        return new File(imageDir.getPath() + "/" + dirName, imageName);
    }
    public String getStickerUrl(String dirName, String imageName) {
        return RemoteUrlProvider.getInstance().getUrl(true, "effect_image_v2" + "/" + "/" + dirName + "/" + imageName);
    }
    public File getLutImageFile(String filename){
        // Resolves to the same path as getEffectImageFile does for the same name.
        return new File(imageDir.getPath(), filename);
    }
    public String getLutImageUrl(String filename){
        return RemoteUrlProvider.getInstance().getUrl(true, "effect_image_v2" + "/" + "/" + filename);
    }
    /**
     * A null sticker gives FAIL. LUT blend images are checked first, then each sticker frame in
     * the srcDir subfolder, and the first missing file decides the result.
     */
    public DownloadState ensureStickerEffect(StickerEffect stickerEffect) {
        if (stickerEffect == null) {
            return DownloadState.FAIL;
        }

        List<BlendImage> blendImages = stickerEffect.getLutBlendImages();
        if (blendImages != null && blendImages.size() > 0) {
            for (BlendImage blendImage : blendImages) {
                File file = getLutImageFile(blendImage.imageName);
                if (!file.exists()) {
                    return DownloadManager.getInstance().getState(getLutImageUrl(blendImage.imageName));
                }
            }
        }

        List<String> frameNames = stickerEffect.getStickerFrameNames();
        if (frameNames != null) {
            for (String frameName : frameNames) {
                File file = getStickerFile(stickerEffect.srcDir, frameName);
                if (!file.exists()) {
                    return DownloadManager.getInstance().getState(getStickerUrl(stickerEffect.srcDir, frameName));
                }
            }
        }

        return DownloadState.SUCCESS;
    }
    /**
     * Queues missing LUT images and then missing frames, in the order ensureStickerEffect checks
     * them, with each URL as its download id.
     */
    public void downloadStickerEffect(StickerEffect stickerEffect, DownloadManager.ProgressListener prog) {
        if (stickerEffect == null) {
            return;
        }

        // The sticker's subfolder is created before any frame is queued into it.
        File dir = new File(imageDir.getPath() + "/" + stickerEffect.srcDir);
        if (!dir.exists()) dir.mkdirs();

        List<BlendImage> blendImages = stickerEffect.getLutBlendImages();
        if (blendImages != null && blendImages.size() > 0) {
            for (BlendImage blendImage : blendImages) {
                File file = getLutImageFile(blendImage.imageName);
                String url = getLutImageUrl(blendImage.imageName);
                if (!file.exists()) {
                    downloader.download(url, url, file, prog);
                }
            }
        }

        List<String> frameNames = stickerEffect.getStickerFrameNames();
        if (frameNames != null) {
            for (String frameName : frameNames) {
                File file = getStickerFile(stickerEffect.srcDir, frameName);
                String url = getStickerUrl(stickerEffect.srcDir, frameName);
                if (!file.exists()) {
                    downloader.download(url, url, file, prog);
                }
            }
        }

    }

    // stellar effect
    public DownloadState ensureStellarEffect(Effect effect) {
        // Checks only blend images and skips any without a name; a null effect or null
        // stellarEffect gives FAIL.
        if(effect == null || effect.stellarEffect == null) {
            return DownloadState.FAIL;
        }

        StellarEffect stellarEffect = effect.stellarEffect;
        if (stellarEffect.blendImages != null) {
            for (BlendImage blendImage : stellarEffect.blendImages) {
                if (blendImage.imageName != null) {
                    File file = getEffectImageFile(blendImage.imageName);
                    if (!file.exists()) {
                        return DownloadManager.getInstance().getState(getEffectImageUrl(blendImage.imageName));
                    }
                }
            }
        }

        return DownloadState.SUCCESS;
    }
    /**
     * Returns FAIL only for a null effect or null stellarEffect; otherwise it returns SUCCESS as
     * soon as the downloads are queued, which says nothing about whether they finish.
     */
    public DownloadState downloadStellarEffect(Effect effect, DownloadManager.ProgressListener prog) {
        if(effect == null || effect.stellarEffect == null) {
            return DownloadState.FAIL;
        }
        StellarEffect stellarEffect = effect.stellarEffect;
        if (stellarEffect.blendImages != null) {
            for (BlendImage blendImage : stellarEffect.blendImages) {
                if (blendImage.imageName != null) {
                    File file = getEffectImageFile(blendImage.imageName);
                    String url = getEffectImageUrl(blendImage.imageName);
                    // Every named blend image is queued with an empty id, whether or not its file
                    // already exists.
                    DownloadManager.getInstance().download("", url, file, prog);
                }
            }
        }
        return DownloadState.SUCCESS;
    }

//mix Effect
    public void downloadMixEffect(Effect effect, DownloadManager.ProgressListener prog) {
    }

    /**
     * Applies the same check as ensureStellarEffect to the blend images of the effect's mixEffect.
     */
    public DownloadState ensureMixEffect(Effect effect) {
        if(effect == null || effect.mixEffect == null) {
            return DownloadState.FAIL;
        }

        MixEffect mixEffect = effect.mixEffect;
        if (mixEffect.blendImages != null) {
            for (BlendImage blendImage : mixEffect.blendImages) {
                if (blendImage.imageName != null) {
                    File file = getEffectImageFile(blendImage.imageName);
                    if (!file.exists()) {
                        return DownloadManager.getInstance().getState(getEffectImageUrl(blendImage.imageName));
                    }
                }
            }
        }

        return DownloadState.SUCCESS;
    }

    //filter
    public File getFilterFile(String filename){
        // Filter LUTs use their own folder, ConfigManager.filtersDir, and the filter_v2 remote
        // path.
        return new File(ConfigManager.filtersDir, filename);
    }
    public String getFilterUrl(String filename){
        return RemoteUrlProvider.getInstance().getUrl(true, "filter_v2" + "/" + filename);
    }
    /**
     * A null filter gives FAIL; a filter without a lutImage needs no download and gives SUCCESS.
     */
    public DownloadState ensureFilter(Filter filter) {
        if (filter == null) {
            return DownloadState.FAIL;
        }
        if(filter.lutImage != null) {
            File file = getFilterFile(filter.lutImage);
            if (!file.exists()) {
                return DownloadManager.getInstance().getState(getFilterUrl(filter.lutImage));
            }
        }
        return DownloadState.SUCCESS;
    }
    /**
     * filter must not be null, because lutImage is read with no guard; the URL also serves as the
     * download id.
     */
    public void downloadFilter(Filter filter, DownloadManager.ProgressListener prog) {
        String filename = filter.lutImage;
        if (filename != null) {
            String url = getFilterUrl(filename);
            File file = getFilterFile(filename);
            if (!file.exists()) {
                downloader.download(url, url, file, prog);
            }
        }
    }

    // prism effect
    public DownloadState ensurePrismEffect(PrismEffect prismEffect) {
        // Unlike the other ensure methods, a null prism effect gives SUCCESS. Checks the
        // background video, then the foreground video, then the blend images, all under videoDir;
        // the first missing file decides the result.
        if(prismEffect == null) {
            return DownloadState.SUCCESS;
        }

        if(prismEffect.bgVideo != null) {
            File file = getVideoFile(prismEffect.bgVideo.videoName);
            String url = getVideoUrl(prismEffect.bgVideo.videoName);
            // A missing background video ends the check here, so the foreground video's state is
            // not reported until this file exists.
            if (!file.exists()) {
                return downloader.getState(url);
            }
        }

        if(prismEffect.fgVideo != null) {
            File file = getVideoFile(prismEffect.fgVideo.videoName);
            String url = getVideoUrl(prismEffect.fgVideo.videoName);
            if (!file.exists()) {
                return downloader.getState(url);
            }
        }

        if(prismEffect.blendImages != null) {
            for (BlendImage blendImage : prismEffect.blendImages) {
                File file = getVideoFile(blendImage.imageName);
                String url = getVideoUrl(blendImage.imageName);
                if (!file.exists()) {
                    return downloader.getState(url);
                }
            }
        }

        return DownloadState.SUCCESS;
    }
    /**
     * Queues the missing background video, foreground video and blend images, keyed by their file
     * names, without checking their state first.
     */
    public void downloadPrismEffect(PrismEffect prismEffect, DownloadManager.ProgressListener prog){
        if(prismEffect == null) return;

        // video
        if(prismEffect.bgVideo != null) {
            File file = getVideoFile(prismEffect.bgVideo.videoName);
            String url = getVideoUrl(prismEffect.bgVideo.videoName);
            if (!file.exists()) {
                downloader.download(prismEffect.bgVideo.videoName, url, file, prog);
            }
        }

        if(prismEffect.fgVideo != null) {
            File file = getVideoFile(prismEffect.fgVideo.videoName);
            String url = getVideoUrl(prismEffect.fgVideo.videoName);
            if (!file.exists()) {
                downloader.download(prismEffect.fgVideo.videoName, url, file, prog);
            }
        }

        // blend images
        if(prismEffect.blendImages != null) {
            for (BlendImage blendImage : prismEffect.blendImages) {
                File file = getVideoFile(blendImage.imageName);
                if (!file.exists()) {
                    String url = getVideoUrl(blendImage.imageName);
                    downloader.download(blendImage.imageName, url, file, prog);
                }
            }
        }

    }
}
