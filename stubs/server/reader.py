"""Stand-in for the app's server, which can't be had: the reader's paths.

Sign-in, home, books, cart, borrowing, favourites and comments, family and identity, deposit,
refunds, feedback, uploads and the update check. Each handler takes the request context `c`
(server.Ctx) and returns the reply body; field names follow the app's response classes.
"""
import hashlib
import json
import os
import random
import re
import string

ROUTES = {}


def api(path):
    def deco(fn):
        ROUTES[path] = fn
        return fn
    return deco


def page_of(c, sql, args, conv):
    """Runs a list query one page at a time: (items, more) with more "1"/"0"."""
    p, size, off = c.page()
    rows = c.q(sql + " LIMIT ? OFFSET ?", *args, size + 1, off)
    return [conv(r) for r in rows[:size]], ("1" if len(rows) > size else "0")


def book_item(c, b):
    return {"id": str(b["id"]), "name": b["name"], "cover": c.url(b["cover"])}


def family_deposit(c, u):
    if not u["family_id"]:
        return None  # staff and teachers borrow without a deposit
    return c.val("SELECT deposit FROM families WHERE id = ?", u["family_id"])


def in_readers(c, u, bid):
    b = c.q1("SELECT * FROM borrows WHERE id = ?", bid)
    if b is None or b["user_id"] not in c.readers(u):
        raise c.fail("没有找到这条借阅记录")
    return b


def empty_order():
    return {"sn": "", "note": [], "recharge": []}


def charge_lists(c):
    note = [{"subject": r["subject"], "content": r["content"]} for r in c.q("SELECT * FROM charge_notes ORDER BY id")]
    recharge = [{"money": r["money"], "select": "yes" if r["selected"] else "no"}
                for r in c.q("SELECT * FROM charge_options ORDER BY rowid")]
    return note, recharge


# ---------------------------------------------------------------------------------------------
# sign-in
@api("api/userSendLoginSms.php")
def send_login_sms(c):
    m = c.f("mobile")
    if not re.fullmatch(r"1\d{10}", m):
        raise c.fail("请输入正确的手机号")
    code = "".join(random.choice(string.digits) for _ in range(random.choice((4, 5, 6))))
    c.x("INSERT INTO sms_codes (mobile, code, created) VALUES (?,?,?)", m, code, c.now())
    c.app.sms(m, code)
    return c.ok(info="验证码已发送")


def check_code(c, mobile, code):
    r = c.q1("SELECT id FROM sms_codes WHERE mobile = ? AND code = ? AND used = 0 "
             "AND created >= datetime('now','localtime','-10 minutes') ORDER BY id DESC LIMIT 1", mobile, code)
    if r is None or not code:
        raise c.fail("验证码错误")
    c.x("UPDATE sms_codes SET used = 1 WHERE id = ?", r["id"])


@api("api/userDoLoginSms.php")
def login(c):
    m = c.f("mobile")
    if not re.fullmatch(r"1\d{10}", m):
        raise c.fail("请输入正确的手机号")
    check_code(c, m, c.f("code"))
    if c.user() is None:
        c.x("INSERT INTO users (mobile, created) VALUES (?, ?)", m, c.now())
        c._user = False
    return c.ok({"isIdentity": "yes" if c.verified(c.user()) else "no", "mobile": m})


# ---------------------------------------------------------------------------------------------
# home
def unread_notices(c, u):
    sid = c.school_of(u) if u else None
    seen = u["notice_seen"] if u else ""
    return c.val("SELECT COUNT(*) FROM notices WHERE (school_id IS NULL OR school_id = ?) AND created > ?",
                 sid or 0, seen or "")


def class_of_reader(c, u):
    """The class whose teacher's picks a user sees: own class, a head teacher's, or a child's."""
    if u is None:
        return None
    if u["class_id"]:
        return u["class_id"]
    p = c.q1("SELECT class_id FROM posts WHERE user_id = ? AND post = '班主任'", u["id"])
    if p:
        return p[0]
    if u["family_id"]:
        return c.val("SELECT class_id FROM users WHERE family_id = ? AND role = 'student' AND class_id IS NOT NULL "
                     "ORDER BY id LIMIT 1", u["family_id"]) or None
    return None


@api("api/home_v2.php")
def home(c):
    u = c.user()
    banner = [{"classs": r["classs"], "values": {"text1": r["text1"], "text2": r["text2"], "background": r["background"],
                                                 "url": c.url(r["url"]), "action": r["action"]}}
              for r in c.q("SELECT * FROM banners ORDER BY id")]
    readers = c.readers(u) if u else []
    unsign = c.val("SELECT COUNT(*) FROM borrows WHERE state = 'unsigned' AND user_id IN (%s)"
                   % c.ph(readers), *readers) if readers else 0
    special = {"show": "no", "title": "", "content": "", "button": "", "action": "", "data": {"uid": ""}}
    perfect = {"state": "no", "list": []}
    pic = {"show": "no", "pic": "", "action": ""}
    if u is not None and u["family_id"]:
        s = c.q1("SELECT * FROM users WHERE family_id = ? AND role = 'student' AND class_id IS NOT NULL "
                 "AND (birthday = '' OR sex = '') ORDER BY id LIMIT 1", u["family_id"])
        if s:
            special = {"show": "yes", "title": "温馨提示", "content": "请完善%s的出生日期和性别" % s["name"], "button": "去完善",
                       "action": "个人中心,家庭列表,修改个人信息", "data": {"uid": str(s["id"])}}
        empty = c.q("SELECT id, name FROM users WHERE family_id = ? AND role = 'student' AND class_id IS NULL "
                    "AND grade_about = '' ORDER BY id",
                    u["family_id"])
        if empty:
            perfect = {"state": "yes", "list": [{"id": str(r["id"]), "name": r["name"]} for r in empty]}
        if family_deposit(c, u) == 0:
            pic = {"show": "yes", "pic": c.url(c.setting("placeholder")), "action": "个人中心,我的钱包"}
    rows = []
    cid = class_of_reader(c, u)
    if cid:
        picks = c.q("SELECT b.* FROM recommends r JOIN books b ON b.id = r.book_id WHERE r.class_id = ? AND r.cancelled = 0 "
                    "ORDER BY r.created DESC LIMIT 6", cid)
        if picks:
            rows.append({"id": "teacher", "subject": "老师推荐", "list": [book_item(c, b) for b in picks]})
    rows.append({"id": "new", "subject": "新书上架",
                 "list": [book_item(c, b) for b in c.q("SELECT * FROM books ORDER BY created DESC, id DESC LIMIT 6")]})
    rows.append({"id": "official", "subject": "教育部门推荐",
                 "list": [book_item(c, b) for b in c.q("SELECT * FROM books WHERE official = 1 ORDER BY id LIMIT 6")]})
    hot = c.q("SELECT b.*, COUNT(w.id) n FROM books b JOIN borrows w ON w.book_id = b.id AND w.state IN (%s) "
              "GROUP BY b.id ORDER BY n DESC, b.id LIMIT 6" % c.ph(c.COUNTED), *c.COUNTED)
    rows.append({"id": "hot", "subject": "热门借阅", "list": [book_item(c, b) for b in hot]})
    return c.ok({"banner": banner, "num": {"notice": str(unread_notices(c, u) if u else 0), "unSign": str(unsign)},
                 "special": special, "recommend": rows, "specialPic": pic, "perfect": perfect})


def todo_rows(c, u):
    rows = []

    def add(text, action, cid="", sid=""):
        rows.append({"text": text, "action": action, "cid": str(cid or ""), "sid": str(sid or "")})

    if u is None:
        add("登录后可借阅图书", "个人中心")
        return rows
    if not c.verified(u):
        add("请先完成身份认证", "个人中心")
        return rows
    readers = c.readers(u)
    ph = c.ph(readers)
    if u["family_id"]:
        if family_deposit(c, u) < int(c.setting("deposit_per_reader")):
            add("您的押金不足，借书前请先交纳押金", "我的钱包")
        n = c.val("SELECT COUNT(*) FROM users WHERE family_id = ? AND role = 'student' AND class_id IS NULL "
                  "AND grade_about = ''", u["family_id"])
        if n:
            add("有%d位孩子未完善班级信息" % n, "我的家庭")
    n = c.val("SELECT COUNT(*) FROM orders WHERE user_id = ? AND state = 'unpaid' AND kind IN ('delivery','buy')", u["id"])
    if n:
        add("您有%d笔订单待支付" % n, "待支付列表")
    n = c.val("SELECT COUNT(*) FROM borrows WHERE state IN ('borrowing','damaged') AND user_id IN (%s)" % ph, *readers)
    if n:
        add("您有%d本书待归还" % n, "待还书列表")
    n = unread_notices(c, u)
    if n:
        add("您有%d条新通知" % n, "通知列表")
    cid = class_of_reader(c, u)
    if cid and u["family_id"]:
        n = c.val("SELECT COUNT(*) FROM recommends WHERE class_id = ? AND cancelled = 0", cid)
        if n:
            add("班主任为孩子推荐了%d本书" % n, "班主任推荐列表")
    for p in c.posts(u, "班主任"):
        k = p["class_id"]
        name = c.class_name(k)
        n = c.val("SELECT COUNT(*) FROM borrows b JOIN users s ON s.id = b.user_id WHERE s.class_id = ? "
                  "AND b.state = 'with_teacher'", k)
        if n:
            add("%s有%d本书待发给学生" % (name, n), "班主任控制台.待发书", cid=k)
        total = c.val("SELECT COUNT(*) FROM users WHERE class_id = ? AND role = 'student'", k)
        reg = registered_count(c, "s.class_id = ?", k)
        add("%s学生%d人" % (name, total), "班主任控制台.学生管理", cid=k)
        if reg < total:
            add("%s还有%d名学生未注册" % (name, total - reg), "班主任控制台.邀请学生", cid=k)
        paid = deposit_count(c, "s.class_id = ?", k)
        if paid < total:
            add("%s还有%d名学生未交押金" % (name, total - paid), "班主任控制台.押金情况", cid=k)
        n = c.val("SELECT COUNT(*) FROM books WHERE id NOT IN (SELECT book_id FROM recommends WHERE class_id = ? "
                  "AND cancelled = 0)", k)
        add("有%d本书可以推荐给%s" % (n, name), "班主任控制台.班主任可推荐列表", cid=k)
    for p in c.posts(u, "图书管理员"):
        sid = p["school_id"]
        wh = c.school_warehouse(sid)
        n = c.val("SELECT COALESCE(SUM(num),0) FROM deliveries WHERE warehouse_id = ? AND state = 'unsigned'", wh)
        if n:
            add("有%d本配送图书待签收" % n, "图书管理员控制台.库存.待签收", sid=sid)
        n = c.val("SELECT COUNT(*) FROM borrows WHERE warehouse_id = ? AND state = 'unclaimed'", wh)
        if n:
            add("有%d本书待发放" % n, "图书管理员控制台.待发书", sid=sid)
        n = c.val("SELECT COUNT(*) FROM borrows WHERE warehouse_id = ? AND substr(created,1,10) = ?", wh, c.today())
        add("今日借阅%d本" % n, "图书管理员控制台.借阅统计", sid=sid)
        n = c.val("SELECT COUNT(*) FROM copies WHERE warehouse_id = ? AND state = 'shelf'", wh)
        add("当前馆藏%d本" % n, "图书管理员控制台.库存.当前库存", sid=sid)
        total = c.val("SELECT COUNT(*) FROM users s JOIN classes k ON k.id = s.class_id WHERE k.school_id = ? "
                      "AND s.role = 'student'", sid)
        add("全校注册率%s%%" % percent(registered_count(c, "k.school_id = ?", sid), total), "图书管理员控制台.注册统计", sid=sid)
        add("全校押金交纳率%s%%" % percent(deposit_count(c, "k.school_id = ?", sid), total), "图书管理员控制台.押金情况", sid=sid)
    return rows


