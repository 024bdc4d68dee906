/*
 * ConvertLib: the natives of convert/JNIFileConvert.
 * audioFileToWaveFile decodes any audio FFmpeg reads into a 44100 Hz stereo 16-bit WAV with the
 * canonical 44-byte header WavReader expects; waveFileToOgg encodes such a WAV as Ogg Vorbis.
 */
#include <jni.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswresample/swresample.h>
#include <libavutil/channel_layout.h>
#include <vorbis/vorbisenc.h>

/* Return codes, mapped by LoadTask and ItemDialogDismissListener */
#define RES_OK		0
#define RES_FAILED	1	/* cannot decode / encode */
#define RES_NOFILE	3	/* source unreadable */
#define RES_WRITE	6	/* write failure, no space */
#define RES_DURATION	9	/* duration unknown or outside 5 s to 20 min */
#define RES_CANCELLED	10	/* the listener returned false */

#define OUT_RATE	44100
#define MIN_US		5000000LL
#define MAX_US		1200000000LL
#define OGG_FRAMES	1024
#define OGG_MAX_CH	8

/* ---- progress: ProgressListener.onProgress(current, total), true = continue ---- */

typedef struct {
	JNIEnv *env;
	jobject listener;
	jmethodID onProgress;
	jint total;
	jint step;	/* report about every 1 % */
	jint next;
} Progress;

static void progress_init(Progress *p, JNIEnv *env, jobject listener, long long total)
{
	p->env = env;
	p->listener = listener;
	p->onProgress = NULL;
	if (listener != NULL) {
		jclass cls = (*env)->GetObjectClass(env, listener);
		p->onProgress = (*env)->GetMethodID(env, cls, "onProgress", "(II)Z");
		(*env)->DeleteLocalRef(env, cls);
	}
	p->total = total < 1 ? 1 : total > INT_MAX ? INT_MAX : (jint)total;
	p->step = p->total / 100 > 0 ? p->total / 100 : 1;
	p->next = 0;
}

/* Returns non-zero when the conversion has to stop. */
static int progress_update(Progress *p, long long done)
{
	jint cur = done < p->total ? (jint)done : p->total;
	if (p->onProgress == NULL || cur < p->next)
		return 0;
	p->next = cur + p->step;
	jboolean go = (*p->env)->CallBooleanMethod(p->env, p->listener, p->onProgress, cur, p->total);
	return (*p->env)->ExceptionCheck(p->env) || !go;
}

/* ---- audioFileToWaveFile ---- */

typedef struct {
	FILE *out;
	SwrContext *swr;
	uint8_t *buf;
	int bufFrames;
	long long frames;	/* frames written */
	Progress progress;
} Wav;

static void put_le(unsigned char *b, unsigned v, int n)
{
	for (int i = 0; i < n; i++)
		b[i] = (unsigned char)(v >> (8 * i));
}

static int write_wav_header(FILE *f, unsigned dataSize)
{
	unsigned char h[44];
	memcpy(h, "RIFF", 4);
	put_le(h + 4, 36 + dataSize, 4);
	memcpy(h + 8, "WAVEfmt ", 8);
	put_le(h + 16, 16, 4);
	put_le(h + 20, 1, 2);			/* PCM */
	put_le(h + 22, 2, 2);			/* channels */
	put_le(h + 24, OUT_RATE, 4);
	put_le(h + 28, OUT_RATE * 4, 4);	/* bytes per second */
	put_le(h + 32, 4, 2);			/* block align */
	put_le(h + 34, 16, 2);			/* bits */
	memcpy(h + 36, "data", 4);
	put_le(h + 40, dataSize, 4);
	return fseek(f, 0, SEEK_SET) == 0 && fwrite(h, 1, 44, f) == 44 ? RES_OK : RES_WRITE;
}

