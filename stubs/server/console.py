"""Stand-in for the app's server, which can't be had: the console paths.

consoleMaster*: a head teacher's class (the form's cid); consoleAdmin*: a librarian's school (sid).
Each handler takes the request context `c` (server.Ctx) and returns the reply body.
"""
import json
import re

from reader import ROUTES, api, deposit_count, percent, registered_count  # one table of paths for both modules


def dates(c):
    d1 = c.f("date1") if re.fullmatch(r"\d{4}-\d{2}-\d{2}", c.f("date1")) else c.today(-30)
    d2 = c.f("date2") if re.fullmatch(r"\d{4}-\d{2}-\d{2}", c.f("date2")) else c.today()
    return min(d1, d2), max(d1, d2)


def lib(c):
    """The librarian's school and its library."""
    sid = c.int("sid") or c.int("schoolId")
    c.need_librarian(sid)
    return sid, c.school_warehouse(sid)


def head(c):
    cid = c.int("cid")
    if not cid:  # a head teacher's own class when the form names none
        u = c.need_verified("")
        p = c.q1("SELECT class_id FROM posts WHERE user_id = ? AND post = '班主任'", u["id"])
        cid = p[0] if p else 0
    u = c.need_head(cid)
    return u, cid, c.val("SELECT school_id FROM classes WHERE id = ?", cid)


def group_by_reader(rows, book):
    """[{user, num, book: [...]}] in the order readers first appear."""
    out, index = [], {}
    for r in rows:
        if r["user_id"] not in index:
            index[r["user_id"]] = len(out)
            out.append({"user": {"id": str(r["user_id"]), "name": r["uname"]}, "num": "0", "book": []})
        g = out[index[r["user_id"]]]
        g["book"].append(book(r))
        g["num"] = str(len(g["book"]))
    return out


BORROW_SQL = ("SELECT w.*, b.name bname, s.name uname, s.class_id FROM borrows w JOIN books b ON b.id = w.book_id "
              "JOIN users s ON s.id = w.user_id ")


def class_bean(c, k):
    return {"id": str(k["id"]), "name": k["name"], "values": k["grade"] + k["name"]}


# ---------------------------------------------------------------------------------------------
# returned / unreturned lists, shared by the head teacher's and the librarian's screens
def return_lists(c, sid, wh, cid, returned, only_class=None):
    name = c.f("name")
    d1, d2 = dates(c)
    where, args = ["w.warehouse_id = ?"], [wh]
    if only_class:
        cid = str(only_class)
    if cid == "-1":
        where.append("s.class_id IS NULL")
    elif cid and cid != "0":
        where.append("s.class_id = ?")
        args.append(int(cid) if cid.isdigit() else -1)
    else:
        where.append("s.class_id IS NOT NULL")
    if name:
        where.append("s.name LIKE ?")
        args.append("%" + name + "%")
    if returned:
        where.append("w.state = 'returned' AND substr(w.returned,1,10) BETWEEN ? AND ?")
        args += [d1, d2]
        order = "w.returned DESC"
    else:
        where.append("w.state IN ('unsigned','borrowing','damaged')")
        order = "w.created"
    rows = c.q(BORROW_SQL + "WHERE " + " AND ".join(where) + " ORDER BY s.id, " + order, *args)

    def tab(r):
        if returned:
            return "%s归还" % r["returned"][:10]
        return c.LABELS[r["state"]]
    groups = group_by_reader(rows, lambda r: {"id": str(r["id"]), "name": r["bname"], "tab": tab(r)})
    k = c.q1("SELECT * FROM classes WHERE id = ?", int(cid)) if cid and cid.isdigit() and cid != "0" else None
    if only_class:
        scope = {"list": [{"id": str(only_class), "name": "学生", "values": ""}], "selected": str(only_class)}
        grades = {"list": [{"id": str(k["grade_no"]), "name": k["grade"], "values": k["grade"]}], "selected": k["grade"]}
        classes = {"list": [class_bean(c, k)], "selected": str(k["id"])}
    else:
        scope = {"list": [{"id": "0", "name": "学生", "values": ""}, {"id": "-1", "name": "教职工", "values": ""}],
                 "selected": "-1" if cid == "-1" else "0"}
        grade_rows = c.q("SELECT DISTINCT grade, grade_no FROM classes WHERE school_id = ? ORDER BY grade_no", sid)
        grade = k["grade"] if k else (c.f("grade") or "")
        grades = {"list": [{"id": str(g["grade_no"]), "name": g["grade"], "values": g["grade"]} for g in grade_rows],
                  "selected": grade}
        classes = {"list": [{"id": "0", "name": "全部班级", "values": ""}] +
                           [class_bean(c, x) for x in c.q("SELECT * FROM classes WHERE school_id = ? AND grade = ? ORDER BY id",
                                                          sid, grade)],
                   "selected": str(k["id"]) if k else ("-1" if cid == "-1" else "0")}
    label = c.class_name(k["id"]) if k else ("教职工" if cid == "-1" else "全部学生")
    return c.ok({"class00": scope, "class01": grades, "class02": classes, "classs": label, "list": groups,
                 "num": str(len(rows)), "input": {"date1": d1, "date2": d2}})


@api("api/consoleAdminUnReturned.php")
def admin_unreturned(c):
    sid, wh = lib(c)
    return return_lists(c, sid, wh, c.f("cid"), False)


@api("api/consoleAdminAlreadyReturned.php")
def admin_returned(c):
    sid, wh = lib(c)
    return return_lists(c, sid, wh, c.f("cid"), True)


