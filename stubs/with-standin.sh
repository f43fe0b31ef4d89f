#!/usr/bin/env bash
# Runs a Maven command with the stand-in server (stubs/standin.py) on 127.0.0.1:${STANDIN_PORT:-8765},
# then ends the stand-in by its PID. The test JVM is pointed at it by pom.xml's system properties.
set -u
cd "$(dirname "$0")/.."
port=${STANDIN_PORT:-8765}
mkdir -p target
python3 stubs/standin.py "$port" 2>target/standin.log &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
for _ in $(seq 100); do
  python3 -c "import socket; socket.create_connection(('127.0.0.1', $port), 1)" 2>/dev/null && break
  sleep 0.1
done
"$@" -Dstandin.port="$port"
