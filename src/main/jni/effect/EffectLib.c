/*
 * libEffectLib.so: the audio effect engine behind effect/EffectJNI.java (SWIG-style natives).
 *
 * One Engine per new_DRMAudioSystem. Input frames (mono or stereo S16) are appended to a FIFO;
 * each process call makes up to N stereo S16 output frames: linear-interpolation resampling by
 * speed, EQ preset (peaking biquads), x volume, x fade envelopes, x normalize gain, clipped.
 * The position P counts output frames; engine time in ms is P*1000/rate.
 * The main thread and the audio thread both call in, so every call holds the engine's mutex.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif
#define FN(m) JNICALL Java_jp_co_telvivio_android_ringtone_effect_EffectJNI_##m

/* Presets in the order of R.array.STR_EQ_LIST: Flat, Bass Boost, Treble Boost, Vocal, Rock. */
#define EQ_TABLES 5
#define EQ_BANDS 5
#define EQ_Q 1.0
static const double kBandHz[EQ_BANDS] = { 60, 250, 1000, 4000, 12000 };
static const float kPresetDb[EQ_TABLES][EQ_BANDS] = {
	{ 0, 0, 0, 0, 0 },
	{ 6, 4, 0, 0, 0 },
	{ 0, 0, 0, 4, 6 },
	{ -2, -1, 3, 3, 0 },
	{ 4, 2, -2, 2, 4 },
};

typedef struct {
	float b0, b1, b2, a1, a2;
	float z[2][2];			/* transposed direct form II state per channel */
} Biquad;

typedef struct {
	pthread_mutex_t lock;
	int rate, block, pos;		/* Hz, N output frames per call, P */
	float speed, volume, norm;	/* norm = 32767/peak, or 1 when off */
	int fadeInStart, fadeInLen, fadeOutStart, fadeOutLen;	/* ms */
	int eqType, eqTables, eqBands;
	float *eqTable;			/* eqTables x eqBands gains in dB */
	Biquad *bq;			/* eqBands filters for eqType */
	short *fifo;			/* stereo frames */
	int fifoLen, fifoCap;
	double frac;			/* read position in the FIFO, in frames */
	short *tmp;			/* JNI copy buffer */
	int tmpCap;
} Engine;

static Engine *acquire(jlong h)
{
	Engine *e = (Engine *) (intptr_t) h;
	if (e)
		pthread_mutex_lock(&e->lock);
	return e;
}

static void release(Engine *e)
{
	pthread_mutex_unlock(&e->lock);
}

static void *grow(void *p, int *cap, int need, size_t size)
{
	if (need <= *cap)
		return p;
	p = realloc(p, (size_t) need * size);
	*cap = need;
	return p;
}

/* RBJ peaking filters for the current preset; a band at 0 dB is the identity. */
static void updateEq(Engine *e)
{
	for (int b = 0; b < e->eqBands; b++) {
		Biquad *q = &e->bq[b];
		float db = (e->eqType > 0 && e->eqType < e->eqTables && b < EQ_BANDS)
			? e->eqTable[e->eqType * e->eqBands + b] : 0;
		double A = pow(10, db / 40.0), w = 2 * M_PI * kBandHz[b] / e->rate;
		double alpha = sin(w) / (2 * EQ_Q), a0 = 1 + alpha / A;
		q->b0 = (1 + alpha * A) / a0;
		q->b1 = q->a1 = -2 * cos(w) / a0;
		q->b2 = (1 - alpha * A) / a0;
		q->a2 = (1 - alpha / A) / a0;
	}
}

static float fade(const Engine *e, int frame)
{
	double t = frame * 1000.0 / e->rate, g = 1, u;
	if (e->fadeInLen > 0 && (u = (t - e->fadeInStart) / e->fadeInLen) < 1)
		g *= u > 0 ? u : 0;
	if (e->fadeOutLen > 0 && (u = (t - e->fadeOutStart) / e->fadeOutLen) > 0)
		g *= u < 1 ? 1 - u : 0;
	return (float) g;
}

