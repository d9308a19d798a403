#!/usr/bin/env python3
"""Stand-in for the app's server, which can't be had.

A small working replacement, Python 3 standard library only. It builds a fresh in-memory sqlite
database from schema.sql and seed.sql at every start and answers every path of the app's
ApiService (app/net/ApiService.kt) from that data: writes change rows, lists are paged, counts
and rankings are computed from rows.

    python3 stubs/server/server.py --port N      (N=0 picks a free port)

prints one line "LISTENING http://127.0.0.1:<port>/" and, for every sign-in code it "sends",
"SMS <mobile> <code>". Nothing else goes to standard output.

This file holds the HTTP side and the helpers shared by the handlers; reader.py answers the
reader's paths (home, books, cart, borrowing, me, identity, money) and console.py the teacher's
and librarian's console paths.
"""
import argparse
import datetime
import json
import os
import random
import re
import sqlite3
import struct
import sys
import tempfile
import threading
import urllib.parse
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
STATIC = os.path.join(HERE, "static")
sys.path.insert(0, HERE)

STATE_LABELS = {
    "unpaid": "待支付", "unclaimed": "待领取", "with_teacher": "待发书", "unsigned": "待签收",
    "borrowing": "借阅中", "returned": "已归还", "cancelled": "已取消", "damaged": "已损坏", "bought": "已购买",
}
ACTIVE = ("unpaid", "unclaimed", "with_teacher", "unsigned", "borrowing")
# borrows that count as books read or borrowed, also as an SQL list for IN (...)
COUNTED = ("unclaimed", "with_teacher", "unsigned", "borrowing", "returned", "damaged", "bought")
COUNTED_SQL = ",".join("'%s'" % s for s in COUNTED)


class Reply(Exception):
    """Raised by a handler to answer at once (an "err" reply, usually)."""

    def __init__(self, body):
        super().__init__(body.get("info", ""))
        self.body = body