@api("api/consoleMasterUnReturned.php")
def teacher_unreturned(c):
    u, cid, sid = head(c)
    return return_lists(c, sid, c.school_warehouse(sid), "", False, only_class=cid)


@api("api/consoleMasterAlreadyReturned.php")
def teacher_returned(c):
    u, cid, sid = head(c)
    return return_lists(c, sid, c.school_warehouse(sid), "", True, only_class=cid)


# ---------------------------------------------------------------------------------------------
# head teacher: students, registration, deposit, picks, damage log, handing out
def rank_of(values, mine):
    return str(1 + sum(1 for v in values if v > mine))


def class_stats(c, sid):
    """Per class of a school: registered, deposit paid, books borrowed."""
    counted = c.COUNTED_SQL
    out = {}
    for k in c.q("SELECT * FROM classes WHERE school_id = ?", sid):
        out[k["id"]] = (registered_count(c, "s.class_id = ?", k["id"]), deposit_count(c, "s.class_id = ?", k["id"]),
                        c.val("SELECT COUNT(*) FROM borrows w JOIN users s ON s.id = w.user_id WHERE s.class_id = ? "
                              "AND w.state IN (%s)" % counted, k["id"]))
    return out


@api("api/consoleMasterStudentList.php")
def class_students(c):
    u, cid, sid = head(c)
    stats = class_stats(c, sid)
    count = {}
    for i, key in enumerate(("reg", "deposit", "borrowing")):
        mine = stats[cid][i]
        count[key] = {"classs": str(mine), "school": str(sum(v[i] for v in stats.values())),
                      "ranking": rank_of([v[i] for v in stats.values()], mine)}
    counted = c.COUNTED_SQL
    desc = c.f("order") != "1"
    rows = c.q("SELECT s.*, (SELECT COUNT(*) FROM borrows w WHERE w.user_id = s.id AND w.state IN (%s)) n, "
               "(SELECT p.mobile FROM users p WHERE p.family_id = s.family_id AND p.mobile IS NOT NULL ORDER BY p.id LIMIT 1) phone "
               "FROM users s WHERE s.class_id = ? AND s.role = 'student' ORDER BY n %s, s.id" % (counted, "DESC" if desc else "ASC"),
               cid)
    ns = [r["n"] for r in rows]
    items = [{"id": str(r["id"]), "index": rank_of(ns, r["n"]), "name": r["name"], "avatar": c.url(r["avatar"]),
              "phone": r["phone"] or "", "borrowing": str(r["n"])} for r in rows]
    return c.ok({"classs": c.class_name(cid), "count": count, "list": items, "num": str(len(items)), "update": c.now()})


@api("api/consoleMasterStudentAdd.php")
def class_student_add(c):
    u, cid, sid = head(c)
    name = c.f("name")
    if not name:
        raise c.fail("请输入学生姓名")
    if c.val("SELECT COUNT(*) FROM users WHERE class_id = ? AND role = 'student' AND name = ?", cid, name):
        raise c.fail("班级里已有这名学生")
    c.x("INSERT INTO users (name, avatar, role, class_id, created) VALUES (?,?,?,?,?)",
        name, c.setting("placeholder"), "student", cid, c.now())
    return c.ok(info="添加成功")


@api("api/consoleMasterStudentDel.php")
def class_student_del(c):
    u, cid, sid = head(c)
    s = c.q1("SELECT * FROM users WHERE id = ? AND class_id = ? AND role = 'student'", c.int("gid"), cid)
    if s is None:
        raise c.fail("班级里没有这名学生")
    if s["family_id"] or c.val("SELECT COUNT(*) FROM borrows WHERE user_id = ?", s["id"]):
        c.x("UPDATE users SET class_id = NULL WHERE id = ?", s["id"])
    else:
        c.x("DELETE FROM users WHERE id = ?", s["id"])
    return c.ok(info="删除成功")


def parent_line(c, s):
    p = c.q1("SELECT name, relation FROM users WHERE family_id = ? AND mobile IS NOT NULL ORDER BY id LIMIT 1", s["family_id"] or 0)
    return (p["relation"] or p["name"]) if p else ""  # the tag shows the relation ("爸爸", "妈妈")


def split_students(c, cid, test):
    rows = c.q("SELECT * FROM users WHERE class_id = ? AND role = 'student' ORDER BY id", cid)
    yes = [{"name": s["name"], "parent": parent_line(c, s)} for s in rows if test(s)]
    no = [{"name": s["name"], "parent": parent_line(c, s)} for s in rows if not test(s)]
    return c.ok({"list1": yes, "num1": str(len(yes)), "list2": no, "num2": str(len(no)), "percent": percent(len(yes), len(rows))})


ROUTES["api/consoleMasterStudentRegister.php"] = lambda c: split_students(
    c, head(c)[1], lambda s: bool(c.val("SELECT COUNT(*) FROM users WHERE family_id = ? AND mobile IS NOT NULL", s["family_id"] or 0)))
ROUTES["api/consoleMasterStudentDeposit.php"] = lambda c: split_students(
    c, head(c)[1], lambda s: c.val("SELECT deposit FROM families WHERE id = ?", s["family_id"] or 0) > 0)


PICK_FILTERS = ["全部", "已推荐", "未推荐"]


