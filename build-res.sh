#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt2 against framework-res.apk. The ids are pinned to
# the values of the given R.java, and Robolectric is told where the manifest and resources are.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
out=target/res
rm -rf "$out"
mkdir -p "$out/config/com/android/tools"
awk '/public static final class/ { type = $5 }
     type != "styleable" && $4 == "int" { sub(";", "", $7); printf "com.ixnolor.fishing:%s/%s = 0x%08x\n", type, $5, $7 }' \
    src/main/java/com/ixnolor/fishing/R.java > "$out/stable-ids.txt"
aapt2 compile --dir src/main/res -o "$out/compiled.zip"
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --stable-ids "$out/stable-ids.txt" \
    --auto-add-overlay -o "$out/resources.apk" "$out/compiled.zip"
cat > "$out/config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.apk
android_custom_package=com.ixnolor.fishing
PROPS
# androidx.test:monitor comes only as an .aar: its classes.jar goes on the test classpath
(cd target/monitor && jar xf monitor.aar classes.jar)
