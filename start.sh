#!/usr/bin/env bash
# Starts the app: Robolectric plays the phone and launches the manifest's launcher activity
# (HomeActivity); the Drive replacement runs on a free local port. Prints the home screen and saves
# target/home.png.
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -e /mnt/sdcard/tessdata ]; then
  mkdir -p /mnt/sdcard
  ln -sfn "$(dirname "$(dpkg -L tesseract-ocr-eng | grep '/eng.traineddata$')")" /mnt/sdcard/tessdata
fi
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
