/*
 * Stand-in for the camera SDK behind com.android.bc.api.Live and for the devices it reaches,
 * written for this project (the real SDK is not available). It plays the devices listed in
 * devices.txt: login by UID or by host and port, settings kept in memory per device and
 * channel, generated ARGB video and 16-bit PCM for live view and playback, recordings found by
 * time span, recording to files, LAN search, and a small push server answering on 127.0.0.1.
 * The device file is the system property "live.devices", else $LIVE_DEVICES, else the
 * devices.txt the Makefile compiled in. Each nativeInit starts the devices afresh from it.
 */
#include <jni.h>
#include <math.h>
#include <netinet/in.h>
#include <arpa/inet.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#ifndef DEVICES_FILE
#define DEVICES_FILE "devices.txt"
#endif
#define MAXDEV 16
#define MAXCH 32
#define MAXSES 32
#define TICK 200                 /* ms between frames; 1600 samples of 8 kHz sound a frame */
#define NSAMP (8000 * TICK / 1000)
#define F(ret, name) JNIEXPORT ret JNICALL Java_com_android_bc_api_Live_##name

typedef struct { char name[32], pwd[32]; int admin; } User;
typedef struct { int num, cap, fre; } Disk;
typedef struct { char ssid[40]; int sig; } Ap;
typedef struct { uint32_t chs; int days, from, to, mins; char type[16]; } Rule;
typedef struct { char token[256], key[20]; int handle; } Reg;

typedef struct {
    unsigned char osd[64];
    int osdLen, showName, namePos, showDate, datePos;
    int enc[8];                  /* main res, fps, kbps, audio; sub res, fps, kbps, audio */
    int mdOn, md[5][4], table[168], mdMail, mdAudio, mdPush;
    unsigned char mdRec[MAXCH];
    int pan, tilt, zoom, focus, iris, dx, dy, dz, scan, speed;
} Chan;

typedef struct {
    char name[64], uid[32], host[64], type[40], model[32], serial[32], fw[32], email[64];
    int port, nch, ptz, lost, sdcard, rf, push, sub, drop, dropped;
    User user[8]; int nuser;
    Disk disk[4]; int ndisk;
    Ap ap[8]; int nap;
    Rule rule[8]; int nrule;
    int recOver, recPack, recPost, recPre;
    char mail[5][64], smtp[64];  /* sender, password, three recipients */
    int smtpPort, ssl, attach, interval;
    int wMode, wCh, wAuth, wEnc; char wSsid[40], wPwd[64];
    int rfMode;
    Reg reg[8]; int nreg;
    Chan ch[MAXCH];
} Dev;

typedef struct {
    int on, opened, gen, state, w, h, mute, type;
    jobject obj; jmethodID mv, ma;
    FILE *rec; char path[512];
    int64_t samples, origin, played, fstart, fend;   /* playback times in ms */
} Stream;

enum { M_OPEN, M_ABIL, M_USER, M_UID, M_HDD, M_SYS, M_REC, M_MAIL, M_WIFI, M_AP, M_SEEK, M_CAM,
       M_PLAY, M_RECON, M_N };
static const char *DEVM[M_N][2] = {
    {"deviceOpenCallback", "(Ljava/lang/String;ZIZ[IIIIIIIIIIIIIIIIIILjava/lang/String;I)V"},
    {"deviceAblilityCallback", "(ZZII)V"},
    {"deviceGetUserInfoItemCallback", "([B[B[B[B[B[BIIII)V"},
    {"getUIDInfoCallback", "(Ljava/lang/String;)V"},
    {"hddCallback", "(IIZZI)V"},
    {"systemCallback", "([BLjava/lang/String;Ljava/lang/String;Ljava/lang/String;"
        "Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V"},
    {"recordGetCallback", "(ZIIZ)V"},
    {"emailGetCallback", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
        "Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IZIIZI)V"},
    {"getWifiInfoCallback", "(I[BIIILjava/lang/String;I)V"},
    {"wifiUdidListCallback", "([BI)V"},
    {"hasSeekCallback", "(Z)V"},
    {"deviceCameraCallback", "(IZZZ)V"},
    {"deviceRealPlayCallback", "(II)V"},
    {"deviceReconnectCallback", "()V"}};

typedef struct {
    int used, id, dev, user, open, cfg, ptz, search, handle;
    int64_t dropAt, seek[MAXCH];
    jobject obj; jmethodID m[M_N];
    Stream live[MAXCH], pb[MAXCH];
} Ses;

static JavaVM *g_vm;
static pthread_mutex_t mu;
static Dev g_dev[MAXDEV], g_def[MAXDEV];
static int g_ndev, g_started, g_searchOn, g_searchGen, g_nextHandle = 1000;
static Ses g_ses[MAXSES];
static jobject g_search;
static jmethodID g_searchCb;
static FILE *g_trace;

#define LOCK pthread_mutex_lock(&mu)
#define UNLOCK pthread_mutex_unlock(&mu)

/* ---------- small helpers ---------- */

