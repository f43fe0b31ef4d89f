#!/usr/bin/env python3
"""Stand-in for the maker's API server and for the OSS object store, for tests and local runs.

It is not the real service: it answers the endpoints that com.priratra.globallibs calls, computing
each answer from the request, and keeps its state in memory, with the app config, SKU list and
voice config read from the files in stubs/data/.
  - API:   GET /svc_<appID><uri>?<params>  ->  {"code": 0, "data": ...} or a non-zero code
  - store: PUT /<bucket>/<key> (signed as OSS expects) stores the body; GET returns it
Sign-in, billing and job processing are plain stand-ins: codes are answered to the caller,
orders stay unpaid, and a task's result is its own request, ready a second after it was asked.

Usage: python3 stubs/standin.py PORT
"""
import base64, hashlib, hmac, html, json, os, random, sys, threading, time
from email.utils import formatdate
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, unquote_plus, urlsplit

ACCESS_KEY_ID = "standin"
ACCESS_KEY_SECRET = hashlib.sha1(str(time.time()).encode()).hexdigest()  # made anew on each start
objects = {}  # "/bucket/key" -> (content type, bytes)
lock = threading.RLock()


def oss_sign(content):
    digest = hmac.new(ACCESS_KEY_SECRET.encode(), content.encode("utf-8"), hashlib.sha1).digest()
    return "OSS %s:%s" % (ACCESS_KEY_ID, base64.b64encode(digest).decode())


class ApiError(Exception):
    def __init__(self, code):
        self.code = code


def api_viewer_page(q, verb):
    # AppClient encodes fileurl once more than any other value: undo that here.
    fileurl = unquote_plus(q.get("fileurl", ""))
    name = unquote(urlsplit(fileurl).path.rsplit("/", 1)[-1])
    e = html.escape
    return ("<html><head><title>%s</title></head><body><h1>%s</h1><p>%s</p>"
            "<a href=\"%s\">%s</a></body></html>") % (e(name), e(name), verb, e(fileurl, True), e(fileurl))


SIGN_SECRET = "YOUR_SIGN_SECRET"  # the secret AppClient signs u/x with
DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
users = {}       # uid -> user record
codes = {}       # phone or email -> the verification code issued for it
orders, jobs, tasks, feedback, debug_log = [], {}, {}, [], []
next_id = [1000]


def new_id():
    with lock:
        next_id[0] += 1
        return next_id[0]


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


def md5(s):
    return hashlib.md5(s.encode("utf-8")).hexdigest()


def signed_in(q, required=True):
    """The user whose u/x signature (AppClient.authParams) the request carries; 0 for none."""
    if "u" not in q:
        if required:
            raise ApiError(403)
        return None
    user = users.get(int(q["u"]))
    if user is None or q.get("x") != md5("%s_%s_%s_%s" % (q["u"], user["token"], q.get("t", ""), SIGN_SECRET)):
        raise ApiError(403)
    return user


def check_code(key, vcode):
    if not key or codes.get(key) != vcode:
        raise ApiError(503)
    del codes[key]


def issue_code(key):
    codes[key] = "%06d" % random.randint(0, 999999)
    return {"vcode": codes[key]}


def login(field, value, **extra):
    """Signs in the user whose field holds value, registering one if there is none."""
    user = next((u for u in users.values() if u[field] == value), None)
    if user is None:
        uid = new_id()
        user = users[uid] = {"uid": uid, "nickname": "", "headurl": "", "phone": "", "email": "", "ggid": "",
                             "wxunionid": "", "consumed": 0}
        user[field] = value
    user.update(extra)
    user["token"] = hashlib.sha1(os.urandom(16)).hexdigest()
    return {"uid": user["uid"], "token": user["token"], "islogin": True}


def wx_unionid(code):
    return "wx" + md5("weixin:" + code)[:16]


def bind(user, field, value, err):
    if any(u is not user and u[field] == value for u in users.values()):
        raise ApiError(err)
    user[field] = value
    return {"uid": user["uid"]}


def consume_stat(user):
    allowance = load("cfg.json")["consume_allowance"]
    return {"total": allowance, "used": user["consumed"], "left": allowance - user["consumed"]}


def consume(q):
    user, num = signed_in(q), int(q["consume_num"])
    if consume_stat(user)["left"] < num:
        raise ApiError(50001)
    user["consumed"] += num
    return consume_stat(user)


def cfg(q, h):
    data = load("cfg.json")
    data["osscfg"]["endpoint"] = h.base()
    data["osscfg"]["domain"] = "%s/%s/" % (h.base(), data["osscfg"]["bucket"])
    return data


def pre_pay(q):
    user = signed_in(q)
    order = {"orderid": new_id(), "uid": user["uid"], "type": q["type"], "price": q["price"], "skuid": q["skuid"],
             "paid": 0, "ctime": int(time.time())}
    orders.append(order)
    return order


def job_of(q, key="jobid"):
    owner = (signed_in(q, False) or {}).get("uid", 0)
    job = jobs.get(int(q[key]))
    if job is None or job["uid"] != owner:
        raise ApiError(404)
    return job


def submit_job(q):
    jid = new_id()
    jobs[jid] = {"id": jid, "uid": (signed_in(q, False) or {}).get("uid", 0), "title": q["filename"],
                 "jobtype": int(q["jobtype"]), "params": json.loads(q["jobparams"]),
                 "result": json.loads(q.get("jobresult", "null")), "status": 0, "ctime": int(time.time()),
                 "ftime": 0, "tasks": []}
    return {"id": jid}