/* Resamples nb input samples (in == NULL drains the resampler) and appends them to the WAV. */
static int write_samples(Wav *w, const uint8_t **in, int nb)
{
	int max = swr_get_out_samples(w->swr, nb);
	if (max <= 0)
		return RES_OK;
	if (max > w->bufFrames) {
		uint8_t *buf = realloc(w->buf, (size_t)max * 4);
		if (buf == NULL)
			return RES_FAILED;
		w->buf = buf;
		w->bufFrames = max;
	}
	int n = swr_convert(w->swr, &w->buf, max, in, nb);
	if (n < 0)
		return RES_FAILED;
	if (fwrite(w->buf, 4, n, w->out) != (size_t)n)
		return RES_WRITE;
	w->frames += n;
	return progress_update(&w->progress, w->frames) ? RES_CANCELLED : RES_OK;
}

static int write_frame(Wav *w, const AVFrame *fr)
{
	if (w->swr == NULL) {
		/* set up on the first frame, which carries the decoder's real layout, format and rate */
		AVChannelLayout in, out = AV_CHANNEL_LAYOUT_STEREO;
		if (fr->ch_layout.order == AV_CHANNEL_ORDER_UNSPEC)
			av_channel_layout_default(&in, fr->ch_layout.nb_channels);
		else
			av_channel_layout_copy(&in, &fr->ch_layout);
		int r = swr_alloc_set_opts2(&w->swr, &out, AV_SAMPLE_FMT_S16, OUT_RATE,
				&in, fr->format, fr->sample_rate, 0, NULL);
		av_channel_layout_uninit(&in);
		if (r < 0 || swr_init(w->swr) < 0)
			return RES_FAILED;
	}
	return write_samples(w, (const uint8_t **)fr->extended_data, fr->nb_samples);
}

/* Sends one packet (NULL drains the decoder) and writes the frames it yields. */
static int decode(Wav *w, AVCodecContext *ctx, const AVPacket *pkt, AVFrame *fr)
{
	int res = RES_OK;
	avcodec_send_packet(ctx, pkt);	/* a damaged packet is skipped; no frames at all fails below */
	while (res == RES_OK && avcodec_receive_frame(ctx, fr) == 0) {
		res = write_frame(w, fr);
		av_frame_unref(fr);
	}
	return res;
}

static int to_wave(JNIEnv *env, const char *src, const char *des, jobject listener)
{
	AVFormatContext *fmt = NULL;
	AVCodecContext *ctx = NULL;
	const AVCodec *codec = NULL;
	AVPacket *pkt = av_packet_alloc();
	AVFrame *fr = av_frame_alloc();
	Wav w = { 0 };
	int res = RES_FAILED, st;

	if ((st = avformat_open_input(&fmt, src, NULL, NULL)) < 0) {
		res = st == AVERROR(ENOENT) || st == AVERROR(EACCES) ? RES_NOFILE : RES_FAILED;	/* only a file that cannot be opened is "not found" */
		goto end;
	}
	if (pkt == NULL || fr == NULL || avformat_find_stream_info(fmt, NULL) < 0
			|| (st = av_find_best_stream(fmt, AVMEDIA_TYPE_AUDIO, -1, -1, &codec, 0)) < 0
			|| (ctx = avcodec_alloc_context3(codec)) == NULL
			|| avcodec_parameters_to_context(ctx, fmt->streams[st]->codecpar) < 0
			|| avcodec_open2(ctx, codec, NULL) < 0)
		goto end;
	if (fmt->duration == AV_NOPTS_VALUE || fmt->duration < MIN_US || fmt->duration >= MAX_US) {
		res = RES_DURATION;
		goto end;
	}
	if ((w.out = fopen(des, "wb")) == NULL || write_wav_header(w.out, 0) != RES_OK) {
		res = RES_WRITE;
		goto end;
	}
	progress_init(&w.progress, env, listener, av_rescale(fmt->duration, OUT_RATE, AV_TIME_BASE));

	res = RES_OK;
	while (res == RES_OK && av_read_frame(fmt, pkt) >= 0) {
		if (pkt->stream_index == st)
			res = decode(&w, ctx, pkt, fr);
		av_packet_unref(pkt);
	}
	if (res == RES_OK)
		res = decode(&w, ctx, NULL, fr);
	if (res == RES_OK && w.swr != NULL)
		res = write_samples(&w, NULL, 0);
	if (res == RES_OK && w.frames == 0)
		res = RES_FAILED;
	if (res == RES_OK)
		res = write_wav_header(w.out, (unsigned)(w.frames * 4));
end:
	if (w.out != NULL && fclose(w.out) != 0 && res == RES_OK)
		res = RES_WRITE;
	free(w.buf);
	swr_free(&w.swr);
	avcodec_free_context(&ctx);
	avformat_close_input(&fmt);
	av_packet_free(&pkt);
	av_frame_free(&fr);
	return res;
}