/* processReplacing and getMaxGain: returns the block's peak before clipping, at most 32767. */
static jshort process(JNIEnv *env, jlong h, jshortArray in, jshortArray out, jint frames, jint ch)
{
	Engine *e = acquire(h);
	if (!e)
		return 0;
	e->tmp = grow(e->tmp, &e->tmpCap, frames * ch > 2 * e->block ? frames * ch : 2 * e->block, sizeof(short));
	if (frames > 0 && ch > 0) {
		(*env)->GetShortArrayRegion(env, in, 0, frames * ch, e->tmp);
		if ((*env)->ExceptionCheck(env)) {
			release(e);
			return 0;
		}
		e->fifo = grow(e->fifo, &e->fifoCap, e->fifoLen + frames, 2 * sizeof(short));
		short *d = e->fifo + 2 * e->fifoLen;
		for (int i = 0; i < frames; i++) {
			d[2 * i] = e->tmp[i * ch];
			d[2 * i + 1] = e->tmp[i * ch + (ch > 1)];
		}
		e->fifoLen += frames;
	}

	float peak = 0;
	int n = 0;
	for (; n < e->block; n++, e->frac += e->speed) {
		int i = (int) e->frac;
		if (i + 1 >= e->fifoLen)
			break;
		float f = (float) (e->frac - i), g = e->volume * fade(e, e->pos + n) * e->norm;
		for (int c = 0; c < 2; c++) {
			float x = e->fifo[2 * i + c] + f * (e->fifo[2 * i + 2 + c] - e->fifo[2 * i + c]);
			for (int b = 0; e->eqType > 0 && b < e->eqBands; b++) {
				Biquad *q = &e->bq[b];
				float y = q->b0 * x + q->z[c][0];
				q->z[c][0] = q->b1 * x - q->a1 * y + q->z[c][1];
				q->z[c][1] = q->b2 * x - q->a2 * y;
				x = y;
			}
			x *= g;
			if (fabsf(x) > peak)
				peak = fabsf(x);
			e->tmp[2 * n + c] = (short) (x > 32767 ? 32767 : x < -32768 ? -32768 : lrintf(x));
		}
	}

	/* Drop the frames the read position has passed. */
	int drop = (int) e->frac < e->fifoLen ? (int) e->frac : e->fifoLen;
	memmove(e->fifo, e->fifo + 2 * drop, (size_t) (e->fifoLen - drop) * 2 * sizeof(short));
	e->fifoLen -= drop;
	e->frac -= drop;
	e->pos += n;
	if (n > 0)
		(*env)->SetShortArrayRegion(env, out, 0, 2 * n, e->tmp);
	release(e);
	return (jshort) (peak > 32767 ? 32767 : peak);
}

JNIEXPORT jlong FN(new_1DRMAudioSystem)(JNIEnv *env, jclass c)
{
	Engine *e = calloc(1, sizeof(Engine));
	pthread_mutex_init(&e->lock, NULL);
	e->rate = 44100;
	e->speed = e->volume = e->norm = 1;
	return (jlong) (intptr_t) e;
}

JNIEXPORT void FN(delete_1DRMAudioSystem)(JNIEnv *env, jclass c, jlong h)
{
	Engine *e = (Engine *) (intptr_t) h;
	if (!e)
		return;
	pthread_mutex_destroy(&e->lock);
	free(e->eqTable);
	free(e->bq);
	free(e->fifo);
	free(e->tmp);
	free(e);
}

JNIEXPORT jint FN(DRMEQParam_1getTableNum)(JNIEnv *env, jclass c)
{
	return EQ_TABLES;
}

JNIEXPORT jint FN(DRMEQParam_1getBandNum)(JNIEnv *env, jclass c)
{
	return EQ_BANDS;
}

JNIEXPORT void FN(DRMAudioSystem_1initEngine)(JNIEnv *env, jclass c, jlong h, jobject w, jint tables, jint bands)
{
	Engine *e = acquire(h);
	if (!e)
		return;
	free(e->eqTable);
	free(e->bq);
	e->eqTables = tables;
	e->eqBands = bands;
	e->eqTable = calloc((size_t) tables * bands, sizeof(float));
	e->bq = calloc(bands, sizeof(Biquad));
	updateEq(e);
	release(e);
}

JNIEXPORT void FN(DRMEQParam_1setEQTable)(JNIEnv *env, jclass c, jlong h, jobject w)
{
	Engine *e = acquire(h);
	if (!e)
		return;
	for (int t = 0; t < e->eqTables && t < EQ_TABLES; t++)
		for (int b = 0; b < e->eqBands && b < EQ_BANDS; b++)
			e->eqTable[t * e->eqBands + b] = kPresetDb[t][b];
	updateEq(e);
	release(e);
}

JNIEXPORT void FN(DRMAudioSystem_1setSoundFormat)(JNIEnv *env, jclass c, jlong h, jobject w, jint block, jint rate, jint channels)
{
	/* The output is always stereo, so channels is not stored. */
	Engine *e = acquire(h);
	if (!e)
		return;
	e->block = block;
	e->rate = rate;
	e->fifoLen = 0;
	e->frac = 0;
	updateEq(e);
	release(e);
}

