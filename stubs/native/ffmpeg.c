/* Stand-in for the device's FFmpeg 3.x libraries (avcodec-57, avfilter-6, avutil-55, swresample-2,
 * avformat-57): the app only loads them, so each is this empty library under its name. */
