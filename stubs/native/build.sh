#!/usr/bin/env bash
# Builds the scan engine stand-in target/native/libtpmscore.so (JNI for TeeCore) with gcc against the JDK headers.
set -e
cd "$(dirname "$0")/../.."
JDK="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}"
mkdir -p target/native
if [ ! -f target/native/libtpmscore.so ] || [ stubs/native/tpmscore.c -nt target/native/libtpmscore.so ]; then
  gcc -O2 -Wall -Wno-unused-parameter -Wno-format-truncation -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" \
    -o target/native/libtpmscore.so stubs/native/tpmscore.c -lpthread
fi
