#!/usr/bin/env bash
# Unpacks the support-library AARs, compiles the resources with Debian's aapt (R.java for the app
# and every AAR package, plus the resource apk that Robolectric reads), writes Robolectric's
# test_config.properties and makes the portal stand-in's self-signed key pair.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aars" "$target/generated-sources/r"
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/main/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$target"/aar/test/*.aar; do
  unzip -p "$aar" classes.jar > "$target/aars/test-classes.jar"
  unzip -qo "$target/aars/test-classes.jar" -d "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$base/src/main/assets" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.fenlenex.apps.marinecrewing
PROPS

portal="$target/portal"
if [ ! -f "$portal/truststore.p12" ]; then
  mkdir -p "$portal"
  san=ip:127.0.0.1
  for host in $(awk '{for (i = 2; i <= NF; i++) print $i}' "$base/stubs/portal/hosts"); do san="$san,dns:$host"; done
  keytool -genkeypair -alias portal -keyalg RSA -keysize 2048 -validity 3650 -dname CN=portal \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$portal/keystore.p12" -storepass changeit >/dev/null 2>&1
  keytool -exportcert -alias portal -keystore "$portal/keystore.p12" -storepass changeit -file "$portal/portal.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias portal -file "$portal/portal.cer" -storetype PKCS12 \
    -keystore "$portal/truststore.p12" -storepass changeit >/dev/null 2>&1
fi