def resubmit_job(q):
    job = job_of(q)
    job.update(jobtype=int(q["jobtype"]), params=json.loads(q["jobparams"]), status=0, ftime=0)
    return {"id": job["id"]}


def job_list(q):
    owner = (signed_in(q, False) or {}).get("uid", 0)
    found = [j for j in sorted(jobs.values(), key=lambda j: -j["id"]) if j["uid"] == owner]
    if "id" in q:
        ids = {int(i) for i in q["id"].split(",") if i}
        found = [j for j in found if j["id"] in ids]
    if "title" in q:
        found = [j for j in found if q["title"] in j["title"]]
    for key in ("status", "jobtype"):
        if key in q:
            found = [j for j in found if j[key] == int(q[key])]
    size = int(q.get("psize", len(found) or 1))
    start = int(q.get("pindex", 0)) * size
    return found[start:start + size]


def update_job(q):
    job = job_of(q)
    job["title"] = q["title"]
    return {"id": job["id"]}


def remove_jobs(q):
    removed = []
    for jid in (i for i in q["jobid"].split(",") if i):
        removed.append(job_of({**q, "jobid": jid})["id"])
    for jid in removed:
        del jobs[jid]
    return {"removed": removed}


def request_task(q, h):
    tid = "t%d" % new_id()
    tasks[tid] = {"taskid": tid, "tasktype": q["tasktype"], "params": json.loads(q["taskparams"]),
                  "ready": time.time() + 1.0}
    return tid


def query_task(q, h):
    task = tasks.get(q["taskid"])
    if task is None:
        return "-1"
    return "" if time.time() < task["ready"] else "%s/tasks/%s.json" % (h.base(), task["taskid"])


def task_result(tid):
    task = tasks.get(tid)
    if task is None or time.time() < task["ready"]:
        return None
    return {"taskid": tid, "tasktype": task["tasktype"], "params": task["params"], "status": "done"}


def user_info(q):
    user = signed_in(q)
    return {k: user[k] for k in ("uid", "nickname", "headurl", "phone", "wxunionid")}


def cancel_account(q):
    user = signed_in(q)
    del users[user["uid"]]
    return {"uid": user["uid"]}


def record(store, entry):
    store.append(entry)
    return {"count": len(store)}


API = {
    "/user/OSSFileSign": lambda q, h: {"signature": oss_sign(q["signcontent"])},
    "/pub/Cfg2": cfg,
    "/pub/SignTest": lambda q, h: md5(q["origin"]) == q["signed"],
    "/pub/ErrDebug": lambda q, h: record(debug_log, {"pos": q["pos"], "msg": q["msg"]}),
    "/user/GetSMSCode": lambda q, h: issue_code(q["phone"]),
    "/user/GetEmailCode": lambda q, h: issue_code(q["email"]),
    "/user/PhoneLogin": lambda q, h: check_code(q["phone"], q["vcode"]) or login("phone", q["phone"]),
    "/user/EmailLogin": lambda q, h: check_code(q["email"], q["vcode"]) or login("email", q["email"]),
    "/user/GoogleLogin": lambda q, h: login("ggid", q["ggid"], nickname=json.loads(q.get("logininfo") or "{}")
                                            .get("user", {}).get("name", "")),
    "/user/WXLogin": lambda q, h: login("wxunionid", wx_unionid(q["code"])),
    "/user/GetUInfo": lambda q, h: user_info(q),
    "/user/BindPhone": lambda q, h: check_code(q["phone"], q["vcode"]) or bind(signed_in(q), "phone", q["phone"], 506),
    "/user/BindWeixin": lambda q, h: bind(signed_in(q), "wxunionid", wx_unionid(q["code"]), 602),
    "/user/CancelAccount": lambda q, h: cancel_account(q),
    "/user/Feedback": lambda q, h: record(feedback, {"uid": signed_in(q)["uid"], "content": q["content"],
                                                     "contact": q["contact"]}),
    "/user/PrePay": lambda q, h: pre_pay(q),
    "/user/ListOrder": lambda q, h: [o for o in orders if o["uid"] == signed_in(q)["uid"]],
    "/user/ListSku": lambda q, h: load("skus.json")[:int(q.get("psize", 100))],
    "/user/GetConsumeStat": lambda q, h: consume_stat(signed_in(q)),
    "/user/ConsumeSku": lambda q, h: consume(q),
    "/user/RequestTask": request_task,
    "/user/QueryTask": query_task,
    "/jobtask/SubmitJob": lambda q, h: submit_job(q),
    "/jobtask/ReSubmitJob": lambda q, h: resubmit_job(q),
    "/jobtask/JobList": lambda q, h: job_list(q),
    "/jobtask/UpdateJob": lambda q, h: update_job(q),
    "/jobtask/RmJob": lambda q, h: remove_jobs(q),
    "/voice/Cfg2": lambda q, h: load("voice.json"),
}
PAGES = {
    "/office/GoViewer": lambda q: api_viewer_page(q, "view"),
    "/office/GoEditor": lambda q: api_viewer_page(q, "edit"),
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("standin: " + (fmt % args) + "\n")

    def base(self):
        return "http://127.0.0.1:%d" % self.server.server_address[1]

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
        if url.path.startswith("/tasks/"):
            with lock:
                result = task_result(url.path[len("/tasks/"):-len(".json")])
            return self.send(200 if result else 404, json.dumps(result))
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
            with lock:
                body = {"code": 0, "data": API[uri](q, self)}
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
