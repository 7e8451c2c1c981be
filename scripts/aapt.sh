#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go onto the class
# path (androidx.* test AARs onto the test class path), their res/ goes to Debian's aapt, which compiles
# src/main/res and the manifest into target/resources.ap_ and generates R for the app, the library and
# each AAR's package.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aars-unpacked"
RES_ARGS=()
PKGS="com.braberen.yctlibrary"
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aars-unpacked/$name"
    case "$name" in androidx.*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; }
        done
        touch "$dir/.done"
    fi
    case "$name" in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        PKGS="$PKGS:$pkg"
    fi
done
R="$T/generated-sources/r/com/lannera/yangcongtao/R.java"
old=$(md5sum "$R" 2>/dev/null || true)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${RES_ARGS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$T/resources.ap_" -J "$T/generated-sources/r" --extra-packages "$PKGS"
# Resource ids moved: every class that inlined one must be compiled again.
[ "$old" = "$(md5sum "$R")" ] || rm -rf "$T/maven-status/maven-compiler-plugin/compile/default-compile"