def percent(a, b):
    return "%.1f" % (100.0 * a / b) if b else "0.0"


def registered_count(c, where, *args):
    """Students (of a class or school) whose family has a parent signed in with a mobile."""
    return c.val("SELECT COUNT(*) FROM users s JOIN classes k ON k.id = s.class_id WHERE s.role = 'student' AND " + where +
                 " AND EXISTS (SELECT 1 FROM users p WHERE p.family_id = s.family_id AND p.mobile IS NOT NULL)", *args)


def deposit_count(c, where, *args):
    return c.val("SELECT COUNT(*) FROM users s JOIN classes k ON k.id = s.class_id JOIN families f ON f.id = s.family_id "
                 "WHERE s.role = 'student' AND f.deposit > 0 AND " + where, *args)


@api("api/homeRemind.php")
def home_todo(c):
    rows = todo_rows(c, c.user())
    return c.ok({"list": rows, "num": str(len(rows))})


@api("api/homeNotice.php")
def notices(c):
    u = c.user()
    sid = c.school_of(u) if u else None
    items, more = page_of(c, "SELECT * FROM notices WHERE school_id IS NULL OR school_id = ? ORDER BY created DESC, id DESC",
                          (sid or 0,), lambda r: {"date": r["created"][:10], "subject": r["subject"], "content": r["content"]})
    if u is not None:
        c.x("UPDATE users SET notice_seen = ? WHERE id = ?", c.now(), u["id"])
    return c.ok({"list": items, "more": more})


@api("api/pubilc.php")
def public(c):
    u = c.user()
    return c.ok({"cart": str(c.val("SELECT COUNT(*) FROM carts WHERE user_id = ?", u["id"]) if u else 0)})


@api("api/articleList.php")
def articles(c):
    items, more = page_of(c, "SELECT * FROM articles ORDER BY created DESC, id DESC", (),
                          lambda r: {"id": str(r["id"]), "subject": r["subject"], "pic": c.url(r["pic"]), "num": str(r["views"])})
    return c.ok({"list": items, "more": more})


@api("api/articleDetail.php")
def article(c):
    a = c.q1("SELECT * FROM articles WHERE id = ?", c.int("id"))
    if a is None:
        raise c.fail("文章不存在")
    c.x("UPDATE articles SET views = views + 1 WHERE id = ?", a["id"])
    body = [{"class": k, "value": c.url(v) if k == "图片" else v} for k, v in json.loads(a["body"])]
    return c.ok({"subject": a["subject"], "author": a["author"], "date": a["created"][:10], "num": str(a["views"] + 1),
                 "content": body})


@api("api/specialList.php")
def specials(c):
    return c.ok([{"id": str(r["id"]), "cover": c.url(r["cover"])} for r in c.q("SELECT * FROM specials ORDER BY id")])


@api("api/specialDetail.php")
def special(c):
    s = c.q1("SELECT * FROM specials WHERE id = ?", c.int("id"))
    if s is None:
        raise c.fail("专题不存在")
    books = c.q("SELECT b.* FROM special_books sb JOIN books b ON b.id = sb.book_id WHERE sb.special_id = ? ORDER BY sb.seq", s["id"])
    return c.ok({"subject": s["subject"], "subjectSum": s["summary"], "cover": c.url(s["cover"]), "content": s["content"],
                 "book": [dict(book_item(c, b), content=b["remark"]) for b in books]})


def borrow_count(c, book_id):
    return c.val("SELECT COUNT(*) FROM borrows WHERE book_id = ? AND state IN (%s)" % c.ph(c.COUNTED),
                 book_id, *c.COUNTED)


@api("api/homeOfficial.php")
def official(c):
    def conv(b):
        return dict(book_item(c, b), content=b["remark"], remark=b["official_remark"],
                    stock=str(c.val("SELECT COUNT(*) FROM copies WHERE book_id = ? AND state = 'shelf'", b["id"])),
                    num=str(borrow_count(c, b["id"])))
    items, more = page_of(c, "SELECT * FROM books WHERE official = 1 ORDER BY id", (), conv)
    return c.ok({"list": items, "more": more})


@api("api/homeMasterRecommend.php")
def teacher_picks(c):
    u = c.need_verified("")
    cid = class_of_reader(c, u)
    if not cid:
        raise c.fail("还没有班级信息，请先完善孩子的班级")
    t = c.q1("SELECT u.name FROM posts p JOIN users u ON u.id = p.user_id WHERE p.post = '班主任' AND p.class_id = ?", cid)
    school = c.q1("SELECT s.name FROM classes k JOIN schools s ON s.id = k.school_id WHERE k.id = ?", cid)[0]
    books = []
    for r in c.q("SELECT r.text, b.* FROM recommends r JOIN books b ON b.id = r.book_id WHERE r.class_id = ? "
                 "AND r.cancelled = 0 ORDER BY r.created DESC", cid):
        in_cart = c.val("SELECT COUNT(*) FROM carts WHERE user_id = ? AND book_id = ?", u["id"], r["id"])
        books.append(dict(book_item(c, r), content=r["remark"], remark=r["text"],
                          buttonText="已加入借阅车" if in_cart else "加入借阅车", buttonClick="no" if in_cart else "yes"))
    return c.ok({"master": {"school": school, "class": c.class_name(cid), "name": t[0] if t else ""}, "book": books})


@api("api/userQa_v2.php")
def faq(c):
    return c.ok([{"Q": r["q"], "A": r["a"]} for r in c.q("SELECT * FROM faq ORDER BY id")])


def page_text(c, kind):
    return c.ok([{"style": r["style"], "text": r["text"]} for r in c.q("SELECT * FROM pages WHERE kind = ? ORDER BY id", kind)])


ROUTES["api/pageService.php"] = lambda c: page_text(c, "service")
ROUTES["api/pagePrivacy.php"] = lambda c: page_text(c, "privacy")


@api("api/appUpdateState.php")
def app_update(c):
    v = c.q1("SELECT * FROM app_versions ORDER BY code DESC LIMIT 1")
    if v is None or v["code"] <= c.int("ver", 0):
        return c.ok({"update": "no", "url": "", "md5": ""})
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)), "static", v["file"])
    with open(path, "rb") as fh:
        md5 = hashlib.md5(fh.read()).hexdigest()
    return c.ok({"update": "yes", "url": c.url("static/" + v["file"]), "md5": md5})


# ---------------------------------------------------------------------------------------------
# books
def category_list(c, level, all_name):
    return [{"id": "", "name": all_name, "values": ""}] + [
        {"id": str(r["id"]), "name": r["name"], "values": str(r["id"])}
        for r in c.q("SELECT * FROM categories WHERE level = ? ORDER BY id", level)]


def visible_warehouses(c, u):
    sid = c.school_of(u) if u else None
    if sid:
        return c.q("SELECT * FROM warehouses WHERE school_id = ? OR kind = '总馆' ORDER BY id", sid)
    return c.q("SELECT * FROM warehouses ORDER BY id")


@api("api/ware/list.php")
def find_book(c):
    u = c.user()
    whs = visible_warehouses(c, u)
    ware = c.f("class00", None)
    if ware is None or (ware and not any(str(w["id"]) == ware for w in whs)):
        ware = str(c.school_warehouse(c.school_of(u)) or "") if u else ""
    cat1, cat2, key = c.f("class01"), c.f("class02"), c.f("key")
    where, args = ["1 = 1"], []
    if ware:
        where.append("EXISTS (SELECT 1 FROM copies k WHERE k.book_id = b.id AND k.warehouse_id = ? "
                     "AND k.state IN ('shelf','lent'))")
        args.append(int(ware))
    if cat1:
        where.append("b.cat1 = ?")
        args.append(int(cat1) if cat1.isdigit() else -1)
    if cat2:
        where.append("b.cat2 = ?")
        args.append(int(cat2) if cat2.isdigit() else -1)
    if key.startswith("作者:"):
        where.append("EXISTS (SELECT 1 FROM book_authors ba JOIN authors a ON a.id = ba.author_id "
                     "WHERE ba.book_id = b.id AND a.name LIKE ?)")
        args.append("%" + key[3:] + "%")
    elif key.startswith("出版社:"):
        where.append("EXISTS (SELECT 1 FROM publishers p WHERE p.id = b.publisher_id AND p.name LIKE ?)")
        args.append("%" + key[4:] + "%")
    elif key:
        where.append("(b.name LIKE ? OR b.remark LIKE ? OR EXISTS (SELECT 1 FROM book_authors ba JOIN authors a "
                     "ON a.id = ba.author_id WHERE ba.book_id = b.id AND a.name LIKE ?))")
        args += ["%" + key + "%"] * 3
    items, more = page_of(c, "SELECT b.* FROM books b WHERE %s ORDER BY b.id" % " AND ".join(where), args,
                          lambda b: dict(book_item(c, b), remark=b["remark"], author=c.author_line(b["id"])))
    ware_list = [{"id": "", "name": "全部馆藏", "values": ""}] + [
        {"id": str(w["id"]), "name": w["name"], "values": w["kind"]} for w in whs]
    return c.ok({"class00": {"list": ware_list, "selected": ware},
                 "class01": {"list": category_list(c, 1, "全部分类"), "selected": cat1},
                 "class02": {"list": category_list(c, 2, "全部年龄"), "selected": cat2},
                 "list": items, "more": more})


