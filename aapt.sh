#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied: their classes go into target/classes, their
# res/ and manifest package into aapt, which makes R (in the code's package) and the resource apk.
set -e
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r && mkdir -p aar classes generated-sources/r
res=(-S ../src/main/res)
pkgs=()
for a in aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
    [ ! -d "$d/res" ] || res+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -J generated-sources/r --custom-package com.dorvivio.android.font.theme \
    -M ../src/main/AndroidManifest.xml "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