JNIEXPORT jint JNICALL Java_jp_co_telvivio_android_ringtone_convert_JNIFileConvert_audioFileToWaveFile(
		JNIEnv *env, jclass cls, jstring jsrc, jstring jdes, jobject listener)
{
	const char *src = (*env)->GetStringUTFChars(env, jsrc, NULL);
	const char *des = (*env)->GetStringUTFChars(env, jdes, NULL);
	int res = to_wave(env, src, des, listener);
	(*env)->ReleaseStringUTFChars(env, jsrc, src);
	(*env)->ReleaseStringUTFChars(env, jdes, des);
	return res;
}

/* ---- waveFileToOgg ---- */

static unsigned get_le(const unsigned char *b, int n)
{
	unsigned v = 0;
	while (n-- > 0)
		v = v << 8 | b[n];
	return v;
}

/* Reads the RIFF header up to the start of the "data" chunk; its size is not trusted. */
static int read_wav_header(FILE *in, int *channels, int *rate)
{
	unsigned char h[16];
	int bits = 0;
	if (fread(h, 1, 12, in) != 12 || memcmp(h, "RIFF", 4) != 0 || memcmp(h + 8, "WAVE", 4) != 0)
		return -1;
	while (fread(h, 1, 8, in) == 8 && memcmp(h, "data", 4) != 0) {
		long size = get_le(h + 4, 4);
		if (memcmp(h, "fmt ", 4) == 0 && size >= 16) {
			if (fread(h, 1, 16, in) != 16)
				return -1;
			*channels = get_le(h + 2, 2);
			*rate = get_le(h + 4, 4);
			bits = get_le(h + 14, 2);
			size -= 16;
		}
		if (fseek(in, size + (size & 1), SEEK_CUR) != 0)
			return -1;
	}
	return memcmp(h, "data", 4) == 0 && bits == 16 && *channels >= 1 && *channels <= OGG_MAX_CH
			&& *rate > 0 ? 0 : -1;
}

static int write_page(FILE *out, const ogg_page *og)
{
	return fwrite(og->header, 1, og->header_len, out) == (size_t)og->header_len
			&& fwrite(og->body, 1, og->body_len, out) == (size_t)og->body_len ? RES_OK : RES_WRITE;
}