@api("api/consoleMasterLibrary.php")
def teacher_library(c):
    u, cid, sid = head(c)
    flt = c.f("class") if c.f("class") in PICK_FILTERS else "全部"
    where, args = [], []
    if c.f("name"):
        where.append("b.name LIKE ?")
        args.append("%" + c.f("name") + "%")
    rows = c.q("SELECT b.*, (SELECT id FROM recommends r WHERE r.book_id = b.id AND r.class_id = ? AND r.cancelled = 0) rid "
               "FROM books b %s ORDER BY b.id" % ("WHERE " + " AND ".join(where) if where else ""), cid, *args)
    counted = c.COUNTED_SQL
    items = []
    for b in rows:
        if (flt == "已推荐" and not b["rid"]) or (flt == "未推荐" and b["rid"]):
            continue
        n = c.val("SELECT COUNT(DISTINCT w.user_id) FROM borrows w JOIN users s ON s.id = w.user_id WHERE s.class_id = ? "
                  "AND w.book_id = ? AND w.state IN (%s)" % counted, cid, b["id"])
        items.append({"id": str(b["id"]), "name": b["name"], "remark": b["remark"], "cover": c.url(b["cover"]),
                      "recommend": {"state": "yes" if b["rid"] else "no", "id": str(b["rid"] or "")}, "num": str(n)})
    return c.ok({"class": {"list": PICK_FILTERS, "selected": flt}, "list": items})


@api("api/consoleMasterRecommendAdd.php")
def teacher_pick(c):
    u, cid, sid = head(c)
    bid = c.int("id")
    if not c.val("SELECT COUNT(*) FROM books WHERE id = ?", bid):
        raise c.fail("图书不存在")
    if c.val("SELECT COUNT(*) FROM recommends WHERE class_id = ? AND book_id = ? AND cancelled = 0", cid, bid):
        raise c.fail("这本书已推荐过")
    c.x("INSERT INTO recommends (class_id, teacher_id, book_id, text, created) VALUES (?,?,?,?,?)",
        cid, u["id"], bid, c.f("text"), c.now())
    return c.ok(info="推荐成功")


@api("api/consoleMasterRecommendDel.php")
def teacher_unpick(c):
    u, cid, sid = head(c)
    if not c.x("UPDATE recommends SET cancelled = 1 WHERE id = ? AND class_id = ? AND cancelled = 0", c.int("id"), cid).rowcount:
        raise c.fail("没有这条推荐")
    return c.ok(info="已取消推荐")


@api("api/consoleMasterRecommendDetail.php")
def teacher_pick_detail(c):
    u, cid, sid = head(c)
    r = c.q1("SELECT r.*, b.name FROM recommends r JOIN books b ON b.id = r.book_id WHERE r.id = ? AND r.class_id = ?",
             c.int("id"), cid)
    if r is None:
        raise c.fail("没有这条推荐")
    counted = c.COUNTED_SQL
    yes, no = [], []
    for s in c.q("SELECT * FROM users WHERE class_id = ? AND role = 'student' ORDER BY id", cid):
        done = c.val("SELECT COUNT(*) FROM borrows WHERE user_id = ? AND book_id = ? AND state IN (%s)" % counted, s["id"],
                     r["book_id"])
        (yes if done else no).append({"name": s["name"]})
    return c.ok({"book": r["name"], "list1": yes, "num1": str(len(yes)), "list2": no, "num2": str(len(no))})


@api("api/consoleMasterDamage.php")
def teacher_damage_log(c):
    u, cid, sid = head(c)
    p, size, off = c.page()
    readers = c.q("SELECT DISTINCT w.user_id FROM borrows w JOIN users s ON s.id = w.user_id WHERE s.class_id = ? "
                  "AND w.damaged != '' ORDER BY w.user_id LIMIT ? OFFSET ?", cid, size + 1, off)
    ids = [r[0] for r in readers[:size]]
    rows = c.q(BORROW_SQL + "WHERE w.damaged != '' AND w.user_id IN (%s) ORDER BY s.id, w.damaged DESC" % c.ph(ids), *ids) if ids else []
    groups = group_by_reader(rows, lambda r: {"id": str(r["id"]), "name": r["bname"],
                                              "tab": "%s %s" % (r["damage_reason"], r["damaged"][:10])})
    return c.ok({"classs": c.class_name(cid), "list": groups, "num": "1" if len(readers) > size else "0"})


def person_book(r):
    """One book waiting for a person; carries the keys of every class that reads such lists."""
    return {"bookID": str(r["book_id"]), "bookName": r["bname"], "id": str(r["id"]), "selected": "0",
            "name": r["bname"], "checked": False}


def titles(c, uid):
    s = c.q1("SELECT class_id FROM users WHERE id = ?", uid)
    if s and s[0]:
        return [c.class_name(s[0])]
    return [p["post"] for p in c.q("SELECT post FROM posts WHERE user_id = ?", uid)] or ["读者"]


def person_groups(c, rows, title_as_text=False):
    groups = group_by_reader(rows, person_book)
    for g in groups:
        t = titles(c, int(g["user"]["id"]))
        g["user"]["title"] = " ".join(t) if title_as_text else t
        g["user"]["checked"] = False
    return groups


def by_book(rows):
    out, index = [], {}
    for r in rows:
        if r["book_id"] not in index:
            index[r["book_id"]] = len(out)
            out.append({"bookID": str(r["book_id"]), "bookName": r["bname"], "num": "0", "id": "", "checked": False})
        g = out[index[r["book_id"]]]
        g["id"] = (g["id"] + "," if g["id"] else "") + str(r["id"])
        g["num"] = str(len(g["id"].split(",")))
    return out


