#!/bin/sh
# Starts Eclipse with the Jess editor plug-in installed, on the workspace folder given (default: ./workspace).
# usage: ./start.sh [WORKSPACE]
cd "$(dirname "$0")"
[ -f target/gov.zenvirio.jess.editor.jar ] && [ -d host/plugins ] || ./build.sh || exit 1
WS=$(readlink -f "${1:-workspace}") exec host/run.sh target/gov.zenvirio.jess.editor.jar
