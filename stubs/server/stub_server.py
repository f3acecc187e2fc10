#!/usr/bin/env python3
"""Local stand-in server for every server the app calls (its own API, feedback, update, login, pay, cloud
token, recognition, translation, OCR and cloud TTS). It is no copy of any real service: each endpoint answers
in the shape the app's code parses, from data files beside it, and hands real work to Debian's tools
(ffmpeg, pocketsphinx, tesseract, espeak-ng, apertium). Billing answers unpaid unless a test's own call sets an order
paid (POST /test/order/paid; GET /test/orders?openid= lists them). Usage: python3 stub_server.py [port] (default 18080, loopback only)."""
import base64, email.parser, email.policy, hashlib, json, os, re, subprocess, sys, tempfile, threading, time, uuid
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
    return {"code": 0, "data": data, "msg": message, "message": message}


def fail(code, message):
    return {"code": code, "data": None, "msg": message, "message": message}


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


def base(req):
    return "http://%s/" % (req.headers.get("Host") or "127.0.0.1:18080")


def run(cmd, data=None, timeout=120):
    return subprocess.run(cmd, input=data, stdout=subprocess.PIPE, stderr=subprocess.DEVNULL,
                          timeout=timeout, check=True).stdout


# ---- files: uploads are kept in a temporary folder and served back under /files/<id>/<name>
FILES = tempfile.mkdtemp(prefix="stub_server_")


def store(name, data):
    fid = uuid.uuid4().hex
    os.makedirs(os.path.join(FILES, fid))
    name = os.path.basename(name or "file") or "file"
    with open(os.path.join(FILES, fid, name), "wb") as f:
        f.write(data)
    return "files/%s/%s" % (fid, name)


def stored_path(url):
    m = re.search(r"files/([0-9a-f]{32})/([^/?]+)", url or "")
    if not m:
        raise ValueError("unknown file: %s" % url)
    path = os.path.join(FILES, m.group(1), m.group(2))
    if not os.path.exists(path):
        raise ValueError("unknown file: %s" % url)
    return path


def serve_file(req):
    rel = req.path.lstrip("/")
    if rel.startswith("files/"):
        path = stored_path(rel)
    else:
        path = os.path.join(HERE, "pages", os.path.basename(rel))
        if not os.path.isfile(path):
            return 404, {"code": 404, "message": "not found"}
    with open(path, "rb") as f:
        data = f.read()
    ctype = "text/html; charset=utf-8" if path.endswith(".html") else "application/octet-stream"
    return 200, data, ctype


@route("/api/upload/file")
def upload_file(req):
    if "file" not in req.files:
        return fail(400, "no file")
    name, data = req.files["file"]
    return ok(base(req) + store(name, data))


# ---- products, trial (the server's own rule: one free use per device and kind)
@route("/api/product/list")
def products(req):
    return ok(load("products.json"))


@route("/api/trial/check")
def trial_check(req):
    key = (req.params.get("oaid", ""), str(req.params.get("type", "")))
    with LOCK:
        return ok(STATE["trial"].get(key, 0) < 1)


@route("/api/trial/save")
def trial_save(req):
    key = (req.params.get("oaid", ""), str(req.params.get("type", "")))
    with LOCK:
        STATE["trial"][key] = STATE["trial"].get(key, 0) + 1
        return ok(STATE["trial"][key])


# ---- cloud credentials
@route("/api/token/credential")
def credential(req):
    now = int(time.time())
    return ok({"requestId": uuid.uuid4().hex, "expiredTime": now + 1800,
               "expiration": time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime(now + 1800)),
               "credentials": {"tmpSecretId": "local-id-" + uuid.uuid4().hex[:8],
                               "tmpSecretKey": uuid.uuid4().hex, "token": uuid.uuid4().hex}})


