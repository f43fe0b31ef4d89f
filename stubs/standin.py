#!/usr/bin/env python3
"""Stand-in for the maker's API server and for the OSS object store, for tests and local runs.

It is not the real service: it answers the endpoints that com.priratra.globallibs calls, computing
each answer from the request, and keeps what it stores in memory.
  - API:   GET /svc_<appID><uri>?<params>  ->  {"code": 0, "data": ...} or a non-zero code
  - store: PUT /<bucket>/<key> (signed as OSS expects) stores the body; GET returns it

Usage: python3 stubs/standin.py PORT
"""
import base64, hashlib, hmac, html, json, sys, threading, time
from email.utils import formatdate
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, unquote_plus, urlsplit

ACCESS_KEY_ID = "standin"
ACCESS_KEY_SECRET = hashlib.sha1(str(time.time()).encode()).hexdigest()  # made anew on each start
objects = {}  # "/bucket/key" -> (content type, bytes)
lock = threading.Lock()


def oss_sign(content):
    digest = hmac.new(ACCESS_KEY_SECRET.encode(), content.encode("utf-8"), hashlib.sha1).digest()
    return "OSS %s:%s" % (ACCESS_KEY_ID, base64.b64encode(digest).decode())


class ApiError(Exception):
    def __init__(self, code):
        self.code = code


def api_oss_file_sign(q):
    return {"signature": oss_sign(q["signcontent"])}


def api_viewer_page(q, verb):
    # AppClient encodes fileurl once more than any other value: undo that here.
    fileurl = unquote_plus(q.get("fileurl", ""))
    name = unquote(urlsplit(fileurl).path.rsplit("/", 1)[-1])
    e = html.escape
    return ("<html><head><title>%s</title></head><body><h1>%s</h1><p>%s</p>"
            "<a href=\"%s\">%s</a></body></html>") % (e(name), e(name), verb, e(fileurl, True), e(fileurl))


API = {
    "/user/OSSFileSign": api_oss_file_sign,
}
PAGES = {
    "/office/GoViewer": lambda q: api_viewer_page(q, "view"),
    "/office/GoEditor": lambda q: api_viewer_page(q, "edit"),
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("standin: " + (fmt % args) + "\n")

    def send(self, status, body, ctype="application/json", headers=()):
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.startswith("/svc_"):
            return self.api(url)
        with lock:
            obj = objects.get(unquote(url.path))
        if obj is None:
            return self.oss_error(404, "NoSuchKey", "The specified key does not exist.")
        self.send(200, obj[1], obj[0], [("ETag", '"%s"' % hashlib.md5(obj[1]).hexdigest().upper())])

    def api(self, url):
        uri = "/" + url.path.split("/", 2)[2] if url.path.count("/") >= 2 else ""
        q = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        try:
            if uri in PAGES:
                return self.send(200, PAGES[uri](q), "text/html; charset=utf-8")
            if uri not in API:
                return self.send(404, json.dumps({"code": 404, "msg": "no such endpoint " + uri}))
            body = {"code": 0, "data": API[uri](q)}
        except ApiError as err:
            body = {"code": err.code}
        except KeyError as err:
            body = {"code": 400, "msg": "missing parameter %s" % err}
        self.send(200, json.dumps(body))

    def do_PUT(self):
        path = unquote(urlsplit(self.path).path)
        body = self.rfile.read(int(self.headers.get("Content-Length", "0")))
        oss_headers = "".join("%s:%s\n" % (k, v.strip()) for k, v in
                              sorted((k.lower(), v) for k, v in self.headers.items() if k.lower().startswith("x-oss-")))
        to_sign = "\n".join(["PUT", self.headers.get("Content-MD5", ""), self.headers.get("Content-Type", ""),
                             self.headers.get("Date", ""), oss_headers + path])
        if not hmac.compare_digest(self.headers.get("Authorization", ""), oss_sign(to_sign)):
            return self.oss_error(403, "SignatureDoesNotMatch", "The request signature does not match.")
        with lock:
            objects[path] = (self.headers.get("Content-Type", "application/octet-stream"), body)
        etag = '"%s"' % hashlib.md5(body).hexdigest().upper()
        self.send(200, b"", "application/xml", [("ETag", etag), ("x-oss-request-id", etag.strip('"')),
                                                ("Date", formatdate(usegmt=True))])

    def oss_error(self, status, code, message):
        self.send(status, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>%s</Code><Message>%s</Message>"
                          "<RequestId>%s</RequestId><HostId>127.0.0.1</HostId></Error>"
                  % (code, message, hashlib.md5(self.path.encode()).hexdigest().upper()), "application/xml")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
