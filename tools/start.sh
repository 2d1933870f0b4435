#!/usr/bin/env bash
# The start: builds the app, starts the stand-in servers of stubs/ on this machine (backend on 8480,
# live-stream database on 8481) and launches the launcher activity under Robolectric (AppStart), which
# prints each screen with its visible texts and saves it as a PNG under target/screens.
# Usage: tools/start.sh [seconds] [deep link]     e.g. tools/start.sh 30 golfwang://pub/12
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
java -cp "$cp" standin.backend.BackendServer 8480 & backend=$!
java -cp "$cp" standin.livedb.LiveDbServer 8481 & livedb=$!
trap 'kill $backend $livedb 2>/dev/null' EXIT
sleep 2
mvn -B -q surefire:test -Dtest=AppStart -Dstart.seconds="${1:-20}" -Dstart.link="${2:-}"
