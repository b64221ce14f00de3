#!/usr/bin/env bash
# Compile Android resources with Debian's aapt (v1) and move them to the hand-written R package ids.
# Then merge host (0x7f), library (0x71) and app (0x77) into one apk.
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AARs into target/aar*.
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
T=target; GEN=$T/generated-sources/aapt; OUT=$T/res
APP=004_main/src/main; LIB=002_com/src/main; HOST=host/src/main
mkdir -p $T/classes $T/test-classes $GEN $OUT
# 1. AAR classes: compile/runtime AARs -> target/classes, test-only AARs (androidx.test:monitor...) -> target/test-classes
for a in $T/aar/*.aar $T/aar-test/*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
for j in $T/aar/*/classes.jar;      do unzip -qo "$j" -d $T/classes; done
for j in $T/aar-test/*/classes.jar; do unzip -qo "$j" -d $T/test-classes; done
# public.xml (pins type+entry ids) generated from the hand-written R classes
mkdir -p $T/public/app/values $T/public/lib/values
python3 tools/gen-public.py $APP/java/com/zenveria/media/main/R.java $APP/res > $T/public/app/values/public.xml
python3 tools/gen-public.py $LIB/java/com/zenveria/media/library/R.java $LIB/res > $T/public/lib/values/public.xml
# 2. host resources: package 0x7f as aapt writes it, drawables pinned (with gaps) by host/src/main/res/values/public.xml
aapt package -f -M $HOST/AndroidManifest.xml -S $HOST/res -I $FW -F $OUT/host.apk
# 3. library resources -> package 0x71
aapt package -f --auto-add-overlay -M $LIB/AndroidManifest.xml -S $LIB/res -S $T/public/lib -I $FW -F $OUT/lib.7f.apk
python3 tools/repkg.py $OUT/lib.7f.apk $OUT/lib.apk 0x71
# 4. app resources + assets + AAR resources (R classes for the AAR packages are generated) -> package 0x77
S=(); P=()
for d in $T/aar/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M $APP/AndroidManifest.xml -S $APP/res -S $T/public/app "${S[@]}" -A $APP/assets \
  -I $FW -I $OUT/lib.apk --extra-packages "$(IFS=:; echo "${P[*]}")" -J $GEN -F $OUT/app.7f.apk
python3 tools/repkg.py $OUT/app.7f.apk $OUT/app.apk 0x77
rm -f $GEN/com/zenveria/media/main/R.java                      # the hand-written R is used instead
find $GEN -name R.java -exec sed -i 's/0x7f\([0-9a-f]\{6\}\)/0x77\1/g' {} +
# 5. one apk, one resources.arsc with the packages 0x7f, 0x71, 0x77 (Robolectric's android_resource_apk)
python3 tools/repkg.py --merge $OUT/all.apk $OUT/app.apk $OUT/lib.apk $OUT/host.apk   # app first: its manifest, its package name
