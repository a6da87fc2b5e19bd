/* Stand-in for the device's native-lib: the JNI functions the Java side declares. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* MyApplication.initFFMPEG: the FFmpeg stand-ins need no set-up. */
JNIEXPORT void JNICALL
Java_com_prilaren_indie_MyApplication_initFFMPEG(JNIEnv *env, jobject thiz) {
}

/* ---- PCM WAV files: the only format this stand-in reads ---- */

/* A whole 16-bit PCM WAV file in memory: frames * channels interleaved samples. */
typedef struct {
    int sample_rate;
    int channels;
    long frames;
    int16_t *samples;
} Wav;

static uint32_t le32(const unsigned char *p) {
    return p[0] | (p[1] << 8) | (p[2] << 16) | ((uint32_t) p[3] << 24);
}

static uint16_t le16(const unsigned char *p) {
    return p[0] | (p[1] << 8);
}

static void wav_free(Wav *wav) {
    if (wav != NULL) {
        free(wav->samples);
        free(wav);
    }
}

/* Loads a RIFF/WAVE file of 16-bit integer PCM. Anything else (other codings, other sample
 * sizes, other containers) gives NULL: the caller reports it as unsupported. */
static Wav *wav_load(const char *path) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) return NULL;
    unsigned char header[12];
    Wav *wav = NULL;
    int format_found = 0;
    int channels = 0, sample_rate = 0, bits = 0, coding = 0;
    if (fread(header, 1, 12, f) != 12 || memcmp(header, "RIFF", 4) != 0 || memcmp(header + 8, "WAVE", 4) != 0) {
        fclose(f);
        return NULL;
    }
    unsigned char chunk[8];
    while (fread(chunk, 1, 8, f) == 8) {
        uint32_t size = le32(chunk + 4);
        if (memcmp(chunk, "fmt ", 4) == 0) {
            unsigned char fmt[16];
            if (size < 16 || fread(fmt, 1, 16, f) != 16) break;
            coding = le16(fmt);
            channels = le16(fmt + 2);
            sample_rate = (int) le32(fmt + 4);
            bits = le16(fmt + 14);
            format_found = 1;
            /* the rest of the chunk, plus the pad byte of an odd size */
            if (fseek(f, (long) (size - 16 + (size & 1)), SEEK_CUR) != 0) break;
        } else if (memcmp(chunk, "data", 4) == 0) {
            if (!format_found || coding != 1 || bits != 16 || channels <= 0 || sample_rate <= 0) break;
            long frames = (long) (size / (2u * channels));
            wav = calloc(1, sizeof(Wav));
            if (wav == NULL) break;
            wav->sample_rate = sample_rate;
            wav->channels = channels;
            wav->samples = malloc(frames > 0 ? (size_t) frames * channels * 2 : 2);
            if (wav->samples == NULL) {
                wav_free(wav);
                wav = NULL;
                break;
            }
            /* a data chunk cut short (a file still being written) keeps the frames it has */
            unsigned char *bytes = (unsigned char *) wav->samples;
            size_t read = fread(bytes, 1, (size_t) frames * channels * 2, f);
            frames = (long) (read / (2u * channels));
            for (long i = 0; i < frames * channels; i++) {
                wav->samples[i] = (int16_t) le16(bytes + 2 * i);
            }
            wav->frames = frames;
            break;
        } else if (fseek(f, (long) (size + (size & 1)), SEEK_CUR) != 0) {
            break;
        }
    }
    fclose(f);
    return wav;
}

static double wav_duration(const Wav *wav) {
    return (double) wav->frames / wav->sample_rate;
}

/* The sample of one channel at a time in seconds, linearly interpolated between frames; 0 outside
 * the file. */
