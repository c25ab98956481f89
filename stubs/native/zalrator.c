/*
 * Stand-in for the native library "zalrator" behind com.zalrator.jni.ZalratorJni, which can't be
 * had. It is written from ZalratorJni's signatures and comments alone: its transforms are this
 * stand-in's own, computed from their input, and each "Mix" call undoes its "Raw" partner.
 * Files it encrypts start with the mark FILE_MARK.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAC_LEN 16
#define FILE_MARK "ZLRSTUB1"
#define FILE_MARK_LEN 8

#define STATE_UNREADABLE (-1)
#define STATE_PLAIN 0
#define STATE_ENCRYPTED 1

static const uint8_t FILE_KEY[] = "zalrator stand-in file key";

/* A 32-bit keystream seed from the key bytes and a tweak (FNV-1a). */
static uint32_t seed_of(const uint8_t *key, int klen, uint32_t tweak)
{
    uint32_t h = 2166136261u ^ tweak;
    for (int i = 0; i < klen; i++) {
        h = (h ^ key[i]) * 16777619u;
    }
    return h ? h : 0x9e3779b9u;
}

static uint8_t next_byte(uint32_t *state)
{
    uint32_t x = *state;
    x ^= x << 13;
    x ^= x >> 17;
    x ^= x << 5;
    *state = x;
    return (uint8_t)(x >> 24);
}

/*
 * Forward: out[i] = (in[i] ^ keystream[i]) + out[i-1]. Backward undoes it. Works in place.
 */
static void stream_transform(const uint8_t *key, int klen, uint32_t tweak,
                             uint8_t *data, int n, int forward)
{
    uint32_t state = seed_of(key, klen, tweak);
    uint8_t prev = 0;
    for (int i = 0; i < n; i++) {
        uint8_t ks = next_byte(&state);
        uint8_t in = data[i];
        if (forward) {
            data[i] = (uint8_t)((in ^ ks) + prev);
            prev = data[i];
        } else {
            data[i] = (uint8_t)((uint8_t)(in - prev) ^ ks);
            prev = in;
        }
    }
}

/* Byte i of the output takes byte (i * 7) % 16 of the input: a permutation of 16 places. */
static void mac_forward(const uint8_t *mac, uint8_t *key)
{
    uint8_t mixed[MAC_LEN];
    for (int i = 0; i < MAC_LEN; i++) {
        mixed[i] = mac[(i * 7) % MAC_LEN];
    }
    stream_transform(mixed, 0, 0x4d4143u, mixed, MAC_LEN, 1);
    memcpy(key, mixed, MAC_LEN);
}

static void mac_backward(const uint8_t *key, uint8_t *mac)
{
    uint8_t mixed[MAC_LEN];
    memcpy(mixed, key, MAC_LEN);
    stream_transform(mixed, 0, 0x4d4143u, mixed, MAC_LEN, 0);
    for (int i = 0; i < MAC_LEN; i++) {
        mac[(i * 7) % MAC_LEN] = mixed[i];
    }
}

static int bounded(JNIEnv *env, jbyteArray array, jint len)
{
    jsize size = (*env)->GetArrayLength(env, array);
    return (len < 0 || len > size) ? size : len;
}

static void mac_call(JNIEnv *env, jbyteArray from, jbyteArray to, int forward)
{
    if ((*env)->GetArrayLength(env, from) < MAC_LEN || (*env)->GetArrayLength(env, to) < MAC_LEN) {
        return;
    }
    uint8_t in[MAC_LEN], out[MAC_LEN];
    (*env)->GetByteArrayRegion(env, from, 0, MAC_LEN, (jbyte *)in);
    if (forward) {
        mac_forward(in, out);
    } else {
        mac_backward(in, out);
    }
    (*env)->SetByteArrayRegion(env, to, 0, MAC_LEN, (jbyte *)out);
}

static void keyed_call(JNIEnv *env, jbyteArray key, jint klen, uint32_t tweak,
                       jbyteArray data, int forward)
{
    klen = bounded(env, key, klen);
    jbyte *k = (*env)->GetByteArrayElements(env, key, NULL);
    jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
    stream_transform((uint8_t *)k, klen, tweak, (uint8_t *)d,
                     (*env)->GetArrayLength(env, data), forward);
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, data, d, 0);
}

JNIEXPORT void JNICALL Java_com_zalrator_jni_ZalratorJni_getRawMac(
    JNIEnv *env, jobject self, jbyteArray deviceMac, jbyteArray deviceKey)
{
    mac_call(env, deviceMac, deviceKey, 1);
}