class Ctx:
    """One request: its form fields, the database, and helpers the handlers share."""
    LABELS, ACTIVE, COUNTED, COUNTED_SQL = STATE_LABELS, ACTIVE, COUNTED, COUNTED_SQL

    @staticmethod
    def ph(seq):
        """Placeholders for an IN (...) list of len(seq) values."""
        return ",".join("?" * len(seq))

    def __init__(self, app, path, form, files, host):
        self.app, self.db, self.path, self.form, self.files = app, app.db, path, form, files
        self.host = host or "127.0.0.1:%d" % app.port
        self._user = False

    # --- request -------------------------------------------------------------------------
    def f(self, key, default=""):
        v = self.form.get(key)
        return default if v is None else v.strip()

    def ints(self, key):
        """Every integer in a field: "3,7", "[3, 7]" and "3" all work."""
        return [int(x) for x in re.findall(r"\d+", self.f(key))]

    def int(self, key, default=0):
        m = re.search(r"-?\d+", self.f(key))
        return int(m.group()) if m else default

    def jlist(self, key):
        """A field holding a JSON array; [] when empty or unreadable."""
        try:
            v = json.loads(self.f(key) or "[]")
            return v if isinstance(v, list) else []
        except ValueError:
            return []

    def page(self):
        size = int(self.setting("page_size"))
        p = max(1, self.int("page", 1))
        return p, size, (p - 1) * size

    # --- database ------------------------------------------------------------------------
    def q(self, sql, *args):
        return self.db.execute(sql, args).fetchall()

    def q1(self, sql, *args):
        return self.db.execute(sql, args).fetchone()

    def val(self, sql, *args):
        r = self.db.execute(sql, args).fetchone()
        return r[0] if r and r[0] is not None else 0

    def x(self, sql, *args):
        return self.db.execute(sql, args)

    def setting(self, key):
        return self.val("SELECT value FROM settings WHERE key = ?", key)

    # --- replies -------------------------------------------------------------------------
    @staticmethod
    def ok(data=None, info=""):
        body = {"state": "ok", "info": info, "action": ""}
        if data is not None:
            body["data"] = data
        return body

    @staticmethod
    def fail(info, action=""):
        return Reply({"state": "err", "info": info, "action": action})

    def url(self, p):
        if not p or re.match(r"^https?://", p):
            return p or ""
        return "http://%s/%s" % (self.host, p.lstrip("/"))

    def urls(self, pics_json):
        try:
            return [self.url(p) for p in json.loads(pics_json or "[]")]
        except ValueError:
            return []

    @staticmethod
    def now():
        return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")

    @staticmethod
    def today(days=0):
        return (datetime.date.today() + datetime.timedelta(days=days)).isoformat()

    @staticmethod
    def yuan(cents):
        return "%.2f" % ((cents or 0) / 100.0)

    # --- people --------------------------------------------------------------------------
    def user(self):
        if self._user is False:
            m = self.f("mobile")
            self._user = self.q1("SELECT * FROM users WHERE mobile = ?", m) if m else None
        return self._user

    def need_user(self):
        u = self.user()
        if u is None:
            raise self.fail("请先登录")
        return u

    def verified(self, u):
        return u is not None and (u["role"] != "" or self.val("SELECT COUNT(*) FROM posts WHERE user_id = ?", u["id"]) > 0)

    def need_verified(self, action="B"):
        u = self.need_user()
        if not self.verified(u):
            raise self.fail("请先完成身份认证", action)
        return u

    def readers(self, u):
        """Ids of the people whose borrowing this user sees: self and the family's students."""
        ids = [u["id"]]
        if u["family_id"]:
            ids += [r[0] for r in self.q("SELECT id FROM users WHERE family_id = ? AND role = 'student' AND id != ? "
                                         "ORDER BY id", u["family_id"], u["id"])]
        return ids

    def posts(self, u, post=None):
        if u is None:
            return []
        if post:
            return self.q("SELECT * FROM posts WHERE user_id = ? AND post = ?", u["id"], post)
        return self.q("SELECT * FROM posts WHERE user_id = ?", u["id"])

    def school_of(self, u):
        """The school a user belongs to: a student's class, a post, or a child's class."""
        if u is None:
            return None
        if u["class_id"]:
            return self.val("SELECT school_id FROM classes WHERE id = ?", u["class_id"]) or None
        p = self.q1("SELECT school_id FROM posts WHERE user_id = ? ORDER BY rowid LIMIT 1", u["id"])
        if p:
            return p[0]
        if u["family_id"]:
            return self.val("SELECT c.school_id FROM users s JOIN classes c ON c.id = s.class_id "
                            "WHERE s.family_id = ? AND s.role = 'student' ORDER BY s.id LIMIT 1", u["family_id"]) or None
        return None

    def school_warehouse(self, sid):
        return self.val("SELECT id FROM warehouses WHERE school_id = ? AND kind = '学校'", sid) if sid else 0

    def class_name(self, cid):
        r = self.q1("SELECT grade, name FROM classes WHERE id = ?", cid) if cid else None
        return r["grade"] + r["name"] if r else ""

    def user_remark(self, u):
        """A short line about a user: school and class, or school and post."""
        if u["class_id"]:
            r = self.q1("SELECT s.name FROM classes c JOIN schools s ON s.id = c.school_id WHERE c.id = ?", u["class_id"])
            return "%s %s" % (r[0], self.class_name(u["class_id"]))
        p = self.q1("SELECT p.post, s.name, p.class_id FROM posts p JOIN schools s ON s.id = p.school_id "
                    "WHERE p.user_id = ? ORDER BY p.rowid LIMIT 1", u["id"])
        if p:
            return "%s %s%s" % (p["name"], self.class_name(p["class_id"]), p["post"])
        return u["relation"] or ""

    def need_head(self, cid):
        """The signed-in head teacher of class cid (the school's librarian may look too)."""
        u = self.need_verified("")
        if not cid:
            raise self.fail("缺少班级")
        if self.val("SELECT COUNT(*) FROM posts WHERE user_id = ? AND post = '班主任' AND class_id = ?", u["id"], cid):
            return u
        sid = self.val("SELECT school_id FROM classes WHERE id = ?", cid)
        if sid and self.val("SELECT COUNT(*) FROM posts WHERE user_id = ? AND post = '图书管理员' AND school_id = ?",
                            u["id"], sid):
            return u
        raise self.fail("您不是该班级的班主任")

    def need_librarian(self, sid):
        u = self.need_verified("")
        if not sid or not self.val("SELECT COUNT(*) FROM posts WHERE user_id = ? AND post = '图书管理员' AND school_id = ?",
                                   u["id"], sid):
            raise self.fail("您不是该校的图书管理员")
        return u

    def barcode(self, uid):
        return "U%08d" % uid

    # --- books ---------------------------------------------------------------------------
    def authors(self, book_id):
        return self.q("SELECT a.*, ba.part FROM book_authors ba JOIN authors a ON a.id = ba.author_id "
                      "WHERE ba.book_id = ? ORDER BY ba.rowid", book_id)

    def author_line(self, book_id):
        return " ".join("%s %s" % (a["name"], a["part"]) for a in self.authors(book_id))

    def shelf_count(self, book_id, wh):
        return self.val("SELECT COUNT(*) FROM copies WHERE book_id = ? AND warehouse_id = ? AND state = 'shelf'",
                        book_id, wh)

    def new_sn(self):
        while True:
            sn = "RD" + datetime.datetime.now().strftime("%Y%m%d%H%M%S") + "%04d" % random.randint(0, 9999)
            if not self.val("SELECT COUNT(*) FROM orders WHERE sn = ?", sn):
                return sn

    def new_order(self, u, kind, money, title, borrow_ids="", name="", phone="", address=""):
        sn = self.new_sn()
        self.x("INSERT INTO orders (sn, user_id, kind, money, title, borrow_ids, name, phone, address, created) "
               "VALUES (?,?,?,?,?,?,?,?,?,?)", sn, u["id"], kind, money, title, borrow_ids, name, phone, address,
               self.now())
        return sn


