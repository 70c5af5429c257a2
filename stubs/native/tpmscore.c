/* Stand-in for the tpmscore scan engine: JNI behind TeeCore's native methods, matching SHA-1 digests against a small signature database. */

/*
 * Database folder (<filesDir>/virdb):
 *   tpav.idx   index, one record a line ('#' starts a comment):
 *                TPAVDB 1
 *                REV <major> <minor> <date, seconds since 1970>
 *                FILE <name> <sha1 of that file, hex>        (one or more)
 *   <name>     signature file, one signature a line:
 *                <sha1 of the detected content, hex> <size in bytes, or *> <infection name>
 * A file is matched by the SHA-1 of its bytes; an APK entry by its manifest SHA1-Digest (base64 of
 * the same SHA-1). Update: TeeCore downloads tpav.idx, updateCheck compares its revision and asks
 * for the FILEs it lists, updateApply checks their digests and installs them, index last.
 *
 * Return codes: 0 ok, -1 not open or bad argument, -2 I/O error, -3 corrupt database, -4 bad hash,
 * -5 bad update index, -6 update files missing or not matching the index, -7 up to date,
 * -8 out of memory.
 */

#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <ctype.h>
#include <sys/stat.h>

#define DEF_INDEX_NAME "tpav.idx"
#define DEF_MAX_PATH 4096
#define DEF_MAX_FILES 64
#define DEF_MAX_LINE 1024

#define RET_OK 0
#define RET_NOT_OPEN -1
#define RET_IO -2
#define RET_CORRUPT -3
#define RET_BAD_HASH -4
#define RET_BAD_INDEX -5
#define RET_BAD_FILES -6
#define RET_UP_TO_DATE -7
#define RET_NO_MEMORY -8

#define STATUS_CLEAN 1
#define STATUS_INFECTED 2

/* ---- SHA-1 (FIPS 180-4) ---- */

typedef struct {
	uint32_t h[5];
	uint64_t len;
	unsigned char buf[64];
	size_t used;
} sha1_ctx;

#define ROL(x, n) (((x) << (n)) | ((x) >> (32 - (n))))

static void sha1_block(sha1_ctx *c, const unsigned char *p)
{
	uint32_t w[80], a, b, d, e, f, k, t, cc;
	int i;

	for (i = 0; i < 16; i++)
		w[i] = ((uint32_t)p[4 * i] << 24) | ((uint32_t)p[4 * i + 1] << 16) | ((uint32_t)p[4 * i + 2] << 8) | p[4 * i + 3];
	for (i = 16; i < 80; i++)
		w[i] = ROL(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
	a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3]; e = c->h[4];
	for (i = 0; i < 80; i++) {
		if (i < 20) { f = (b & cc) | (~b & d); k = 0x5A827999; }
		else if (i < 40) { f = b ^ cc ^ d; k = 0x6ED9EBA1; }
		else if (i < 60) { f = (b & cc) | (b & d) | (cc & d); k = 0x8F1BBCDC; }
		else { f = b ^ cc ^ d; k = 0xCA62C1D6; }
		t = ROL(a, 5) + f + e + k + w[i];
		e = d; d = cc; cc = ROL(b, 30); b = a; a = t;
	}
	c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d; c->h[4] += e;
}

static void sha1_init(sha1_ctx *c)
{
	c->h[0] = 0x67452301; c->h[1] = 0xEFCDAB89; c->h[2] = 0x98BADCFE; c->h[3] = 0x10325476; c->h[4] = 0xC3D2E1F0;
	c->len = 0;
	c->used = 0;
}

static void sha1_update(sha1_ctx *c, const unsigned char *p, size_t n)
{
	c->len += n;
	while (n > 0) {
		size_t take = 64 - c->used;
		if (take > n)
			take = n;
		memcpy(c->buf + c->used, p, take);
		c->used += take;
		p += take;
		n -= take;
		if (c->used == 64) {
			sha1_block(c, c->buf);
			c->used = 0;
		}
	}
}