# ---- recognition: ffmpeg to 16 kHz mono wav, then pocketsphinx (en-us)
def recognize_file(path):
    with tempfile.TemporaryDirectory() as tmp:
        wav = os.path.join(tmp, "a.wav")
        run(["ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-i", path, "-ar", "16000", "-ac", "1", wav])
        out = run(["pocketsphinx_continuous", "-infile", wav, "-logfn", "/dev/null"]).decode("utf-8", "replace")
    return [line.strip() for line in out.splitlines() if line.strip()]


def run_task(tid, path):
    try:
        lines = recognize_file(path)
        result = "\n".join("[0:%d.000,0:%d.000] %s" % (i, i + 1, l) for i, l in enumerate(lines))
        STATE["tasks"][tid].update(status=2, statusStr="success", result=result)
    except Exception as e:
        STATE["tasks"][tid].update(status=3, statusStr="failed", errorMsg="识别失败: %s" % e)


@route("/api/asr/task/create")
def task_create(req):
    path = stored_path(req.params.get("url"))
    with LOCK:
        tid = len(STATE["tasks"]) + 1
        STATE["tasks"][tid] = {"taskId": tid, "status": 1, "statusStr": "doing", "errorMsg": "", "result": ""}
    threading.Thread(target=run_task, args=(tid, path), daemon=True).start()
    return ok({"requestId": uuid.uuid4().hex, "data": {"taskId": tid}})


@route("/api/asr/task/query")
def task_query(req):
    task = STATE["tasks"].get(int(req.params.get("taskId") or 0))
    if task is None:
        return fail(404, "no such task")
    return ok({"requestId": uuid.uuid4().hex, "data": dict(task)})


@route("/api/asr/report")
def report(req):
    with LOCK:
        reports = STATE.setdefault("reports", [])
        if "content" not in req.params:  # a call without content (tests) reads the reports so far
            return ok(list(reports))
        reports.append(req.params["content"])
    return ok("ok")


# ---- OCR: tesseract (chi_sim + eng)
@route("/api/ocr/recognize")
def ocr(req):
    path = stored_path(req.params.get("url"))
    out = run(["tesseract", path, "stdout", "-l", "chi_sim+eng"]).decode("utf-8", "replace")
    words = [l.strip() for l in out.splitlines() if l.strip()]
    if not words:  # like a cloud OCR's "no text in the image" error; the app words the message itself
        return fail(1, "")
    return ok({"words": words})


# ---- translation: Debian's apertium translates the pairs its installed modes serve (`apertium -l`, e.g. eng-spa,
# es-pt); every other pair comes back marked with the target language
APERTIUM_CODES = {"eng": "en", "spa": "es", "ita": "it", "ind": "id", "zlm": "ms", "fra": "fr", "por": "pt"}


def apertium_modes():
    try:
        names = run(["apertium", "-l"], timeout=30).decode().split()
    except (OSError, subprocess.SubprocessError):
        return {}
    pairs = [name.split("-") for name in names if "_" not in name]
    return {tuple(APERTIUM_CODES.get(c, c) for c in p): "-".join(p) for p in pairs if len(p) == 2}


MODES = apertium_modes()


@route("/api/translate")
def translate(req):
    text, to = req.params.get("text", ""), req.params.get("to", "")
    if not text.strip():
        return fail(-1, "text is empty")
    src = req.params.get("from", "auto")
    if src == "auto":
        src = "zh" if re.search("[\u4e00-\u9fff]", text) else "en"
    mode = MODES.get((src, to))
    if mode:
        return ok({"translatedText": run(["apertium", "-u", mode], text.encode("utf-8")).decode("utf-8").strip()})
    return ok({"translatedText": "[%s] %s" % (to, text)})


# ---- sign-in service stand-in
def user_record(openid):
    with LOCK:
        return STATE["users"].setdefault(openid, {
            "id": len(STATE["users"]) + 1, "nickname": "用户" + openid[-4:], "openid": openid,
            "unionid": "u-" + openid, "headimgurl": "", "vipType": 0, "appid": "", "tel": "",
            "sex": 0, "vipStartMillis": 0, "vipEndMillis": 0})