static int64_t now_ms(void)
{
    struct timespec t;
    clock_gettime(CLOCK_REALTIME, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static void trace(const char *fmt, ...)
{
    if (!g_trace) return;
    va_list ap;
    va_start(ap, fmt);
    fprintf(g_trace, "[live %lld] ", (long long)now_ms());
    vfprintf(g_trace, fmt, ap);
    fputc('\n', g_trace);
    fflush(g_trace);
    va_end(ap);
}

static void jstr(JNIEnv *e, jstring s, char *out, size_t n)
{
    out[0] = 0;
    if (!s) return;
    const char *c = (*e)->GetStringUTFChars(e, s, NULL);
    if (c) { snprintf(out, n, "%s", c); (*e)->ReleaseStringUTFChars(e, s, c); }
}

static jstring js(JNIEnv *e, const char *s) { return (*e)->NewStringUTF(e, s); }

static jbyteArray jb(JNIEnv *e, const void *p, int n)
{
    jbyteArray a = (*e)->NewByteArray(e, n);
    if (a && n) (*e)->SetByteArrayRegion(e, a, 0, n, (const jbyte *)p);
    return a;
}

static jbyteArray jbs(JNIEnv *e, const char *s) { return jb(e, s, strlen(s)); }

/* Calls a void Java method and clears any exception it throws. */
static void call(JNIEnv *e, jobject o, jmethodID m, ...)
{
    if (!o || !m) return;
    va_list ap;
    va_start(ap, m);
    (*e)->CallVoidMethodV(e, o, m, ap);
    va_end(ap);
    if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionDescribe(e); (*e)->ExceptionClear(e); }
}

static jmethodID mid(JNIEnv *e, jobject o, const char *name, const char *sig)
{
    if (!o) return NULL;
    jclass c = (*e)->GetObjectClass(e, o);
    jmethodID m = (*e)->GetMethodID(e, c, name, sig);
    if (!m) (*e)->ExceptionClear(e);
    (*e)->DeleteLocalRef(e, c);
    return m;
}

static int in_list(long v, const long *a, int n)
{
    for (int i = 0; i < n; i++) if (a[i] == v) return 1;
    return 0;
}

static Ses *ses(int id)
{
    for (int i = 0; i < MAXSES; i++) if (g_ses[i].used && g_ses[i].id == id) return &g_ses[i];
    return NULL;
}

static Ses *sopen(int id) { Ses *s = ses(id); return s && s->open ? s : NULL; }
#define DEV(s) (&g_dev[(s)->dev])

/* The open session's device channel, or NULL. */
static Chan *chan(int id, int ch, Ses **ps)
{
    Ses *s = sopen(id);
    if (!s || ch < 0 || ch >= DEV(s)->nch) return NULL;
    if (ps) *ps = s;
    return &DEV(s)->ch[ch];
}

static int admin(Ses *s) { return s && DEV(s)->user[s->user].admin; }

static const char *push_uid(Dev *d) { return d->uid[0] ? d->uid : d->serial; }

/* ---------- the device file ---------- */

static void parse_chs(const char *s, uint32_t *m)
{
    while (*s) {
        char *end;
        long a = strtol(s, &end, 10), b = a;
        if (end == s) break;
        if (*end == '-') b = strtol(end + 1, &end, 10);
        for (long i = a; i <= b && i < MAXCH; i++) if (i >= 0) *m |= 1u << i;
        s = *end == ',' ? end + 1 : end;
        if (*end != ',') break;
    }
}

static int hm(const char *s) { int h = 0, m = 0; sscanf(s, "%d:%d", &h, &m); return h * 3600 + m * 60; }

static void chan_defaults(Dev *d, int i)
{
    Chan *c = &d->ch[i];
    memset(c, 0, sizeof *c);
    if (d->nch == 1) snprintf((char *)c->osd, sizeof c->osd, "%s", d->name);
    else snprintf((char *)c->osd, sizeof c->osd, "CH%02d", i + 1);
    c->osdLen = strlen((char *)c->osd);
    c->showName = c->showDate = 1;
    c->datePos = 2;
    int enc[8] = {1, 25, 4096, 1, 3, 10, 256, 1};
    memcpy(c->enc, enc, sizeof enc);
    c->mdOn = 1;
    for (int k = 0; k < 4; k++) {
        c->md[0][k] = k * 6; c->md[2][k] = k == 3 ? 23 : k * 6 + 6; c->md[3][k] = k == 3 ? 59 : 0;
        c->md[4][k] = k == 0 || k == 3 ? 30 : 40;
    }
    for (int k = 0; k < 168; k++) c->table[k] = 1;
    c->mdRec[i] = 1;
    c->mdPush = d->push || d->rf;
    c->zoom = 10; c->focus = c->iris = 50; c->speed = 32;
}

static void load(const char *path)
{
    FILE *f = fopen(path, "r");
    memset(g_dev, 0, sizeof g_dev);
    g_ndev = 0;
    if (!f) { fprintf(stderr, "live: cannot read device file %s\n", path); return; }
    char line[512];
    Dev *d = NULL;
    while (fgets(line, sizeof line, f)) {
        char k[32] = "", a[128] = "", b[128] = "", c[64] = "", x[64] = "", y[64] = "", t[64] = "";
        line[strcspn(line, "\r\n")] = 0;
        int n = sscanf(line, "%31s %127s %127s %63s %63s %63s %63s", k, a, b, c, x, y, t);
        if (n < 1 || k[0] == '#') continue;
        if (!strcmp(k, "device")) {
            if (g_ndev == MAXDEV) break;
            d = &g_dev[g_ndev++];
            d->port = 9000; d->nch = 1; d->ptz = d->lost = -1;
            strcpy(d->type, "E_BC_DEVICE_TYPE_IPC");
            d->recOver = d->recPre = 1; d->recPack = 60; d->recPost = 30;
            strcpy(d->smtp, "smtp.example.com"); d->smtpPort = 25; d->attach = 1; d->interval = 3;
            d->wCh = 6; d->wAuth = 3; d->wEnc = 2; d->rfMode = 2;
            continue;
        }
        if (!d) continue;
        if (!strcmp(k, "name")) {
            char *r = strstr(line, k) + strlen(k);
            snprintf(d->name, sizeof d->name, "%s", r + strspn(r, " \t"));
        }
        else if (!strcmp(k, "uid")) snprintf(d->uid, sizeof d->uid, "%s", a);
        else if (!strcmp(k, "host")) { snprintf(d->host, sizeof d->host, "%s", a); d->port = atoi(b); }
        else if (!strcmp(k, "type")) snprintf(d->type, sizeof d->type, "%s", a);
        else if (!strcmp(k, "model")) snprintf(d->model, sizeof d->model, "%s", a);
        else if (!strcmp(k, "serial")) snprintf(d->serial, sizeof d->serial, "%s", a);
        else if (!strcmp(k, "firmware")) snprintf(d->fw, sizeof d->fw, "%s", a);
        else if (!strcmp(k, "email")) snprintf(d->email, sizeof d->email, "%s", a);
        else if (!strcmp(k, "channels")) d->nch = atoi(a) < 1 ? 1 : atoi(a) > MAXCH ? MAXCH : atoi(a);
        else if (!strcmp(k, "ptz")) d->ptz = atoi(a);
        else if (!strcmp(k, "lost")) d->lost = atoi(a);
        else if (!strcmp(k, "drop")) d->drop = atoi(a);
        else if (!strcmp(k, "sdcard")) d->sdcard = 1;
        else if (!strcmp(k, "rf")) d->rf = 1;
        else if (!strcmp(k, "push")) d->push = 1;
        else if (!strcmp(k, "substream")) d->sub = 1;
        else if (!strcmp(k, "user") && n >= 3 && d->nuser < 8) {
            User *u = &d->user[d->nuser++];
            snprintf(u->name, sizeof u->name, "%s", a);
            snprintf(u->pwd, sizeof u->pwd, "%s", b);
            u->admin = !strcmp(c, "admin");
        } else if (!strcmp(k, "disk") && n >= 4 && d->ndisk < 4) {
            Disk *q = &d->disk[d->ndisk++];
            q->num = atoi(a); q->cap = atoi(b); q->fre = atoi(c);
        } else if (!strcmp(k, "ap") && n >= 3 && d->nap < 8) {
            snprintf(d->ap[d->nap].ssid, 40, "%s", a);
            d->ap[d->nap++].sig = atoi(b);
        } else if (!strcmp(k, "wifi")) {
            snprintf(d->wSsid, sizeof d->wSsid, "%s", a);
            snprintf(d->wPwd, sizeof d->wPwd, "%s", b);
        } else if (!strcmp(k, "rec") && n >= 7 && d->nrule < 8) {
            Rule *r = &d->rule[d->nrule++];
            parse_chs(a, &r->chs);
            r->days = atoi(b); r->from = hm(c); r->to = hm(x); r->mins = atoi(y) > 0 ? atoi(y) : 60;
            snprintf(r->type, sizeof r->type, "%s", t);
        }
    }
    fclose(f);
    for (int i = 0; i < g_ndev; i++) {
        d = &g_dev[i];
        if (!d->serial[0]) snprintf(d->serial, sizeof d->serial, "SN%04d", i + 1);
        if (!d->model[0]) strcpy(d->model, "IPC");
        if (!d->fw[0]) strcpy(d->fw, "v1.0.0");
        for (int k = 0; k < d->nch; k++) chan_defaults(d, k);
    }
    memcpy(g_def, g_dev, sizeof g_dev);
}

/* ---------- recordings ---------- */

typedef void (*RecFn)(void *arg, Dev *d, int ch, time_t s, time_t e, const char *type);

/* Calls fn for each recording of channel ch that overlaps [t0, t1), oldest day first. */
static void recordings(Dev *d, int ch, time_t t0, time_t t1, RecFn fn, void *arg)
{
    time_t now = time(NULL);
    struct tm tm;
    for (int day = 31; day >= 0; day--) {
        for (int i = 0; i < d->nrule; i++) {
            Rule *r = &d->rule[i];
            if (!(r->chs >> ch & 1) || day >= r->days) continue;
            localtime_r(&now, &tm);
            tm.tm_hour = tm.tm_min = tm.tm_sec = 0;
            tm.tm_mday -= day;
            tm.tm_isdst = -1;
            time_t mid = mktime(&tm);
            for (int s = r->from; s < r->to; s += r->mins * 60) {
                time_t fs = mid + s, fe = mid + (s + r->mins * 60 < r->to ? s + r->mins * 60 : r->to);
                if (fs >= now) break;
                if (fe > now) fe = now;
                if (fe > t0 && fs < t1) fn(arg, d, ch, fs, fe, r->type);
            }
        }
    }
}

static void rec_name(char *out, size_t n, int ch, time_t s)
{
    struct tm tm;
    localtime_r(&s, &tm);
    snprintf(out, n, "CH%02d_%04d%02d%02d_%02d%02d%02d.rec", ch + 1, tm.tm_year + 1900,
             tm.tm_mon + 1, tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec);
}

static time_t mk(int y, int mo, int d, int h, int mi, int s)
{
    struct tm tm = {0};
    tm.tm_year = y - 1900; tm.tm_mon = mo - 1; tm.tm_mday = d;
    tm.tm_hour = h; tm.tm_min = mi; tm.tm_sec = s; tm.tm_isdst = -1;
    return mktime(&tm);
}

/* ---------- pictures and sound ---------- */

static const uint16_t FONT[] = {0x7b6f, 0x2c97, 0x73e7, 0x73cf, 0x5bc9, 0x79cf, 0x79ef, 0x7292,
                                0x7bef, 0x7bcf, 0x410, 0x1c0};   /* 0-9 : - in 3x5 dots */

/* Draws digits at one of six places (0-2 along the top, 3-5 along the bottom). */
static void text(uint32_t *px, int w, int h, const char *s, int pos, int sc)
{
    int len = strlen(s), tw = len * 4 * sc - sc, m = 2 * sc;
    int x0 = pos % 3 == 0 ? m : pos % 3 == 1 ? (w - tw) / 2 : w - tw - m;
    int y0 = pos < 3 ? m : h - 5 * sc - m;
    for (int i = 0; i < len; i++) {
        char c = s[i];
        int g = c >= '0' && c <= '9' ? FONT[c - '0'] : c == ':' ? FONT[10] : c == '-' ? FONT[11] : 0;
        for (int r = 0; r < 5; r++)
            for (int k = 0; k < 3; k++) {
                if (!(g >> (14 - r * 3 - k) & 1)) continue;
                for (int y = y0 + r * sc; y < y0 + (r + 1) * sc; y++)
                    for (int x = x0 + (i * 4 + k) * sc; x < x0 + (i * 4 + k + 1) * sc; x++)
                        if (x >= 0 && x < w && y >= 0 && y < h) px[y * w + x] = 0xFFFFFFFF;
            }
    }
}

typedef struct { int pan, tilt, zoom, showName, namePos, showDate, datePos; } View;

/* A colour grid (tinted per device, moved by pan and tilt, scaled by zoom), a block that
 * crosses the picture every 5 s, the channel number and the date and time per the OSD. */
static void draw(uint32_t *px, int w, int h, int devi, int ch, int64_t ms, const View *v)
{
    static const uint32_t BAR[8] = {0xFFC0C0C0, 0xFFC0C000, 0xFF00C0C0, 0xFF00C000,
                                    0xFFC000C0, 0xFFC00000, 0xFF0000C0, 0xFF303030};
    int bw = w * v->zoom / 80, bh = h * v->zoom / 30, bs = h / 5;
    for (int y = 0; y < h; y++) {
        int row = (((y + v->tilt) % (bh * 8)) + bh * 8) % (bh * 8) / bh;
        for (int x = 0; x < w; x++) {
            int col = (((x + v->pan) % (bw * 8)) + bw * 8) % (bw * 8) / bw;
            px[y * w + x] = BAR[(col + row * 3 + devi) & 7];
        }
    }
    int bx = (int)(ms % 5000) * (w - bs) / 5000, by = (h - bs) / 2;
    for (int y = by; y < by + bs; y++)
        for (int x = bx; x < bx + bs; x++) px[y * w + x] = 0xFFFFFFFF;
    int sc = w / 160 > 0 ? w / 160 : 1;
    char buf[32];
    if (v->showName) { snprintf(buf, sizeof buf, "%02d", ch + 1); text(px, w, h, buf, v->namePos, sc); }
    if (v->showDate) {
        time_t t = ms / 1000;
        struct tm tm;
        localtime_r(&t, &tm);
        strftime(buf, sizeof buf, "%Y-%m-%d %H:%M:%S", &tm);
        text(px, w, h, buf, v->datePos, sc);
    }
}

static void tone(int16_t *pcm, int64_t s0, int ch)
{
    double f = 330 + 110 * (ch % 8);
    for (int i = 0; i < NSAMP; i++) pcm[i] = (int16_t)(3000 * sin(2 * M_PI * f * (s0 + i) / 8000.0));
}

/* ---------- streams ---------- */

static void frame_size(Stream *st, int small, int type)
{
    st->w = small ? 320 : type == 2 ? 480 : 640;
    st->h = st->w * 9 / 16;
}

static void stop_rec(Stream *st)
{
    if (st->rec) { fclose(st->rec); st->rec = NULL; }
}

static void stop_stream(JNIEnv *e, Stream *st)
{
    stop_rec(st);
    if (st->obj) (*e)->DeleteGlobalRef(e, st->obj);
    st->obj = NULL;
    st->on = 0;
    st->gen++;
}

static void close_all(JNIEnv *e, Ses *s)
{
    for (int c = 0; c < MAXCH; c++) {
        stop_stream(e, &s->live[c]);
        stop_stream(e, &s->pb[c]);
        s->pb[c].opened = 0;
        s->seek[c] = 0;
    }
    s->open = s->cfg = s->ptz = s->search = 0;
    s->dropAt = 0;
}

static jboolean start_rec(JNIEnv *e, Stream *st, jstring prefix)
{
    char pre[400], stamp[32];
    jstr(e, prefix, pre, sizeof pre);
    if (!st->on || !pre[0]) return JNI_FALSE;
    if (st->rec) return JNI_TRUE;
    time_t t = time(NULL);
    struct tm tm;
    localtime_r(&t, &tm);
    strftime(stamp, sizeof stamp, "_%Y%m%d_%H%M%S.rec", &tm);
    snprintf(st->path, sizeof st->path, "%s%s", pre, stamp);
    st->rec = fopen(st->path, "wb");
    if (!st->rec) return JNI_FALSE;
    fwrite("LIVEREC1", 1, 8, st->rec);
    return JNI_TRUE;
}

static jbyteArray end_rec(JNIEnv *e, Stream *st)
{
    if (!st->rec) return NULL;
    stop_rec(st);
    return jbs(e, st->path);
}

/* Appends one frame and its sound: 'V' w h pts pixels, then 'A' bytes pts samples. */
static void write_rec(FILE *f, const uint32_t *px, int w, int h, int64_t pts, const int16_t *pcm)
{
    int32_t hd[2] = {w, h}, n = NSAMP * 2;
    fputc('V', f); fwrite(hd, 4, 2, f); fwrite(&pts, 8, 1, f); fwrite(px, 4, (size_t)w * h, f);
    fputc('A', f); fwrite(&n, 4, 1, f); fwrite(&pts, 8, 1, f); fwrite(pcm, 2, NSAMP, f);
}

typedef struct {
    int sesi, ch, pb, gen, devi, w, h, state, mute, rp;
    int64_t ms, pts, samp;
    jobject obj; jmethodID mv, ma;
    View v;
} Job;

static Job g_jobs[MAXSES * MAXCH * 2];

/* Sends every running stream its next frame and sound, moves PTZ, and drops links. */
static void *ticker(void *arg)
{
    JNIEnv *e;
    (void)arg;
    (*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&e, NULL);
    uint32_t *px = malloc(640 * 360 * 4);
    int16_t pcm[NSAMP];
    jobject drops[MAXSES];
    jmethodID dropm[MAXSES];
    for (;;) {
        usleep(TICK * 1000);
        int64_t now = now_ms();
        int nj = 0, nd = 0;
        LOCK;
        for (int i = 0; i < g_ndev; i++)
            for (int c = 0; c < g_dev[i].nch; c++) {
                Chan *q = &g_dev[i].ch[c];
                q->pan += (q->dx + q->scan) * q->speed / 4;
                q->tilt += q->dy * q->speed / 4;
                q->zoom += q->dz;
                q->zoom = q->zoom < 10 ? 10 : q->zoom > 40 ? 40 : q->zoom;
            }
        for (int i = 0; i < MAXSES; i++) {
            Ses *s = &g_ses[i];
            if (!s->used || !s->open) continue;
            Dev *d = DEV(s);
            if (s->dropAt && now >= s->dropAt) {
                trace("device %d drops its link", s->id);
                d->dropped = 1;
                close_all(e, s);
                drops[nd] = (*e)->NewLocalRef(e, s->obj);
                dropm[nd++] = s->m[M_RECON];
                continue;
            }
            for (int c = 0; c < d->nch; c++)
                for (int pb = 0; pb < 2; pb++) {
                    Stream *st = pb ? &s->pb[c] : &s->live[c];
                    if (!st->on || st->state > 1) continue;
                    Job *j = &g_jobs[nj++];
                    Chan *q = &d->ch[c];
                    j->sesi = i; j->ch = c; j->pb = pb; j->gen = st->gen; j->devi = s->dev;
                    j->w = st->w; j->h = st->h; j->mute = st->mute; j->state = st->state;
                    j->v = (View){q->pan, q->tilt, q->zoom, q->showName, q->namePos, q->showDate, q->datePos};
                    j->samp = st->samples;
                    j->rp = !pb && st->state == 0;
                    if (j->rp) {                         /* first the device hears the state */
                        j->state = c == d->lost ? 3 : 2;
                        st->state = c == d->lost ? 2 : 1;
                        j->obj = (*e)->NewLocalRef(e, s->obj);
                        j->mv = s->m[M_PLAY];
                        continue;
                    }
                    if (pb) {
                        j->ms = st->origin + st->played;
                        j->pts = st->played;
                        if (j->ms >= st->fend) { st->state = 2; nj--; continue; }
                        st->played += TICK;
                    } else {
                        j->ms = j->pts = now;
                    }
                    st->samples += NSAMP;
                    j->obj = (*e)->NewLocalRef(e, st->obj);
                    j->mv = st->mv; j->ma = st->ma;
                }
        }
        UNLOCK;
        for (int k = 0; k < nj; k++) {
            Job *j = &g_jobs[k];
            if (j->rp) {
                call(e, j->obj, j->mv, j->ch, j->state);
            } else {
                int n = j->w * j->h;
                draw(px, j->w, j->h, j->devi, j->ch, j->ms, &j->v);
                jintArray a = (*e)->NewIntArray(e, n);
                if (a) {
                    (*e)->SetIntArrayRegion(e, a, 0, n, (const jint *)px);
                    if (j->pb) call(e, j->obj, j->mv, a, j->w, j->h, (jint)j->pts);
                    else call(e, j->obj, j->mv, a, j->w, j->h, n * 4, (jlong)j->pts);
                    (*e)->DeleteLocalRef(e, a);
                }
                tone(pcm, j->samp, j->ch);
                if (!j->mute) {
                    jbyteArray b = jb(e, pcm, sizeof pcm);
                    call(e, j->obj, j->ma, b, (jint)sizeof pcm, 0, 8000, 0, 1);
                    (*e)->DeleteLocalRef(e, b);
                }
                LOCK;
                Stream *st = j->pb ? &g_ses[j->sesi].pb[j->ch] : &g_ses[j->sesi].live[j->ch];
                if (st->gen == j->gen && st->rec) write_rec(st->rec, px, j->w, j->h, j->pts, pcm);
                UNLOCK;
            }
            (*e)->DeleteLocalRef(e, j->obj);
        }
        for (int k = 0; k < nd; k++) {
            call(e, drops[k], dropm[k]);
            (*e)->DeleteLocalRef(e, drops[k]);
        }
    }
    return NULL;
}

/* ---------- the push server on 127.0.0.1 ---------- */

static void xtag(const char *x, const char *tag, char *out, size_t n)
{
    char open[48];
    snprintf(open, sizeof open, "<%s>", tag);
    out[0] = 0;
    const char *p = strstr(x, open), *q;
    if (!p) return;
    p += strlen(open);
    if (!(q = strstr(p, "</"))) return;
    size_t len = (size_t)(q - p) < n - 1 ? (size_t)(q - p) : n - 1;
    memcpy(out, p, len);
    out[len] = 0;
    char *w = out;                         /* undo the three escapes the app writes */
    for (char *r = out; *r; w++) {
        if (!strncmp(r, "&amp;", 5)) { *w = '&'; r += 5; }
        else if (!strncmp(r, "&lt;", 4)) { *w = '<'; r += 4; }
        else if (!strncmp(r, "&gt;", 4)) { *w = '>'; r += 4; }
        else *w = *r++;
    }
    *w = 0;
}

static void xesc(char *out, size_t n, const char *s)
{
    size_t k = 0;
    for (; *s && k + 6 < n; s++) {
        const char *r = *s == '&' ? "&amp;" : *s == '<' ? "&lt;" : *s == '>' ? "&gt;" : NULL;
        if (r) { strcpy(out + k, r); k += strlen(r); } else out[k++] = *s;
    }
    out[k] = 0;
}

/* Port 9100: devices whose owner has the e-mail asked for. Port 9504: cancel a registration. */
static int push_reply(int query, const char *req, char *out, size_t n)
{
    char session[64], a[128], b[64], c[32], en[160], nm[160];
    xtag(req, "session", session, sizeof session);
    if (query) {
        xtag(req, "e-mail", a, sizeof a);
        int k = snprintf(out, n, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<eum version=\"1.0\">\n"
                         "<action>query</action>\n<session>%s</session>\n<rspcode>0</rspcode>\n<items>\n", session);
        LOCK;
        for (int i = 0; i < g_ndev && k < 850; i++) {
            Dev *d = &g_dev[i];
            if (!d->email[0] || strcasecmp(d->email, a)) continue;
            xesc(en, sizeof en, d->email);
            xesc(nm, sizeof nm, d->name);
            k += snprintf(out + k, n - k, "<item><e-mail>%s</e-mail><uid>%s</uid><device_name>%s"
                          "</device_name><model_name>%s</model_name></item>\n", en, push_uid(d), nm, d->model);
        }
        UNLOCK;
        return k + snprintf(out + k, n - k, "</items>\n</eum>");
    }
    int code = 1;
    xtag(req, "uid", a, sizeof a);
    xtag(req, "uidkey", b, sizeof b);
    xtag(req, "register_handle", c, sizeof c);
    LOCK;
    for (int i = 0; i < g_ndev && code; i++) {
        Dev *d = &g_dev[i];
        if (strcmp(push_uid(d), a)) continue;
        for (int r = 0; r < d->nreg; r++)
            if (d->reg[r].handle == atoi(c) && !strcmp(d->reg[r].key, b)) {
                d->reg[r] = d->reg[--d->nreg];
                code = 0;
                break;
            }
    }
    UNLOCK;
    return snprintf(out, n, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pms version=\"1.0\">\n"
                    "<action>cancel</action>\n<session>%s</session>\n<rspcode>%d</rspcode>\n</pms>", session, code);
}

static void *push_server(void *arg)
{
    static const int PORTS[2] = {9100, 9504};
    struct pollfd p[2];
    (void)arg;
    for (int i = 0; i < 2; i++) {
        struct sockaddr_in a = {0};
        int one = 1;
        a.sin_family = AF_INET;
        a.sin_port = htons(PORTS[i]);
        a.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
        p[i].fd = socket(AF_INET, SOCK_DGRAM, 0);
        p[i].events = POLLIN;
        setsockopt(p[i].fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
        if (bind(p[i].fd, (struct sockaddr *)&a, sizeof a) < 0) {
            fprintf(stderr, "live: push server cannot bind 127.0.0.1:%d\n", PORTS[i]);
            close(p[i].fd);
            p[i].fd = -1;
        }
    }
    for (;;) {
        if (poll(p, 2, -1) <= 0) continue;
        for (int i = 0; i < 2; i++) {
            if (p[i].fd < 0 || !(p[i].revents & POLLIN)) continue;
            char req[2048], out[1024];
            struct sockaddr_in from;
            socklen_t fl = sizeof from;
            ssize_t n = recvfrom(p[i].fd, req, sizeof req - 1, 0, (struct sockaddr *)&from, &fl);
            if (n <= 0) continue;
            req[n] = 0;
            int len = push_reply(i == 0, req, out, sizeof out);
            sendto(p[i].fd, out, len < (int)sizeof out ? len : (int)sizeof out - 1, 0,
                   (struct sockaddr *)&from, fl);
        }
    }
    return NULL;
}

/* ---------- life cycle ---------- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    pthread_mutexattr_t a;
    (void)reserved;
    g_vm = vm;
    pthread_mutexattr_init(&a);
    pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE);   /* callbacks may call back in */
    pthread_mutex_init(&mu, &a);
    return JNI_VERSION_1_6;
}

F(void, nativeInitTrace)(JNIEnv *e, jclass k, jint timedisp, jstring path)
{
    char p[512];
    jstr(e, path, p, sizeof p);
    LOCK;
    if (g_trace) fclose(g_trace);
    g_trace = p[0] ? fopen(p, "a") : NULL;
    UNLOCK;
}

F(void, nativeInit)(JNIEnv *e, jclass k)
{
    char path[512] = "";
    jclass sys = (*e)->FindClass(e, "java/lang/System");
    jmethodID gp = (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (*e)->CallStaticObjectMethod(e, sys, gp, js(e, "live.devices"));
    jstr(e, v, path, sizeof path);
    if (!path[0] && getenv("LIVE_DEVICES")) snprintf(path, sizeof path, "%s", getenv("LIVE_DEVICES"));
    if (!path[0]) snprintf(path, sizeof path, "%s", DEVICES_FILE);
    LOCK;
    for (int i = 0; i < MAXSES; i++) {
        if (!g_ses[i].used) continue;
        close_all(e, &g_ses[i]);
        if (g_ses[i].obj) (*e)->DeleteGlobalRef(e, g_ses[i].obj);
    }
    memset(g_ses, 0, sizeof g_ses);
    if (g_search) (*e)->DeleteGlobalRef(e, g_search);
    g_search = NULL;
    g_searchOn = 0;
    load(path);
    trace("init: %d devices from %s", g_ndev, path);
    if (!g_started) {
        pthread_t t;
        g_started = 1;
        pthread_create(&t, NULL, ticker, NULL);
        pthread_detach(t);
        pthread_create(&t, NULL, push_server, NULL);
        pthread_detach(t);
    }
    UNLOCK;
}

/* Args as the app passes them: (device, ip or UID, port, user, password, device id, 0 IP/1 UID). */
F(jint, nativeOpenDevice)(JNIEnv *e, jclass k, jobject obj, jstring target, jstring port,
                          jstring user, jstring pwd, jint id, jint type)
{
    char t[128], p[16], u[64], w[64];
    jstr(e, target, t, sizeof t); jstr(e, port, p, sizeof p);
    jstr(e, user, u, sizeof u); jstr(e, pwd, w, sizeof w);
    LOCK;
    int di = -1, ui = -1, ret = -1;
    for (int i = 0; i < g_ndev && di < 0; i++) {
        Dev *d = &g_dev[i];
        if (type == 1 ? d->uid[0] && !strcmp(d->uid, t) : !strcmp(d->host, t) && d->port == atoi(p)) di = i;
    }
    Ses *s = ses(id);
    for (int i = 0; !s && di >= 0 && i < MAXSES; i++)
        if (!g_ses[i].used) { s = &g_ses[i]; memset(s, 0, sizeof *s); s->used = 1; s->id = id; }
    if (di >= 0 && s) {
        Dev *d = &g_dev[di];
        for (int i = 0; i < d->nuser; i++) if (!strcmp(d->user[i].name, u)) ui = i;
        if (s->open) close_all(e, s);
        s->dev = di;
        ret = ui < 0 || strcmp(d->user[ui].pwd, w) ? -2 : 0;
    }
    trace("open %d %s:%s user %s -> %d", id, t, p, u, ret);
    if (ret == 0) {
        Dev *d = &g_dev[di];
        s->user = ui;
        s->open = 1;
        s->handle = -1;
        if (s->obj) (*e)->DeleteGlobalRef(e, s->obj);
        s->obj = (*e)->NewGlobalRef(e, obj);
        for (int i = 0; i < M_N; i++) s->m[i] = mid(e, obj, DEVM[i][0], DEVM[i][1]);
        s->dropAt = d->drop && !d->dropped ? now_ms() + d->drop * 1000LL : 0;
        jintArray types = (*e)->NewIntArray(e, d->nch);
        for (jint c = 0, v; c < d->nch; c++) { v = c == d->ptz; (*e)->SetIntArrayRegion(e, types, c, 1, &v); }
        int nvr = strstr(d->type, "VR") != NULL;
        call(e, obj, s->m[M_OPEN], js(e, d->serial), (jboolean)d->sdcard, d->ptz >= 0, (jboolean)d->rf,
             types, 0, d->ndisk, d->nch, 0, d->nch, nvr ? d->nch : 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 0, 0,
             js(e, d->type), 1);
        call(e, obj, s->m[M_SEEK], JNI_FALSE);
        for (int c = 0; c < d->nch; c++)
            call(e, obj, s->m[M_CAM], c, (jboolean)(c == d->lost), JNI_FALSE, JNI_TRUE);
    }
    UNLOCK;
    return ret;
}

F(jint, nativeIsDeviceOpen)(JNIEnv *e, jclass k, jint id)
{
    LOCK; int r = sopen(id) ? 0 : -1; UNLOCK;
    return r;
}

F(jint, nativeCloseDevice)(JNIEnv *e, jclass k, jint id)
{
    LOCK;
    Ses *s = ses(id);
    if (s) {
        close_all(e, s);
        if (s->obj) (*e)->DeleteGlobalRef(e, s->obj);
        s->obj = NULL;
    }
    UNLOCK;
    return 0;
}

static jint set_flag(int id, int which, int v)
{
    LOCK;
    Ses *s = sopen(id);
    int r = -1;
    if (s && which == 0) { s->cfg = v; r = 0; }
    if (s && which == 1) { s->ptz = v; r = v && DEV(s)->ptz < 0 ? (s->ptz = 0, -1) : 0; }
    if (s && which == 2) { s->search = v; r = 0; }
    if (s && which == 3) r = s->cfg ? 0 : -1;
    if (s && which == 4) r = s->search ? 0 : -1;
    UNLOCK;
    return r;
}

F(jint, nativeOpenConfig)(JNIEnv *e, jclass k, jint id) { return set_flag(id, 0, 1); }
F(jint, nativeIsOpenConfig)(JNIEnv *e, jclass k, jint id) { return set_flag(id, 3, 0); }
F(jint, nativeCloseConfig)(JNIEnv *e, jclass k, jint id) { return set_flag(id, 0, 0); }
F(jint, nativePTZOpen)(JNIEnv *e, jclass k, jint id) { return set_flag(id, 1, 1); }
F(jint, nativePTZClose)(JNIEnv *e, jclass k, jint id) { return set_flag(id, 1, 0); }
F(jint, nativePlayBackSearchOpen)(JNIEnv *e, jclass k, jint id) { return set_flag(id, 2, 1); }
F(jint, nativeIsSearchOpen)(JNIEnv *e, jclass k, jint id) { return set_flag(id, 4, 0); }
F(void, nativePlayBackSearchClose)(JNIEnv *e, jclass k, jint id) { set_flag(id, 2, 0); }
F(void, nativeRFSSearchStop)(JNIEnv *e, jclass k, jint id) { }   /* the search ends in its call */

/* An admin sees every user; anyone else only himself. */
F(jint, nativeGetUserInfo)(JNIEnv *e, jclass k, jint id)
{
    LOCK;
    Ses *s = sopen(id);
    for (int i = 0; s && i < DEV(s)->nuser; i++) {
        User *u = &DEV(s)->user[i];
        if (!admin(s) && i != s->user) continue;
        (*e)->PushLocalFrame(e, 16);
        call(e, s->obj, s->m[M_USER], jbs(e, u->name), jbs(e, u->pwd), jbs(e, u->admin ? "1111111111" : "1000000000"),
             jbs(e, ""), jbs(e, ""), jbs(e, ""), 0, u->admin, 0, 0);
        (*e)->PopLocalFrame(e, NULL);
    }
    UNLOCK;
    return s ? 0 : -1;
}

F(jint, nativeGetDeviceAbility)(JNIEnv *e, jclass k, jint id)
{
    LOCK;
    Ses *s = sopen(id);
    if (s) call(e, s->obj, s->m[M_ABIL], (jboolean)DEV(s)->rf, (jboolean)DEV(s)->sub, DEV(s)->push, DEV(s)->nap > 0);
    UNLOCK;
    return s ? 0 : -1;
}

F(jboolean, nativeGetDeviceUIDInfos)(JNIEnv *e, jclass k, jint id)
{
    LOCK;
    Ses *s = sopen(id);
    int ok = s && DEV(s)->uid[0];
    if (ok) call(e, s->obj, s->m[M_UID], js(e, DEV(s)->uid));
    UNLOCK;
    return ok;
}

F(jint, nativeSupportIFrameReplay)(JNIEnv *e, jclass k, jint id) { LOCK; int r = sopen(id) ? 0 : -1; UNLOCK; return r; }
F(jint, nativeSetDeviceIFramePlayback)(JNIEnv *e, jclass k, jint id, jint on) { LOCK; int r = sopen(id) ? 0 : -1; UNLOCK; return r; }
F(jint, nativeSetDeviceIFramePreview)(JNIEnv *e, jclass k, jint id, jint on) { LOCK; int r = sopen(id) ? 0 : -1; UNLOCK; return r; }
/* Online upgrade: the device fetches its new firmware and restarts, so its link drops half a
 * second later, as after a reboot. */
F(jint, nativeSetUpdate)(JNIEnv *e, jclass k, jint id)
{
    LOCK;
    Ses *s = sopen(id);
    int r = admin(s) ? 0 : -1;
    for (int i = 0; !r && i < MAXSES; i++)
        if (g_ses[i].used && g_ses[i].open && g_ses[i].dev == s->dev) g_ses[i].dropAt = now_ms() + 500;
    trace("update %d -> %d", id, r);
    UNLOCK;
    return r;
}

/* ---------- device settings: every get reports what the last set stored ---------- */

F(jboolean, nativeGetDeviceHDDInfos)(JNIEnv *e, jclass k, jint id)
{
    LOCK;
    Ses *s = sopen(id);
    for (int i = 0; s && i < DEV(s)->ndisk; i++) {
        Disk *q = &DEV(s)->disk[i];
        call(e, s->obj, s->m[M_HDD], q->num, q->cap, JNI_TRUE, JNI_TRUE, q->fre);
    }
    UNLOCK;
    return s != NULL;
}

F(jboolean, nativeGetDeviceSystemInfos)(JNIEnv *e, jclass k, jint id)
{
    LOCK;
    Ses *s = sopen(id);
    if (s) {
        Dev *d = DEV(s);
        char detail[160];
        snprintf(detail, sizeof detail, "%d channels, %d disks", d->nch, d->ndisk);
        call(e, s->obj, s->m[M_SYS], jbs(e, d->name), js(e, d->model), js(e, d->serial), js(e, "build 260101"),
             js(e, "H1.0"), js(e, "C1.0"), js(e, d->fw), js(e, detail));
    }
    UNLOCK;
    return s != NULL;
}

F(jboolean, nativeGetDeviceRecordInfos)(JNIEnv *e, jclass k, jint id)
{
    LOCK;
    Ses *s = sopen(id);
    if (s) call(e, s->obj, s->m[M_REC], (jboolean)DEV(s)->recOver, DEV(s)->recPack, DEV(s)->recPost,
                (jboolean)DEV(s)->recPre);
    UNLOCK;
    return s != NULL;
}

/* (device, overwrite, file minutes, seconds after, record before) */
F(jboolean, nativeSetDeviceRecordInfos)(JNIEnv *e, jclass k, jint id, jboolean over, jint pack, jint post, jboolean pre)
{
    LOCK;
    Ses *s = sopen(id);
    int ok = admin(s) && pack > 0 && post >= 0;
    if (ok) { Dev *d = DEV(s); d->recOver = over; d->recPack = pack; d->recPost = post; d->recPre = pre; }
    UNLOCK;
    return ok;
}

F(jboolean, nativeGetDeviceEmailInfos)(JNIEnv *e, jclass k, jint id)
{
    LOCK;
    Ses *s = sopen(id);
    if (s) {
        Dev *d = DEV(s);
        (*e)->PushLocalFrame(e, 16);
        call(e, s->obj, s->m[M_MAIL], js(e, d->mail[0]), js(e, d->mail[1]), js(e, d->mail[2]), js(e, d->mail[3]),
             js(e, d->mail[4]), js(e, d->smtp), d->smtpPort, (jboolean)d->ssl, d->attach, d->interval, JNI_TRUE, 0);
        (*e)->PopLocalFrame(e, NULL);
    }
    UNLOCK;
    return s != NULL;
}

/* (device, SSL, server, port, sender, password, to 1-3, attachment 0-2, interval, test only) */
F(jboolean, nativeSetDeviceEmailInfos)(JNIEnv *e, jclass k, jint id, jboolean ssl, jstring smtp, jint port,
                                       jstring from, jstring pwd, jstring to1, jstring to2, jstring to3,
                                       jint attach, jint interval, jboolean test)
{
    char v[6][64];
    jstring in[6] = {from, pwd, to1, to2, to3, smtp};
    for (int i = 0; i < 6; i++) jstr(e, in[i], v[i], sizeof v[i]);
    LOCK;
    Ses *s = sopen(id);
    int ok = admin(s) && v[5][0] && port > 0 && port < 65536 && attach >= 0 && attach <= 2;
    if (test) ok = ok && strchr(v[0], '@') && strchr(v[2], '@');   /* a test mail needs both ends */
    else if (ok) {
        Dev *d = DEV(s);
        for (int i = 0; i < 5; i++) memcpy(d->mail[i], v[i], 64);
        memcpy(d->smtp, v[5], 64);
        d->smtpPort = port; d->ssl = ssl; d->attach = attach; d->interval = interval;
    }
    trace("mail set %d test %d -> %d", id, test, ok);
    UNLOCK;
    return ok;
}

F(jboolean, nativeGetDeviceWifiInfos)(JNIEnv *e, jclass k, jint id)
{
    LOCK;
    Ses *s = sopen(id);
    int ok = s && DEV(s)->nap > 0;
    if (ok) {
        Dev *d = DEV(s);
        call(e, s->obj, s->m[M_WIFI], d->wMode, jbs(e, d->wSsid), d->wCh, d->wAuth, d->wEnc, js(e, d->wPwd), d->nap);
        for (int i = 0; i < d->nap; i++) {
            jbyteArray b = jbs(e, d->ap[i].ssid);
            call(e, s->obj, s->m[M_AP], b, d->ap[i].sig);
            (*e)->DeleteLocalRef(e, b);
        }
    }
    UNLOCK;
    return ok;
}

/* (device, mode, SSID bytes, channel index, authentication, encryption, password, test only) */
F(jboolean, nativeSetWifiInfos)(JNIEnv *e, jclass k, jint id, jint mode, jbyteArray ssid, jint chIdx,
                                jint auth, jint enc, jstring pwd, jboolean test)
{
    char name[40] = "", pw[64];
    int n = ssid ? (*e)->GetArrayLength(e, ssid) : 0;
    if (n > 39) n = 39;
    if (n) (*e)->GetByteArrayRegion(e, ssid, 0, n, (jbyte *)name);
    name[n] = 0;
    jstr(e, pwd, pw, sizeof pw);
    LOCK;
    Ses *s = sopen(id);
    int ok = 0;
    for (int i = 0; admin(s) && i < DEV(s)->nap; i++) ok |= !strcmp(DEV(s)->ap[i].ssid, name);
    if (ok && !test) {
        Dev *d = DEV(s);
        d->wMode = mode; d->wCh = chIdx; d->wAuth = auth; d->wEnc = enc;
        strcpy(d->wSsid, name);
        strcpy(d->wPwd, pw);
    }
    UNLOCK;
    return ok;
}

/* (device, user name, new password): an admin may change anyone's, a user only his own. */
F(jboolean, nativeSetDevicePassword)(JNIEnv *e, jclass k, jint id, jstring user, jstring pwd)
{
    char u[32], p[32];
    jstr(e, user, u, sizeof u); jstr(e, pwd, p, sizeof p);
    LOCK;
    Ses *s = sopen(id);
    int ok = 0;
    for (int i = 0; s && i < DEV(s)->nuser; i++)
        if (!strcmp(DEV(s)->user[i].name, u) && (admin(s) || i == s->user)) { strcpy(DEV(s)->user[i].pwd, p); ok = 1; }
    UNLOCK;
    return ok;
}

/* The device restarts: its link drops half a second later, as a reboot would drop it. */
F(jboolean, nativeSetDeviceReboot)(JNIEnv *e, jclass k, jint id)
{
    LOCK;
    Ses *s = sopen(id);
    int ok = admin(s);
    for (int i = 0; ok && i < MAXSES; i++)
        if (g_ses[i].used && g_ses[i].open && g_ses[i].dev == s->dev) g_ses[i].dropAt = now_ms() + 500;
    UNLOCK;
    return ok;
}

/* Settings go back to those of the device file; users, push registrations and links stay. */
F(jboolean, nativeSetDeviceReStore)(JNIEnv *e, jclass k, jint id)
{
    LOCK;
    Ses *s = sopen(id);
    int ok = admin(s);
    if (ok) {
        Dev *d = DEV(s), keep = *d;
        *d = g_def[s->dev];
        memcpy(d->user, keep.user, sizeof keep.user);
        memcpy(d->reg, keep.reg, sizeof keep.reg);
        d->nreg = keep.nreg;
        d->dropped = keep.dropped;
    }
    UNLOCK;
    return ok;
}

/* ---------- channel settings ---------- */

static const char *RES[] = {"2560x1440", "1920x1080", "1280x720", "640x360", "320x180"};
static const int PAIR[][2] = {{0, 3}, {1, 3}, {2, 3}, {2, 4}};
static const long MFPS[] = {30, 25, 20, 15, 10, 5}, SFPS[] = {15, 10, 7, 5};
static const long KB[5][5] = {{8192, 6144, 4096, 3072, 2048}, {6144, 4096, 3072, 2048, 1024},
                              {4096, 3072, 2048, 1024, 512}, {512, 384, 256, 192, 128}, {256, 192, 128, 96, 64}};
#define NPAIR (int)(sizeof PAIR / sizeof PAIR[0])

static jlongArray jl(JNIEnv *e, const long *v, int n)
{
    jlong t[8];
    for (int i = 0; i < n; i++) t[i] = v[i];
    jlongArray a = (*e)->NewLongArray(e, n);
    (*e)->SetLongArrayRegion(e, a, 0, n, t);
    return a;
}

F(jboolean, nativeGetChannelsEncode)(JNIEnv *e, jclass k, jobject obj, jint id, jint ch)
{
    LOCK;
    Chan *c = chan(id, ch, NULL);
    if (c) {
        jmethodID ma = mid(e, obj, "channelAbilitysCallback",
                           "(Ljava/lang/String;Ljava/lang/String;IIJJ[J[JJJ[J[J)V");
        jmethodID mc = mid(e, obj, "currentEncodeCallback", "(IIIZIIIZ)V");
        for (int i = 0; i < NPAIR; i++) {
            int m = PAIR[i][0], s = PAIR[i][1];
            (*e)->PushLocalFrame(e, 16);
            call(e, obj, ma, js(e, RES[m]), js(e, RES[s]), m, s, (jlong)25, (jlong)KB[m][2], jl(e, MFPS, 6),
                 jl(e, KB[m], 5), (jlong)10, (jlong)KB[s][2], jl(e, SFPS, 4), jl(e, KB[s], 5));
            (*e)->PopLocalFrame(e, NULL);
        }
        call(e, obj, mc, c->enc[0], c->enc[1], c->enc[2], (jboolean)c->enc[3], c->enc[4], c->enc[5], c->enc[6],
             (jboolean)c->enc[7]);
    }
    UNLOCK;
    return c != NULL;
}

/* (device, channel, main audio, resolution, frames/s, kbit/s, sub audio, resolution, frames/s, kbit/s) */
F(jboolean, nativeSetChannelsEncode)(JNIEnv *e, jclass k, jint id, jint ch, jboolean ma, jint mr, jlong mf,
                                     jlong mb, jboolean sa, jint sr, jlong sf, jlong sb)
{
    LOCK;
    Ses *s = NULL;
    Chan *c = chan(id, ch, &s);
    int ok = 0;
    for (int i = 0; i < NPAIR; i++) ok |= PAIR[i][0] == mr && PAIR[i][1] == sr;
    ok = ok && admin(s) && c && in_list(mf, MFPS, 6) && in_list(sf, SFPS, 4) && in_list(mb, KB[mr], 5)
         && in_list(sb, KB[sr], 5);
    if (ok) {
        int v[8] = {mr, (int)mf, (int)mb, ma, sr, (int)sf, (int)sb, sa};
        memcpy(c->enc, v, sizeof v);
    }
    UNLOCK;
    return ok;
}

static jbyteArray jb4(JNIEnv *e, const int *v, int n)
{
    jbyte t[MAXCH];
    for (int i = 0; i < n; i++) t[i] = (jbyte)v[i];
    return jb(e, t, n);
}

F(jboolean, nativeGetChannelMdInfos)(JNIEnv *e, jclass k, jobject obj, jint id, jint ch)
{
    LOCK;
    Chan *c = chan(id, ch, NULL);
    if (c) {
        jintArray t = (*e)->NewIntArray(e, 168);
        (*e)->SetIntArrayRegion(e, t, 0, 168, c->table);
        (*e)->PushLocalFrame(e, 16);
        call(e, obj, mid(e, obj, "mdCallback", "(Z[B[B[B[B[B[I[BZZZ)V"), (jboolean)c->mdOn, jb4(e, c->md[0], 4),
             jb4(e, c->md[1], 4), jb4(e, c->md[2], 4), jb4(e, c->md[3], 4), jb4(e, c->md[4], 4), t,
             jb(e, c->mdRec, MAXCH), (jboolean)c->mdMail, (jboolean)c->mdAudio, (jboolean)c->mdPush);
        (*e)->PopLocalFrame(e, NULL);
    }
    UNLOCK;
    return c != NULL;
}

/* (device, channel, on, start hours[4], start minutes, end hours, end minutes, sensitivities,
 *  week table[168], recording channels, e-mail, sound, push) */
F(jboolean, nativeSetChannelMd)(JNIEnv *e, jclass k, jint id, jint ch, jboolean on, jintArray sh, jintArray sm,
                                jintArray eh, jintArray em, jintArray sens, jintArray table, jbyteArray rec,
                                jboolean mail, jboolean audio, jboolean push)
{
    jintArray per[5] = {sh, sm, eh, em, sens};
    for (int i = 0; i < 5; i++) if (!per[i] || (*e)->GetArrayLength(e, per[i]) < 4) return JNI_FALSE;
    if (!table || !rec) return JNI_FALSE;
    LOCK;
    Ses *s = NULL;
    Chan *c = chan(id, ch, &s);
    int ok = c && admin(s);
    if (ok) {
        int n = (*e)->GetArrayLength(e, table), r = (*e)->GetArrayLength(e, rec);
        c->mdOn = on; c->mdMail = mail; c->mdAudio = audio; c->mdPush = push;
        for (int i = 0; i < 5; i++) (*e)->GetIntArrayRegion(e, per[i], 0, 4, c->md[i]);
        (*e)->GetIntArrayRegion(e, table, 0, n < 168 ? n : 168, c->table);
        memset(c->mdRec, 0, MAXCH);
        (*e)->GetByteArrayRegion(e, rec, 0, r < MAXCH ? r : MAXCH, (jbyte *)c->mdRec);
    }
    UNLOCK;
    return ok;
}

F(jint, nativeGetChannelOSDInfos)(JNIEnv *e, jclass k, jobject obj, jint id, jint ch)
{
    LOCK;
    Chan *c = chan(id, ch, NULL);
    if (c) call(e, obj, mid(e, obj, "OSDCallback", "([BZIZI)V"), jb(e, c->osd, c->osdLen), (jboolean)c->showName,
                c->namePos, (jboolean)c->showDate, c->datePos);
    UNLOCK;
    return c ? 0 : -1;
}

/* (device, channel, name bytes, show name, its place 0-5, show date, its place 0-5) */
F(jint, nativeSetChannelOSD)(JNIEnv *e, jclass k, jint id, jint ch, jbyteArray name, jboolean showName,
                             jint namePos, jboolean showDate, jint datePos)
{
    LOCK;
    Ses *s = NULL;
    Chan *c = chan(id, ch, &s);
    int ok = c && admin(s) && name && namePos >= 0 && namePos <= 5 && datePos >= 0 && datePos <= 5;
    if (ok) {
        int n = (*e)->GetArrayLength(e, name);
        c->osdLen = n < 63 ? n : 63;
        (*e)->GetByteArrayRegion(e, name, 0, c->osdLen, (jbyte *)c->osd);
        c->showName = showName; c->namePos = namePos; c->showDate = showDate; c->datePos = datePos;
    }
    UNLOCK;
    return ok ? 0 : -1;
}

/* ---------- push and alarm ---------- */

F(jint, nativeAddPushTokenToServer)(JNIEnv *e, jclass k, jint id, jstring token)
{
    char t[256];
    jstr(e, token, t, sizeof t);
    LOCK;
    Ses *s = sopen(id);
    int r = -1;
    if (s && t[0]) {
        Dev *d = DEV(s);
        for (int i = 0; i < d->nreg && r < 0; i++) if (!strcmp(d->reg[i].token, t)) r = i;
        if (r < 0 && d->nreg < 8) {
            Reg *g = &d->reg[r = d->nreg++];
            unsigned h = 2166136261u;
            for (char *p = t; *p; p++) h = (h ^ (unsigned char)*p) * 16777619u;
            strcpy(g->token, t);
            g->handle = g_nextHandle++;
            snprintf(g->key, sizeof g->key, "%08X%08X", h, (unsigned)(now_ms() * 2654435761u));
        }
        if (r >= 0) s->handle = d->reg[r].handle;
    }
    trace("push add %d -> %d", id, r);
    UNLOCK;
    return r < 0 ? -1 : 0;
}

static Reg *cur_reg(int id)
{
    Ses *s = ses(id);
    for (int i = 0; s && i < DEV(s)->nreg; i++) if (DEV(s)->reg[i].handle == s->handle) return &DEV(s)->reg[i];
    return NULL;
}

F(jstring, nativeGetPushUID)(JNIEnv *e, jclass k, jint id)
{
    LOCK; Reg *g = cur_reg(id); jstring r = js(e, g ? push_uid(DEV(ses(id))) : ""); UNLOCK;
    return r;
}

F(jint, nativeGetPushHandle)(JNIEnv *e, jclass k, jint id)
{
    LOCK; Reg *g = cur_reg(id); int r = g ? g->handle : -1; UNLOCK;
    return r;
}

F(jstring, nativeGetPushUIDKey)(JNIEnv *e, jclass k, jint id)
{
    LOCK; Reg *g = cur_reg(id); jstring r = js(e, g ? g->key : ""); UNLOCK;
    return r;
}

F(jint, nativeRemovePushTokenFromServer)(JNIEnv *e, jclass k, jint id, jstring token)
{
    char t[256];
    jstr(e, token, t, sizeof t);
    LOCK;
    Ses *s = ses(id);
    int r = -1;
    for (int i = 0; s && i < DEV(s)->nreg && r < 0; i++)
        if (!strcmp(DEV(s)->reg[i].token, t)) { DEV(s)->reg[i] = DEV(s)->reg[--DEV(s)->nreg]; r = 0; }
    UNLOCK;
    return r;
}

/* The alarm server knows a device's RF mode without a login (0 arm, 1 home, 2 disarm). */
F(jint, nativeGetArmTypeFromServer)(JNIEnv *e, jclass k, jint id)
{
    LOCK; Ses *s = ses(id); int r = s && DEV(s)->rf ? DEV(s)->rfMode : -1; UNLOCK;
    return r;
}

static jint arm(int id, int mode)
{
    LOCK;
    Ses *s = sopen(id);
    int r = s && DEV(s)->rf ? 0 : -1;
    if (!r) DEV(s)->rfMode = mode;
    UNLOCK;
    return r;
}

F(jint, nativeSetOutArm)(JNIEnv *e, jclass k, jint id) { return arm(id, 0); }
F(jint, nativeSetHomeArm)(JNIEnv *e, jclass k, jint id) { return arm(id, 1); }
F(jint, nativeSetDisarm)(JNIEnv *e, jclass k, jint id, jint area) { return arm(id, 2); }

/* ---------- live view ---------- */

/* type: 0 clear, 1 fluent, 2 balance. */
F(jint, nativeStartLiveWithType)(JNIEnv *e, jclass k, jobject obj, jint id, jint ch, jint type)
{
    LOCK;
    Ses *s = NULL;
    int r = chan(id, ch, &s) && obj ? 0 : -1;
    if (!r) {
        Stream *st = &s->live[ch];
        stop_stream(e, st);
        st->obj = (*e)->NewGlobalRef(e, obj);
        st->mv = mid(e, obj, "previewFrameCallback", "([IIIIJ)V");
        st->ma = mid(e, obj, "previewAudioCallback", "([BIIIII)V");
        st->type = type;
        frame_size(st, type == 1, type);
        st->state = 0;
        st->samples = 0;
        st->on = 1;
    }
    trace("live %d/%d type %d -> %d", id, ch, type, r);
    UNLOCK;
    return r;
}

F(jint, nativeIsChannelOpen)(JNIEnv *e, jclass k, jint id, jint ch)
{
    LOCK; Ses *s = NULL; int r = chan(id, ch, &s) && s->live[ch].on ? 0 : -1; UNLOCK;
    return r;
}

F(jint, nativeStopLive)(JNIEnv *e, jclass k, jint id, jint ch)
{
    LOCK;
    Ses *s = NULL;
    int r = chan(id, ch, &s) ? 0 : -1;
    if (!r) stop_stream(e, &s->live[ch]);
    UNLOCK;
    return r;
}

F(jboolean, nativeSupportExtenStream)(JNIEnv *e, jclass k, jint id, jint ch)
{
    LOCK; Ses *s = NULL; int r = chan(id, ch, &s) && ch != DEV(s)->lost; UNLOCK;
    return r;
}

F(jint, nativeLiveMute)(JNIEnv *e, jclass k, jint id, jint ch, jboolean mute)
{
    LOCK; Ses *s = NULL; int r = chan(id, ch, &s) ? 0 : -1; if (!r) s->live[ch].mute = mute; UNLOCK;
    return r;
}

/* The bit rate of the running live streams as their encode settings give it, in bit/s. */
F(jint, nativeGetBitrate)(JNIEnv *e, jclass k)
{
    long sum = 0;
    LOCK;
    for (int i = 0; i < MAXSES; i++)
        for (int c = 0; g_ses[i].used && g_ses[i].open && c < DEV(&g_ses[i])->nch; c++)
            if (g_ses[i].live[c].on) sum += DEV(&g_ses[i])->ch[c].enc[g_ses[i].live[c].type == 1 ? 6 : 2];
    UNLOCK;
    return (jint)(sum * 1024);
}

F(jboolean, nativeStartLiveRecord)(JNIEnv *e, jclass k, jstring prefix, jint id, jint ch, jint method)
{
    LOCK; Ses *s = NULL; jboolean r = chan(id, ch, &s) ? start_rec(e, &s->live[ch], prefix) : JNI_FALSE; UNLOCK;
    return r;
}

F(jbyteArray, nativeStopLiveRecord)(JNIEnv *e, jclass k, jint id, jint ch)
{
    LOCK; Ses *s = NULL; jbyteArray r = chan(id, ch, &s) ? end_rec(e, &s->live[ch]) : NULL; UNLOCK;
    return r;
}

/* ---------- PTZ: only the device's PTZ channel moves ---------- */

enum { P_STOP = 8, P_SCAN, P_SCANSTOP, P_ZIN, P_ZOUT, P_FADD, P_FRED, P_IOPEN, P_ICLOSE };
static const int PDX[8] = {0, 0, -1, 1, -1, 1, -1, 1}, PDY[8] = {-1, 1, 0, 0, -1, -1, 1, 1};

static jint ptz(int id, int ch, int op, int arg)
{
    LOCK;
    Ses *s = NULL;
    Chan *c = chan(id, ch, &s);
    int r = c && s->ptz && DEV(s)->ptz == ch ? 0 : -1;
    if (!r && op < 8) { c->dx = PDX[op]; c->dy = PDY[op]; c->scan = 0; c->speed = arg; }
    else if (!r) switch (op) {
        case P_STOP: c->dx = c->dy = c->dz = c->scan = 0; break;
        case P_SCAN: c->scan = 1; break;
        case P_SCANSTOP: c->scan = 0; break;
        case P_ZIN: c->dz = 1; break;
        case P_ZOUT: c->dz = -1; break;
        case P_FADD: case P_FRED: c->focus += op == P_FADD ? 1 : -1; break;
        case P_IOPEN: case P_ICLOSE: c->iris += op == P_IOPEN ? 1 : -1; break;
    }
    UNLOCK;
    return r;
}

#define PTZ(n, op) F(jint, nativePTZ##n)(JNIEnv *e, jclass k, jint id, jint ch, jint a) { return ptz(id, ch, op, a); }
PTZ(Up, 0) PTZ(Down, 1) PTZ(Left, 2) PTZ(Right, 3) PTZ(UpLeft, 4) PTZ(UpRight, 5) PTZ(DownLeft, 6)
PTZ(DownRight, 7) PTZ(Stop, P_STOP) PTZ(ScanStart, P_SCAN) PTZ(ScanStop, P_SCANSTOP) PTZ(ZoomIn, P_ZIN)
PTZ(ZoomOut, P_ZOUT) PTZ(FocusAdd, P_FADD) PTZ(FocusRed, P_FRED) PTZ(IrisOpen, P_IOPEN)
PTZ(IrisClose, P_ICLOSE)

/* ---------- recording search and playback ---------- */

typedef struct { JNIEnv *e; jobject obj; jmethodID m; int n; } Found;

static void found(void *arg, Dev *d, int ch, time_t s, time_t t, const char *type)
{
    Found *f = arg;
    JNIEnv *e = f->e;
    char name[64], a[40], b[40];
    struct tm tm;
    rec_name(name, sizeof name, ch, s);
    strftime(a, sizeof a, "%Y-%m-%d %H : %M : %S", localtime_r(&s, &tm));
    strftime(b, sizeof b, "%Y-%m-%d %H : %M : %S", localtime_r(&t, &tm));
    long long size = (long long)d->ch[ch].enc[2] * 128 * (t - s);
    (*e)->PushLocalFrame(e, 8);
    call(e, f->obj, f->m, js(e, name), js(e, type), js(e, a), js(e, b), (jint)(size > 0x7fffffff ? 0x7fffffff : size));
    (*e)->PopLocalFrame(e, NULL);
    f->n++;
}

/* (channel, device, channel, start y m d h m s, end y m d h m s): one callback a recording. */
F(jint, nativeRFSSearchStart)(JNIEnv *e, jclass k, jobject obj, jint id, jint ch, jint sy, jint smo, jint sd,
                              jint sh, jint smi, jint ss, jint ey, jint emo, jint ed, jint eh, jint emi, jint es)
{
    LOCK;
    Ses *s = NULL;
    int r = chan(id, ch, &s) && obj ? 0 : -1;
    if (!r) {
        Found f = {e, obj, mid(e, obj, "playbackRFSCallback",
                               "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V"), 0};
        recordings(DEV(s), ch, mk(sy, smo, sd, sh, smi, ss), mk(ey, emo, ed, eh, emi, es) + 1, found, &f);
        trace("search %d/%d -> %d files", id, ch, f.n);
    }
    UNLOCK;
    return r;
}

typedef struct { time_t want, s, e; } Lookup;

static void look(void *arg, Dev *d, int ch, time_t s, time_t t, const char *type)
{
    Lookup *l = arg;
    if (s == l->want) { l->s = s; l->e = t; }
}

/* Before playback is open the time is kept for the open; during playback it must lie in the file. */
F(jint, nativePlayBackSeek)(JNIEnv *e, jclass k, jint id, jint ch, jint y, jint mo, jint d, jint h, jint mi, jint sec)
{
    LOCK;
    Ses *s = NULL;
    int r = chan(id, ch, &s) ? 0 : -1;
    int64_t t = mk(y, mo, d, h, mi, sec) * 1000LL;
    if (!r) {
        Stream *st = &s->pb[ch];
        if (!st->opened) s->seek[ch] = t;
        else if (t < st->fstart || t > st->fend) r = -1;
        else { st->origin = t; st->played = 0; st->state = 1; }
    }
    UNLOCK;
    return r;
}

/* (file name from the search, local folder, device, channel, sub stream) */
F(jint, nativePlayBackOpen)(JNIEnv *e, jclass k, jstring file, jstring dir, jint id, jint ch, jint sub)
{
    char name[128];
    int c = 0, y, mo, d, h, mi, sec;
    jstr(e, file, name, sizeof name);
    LOCK;
    Ses *s = NULL;
    int r = -1;
    if (sscanf(name, "CH%d_%4d%2d%2d_%2d%2d%2d", &c, &y, &mo, &d, &h, &mi, &sec) == 7 && c - 1 == ch && chan(id, ch, &s)) {
        Lookup l = {mk(y, mo, d, h, mi, sec), 0, 0};
        recordings(DEV(s), ch, l.want, l.want + 1, look, &l);
        if (l.s) {
            Stream *st = &s->pb[ch];
            stop_stream(e, st);
            st->opened = 1;
            st->fstart = l.s * 1000LL;
            st->fend = l.e * 1000LL;
            st->origin = s->seek[ch] >= st->fstart && s->seek[ch] < st->fend ? s->seek[ch] : st->fstart;
            st->played = 0;
            s->seek[ch] = 0;
            frame_size(st, sub, 0);
            r = 0;
        }
    }
    trace("playback open %d/%d %s -> %d", id, ch, name, r);
    UNLOCK;
    return r;
}

F(jint, nativeIsPlaybackOpen)(JNIEnv *e, jclass k, jint id, jint ch)
{
    LOCK; Ses *s = NULL; int r = chan(id, ch, &s) && s->pb[ch].opened ? 0 : -1; UNLOCK;
    return r;
}

F(jint, nativePlayBackStart)(JNIEnv *e, jclass k, jobject obj, jint id, jint ch)
{
    LOCK;
    Ses *s = NULL;
    int r = chan(id, ch, &s) && s->pb[ch].opened && obj ? 0 : -1;
    if (!r) {
        Stream *st = &s->pb[ch];
        int mute = st->mute;
        stop_stream(e, st);
        st->obj = (*e)->NewGlobalRef(e, obj);
        st->mv = mid(e, obj, "playbackFrameCallback", "([IIII)V");
        st->ma = mid(e, obj, "playbackAudioCallback", "([BIIIII)V");
        st->mute = mute;
        st->state = 1;
        st->on = 1;
    }
    UNLOCK;
    return r;
}

F(jint, nativePlaybackMute)(JNIEnv *e, jclass k, jint id, jint ch, jboolean mute)
{
    LOCK; Ses *s = NULL; int r = chan(id, ch, &s) ? 0 : -1; if (!r) s->pb[ch].mute = mute; UNLOCK;
    return r;
}

F(void, nativePlayBackClose)(JNIEnv *e, jclass k, jint id, jint ch)
{
    LOCK;
    Ses *s = NULL;
    if (chan(id, ch, &s)) { stop_stream(e, &s->pb[ch]); s->pb[ch].opened = 0; }
    UNLOCK;
}

F(jboolean, nativeStartPlaybackRecord)(JNIEnv *e, jclass k, jstring prefix, jint id, jint ch, jint method)
{
    LOCK; Ses *s = NULL; jboolean r = chan(id, ch, &s) ? start_rec(e, &s->pb[ch], prefix) : JNI_FALSE; UNLOCK;
    return r;
}

F(jbyteArray, nativeStopPlaybackRecord)(JNIEnv *e, jclass k, jint id, jint ch)
{
    LOCK; Ses *s = NULL; jbyteArray r = chan(id, ch, &s) ? end_rec(e, &s->pb[ch]) : NULL; UNLOCK;
    return r;
}

/* ---------- LAN search and the UDP packet codec ---------- */

/* Each device of the file answers the search, one after another, from the search's thread. */
static void *searcher(void *arg)
{
    JNIEnv *e;
    int gen = (int)(intptr_t)arg;
    (*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&e, NULL);
    for (int i = 0;; i++) {
        LOCK;
        if (!g_searchOn || gen != g_searchGen || i >= g_ndev) { UNLOCK; break; }
        Dev *d = &g_dev[i];
        jobject obj = (*e)->NewLocalRef(e, g_search);
        jmethodID m = g_searchCb;
        (*e)->PushLocalFrame(e, 8);
        jobject a[4] = {jbs(e, d->name), js(e, d->host), js(e, d->uid), js(e, d->type)};
        int port = d->port, nch = d->nch;
        UNLOCK;
        call(e, obj, m, a[0], a[1], a[2], a[3], port, nch);
        (*e)->PopLocalFrame(e, NULL);
        (*e)->DeleteLocalRef(e, obj);
        usleep(50 * 1000);
    }
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

F(jint, nativeDeviceSearchOpen)(JNIEnv *e, jclass k, jobject obj)
{
    if (!obj) return -1;
    LOCK;
    if (g_search) (*e)->DeleteGlobalRef(e, g_search);
    g_search = (*e)->NewGlobalRef(e, obj);
    g_searchCb = mid(e, obj, "deviceSearchCallback",
                     "([BLjava/lang/String;Ljava/lang/String;Ljava/lang/String;II)V");
    UNLOCK;
    return 0;
}

F(jint, nativeDeviceSearchStart)(JNIEnv *e, jclass k)
{
    pthread_t t;
    LOCK;
    int r = g_search ? 0 : -1;
    if (!r) {
        g_searchOn = 1;
        pthread_create(&t, NULL, searcher, (void *)(intptr_t)++g_searchGen);
        pthread_detach(t);
    }
    UNLOCK;
    return r;
}

F(jint, nativeDeviceSearchStop)(JNIEnv *e, jclass k) { LOCK; g_searchOn = 0; UNLOCK; return 0; }

F(jint, nativeDeviceSearchClose)(JNIEnv *e, jclass k)
{
    LOCK;
    g_searchOn = 0;
    if (g_search) (*e)->DeleteGlobalRef(e, g_search);
    g_search = NULL;
    UNLOCK;
    return 0;
}

/* The push server here reads and writes plain XML, so both pass the bytes through. */
F(jbyteArray, nativeEncodeUDPPacket)(JNIEnv *e, jclass k, jstring data)
{
    if (!data) return jb(e, "", 0);
    jclass c = (*e)->GetObjectClass(e, data);
    jmethodID m = (*e)->GetMethodID(e, c, "getBytes", "(Ljava/lang/String;)[B");
    return (*e)->CallObjectMethod(e, data, m, js(e, "UTF-8"));
}

F(jbyteArray, nativeDecodeUDPPacket)(JNIEnv *e, jclass k, jbyteArray data, jint len)
{
    int n = data ? (*e)->GetArrayLength(e, data) : 0;
    n = len < 0 ? 0 : len < n ? len : n;
    jbyteArray r = (*e)->NewByteArray(e, n);
    if (n) {
        jbyte *p = (*e)->GetByteArrayElements(e, data, NULL);
        (*e)->SetByteArrayRegion(e, r, 0, n, p);
        (*e)->ReleaseByteArrayElements(e, data, p, JNI_ABORT);
    }
    return r;
}
