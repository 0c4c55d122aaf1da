#!/usr/bin/env bash
# The start: builds the app, then runs StartApp, which launches MainActivity under Robolectric
# with the schedule server stand-in (stubs/) on a free loopback port. Commands on standard input
# drive the app (see README). Extra JVM options, e.g. -Dnotice=TEXT, go in JAVA_OPTS.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2 < /dev/null
# Real graphics where Robolectric has them (x86_64): text then shrinks to fit its cell, as on a device.
graphics=""
[ "$(uname -m)" = x86_64 ] && graphics=-Drobolectric.graphicsMode=NATIVE
exec java -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 $graphics ${JAVA_OPTS:-} \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.raltabex.kuschedule.StartApp