@api("api/consoleMasterUnIssuance.php")
def teacher_to_hand_out(c):
    u, cid, sid = head(c)
    if c.f("type") == "2":
        rows = c.q(BORROW_SQL + "WHERE s.class_id = ? AND w.state = 'with_teacher' ORDER BY w.book_id, w.id", cid)
        return c.ok({"classs": c.class_name(cid), "list": [{k: g[k] for k in ("bookID", "bookName", "num")} for g in by_book(rows)]})
    where, args = "s.class_id = ? AND w.state = 'with_teacher'", [cid]
    if c.f("name"):
        where += " AND s.name LIKE ?"
        args.append("%" + c.f("name") + "%")
    rows = c.q(BORROW_SQL + "WHERE " + where + " ORDER BY s.id, w.id", *args)
    return c.ok({"list": person_groups(c, rows), "classs": c.class_name(cid)})


def hand_out(c, items, from_states, allowed, to_state, uid=0):
    """Hands borrows over: items are {"id": borrow id(s), "code": scanned copy code}. A scanned code
    of another shelf copy of the same book takes the place of the reserved one."""
    if not items:
        raise c.fail("请选择要发放的图书")
    done = 0
    for it in items:
        it = it if isinstance(it, dict) else {"id": str(it), "code": ""}
        ids = [int(x) for x in re.findall(r"\d+", str(it.get("id") or ""))]
        code = str(it.get("code") or "").strip()
        if not ids and code and uid:
            b = c.q1("SELECT w.id FROM borrows w WHERE w.user_id = ? AND w.state IN (%s) AND (w.copy_code = ? OR w.book_id = "
                     "(SELECT book_id FROM copies WHERE code = ?)) ORDER BY w.copy_code = ? DESC LIMIT 1" % c.ph(from_states),
                     uid, *from_states, code, code, code)
            ids = [b[0]] if b else []
        if not ids:
            raise c.fail("扫描的图书不在待发列表中")
        for i in ids:
            b = c.q1("SELECT * FROM borrows WHERE id = ?", i)
            if b is None or b["state"] not in from_states or not allowed(b) or (uid and b["user_id"] != uid):
                raise c.fail("借阅记录%d不能发放" % i)
            if code and code != b["copy_code"]:
                cp = c.q1("SELECT * FROM copies WHERE code = ?", code)
                if cp is None or cp["book_id"] != b["book_id"] or cp["state"] != "shelf" or cp["warehouse_id"] != b["warehouse_id"]:
                    raise c.fail("条码%s与待发图书不符" % code)
                c.x("UPDATE copies SET state = 'shelf' WHERE code = ?", b["copy_code"])
                c.x("UPDATE copies SET state = 'lent' WHERE code = ?", code)
                c.x("UPDATE borrows SET copy_code = ? WHERE id = ?", code, i)
            stamp = "issued" if to_state == "with_teacher" else "handed"
            c.x("UPDATE borrows SET state = ?, prepared = 1, %s = ? WHERE id = ?" % stamp, to_state, c.now(), i)
            done += 1
    return c.ok(info="已发放%d本" % done)


@api("api/consoleMasterUnIssuanceDo_v2.php")
def teacher_hand_out(c):
    u, cid, sid = head(c)

    def in_class(b):
        return c.val("SELECT class_id FROM users WHERE id = ?", b["user_id"]) == cid
    return hand_out(c, c.jlist("list") or [{"id": c.f("id"), "code": c.f("code")}], ("with_teacher",), in_class, "unsigned",
                    c.int("uid"))


# ---------------------------------------------------------------------------------------------
# librarian: handing out
def unclaimed_rows(c, wh, extra="", *args):
    return c.q(BORROW_SQL + "WHERE w.warehouse_id = ? AND w.state = 'unclaimed' " + extra + " ORDER BY s.id, w.id", wh, *args)


@api("api/consoleAdminUnClaimedSchool.php")
def admin_to_hand_out(c):
    sid, wh = lib(c)
    t = c.f("type")
    prepared = {"未配好": 0, "已配好": 1}.get(t)
    grades = []
    for g in c.q("SELECT DISTINCT grade, grade_no FROM classes WHERE school_id = ? ORDER BY grade_no", sid):
        cls = []
        for k in c.q("SELECT * FROM classes WHERE school_id = ? AND grade = ? ORDER BY id", sid, g["grade"]):
            n = c.val("SELECT COUNT(*) FROM borrows w JOIN users s ON s.id = w.user_id WHERE w.warehouse_id = ? AND "
                      "w.state = 'unclaimed' AND s.class_id = ?" + ("" if prepared is None else " AND w.prepared = %d" % prepared),
                      wh, k["id"])
            if n:
                cls.append({"id": str(k["id"]), "name": k["grade"] + k["name"], "num": str(n)})
        if cls:
            grades.append({"classs": cls, "grade": g["grade"]})
    base = "SELECT COUNT(*) FROM borrows w JOIN users s ON s.id = w.user_id WHERE w.warehouse_id = ? AND w.state = 'unclaimed' "
    return c.ok({"list": grades, "man": str(c.val(base + "AND s.class_id IS NULL", wh)),
                 "num": {"nook": str(c.val(base + "AND s.class_id IS NOT NULL AND w.prepared = 0", wh)),
                         "ok": str(c.val(base + "AND s.class_id IS NOT NULL AND w.prepared = 1", wh))}})