static void sha1_final(sha1_ctx *c, unsigned char out[20])
{
	uint64_t bits = c->len * 8;
	unsigned char pad = 0x80, zero = 0, lenb[8];
	int i;

	sha1_update(c, &pad, 1);
	while (c->used != 56)
		sha1_update(c, &zero, 1);
	for (i = 0; i < 8; i++)
		lenb[i] = (unsigned char)(bits >> (56 - 8 * i));
	sha1_update(c, lenb, 8);
	for (i = 0; i < 20; i++)
		out[i] = (unsigned char)(c->h[i / 4] >> (24 - 8 * (i % 4)));
}

/* Digest of a whole file; its length goes to *size. 0 or RET_IO. */
static int sha1_file(const char *path, unsigned char out[20], long long *size)
{
	unsigned char buf[65536];
	sha1_ctx c;
	size_t n;
	FILE *f = fopen(path, "rb");

	if (f == NULL)
		return RET_IO;
	sha1_init(&c);
	while ((n = fread(buf, 1, sizeof(buf), f)) > 0)
		sha1_update(&c, buf, n);
	if (ferror(f)) {
		fclose(f);
		return RET_IO;
	}
	fclose(f);
	if (size != NULL)
		*size = (long long)c.len;
	sha1_final(&c, out);
	return RET_OK;
}

/* ---- text helpers ---- */

static int hex_value(int ch)
{
	if (ch >= '0' && ch <= '9') return ch - '0';
	if (ch >= 'a' && ch <= 'f') return ch - 'a' + 10;
	if (ch >= 'A' && ch <= 'F') return ch - 'A' + 10;
	return -1;
}

/* Exactly 40 hex digits. 0 on success. */
static int parse_sha1_hex(const char *s, unsigned char out[20])
{
	int i;

	if (strlen(s) != 40)
		return -1;
	for (i = 0; i < 20; i++) {
		int hi = hex_value(s[2 * i]), lo = hex_value(s[2 * i + 1]);
		if (hi < 0 || lo < 0)
			return -1;
		out[i] = (unsigned char)(hi * 16 + lo);
	}
	return 0;
}