def comment_json(c, r, u):
    goods = c.val("SELECT COUNT(*) FROM comment_goods WHERE comment_id = ?", r["id"])
    mine = u is not None and c.val("SELECT COUNT(*) FROM comment_goods WHERE comment_id = ? AND user_id = ?", r["id"], u["id"])
    return r, goods, "yes" if mine else "no"


@api("api/ware/detail.php")
def book_detail(c):
    b = c.q1("SELECT * FROM books WHERE id = ?", c.int("id"))
    if b is None:
        raise c.fail("图书不存在")
    u = c.user()
    if u is not None and not c.val("SELECT COUNT(*) FROM reads WHERE user_id = ? AND book_id = ? AND substr(created,1,10) = ?",
                                   u["id"], b["id"], c.today()):
        c.x("INSERT INTO reads (user_id, book_id, created) VALUES (?,?,?)", u["id"], b["id"], c.now())
    ware = c.int("ware", 0) or (c.school_warehouse(c.school_of(u)) if u else 0)
    if not ware or not c.shelf_count(b["id"], ware):
        other = c.q1("SELECT warehouse_id FROM copies WHERE book_id = ? AND state = 'shelf' AND warehouse_id IN "
                     "(SELECT id FROM warehouses WHERE kind = '总馆' OR school_id = ?) ORDER BY warehouse_id LIMIT 1",
                     b["id"], (c.school_of(u) if u else None) or 0)
        if other:
            ware = other[0]
    button = {"text": "加入借阅车", "click": "yes", "ware": str(ware or "")}
    if u is not None and c.val("SELECT COUNT(*) FROM carts WHERE user_id = ? AND book_id = ?", u["id"], b["id"]):
        button.update(text="已在借阅车", click="no")
    elif u is not None and c.val("SELECT COUNT(*) FROM borrows WHERE book_id = ? AND state IN (%s) AND user_id IN (%s)"
                                 % (c.ph(c.ACTIVE), c.ph(c.readers(u))),
                                 b["id"], *c.ACTIVE, *c.readers(u)):
        button.update(text="借阅中", click="no")
    elif not ware or not c.shelf_count(b["id"], ware):
        button.update(text="暂无库存", click="no")
    authors = c.authors(b["id"])
    pub = c.q1("SELECT name FROM publishers WHERE id = ?", b["publisher_id"])
    cats = c.q("SELECT id, name FROM categories WHERE id IN (?, ?) ORDER BY level", b["cat1"] or 0, b["cat2"] or 0)
    comments = []
    for r in c.q("SELECT m.*, u.name uname, u.avatar FROM comments m JOIN users u ON u.id = m.user_id WHERE m.book_id = ? "
                 "ORDER BY m.created DESC, m.id DESC LIMIT 3", b["id"]):
        r, goods, mine = comment_json(c, r, u)
        comments.append({"id": str(r["id"]), "user": r["uname"], "avatar": c.url(r["avatar"]), "content": r["content"],
                         "date": r["created"][:10], "goodNum": str(goods), "goodState": mine})
    return c.ok({
        "id": str(b["id"]), "name": b["name"], "remark": b["remark"], "cover": c.url(b["cover"]), "wareSelected": str(ware or ""),
        "button": button, "price": c.yuan(b["price"]),
        "author": [{"show": "%s %s" % (a["name"], a["part"]), "values": a["name"]} for a in authors],
        "authorContent": [{"name": a["name"], "content": a["intro"]} for a in authors if a["intro"]],
        "put": {"values": pub[0] if pub else "", "show": pub[0] if pub else ""},
        "classs": [{"name": " · ".join(r["name"] for r in cats), "class01": str(b["cat1"] or ""), "class02": str(b["cat2"] or ""),
                    "class03": ""}],
        "format": b["format"], "content": b["content"], "recommend": b["recommend"],
        "comment": {"list": comments, "num": str(c.val("SELECT COUNT(*) FROM comments WHERE book_id = ?", b["id"]))},
        "favorites": "yes" if u is not None and c.val("SELECT COUNT(*) FROM favorites WHERE user_id = ? AND book_id = ?",
                                                         u["id"], b["id"]) else "no",
        "cart": str(c.val("SELECT COUNT(*) FROM carts WHERE user_id = ?", u["id"]) if u else 0)})


@api("api/bookDoFavorites.php")
def book_fav(c):
    u = c.need_verified("B")
    bid = c.int("id")
    if not c.val("SELECT COUNT(*) FROM books WHERE id = ?", bid):
        raise c.fail("图书不存在")
    if c.val("SELECT COUNT(*) FROM favorites WHERE user_id = ? AND book_id = ?", u["id"], bid):
        c.x("DELETE FROM favorites WHERE user_id = ? AND book_id = ?", u["id"], bid)
        state = "no"
    else:
        c.x("INSERT INTO favorites (user_id, book_id, created) VALUES (?,?,?)", u["id"], bid, c.now())
        state = "yes"
    return c.ok({"state": state, "num": c.val("SELECT COUNT(*) FROM favorites WHERE book_id = ?", bid)})


@api("api/bookCommentGood.php")
def comment_good(c):
    u = c.need_verified("B")
    cid = c.int("id")
    if not c.val("SELECT COUNT(*) FROM comments WHERE id = ?", cid):
        raise c.fail("书评不存在")
    if c.val("SELECT COUNT(*) FROM comment_goods WHERE comment_id = ? AND user_id = ?", cid, u["id"]):
        c.x("DELETE FROM comment_goods WHERE comment_id = ? AND user_id = ?", cid, u["id"])
        state = "no"
    else:
        c.x("INSERT INTO comment_goods (comment_id, user_id) VALUES (?,?)", cid, u["id"])
        state = "yes"
    return c.ok({"state": state, "num": c.val("SELECT COUNT(*) FROM comment_goods WHERE comment_id = ?", cid)})


def book_brief(c, bid):
    b = c.q1("SELECT * FROM books WHERE id = ?", bid)
    if b is None:
        raise c.fail("图书不存在")
    return {"id": str(b["id"]), "name": b["name"], "cover": c.url(b["cover"]), "content": b["remark"]}


@api("api/bookCommentInfo.php")
def comment_book_info(c):
    c.need_verified("B")
    return c.ok({"book": book_brief(c, c.int("id"))})


@api("api/bookCommentSave.php")
def comment_save(c):
    u = c.need_verified("B")
    text = c.f("info")
    book_brief(c, c.int("id"))
    if not text:
        raise c.fail("请输入书评内容")
    c.x("INSERT INTO comments (user_id, book_id, content, created) VALUES (?,?,?,?)", u["id"], c.int("id"), text, c.now())
    return c.ok(info="发表成功")


@api("api/bookCommentList.php")
def comment_list(c):
    u = c.user()
    book = book_brief(c, c.int("id"))

    def conv(r):
        r, goods, mine = comment_json(c, r, u)
        return {"id": str(r["id"]), "date": r["created"][:10], "content": r["content"], "good": {"num": str(goods), "chocked": mine},
                "user": {"id": str(r["user_id"]), "name": r["uname"], "avatar": c.url(r["avatar"])}}
    items, more = page_of(c, "SELECT m.*, u.name uname, u.avatar FROM comments m JOIN users u ON u.id = m.user_id "
                             "WHERE m.book_id = ? ORDER BY m.created DESC, m.id DESC", (c.int("id"),), conv)
    return c.ok({"comment": {"list": items, "more": more}, "book": book})


@api("api/find.php")
def find_feed(c):
    u = c.user()

    def conv(r):
        r, goods, mine = comment_json(c, r, u)
        favs = c.val("SELECT COUNT(*) FROM favorites WHERE book_id = ?", r["book_id"])
        myfav = u is not None and c.val("SELECT COUNT(*) FROM favorites WHERE book_id = ? AND user_id = ?", r["book_id"], u["id"])
        return {"id": str(r["id"]), "user": {"name": r["uname"], "avatar": c.url(r["avatar"])},
                "book": {"id": str(r["book_id"]), "name": r["bname"], "avatar": c.url(r["cover"]),
                         "comment": str(c.val("SELECT COUNT(*) FROM comments WHERE book_id = ?", r["book_id"])),
                         "stcok": str(c.val("SELECT COUNT(*) FROM copies WHERE book_id = ? AND state = 'shelf'", r["book_id"]))},
                "content": r["content"], "good": {"num": str(goods), "click": mine},
                "favorites": {"num": str(favs), "click": "yes" if myfav else "no"}}
    items, more = page_of(c, "SELECT m.*, u.name uname, u.avatar, b.name bname, b.cover FROM comments m "
                             "JOIN users u ON u.id = m.user_id JOIN books b ON b.id = m.book_id "
                             "ORDER BY m.created DESC, m.id DESC", (), conv)
    return c.ok({"list": items, "more": more})


@api("api/myCommentList.php")
def my_comments(c):
    u = c.need_user()
    items, more = page_of(c, "SELECT m.*, b.name bname, b.cover FROM comments m JOIN books b ON b.id = m.book_id "
                             "WHERE m.user_id = ? ORDER BY m.created DESC, m.id DESC", (u["id"],),
                          lambda r: {"date": r["created"][:10], "user": {"name": u["name"], "avatar": c.url(u["avatar"])},
                                     "book": {"id": str(r["book_id"]), "name": r["bname"], "avatar": c.url(r["cover"])},
                                     "content": r["content"],
                                     "good": str(c.val("SELECT COUNT(*) FROM comment_goods WHERE comment_id = ?", r["id"]))})
    return c.ok({"list": items, "more": more})


def fav_like(c, sql):
    u = c.need_user()
    items, more = page_of(c, sql, (u["id"],), lambda r: {
        "date": r["created"][:10], "user": {"id": str(u["id"]), "name": u["name"], "avatar": c.url(u["avatar"])},
        "book": {"id": str(r["book_id"]), "name": r["name"], "avatar": c.url(r["cover"]), "content": r["remark"]}})
    return c.ok({"list": items, "more": more})


ROUTES["api/myFavoritesList.php"] = lambda c: fav_like(
    c, "SELECT f.created, f.book_id, b.name, b.cover, b.remark FROM favorites f JOIN books b ON b.id = f.book_id "
       "WHERE f.user_id = ? ORDER BY f.created DESC")
