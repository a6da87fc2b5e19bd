/*
 * Lets the user pick photos and videos from the device's media store, grouped into folders. On
 * creation it reads an AlbumConfig from the launching intent, or uses a default, and sets up three
 * lists: folders, a four-column media grid and a horizontal strip of selected items. It then asks
 * the permissions dispatcher to load folders, which are queried on a background thread and posted
 * back to the UI thread. A tap either finishes with one choice or adds to the strip until
 * maxCount, and Done hands over the strip. A camera capture is scanned into the media store, after
 * which folders reload and the new file is marked in the grid.
 */
package com.prilaren.album.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.album.AlbumIds.IdRes;
import com.prilaren.album.AlbumIds.LayoutRes;
import com.prilaren.album.AlbumIds.StringRes;
import com.prilaren.album.adapter.FolderAdapter;
import com.prilaren.album.adapter.MediaAdapter;
import com.prilaren.album.adapter.SelectedAdapter;
import com.prilaren.album.bean.AlbumConfig;
import com.prilaren.album.bean.GalleryMedia;
import com.prilaren.album.bean.MediaFolder;
import com.prilaren.album.bean.MediaType;
import com.prilaren.album.dialog.LoadingDialog2;
import com.prilaren.album.util.AnimationHelper;
import com.prilaren.indie.util.BitmapUtil;
import com.prilaren.album.util.MediaFileUtils;
import com.prilaren.album.util.MediaFolderLoader;
import com.prilaren.indie.view.SmartRecyclerView;
import com.prilaren.indie.view.SmoothLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * PhotoListActivityPermissionsDispatcher (this package) gates the NeedsPermission methods, which
 * must stay non-private.
 */
@RuntimePermissions
public class PhotoListActivity extends AppCompatActivity {
    private RelativeLayout rootView;
    private TextView titleView;
    private TextView doneView;
    private LinearLayout foldersPanel;
    private SmartRecyclerView foldersList;
    private SmartRecyclerView photosList;
    private SmartRecyclerView selectedList;
    private LinearLayout cameraMenu;

    /**
     * Drives the whole screen: single or multi select, camera tile, preview, queried media type,
     * maxCount and whether picks are returned as an activity result.
     */
    private AlbumConfig config;
    private MediaFolderLoader folderLoader;
    private FolderAdapter folderAdapter;
    private MediaAdapter photoAdapter;
    private SelectedAdapter selectedAdapter;

    /**
     * Path of the file handed to the camera as EXTRA_OUTPUT, recorded once the camera is launched;
     * it is scanned after a successful result and matched in refreshPhotos.
     */
    private String capturedPath;
    private boolean captured;
    /**
     * Name of the last selected folder, so that a reload after a capture or a return to this
     * screen selects the same folder again through selectByName.
     */
    private String folderName;
    private LoadingDialog2 loadingDialog;

