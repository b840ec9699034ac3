#!/usr/bin/env bash
# Installs what the build needs beyond Java and Maven: Debian's aapt and the framework resources
# it links against, and ffmpeg (libx264, aac) for the video compress step that the tests run.
# Safe to run twice.
set -e
if command -v aapt >/dev/null && command -v ffmpeg >/dev/null \
        && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
    exit 0
fi
SUDO=""
[ "$(id -u)" = 0 ] || SUDO=sudo
$SUDO apt-get update -qq
DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq aapt android-framework-res ffmpeg