static double wav_sample_at(const Wav *wav, double seconds, int channel) {
    double position = seconds * wav->sample_rate;
    if (position < 0 || position >= wav->frames) return 0;
    long frame = (long) position;
    double fraction = position - frame;
    double a = wav->samples[frame * wav->channels + channel];
    double b = frame + 1 < wav->frames ? wav->samples[(frame + 1) * wav->channels + channel] : a;
    return a + (b - a) * fraction;
}

static char *copy_path(JNIEnv *env, jstring path) {
    if (path == NULL) return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    if (chars == NULL) return NULL;
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
    return copy;
}

/* ---- AudioCropper: duration and waveform of one file ---- */

/* 0 when the file is missing or not a supported WAV; AudioCropper.isDestroy() then says true. */
JNIEXPORT jlong JNICALL
Java_com_prilaren_indie_jni_AudioCropper_nativeInit(JNIEnv *env, jobject thiz, jstring path) {
    char *file = copy_path(env, path);
    if (file == NULL) return 0;
    Wav *wav = wav_load(file);
    free(file);
    return (jlong) (intptr_t) wav;
}

JNIEXPORT void JNICALL
Java_com_prilaren_indie_jni_AudioCropper_nativeDestroy(JNIEnv *env, jobject thiz, jlong nativeObj) {
    wav_free((Wav *) (intptr_t) nativeObj);
}

/* In seconds. */
JNIEXPORT jdouble JNICALL
Java_com_prilaren_indie_jni_AudioCropper_nativeGetDuration(JNIEnv *env, jobject thiz, jlong nativeObj) {
    return wav_duration((Wav *) (intptr_t) nativeObj);
}

/* count values over [start, start + duration) seconds: each the loudest absolute sample of its
 * share of the range, over all channels (0..32767). NULL for a count below 1 or an empty range. */
JNIEXPORT jshortArray JNICALL
Java_com_prilaren_indie_jni_AudioCropper_nativeGetPCMArray(JNIEnv *env, jobject thiz, jlong nativeObj,
                                                          jdouble start, jdouble duration, jint count) {
    Wav *wav = (Wav *) (intptr_t) nativeObj;
    if (count < 1 || duration <= 0) return NULL;
    jshort *values = calloc((size_t) count, sizeof(jshort));
    if (values == NULL) return NULL;
    double first = start * wav->sample_rate;
    double frames_per_value = duration * wav->sample_rate / count;
    for (int i = 0; i < count; i++) {
        long from = (long) (first + i * frames_per_value);
        long to = (long) (first + (i + 1) * frames_per_value);
        if (to <= from) to = from + 1;
        if (from < 0) from = 0;
        if (to > wav->frames) to = wav->frames;
        int peak = 0;
        for (long frame = from; frame < to; frame++) {
            for (int c = 0; c < wav->channels; c++) {
                int v = abs(wav->samples[frame * wav->channels + c]);
                if (v > peak) peak = v;
            }
        }
        values[i] = (jshort) (peak > 32767 ? 32767 : peak);
    }
    jshortArray array = (*env)->NewShortArray(env, count);
    if (array != NULL) {
        (*env)->SetShortArrayRegion(env, array, 0, count, values);
    }
    free(values);
    return array;
}

/* ---- AudioMixer: sounds placed on a timeline, mixed to 44.1 kHz 16-bit stereo ---- */

#define MIX_RATE 44100
#define MIX_FRAMES 1024 /* per nativeReadFrame: 4096 bytes */

typedef struct Sound {
    int id;
    Wav *wav;
    double src_begin; /* seconds into the file where the sound starts */
    double begin;     /* seconds on the timeline where it plays */
    double duration;  /* seconds it plays for */
    float volume;
    float speed;
    struct Sound *next;
} Sound;

typedef struct {
    Sound *sounds;
    int count;
} Mixer;

static Sound *find_sound(Mixer *mixer, int id) {
    for (Sound *s = mixer->sounds; s != NULL; s = s->next) {
        if (s->id == id) return s;
    }
    return NULL;
}