/* Standard base64, padding optional. Returns the decoded length or -1. */
static int base64_decode(const char *s, unsigned char *out, int max)
{
	static const char alphabet[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	uint32_t acc = 0;
	int bits = 0, n = 0, pad = 0;

	for (; *s; s++) {
		const char *p;
		if (*s == '=') {
			pad++;
			continue;
		}
		if (isspace((unsigned char)*s))
			continue;
		if (pad > 0)
			return -1;
		p = strchr(alphabet, *s);
		if (p == NULL)
			return -1;
		acc = (acc << 6) | (uint32_t)(p - alphabet);
		bits += 6;
		if (bits >= 8) {
			bits -= 8;
			if (n >= max)
				return -1;
			out[n++] = (unsigned char)(acc >> bits);
		}
	}
	if (pad > 2)
		return -1;
	return n;
}

/* A file name of the database: letters, digits, '.', '_' and '-' only, so it stays in its folder. */
static int valid_name(const char *s)
{
	if (*s == '\0' || *s == '.')
		return 0;
	for (; *s; s++)
		if (!isalnum((unsigned char)*s) && *s != '.' && *s != '_' && *s != '-')
			return 0;
	return 1;
}

static void chomp(char *line)
{
	size_t n = strlen(line);
	while (n > 0 && (line[n - 1] == '\n' || line[n - 1] == '\r' || line[n - 1] == ' ' || line[n - 1] == '\t'))
		line[--n] = '\0';
}

/* ---- index ---- */

typedef struct {
	int major, minor;
	long long date;
	int count;
	char name[DEF_MAX_FILES][256];
	unsigned char sha1[DEF_MAX_FILES][20];
} tpav_index;

/* 0, RET_IO when the file cannot be read, or RET_BAD_INDEX. */
static int index_read(const char *path, tpav_index *idx)
{
	char line[DEF_MAX_LINE];
	int magic = 0, rev = 0, ok = 1;
	FILE *f = fopen(path, "r");

	if (f == NULL)
		return RET_IO;
	memset(idx, 0, sizeof(*idx));
	while (fgets(line, sizeof(line), f) != NULL) {
		char key[16], a[256], b[256], c[256], extra[8];
		int n;

		chomp(line);
		if (line[0] == '#' || line[0] == '\0')
			continue;
		n = sscanf(line, "%15s %255s %255s %255s %7s", key, a, b, c, extra);
		if (strcmp(key, "TPAVDB") == 0 && n == 2 && strcmp(a, "1") == 0) {
			magic = 1;
		}
		else if (strcmp(key, "REV") == 0 && n == 4 && magic) {
			if (sscanf(a, "%d", &idx->major) != 1 || sscanf(b, "%d", &idx->minor) != 1 || sscanf(c, "%lld", &idx->date) != 1) {
				ok = 0;
				break;
			}
			rev = 1;
		}
		else if (strcmp(key, "FILE") == 0 && n == 3 && magic) {
			if (idx->count >= DEF_MAX_FILES || !valid_name(a) || strcmp(a, DEF_INDEX_NAME) == 0 || parse_sha1_hex(b, idx->sha1[idx->count]) != 0) {
				ok = 0;
				break;
			}
			strcpy(idx->name[idx->count++], a);
		}
		else {
			ok = 0;
			break;
		}
	}
	fclose(f);
	if (!ok || !magic || !rev || idx->count == 0 || idx->major <= 0 || idx->minor < 0)
		return RET_BAD_INDEX;
	return RET_OK;
}

/* ---- signatures ---- */

typedef struct {
	unsigned char sha1[20];
	long long size; /* -1: any size */
	char *name;
} tpav_sig;

static pthread_rwlock_t g_lock = PTHREAD_RWLOCK_INITIALIZER;
static int g_open = 0;
static char g_dir[DEF_MAX_PATH];
static int g_major = 0, g_minor = 0;
static long long g_date = 0;
static tpav_sig *g_sigs = NULL;
static size_t g_count = 0;

static pthread_mutex_t g_update_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_pending = 0;
static tpav_index g_pending_index;
static char g_pending_path[DEF_MAX_PATH];

static int sig_compare(const void *x, const void *y)
{
	const tpav_sig *a = x, *b = y;
	int r = memcmp(a->sha1, b->sha1, 20);
	if (r != 0)
		return r;
	return (a->size > b->size) - (a->size < b->size);
}

static void sigs_free(tpav_sig *sigs, size_t count)
{
	size_t i;
	for (i = 0; i < count; i++)
		free(sigs[i].name);
	free(sigs);
}

/* Appends the signatures of one file. */
static int sigs_read(const char *path, tpav_sig **sigs, size_t *count, size_t *cap)
{
	char line[DEF_MAX_LINE];
	FILE *f = fopen(path, "r");
	int ret = RET_OK;

	if (f == NULL)
		return RET_IO;
	while (fgets(line, sizeof(line), f) != NULL) {
		char hex[64], size[32];
		int off = 0;
		tpav_sig s;

		chomp(line);
		if (line[0] == '#' || line[0] == '\0')
			continue;
		if (sscanf(line, "%63s %31s %n", hex, size, &off) != 2 || off == 0 || line[off] == '\0' || parse_sha1_hex(hex, s.sha1) != 0) {
			ret = RET_CORRUPT;
			break;
		}
		if (strcmp(size, "*") == 0)
			s.size = -1;
		else if (sscanf(size, "%lld", &s.size) != 1 || s.size <= 0) {
			ret = RET_CORRUPT;
			break;
		}
		s.name = strdup(line + off);
		if (s.name == NULL) {
			ret = RET_NO_MEMORY;
			break;
		}
		if (*count == *cap) {
			size_t ncap = *cap ? *cap * 2 : 64;
			tpav_sig *n = realloc(*sigs, ncap * sizeof(tpav_sig));
			if (n == NULL) {
				free(s.name);
				ret = RET_NO_MEMORY;
				break;
			}
			*sigs = n;
			*cap = ncap;
		}
		(*sigs)[(*count)++] = s;
	}
	fclose(f);
	return ret;
}

/* Loads the folder's database into the globals; caller holds the write lock. No index: empty database. */
static int db_load(void)
{
	char path[DEF_MAX_PATH];
	tpav_index idx;
	tpav_sig *sigs = NULL;
	size_t count = 0, cap = 0;
	int i, ret;
	FILE *f;

	sigs_free(g_sigs, g_count);
	g_sigs = NULL;
	g_count = 0;
	g_major = g_minor = 0;
	g_date = 0;

	snprintf(path, sizeof(path), "%s/%s", g_dir, DEF_INDEX_NAME);
	f = fopen(path, "r");
	if (f == NULL)
		return RET_OK;
	fclose(f);

	ret = index_read(path, &idx);
	if (ret != RET_OK)
		return RET_CORRUPT;
	for (i = 0; i < idx.count && ret == RET_OK; i++) {
		unsigned char digest[20];
		snprintf(path, sizeof(path), "%s/%s", g_dir, idx.name[i]);
		if (sha1_file(path, digest, NULL) != RET_OK || memcmp(digest, idx.sha1[i], 20) != 0)
			ret = RET_CORRUPT;
		else
			ret = sigs_read(path, &sigs, &count, &cap);
	}
	if (ret != RET_OK) {
		sigs_free(sigs, count);
		return ret;
	}
	if (count > 0)
		qsort(sigs, count, sizeof(tpav_sig), sig_compare);
	g_sigs = sigs;
	g_count = count;
	g_major = idx.major;
	g_minor = idx.minor;
	g_date = idx.date;
	return RET_OK;
}

/* Name of the matching signature or NULL; caller holds the read lock. */
static const char *db_lookup(const unsigned char sha1[20], long long size)
{
	size_t lo = 0, hi = g_count;

	while (lo < hi) {
		size_t mid = (lo + hi) / 2;
		if (memcmp(g_sigs[mid].sha1, sha1, 20) < 0)
			lo = mid + 1;
		else
			hi = mid;
	}
	for (; lo < g_count && memcmp(g_sigs[lo].sha1, sha1, 20) == 0; lo++)
		if (g_sigs[lo].size < 0 || size < 0 || g_sigs[lo].size == size)
			return g_sigs[lo].name;
	return NULL;
}

/* Looks the digest up and fills the TeeCoreInfection. */
static jlong report(JNIEnv *env, const unsigned char sha1[20], long long size, jobject infection)
{
	jclass cls = (*env)->GetObjectClass(env, infection);
	jmethodID setInfected = (*env)->GetMethodID(env, cls, "setInfected", "(I)V");
	jmethodID setInfection = (*env)->GetMethodID(env, cls, "setInfection", "(Ljava/lang/String;)V");
	jstring name = NULL;
	const char *found;

	if (setInfected == NULL || setInfection == NULL)
		return RET_NOT_OPEN;
	pthread_rwlock_rdlock(&g_lock);
	if (!g_open) {
		pthread_rwlock_unlock(&g_lock);
		return RET_NOT_OPEN;
	}
	found = db_lookup(sha1, size);
	if (found != NULL)
		name = (*env)->NewStringUTF(env, found);
	pthread_rwlock_unlock(&g_lock);
	if (found != NULL && name == NULL)
		return RET_NO_MEMORY;

	(*env)->CallVoidMethod(env, infection, setInfected, found != NULL ? STATUS_INFECTED : STATUS_CLEAN);
	(*env)->CallVoidMethod(env, infection, setInfection, name);
	return RET_OK;
}

/* Copies src to dir/name through a temporary file and a rename. */
static int install_file(const char *src, const char *name)
{
	char tmp[DEF_MAX_PATH], dst[DEF_MAX_PATH], buf[65536];
	FILE *in, *out;
	size_t n;
	int ret = RET_OK;

	snprintf(tmp, sizeof(tmp), "%s/%s.tmp", g_dir, name);
	snprintf(dst, sizeof(dst), "%s/%s", g_dir, name);
	in = fopen(src, "rb");
	if (in == NULL)
		return RET_IO;
	out = fopen(tmp, "wb");
	if (out == NULL) {
		fclose(in);
		return RET_IO;
	}
	while ((n = fread(buf, 1, sizeof(buf), in)) > 0)
		if (fwrite(buf, 1, n, out) != n) {
			ret = RET_IO;
			break;
		}
	if (ferror(in))
		ret = RET_IO;
	fclose(in);
	if (fclose(out) != 0)
		ret = RET_IO;
	if (ret == RET_OK && rename(tmp, dst) != 0)
		ret = RET_IO;
	if (ret != RET_OK)
		remove(tmp);
	return ret;
}

/* Path of the downloaded copy of name in the list, or NULL. */
static jstring find_download(JNIEnv *env, jobject list, const char *name)
{
	jclass cls = (*env)->GetObjectClass(env, list);
	jmethodID getSize = (*env)->GetMethodID(env, cls, "getSize", "()I");
	jmethodID get = (*env)->GetMethodID(env, cls, "get", "(I)Ljava/lang/String;");
	jint i, n;

	if (getSize == NULL || get == NULL)
		return NULL;
	n = (*env)->CallIntMethod(env, list, getSize);
	for (i = 0; i < n; i++) {
		jstring js = (jstring)(*env)->CallObjectMethod(env, list, get, i);
		const char *s, *base;
		int match;
		if (js == NULL)
			continue;
		s = (*env)->GetStringUTFChars(env, js, NULL);
		base = strrchr(s, '/');
		base = base ? base + 1 : s;
		match = strcmp(base, name) == 0;
		(*env)->ReleaseStringUTFChars(env, js, s);
		if (match)
			return js;
		(*env)->DeleteLocalRef(env, js);
	}
	return NULL;
}

/* TeeCore's private downloader methods. */
static int call_download(JNIEnv *env, jobject thiz, const char *method, const char *sig, jvalue *args)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jmethodID m = (*env)->GetMethodID(env, cls, method, sig);

	if (m == NULL)
		return 0;
	return (*env)->CallBooleanMethodA(env, thiz, m, args) == JNI_TRUE && !(*env)->ExceptionCheck(env);
}