@api("api/consoleAdminUnClaimedSchoolIssuanceForClass.php")
def admin_class_books(c):
    sid, wh = lib(c)
    cid = c.int("cid")
    return c.ok({"classs": c.class_name(cid), "list": by_book(unclaimed_rows(c, wh, "AND s.class_id = ?", cid))})


@api("api/consoleAdminUnClaimedSchoolSetupList.php")
def admin_prepare_list(c):
    sid, wh = lib(c)
    cid = c.int("cid")
    return c.ok({"classs": c.class_name(cid), "list": by_book(unclaimed_rows(c, wh, "AND s.class_id = ? AND w.prepared = 0", cid))})


@api("api/consoleAdminUnClaimedSchoolSetupDo.php")
def admin_prepare(c):
    sid, wh = lib(c)
    ids = c.ints("id")
    if not ids:
        raise c.fail("请选择已配好的图书")
    n = c.x("UPDATE borrows SET prepared = 1 WHERE warehouse_id = ? AND state = 'unclaimed' AND id IN (%s)" % c.ph(ids),
            wh, *ids).rowcount
    if not n:
        raise c.fail("没有可配的图书")
    return c.ok(info="已配好%d本" % n)


@api("api/consoleAdminUnClaimedSchoolIssuanceForMan.php")
def admin_class_people(c):
    sid, wh = lib(c)
    cid = c.int("cid")
    extra, args = "AND s.class_id = ?", [cid]
    if c.f("name"):
        extra += " AND s.name LIKE ?"
        args.append("%" + c.f("name") + "%")
    # the newer screen sends "name" and reads title as a list; the older one reads it as text
    return c.ok({"classs": c.class_name(cid),
                 "list": person_groups(c, unclaimed_rows(c, wh, extra, *args), title_as_text="name" not in c.form)})


@api("api/consoleAdminUnClaimedMan.php")
def admin_staff_books(c):
    sid, wh = lib(c)
    extra, args = "AND s.class_id IS NULL", []
    if c.f("name"):
        extra += " AND s.name LIKE ?"
        args.append("%" + c.f("name") + "%")
    return c.ok(person_groups(c, unclaimed_rows(c, wh, extra, *args)))


def admin_issue(c, items):
    sid, wh = lib(c)

    def here(b):
        return b["warehouse_id"] == wh
    if c.f("type") == "班主任":
        def to_class(b):
            return here(b) and bool(c.val("SELECT class_id FROM users WHERE id = ?", b["user_id"])) and \
                bool(c.val("SELECT COUNT(*) FROM posts p JOIN users s ON s.class_id = p.class_id WHERE s.id = ? AND p.post = '班主任'",
                           b["user_id"]))
        return hand_out(c, items, ("unclaimed",), to_class, "with_teacher")
    return hand_out(c, items, ("unclaimed",), here, "unsigned", c.int("uid"))


ROUTES["api/consoleAdminUnClaimedSchoolIssuanceDo_v2.php"] = lambda c: admin_issue(
    c, c.jlist("list") or [{"id": c.f("id"), "code": c.f("code")}])
ROUTES["api/consoleAdminUnClaimedSchoolIssuanceDo.php"] = lambda c: admin_issue(c, [{"id": c.f("id"), "code": ""}])


# ---------------------------------------------------------------------------------------------
# librarian: stock
def stock_num(c, wh):
    n = {s: c.val("SELECT COUNT(*) FROM copies WHERE warehouse_id = ? AND state = ?", wh, s)
         for s in ("shelf", "lent", "damaged", "sold", "unsigned")}
    return {"sum": str(n["shelf"] + n["lent"] + n["damaged"] + n["sold"]), "buy": str(n["sold"]), "damage": str(n["damaged"]),
            "borrowing": str(n["lent"]), "unsign": str(n["unsigned"])}


def name_filter(c, col="b.name"):
    return ("AND %s LIKE ?" % col, ["%" + c.f("name") + "%"]) if c.f("name") else ("", [])


@api("api/consoleAdminStockNow.php")
def stock_now(c):
    sid, wh = lib(c)
    extra, args = name_filter(c)
    items = []
    for b in c.q("SELECT b.* FROM books b WHERE EXISTS (SELECT 1 FROM copies k WHERE k.book_id = b.id AND k.warehouse_id = ? "
                 "AND k.state != 'unsigned') %s ORDER BY b.id" % extra, wh, *args):
        n = {s: c.val("SELECT COUNT(*) FROM copies WHERE warehouse_id = ? AND book_id = ? AND state = ?", wh, b["id"], s)
             for s in ("shelf", "lent", "damaged", "sold")}
        loc = c.q1("SELECT * FROM shelf_places WHERE warehouse_id = ? AND book_id = ?", wh, b["id"])
        items.append({"bookID": str(b["id"]), "bookName": b["name"],
                      "num": {"sum": str(sum(n.values())), "now": str(n["shelf"]), "buy": str(n["sold"]),
                              "demage": str(n["damaged"]), "borrowing": str(n["lent"])},
                      "location01": loc["location01"] if loc else "", "location02": loc["location02"] if loc else ""})
    return c.ok({"num": stock_num(c, wh), "list": items})


@api("api/consoleAdminStockSetLocation.php")
def stock_place(c):
    sid, wh = lib(c)
    bid = c.int("bid")
    if not c.val("SELECT COUNT(*) FROM copies WHERE warehouse_id = ? AND book_id = ?", wh, bid):
        raise c.fail("本校没有这本书")
    if not c.f("location01") or not c.f("location02"):
        raise c.fail("请输入区域和层数")
    c.x("INSERT OR REPLACE INTO shelf_places (warehouse_id, book_id, location01, location02) VALUES (?,?,?,?)",
        wh, bid, c.f("location01"), c.f("location02"))
    return c.ok(info="设置成功")


