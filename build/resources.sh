#!/usr/bin/env bash
# Packages src/main/res, the manifest and the assets with Debian's aapt into target/resources.ap_.
# R.java of the first commit stays the app's R class, so every resource that res/ defines is
# given the id R.java holds for it (a generated values/public.xml), and R.java's ids are declared.
# Argument: the build directory (default target).
set -eu
cd "$(dirname "$0")/.."
build=${1:-target}
rjava=src/main/java/com/fenrenex/congxin/R.java
out=$build/res
rm -rf "$out"; mkdir -p "$out"; cp -r src/main/res/. "$out"/

# "type name" of each resource defined: files by their folder, values by their element
{
  for f in "$out"/*/*; do
    dir=$(basename "$(dirname "$f")"); type=${dir%%-*}; name=$(basename "$f"); name=${name%%.*}
    [ "$type" = values ] || echo "$type $name"
  done
  cat "$out"/values*/*.xml 2>/dev/null | tr '\n' ' ' | sed 's/<declare-styleable[^>]*>/\n&/g; s/<\/declare-styleable>/&\n/g' \
    | grep -v '<declare-styleable' | grep -oE '<(string|color|dimen|style|attr|integer|bool|string-array|integer-array|array|plurals|item)( [^>]*)?>' \
    | sed -nE 's/^<item [^>]*type="([a-z]+)"[^>]*name="([^"]+)".*/\1 \2/p; s/^<item [^>]*name="([^"]+)"[^>]*type="([a-z]+)".*/\2 \1/p;
              s/^<(string|color|dimen|style|attr|integer|bool|plurals) [^>]*name="([^"]+)".*/\1 \2/p;
              s/^<(string-array|integer-array|array) [^>]*name="([^"]+)".*/array \2/p'
  # attrs declared inside a declare-styleable with a format
  cat "$out"/values*/*.xml 2>/dev/null | grep -oE '<attr name="[^"]+" format=' | sed -E 's/<attr name="([^"]+)".*/attr \1/'
} | grep -v '^attr android:' | sort -u > $build/res-defined.txt

awk -v defined=$build/res-defined.txt '
  BEGIN { while ((getline line < defined) > 0) { split(line, p, " "); k = p[2]; gsub(/\./, "_", k); want[p[1] " " k] = p[2] }
          print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
  /public static final class/ { type = $5 }
  /public static final int [a-zA-Z_0-9]+ = [0-9]+;/ {
    name = $5; id = $7; sub(/;/, "", id)
    if (type == "id") { printf "    <item type=\"id\" name=\"%s\"/>\n", name; printf "    <public type=\"id\" name=\"%s\" id=\"0x%08x\"/>\n", name, id }
    else if (type != "styleable" && ((type " " name) in want)) printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, want[type " " name], id
  }
  END { print "</resources>" }' "$rjava" > "$out"/values/public.xml

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -M src/main/AndroidManifest.xml -S "$out" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$build"/resources.ap_
