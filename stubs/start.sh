#!/usr/bin/env bash
# Starts the stand-in server in run/ with the MLibrary stand-in and MCommander from their built jars.
# The update check's version list is pointed at this machine (UPDATE_URL), never at the public site.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p run/plugins/MCommander
cp target/MCommander.jar stubs/mlibrary/target/MLibrary.jar run/plugins/
if [ ! -f run/plugins/MCommander/config.yml ]; then
    printf 'update:\n  url: %s\n' "${UPDATE_URL:-http://127.0.0.1:8765/v2/project/mcommander/version}" > run/plugins/MCommander/config.yml
fi
cd run && exec java -jar ../stubs/server/target/StubServer.jar