class App:
    """The database, the upload folder and the table of paths."""

    def __init__(self, port, verbose=False):
        self.port, self.verbose = port, verbose
        self.lock = threading.Lock()
        self.db = sqlite3.connect(":memory:", check_same_thread=False)
        self.db.row_factory = sqlite3.Row
        for name in ("schema.sql", "seed.sql"):
            with open(os.path.join(HERE, name), encoding="utf-8") as fh:
                self.db.executescript(fh.read())
        self.db.commit()
        self.upload_dir = tempfile.mkdtemp(prefix="stand-in-uploads-")
        import console  # noqa: F401  (registers the console paths in reader.ROUTES)
        import reader
        self.routes = reader.ROUTES

    @staticmethod
    def sms(mobile, code):
        """The sign-in service: the code goes to standard output instead of a phone."""
        print("SMS %s %s" % (mobile, code), flush=True)

    def handle(self, path, form, files, host):
        fn = self.routes.get(path)
        if fn is None:
            return 404, {"state": "err", "info": "no such path: " + path, "action": ""}
        with self.lock:
            c = Ctx(self, path, form, files, host)
            try:
                body = fn(c)
                self.db.commit()
            except Reply as r:
                self.db.rollback()
                body = r.body
            except Exception as e:  # a bug here must not take the server down
                self.db.rollback()
                import traceback
                traceback.print_exc(file=sys.stderr)
                body = {"state": "err", "info": "server error: %s" % e, "action": ""}
        return 200, body


# Code 39: the 9 elements of each character (bar, space, bar, ...), a 1 bit for a wide one
CODE39 = {"0": 52, "1": 289, "2": 97, "3": 352, "4": 49, "5": 304, "6": 112, "7": 37, "8": 292, "9": 100,
          "U": 385, "*": 148}


