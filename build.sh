#!/usr/bin/env bash
# Builds target/libgojni.so with gobind's JNI glue for Maven's JVM, and the stand-in server; runs the tests.
set -euo pipefail
cd "$(dirname "$0")"
jdk=$(mvn -B -v | sed -n 's/.*runtime: //p')
out=target/gobind
rm -rf $out
go tool gobind -lang=go,java -outdir=$out evbeVia/src/main/go
rm -r $out/java/evbeVia
ln -s "$PWD/src/main/java/evbeVia" $out/java/
for f in $out/src/gobind/*_android.[cg]*; do mv "$f" "${f/_android./_jni.}"; done
ar rc $out/liblog.a
CGO_CFLAGS="-D__GOBIND_ANDROID__ -Wno-incompatible-pointer-types -I$jdk/include -I$jdk/include/linux -I$PWD/stubs" \
	CGO_LDFLAGS="-L$PWD/$out" go build -buildmode=c-shared -o target/libgojni.so ./$out/src/gobind
go build -o target/server ./stubs/server
mvn -B -ntp verify
