#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: puts each AAR's classes into classes/,
# and has Debian's aapt make R (gen/) and the binary resources (app.ap_) from the app's
# and the AARs' resources.
set -e
rm -rf aar gen
mkdir -p aar gen classes
res=
pk=
for a in aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'; fi
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_ --extra-packages "${pk#:}"