def stock_by_state(c, state):
    sid, wh = lib(c)
    extra, args = name_filter(c)
    rows = c.q("SELECT b.id, b.name, COUNT(*) n FROM copies k JOIN books b ON b.id = k.book_id WHERE k.warehouse_id = ? "
               "AND k.state = ? %s GROUP BY b.id ORDER BY b.id" % extra, wh, state, *args)
    return c.ok({"list": [{"bookID": str(r["id"]), "bookName": r["name"], "num": str(r["n"])} for r in rows]})


ROUTES["api/consoleAdminStockBuy.php"] = lambda c: stock_by_state(c, "sold")
ROUTES["api/consoleAdminStockBorrowing.php"] = lambda c: stock_by_state(c, "lent")
ROUTES["api/consoleAdminStockDamage.php"] = lambda c: stock_by_state(c, "damaged")


@api("api/consoleAdminStockUnSign.php")
def stock_unsigned(c):
    sid, wh = lib(c)
    extra, args = name_filter(c)
    rows = c.q("SELECT d.*, b.name FROM deliveries d JOIN books b ON b.id = d.book_id WHERE d.warehouse_id = ? "
               "AND d.state = 'unsigned' %s ORDER BY d.id" % extra, wh, *args)
    return c.ok({"num": stock_num(c, wh), "list": [{"id": str(r["id"]), "bookName": r["name"], "num": str(r["num"]), "sign": False}
                                                   for r in rows]})


def deliveries_in(c, wh):
    ids = [int(x) for it in c.jlist("list") for x in re.findall(r"\d+", str(it.get("id") if isinstance(it, dict) else it))]
    rows = c.q("SELECT * FROM deliveries WHERE warehouse_id = ? AND state = 'unsigned' AND id IN (%s)" % c.ph(ids), wh, *ids) if ids else []
    if not rows:
        raise c.fail("请选择待签收的图书")
    return rows


@api("api/consoleAdminStockSignDo.php")
def stock_sign(c):
    sid, wh = lib(c)
    rows = deliveries_in(c, wh)
    for d in rows:
        c.x("UPDATE deliveries SET state = 'signed', done = ? WHERE id = ?", c.now(), d["id"])
        c.x("UPDATE copies SET state = 'shelf' WHERE delivery_id = ? AND state = 'unsigned'", d["id"])
    return c.ok(info="已签收%d本" % sum(d["num"] for d in rows))


@api("api/consoleAdminStockSignRefuse.php")
def stock_postpone(c):
    sid, wh = lib(c)
    for d in deliveries_in(c, wh):
        c.x("UPDATE deliveries SET state = 'postponed', done = ? WHERE id = ?", c.now(), d["id"])
    return c.ok(info="已延后签收")


# ---------------------------------------------------------------------------------------------
# librarian: scanning codes, returns and damage
def lent_borrow(c, code, wh):
    if not c.val("SELECT COUNT(*) FROM copies WHERE code = ?", code):
        raise c.fail("条码%s不存在" % code)
    b = c.q1("SELECT * FROM borrows WHERE copy_code = ? AND warehouse_id = ? AND state IN ('with_teacher','unsigned','borrowing') "
             "ORDER BY id DESC LIMIT 1", code, wh)
    if b is None:
        raise c.fail("条码%s的图书没有借出" % code)
    return b


@api("api/consoleAdminCodeShow.php")
def code_show(c):
    sid, wh = lib(c)
    b = lent_borrow(c, c.f("code"), wh)
    r = c.q1("SELECT * FROM users WHERE id = ?", b["user_id"])
    return c.ok({"id": str(b["id"]), "bookName": c.val("SELECT name FROM books WHERE id = ?", b["book_id"]), "userName": r["name"],
                 "userClass": c.class_name(r["class_id"]) or " ".join(titles(c, r["id"]))})


@api("api/consoleAdminCodeReturned.php")
def code_return(c):
    sid, wh = lib(c)
    codes = [str(x).strip() for x in c.jlist("list") if str(x).strip()]
    if not codes:
        raise c.fail("请先扫描图书")
    for code in codes:
        b = lent_borrow(c, code, wh)
        c.x("UPDATE borrows SET state = 'returned', returned = ? WHERE id = ?", c.now(), b["id"])
        c.x("UPDATE copies SET state = 'shelf' WHERE code = ?", code)
    return c.ok(info="已归还%d本" % len(codes))


@api("api/consoleAdminCodeDamage.php")
def code_damage(c):
    sid, wh = lib(c)
    b = lent_borrow(c, c.f("code"), wh)
    if not c.f("values1"):
        raise c.fail("请选择损坏原因")
    c.x("UPDATE borrows SET state = 'damaged', damaged = ?, damage_reason = ?, damage_remark = ?, damage_pics = ? WHERE id = ?",
        c.now(), c.f("values1"), c.f("values2"), json.dumps(c.jlist("values3")), b["id"])
    c.x("UPDATE copies SET state = 'damaged' WHERE code = ?", b["copy_code"])
    return c.ok(info="已登记")


