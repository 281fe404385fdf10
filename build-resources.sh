#!/usr/bin/env bash
# Build step (run by Maven in generate-sources, from target/): unpacks the AARs that
# dependency:copy-dependencies put in aars/main and aars/test, puts their classes on the
# class path, and runs Debian's aapt to make R.java and the resource package app.ap_.
# Arguments: the project folder and framework-res.apk.
set -euo pipefail
shopt -s nullglob
base=$1 framework=$2

unpack() { # $1: aars/ subfolder, $2: classes folder
    mkdir -p "$2"
    for a in aars/$1/*.aar; do
        d=aar/$(basename "$a" .aar)
        rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
        done
    done
}
unpack main classes
unpack test test-classes

res=() pkgs=()
for a in aars/main/*.aar; do
    d=aar/$(basename "$a" .aar)
    if [ -d "$d/res" ]; then
        # aapt v1 reads no aapt2-style <id name="x"/>.
        find "$d/res" -path '*values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    # Each library package whose R.txt lists resources gets its R class.
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -nE 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done

mkdir -p generated-sources/aapt
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/aapt -F app.ap_
