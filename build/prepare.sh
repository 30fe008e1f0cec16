#!/usr/bin/env bash
# Does for the Maven build what Maven has no plugin for here: unpacks the AARs onto the class path,
# makes R (every R package the code imports) and the resource apk with Debian's aapt, copies the
# listed sources (build/lists/*.txt) into target/listed-src, and writes Robolectric's test config.
set -euo pipefail
base=$1; t=$base/target; cd "$base"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar" "$t/aar-res"

# 1. AARs: classes.jar and libs/*.jar onto the class path (androidx.test ones onto the test class path)
for f in "$t"/aars/*.aar; do
  n=$(basename "$f" .aar); d=$t/aar/$n
  [ -f "$d/.done" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  dest=$t/classes; case $n in androidx.test*|*espresso*) dest=$t/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
  if [ -d "$d/res" ] && [ "$dest" = "$t/classes" ]; then
    rm -rf "$t/aar-res/$n"; cp -r "$d/res" "$t/aar-res/$n"
    python3 build/fixres.py "$t/aar-res/$n" "$t/api29-attrs.txt"
  fi
  touch "$d/.done"
done

# 2. R and the resource apk, remade when a resource, the manifest or an AAR changed
stamp=$t/r.stamp
if [ ! -f "$stamp" ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml build/own-r-packages.txt "$t/aar" -newer "$stamp" -print -quit 2>/dev/null)" ]; then
  pkgs=$( { for m in "$t"/aar/*/AndroidManifest.xml; do d=$(dirname "$m"); [ -d "$t/aar-res/$(basename "$d")" ] || [ -f "$d/R.txt" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done; grep -v '^#' build/own-r-packages.txt; } \
        | grep -v -x -e androidx.compose.foundation -e com.google.accompanist.drawablepainter -e com.selterel.garvotia.module.resource | sort -u | paste -sd: )
  res=(-S src/main/res); [ -d src/main/assets ] && res+=(-A src/main/assets); for r in "$t"/aar-res/*; do res+=(-S "$r"); done
  rm -rf "$t/r-src"; mkdir -p "$t/r-src"
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" \
       -J "$t/r-src" -F "$t/resources.ap_" --extra-packages "$pkgs"
  find "$t/r-src" -name R.java > "$t/r-files.txt"
  javac -nowarn -J-Xmx2g -d "$t/classes" @"$t/r-files.txt"
  touch "$stamp"
fi

# 3. the listed sources
rm -rf "$t/listed-src"; mkdir -p "$t/listed-src"
cat build/lists/*.txt | { grep -v -e "^#" -e "^$" || true; } | (cd src/main/java && tar cf - -T -) | tar xf - -C "$t/listed-src"

# 4. Robolectric's resource config (binary resources mode)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.brareza.status.video.edit
EOT
