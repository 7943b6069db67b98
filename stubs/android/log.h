/* Stand-in for the Android platform's log header, for gobind's JNI glue on a desktop JVM: logs to stderr. */
#ifndef ANDROID_LOG_H
#define ANDROID_LOG_H
#include <stdarg.h>
#include <stdio.h>
#define ANDROID_LOG_INFO 4
#define ANDROID_LOG_FATAL 7
static inline int __android_log_print(int prio, const char *tag, const char *fmt, ...) {
	va_list args;
	va_start(args, fmt);
	fprintf(stderr, "%s: ", tag);
	vfprintf(stderr, fmt, args);
	va_end(args);
	return fputc('\n', stderr);
}
#endif