ROUTES["api/myReadList.php"] = lambda c: fav_like(
    c, "SELECT MAX(r.created) created, r.book_id, b.name, b.cover, b.remark FROM reads r JOIN books b ON b.id = r.book_id "
       "WHERE r.user_id = ? GROUP BY r.book_id ORDER BY created DESC")


def rank_categories(c):
    sel = c.f("class")
    return {"list": category_list(c, 1, "全部"), "selected": sel}, sel


def book_ranking(c, count_sql):
    classs, sel = rank_categories(c)
    where, args = "", []
    if sel.isdigit():
        where, args = "WHERE b.cat1 = ?", [int(sel)]
    rows = c.q("SELECT b.*, (%s) n FROM books b %s ORDER BY n DESC, b.id LIMIT 20" % (count_sql, where), *args)
    return c.ok({"classs": classs, "list": [dict(book_item(c, b), index=str(i + 1), content=b["remark"], num=str(b["n"]))
                                            for i, b in enumerate(rows)]})


ROUTES["api/rankingBorrowing.php"] = lambda c: book_ranking(
    c, "SELECT COUNT(*) FROM borrows w WHERE w.book_id = b.id AND w.state IN (%s)" % c.COUNTED_SQL)
ROUTES["api/rankingComment.php"] = lambda c: book_ranking(c, "SELECT COUNT(*) FROM comments m WHERE m.book_id = b.id")


def read_count_sql(c):
    return "SELECT COUNT(*) FROM borrows w WHERE w.user_id = s.id AND w.state IN (%s)" % c.COUNTED_SQL


@api("api/ratingClass.php")
def rating_class(c):
    u = c.need_verified("")
    cid = class_of_reader(c, u)
    if not cid:
        raise c.fail("还没有班级信息")
    rows = c.q("SELECT s.*, (%s) n FROM users s WHERE s.class_id = ? AND s.role = 'student' ORDER BY n DESC, s.id"
               % read_count_sql(c), cid)
    return c.ok([{"index": str(i + 1), "id": str(r["id"]), "name": r["name"], "avarar": c.url(r["avatar"]), "num": str(r["n"])}
                 for i, r in enumerate(rows)])


@api("api/ratingSchool.php")
def rating_school(c):
    u = c.need_verified("B")
    sid = c.school_of(u)
    if not sid:
        raise c.fail("还没有学校信息")
    rows = c.q("SELECT k.*, (SELECT COALESCE(SUM((%s)),0) FROM users s WHERE s.class_id = k.id) n FROM classes k "
               "WHERE k.school_id = ? ORDER BY n DESC, k.grade_no, k.id" % read_count_sql(c), sid)
    return c.ok([{"class": r["grade"] + r["name"], "num": str(r["n"]), "index": str(i + 1)} for i, r in enumerate(rows)])


# ---------------------------------------------------------------------------------------------
# reading points
def metric(c, name, u, cid, sid):
    counted = c.COUNTED_SQL
    readers = c.readers(u) if u else [0]
    ph = c.ph(readers)
    if name == "family_borrows":
        return c.val("SELECT COUNT(*) FROM borrows WHERE state IN (%s) AND user_id IN (%s)" % (counted, ph), *readers)
    if name == "family_returned":
        return c.val("SELECT COUNT(*) FROM borrows WHERE state = 'returned' AND user_id IN (%s)" % ph, *readers)
    if name == "family_comments":
        fam = [u["id"]] if not u["family_id"] else [r[0] for r in c.q("SELECT id FROM users WHERE family_id = ?", u["family_id"])]
        return c.val("SELECT COUNT(*) FROM comments WHERE user_id IN (%s)" % c.ph(fam), *fam)
    if name == "class_borrows":
        return c.val("SELECT COUNT(*) FROM borrows w JOIN users s ON s.id = w.user_id WHERE s.class_id = ? AND w.state IN (%s)"
                     % counted, cid or 0)
    if name == "class_registered":
        return registered_count(c, "s.class_id = ?", cid or 0)
    if name == "school_borrows":
        return c.val("SELECT COUNT(*) FROM borrows w JOIN users s ON s.id = w.user_id JOIN classes k ON k.id = s.class_id "
                     "WHERE k.school_id = ? AND w.state IN (%s)" % counted, sid or 0)
    if name == "school_active_classes":
        return c.val("SELECT COUNT(DISTINCT s.class_id) FROM borrows w JOIN users s ON s.id = w.user_id JOIN classes k "
                     "ON k.id = s.class_id WHERE k.school_id = ? AND w.state IN (%s)" % counted, sid or 0)
    return 0


def scope_score(c, scope, u, cid, sid):
    detail, total = [], 0
    for r in c.q("SELECT * FROM integral_rules WHERE scope = ? ORDER BY id", scope):
        now = min(r["full"], metric(c, r["metric"], u, cid, sid) * r["per"])
        total += now
        detail.append({"state": "yes" if now > 0 else "no", "title": r["title"], "standard": r["standard"],
                       "basis": r["basis"], "full": str(r["full"]), "now": str(now)})
    return total, detail


def level_text(c, scope, points):
    levels = c.q("SELECT * FROM integral_levels WHERE scope = ? ORDER BY points", scope)
    cur = [l for l in levels if l["points"] <= points]
    nxt = [l for l in levels if l["points"] > points]
    text = cur[-1]["title"] if cur else ""
    if nxt:
        text += "，再得%d分可成为%s" % (nxt[0]["points"] - points, nxt[0]["title"])
    return text


def family_points(c, u):
    return scope_score(c, "family", u, None, None)[0]


@api("api/homeIntegral.php")
def integral(c):
    u = c.need_verified("")
    cid, sid = class_of_reader(c, u), c.school_of(u)

    def table(scope):
        return [{"text1": "%d分" % l["points"], "text2": l["title"]}
                for l in c.q("SELECT * FROM integral_levels WHERE scope = ? ORDER BY points", scope)]

    def rank(values, mine):
        return str(1 + sum(1 for v in values if v > mine))

    fam_total, fam_detail = scope_score(c, "family", u, cid, sid)
    # families of the same class and school, ranked by their own points
    others_class, others_school = [], []
    for f in c.q("SELECT DISTINCT s.family_id, k.id cid, k.school_id FROM users s JOIN classes k ON k.id = s.class_id "
                 "WHERE s.family_id IS NOT NULL AND s.role = 'student'"):
        p = c.q1("SELECT * FROM users WHERE family_id = ? AND role = 'parent' ORDER BY id LIMIT 1", f["family_id"])
        if p is None:
            continue
        pts = family_points(c, p)
        if f["cid"] == cid:
            others_class.append(pts)
        if f["school_id"] == sid:
            others_school.append(pts)
    family = {"name": u["name"] + "的家庭", "title": {"sum": str(fam_total), "text": level_text(c, "family", fam_total),
                                                   "ranking": rank(others_school, fam_total),
                                                   "rankingClass": rank(others_class, fam_total) if cid else "0",
                                                   "rankingSchool": rank(others_school, fam_total) if sid else "0"},
              "detail": fam_detail}
    classes = []
    if cid:
        tot, det = scope_score(c, "class", u, cid, sid)
        peers = [scope_score(c, "class", u, k[0], sid)[0] for k in c.q("SELECT id FROM classes WHERE school_id = ?", sid)]
        classes.append({"name": c.class_name(cid), "title": {"sum": str(tot), "text": level_text(c, "class", tot),
                                                            "ranking": rank(peers, tot), "rankingClass": "0",
                                                            "rankingSchool": rank(peers, tot)}, "detail": det})
    schools = []
    if sid:
        tot, det = scope_score(c, "school", u, cid, sid)
        area = c.val("SELECT area_id FROM schools WHERE id = ?", sid)
        peers = [scope_score(c, "school", u, cid, k[0])[0] for k in c.q("SELECT id FROM schools WHERE area_id = ?", area)]
        schools.append({"name": c.val("SELECT name FROM schools WHERE id = ?", sid),
                        "title": {"sum": str(tot), "text": level_text(c, "school", tot), "ranking": rank(peers, tot),
                                  "rankingClass": "0", "rankingSchool": "0"}, "detail": det})
    # a reader with no class or school gets null there: the app shows nothing for a null list and fails on an empty one
    return c.ok({"school": schools or None, "schoolTable": table("school"), "class": classes or None, "classTable": table("class"),
                 "family": family, "familyTable": table("family")})


@api("api/myIntegral.php")
def my_integral(c):
    u = c.need_user()
    return c.ok({"integral": str(family_points(c, u) if c.verified(u) else 0)})


# ---------------------------------------------------------------------------------------------
# cart and borrowing
def cart_book(c, r):
    return {"ware": str(r["warehouse_id"]), "id": str(r["id"]), "name": r["name"], "cover": c.url(r["cover"]),
            "content": r["remark"], "price": c.yuan(r["price"]), "money": "0", "checked": False, "bid": str(r["book_id"])}


CART_SQL = ("SELECT k.id, k.book_id, k.warehouse_id, b.name, b.cover, b.remark, b.price FROM carts k "
            "JOIN books b ON b.id = k.book_id WHERE k.user_id = ?")


@api("api/cart/list.php")
def cart_list(c):
    u = c.need_user()
    groups = []
    for w in c.q("SELECT * FROM warehouses WHERE id IN (SELECT warehouse_id FROM carts WHERE user_id = ?) ORDER BY id", u["id"]):
        books = [cart_book(c, r) for r in c.q(CART_SQL + " AND k.warehouse_id = ? ORDER BY k.id", u["id"], w["id"])]
        groups.append({"ware": {"class": w["kind"], "name": w["name"]}, "list": books, "checked": False})
    return c.ok({"list": groups})


