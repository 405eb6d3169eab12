#!/bin/sh
# Builds the plug-in (target/gov.zenvirio.jess.editor.jar), its test fragment
# (target/gov.zenvirio.jess.editor-tests.jar) and the Eclipse 4.26 IDE that hosts them (host/plugins).
set -e
cd "$(dirname "$0")"
rm -rf host/plugins
mvn -B -q package
(cd host/wrap && java -jar biz.aQute.bnd-6.4.0.jar annotation.bnd batik.bnd jxpath.bnd)
