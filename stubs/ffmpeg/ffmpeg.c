/*
 * Stand-in for the app's libffmpeg.so, which Java loads with System.loadLibrary("ffmpeg").
 * Debian splits FFmpeg into several libraries (libavformat, libavcodec, libswresample,
 * libavutil); this shared object only links them so that they are loaded. ConvertLib does the work.
 */
#include <libavformat/avformat.h>

unsigned ffmpeg_stub_version(void)
{
	return avformat_version();
}