/* ---- JNI ---- */

/* bUpdate is not used: the folder is always opened for scanning and for updates. */
JNIEXPORT jlong JNICALL Java_com_cyvivik_mobilesecurity_antivirus_TeeCore_openScanner(JNIEnv *env, jobject thiz, jboolean bUpdate, jstring jdir)
{
	const char *dir;
	struct stat st;
	int ret;

	if (jdir == NULL)
		return RET_NOT_OPEN;
	dir = (*env)->GetStringUTFChars(env, jdir, NULL);
	if (strlen(dir) + 300 > DEF_MAX_PATH) {
		(*env)->ReleaseStringUTFChars(env, jdir, dir);
		return RET_NOT_OPEN;
	}
	if (stat(dir, &st) != 0 || !S_ISDIR(st.st_mode)) {
		(*env)->ReleaseStringUTFChars(env, jdir, dir);
		return RET_IO;
	}

	pthread_rwlock_wrlock(&g_lock);
	strcpy(g_dir, dir);
	(*env)->ReleaseStringUTFChars(env, jdir, dir);
	g_open = 1;
	/* A damaged database leaves the engine open but empty, so an update can still mend it. */
	ret = db_load();
	pthread_rwlock_unlock(&g_lock);
	return ret;
}

JNIEXPORT jlong JNICALL Java_com_cyvivik_mobilesecurity_antivirus_TeeCore_closeScanner(JNIEnv *env, jobject thiz)
{
	pthread_rwlock_wrlock(&g_lock);
	sigs_free(g_sigs, g_count);
	g_sigs = NULL;
	g_count = 0;
	g_major = g_minor = 0;
	g_date = 0;
	g_open = 0;
	pthread_rwlock_unlock(&g_lock);
	return RET_OK;
}

