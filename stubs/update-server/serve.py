#!/usr/bin/env python3
"""Stand-in for the app's update server, which can't be had here: serves update.json (this folder) on this machine.

Start: python3 stubs/update-server/serve.py [port]   (default 8099), then run the app with
-Dledger.update.url=http://127.0.0.1:8099/update.json
"""
import functools, http.server, os, sys

port = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=os.path.dirname(os.path.abspath(__file__)))
http.server.ThreadingHTTPServer(("127.0.0.1", port), handler).serve_forever()