@api("api/cart/input.php")
def cart_put(c):
    u = c.need_user()
    if not c.verified(u):
        raise c.fail("请先完成身份认证")
    bid = c.int("id")
    if not c.val("SELECT COUNT(*) FROM books WHERE id = ?", bid):
        raise c.fail("图书不存在")
    ware = c.int("wareHouse", 0) or c.school_warehouse(c.school_of(u))
    if not ware:
        ware = c.val("SELECT warehouse_id FROM copies WHERE book_id = ? AND state = 'shelf' ORDER BY warehouse_id LIMIT 1", bid)
    if c.val("SELECT COUNT(*) FROM carts WHERE user_id = ? AND book_id = ?", u["id"], bid):
        raise c.fail("这本书已在借阅车中")
    readers = c.readers(u)
    if c.val("SELECT COUNT(*) FROM borrows WHERE book_id = ? AND state IN (%s) AND user_id IN (%s)"
             % (c.ph(c.ACTIVE), c.ph(readers)), bid, *c.ACTIVE, *readers):
        raise c.fail("这本书正在借阅中")
    if not ware or not c.shelf_count(bid, ware):
        raise c.fail("该馆暂无库存")
    c.x("INSERT INTO carts (user_id, book_id, warehouse_id, created) VALUES (?,?,?,?)", u["id"], bid, ware, c.now())
    return c.ok(info="加入借阅车成功")


@api("api/cart/del.php")
def cart_del(c):
    u = c.need_user()
    ids = c.ints("id")
    n = 0
    for i in ids:
        n += c.x("DELETE FROM carts WHERE user_id = ? AND id = ?", u["id"], i).rowcount
    if not n:  # the app may hand over the book id instead of the cart row id
        for i in ids:
            n += c.x("DELETE FROM carts WHERE user_id = ? AND book_id = ?", u["id"], i).rowcount
    if not n:
        raise c.fail("借阅车里没有这本书")
    return c.ok(info="删除成功")


def reader_for(c, u, wh):
    """Whom a book is lent to: the family's student at that library's school, else the user."""
    sid = c.val("SELECT school_id FROM warehouses WHERE id = ?", wh)
    if u["family_id"]:
        s = c.q1("SELECT s.id FROM users s LEFT JOIN classes k ON k.id = s.class_id WHERE s.family_id = ? AND s.role = 'student' "
                 "ORDER BY (k.school_id = ?) DESC, s.class_id IS NULL, s.id LIMIT 1", u["family_id"], sid or 0)
        if s:
            return s[0]
    return u["id"]


def lend(c, u, cart, state):
    code = c.q1("SELECT code FROM copies WHERE book_id = ? AND warehouse_id = ? AND state = 'shelf' ORDER BY code LIMIT 1",
                cart["book_id"], cart["warehouse_id"])
    if code is None:
        raise c.fail("《%s》已无库存" % cart["name"])
    c.x("UPDATE copies SET state = 'lent' WHERE code = ?", code[0])
    cur = c.x("INSERT INTO borrows (user_id, by_user, book_id, warehouse_id, copy_code, state, created) VALUES (?,?,?,?,?,?,?)",
              reader_for(c, u, cart["warehouse_id"]), u["id"], cart["book_id"], cart["warehouse_id"], code[0], state, c.now())
    c.x("DELETE FROM carts WHERE id = ?", cart["id"])
    return cur.lastrowid


def carts_of(c, u, ids):
    if not ids:
        raise c.fail("请选择要借阅的图书")
    rows = c.q(CART_SQL + " AND k.id IN (%s) ORDER BY k.id" % c.ph(ids), u["id"], *ids)
    if not rows:
        raise c.fail("借阅车里没有这些图书")
    return rows


@api("api/cart/do.php")
def cart_checkout(c):
    u = c.need_verified("")
    rows = carts_of(c, u, c.ints("id"))
    if family_deposit(c, u) == 0:
        raise c.fail("押金不足，请先交纳押金", "D")
    own, other = [], []
    for r in rows:
        kind = c.val("SELECT kind FROM warehouses WHERE id = ?", r["warehouse_id"])
        (own if kind == "学校" else other).append(r)
    for r in own:
        lend(c, u, r, "unclaimed")
    if other:
        return c.ok({"next": "yes", "list": [str(r["id"]) for r in other],
                     "msg": "有%d本书需从其他馆配送" % len(other)})
    return c.ok({"next": "no", "list": [], "msg": "借阅成功，请到学校图书室领取"})


def address_of(c, u):
    addr = c.val("SELECT address FROM families WHERE id = ?", u["family_id"]) if u["family_id"] else ""
    if not addr:
        sid = c.school_of(u)
        addr = c.val("SELECT address || ' ' || name FROM schools WHERE id = ?", sid) if sid else ""
    return {"name": u["name"], "mobile": u["mobile"] or "", "detail": addr or ""}


@api("api/cartNext_v2.php")
def cart_next(c):
    u = c.need_verified("")
    rows = carts_of(c, u, c.ints("id"))
    freight = int(c.setting("freight"))
    return c.ok({"list": [cart_book(c, r) for r in rows], "address": address_of(c, u), "money": c.yuan(freight),
                 "freight": c.yuan(freight)})


@api("api/cartOrder_v2.php")
def cart_order(c):
    u = c.need_verified("")
    rows = carts_of(c, u, c.ints("id"))
    name, phone, detail = c.f("name"), c.f("phone"), c.f("detail")
    if not (name and phone and detail):
        raise c.fail("请填写完整的收货信息")
    ids = [lend(c, u, r, "unpaid") for r in rows]
    sn = c.new_order(u, "delivery", int(c.setting("freight")), "配送运费", ",".join(map(str, ids)), name, phone, detail)
    c.x("UPDATE borrows SET order_sn = ? WHERE id IN (%s)" % c.ph(ids), sn, *ids)
    return c.ok(dict(empty_order(), sn=sn))


@api("api/cartConfirm.php")
def cart_self_take(c):
    u = c.need_verified("")
    for r in carts_of(c, u, c.ints("id")):
        lend(c, u, r, "unclaimed")
    return c.ok(info="借阅成功")


def pay_fields(c, sn):
    appid, mchid, key = c.setting("pay_appid"), c.setting("pay_mchid"), c.setting("pay_key")
    prepay = "wx" + hashlib.md5(("prepay" + sn).encode()).hexdigest()[:30]
    nonce = "".join(random.choice(string.ascii_letters + string.digits) for _ in range(32))
    ts = str(int(__import__("time").time()))
    fields = {"appid": appid, "noncestr": nonce, "package": "Sign=WXPay", "partnerid": mchid, "prepayid": prepay,
              "timestamp": ts}
    sign_src = "&".join("%s=%s" % (k, fields[k]) for k in sorted(fields)) + "&key=" + key
    fields["sign"] = hashlib.md5(sign_src.encode("utf-8")).hexdigest().upper()
    return fields


@api("api/wechatAppPay.php")
def pay(c):
    o = c.q1("SELECT * FROM orders WHERE sn = ?", c.f("sn"))
    if o is None:
        return {"success": "no", "mchid": "", "ordersn": c.f("sn"), "data": "订单不存在",
                "order_arr": {k: "" for k in ("appid", "noncestr", "package", "prepayid", "partnerid", "timestamp", "sign")}}
    if o["state"] != "unpaid":
        return {"success": "no", "mchid": "", "ordersn": o["sn"], "data": "订单已关闭",
                "order_arr": {k: "" for k in ("appid", "noncestr", "package", "prepayid", "partnerid", "timestamp", "sign")}}
    f = pay_fields(c, o["sn"])
    return {"success": "ok", "mchid": f["partnerid"], "ordersn": o["sn"], "data": "", "order_arr": f}


@api("api/userNotyetPay.php")
def wait_pay(c):
    u = c.need_user()
    items = []
    for o in c.q("SELECT * FROM orders WHERE user_id = ? AND state = 'unpaid' AND kind IN ('delivery','buy') "
                 "ORDER BY created DESC", u["id"]):
        ids = [int(i) for i in o["borrow_ids"].split(",") if i]
        b = c.q1("SELECT b.* FROM borrows w JOIN books b ON b.id = w.book_id WHERE w.id = ?", ids[0] if ids else 0)
        items.append({"bookName": b["name"] + ("等%d本" % len(ids) if len(ids) > 1 else "") if b else o["title"],
                      "bookCover": c.url(b["cover"]) if b else "", "title": o["title"], "money": c.yuan(o["money"]),
                      "sn": o["sn"], "note": str(ids[0]) if ids else ""})
    return c.ok(items)


@api("api/borrowingBuy.php")
def buy_book(c):
    u = c.need_user()
    b = in_readers(c, u, c.int("id"))
    if b["state"] not in ("borrowing", "damaged", "unsigned"):
        raise c.fail("这本书当前不能购买")
    o = c.q1("SELECT sn FROM orders WHERE kind = 'buy' AND borrow_ids = ? AND state = 'unpaid'", str(b["id"]))
    if o:
        return c.ok(dict(empty_order(), sn=o["sn"]))
    price = c.val("SELECT price FROM books WHERE id = ?", b["book_id"])
    sn = c.new_order(u, "buy", price, "购买图书", str(b["id"]))
    return c.ok(dict(empty_order(), sn=sn))


@api("api/myRecharge_v2.php")
def charge_info(c):
    u = c.need_user()
    note, recharge = charge_lists(c)
    return c.ok({"list": recharge, "note": note, "balance": c.yuan(family_deposit(c, u) or 0)})


@api("api/myOrderCreate.php")
def charge_order(c):
    u = c.need_user()
    try:
        money = int(round(float(c.f("money")) * 100))
    except ValueError:
        money = 0
    if money <= 0:
        raise c.fail("请选择交纳金额")
    sn = c.new_order(u, "deposit", money, c.f("class") or "押金")
    return c.ok(dict(empty_order(), sn=sn))


def borrow_rows(c, u, states):
    readers = c.readers(u)
    return c.q("SELECT w.*, b.name, b.cover FROM borrows w JOIN books b ON b.id = w.book_id WHERE w.user_id IN (%s) "
               "AND w.state IN (%s) ORDER BY w.created DESC, w.id DESC" % (c.ph(readers), c.ph(states)),
               *readers, *states)


@api("api/borrowingList.php")
def borrow_log(c):
    u = c.need_user()
    readers = c.readers(u)
    items, more = page_of(c, "SELECT w.*, b.name, b.cover, s.name uname, s.avatar FROM borrows w JOIN books b ON b.id = w.book_id "
                             "JOIN users s ON s.id = w.user_id WHERE w.user_id IN (%s) ORDER BY w.created DESC, w.id DESC"
                          % c.ph(readers), readers,
                          lambda r: {"id": str(r["id"]), "date": r["created"][:10], "bookID": str(r["book_id"]),
                                     "bookName": r["name"], "bookCover": c.url(r["cover"]), "state": c.LABELS[r["state"]],
                                     "userName": r["uname"], "userAvatar": c.url(r["avatar"])})
    return c.ok({"list": items, "more": more})