def code39_png(text, narrow=2, wide=5, height=60, quiet=20):
    """A reader's card barcode (a code like U00000013) as a grayscale PNG, for the my page's barcode dialog."""
    row = [255] * quiet
    for ch in "*" + text + "*":
        for i in range(9):
            row += [0 if i % 2 == 0 else 255] * (wide if CODE39[ch] >> (8 - i) & 1 else narrow)
        row += [255] * narrow
    row += [255] * (quiet - narrow)
    raw = b"".join(b"\x00" + bytes(row) for _ in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", len(row), height, 8, 0, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def parse_multipart(ctype, raw):
    """Fields and files of a multipart/form-data body. Split by hand: the app labels its file part
    "multipart/form-data" too, which a MIME parser would try to open as a nested multipart."""
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    form, files = {}, {}
    if not m:
        return form, files
    for part in raw.split(b"--" + m.group(1).encode("latin-1"))[1:]:
        if part.startswith(b"--"):
            break
        head, _, body = part[2:].partition(b"\r\n\r\n") if part.startswith(b"\r\n") else part.partition(b"\r\n\r\n")
        body = body[:-2] if body.endswith(b"\r\n") else body
        head = head.decode("utf-8", "replace")
        name = re.search(r'(?i)content-disposition:[^\r\n]*?\bname="([^"]*)"', head)
        filename = re.search(r'(?i)content-disposition:[^\r\n]*?\bfilename="([^"]*)"', head)
        if not name:
            continue
        if filename:
            files[name.group(1)] = (filename.group(1), body)
        else:
            form[name.group(1)] = body.decode("utf-8", "replace")
    return form, files


class Handler(BaseHTTPRequestHandler):
    server_version = "StandIn/1.0"
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        if self.server.app.verbose:
            sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))

    def send(self, code, body, ctype="application/json; charset=utf-8"):
        data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def read_body(self):
        n = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(n) if n > 0 else b""

    def do_GET(self):
        path = urllib.parse.urlsplit(self.path).path
        m = re.match(r"^/barcode/(U\d{8})\.png$", path)
        if m:
            return self.send(200, code39_png(m.group(1)), "image/png")
        m = re.match(r"^/(static|files)/([A-Za-z0-9._-]+)$", path)
        if m:
            folder = STATIC if m.group(1) == "static" else self.server.app.upload_dir
            fp = os.path.join(folder, m.group(2))
            if os.path.isfile(fp):
                with open(fp, "rb") as fh:
                    data = fh.read()
                ext = os.path.splitext(fp)[1].lower()
                ctype = {".png": "image/png", ".jpg": "image/jpeg", ".jpeg": "image/jpeg", ".gif": "image/gif",
                         ".apk": "application/vnd.android.package-archive"}.get(ext, "application/octet-stream")
                return self.send(200, data, ctype)
            return self.send(404, {"state": "err", "info": "not found", "action": ""})
        query = urllib.parse.urlsplit(self.path).query
        form = {k: v[-1] for k, v in urllib.parse.parse_qs(query, keep_blank_values=True).items()}
        code, body = self.server.app.handle(path.lstrip("/"), form, {}, self.headers.get("Host"))
        self.send(code, body)

    def do_POST(self):
        parts = urllib.parse.urlsplit(self.path)
        raw = self.read_body()
        ctype = self.headers.get("Content-Type") or ""
        files = {}
        if ctype.lower().startswith("multipart/"):
            form, files = parse_multipart(ctype, raw)
        else:
            form = {k: v[-1] for k, v in
                    urllib.parse.parse_qs(raw.decode("utf-8", "replace"), keep_blank_values=True).items()}
        for k, v in urllib.parse.parse_qs(parts.query, keep_blank_values=True).items():
            form.setdefault(k, v[-1])
        code, body = self.server.app.handle(parts.path.lstrip("/"), form, files, self.headers.get("Host"))
        self.send(code, body)


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the app's server.")
    ap.add_argument("--port", type=int, default=0)
    ap.add_argument("--verbose", action="store_true", help="log requests to stderr")
    args = ap.parse_args()
    app = App(args.port, args.verbose)
    httpd = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    httpd.daemon_threads = True
    httpd.app = app
    app.port = httpd.server_address[1]
    print("LISTENING http://127.0.0.1:%d/" % app.port, flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