JNIEXPORT jlong JNICALL Java_com_cyvivik_mobilesecurity_antivirus_TeeCore_getVirDbInfo(JNIEnv *env, jobject thiz, jobject info)
{
	jclass cls;
	int major, minor;
	long long date;

	if (info == NULL)
		return RET_NOT_OPEN;
	pthread_rwlock_rdlock(&g_lock);
	if (!g_open) {
		pthread_rwlock_unlock(&g_lock);
		return RET_NOT_OPEN;
	}
	major = g_major;
	minor = g_minor;
	date = g_date;
	pthread_rwlock_unlock(&g_lock);

	cls = (*env)->GetObjectClass(env, info);
	(*env)->CallVoidMethod(env, info, (*env)->GetMethodID(env, cls, "setIntRevMajor", "(I)V"), (jint)major);
	(*env)->CallVoidMethod(env, info, (*env)->GetMethodID(env, cls, "setIntRevMinor", "(I)V"), (jint)minor);
	(*env)->CallVoidMethod(env, info, (*env)->GetMethodID(env, cls, "setIntRevDate", "(J)V"), (jlong)date);
	return (*env)->ExceptionCheck(env) ? RET_NOT_OPEN : RET_OK;
}

JNIEXPORT jlong JNICALL Java_com_cyvivik_mobilesecurity_antivirus_TeeCore_scanFile(JNIEnv *env, jobject thiz, jstring jfile, jlong fileSize, jobject infection)
{
	unsigned char digest[20];
	long long size = 0;
	const char *file;
	int ret;

	if (jfile == NULL || infection == NULL)
		return RET_NOT_OPEN;
	file = (*env)->GetStringUTFChars(env, jfile, NULL);
	ret = sha1_file(file, digest, &size);
	(*env)->ReleaseStringUTFChars(env, jfile, file);
	if (ret != RET_OK)
		return ret;
	return report(env, digest, size, infection);
}

