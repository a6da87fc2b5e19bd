/*
 * Re-exports the app's R resource ids that the album module uses, grouped into nested holder
 * classes whose fields each copy the R field of the same name. Album code reads ids through these
 * holders, so a resource renamed or removed in the app stops compiling here rather than failing at
 * run time.
 */
package com.prilaren.album;

import com.ryzenrise.indie.R;

/**
 * The album module's resource ids, taken from the app's R. The module is read under two naming
 * schemes: IdRes/LayoutRes/StringRes/StyleRes and the R-style id/layout/string; both point at the
 * same resources.
 */
public final class AlbumIds {

    /**
     * Private constructors on the outer and every nested class make them pure namespaces that are
     * never instantiated.
     */
    private AlbumIds() {
    }

    /**
     * View ids under the IdRes scheme; each value equals R.id's field of the same name, so finding
     * a view through either name gives the same view.
     */
    public static final class IdRes {
        public static final int iv_back = R.id.iv_back;
        public static final int iv_cover = R.id.iv_cover;
        public static final int iv_delete = R.id.iv_delete;
        public static final int iv_photo = R.id.iv_photo;
        /**
         * Also declared in id below with the same R value, so either holder may be used for this
         * view.
         */
        public static final int iv_preview = R.id.iv_preview;
        public static final int ll_camera_menu = R.id.ll_camera_menu;
        public static final int ll_folders_panel = R.id.ll_folders_panel;
        public static final int ll_progress = R.id.ll_progress;
        public static final int rv_duration = R.id.rv_duration;
        public static final int rv_folders = R.id.rv_folders;
        public static final int rv_photos = R.id.rv_photos;
        public static final int rv_selected = R.id.rv_selected;
        public static final int tv_count = R.id.tv_count;
        public static final int tv_done = R.id.tv_done;
        public static final int tv_menu_cancel = R.id.tv_menu_cancel;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_progress = R.id.tv_progress;
        public static final int tv_record_video = R.id.tv_record_video;
        public static final int tv_take_photo = R.id.tv_take_photo;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_title = R.id.tv_title;
        public static final int view_root = R.id.view_root;
        public static final int view_selected = R.id.view_selected;

        private IdRes() {
        }
    }

    /**
     * Layout ids; a renamed layout file must be renamed here too, because these fields read
     * R.layout directly.
     */
    public static final class LayoutRes {
        public static final int activity_photo_list = R.layout.activity_photo_list;
        public static final int album_item_camera = R.layout.album_item_camera;
        public static final int album_item_folder = R.layout.album_item_folder;
        public static final int album_item_photo = R.layout.album_item_photo;
        public static final int album_item_select = R.layout.album_item_select;
        public static final int dialog_loading = R.layout.dialog_loading;

        private LayoutRes() {
        }
    }

    public static final class StringRes {
        public static final int album_all = R.string.album_all;
        public static final int album_camera_not_found = R.string.album_camera_not_found;
        public static final int album_file_create_fail = R.string.album_file_create_fail;
        /**
         * Duplicated in string below; both hold R.string.preview_transition, so the two schemes
         * give the same text.
         */
        public static final int preview_transition = R.string.preview_transition;
        // used as view tag keys
        public static final int tag_task = R.string.tag_task;
        /**
         * Android requires keys passed to View.setTag(int, Object) to be resource ids, and
         * resource ids are unique across the app, so these keys cannot clash with other tags on a
         * view.
         */
        public static final int tag_position = R.string.tag_position;

        private StringRes() {
        }
    }

    public static final class StyleRes {
        /**
         * A style id, read wherever the album needs R.style.Dialog.
         */
        public static final int Dialog = R.style.Dialog;

        private StyleRes() {
        }
    }

    /**
     * Lowercase holders repeat R's own inner class names, so album code written as id.x, layout.x
     * or string.x resolves here and gets the same values as R.
     */
    public static final class id {
        public static final int fl_video_preview = R.id.fl_video_preview;
        public static final int iv_play = R.id.iv_play;
        public static final int iv_preview = R.id.iv_preview;
        public static final int iv_quit = R.id.iv_quit;
        public static final int rl_root = R.id.rl_root;
        public static final int rl_video_controller = R.id.rl_video_controller;
        public static final int tv_played_duration = R.id.tv_played_duration;
        public static final int tv_video_duration = R.id.tv_video_duration;
        public static final int view_play_seekbar = R.id.view_play_seekbar;
        public static final int view_video_preview = R.id.view_video_preview;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_preview = R.layout.activity_preview;

        private layout() {
        }
    }

    public static final class string {
        public static final int album_file_not_found = R.string.album_file_not_found;
        public static final int preview_transition = R.string.preview_transition;

        private string() {
        }
    }
}
