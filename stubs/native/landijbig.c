/*
 * Stand-in for the reader maker's native library "landijbig", which can't be had: the two natives
 * of com.landicorp.android.mposcomm.bitmap.JBigUtil, done over jbigkit (Debian's libjbig).
 *
 * jbgCompress(byte[] DIB): a 1-bit BMP (62-byte header, rows as stored, 1 = black) to a JBIG BIE.
 * jbgDecompressReverse(byte[] bie): a JBIG BIE to a 1-bit BMP file: rows reversed into the BMP's
 * bottom-up order, palette 0 white, 1 black. Either returns null when the input is not an image.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux landijbig.c -ljbig
 *        -o liblandijbig.so
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <jbig.h>

struct sink {
	unsigned char *buf;
	size_t len, cap;
};

static void sink_out(unsigned char *start, size_t len, void *file)
{
	struct sink *s = file;
	if (s->len + len > s->cap) {
		size_t cap = (s->len + len) * 2;
		unsigned char *b = realloc(s->buf, cap);
		if (!b)
			return;
		s->buf = b;
		s->cap = cap;
	}
	memcpy(s->buf + s->len, start, len);
	s->len += len;
}

static long le32(const unsigned char *p)
{
	return (long) (int) (p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned) p[3] << 24));
}

static void put16(unsigned char *p, unsigned v)
{
	p[0] = v & 0xff;
	p[1] = (v >> 8) & 0xff;
}

static void put32(unsigned char *p, unsigned long v)
{
	put16(p, v & 0xffff);
	put16(p + 2, (v >> 16) & 0xffff);
}

JNIEXPORT jbyteArray JNICALL
Java_com_landicorp_android_mposcomm_bitmap_JBigUtil_jbgCompress(JNIEnv *env, jclass cls, jbyteArray dib)
{
	jbyteArray result = NULL;
	jsize n;
	unsigned char *in, *rows;
	long off, w, h;
	size_t stride, jrow, y;
	struct jbg_enc_state enc;
	struct sink out = { NULL, 0, 0 };

	if (dib == NULL)
		return NULL;
	n = (*env)->GetArrayLength(env, dib);
	if (n < 62)
		return NULL;
	in = malloc(n);
	if (!in)
		return NULL;
	(*env)->GetByteArrayRegion(env, dib, 0, n, (jbyte *) in);
	off = le32(in + 10);
	w = le32(in + 18);
	h = le32(in + 22);
	if (h < 0)
		h = -h;
	stride = ((w + 31) / 32) * 4;
	jrow = (w + 7) / 8;
	if (in[0] != 'B' || in[1] != 'M' || w <= 0 || h <= 0 || off < 0 || off + stride * h > (size_t) n) {
		free(in);
		return NULL;
	}
	rows = malloc(jrow * h);
	if (rows) {
		unsigned char *planes[1];
		for (y = 0; y < (size_t) h; y++)
			memcpy(rows + y * jrow, in + off + y * stride, jrow);
		planes[0] = rows;
		jbg_enc_init(&enc, w, h, 1, planes, sink_out, &out);
		jbg_enc_out(&enc);
		jbg_enc_free(&enc);
		if (out.buf) {
			result = (*env)->NewByteArray(env, out.len);
			if (result)
				(*env)->SetByteArrayRegion(env, result, 0, out.len, (jbyte *) out.buf);
		}
		free(rows);
	}
	free(out.buf);
	free(in);
	return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_landicorp_android_mposcomm_bitmap_JBigUtil_jbgDecompressReverse(JNIEnv *env, jclass cls, jbyteArray bie)
{
	jbyteArray result = NULL;
	jsize n;
	unsigned char *in, *img, *bmp;
	size_t cnt;
	struct jbg_dec_state dec;
	unsigned long w, h, y, jrow, stride, size;

	if (bie == NULL)
		return NULL;
	n = (*env)->GetArrayLength(env, bie);
	in = malloc(n ? n : 1);
	if (!in)
		return NULL;
	(*env)->GetByteArrayRegion(env, bie, 0, n, (jbyte *) in);
	jbg_dec_init(&dec);
	if (jbg_dec_in(&dec, in, n, &cnt) == JBG_EOK && jbg_dec_getplanes(&dec) == 1) {
		w = jbg_dec_getwidth(&dec);
		h = jbg_dec_getheight(&dec);
		img = jbg_dec_getimage(&dec, 0);
		jrow = (w + 7) / 8;
		stride = ((w + 31) / 32) * 4;
		size = 62 + stride * h;
		bmp = calloc(size, 1);
		if (bmp && img) {
			bmp[0] = 'B';
			bmp[1] = 'M';
			put32(bmp + 2, size);
			put32(bmp + 10, 62);
			put32(bmp + 14, 40);
			put32(bmp + 18, w);
			put32(bmp + 22, h);
			put16(bmp + 26, 1);
			put16(bmp + 28, 1);
			put32(bmp + 34, stride * h);
			put32(bmp + 38, 2835);
			put32(bmp + 42, 2835);
			put32(bmp + 46, 2);
			put32(bmp + 54, 0x00FFFFFF);
			for (y = 0; y < h; y++)
				memcpy(bmp + 62 + (h - 1 - y) * stride, img + y * jrow, jrow);
			result = (*env)->NewByteArray(env, size);
			if (result)
				(*env)->SetByteArrayRegion(env, result, 0, size, (jbyte *) bmp);
		}
		free(bmp);
	}
	jbg_dec_free(&dec);
	free(in);
	return result;
}