JNIEXPORT jlong JNICALL Java_com_cyvivik_mobilesecurity_antivirus_TeeCore_scanHashItem(JNIEnv *env, jobject thiz, jstring jhash, jlong fileSize, jobject infection)
{
	unsigned char digest[32];
	const char *hash;
	int n;

	if (jhash == NULL || infection == NULL)
		return RET_NOT_OPEN;
	hash = (*env)->GetStringUTFChars(env, jhash, NULL);
	n = base64_decode(hash, digest, sizeof(digest));
	(*env)->ReleaseStringUTFChars(env, jhash, hash);
	if (n != 20)
		return RET_BAD_HASH;
	/* The manifest gives the entry's size as -1 when the archive does not record it. */
	return report(env, digest, fileSize >= 0 ? (long long)fileSize : -1, infection);
}

/* Fetches the index first; its arrival leads to updateCheck. */
JNIEXPORT jlong JNICALL Java_com_cyvivik_mobilesecurity_antivirus_TeeCore_updateStart(JNIEnv *env, jobject thiz)
{
	jvalue args[1];
	int open;

	pthread_rwlock_rdlock(&g_lock);
	open = g_open;
	pthread_rwlock_unlock(&g_lock);
	if (!open)
		return RET_NOT_OPEN;

	if (!call_download(env, thiz, "downloadClear", "()Z", NULL))
		return RET_IO;
	args[0].l = (*env)->NewStringUTF(env, DEF_INDEX_NAME);
	if (!call_download(env, thiz, "downloadAdd", "(Ljava/lang/String;)Z", args))
		return RET_IO;
	args[0].z = JNI_TRUE;
	if (!call_download(env, thiz, "downloadStart", "(Z)Z", args))
		return RET_IO;
	return RET_OK;
}

