#!/bin/sh
# Starts the Eclipse 4.26 IDE workbench of host/plugins with the given bundle jars installed, on workspace $WS,
# from a fresh configuration area (a kept one can map plugin.xml contributions to the wrong bundles).
# Without a display it runs under Xvfb; it always runs in a D-Bus session of its own.
# usage: WS=DIR host/run.sh bundle.jar ...
HOST=$(cd "$(dirname "$0")" && pwd)
if [ -z "$DISPLAY" ]; then exec xvfb-run -a -s "-screen 0 1280x1024x24" "$0" "$@"; fi
[ -n "$IN_DBUS" ] || IN_DBUS=1 exec dbus-run-session -- "$0" "$@"
CONF=$HOST/run-configuration
rm -rf "$CONF"
"$HOST/genconfig.sh" "$CONF" "$@"
export NO_AT_BRIDGE=1
exec java $VMARGS -jar "$HOST"/plugins/org.eclipse.equinox.launcher-1.6.400.jar -configuration "file:$CONF/" \
  -data "${WS:-$HOST/workspace}" -application org.eclipse.ui.ide.workbench \
  -pluginCustomization "$HOST/plugin_customization.ini" -consoleLog
