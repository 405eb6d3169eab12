#!/bin/sh
# Writes DIR/config.ini for the Eclipse 4.26 IDE host: every jar of host/plugins (by its file name) plus the extra
# bundle jars given, installed by reference from their absolute paths.
# usage: host/genconfig.sh DIR [bundle.jar ...]
set -e
out=$(readlink -f "$1"); shift
extra=; for j in "$@"; do extra="$extra reference:file:$(readlink -f "$j")"; done
cd "$(dirname "$0")"
mkdir -p "$out"
f() { ls plugins | grep -E "^$1-[0-9][^-]*\.jar$"; }
first="$(f org.apache.felix.scr)@2:start $(f org.eclipse.equinox.common)@2:start $(f org.eclipse.equinox.event)@2:start $(f org.eclipse.core.runtime)@start"
rest=$(ls plugins | grep -vE '^(org\.eclipse\.osgi|org\.eclipse\.equinox\.launcher|org\.apache\.felix\.scr|org\.eclipse\.equinox\.common|org\.eclipse\.equinox\.event|org\.eclipse\.core\.runtime)-[0-9][^-]*\.jar$')
{
  echo "# Eclipse 4.26 IDE host: bundles from Maven Central in host/plugins (written by host/genconfig.sh)"
  echo "osgi.framework=file\\:$(pwd)/plugins/$(f org.eclipse.osgi)"
  printf 'osgi.bundles='; echo $first $rest $extra | sed 's/ /,\\\n  /g; s/reference:file:/reference\\:file\\:/g'
  echo 'osgi.bundles.defaultStartLevel=4'
  echo 'eclipse.application=org.eclipse.ui.ide.workbench'
} > "$out/config.ini"