/* The argument is the downloaded index. A newer revision starts the download of its files. */
JNIEXPORT jlong JNICALL Java_com_cyvivik_mobilesecurity_antivirus_TeeCore_updateCheck(JNIEnv *env, jobject thiz, jstring jindex)
{
	tpav_index idx;
	const char *path;
	int ret, i, major, minor, open;
	jvalue args[1];

	if (jindex == NULL)
		return RET_BAD_INDEX;
	path = (*env)->GetStringUTFChars(env, jindex, NULL);
	ret = index_read(path, &idx);
	if (ret != RET_OK || strlen(path) >= DEF_MAX_PATH) {
		(*env)->ReleaseStringUTFChars(env, jindex, path);
		return RET_BAD_INDEX;
	}

	pthread_rwlock_rdlock(&g_lock);
	open = g_open;
	major = g_major;
	minor = g_minor;
	pthread_rwlock_unlock(&g_lock);
	if (!open) {
		(*env)->ReleaseStringUTFChars(env, jindex, path);
		return RET_NOT_OPEN;
	}
	if (idx.major < major || (idx.major == major && idx.minor <= minor)) {
		(*env)->ReleaseStringUTFChars(env, jindex, path);
		return RET_UP_TO_DATE;
	}

	pthread_mutex_lock(&g_update_lock);
	g_pending_index = idx;
	strcpy(g_pending_path, path);
	g_pending = 1;
	pthread_mutex_unlock(&g_update_lock);
	(*env)->ReleaseStringUTFChars(env, jindex, path);

	if (!call_download(env, thiz, "downloadClear", "()Z", NULL))
		return RET_IO;
	for (i = 0; i < idx.count; i++) {
		args[0].l = (*env)->NewStringUTF(env, idx.name[i]);
		if (!call_download(env, thiz, "downloadAdd", "(Ljava/lang/String;)Z", args))
			return RET_IO;
		(*env)->DeleteLocalRef(env, args[0].l);
	}
	args[0].z = JNI_FALSE;
	if (!call_download(env, thiz, "downloadStart", "(Z)Z", args))
		return RET_IO;
	return RET_OK;
}

/* Installs the downloaded files if every one matches the pending index, then reloads. */
JNIEXPORT jlong JNICALL Java_com_cyvivik_mobilesecurity_antivirus_TeeCore_updateApply(JNIEnv *env, jobject thiz, jobject list)
{
	char paths[DEF_MAX_FILES][DEF_MAX_PATH];
	tpav_index idx;
	int i, ret = RET_OK;

	if (list == NULL)
		return RET_BAD_FILES;
	pthread_mutex_lock(&g_update_lock);
	if (!g_pending) {
		pthread_mutex_unlock(&g_update_lock);
		return RET_NOT_OPEN;
	}
	idx = g_pending_index;
	for (i = 0; i < idx.count && ret == RET_OK; i++) {
		unsigned char digest[20];
		jstring js = find_download(env, list, idx.name[i]);
		const char *s;
		if (js == NULL) {
			ret = RET_BAD_FILES;
			break;
		}
		s = (*env)->GetStringUTFChars(env, js, NULL);
		snprintf(paths[i], DEF_MAX_PATH, "%s", s);
		(*env)->ReleaseStringUTFChars(env, js, s);
		if (sha1_file(paths[i], digest, NULL) != RET_OK || memcmp(digest, idx.sha1[i], 20) != 0)
			ret = RET_BAD_FILES;
	}
	if (ret != RET_OK) {
		pthread_mutex_unlock(&g_update_lock);
		return ret;
	}

	pthread_rwlock_wrlock(&g_lock);
	if (!g_open)
		ret = RET_NOT_OPEN;
	for (i = 0; i < idx.count && ret == RET_OK; i++)
		ret = install_file(paths[i], idx.name[i]);
	/* The index goes last: until then the old index still names the old digests. */
	if (ret == RET_OK)
		ret = install_file(g_pending_path, DEF_INDEX_NAME);
	/* Reload whatever is on disk now, also after a failed install. */
	if (g_open && db_load() != RET_OK && ret == RET_OK)
		ret = RET_CORRUPT;
	pthread_rwlock_unlock(&g_lock);
	pthread_mutex_unlock(&g_update_lock);
	return ret;
}

/* Removes the downloaded index and files. */
JNIEXPORT jlong JNICALL Java_com_cyvivik_mobilesecurity_antivirus_TeeCore_updateFinalize(JNIEnv *env, jobject thiz)
{
	char path[DEF_MAX_PATH];
	char *slash;
	int i;

	pthread_mutex_lock(&g_update_lock);
	if (g_pending) {
		remove(g_pending_path);
		slash = strrchr(g_pending_path, '/');
		for (i = 0; slash != NULL && i < g_pending_index.count; i++) {
			snprintf(path, sizeof(path), "%.*s/%s", (int)(slash - g_pending_path), g_pending_path, g_pending_index.name[i]);
			remove(path);
		}
		g_pending = 0;
	}
	pthread_mutex_unlock(&g_update_lock);
	return RET_OK;
}
