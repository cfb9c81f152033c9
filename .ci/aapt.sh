# Runs aapt v1 for the build (called by pom.xml): $1 = project dir, $2 = framework-res.apk.
# Unpacks the AARs, applies the shims aapt v1 needs on library res, writes R.java, resources.ap_ and
# Robolectric's test_config.properties.
set -e
cd "$1"
rm -rf target/aars; mkdir -p target/generated-sources/r target/test-classes/com/android/tools
RES=""; PKGS=""; ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
for f in target/aar-files/*.aar; do
  d=target/aars/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$1/$f")
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
# aapt v1 shims: drop res dirs for API 30+; no <id> shorthand; no format= on re-declared android: attrs; no forward @id refs
mkdir -p target/ids/values
(echo '<resources>'; cat target/aars/*/R.txt | awk '$2=="id" {print "<item type=\"id\" name=\""$3"\"/>"}' | sort -u; echo '</resources>') > target/ids/values/ids.xml
find target/aars -type d -regex '.*/res/[^/]*-v\(3[0-9]\|[4-9][0-9]\)' -prune -exec rm -rf {} +
find target/aars -path '*/res/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
  -e 's#</id>#</item>#g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
  -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -S target/ids \
  $ASSETS -I "$2" --extra-packages "$(echo $PKGS | sed "s/^://"):com.facebook" \
  -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.galtetia.app
EOP
