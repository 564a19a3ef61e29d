#!/usr/bin/env bash
# Called by pom.xml: opens the AARs that Maven copied into target/aar, puts their classes into
# target/classes, and runs aapt once over the app's resources and theirs, writing R for the app and
# each library into target/generated-sources/r and the resource package Robolectric reads.
set -eu
cd "$(dirname "$0")/target"
res=() packages=
for aar in aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then
        # Debian's aapt reads <id name="x"/> only as <item type="id" name="x"/>.
        find "$dir/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res "${res[@]}" --extra-packages "${packages#:}" -A ../src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