def tokens_for(openid):
    return {"access_token": "at-" + openid, "expires_in": 7200, "refresh_token": "rt-" + openid,
            "openid": openid, "unionid": "u-" + openid, "scope": "snsapi_userinfo", "errcode": 0, "errmsg": ""}


@route("/wxapi/access/accessToken")
def access_token(req):
    code = req.params.get("code", "")
    if not code:
        return fail(40029, "invalid code")
    openid = "wx-" + hashlib.md5(code.encode()).hexdigest()[:12]
    user_record(openid)
    return ok(tokens_for(openid))


@route("/wxapi/access/refreshToken")
def refresh_token(req):
    rt = req.params.get("refresh_token", "")
    if not rt.startswith("rt-"):
        return fail(40030, "invalid refresh_token")
    return ok(tokens_for(rt[3:]))


def openid_of_token(token, openid=None):
    # after a phone login the app sends its fixed token "accessToken" (WxLoginViewModel.buildToken) with the openid
    if token == "accessToken" and openid and openid.startswith("tel-"):
        return openid
    return token[3:] if token and token.startswith("at-") else None


@route("/stt/user/info")
def user_info(req):
    openid = openid_of_token(req.params.get("access_token"))
    if openid is None or openid != req.params.get("openid"):
        return fail(401, "invalid access_token")
    return ok(user_record(openid))


@route("/stt/user/tellogin")
def tel_login(req):
    tel, pwd = req.params.get("tel", ""), req.params.get("pwd", "")
    acct = load("users.json").get(tel)
    if acct is None or acct["pwd"] != pwd:
        return fail(1001, "手机号或密码错误")
    user = user_record("tel-" + tel)
    user["tel"] = tel
    return ok(dict(user, access_token="at-tel-" + tel))


# ---- orders: billing is not rebuilt; an order stays unpaid unless a test's own call sets it paid
@route("/stt/order/createOrder")
def create_order(req):
    openid = openid_of_token(req.params.get("accessToken"), req.params.get("openid"))
    if openid is None:
        return fail(401, "invalid access_token")
    pid = int(req.params.get("productId") or 0)
    product = next((p for p in load("products.json") if p["id"] == pid), None)
    if product is None:
        return fail(404, "no such product")
    with LOCK:
        oid = "o%06d" % (len(STATE["orders"]) + 1)
        order = {"orderId": oid, "prepayId": "wx" + uuid.uuid4().hex[:24], "partnerId": "local",
                 "nonceStr": uuid.uuid4().hex[:16], "timeStamp": str(int(time.time())),
                 "package": "Sign=WXPay", "sign": uuid.uuid4().hex}
        STATE["orders"][order["prepayId"]] = {"order": order, "openid": openid, "product": product, "paid": False}
    return ok(order)


@route("/stt/order/checkstate")
def check_state(req):
    openid = openid_of_token(req.params.get("access_token"), req.params.get("openid"))
    entry = STATE["orders"].get(req.params.get("prePayid", ""))
    if openid is None or entry is None or entry["openid"] != openid:
        return fail(404, "no such order")
    user = user_record(openid)
    if entry["paid"] and not entry.get("applied"):
        now = int(time.time()) * 1000  # whole seconds, as the Date header gives the app the server clock
        start = max(now, user["vipEndMillis"])
        user.update(vipType=entry["product"]["productName"], vipStartMillis=now,
                    vipEndMillis=start + entry["product"]["periodDay"] * 86400000)
        entry["applied"] = True
    return ok(user)


@route("/test/order/paid")
def test_paid(req):
    entry = STATE["orders"].get(req.params.get("prepayId", ""))
    if entry is None:
        return fail(404, "no such order")
    entry["paid"] = True
    return ok(True)