    /**
     * Set in onStop and read in onResume, so folders reload whenever the screen comes back from
     * the background.
     */
    private boolean wasStopped = false;
    /**
     * Set by a successful camera result, which arrives before onResume; it stops onResume from
     * reloading, since the scan callback reloads anyway, and makes showFolders mark the captured
     * item. onStop clears it.
     */
    private boolean needsRefresh = false;
    /**
     * Blocks a second single-select pick or preview from a double tap; only resetClickLock in
     * onResume clears it.
     */
    private boolean clickLocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_photo_list);
        // Removes the window background, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);

        // A missing extra falls back to the default, so config is never null for the rest of the
        // class.
        config = getIntent().getParcelableExtra("albumConfig");
        if (config == null) {
            config = AlbumConfig.createDefault();
        }

        // Must run before initViews, which dereferences every view found here.
        findViews();
        initViews();
    }

    private void findViews() {
        rootView = (RelativeLayout) findViewById(IdRes.view_root);
        titleView = (TextView) findViewById(IdRes.tv_title);
        doneView = (TextView) findViewById(IdRes.tv_done);
        foldersPanel = (LinearLayout) findViewById(IdRes.ll_folders_panel);
        foldersList = (SmartRecyclerView) findViewById(IdRes.rv_folders);
        photosList = (SmartRecyclerView) findViewById(IdRes.rv_photos);
        selectedList = (SmartRecyclerView) findViewById(IdRes.rv_selected);
        cameraMenu = (LinearLayout) findViewById(IdRes.ll_camera_menu);
    }

    private void initViews() {
        // The Done button and the selection strip exist only in multi-select mode; single select
        // finishes on the first tap.
        doneView.setVisibility(config.singleSelect ? View.GONE : View.VISIBLE);
        selectedList.setVisibility(!config.singleSelect ? View.VISIBLE : View.GONE);

        folderAdapter = new FolderAdapter();
        foldersList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        foldersList.setHasFixedSize(true);
        ((DefaultItemAnimator) foldersList.getItemAnimator()).setSupportsChangeAnimations(false);
        foldersList.setAdapter(folderAdapter);

        photoAdapter = new MediaAdapter();
        photoAdapter.setShowCamera(config.showCamera);
        photoAdapter.setShowPreview(config.showPreview);
        photosList.setLayoutManager(new GridLayoutManager(this, 4));
        photosList.setHasFixedSize(true);
        ((DefaultItemAnimator) photosList.getItemAnimator()).setSupportsChangeAnimations(false);
        photosList.setAdapter(photoAdapter);

        selectedAdapter = new SelectedAdapter();
        selectedList.setLayoutManager(new SmoothLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedList.setHasFixedSize(true);
        ((DefaultItemAnimator) selectedList.getItemAnimator()).setSupportsChangeAnimations(false);
        selectedList.setAdapter(selectedAdapter);

        findViewById(IdRes.iv_back).setOnClickListener(this::onBackClick);
        bindTitleClick();
        bindFolderAdapter();
        bindPhotoListener();
        bindSelectedAdapter();
        bindDoneClick();
        bindFoldersPanel();
        bindCameraMenu();
        // Goes through the generated dispatcher, which calls loadFolders only once
        // READ_EXTERNAL_STORAGE is held. It comes last because the load result uses the adapters
        // and listeners bound above.
        PhotoListActivityPermissionsDispatcher.loadFoldersWithCheck(this);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Package-private so the dispatcher can call it after READ_EXTERNAL_STORAGE is granted.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void loadFolders() {
        // The dialog shown here is hidden by showFolders on the UI thread once the query returns.
        showLoading();
        // The loader is created once and reused on every reload.
        if (folderLoader == null) {
            folderLoader = new MediaFolderLoader();
            folderLoader.setAllFolderName(getString(StringRes.album_all));
        }
        runSafely(this::queryFolders);
    }

    private void queryFolders() {
        // Runs on the thread started by runSafely, so this blocking query stays off the UI thread.
        final List<MediaFolder> folders = folderLoader.queryFolders(this, config.mediaType);

        // Nothing is posted once the activity is going away, so showFolders never touches views of
        // a finished screen.
        if (!isDestroyed() && !isFinishing()) {
            runOnUiThread(() -> showFolders(folders));
        }
    }

    private void showFolders(List<MediaFolder> folders) {
        if (folderAdapter != null) {
            // The title's selected flag is the panel-open state read by animateFolders. Marking it
            // open here means a folder selection that follows toggles the panel closed instead of
            // opening it.
            titleView.setSelected(true);
            folderAdapter.setFolders(folders);
            folderAdapter.selectByName(folderName);

            if (needsRefresh) {
                // Posted to the grid so that it runs after the folder selection above has handed
                // the adapter its new media list.
                photosList.post(this::refreshPhotos);
            }
        }
        hideLoading();
    }

    private void refreshPhotos() {
        photoAdapter.selectFirstIfMatch(capturedPath);
    }

    /**
     * Runs the task on a background thread. queryFolders posts its result to the UI thread
     * and checks the activity state, so it works off the UI thread.
     */
    protected void runSafely(final Runnable runnable) {
        // A null task is ignored; every call starts a new plain thread with no pooling or
        // cancellation.
        if (runnable != null) {
            new Thread(runnable).start();
        }
    }

    private void onTitleClick(View view) {
        animateFolders(true);
    }

    private void bindTitleClick() {
        titleView.setOnClickListener(this::onTitleClick);
    }

    /**
     * Toggles the folder panel using the title's selected flag as its state. Closing slides the
     * list's margin from 0 to minus its height, for example 0 to -600 for a 600 px list, and hides
     * the panel when the animation ends. Opening shows the panel first and then slides the list
     * from -600 back to 0. Without animation, closing just hides the panel.
     */
    private void animateFolders(boolean animate) {
        boolean selected = titleView.isSelected();
        if (selected) {
            titleView.setSelected(false);
            if (animate) {
                AnimationHelper.animateMargin(foldersList, 0, -foldersList.getHeight(), new AnimationHelper.AnimationEndCallback() {
                    @Override
                    public void onFinished() {
                        foldersList.clearAnimation();
                        foldersPanel.setVisibility(View.GONE);
                    }
                });
            } else {
                foldersPanel.setVisibility(View.GONE);
            }
        } else {
            titleView.setSelected(true);
            foldersPanel.setVisibility(View.VISIBLE);
            if (animate)
                AnimationHelper.animateMargin(foldersList, -foldersList.getHeight(), 0);
        }
    }

    private void bindFolderAdapter() {
        folderAdapter.setListener((previousSelection, currentSelection, isFirst) -> selectFolder(previousSelection, currentSelection, isFirst));
    }

    private void selectFolder(int previousSelection, MediaFolder currentSelection, boolean isFirst) {
        // Toggles the panel; the adapter's isFirst value decides whether the toggle animates.
        animateFolders(isFirst);
        folderName = currentSelection.getName();
        titleView.setText(currentSelection.getName());
        // The camera tile appears only in the adapter's first folder, and only when the config
        // allows a camera at all.
        photoAdapter.setShowCamera(config.showCamera && folderAdapter.isFirstFolder(currentSelection));
        photoAdapter.setMediaList(currentSelection.getMediaList());
    }

    private void onMaskClick(View view) {
        animateFolders(true);
    }

    private void bindFoldersPanel() {
        // The panel acts as a mask behind the folder list, so a tap outside the list closes it.
        foldersPanel.setOnClickListener(this::onMaskClick);
    }

    private void bindPhotoListener() {
        photoAdapter.setListener(new MediaAdapter.OnMediaClickListener() {
            @Override
            public void onMediaClick(int position, GalleryMedia media) {
                // In single select, the first tap locks and delivers the item, and later taps do
                // nothing until onResume unlocks. Multi-select never uses the lock.
                if (config.singleSelect && !clickLocked) {
                    clickLocked = true;
                    onMediaChosen(media);
                } else if (!config.singleSelect) {
                    // The limit is checked before adding: with maxCount 9 and 9 items already
                    // selected, onLimitReached runs and nothing is added.
                    if (config.maxCount <= selectedAdapter.getItemCount()) {
                        onLimitReached();
                        return;
                    }
                    selectedAdapter.add(media);
                    // Scrolls the strip to the item just added at its end.
                    selectedList.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onPreviewClick(int position, GalleryMedia media, View view) {
                // Preview shares the single-select lock, so a double tap cannot open two previews.
                if (clickLocked) {
                    return;
                }
                clickLocked = true;
                previewMedia(media, view);
            }

            @Override
            public void onCameraClick() {
                // The tile uses the configured type; IMAGE_AND_VIDEO ends up showing the photo or
                // video menu.
                PhotoListActivityPermissionsDispatcher.openCameraWithCheck(PhotoListActivity.this, config.mediaType);
            }
        });
    }

    private void removeSelected(int position, GalleryMedia entity) {
        // Removes by position only; the entity passed in is not consulted.
        selectedAdapter.remove(position);
    }

    private void bindSelectedAdapter() {
        selectedAdapter.setListener((position, entity) -> removeSelected(position, entity));
    }

    private void onDoneClick(View view) {
        onMediasChosen(selectedAdapter.getSelected());
    }

    private void bindDoneClick() {
        doneView.setOnClickListener(this::onDoneClick);
    }

    private void onMediaChosen(GalleryMedia media) {
        // With returnResult set, the activity finishes with a result intent. Otherwise the
        // overridable hooks get the pick and the screen stays open.
        if (this.config.returnResult) {
            this.returnMedia(media);
        } else {
            this.onMediaPicked(media);
        }

    }

    private void onMediasChosen(ArrayList<GalleryMedia> medias) {
        if (this.config.returnResult) {
            this.returnMedias(medias);
        } else {
            this.onMediasPicked(medias);
        }

    }

    protected void returnMedias(ArrayList<GalleryMedia> medias) {
        Intent data = new Intent();
        // Under the same "medias" key, multi-select stores an ArrayList while single select stores
        // one parcelable, so a caller must read it according to the mode.
        data.putParcelableArrayListExtra("medias", medias);
        setResult(RESULT_OK, data);
        finish();
    }

    protected void returnMedia(GalleryMedia media) {
        Intent data = new Intent();
        data.putExtra("medias", media);
        setResult(RESULT_OK, data);
        finish();
    }

    protected void resetClickLock() {
        clickLocked = false;
    }

    private void setMenuVisible(boolean visible) {
        cameraMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void bindCameraMenu() {
        findViewById(IdRes.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu buttons pass fixed types, so openCamera takes its IMAGE or VIDEO
                // branch, which launches the camera and hides the menu.
                PhotoListActivityPermissionsDispatcher.openCameraWithCheck(PhotoListActivity.this, MediaType.IMAGE);
            }
        });
        findViewById(IdRes.tv_record_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoListActivityPermissionsDispatcher.openCameraWithCheck(PhotoListActivity.this, MediaType.VIDEO);
            }
        });
        findViewById(IdRes.tv_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoListActivity.this.setMenuVisible(false);
            }
        });
        // A tap on the menu's background dismisses it without launching anything.
        cameraMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoListActivity.this.setMenuVisible(false);
            }
        });
    }

    /**
     * Package-private for the dispatcher. A null type does nothing.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void openCamera(MediaType mediaType) {
        // A null type returns at once.
        if (mediaType == null) {
            return;
        }
        switch (mediaType) {
            case IMAGE:
                launchCamera(mediaType);
                this.setMenuVisible(false);
                break;
            case VIDEO:
                this.launchCamera(mediaType);
                this.setMenuVisible(false);
                break;
            case IMAGE_AND_VIDEO:
                // Let the user choose between photo and video
                this.setMenuVisible(true);
        }
    }

    public void launchCamera(MediaType mediaType) {
        // Any type other than IMAGE uses the video capture action.
        final String action = mediaType == MediaType.IMAGE ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE;
        final ComponentName cameraComponent = findCameraActivity(action);
        // When no system app handles the action, the user gets a toast and nothing is launched.
        if (cameraComponent == null) {
            Toast.makeText(this, getString(StringRes.album_camera_not_found), Toast.LENGTH_SHORT).show();
            return;
        }

        File imageFile = null;
        if (mediaType == MediaType.IMAGE) {
            imageFile = MediaFileUtils.createImageFile();
        } else if (mediaType == MediaType.VIDEO) {
            imageFile = MediaFileUtils.createVideoFile();
        }
        // When no URI can be made for the new file, the user gets a toast instead of starting the
        // camera.
        Uri uri = MediaFileUtils.getUriForFile(this, imageFile);
        if (uri == null) {
            Toast.makeText(this, getString(StringRes.album_file_create_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent cameraIntent = new Intent(action);
        cameraIntent.setComponent(cameraComponent);
        // EXTRA_OUTPUT tells the camera app to write the capture to this URI instead of returning
        // a thumbnail.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1 is the only code onActivityResult acts on.
        startActivityForResult(cameraIntent, 1);

        capturedPath = imageFile.getPath();
    }

    private ComponentName findCameraActivity(String action) {
        ComponentName componentName = null;
        Intent intent = new Intent(action);
        // Returns the first system app in the resolver's order, or null when none matches or the
        // list is empty.
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
        if (activities != null && activities.size() > 0) {
            for (ResolveInfo info : activities) {
                // Only system apps are used as camera
                if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    final String packageName = info.activityInfo.packageName;
                    final String className = info.activityInfo.name;
                    final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    componentName = new ComponentName(packageName, className);
                    break;
                }

            }
        }
        return componentName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other request code leaves the refresh state untouched.
        if (resultCode == RESULT_OK && requestCode == 1) {
            this.needsRefresh = true;
            this.captured = true;
            // After the media scan of the new file, scheduleScan hops to the UI thread to reload
            // folders, so the capture appears in the lists.
            MediaFileUtils.scanFile(this, capturedPath, this::scheduleScan);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to the dispatcher, which then calls loadFolders or openCamera
        // when the permissions were granted.
        PhotoListActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void scheduleScan() {
        if (!isDestroyed() && !isFinishing()) {
            runOnUiThread(this::notifyMediaChanged);
        }
    }

    private void notifyMediaChanged() {
        // Reloads through the permission check again, as onCreate does.
        PhotoListActivityPermissionsDispatcher.loadFoldersWithCheck(this);
    }

    private void previewMedia(final GalleryMedia media, final View view) {
        if (media == null) {
            return;
        }

        // Reads the media's dimensions on a background thread first. The runnable then checks that
        // the activity is still alive and posts startPreview to the UI thread.
        processMedia(media, new Runnable() {
            @Override
            public void run() {
                PhotoListActivity activity = PhotoListActivity.this;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.runOnUiThread(this::startPreview);
            }

            private void startPreview() {
                Intent intent = new Intent(PhotoListActivity.this, PreviewActivity.class);
                intent.putExtra("media", media);
                try {
                    // Starts a shared-element transition named by the preview_transition string.
                    // Any exception falls back to a plain startActivity without the transition.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(PhotoListActivity.this,
                            view, getString(StringRes.preview_transition));
                    ActivityCompat.startActivity(PhotoListActivity.this, intent, options.toBundle());
                } catch (Exception e) {
                    startActivity(intent);
                }
            }
        });
    }

    private void processMedia(final GalleryMedia media, final Runnable runnable) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                // Picks the reader by media kind; the callback runs afterwards on the same
                // background thread.
                if (media.isVideo()) {
                    readVideoSize(media);
                } else {
                    readImageSize(media);
                }
                if (runnable != null)
                    runnable.run();
            }
        });
    }

    private void readVideoSize(GalleryMedia media) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(media.getPath());
            // A missing width or height makes parseInt throw, which the catch below logs, leaving
            // the fields as they were or half set.
            media.width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            media.height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int orientation = 0;
            final String orientationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (orientationStr != null) {
                orientation = Integer.parseInt(orientationStr);
            }

            // Rotations of 90 or 270 swap the sides: a 1920x1080 video tagged 90 ends up as width
            // 1080 and height 1920. A rotation of 0 or 180 keeps the stored size.
            if (orientation % 180 != 0) {
                int temp = media.width;
                media.width = media.height;
                media.height = temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    // The retriever is released in finally, whether or not the reads above
                    // succeeded.
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void readImageSize(GalleryMedia media) {
        // Unlike video, images keep their stored width and height, and rotation goes into a
        // separate orientation field.
        Size size = BitmapUtil.getImageSize(media.getPath());
        media.width = size.getWidth();
        media.height = size.getHeight();

        media.orientation = BitmapUtil.getImageRotation(media.getPath());
    }

    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Empty hook for subclasses, called when a multi-select tap would exceed maxCount.
     */
    protected void onLimitReached() {

    }

    /**
     * Empty hook for subclasses, called with the single pick when returnResult is false.
     */
    protected void onMediaPicked(GalleryMedia media) {

    }

    /**
     * Empty hook for subclasses, called with the Done selection when returnResult is false.
     */
    protected void onMediasPicked(ArrayList<GalleryMedia> mediaList) {

    }

    /**
     * Accessors that let subclasses reach the root layout and the media grid.
     */
    protected RelativeLayout getRootView() {
        return rootView;
    }

    protected RecyclerView getPhotosList() {
        return photosList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        // Unlocking on every resume means the lock lasts until the user returns from the preview
        // or other screen it opened.
        resetClickLock();
        // Example: after a capture, onStop sets wasStopped and clears needsRefresh, the result
        // sets needsRefresh, and this resume skips the reload because the scan callback will do
        // it. After plain backgrounding, needsRefresh stays false, so folders reload here.
        if (this.wasStopped && !this.needsRefresh) {
            PhotoListActivityPermissionsDispatcher.loadFoldersWithCheck(this);
        }
    }

    private void hideSystemUi() {
        // The immersive sticky flag needs API 19, so earlier versions keep their system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the adapter's tasks as soon as the screen is finishing rather than waiting for
        // onDestroy, which cancels them again.
        if (isFinishing()) {
            releaseAdapter();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.wasStopped = true;
        this.needsRefresh = false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog before the activity's window goes away.
        hideLoading();
        releaseAdapter();
        super.onDestroy();
    }

    private void releaseAdapter() {
        photoAdapter.cancelAllTasks();
    }

}
