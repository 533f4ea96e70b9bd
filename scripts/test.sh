#!/usr/bin/env bash
# Builds the library and runs its tests against local Redis (127.0.0.1:6379) and
# memcached (127.0.0.1:11211), installing and starting them when they are missing.
set -euo pipefail
cd "$(dirname "$0")/.."

missing=()
command -v redis-server >/dev/null || missing+=(redis-server)
command -v memcached >/dev/null || missing+=(memcached)
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y "${missing[@]}"
fi

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
up 6379 || redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --save '' --appendonly no
up 11211 || memcached -d -u root -l 127.0.0.1 -p 11211
for port in 6379 11211; do
    for _ in $(seq 1 50); do up $port && break; sleep 0.2; done
    up $port || { echo "server on port $port did not start"; exit 1; }
done

mvn -B test "$@"