@route("/test/orders")
def test_orders(req):
    """A test reads the orders the app created for one user: prepayId, productId, paid."""
    with LOCK:
        return ok([{"prepayId": k, "productId": e["product"]["id"], "paid": e["paid"]}
                   for k, e in STATE["orders"].items() if e["openid"] == req.params.get("openid")])


# ---- feedback (primary and backup server alike)
@route("/api/upload/feedback")
def feedback_upload(req):
    signed = "bucketName=%s&path=%s" % (req.params.get("bucketName", ""), req.params.get("path", ""))
    if hashlib.md5(signed.encode()).hexdigest() != req.params.get("sp"):
        return {"code": 403, "message": "bad signature", "data": None}
    if "file" not in req.files:
        return {"code": 400, "message": "no file", "data": None}
    name, data = req.files["file"]
    return {"code": 200, "message": "ok", "data": base(req) + store(name, data)}


@route("/feedback/message/add")
def feedback_add(req):
    content = req.params.get("content", "")
    if not content:
        return {"code": 400, "message": "content is empty", "data": None}
    with LOCK:
        STATE["feedback"].append({"userId": req.params.get("userId", ""), "content": content,
                                  "time": time.strftime("%Y-%m-%d %H:%M:%S"),
                                  "images": req.params.get("picUrls", ""),
                                  "replies": [{"content": "感谢您的反馈，我们会尽快处理。",
                                               "time": time.strftime("%Y-%m-%d %H:%M:%S")}]})
    return {"code": 200, "message": "ok", "data": "ok"}


@route("/feedback/msg/appmsg")
def feedback_list(req):
    uid = req.params.get("userId", "")
    index, count = int(req.params.get("pageIndex") or 1), int(req.params.get("pageCount") or 20)
    mine = [f for f in reversed(STATE["feedback"]) if f["userId"] == uid]
    start = max(index - 1, 0) * count
    return {"code": 200, "message": "ok", "data": mine[start:start + count]}


# ---- update check: update.json beside this file, or what a test's own call sets
@route("/update/stt/update.json")
def update_json(req):
    return STATE.get("update") or load("update.json")


@route("/test/update")
def test_update(req):
    STATE["update"] = req.json
    return ok(True)


# ---- cloud TTS (TextToVoice): espeak-ng speaks the text, ffmpeg makes mp3 (or wav)
@route("/")
def cloud_tts(req):
    p = req.params
    if p.get("Action") != "TextToVoice":
        return {"Response": {"Error": {"Code": "InvalidAction", "Message": "unknown action"}, "RequestId": uuid.uuid4().hex}}
    text = p.get("Text", "")
    if not text.strip():
        return {"Response": {"Error": {"Code": "InvalidParameter", "Message": "Text is empty"}, "RequestId": uuid.uuid4().hex}}
    voice = "cmn" if str(p.get("PrimaryLanguage", "1")) == "1" else "en"
    vt = int(float(p.get("VoiceType") or 0))
    voice += "+f3" if vt % 2 else "+m3"
    speed = 175 + int(float(p.get("Speed") or 0) * 40)
    wav = run(["espeak-ng", "-v", voice, "-s", str(speed), "--stdout", text])
    fmt = "wav" if p.get("Codec", "wav") == "wav" else "mp3"
    audio = run(["ffmpeg", "-nostdin", "-loglevel", "error", "-i", "pipe:0", "-ar", str(p.get("SampleRate") or 16000),
                 "-ac", "1"] + (["-id3v2_version", "0", "-write_xing", "0"] if fmt == "mp3" else []) + ["-f", fmt, "pipe:1"], wav)
    return {"Response": {"Audio": base64.b64encode(audio).decode(), "SessionId": p.get("SessionId", ""),
                         "RequestId": uuid.uuid4().hex}}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("stub_server: " + (fmt % args) + "\n")

    def handle_any(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        req = Request(self, body)
        fn = ROUTES.get(req.path)
        if fn is None and self.command == "GET":
            fn = serve_file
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