static void remove_sound(Mixer *mixer, int id) {
    Sound **link = &mixer->sounds;
    while (*link != NULL) {
        Sound *s = *link;
        if (s->id == id) {
            *link = s->next;
            wav_free(s->wav);
            free(s);
            mixer->count--;
            return;
        }
        link = &s->next;
    }
}

static void set_time(Sound *s, double src_begin, double begin, double duration) {
    s->src_begin = src_begin;
    s->begin = begin;
    s->duration = duration;
}

/* Loads the file and places it; -1 when it is not a supported WAV (nothing is added, so
 * getAudioCount() stays as it was), otherwise the id. */
static int add_sound(JNIEnv *env, Mixer *mixer, int id, jstring path, double src_begin, double begin,
                     double duration, float volume, float speed) {
    char *file = copy_path(env, path);
    if (file == NULL) return -1;
    Wav *wav = wav_load(file);
    free(file);
    if (wav == NULL) return -1;
    Sound *s = calloc(1, sizeof(Sound));
    if (s == NULL) {
        wav_free(wav);
        return -1;
    }
    s->id = id;
    s->wav = wav;
    set_time(s, src_begin, begin, duration);
    s->volume = volume;
    s->speed = speed;
    s->next = mixer->sounds;
    mixer->sounds = s;
    mixer->count++;
    return id;
}

JNIEXPORT jlong JNICALL
Java_com_prilaren_indie_jni_AudioMixer_nativeInit(JNIEnv *env, jobject thiz) {
    return (jlong) (intptr_t) calloc(1, sizeof(Mixer));
}

JNIEXPORT void JNICALL
Java_com_prilaren_indie_jni_AudioMixer_nativeDestroy(JNIEnv *env, jobject thiz, jlong nativeObj) {
    Mixer *mixer = (Mixer *) (intptr_t) nativeObj;
    if (mixer == NULL) return;
    while (mixer->sounds != NULL) {
        remove_sound(mixer, mixer->sounds->id);
    }
    free(mixer);
}

/* isEffect and fadeInOut are taken and not applied: the sounds play flat at their volume. */
JNIEXPORT jint JNICALL
Java_com_prilaren_indie_jni_AudioMixer_nativeAddSound(JNIEnv *env, jobject thiz, jlong nativeObj, jint id,
                                                     jstring filepath, jdouble srcBeginTime, jdouble beginTime,
                                                     jdouble duration, jfloat volume, jfloat speed,
                                                     jboolean isEffect, jboolean fadeInOut) {
    Mixer *mixer = (Mixer *) (intptr_t) nativeObj;
    remove_sound(mixer, id);
    return add_sound(env, mixer, id, filepath, srcBeginTime, beginTime, duration, volume, speed);
}

JNIEXPORT void JNICALL
Java_com_prilaren_indie_jni_AudioMixer_nativeUpdateSound(JNIEnv *env, jobject thiz, jlong nativeObj, jint id,
                                                        jdouble srcBeginTime, jdouble beginTime, jdouble duration,
                                                        jfloat volume, jfloat speed, jboolean isEffect,
                                                        jboolean fadeInOut) {
    Sound *s = find_sound((Mixer *) (intptr_t) nativeObj, id);
    if (s == NULL) return;
    set_time(s, srcBeginTime, beginTime, duration);
    s->volume = volume;
    s->speed = speed;
}

JNIEXPORT void JNICALL
Java_com_prilaren_indie_jni_AudioMixer_nativeDeleteSound(JNIEnv *env, jobject thiz, jlong nativeObj, jint id) {
    remove_sound((Mixer *) (intptr_t) nativeObj, id);
}

JNIEXPORT void JNICALL
Java_com_prilaren_indie_jni_AudioMixer_nativeSetSoundParam(JNIEnv *env, jobject thiz, jlong nativeObj, jint id,
                                                          jfloat volume, jfloat speed, jboolean isEffect,
                                                          jboolean fadeInOut) {
    Sound *s = find_sound((Mixer *) (intptr_t) nativeObj, id);
    if (s == NULL) return;
    s->volume = volume;
    s->speed = speed;
}