def unreturned_item(c, r):
    return {"note": str(r["id"]), "book": {"id": str(r["book_id"]), "name": r["name"], "cover": c.url(r["cover"])},
            "action": {"sign": "yes" if r["state"] == "unsigned" else "no",
                       "buy": "yes" if r["state"] in ("borrowing", "damaged") else "no"}}


ROUTES["api/borrowingUnSign.php"] = lambda c: c.ok(
    [unreturned_item(c, r) for r in borrow_rows(c, c.need_user(), ("unsigned",))])
ROUTES["api/borrowingUnReturned_v2.php"] = lambda c: c.ok(
    [unreturned_item(c, r) for r in borrow_rows(c, c.need_user(), ("unsigned", "borrowing", "damaged"))])
ROUTES["api/borrowingUnClaimed_v2.php"] = lambda c: c.ok(
    [{"note": str(r["id"]), "id": str(r["book_id"]), "name": r["name"], "cover": c.url(r["cover"]),
      "state": c.LABELS[r["state"]]} for r in borrow_rows(c, c.need_user(), ("unclaimed", "with_teacher"))])


def may_see(c, u, b):
    """A reader's family, the reader's head teacher and the library's librarian may open a record."""
    if b["user_id"] in c.readers(u):
        return True
    s = c.q1("SELECT class_id FROM users WHERE id = ?", b["user_id"])
    if s and s[0] and c.val("SELECT COUNT(*) FROM posts WHERE user_id = ? AND post = '班主任' AND class_id = ?", u["id"], s[0]):
        return True
    sid = c.val("SELECT school_id FROM warehouses WHERE id = ?", b["warehouse_id"])
    return bool(c.val("SELECT COUNT(*) FROM posts WHERE user_id = ? AND post = '图书管理员' AND school_id = ?", u["id"], sid or 0))


@api("api/borrowingDetail_v3.php")
def borrow_detail(c):
    u = c.need_user()
    code = c.f("code")
    if code and not c.int("id"):
        b = c.q1("SELECT * FROM borrows WHERE copy_code = ? ORDER BY (state IN ('unpaid','unclaimed','with_teacher','unsigned',"
                 "'borrowing','damaged')) DESC, id DESC LIMIT 1", code)
    else:
        b = c.q1("SELECT * FROM borrows WHERE id = ?", c.int("id"))
    if b is None or not may_see(c, u, b):
        raise c.fail("没有找到这条借阅记录")
    book = c.q1("SELECT * FROM books WHERE id = ?", b["book_id"])
    reader = c.q1("SELECT * FROM users WHERE id = ?", b["user_id"])
    wh = c.q1("SELECT * FROM warehouses WHERE id = ?", b["warehouse_id"])
    steps = [("created", "提交借阅", "借阅人：" + reader["name"]), ("issued", "图书已交给班主任", ""),
             ("handed", "图书已发放", "请扫描图书条码签收"), ("signed", "已签收", ""), ("returned", "已归还", ""),
             ("cancelled", "已取消", ""), ("damaged", "图书损坏", b["damage_reason"])]
    log = [{"time": b[k], "action": a, "remark": rm, "style": "B"} for k, a, rm in steps if b[k]]
    log.sort(key=lambda e: e["time"], reverse=True)
    if log:
        log[0]["style"] = "A"
    if b["order_sn"]:
        o = c.q1("SELECT * FROM orders WHERE sn = ?", b["order_sn"])
        if o:
            log.append({"time": o["created"], "action": "订单" + ("待支付" if o["state"] == "unpaid" else "已关闭"),
                        "remark": "%s ￥%s" % (o["title"], c.yuan(o["money"])), "style": "B"})
    info = [{"key": "借阅编号", "values": str(b["id"])}, {"key": "图书条码", "values": b["copy_code"] or ""},
            {"key": "借阅馆", "values": wh["name"]}, {"key": "借阅时间", "values": b["created"]}]
    return c.ok({
        "id": str(b["id"]), "state": c.LABELS[b["state"]],
        "book": {"id": str(book["id"]), "name": book["name"], "cover": c.url(book["cover"]), "content": book["remark"],
                 "money": c.yuan(book["price"])},
        "log": log,
        "button": {"cancel": "yes" if b["state"] in ("unclaimed", "unpaid") else "no",
                   "buy": "yes" if b["state"] in ("borrowing", "damaged") else "no",
                   "sign": "yes" if b["state"] == "unsigned" else "no"},
        "user": {"name": reader["name"], "avatar": c.url(reader["avatar"]), "remark": c.user_remark(reader)},
        "info": info,
        "damage": {"title": b["damage_reason"], "info": b["damage_remark"], "pic": c.urls(b["damage_pics"])}})


@api("api/borrowingDetail.php")
def untake_detail(c):
    u = c.need_user()
    b = in_readers(c, u, c.int("id"))
    book = c.q1("SELECT * FROM books WHERE id = ?", b["book_id"])
    reader = c.q1("SELECT * FROM users WHERE id = ?", b["user_id"])
    return c.ok({"state": c.LABELS[b["state"]],
                 "book": {"id": str(book["id"]), "name": book["name"], "cover": c.url(book["cover"]), "content": book["remark"],
                          "money": c.yuan(book["price"])},
                 "user": {"name": reader["name"], "avatar": c.url(reader["avatar"])},
                 "cancel": "yes" if b["state"] in ("unclaimed", "unpaid") else "no"})


@api("api/borrowingCancel.php")
def borrow_cancel(c):
    u = c.need_user()
    b = in_readers(c, u, c.int("id"))
    if b["state"] not in ("unclaimed", "unpaid"):
        raise c.fail("当前状态不能取消")
    c.x("UPDATE borrows SET state = 'cancelled', cancelled = ? WHERE id = ?", c.now(), b["id"])
    if b["copy_code"]:
        c.x("UPDATE copies SET state = 'shelf' WHERE code = ?", b["copy_code"])
    if b["order_sn"] and not c.val("SELECT COUNT(*) FROM borrows WHERE order_sn = ? AND state != 'cancelled'", b["order_sn"]):
        c.x("UPDATE orders SET state = 'closed' WHERE sn = ?", b["order_sn"])
    return c.ok(info="取消成功")


@api("api/borrowingDoSign.php")
def borrow_sign(c):
    u = c.need_user()
    b = in_readers(c, u, c.int("note"))
    if b["state"] != "unsigned":
        raise c.fail("这本书不需要签收")
    code = c.f("code")
    if code != b["copy_code"]:
        raise c.fail("扫描的图书与借阅记录不符")
    dep = family_deposit(c, u)
    if dep is not None and dep < int(c.setting("deposit_per_reader")):
        raise c.fail("押金不足，请先交纳押金", "G")
    c.x("UPDATE borrows SET state = 'borrowing', signed = ? WHERE id = ?", c.now(), b["id"])
    return c.ok(info="签收成功")


# ---------------------------------------------------------------------------------------------
# the my page
@api("api/myDefault.php")
def my_info(c):
    u = c.need_verified("B")
    readers = c.readers(u)
    ph = c.ph(readers)

    def count(states):
        return str(c.val("SELECT COUNT(*) FROM borrows WHERE user_id IN (%s) AND state IN (%s)" % (ph, c.ph(states)),
                         *readers, *states))

    dep = family_deposit(c, u) or 0
    barcode = []
    for rid in readers:
        r = c.q1("SELECT * FROM users WHERE id = ?", rid)
        sid = c.school_of(r)
        barcode.append({"name": r["name"], "avatar": c.url(r["avatar"]), "barcode": c.url("barcode/%s.png" % c.barcode(r["id"])),
                        "school": c.val("SELECT name FROM schools WHERE id = ?", sid) if sid else ""})
    cid = class_of_reader(c, u)
    picks = c.q("SELECT b.* FROM recommends r JOIN books b ON b.id = r.book_id WHERE r.class_id = ? AND r.cancelled = 0 "
                "ORDER BY r.created DESC LIMIT 6", cid or 0) or c.q("SELECT * FROM books ORDER BY created DESC LIMIT 6")
    console = []
    for p in c.posts(u):
        school = {"id": str(p["school_id"]), "name": c.val("SELECT name FROM schools WHERE id = ?", p["school_id"])}
        wh = c.school_warehouse(p["school_id"])
        if p["post"] == "班主任":
            num = {"unclaimed": str(c.val("SELECT COUNT(*) FROM borrows w JOIN users s ON s.id = w.user_id WHERE s.class_id = ? "
                                          "AND w.state = 'unclaimed'", p["class_id"])),
                   "unissued": str(c.val("SELECT COUNT(*) FROM borrows w JOIN users s ON s.id = w.user_id WHERE s.class_id = ? "
                                         "AND w.state = 'with_teacher'", p["class_id"]))}
            console.append({"name": "班主任控制台", "detail": {"school": school, "check": "yes", "num": num,
                                                          "classs": {"id": str(p["class_id"]), "name": c.class_name(p["class_id"])}}})
        elif p["post"] == "图书管理员":
            num = {"unclaimed": str(c.val("SELECT COUNT(*) FROM borrows WHERE warehouse_id = ? AND state = 'unclaimed'", wh)),
                   "unissued": str(c.val("SELECT COALESCE(SUM(num),0) FROM deliveries WHERE warehouse_id = ? AND state = 'unsigned'",
                                         wh))}
            console.append({"name": "图书管理员控制台", "detail": {"school": school, "check": "yes", "num": num,
                                                            "classs": {"id": "", "name": ""}}})
    return c.ok({
        "user": {"avatar": c.url(u["avatar"]), "name": u["name"], "remark": c.user_remark(u)},
        "family": str(u["family_id"] or ""),
        "money": {"balance": c.yuan(dep), "sum": c.yuan(int(c.setting("deposit_per_reader")) * max(1, len(readers) - 1))},
        "num": {"unclaimed": count(("unclaimed", "with_teacher")), "unreturned": count(("unsigned", "borrowing", "damaged")),
                "unpay": str(c.val("SELECT COUNT(*) FROM orders WHERE user_id = ? AND state = 'unpaid' AND kind IN ('delivery','buy')",
                                   u["id"])),
                "borrowing": count(c.COUNTED), "read": str(c.val("SELECT COUNT(DISTINCT book_id) FROM reads WHERE user_id = ?", u["id"]))},
        "msg": {"num": str(unread_notices(c, u))},
        "barcode": barcode,
        "recommend": [book_item(c, b) for b in picks],
        "console": console,
        "code": __import__("datetime").date.today().strftime("%Y%m%d")})


