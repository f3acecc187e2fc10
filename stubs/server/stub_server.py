#!/usr/bin/env python3
"""Local stand-in server for every server the app calls (its own API, feedback, update, login, pay, cloud
token, recognition, translation, OCR and cloud TTS). It is no copy of any real service: each endpoint answers
in the shape the app's code parses, from data files beside it, and hands real work to Debian's tools
(ffmpeg, pocketsphinx, tesseract, espeak-ng). Billing answers unpaid unless a test's own call sets an order
paid (POST /test/order/paid). Usage: python3 stub_server.py [port] (default 18080, loopback only)."""
import email.parser, email.policy, json, os, re, subprocess, sys, tempfile, threading, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
STATE = {"uploads": {}, "tasks": {}, "orders": {}, "feedback": [], "users": {}, "trial": {}}
LOCK = threading.Lock()
ROUTES = {}


def route(path):
    def reg(fn):
        ROUTES[path] = fn
        return fn
    return reg


def load(name):
    with open(os.path.join(HERE, name), encoding="utf-8") as f:
        return json.load(f)


def ok(data=None, message="ok"):
    return {"code": 0, "data": data, "message": message}


def fail(code, message):
    return {"code": code, "data": None, "message": message}


class Request:
    def __init__(self, handler, body):
        u = urlparse(handler.path)
        self.path = u.path
        self.headers = handler.headers
        self.params = {k: v[-1] for k, v in parse_qs(u.query).items()}
        self.files = {}
        self.json = None
        ctype = handler.headers.get("Content-Type", "")
        if ctype.startswith("application/x-www-form-urlencoded"):
            self.params.update({k: v[-1] for k, v in parse_qs(body.decode("utf-8")).items()})
        elif ctype.startswith("multipart/"):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                data = part.get_payload(decode=True) or b""
                if part.get_filename() is not None:
                    self.files[name] = (part.get_filename(), data)
                else:
                    self.params[name] = data.decode("utf-8")
        elif body:
            try:
                self.json = json.loads(body.decode("utf-8"))
                if isinstance(self.json, dict):
                    self.params.update({k: v for k, v in self.json.items() if not isinstance(v, (dict, list))})
            except ValueError:
                self.raw = body
        self.body = body


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("stub_server: " + (fmt % args) + "\n")

    def handle_any(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        req = Request(self, body)
        fn = ROUTES.get(req.path)
        if fn is None:
            return self.reply(404, {"code": 404, "message": "no such endpoint: " + req.path})
        try:
            out = fn(req)
        except Exception as e:  # the app sees a server error, as with a real server
            return self.reply(500, {"code": 500, "message": str(e)})
        if isinstance(out, tuple):
            return self.reply(*out)
        return self.reply(200, out)

    def reply(self, status, out, ctype="application/json; charset=utf-8"):
        data = out if isinstance(out, bytes) else json.dumps(out, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.send_header("Date", self.date_time_string())
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = handle_any


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stub_server listening on http://127.0.0.1:%d/" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
