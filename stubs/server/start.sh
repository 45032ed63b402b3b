#!/bin/sh
# Starts the stub backend server (stubs/server/server.py) in the background unless something
# already answers on its port, waits until it answers, and prints its pid.
# Port: $1 or $STUB_SERVER_PORT (default 18765). Log: $STUB_SERVER_LOG (default a temp file).
PORT=${1:-${STUB_SERVER_PORT:-18765}}
DIR=$(cd "$(dirname "$0")" && pwd)
up() { python3 -c "import socket,sys; socket.create_connection(('127.0.0.1', $PORT), 1)" 2>/dev/null; }
if up; then echo "stub server already listening on 127.0.0.1:$PORT" >&2; exit 0; fi
LOG=${STUB_SERVER_LOG:-$(mktemp "${TMPDIR:-/tmp}/andwec-stub-XXXXXX.log")}
nohup python3 "$DIR/server.py" "$PORT" >"$LOG" 2>&1 &
PID=$!
i=0
until up; do
  i=$((i + 1))
  if [ $i -gt 100 ] || ! kill -0 $PID 2>/dev/null; then echo "stub server did not start, see $LOG" >&2; exit 1; fi
  sleep 0.1
done
echo "stub server on http://127.0.0.1:$PORT/ (log $LOG)" >&2
echo $PID
