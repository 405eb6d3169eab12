#!/bin/sh
# Builds everything, then runs the plug-in's tests (FullTest) inside the workbench, on a new workspace.
# Fails when a test fails or the workbench never reports its results.
cd "$(dirname "$0")"
./build.sh || exit 1
log=target/test-run.log
rm -rf target/test-workspace
WS=$(pwd)/target/test-workspace timeout 900 host/run.sh target/gov.zenvirio.jess.editor.jar \
  target/gov.zenvirio.jess.editor-tests.jar > "$log" 2>&1
cat "$log"
line=$(grep -E '^[0-9]+ passed, [0-9]+ failed$' "$log" | tail -1)
[ -n "$line" ] || { echo "the workbench did not report any test results" >&2; exit 1; }
case "$line" in *" 0 failed") exit 0 ;; *) exit 1 ;; esac
