#!/usr/bin/env bash
# The start command: starts the cloud server replacement, the MQTT broker (mosquitto on 127.0.0.1:1883, unless
# one already listens there) and the device stand-in on this machine, then the app from its launcher activity
# under Robolectric, and saves a PNG of the screen the app shows (default target/start-screen.png, or $1).
# Everything it started is stopped when the app's run ends. Needs Debian's aapt, android-framework-res, mosquitto.
set -euo pipefail
cd "$(dirname "$0")/.."
SCREEN="$(realpath -m "${1:-target/start-screen.png}")"
mvn -B -ntp -q test-compile
mvn -B -ntp -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start-cp.txt
CP="target/test-classes:target/classes:$(cat target/start-cp.txt)"
BROKER=tcp://127.0.0.1:1883

pids=()
trap 'for p in "${pids[@]}"; do kill "$p" 2>/dev/null || true; done' EXIT
listening() { (exec 3<>/dev/tcp/127.0.0.1/1883) 2>/dev/null; }

if ! listening; then
    printf 'listener 1883 127.0.0.1\nallow_anonymous true\n' > target/mosquitto.conf
    mosquitto -c target/mosquitto.conf > target/mosquitto.log 2>&1 &
    pids+=($!)
    for _ in $(seq 50); do listening && break; sleep 0.1; done
fi

java -cp "$CP" com.bravero.stub.cloud.CloudServer 0 > target/cloud.log 2>&1 &
pids+=($!)
for _ in $(seq 100); do grep -q "listening on" target/cloud.log && break; sleep 0.1; done
BASE_URL="$(sed -n 's/.*listening on \(http[^ ]*\).*/\1/p' target/cloud.log | head -1)"

java -cp "$CP" -Diktchen.mqtt.broker="$BROKER" com.bravero.stub.device.DeviceStandIn > target/devices.log 2>&1 &
pids+=($!)

echo "cloud server replacement: $BASE_URL (log target/cloud.log); broker: $BROKER; device stand-in: target/devices.log"
java -cp "$CP" -Drobolectric.usePreinstrumentedJars=false -Diktchen.api.base_url="$BASE_URL" \
    -Diktchen.mqtt.broker="$BROKER" -Diktchen.screen="$SCREEN" org.junit.runner.JUnitCore com.bravero.iktchen.StartScreen
