#!/bin/sh
# Builds stubs/jni/api_url.c into <build dir>/jni/libnative-lib.so with gcc against the JDK's headers.
set -e
jdk="${JAVA_HOME:-}"
[ -f "$jdk/include/jni.h" ] || jdk="$(dirname "$(dirname "$(readlink -f "$(which javac)")")")"
mkdir -p "$1/jni"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$1/jni/libnative-lib.so" "$(dirname "$0")/api_url.c"