@api("api/consoleAdminDamageMan.php")
def reader_damage_list(c):
    sid, wh = lib(c)
    d1, d2 = dates(c)
    cid = c.int("cid")
    k = c.q1("SELECT * FROM classes WHERE id = ? AND school_id = ?", cid, sid)
    where, args = "w.warehouse_id = ? AND w.damaged != '' AND substr(w.damaged,1,10) BETWEEN ? AND ?", [wh, d1, d2]
    if k:
        where += " AND s.class_id = ?"
        args.append(k["id"])
    if c.f("name"):
        where += " AND s.name LIKE ?"
        args.append("%" + c.f("name") + "%")
    rows = c.q(BORROW_SQL + "WHERE " + where + " ORDER BY s.id, w.damaged DESC", *args)
    groups = group_by_reader(rows, lambda r: {"id": str(r["id"]), "name": r["bname"]})
    for g in groups:
        g["user"]["title"] = " ".join(titles(c, int(g["user"]["id"])))
    grade_rows = c.q("SELECT DISTINCT grade, grade_no FROM classes WHERE school_id = ? ORDER BY grade_no", sid)
    grade = k["grade"] if k else ""
    return c.ok({"input": {"date1": d1, "date2": d2},
                 "class01": {"list": [{"id": str(g["grade_no"]), "name": g["grade"], "values": g["grade"]} for g in grade_rows],
                             "selected": grade},
                 "class02": {"list": [class_bean(c, x) for x in c.q("SELECT * FROM classes WHERE school_id = ? AND grade = ? "
                                                                  "ORDER BY id", sid, grade)],
                             "selected": str(k["id"]) if k else ""},
                 "classs": c.class_name(k["id"]) if k else "全校", "list": groups})


@api("api/consoleAdminDamageNoMan.php")
def school_damage_list(c):
    sid, wh = lib(c)
    d1, d2 = dates(c)
    rows = c.q("SELECT b.id, b.name, SUM(d.num) n FROM school_damages d JOIN books b ON b.id = d.book_id WHERE d.warehouse_id = ? "
               "AND substr(d.created,1,10) BETWEEN ? AND ? GROUP BY b.id ORDER BY b.id", wh, d1, d2)
    return c.ok({"input": {"date1": d1, "date2": d2},
                 "list": [{"id": str(r["id"]), "name": r["name"], "num": str(r["n"])} for r in rows]})


@api("api/consoleAdminDamageNoManDetail.php")
def school_damage_reasons(c):
    sid, wh = lib(c)
    d1, d2 = dates(c)
    rows = c.q("SELECT reason, SUM(num) n, MAX(created) last FROM school_damages WHERE warehouse_id = ? AND book_id = ? "
               "AND substr(created,1,10) BETWEEN ? AND ? GROUP BY reason ORDER BY last DESC", wh, c.int("id"), d1, d2)
    return c.ok([{"reason": r["reason"], "num": str(r["n"]), "date": r["last"][:10]} for r in rows])


@api("api/consoleAdminDamageNoManDetailList.php")
def school_damage_detail(c):
    sid, wh = lib(c)
    d1, d2 = dates(c)
    rows = c.q("SELECT * FROM school_damages WHERE warehouse_id = ? AND book_id = ? AND reason = ? "
               "AND substr(created,1,10) BETWEEN ? AND ? ORDER BY created DESC", wh, c.int("id"), c.f("reason"), d1, d2)
    return c.ok({"book": c.val("SELECT name FROM books WHERE id = ?", c.int("id")) or "", "reason": c.f("reason"),
                 "list": [{"remark": r["remark"], "pic": c.urls(r["pics"]), "num": str(r["num"]), "date": r["created"][:10]}
                          for r in rows]})


@api("api/consoleAdminDamageNoManShow.php")
def school_damage_choices(c):
    sid, wh = lib(c)
    name = c.val("SELECT name FROM books WHERE id = ?", c.int("id"))
    if not name:
        raise c.fail("图书不存在")
    return c.ok({"book": name, "reason": [r[0] for r in c.q("SELECT title FROM damage_reasons ORDER BY id")]})


@api("api/consoleAdminDamageNoManSearch.php")
def school_damage_search(c):
    sid, wh = lib(c)
    extra, args = name_filter(c)
    rows = c.q("SELECT b.* FROM books b WHERE EXISTS (SELECT 1 FROM copies k WHERE k.book_id = b.id AND k.warehouse_id = ? "
               "AND k.state = 'shelf') %s ORDER BY b.id" % extra, wh, *args)
    return c.ok([{"id": str(b["id"]), "name": b["name"], "cover": c.url(b["cover"])} for b in rows])


@api("api/consoleAdminDamageNoManDo.php")
def school_damage_add(c):
    sid, wh = lib(c)
    bid, num = c.int("id"), c.int("num")
    if num <= 0:
        raise c.fail("请填写图书损坏数量")
    if not c.f("values1"):
        raise c.fail("请选择损坏原因")
    codes = [r[0] for r in c.q("SELECT code FROM copies WHERE warehouse_id = ? AND book_id = ? AND state = 'shelf' ORDER BY code DESC "
                                "LIMIT ?", wh, bid, num)]
    if len(codes) < num:
        raise c.fail("馆藏只有%d本" % len(codes))
    c.x("UPDATE copies SET state = 'damaged' WHERE code IN (%s)" % c.ph(codes), *codes)
    c.x("INSERT INTO school_damages (warehouse_id, book_id, num, reason, remark, pics, created) VALUES (?,?,?,?,?,?,?)",
        wh, bid, num, c.f("values1"), c.f("values2"), json.dumps(c.jlist("values3")), c.now())
    return c.ok(info="已登记")