JNIEXPORT void JNICALL
Java_com_prilaren_indie_jni_AudioMixer_nativeSetSoundTime(JNIEnv *env, jobject thiz, jlong nativeObj, jint id,
                                                         jdouble srcBeginTime, jdouble beginTime, jdouble duration) {
    Sound *s = find_sound((Mixer *) (intptr_t) nativeObj, id);
    if (s != NULL) {
        set_time(s, srcBeginTime, beginTime, duration);
    }
}

/* Puts a new file in the place of sound id under replaceId; -1 (and id kept) when the file is not
 * a supported WAV. */
JNIEXPORT jint JNICALL
Java_com_prilaren_indie_jni_AudioMixer_nativeReplaceSound(JNIEnv *env, jobject thiz, jlong nativeObj, jint id,
                                                         jint replaceId, jstring filepath, jdouble srcBeginTime,
                                                         jdouble beginTime, jdouble duration, jfloat volume,
                                                         jfloat speed, jboolean isEffect, jboolean fadeInOut) {
    Mixer *mixer = (Mixer *) (intptr_t) nativeObj;
    remove_sound(mixer, replaceId);
    int result = add_sound(env, mixer, replaceId, filepath, srcBeginTime, beginTime, duration, volume, speed);
    if (result >= 0) {
        remove_sound(mixer, id);
    }
    return result;
}

/* Reads are addressed by time, so there is no read position to move. */
JNIEXPORT void JNICALL
Java_com_prilaren_indie_jni_AudioMixer_nativePreparePlay(JNIEnv *env, jobject thiz, jlong nativeObj,
                                                        jdouble startTime) {
}

/* MIX_FRAMES stereo frames from time (seconds on the timeline): each sound that plays then adds
 * its file's samples (from srcBegin + (t - begin) * speed) times its volume; a mono file goes to
 * both sides. The sum is clipped to 16 bits. Silence where no sound plays. */
JNIEXPORT jbyteArray JNICALL
Java_com_prilaren_indie_jni_AudioMixer_nativeReadFrame(JNIEnv *env, jobject thiz, jlong nativeObj, jdouble time) {
    Mixer *mixer = (Mixer *) (intptr_t) nativeObj;
    unsigned char bytes[MIX_FRAMES * 4];
    for (int i = 0; i < MIX_FRAMES; i++) {
        double t = time + (double) i / MIX_RATE;
        double left = 0, right = 0;
        for (Sound *s = mixer->sounds; s != NULL; s = s->next) {
            if (t < s->begin || t >= s->begin + s->duration) continue;
            double src = s->src_begin + (t - s->begin) * s->speed;
            double l = wav_sample_at(s->wav, src, 0);
            double r = s->wav->channels > 1 ? wav_sample_at(s->wav, src, 1) : l;
            left += l * s->volume;
            right += r * s->volume;
        }
        int16_t out[2];
        double values[2] = {left, right};
        for (int c = 0; c < 2; c++) {
            double v = values[c];
            out[c] = (int16_t) (v > 32767 ? 32767 : v < -32768 ? -32768 : v);
            bytes[i * 4 + c * 2] = (unsigned char) (out[c] & 0xff);
            bytes[i * 4 + c * 2 + 1] = (unsigned char) ((out[c] >> 8) & 0xff);
        }
    }
    jbyteArray array = (*env)->NewByteArray(env, sizeof(bytes));
    if (array != NULL) {
        (*env)->SetByteArrayRegion(env, array, 0, sizeof(bytes), (const jbyte *) bytes);
    }
    return array;
}

JNIEXPORT jint JNICALL
Java_com_prilaren_indie_jni_AudioMixer_nativeGetAudioCount(JNIEnv *env, jobject thiz, jlong nativeObj) {
    return ((Mixer *) (intptr_t) nativeObj)->count;
}
