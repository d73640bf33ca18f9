#!/bin/bash
# Build step run by the pom (generate-sources): unpacks the library AARs that Maven copied to
# target/aars into target/classes, makes copies of their resources that Debian's aapt (v1, API 29
# framework) reads, and runs aapt once for R, the resource apk and Robolectric's test config.
set -euo pipefail
pkg=$1
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

overlays=()
extra=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    d=$t/aar/$name
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        # androidx.cardview.R is the project's own source (src/main/java/androidx/cardview).
        [ "$lib" != androidx.cardview ] && extra+=("$lib")
        overlays+=(-S "$d/res")
    fi
done

aapt dump resources "$fw" | sed -n 's/.*android:attr\/\([A-Za-z_]*\): flags=0x40000000.*/\1/p' \
    | sort -u > "$t/aar/public-attrs.txt"

python3 - "$t/aar" <<'EOF'
import os, re, shutil, sys
root = sys.argv[1]
public = set(open(os.path.join(root, 'public-attrs.txt')).read().split())
# The old support library (uCrop's) sits beside androidx: its attrs that androidx also defines
# are only referenced, and its layouts take the prefix sv7_ so androidx's abc_* layouts stay.
def res_files(lib):
    res = os.path.join(root, lib, 'res')
    for folder in (os.listdir(res) if os.path.isdir(res) else []):
        for f in os.listdir(os.path.join(res, folder)):
            yield folder, f, os.path.join(res, folder, f)
ATTR = re.compile(r'<attr\b[^>]*?name="(\w+)"[^>]*?(/>|>.*?</attr>)', re.S)
androidx_attrs = set()
for lib in os.listdir(root):
    if not lib.startswith('com.android.support.'):
        for folder, f, path in res_files(lib):
            if folder.startswith('values'):
                androidx_attrs.update(m.group(1) for m in ATTR.finditer(open(path, encoding='utf-8').read())
                                      if 'format=' in m.group(0) or m.group(2) != '/>')
for lib in os.listdir(root):
    if not lib.startswith('com.android.support.'):
        continue
    for folder, f, path in list(res_files(lib)):
        s = open(path, encoding='utf-8').read() if f.endswith('.xml') else None
        if folder.startswith('layout'):
            os.rename(path, os.path.join(os.path.dirname(path), 'sv7_' + f))
            path = os.path.join(os.path.dirname(path), 'sv7_' + f)
        if s is None:
            continue
        s = re.sub(r'@layout/', '@layout/sv7_', s)
        if folder.startswith('values'):
            # Inside a styleable such an attr becomes a reference; at top level it goes.
            parts = re.split(r'(<declare-styleable.*?</declare-styleable>)', s, flags=re.S)
            s = ''.join(ATTR.sub(lambda a: a.group(0) if a.group(1) not in androidx_attrs
                                 else '<attr name="%s"/>' % a.group(1) if x.startswith('<declare-styleable') else '', x)
                        for x in parts)
        open(path, 'w', encoding='utf-8').write(s)

for lib in sorted(os.listdir(root)):
    res = os.path.join(root, lib, 'res')
    if not os.path.isdir(res):
        continue
    for folder in os.listdir(res):
        # Folders for API 30 and up name colours the API 29 framework lacks.
        v = re.search(r'-v(\d+)', folder)
        if v and int(v.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
            continue
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if not f.endswith('.xml'):
                continue
            s = open(path, encoding='utf-8').read()
            o = s
            if folder.startswith('values'):
                s = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>',
                           r'<item type="dimen" name="\1" format="fraction">\2</item>', s)
                def styleable(m):
                    return re.sub(r'<attr\b[^>]*?name="android:(\w+)"[^>]*?(/?)>',
                                  lambda a: ('<attr name="android:%s"%s>' % (a.group(1), a.group(2))
                                             if a.group(1) in public
                                             else '<attr name="android_%s" format="float"%s>' % (a.group(1), a.group(2))),
                                  m.group(0))
                s = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, s, flags=re.S)
                s = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                           lambda m: m.group(0) if m.group(1) in public else '', s)
            else:
                s = re.sub(r'\s+android:(\w+)="[^"]*"',
                           lambda m: m.group(0) if m.group(1) in public else '', s)
                s = re.sub(r'"@id/', '"@+id/', s)
            if s != o:
                open(path, 'w', encoding='utf-8').write(s)
EOF

aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${overlays[@]}" \
    -I "$fw" --custom-package "$pkg" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

# Point the support library's R.layout fields at its own, renamed layouts.
for r in $(grep -rl --include=R.java '^package android\.support\.' "$t/generated-sources/r"); do
    sed -n 's/.*public static final int sv7_\(\w*\)=\(0x[0-9a-f]*\);/\1 \2/p' "$r" | while read -r name id; do
        sed -i "s/\(public static final int $name=\)0x[0-9a-f]*;/\1$id;/" "$r"
    done
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$pkg
EOF