@api("api/userGetUserForBarCode.php")
def user_by_barcode(c):
    m = re.fullmatch(r"U(\d{8})", c.f("barcode"))
    r = c.q1("SELECT * FROM users WHERE id = ?", int(m.group(1))) if m else None
    if r is None:
        raise c.fail("没有找到这个读者")
    return c.ok({"uid": str(r["id"]), "name": r["name"], "avatar": c.url(r["avatar"]), "family": str(r["family_id"] or "")})


# ---------------------------------------------------------------------------------------------
# money: refunds, feedback, uploads
@api("api/userRefundShow.php")
def refund_show(c):
    u = c.need_user()
    if c.val("SELECT COUNT(*) FROM refunds WHERE user_id = ? AND state = 'pending'", u["id"]):
        raise c.fail("您的退押金申请正在处理中", "C")
    dep = family_deposit(c, u) or 0
    return c.ok({"balance": c.yuan(dep), "reason": [{"title": r["title"], "refund": c.yuan(dep * (100 - r["fee_percent"]) // 100)}
                                                    for r in c.q("SELECT * FROM refund_reasons ORDER BY id")]})


@api("api/userRefundSave.php")
def refund_save(c):
    u = c.need_user()
    if c.val("SELECT COUNT(*) FROM refunds WHERE user_id = ? AND state = 'pending'", u["id"]):
        raise c.fail("您的退押金申请正在处理中", "C")
    reason = c.q1("SELECT * FROM refund_reasons WHERE title = ?", c.f("text01"))
    if reason is None:
        raise c.fail("请选择退押金原因")
    dep = family_deposit(c, u) or 0
    if dep <= 0:
        raise c.fail("没有可退的押金")
    if c.val("SELECT COUNT(*) FROM borrows WHERE state IN ('unsigned','borrowing','damaged') AND user_id IN (%s)"
             % c.ph(c.readers(u)), *c.readers(u)):
        raise c.fail("请先归还所有图书")
    c.x("INSERT INTO refunds (user_id, family_id, reason, text, pics, money, state, created) VALUES (?,?,?,?,?,?,?,?)",
        u["id"], u["family_id"], reason["title"], c.f("text02"), json.dumps(c.jlist("pic")), dep * (100 - reason["fee_percent"]) // 100,
        "pending", c.now())
    return c.ok(info="申请已提交")


@api("api/userRefundCancel.php")
def refund_cancel(c):
    u = c.need_user()
    if not c.x("UPDATE refunds SET state = 'cancelled' WHERE user_id = ? AND state = 'pending'", u["id"]).rowcount:
        raise c.fail("没有处理中的退押金申请")
    return c.ok(info="已撤销申请")


@api("api/userMessageSave.php")
def feedback(c):
    u = c.need_user()
    if not c.f("text"):
        raise c.fail("请输入反馈内容")
    c.x("INSERT INTO feedback (user_id, text, pics, created) VALUES (?,?,?,?)", u["id"], c.f("text"), json.dumps(c.jlist("pic")),
        c.now())
    return c.ok(info="提交成功")


@api("api/sysUpload.php")
def upload(c):
    if not c.files:
        return {"state": "err", "url": ""}
    original, data = c.files.get("files") or next(iter(c.files.values()))
    ext = os.path.splitext(original)[1].lower()
    ext = ext if re.fullmatch(r"\.[a-z0-9]{1,5}", ext) else ".bin"
    folder = re.sub(r"[^A-Za-z0-9]", "", c.f("folder")) or "misc"
    name = "%s-%s%s" % (folder, "".join(random.choice(string.ascii_lowercase + string.digits) for _ in range(12)), ext)
    with open(os.path.join(c.app.upload_dir, name), "wb") as fh:
        fh.write(data)
    c.x("INSERT INTO uploads (name, folder, original, size, created) VALUES (?,?,?,?,?)", name, folder, original, len(data), c.now())
    return {"state": "ok", "url": c.url("files/" + name)}

# ---------------------------------------------------------------------------------------------
# identity and family
def cat(id_, name, values):
    return {"id": str(id_), "name": name, "values": values}


def school_by_path(c, parts):
    """A school named by "province,city,county,school"."""
    if len(parts) < 4:
        return None
    return c.q1("SELECT s.* FROM schools s JOIN areas a ON a.id = s.area_id WHERE a.province = ? AND a.city = ? "
                "AND a.county = ? AND s.name = ?", *parts[:4])


@api("api/schoolGetList.php")
def school_list(c):
    """The class picker, one level per step: 1 province, 2 city, 3 county, 1.1 every county,
    4 schools of a county, 5 grades of a school, 6 classes of a grade ("sid,grade" also works)."""
    step = c.f("step")
    parts = [p.strip() for p in c.f("value").split(",")] if c.f("value") else []
    v = ",".join(parts)
    if step == "1":
        items = [cat(r[0], r[0], r[0]) for r in c.q("SELECT DISTINCT province FROM areas ORDER BY province")]
    elif step == "2":
        items = [cat(r[0], r[0], v + "," + r[0]) for r in
                 c.q("SELECT DISTINCT city FROM areas WHERE province = ? ORDER BY city", *(parts + [""])[:1])]
    elif step == "3":
        items = [cat(r[0], r[0], v + "," + r[0]) for r in
                 c.q("SELECT DISTINCT county FROM areas WHERE province = ? AND city = ? ORDER BY county", *(parts + ["", ""])[:2])]
    elif step == "1.1":
        items = [cat(r["id"], r["county"], "%s,%s,%s" % (r["province"], r["city"], r["county"]))
                 for r in c.q("SELECT * FROM areas ORDER BY id")]
    elif step == "4":
        p = (parts + ["", "", ""])[:3]
        items = [cat(r["id"], r["name"], v + "," + r["name"]) for r in
                 c.q("SELECT s.* FROM schools s JOIN areas a ON a.id = s.area_id WHERE a.province = ? AND a.city = ? "
                     "AND a.county = ? ORDER BY s.id", *p)]
    elif step == "5":
        s = school_by_path(c, parts)
        items = [cat(r["grade_no"], r["grade"], v + "," + r["grade"]) for r in
                 c.q("SELECT DISTINCT grade, grade_no FROM classes WHERE school_id = ? ORDER BY grade_no", s["id"] if s else 0)]
    elif step == "6":
        if len(parts) == 2 and parts[0].isdigit():
            sid, grade = int(parts[0]), parts[1]
        else:
            s = school_by_path(c, parts)
            sid, grade = (s["id"] if s else 0), (parts + [""] * 5)[4]
        items = [cat(r["id"], r["name"], v + "," + r["name"]) for r in
                 c.q("SELECT * FROM classes WHERE school_id = ? AND grade = ? ORDER BY id", sid, grade)]
    else:
        raise c.fail("参数错误")
    return c.ok({"list": items})


def need_class(c, cid):
    if not cid or not c.val("SELECT COUNT(*) FROM classes WHERE id = ?", cid):
        raise c.fail("请选择班级")
    return cid


def ensure_family(c, u, relation=""):
    """Makes the user a parent with a family (once) and returns the family id."""
    fid = u["family_id"]
    if not fid:
        sid = c.school_of(u)
        fid = c.x("INSERT INTO families (deposit, address) VALUES (0, ?)",
                  c.val("SELECT address || ' ' || name FROM schools WHERE id = ?", sid) if sid else "").lastrowid
    c.x("UPDATE users SET family_id = ?, role = CASE WHEN role = '' THEN 'parent' ELSE role END, "
        "relation = CASE WHEN ? != '' THEN ? ELSE relation END WHERE id = ?", fid, relation, relation, u["id"])
    return fid


def add_student(c, fid, name, cid, sex="", birthday="", grade=""):
    if not name:
        raise c.fail("请填写学生姓名")
    return c.x("INSERT INTO users (name, avatar, role, family_id, class_id, sex, birthday, grade_about, created) "
               "VALUES (?,?,?,?,?,?,?,?,?)", name, c.setting("placeholder"), "student", fid, cid or None, sex, birthday,
               grade, c.now()).lastrowid


def parent_register(c, u, pname, relation, sname, cid, sex="", birthday=""):
    need_class(c, cid)
    if not pname or not relation:
        raise c.fail("请填写家长姓名和与学生的关系")
    fid = ensure_family(c, u, relation)
    c.x("UPDATE users SET name = ? WHERE id = ?", pname, u["id"])
    add_student(c, fid, sname, cid, sex, birthday)


@api("api/userIdentityEstablish.php")
def verify_register(c):
    u = c.need_user()
    cid = need_class(c, c.int("class"))
    if c.f("identity") == "学生":
        if not c.f("name"):
            raise c.fail("请填写姓名")
        fid = u["family_id"] or c.x("INSERT INTO families (deposit) VALUES (0)").lastrowid
        c.x("UPDATE users SET role = 'student', name = ?, sex = ?, birthday = ?, class_id = ?, family_id = ? WHERE id = ?",
            c.f("name"), c.f("sex"), c.f("birthday"), cid, fid, u["id"])
    else:
        parent_register(c, u, c.f("parentName"), c.f("parentIdentity"), c.f("name"), cid, c.f("sex"), c.f("birthday"))
    return c.ok(info="认证成功")


@api("api/userIdentityEstablish_v6.php")
def verify_new(c):
    u = c.need_user()
    parent_register(c, u, c.f("pName"), c.f("pIdentity"), c.f("sName"), c.int("sCid"))
    return c.ok(info="认证成功")


def wizard_data(c):
    try:
        d = json.loads(c.f("data") or "{}")
    except ValueError:
        raise c.fail("数据格式错误")
    return d if isinstance(d, dict) else {}


def wizard_children(c, d):
    out = []
    for ch in d.get("child") or []:
        if not isinstance(ch, dict) or not ch.get("name"):
            raise c.fail("请填写孩子姓名")
        cid = int(re.sub(r"\D", "", str(ch.get("cid") or "")) or 0)
        if cid:
            need_class(c, cid)
        out.append((ch["name"], cid, ch.get("sex") or "", ch.get("birthday") or "", str(ch.get("grade") or "")))
    return out


def wizard_parents(c, d):
    out = []
    for p in d.get("parent") or []:
        if not isinstance(p, dict) or not p.get("name") or not re.fullmatch(r"1\d{10}", str(p.get("mobile") or "")):
            raise c.fail("请填写陪同人姓名和正确的手机号")
        out.append((p["name"], p.get("identity") or "", p["mobile"]))
    return out


def apply_children(c, fid, children):
    for name, cid, sex, birthday, grade in children:
        add_student(c, fid, name, cid, sex, birthday, grade)


def apply_parents(c, fid, parents):
    for name, relation, mobile in parents:
        p = c.q1("SELECT * FROM users WHERE mobile = ?", mobile)
        if p is not None and p["family_id"] and p["family_id"] != fid:
            raise c.fail("%s已属于其他家庭" % mobile)
        if p is None:
            c.x("INSERT INTO users (mobile, name, role, relation, family_id, created) VALUES (?,?,?,?,?,?)",
                mobile, name, "parent", relation, fid, c.now())
        else:
            c.x("UPDATE users SET family_id = ?, name = ?, relation = ?, role = CASE WHEN role = '' THEN 'parent' ELSE role END "
                "WHERE id = ?", fid, name, relation, p["id"])


@api("api/userIdentityEstablish_v2.php")
def verify_wizard(c):
    """The four-step wizard: steps 1-3 check what was entered, step 4 writes it all."""
    d = wizard_data(c)
    who = d.get("user") or {}
    mobile = str(who.get("mobile") or c.f("mobile"))
    u = c.q1("SELECT * FROM users WHERE mobile = ?", mobile)
    if u is None:
        raise c.fail("请先登录")
    step = c.int("step", 1)
    stu = d.get("student") or {}
    scid = int(re.sub(r"\D", "", str(stu.get("cid") or "")) or 0)
    if step >= 1:
        if not who.get("name") or not who.get("identity"):
            raise c.fail("请填写家长姓名和与学生的关系")
        if stu.get("name"):
            need_class(c, scid)
    children = wizard_children(c, d) if step >= 2 else []
    parents = wizard_parents(c, d) if step >= 3 else []
    note, recharge = charge_lists(c)
    sn = ""
    if step >= 4:
        fid = ensure_family(c, u, who["identity"])
        c.x("UPDATE users SET name = ? WHERE id = ?", who["name"], u["id"])
        if stu.get("name"):
            add_student(c, fid, stu["name"], scid, stu.get("sex") or "")
        apply_children(c, fid, children)
        apply_parents(c, fid, parents)
        if d.get("deposit") == "yes" and c.f("money"):
            try:
                money = int(round(float(c.f("money")) * 100))
            except ValueError:
                money = 0
            if money > 0:
                sn = c.new_order(c.q1("SELECT * FROM users WHERE id = ?", u["id"]), "deposit", money, "押金")
    return c.ok({"sn": sn, "note": note, "recharge": recharge})


@api("api/userIdentityPerfect.php")
def verify_add(c):
    u = c.need_user()
    d = wizard_data(c)
    step = c.int("step", 2)
    fid = ensure_family(c, u)
    if step == 2:
        apply_children(c, fid, wizard_children(c, d))
    elif step == 3:
        apply_parents(c, fid, wizard_parents(c, d))
    return c.ok(info="保存成功")


@api("api/userIdentityAddParent.php")
def add_parent(c):
    u = c.need_verified("")
    phone = c.f("phone")
    if not re.fullmatch(r"1\d{10}", phone):
        raise c.fail("请输入正确的手机号")
    if not c.f("name") or not c.f("identity"):
        raise c.fail("请填写姓名和身份")
    check_code(c, phone, c.f("code"))
    apply_parents(c, ensure_family(c, u), [(c.f("name"), c.f("identity"), phone)])
    return c.ok(info="添加成功")


def deposit_note(c, fid):
    n = c.val("SELECT COUNT(*) FROM users WHERE family_id = ? AND role = 'student'", fid)
    need = n * int(c.setting("deposit_per_reader"))
    have = c.val("SELECT deposit FROM families WHERE id = ?", fid)
    if have >= need:
        return ""
    return "家庭共有%d名学生，需交纳押金%s元，当前押金%s元，请补交%s元。" % (n, c.yuan(need), c.yuan(have), c.yuan(need - have))


@api("api/userIdentityAddStudent.php")
def add_student_api(c):
    u = c.need_user()
    cid = need_class(c, c.int("cid"))
    fid = ensure_family(c, u)
    add_student(c, fid, c.f("name"), cid, c.f("sex"), c.f("birthday"))
    return c.ok({"note": deposit_note(c, fid)})


@api("api/userFamilyRelation.php")
def add_child(c):
    u = c.need_user()
    cid = need_class(c, c.int("class"))
    fid = ensure_family(c, u, c.f("identityDetail") if not u["relation"] else "")
    add_student(c, fid, c.f("name"), cid, c.f("sex"), c.f("birthday"))
    sn = ""
    try:
        money = int(round(float(c.f("money") or 0) * 100))
    except ValueError:
        money = 0
    if money > 0:
        sn = c.new_order(u, "deposit", money, "押金")
    note, recharge = charge_lists(c)
    return c.ok({"sn": sn, "note": note, "recharge": recharge})


def member(c, u, uid):
    r = c.q1("SELECT * FROM users WHERE id = ?", uid)
    if r is None or not (r["id"] == u["id"] or (u["family_id"] and r["family_id"] == u["family_id"])):
        raise c.fail("没有找到这位家庭成员")
    return r


@api("api/userFamilyList.php")
def family_list(c):
    u = c.need_user()
    rows = c.q("SELECT * FROM users WHERE family_id = ? ORDER BY role = 'student', id", u["family_id"]) if u["family_id"] else [u]
    items = []
    for r in rows:
        k = c.q1("SELECT k.*, s.name school FROM classes k JOIN schools s ON s.id = k.school_id WHERE k.id = ?", r["class_id"] or 0)
        t = c.q1("SELECT u.name FROM posts p JOIN users u ON u.id = p.user_id WHERE p.post = '班主任' AND p.class_id = ?",
                 r["class_id"] or 0)
        items.append({"uid": str(r["id"]), "name": r["name"], "avatar": c.url(r["avatar"]),
                      "identity": "学生" if r["role"] == "student" else (r["relation"] or "家长"), "mobile": r["mobile"] or "",
                      "teaher": t[0] if t else "", "school": k["school"] if k else "", "identityDetail": r["relation"],
                      "classs": c.class_name(r["class_id"]), "sex": r["sex"], "birthday": r["birthday"]})
    return c.ok({"familyID": str(u["family_id"] or ""), "list": items,
                 "num": {"child": str(sum(1 for r in rows if r["role"] == "student")),
                         "parent": str(sum(1 for r in rows if r["role"] != "student"))}})


def options(rows, selected):
    return {"list": rows, "selected": selected}


@api("api/userIdentityShow.php")
def identity_show(c):
    u = c.need_user()
    r = member(c, u, c.int("uid"))
    k = c.q1("SELECT k.*, s.name school, s.area_id FROM classes k JOIN schools s ON s.id = k.school_id WHERE k.id = ?",
             r["class_id"] or 0)
    a = c.q1("SELECT * FROM areas WHERE id = ?", k["area_id"]) if k else None
    p, ci, co = (a["province"], a["city"], a["county"]) if a else ("", "", "")
    provinces = [cat(x[0], x[0], x[0]) for x in c.q("SELECT DISTINCT province FROM areas ORDER BY province")]
    cities = [cat(x[0], x[0], x[0]) for x in c.q("SELECT DISTINCT city FROM areas WHERE province = ?", p)]
    counties = [cat(x[0], x[0], x[0]) for x in c.q("SELECT DISTINCT county FROM areas WHERE province = ? AND city = ?", p, ci)]
    schools = [cat(x["id"], x["name"], x["name"]) for x in c.q("SELECT * FROM schools WHERE area_id = ?", a["id"] if a else 0)]
    sid = k["school_id"] if k else 0
    grades = [{"id": str(x["grade_no"]), "name": x["grade"], "avatar": ""}
              for x in c.q("SELECT DISTINCT grade, grade_no FROM classes WHERE school_id = ? ORDER BY grade_no", sid)]
    classes = [cat(x["id"], x["name"], x["name"]) for x in
               c.q("SELECT * FROM classes WHERE school_id = ? AND grade = ? ORDER BY id", sid, k["grade"] if k else "")]
    identity = ("学生" if r["class_id"] else "孩子") if r["role"] == "student" else "非学生"
    return c.ok({"identity": identity, "name": r["name"], "detail": r["relation"], "sex": r["sex"], "birthday": r["birthday"],
                 "class00": options(provinces, p), "class01": options(cities, ci), "class02": options(counties, co),
                 "class03": options(schools, k["school"] if k else ""), "class04": options(grades, k["grade"] if k else ""),
                 "class05": options(classes, k["name"] if k else ""), "grade": r["grade_about"]})


@api("api/userIdentityUpdate.php")
def identity_update(c):
    u = c.need_user()
    r = member(c, u, c.int("uid"))
    name = c.f("name") or r["name"]
    if r["role"] == "student":
        cid = c.int("cid")
        if cid:
            need_class(c, cid)
        elif not c.f("grade") and not r["class_id"]:
            raise c.fail("请选择班级或年级")
        c.x("UPDATE users SET name = ?, sex = ?, birthday = ?, class_id = ?, grade_about = ? WHERE id = ?",
            name, c.f("sex") or r["sex"], c.f("birthday") or r["birthday"], cid or (None if c.f("grade") else r["class_id"]),
            c.f("grade") or r["grade_about"], r["id"])
    else:
        c.x("UPDATE users SET name = ?, relation = ? WHERE id = ?", name, c.f("detail") or r["relation"], r["id"])
    return c.ok(info="修改成功")


def drop_member(c, r):
    if c.val("SELECT COUNT(*) FROM borrows WHERE user_id = ?", r["id"]):
        c.x("UPDATE users SET family_id = NULL WHERE id = ?", r["id"])
    else:
        c.x("DELETE FROM users WHERE id = ?", r["id"])


@api("api/userIdentityPerfetCls.php")
def drop_all_empty(c):
    u = c.need_user()
    for r in c.q("SELECT * FROM users WHERE family_id = ? AND role = 'student' AND class_id IS NULL AND grade_about = ''",
                 u["family_id"] or 0):
        drop_member(c, r)
    return c.ok(info="已删除")


@api("api/userIdentityPerfetDel.php")
def drop_one_empty(c):
    u = c.need_user()
    r = member(c, u, c.int("uid"))
    if r["role"] != "student" or r["class_id"]:
        raise c.fail("只能删除未完善班级信息的孩子")
    drop_member(c, r)
    return c.ok(info="已删除")
