#!/bin/sh
# Builds the app's native libraries into $2 (surefire's java.library.path); $1 is the JDK home.
set -e
out=$2
mkdir -p "$out"
jni="-I$1/include -I$1/include/linux"
gcc -shared -fPIC -O2 $jni src/main/jni/effect/*.c -o "$out/libEffectLib.so" -lm -lpthread
gcc -shared -fPIC -O2 $jni src/main/jni/convert/*.c -o "$out/libConvertLib.so" \
	-lavformat -lavcodec -lswresample -lavutil -lvorbisenc -lvorbis -logg
# Debian splits FFmpeg into several libraries: libffmpeg.so is the stand-in in stubs/ that links them.
gcc -shared -fPIC stubs/ffmpeg/ffmpeg.c -o "$out/libffmpeg.so" \
	-Wl,--no-as-needed -lavformat -lavcodec -lswresample -lavutil
# ogg and vorbis are Debian's own libraries.
for lib in ogg vorbis; do ln -sf "$(gcc -print-file-name=lib$lib.so)" "$out/lib$lib.so"; done
