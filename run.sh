#!/usr/bin/env bash
# Launches one screen under Robolectric (the Android host here) with the app's server stand-in
# running, prints what the screen shows and writes target/SCREEN.png:
#   ./run.sh SCREEN [INPUT.json]      e.g. ./run.sh ScratchcardEventActivity screens/scratchcard.json
set -euo pipefail
cd "$(dirname "$0")"
java stubs/server/StubServer.java &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=ScreenRun -Dscreen="$1" ${2:+-Dinput="$2"}
