/*
 * Stand-in for the native book library libNSAPI (com.prilaria.core.NSAPI), which can't be had.
 * It holds only the natives that the app calls. Its container is a plain POSIX tar file: each
 * internal entry (e.g. "snbc/<chapter_id>.snbc") is a tar member. A key set for an entry is kept
 * with the handle; entries are stored unencrypted, so the key only has to be set, not applied.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_HANDLES 64
#define MAX_KEYS 16

typedef struct {
    FILE *file;
    char keys[MAX_KEYS][256];
    int key_count;
} snb_file;

static snb_file *handles[MAX_HANDLES];

static snb_file *lookup(jint handle) {
    if (handle <= 0 || handle >= MAX_HANDLES) return NULL;
    return handles[handle];
}

/* Finds entry `name` in the tar; returns its size and leaves the file at its data, or -1. */
static long find_entry(FILE *f, const char *name) {
    unsigned char header[512];
    rewind(f);
    while (fread(header, 1, 512, f) == 512) {
        if (header[0] == 0) return -1;
        char full[256 + 2];
        char entry[101], prefix[156];
        memcpy(entry, header, 100); entry[100] = 0;
        memcpy(prefix, header + 345, 155); prefix[155] = 0;
        if (prefix[0]) snprintf(full, sizeof full, "%s/%s", prefix, entry);
        else snprintf(full, sizeof full, "%s", entry);
        char size_field[13];
        memcpy(size_field, header + 124, 12); size_field[12] = 0;
        long size = strtol(size_field, NULL, 8);
        if (strcmp(full, name) == 0) return size;
        if (fseek(f, (size + 511) / 512 * 512, SEEK_CUR) != 0) return -1;
    }
    return -1;
}

JNIEXPORT jint JNICALL Java_com_prilaria_core_NSAPI_NSAPI_1OpenSnbFile(JNIEnv *env, jclass cls, jstring path) {
    if (path == NULL) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return -1;
    for (int i = 1; i < MAX_HANDLES; i++) {
        if (handles[i] == NULL) {
            handles[i] = calloc(1, sizeof(snb_file));
            handles[i]->file = f;
            return i;
        }
    }
    fclose(f);
    return -1;
}

JNIEXPORT jint JNICALL Java_com_prilaria_core_NSAPI_NSAPI_1SetExternalKey(JNIEnv *env, jclass cls, jint handle, jstring entry, jstring key) {
    snb_file *s = lookup(handle);
    if (s == NULL || key == NULL || s->key_count >= MAX_KEYS) return 0;
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    snprintf(s->keys[s->key_count++], sizeof s->keys[0], "%s", k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return 1;
}

/* Unpacks the entry into out[0] as text; returns its length, or 0 when it can't be read. */
JNIEXPORT jint JNICALL Java_com_prilaria_core_NSAPI_NSAPI_1UnpackSnbInternalFileToMemAll(JNIEnv *env, jclass cls, jint handle, jstring entry, jobjectArray out) {
    snb_file *s = lookup(handle);
    if (s == NULL || entry == NULL || out == NULL) return 0;
    const char *name = (*env)->GetStringUTFChars(env, entry, NULL);
    long size = find_entry(s->file, name);
    (*env)->ReleaseStringUTFChars(env, entry, name);
    if (size <= 0) return 0;
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize) size);
    char *data = malloc(size);
    long got = (long) fread(data, 1, size, s->file);
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) got, (jbyte *) data);
    free(data);
    if (got != size) return 0;
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
    jobject text = (*env)->NewObject(env, string_class, ctor, bytes, (*env)->NewStringUTF(env, "UTF-8"));
    (*env)->SetObjectArrayElement(env, out, 0, text);
    return (jint) size;
}

JNIEXPORT jint JNICALL Java_com_prilaria_core_NSAPI_NSAPI_1CloseSnbFile(JNIEnv *env, jclass cls, jint handle) {
    snb_file *s = lookup(handle);
    if (s == NULL) return 0;
    fclose(s->file);
    free(s);
    handles[handle] = NULL;
    return 1;
}