static int encode_ogg(FILE *in, FILE *out, int channels, int rate, const char **tags, Progress *p)
{
	static const char *names[4] = { "ARTIST", "TITLE", "ALBUM", "DATE" };
	vorbis_info vi;
	vorbis_comment vc;
	vorbis_dsp_state vd;
	vorbis_block vb;
	ogg_stream_state os;
	ogg_page og;
	ogg_packet op, comm, code;
	short pcm[OGG_FRAMES * OGG_MAX_CH];
	long long done = 0;
	int res = RES_OK, eos = 0;

	vorbis_info_init(&vi);
	if (vorbis_encode_init_vbr(&vi, channels, rate, 0.4f) != 0) {
		vorbis_info_clear(&vi);
		return RES_FAILED;
	}
	vorbis_comment_init(&vc);
	for (int i = 0; i < 4; i++)
		if (tags[i] != NULL && tags[i][0] != '\0')
			vorbis_comment_add_tag(&vc, names[i], tags[i]);
	vorbis_analysis_init(&vd, &vi);
	vorbis_block_init(&vd, &vb);
	ogg_stream_init(&os, (int)time(NULL));

	vorbis_analysis_headerout(&vd, &vc, &op, &comm, &code);
	ogg_stream_packetin(&os, &op);
	ogg_stream_packetin(&os, &comm);
	ogg_stream_packetin(&os, &code);
	while (res == RES_OK && ogg_stream_flush(&os, &og))
		res = write_page(out, &og);

	while (res == RES_OK && !eos) {
		/* PCM up to EOF; samples are read in host order, little-endian on every target */
		size_t n = fread(pcm, 2 * channels, OGG_FRAMES, in);
		if (n == 0 && ferror(in))
			res = RES_FAILED;
		if (n > 0) {
			float **buf = vorbis_analysis_buffer(&vd, (int)n);
			for (size_t i = 0; i < n; i++)
				for (int c = 0; c < channels; c++)
					buf[c][i] = pcm[i * channels + c] / 32768.0f;
		}
		vorbis_analysis_wrote(&vd, (int)n);	/* 0 marks the end of the stream */
		while (res == RES_OK && vorbis_analysis_blockout(&vd, &vb) == 1) {
			vorbis_analysis(&vb, NULL);
			vorbis_bitrate_addblock(&vb);
			while (res == RES_OK && vorbis_bitrate_flushpacket(&vd, &op)) {
				ogg_stream_packetin(&os, &op);
				while (res == RES_OK && !eos && ogg_stream_pageout(&os, &og)) {
					res = write_page(out, &og);
					eos = ogg_page_eos(&og);
				}
			}
		}
		done += n;
		if (res == RES_OK && progress_update(p, done))
			res = RES_CANCELLED;
	}

	ogg_stream_clear(&os);
	vorbis_block_clear(&vb);
	vorbis_dsp_clear(&vd);
	vorbis_comment_clear(&vc);
	vorbis_info_clear(&vi);
	return res;
}

static int to_ogg(JNIEnv *env, const char *src, const char *des, const char **tags, jobject listener)
{
	FILE *in = fopen(src, "rb"), *out = NULL;
	int channels = 0, rate = 0, res = RES_FAILED;
	Progress p;

	if (in == NULL || read_wav_header(in, &channels, &rate) != 0)
		goto end;
	long start = ftell(in);
	if (start < 0 || fseek(in, 0, SEEK_END) != 0)
		goto end;
	long size = ftell(in) - start;
	if (fseek(in, start, SEEK_SET) != 0)
		goto end;
	progress_init(&p, env, listener, size / (2 * channels));
	if ((out = fopen(des, "wb")) == NULL) {
		res = RES_WRITE;
		goto end;
	}
	res = encode_ogg(in, out, channels, rate, tags, &p);
end:
	if (out != NULL && fclose(out) != 0 && res == RES_OK)
		res = RES_WRITE;
	if (in != NULL)
		fclose(in);
	return res;
}

/* The tags come in caller order (RingtoneConvertTask): artist, title, album, year. */
JNIEXPORT jint JNICALL Java_jp_co_telvivio_android_ringtone_convert_JNIFileConvert_waveFileToOgg(
		JNIEnv *env, jclass cls, jstring jsrc, jstring jdes,
		jstring s3, jstring s4, jstring s5, jstring s6, jobject listener)
{
	jstring js[6] = { jsrc, jdes, s3, s4, s5, s6 };
	const char *s[6];
	for (int i = 0; i < 6; i++)
		s[i] = js[i] != NULL ? (*env)->GetStringUTFChars(env, js[i], NULL) : NULL;
	int res = s[0] != NULL && s[1] != NULL ? to_ogg(env, s[0], s[1], s + 2, listener) : RES_FAILED;
	for (int i = 0; i < 6; i++)
		if (s[i] != NULL)
			(*env)->ReleaseStringUTFChars(env, js[i], s[i]);
	return res;
}