# ---------------------------------------------------------------------------------------------
# librarian: statistics and school management
def today_num(c, where, *args):
    return {"borrowing": str(c.val("SELECT COUNT(*) FROM borrows w WHERE %s AND substr(w.created,1,10) = ?" % where, *args, c.today())),
            "claimed": str(c.val("SELECT COUNT(*) FROM borrows w WHERE %s AND substr(w.handed,1,10) = ?" % where, *args, c.today())),
            "returned": str(c.val("SELECT COUNT(*) FROM borrows w WHERE %s AND substr(w.returned,1,10) = ?" % where, *args, c.today()))}


def avg(n, d):
    return "%.1f" % (float(n) / d) if d else "0.0"


@api("api/consoleAdminBorrowingSchool.php")
def stats_school(c):
    sid, wh = lib(c)
    stats = class_stats(c, sid)
    rows = []
    for k in c.q("SELECT * FROM classes WHERE school_id = ? ORDER BY grade_no, id", sid):
        n = stats[k["id"]][2]
        size = c.val("SELECT COUNT(*) FROM users WHERE class_id = ? AND role = 'student'", k["id"])
        t = c.q1("SELECT u.name FROM posts p JOIN users u ON u.id = p.user_id WHERE p.post = '班主任' AND p.class_id = ?", k["id"])
        rows.append({"name": k["grade"] + k["name"], "num": str(n), "average": avg(n, size), "master": t[0] if t else "", "_n": n})
    rows.sort(key=lambda r: -r["_n"])
    ns = [r["_n"] for r in rows]
    for r in rows:
        r["index"] = rank_of(ns, r.pop("_n"))
    return c.ok({"num": today_num(c, "w.warehouse_id = ?", wh), "classs": rows})


@api("api/consoleAdminBorrowingCity.php")
def stats_area(c):
    sid, wh = lib(c)
    area = c.val("SELECT area_id FROM schools WHERE id = ?", sid)
    counted = c.COUNTED_SQL
    rows = []
    for s in c.q("SELECT * FROM schools WHERE area_id = ? ORDER BY id", area):
        n = c.val("SELECT COUNT(*) FROM borrows w JOIN warehouses h ON h.id = w.warehouse_id WHERE h.school_id = ? AND w.state IN (%s)"
                  % counted, s["id"])
        size = c.val("SELECT COUNT(*) FROM users u JOIN classes k ON k.id = u.class_id WHERE k.school_id = ? AND u.role = 'student'",
                     s["id"])
        rows.append({"id": str(s["id"]), "name": s["name"], "num": str(n), "average": avg(n, size), "_n": n})
    rows.sort(key=lambda r: -r["_n"])
    ns = [r["_n"] for r in rows]
    for r in rows:
        r["index"] = rank_of(ns, r.pop("_n"))
    mine = next(r for r in rows if r["id"] == str(sid))
    return c.ok({"num": today_num(c, "w.warehouse_id = ?", wh), "thisSchool": mine, "school": rows})


def class_rates(c, which):
    sid, wh = lib(c)
    stats = class_stats(c, sid)
    rows = []
    for k in c.q("SELECT * FROM classes WHERE school_id = ? ORDER BY grade_no, id", sid):
        size = c.val("SELECT COUNT(*) FROM users WHERE class_id = ? AND role = 'student'", k["id"])
        t = c.q1("SELECT u.name FROM posts p JOIN users u ON u.id = p.user_id WHERE p.post = '班主任' AND p.class_id = ?", k["id"])
        n = size if which is None else stats[k["id"]][which]
        rate = 100.0 * n / size if size else 0.0
        rows.append({"classs": k["grade"] + k["name"], "teacher": t[0] if t else "", "student": str(n),
                     "percent": "%.1f" % rate, "_r": rate})
    if which is not None:
        rows.sort(key=lambda r: -r["_r"])
    rs = [r["_r"] for r in rows]
    for r in rows:
        r["index"] = rank_of(rs, r.pop("_r"))
    return c.ok({"list": rows})


ROUTES["api/consoleAdminClassInfo.php"] = lambda c: class_rates(c, None)
ROUTES["api/consoleAdminClassRegister.php"] = lambda c: class_rates(c, 0)
ROUTES["api/consoleAdminClassDeposit.php"] = lambda c: class_rates(c, 1)


@api("api/consoleAdminTeacherList.php")
def school_teachers(c):
    sid, wh = lib(c)
    post = c.f("type") or "班主任"
    rows = c.q("SELECT u.*, p.class_id pc FROM posts p JOIN users u ON u.id = p.user_id WHERE p.school_id = ? AND p.post = ? "
               "ORDER BY u.id", sid, post)
    return c.ok({"list": [{"id": str(r["id"]), "name": r["name"], "phone": r["mobile"] or "", "classs": c.class_name(r["pc"])}
                          for r in rows]})


@api("api/consoleAdminSchoolInfo.php")
def school_info(c):
    sid, wh = lib(c)
    s = c.q1("SELECT * FROM schools WHERE id = ?", sid)
    return c.ok({"name": s["name"],
                 "student": str(c.val("SELECT COUNT(*) FROM users u JOIN classes k ON k.id = u.class_id WHERE k.school_id = ? "
                                      "AND u.role = 'student'", sid)),
                 "teacher": str(c.val("SELECT COUNT(DISTINCT user_id) FROM posts WHERE school_id = ? AND post IN ('班主任','教师')", sid)),
                 "address": s["address"]})