JNIEXPORT jint FN(DRMAudioSystem_1timeToSamples)(JNIEnv *env, jclass c, jlong h, jobject w, jint ms)
{
	Engine *e = acquire(h);
	if (!e)
		return 0;
	jint r = (jint) ((int64_t) ms * e->rate / 1000);
	release(e);
	return r;
}

JNIEXPORT jint FN(DRMAudioSystem_1samplesToTime)(JNIEnv *env, jclass c, jlong h, jobject w, jint frames)
{
	Engine *e = acquire(h);
	if (!e)
		return 0;
	jint r = (jint) ((int64_t) frames * 1000 / e->rate);
	release(e);
	return r;
}

JNIEXPORT void FN(DRMAudioSystem_1clearProcessBuffer)(JNIEnv *env, jclass c, jlong h, jobject w)
{
	Engine *e = acquire(h);
	if (!e)
		return;
	e->fifoLen = 0;
	e->frac = 0;
	for (int b = 0; b < e->eqBands; b++)
		memset(e->bq[b].z, 0, sizeof(e->bq[b].z));
	release(e);
}

JNIEXPORT jboolean FN(DRMAudioSystem_1needsBuffer)(JNIEnv *env, jclass c, jlong h, jobject w)
{
	/* Frame i+1 is read for each output frame, hence the margin of 2. */
	Engine *e = acquire(h);
	if (!e)
		return JNI_FALSE;
	jboolean r = e->fifoLen < (int) (e->frac + e->block * e->speed) + 2;
	release(e);
	return r;
}

JNIEXPORT void FN(DRMAudioSystem_1setCurrentPosition)(JNIEnv *env, jclass c, jlong h, jobject w, jint frame)
{
	Engine *e = acquire(h);
	if (!e)
		return;
	e->pos = frame;
	release(e);
}

JNIEXPORT jint FN(DRMAudioSystem_1getCurrentPosition)(JNIEnv *env, jclass c, jlong h, jobject w)
{
	Engine *e = acquire(h);
	if (!e)
		return 0;
	jint r = e->pos;
	release(e);
	return r;
}

JNIEXPORT void FN(DRMAudioSystem_1setSpeed)(JNIEnv *env, jclass c, jlong h, jobject w, jfloat speed)
{
	Engine *e = acquire(h);
	if (!e)
		return;
	e->speed = speed;
	release(e);
}

JNIEXPORT void FN(DRMAudioSystem_1setVolume)(JNIEnv *env, jclass c, jlong h, jobject w, jfloat volume)
{
	Engine *e = acquire(h);
	if (!e)
		return;
	e->volume = volume;
	release(e);
}

JNIEXPORT void FN(DRMAudioSystem_1setNormalize)(JNIEnv *env, jclass c, jlong h, jobject w, jshort peak)
{
	Engine *e = acquire(h);
	if (!e)
		return;
	e->norm = peak > 0 ? 32767.0f / peak : 1;
	release(e);
}

JNIEXPORT void FN(DRMAudioSystem_1setEqualizerType)(JNIEnv *env, jclass c, jlong h, jobject w, jint type)
{
	Engine *e = acquire(h);
	if (!e)
		return;
	if (type != e->eqType) {
		e->eqType = type;
		updateEq(e);
	}
	release(e);
}

JNIEXPORT void FN(DRMAudioSystem_1setFadeInTime)(JNIEnv *env, jclass c, jlong h, jobject w, jint startMs, jint lenMs)
{
	Engine *e = acquire(h);
	if (!e)
		return;
	e->fadeInStart = startMs;
	e->fadeInLen = lenMs;
	release(e);
}

JNIEXPORT void FN(DRMAudioSystem_1setFadeOutTime)(JNIEnv *env, jclass c, jlong h, jobject w, jint startMs, jint lenMs)
{
	Engine *e = acquire(h);
	if (!e)
		return;
	e->fadeOutStart = startMs;
	e->fadeOutLen = lenMs;
	release(e);
}

JNIEXPORT void FN(DRMAudioSystem_1processReplacing)(JNIEnv *env, jclass c, jlong h, jobject w, jshortArray in, jshortArray out, jint frames, jint ch)
{
	process(env, h, in, out, frames, ch);
}

JNIEXPORT jshort FN(DRMAudioSystem_1getMaxGain)(JNIEnv *env, jclass c, jlong h, jobject w, jshortArray in, jshortArray out, jint frames, jint ch)
{
	return process(env, h, in, out, frames, ch);
}