JNIEXPORT void JNICALL Java_com_zalrator_jni_ZalratorJni_getMixMac(
    JNIEnv *env, jobject self, jbyteArray deviceKey, jbyteArray deviceMac)
{
    mac_call(env, deviceKey, deviceMac, 0);
}

JNIEXPORT void JNICALL Java_com_zalrator_jni_ZalratorJni_getAesRawData(
    JNIEnv *env, jobject self, jbyteArray key, jint klen, jbyteArray data)
{
    keyed_call(env, key, klen, 0x414553u, data, 1);
}

JNIEXPORT void JNICALL Java_com_zalrator_jni_ZalratorJni_getAesMixData(
    JNIEnv *env, jobject self, jbyteArray key, jint klen, jbyteArray data)
{
    keyed_call(env, key, klen, 0x414553u, data, 0);
}

JNIEXPORT void JNICALL Java_com_zalrator_jni_ZalratorJni_getZalratorRawData(
    JNIEnv *env, jobject self, jbyteArray seed, jint seedLen, jint nSeedNo, jbyteArray keys)
{
    keyed_call(env, seed, seedLen, (uint32_t)nSeedNo, keys, 1);
}

JNIEXPORT void JNICALL Java_com_zalrator_jni_ZalratorJni_getZalratorMixData(
    JNIEnv *env, jobject self, jbyteArray seed, jint seedLen, jint nSeedNo, jbyteArray keys)
{
    keyed_call(env, seed, seedLen, (uint32_t)nSeedNo, keys, 0);
}

/* Reads the whole file; returns NULL when it can't be read. */
static uint8_t *read_file(const char *path, long *size)
{
    FILE *f = fopen(path, "rb");
    if (f == NULL) {
        return NULL;
    }
    fseek(f, 0, SEEK_END);
    *size = ftell(f);
    rewind(f);
    uint8_t *buf = malloc(*size + 1);
    if (buf != NULL && fread(buf, 1, *size, f) != (size_t)*size) {
        free(buf);
        buf = NULL;
    }
    fclose(f);
    return buf;
}

static int write_file(const char *path, const uint8_t *head, long headLen,
                      const uint8_t *body, long bodyLen)
{
    FILE *f = fopen(path, "wb");
    if (f == NULL) {
        return 0;
    }
    int ok = fwrite(head, 1, headLen, f) == (size_t)headLen
             && fwrite(body, 1, bodyLen, f) == (size_t)bodyLen;
    return (fclose(f) == 0) && ok;
}

static int is_marked(const uint8_t *buf, long size)
{
    return size >= FILE_MARK_LEN && memcmp(buf, FILE_MARK, FILE_MARK_LEN) == 0;
}

/* Encrypts (forward) or decrypts the file in place; false when it is already in that state. */
static jboolean file_call(JNIEnv *env, jstring filePathName, int forward)
{
    const char *path = (*env)->GetStringUTFChars(env, filePathName, NULL);
    long size = 0;
    int ok = 0;
    uint8_t *buf = read_file(path, &size);
    if (buf != NULL && is_marked(buf, size) != forward) {
        long skip = forward ? 0 : FILE_MARK_LEN;
        stream_transform(FILE_KEY, sizeof FILE_KEY - 1, 0x46494cu, buf + skip, size - skip, forward);
        ok = write_file(path, (const uint8_t *)FILE_MARK, forward ? FILE_MARK_LEN : 0,
                        buf + skip, size - skip);
    }
    free(buf);
    (*env)->ReleaseStringUTFChars(env, filePathName, path);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_zalrator_jni_ZalratorJni_encryptFile(
    JNIEnv *env, jobject self, jstring filePathName)
{
    return file_call(env, filePathName, 1);
}

JNIEXPORT jboolean JNICALL Java_com_zalrator_jni_ZalratorJni_decryptFile(
    JNIEnv *env, jobject self, jstring filePathName)
{
    return file_call(env, filePathName, 0);
}

/* STATE_ENCRYPTED, STATE_PLAIN or STATE_UNREADABLE. */
JNIEXPORT jint JNICALL Java_com_zalrator_jni_ZalratorJni_getFileEncryptedState(
    JNIEnv *env, jobject self, jstring filePathName)
{
    const char *path = (*env)->GetStringUTFChars(env, filePathName, NULL);
    long size = 0;
    uint8_t *buf = read_file(path, &size);
    int state = (buf == NULL) ? STATE_UNREADABLE : (is_marked(buf, size) ? STATE_ENCRYPTED : STATE_PLAIN);
    free(buf);
    (*env)->ReleaseStringUTFChars(env, filePathName, path);
    return state;
}
