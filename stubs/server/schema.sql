-- Stand-in for the app's server, which can't be had: the tables of its data.
-- server.py loads this file, then seed.sql, into a fresh database at every start.
-- Money is kept in cents (INTEGER); dates are 'YYYY-MM-DD HH:MM:SS' local time.

CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT NOT NULL);

-- place and school
CREATE TABLE areas (id INTEGER PRIMARY KEY, province TEXT NOT NULL, city TEXT NOT NULL, county TEXT NOT NULL);
CREATE TABLE schools (id INTEGER PRIMARY KEY, area_id INTEGER NOT NULL REFERENCES areas(id),
  name TEXT NOT NULL, address TEXT NOT NULL DEFAULT '');
CREATE TABLE classes (id INTEGER PRIMARY KEY, school_id INTEGER NOT NULL REFERENCES schools(id),
  grade TEXT NOT NULL, grade_no INTEGER NOT NULL, name TEXT NOT NULL);
-- libraries books are lent from: a school's own ('学校') or the central one ('总馆')
CREATE TABLE warehouses (id INTEGER PRIMARY KEY, kind TEXT NOT NULL, school_id INTEGER REFERENCES schools(id),
  name TEXT NOT NULL, address TEXT NOT NULL DEFAULT '');

-- people. role: '' (signed in, identity not yet given), 'parent', 'student', 'teacher', 'staff'
CREATE TABLE families (id INTEGER PRIMARY KEY, deposit INTEGER NOT NULL DEFAULT 0, address TEXT NOT NULL DEFAULT '');
CREATE TABLE users (id INTEGER PRIMARY KEY, mobile TEXT UNIQUE, name TEXT NOT NULL DEFAULT '',
  avatar TEXT NOT NULL DEFAULT '', role TEXT NOT NULL DEFAULT '', relation TEXT NOT NULL DEFAULT '',
  family_id INTEGER REFERENCES families(id), class_id INTEGER REFERENCES classes(id),
  sex TEXT NOT NULL DEFAULT '', birthday TEXT NOT NULL DEFAULT '', grade_about TEXT NOT NULL DEFAULT '',
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')), notice_seen TEXT NOT NULL DEFAULT '');
-- school posts: '班主任' (head teacher of class_id), '教师', '图书管理员', '职工'
CREATE TABLE posts (user_id INTEGER NOT NULL REFERENCES users(id), school_id INTEGER NOT NULL REFERENCES schools(id),
  post TEXT NOT NULL, class_id INTEGER REFERENCES classes(id));
CREATE TABLE sms_codes (id INTEGER PRIMARY KEY, mobile TEXT NOT NULL, code TEXT NOT NULL,
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')), used INTEGER NOT NULL DEFAULT 0);

-- books
CREATE TABLE categories (id INTEGER PRIMARY KEY, level INTEGER NOT NULL, name TEXT NOT NULL);
CREATE TABLE authors (id INTEGER PRIMARY KEY, name TEXT NOT NULL, intro TEXT NOT NULL DEFAULT '');
CREATE TABLE publishers (id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE books (id INTEGER PRIMARY KEY, name TEXT NOT NULL, remark TEXT NOT NULL DEFAULT '',
  content TEXT NOT NULL DEFAULT '', cover TEXT NOT NULL DEFAULT '', price INTEGER NOT NULL DEFAULT 0,
  format TEXT NOT NULL DEFAULT '', publisher_id INTEGER REFERENCES publishers(id),
  cat1 INTEGER REFERENCES categories(id), cat2 INTEGER REFERENCES categories(id),
  recommend TEXT NOT NULL DEFAULT '', official INTEGER NOT NULL DEFAULT 0, official_remark TEXT NOT NULL DEFAULT '',
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')));
CREATE TABLE book_authors (book_id INTEGER NOT NULL REFERENCES books(id), author_id INTEGER NOT NULL REFERENCES authors(id),
  part TEXT NOT NULL DEFAULT '著');
-- stock: deliveries to a library, the copies they brought, where a book stands on the shelf.
-- delivery state: 'unsigned', 'signed', 'postponed'
CREATE TABLE deliveries (id INTEGER PRIMARY KEY, warehouse_id INTEGER NOT NULL REFERENCES warehouses(id),
  book_id INTEGER NOT NULL REFERENCES books(id), num INTEGER NOT NULL, state TEXT NOT NULL,
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')), done TEXT NOT NULL DEFAULT '');
-- copy state: 'unsigned' (delivered, not signed in), 'shelf', 'lent', 'damaged', 'sold'
CREATE TABLE copies (code TEXT PRIMARY KEY, book_id INTEGER NOT NULL REFERENCES books(id),
  warehouse_id INTEGER NOT NULL REFERENCES warehouses(id), state TEXT NOT NULL,
  delivery_id INTEGER REFERENCES deliveries(id));
CREATE TABLE shelf_places (warehouse_id INTEGER NOT NULL, book_id INTEGER NOT NULL,
  location01 TEXT NOT NULL, location02 TEXT NOT NULL, PRIMARY KEY (warehouse_id, book_id));

-- reading
CREATE TABLE carts (id INTEGER PRIMARY KEY, user_id INTEGER NOT NULL REFERENCES users(id),
  book_id INTEGER NOT NULL REFERENCES books(id), warehouse_id INTEGER NOT NULL REFERENCES warehouses(id),
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')));
-- borrow state: 'unpaid' (delivery order not paid), 'unclaimed' (at the library, to hand out),
-- 'with_teacher' (handed to the head teacher), 'unsigned' (handed to the reader, who signs by scan),
-- 'borrowing', 'returned', 'cancelled', 'damaged' (reader damaged it), 'bought' (reader bought it)
CREATE TABLE borrows (id INTEGER PRIMARY KEY, user_id INTEGER NOT NULL REFERENCES users(id),
  by_user INTEGER NOT NULL REFERENCES users(id), book_id INTEGER NOT NULL REFERENCES books(id),
  warehouse_id INTEGER NOT NULL REFERENCES warehouses(id), copy_code TEXT REFERENCES copies(code),
  state TEXT NOT NULL, prepared INTEGER NOT NULL DEFAULT 0, order_sn TEXT NOT NULL DEFAULT '',
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')), issued TEXT NOT NULL DEFAULT '',
  handed TEXT NOT NULL DEFAULT '', signed TEXT NOT NULL DEFAULT '', returned TEXT NOT NULL DEFAULT '',
  cancelled TEXT NOT NULL DEFAULT '', damaged TEXT NOT NULL DEFAULT '', damage_reason TEXT NOT NULL DEFAULT '',
  damage_remark TEXT NOT NULL DEFAULT '', damage_pics TEXT NOT NULL DEFAULT '[]');
CREATE TABLE favorites (user_id INTEGER NOT NULL, book_id INTEGER NOT NULL,
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')), PRIMARY KEY (user_id, book_id));
CREATE TABLE reads (id INTEGER PRIMARY KEY, user_id INTEGER NOT NULL, book_id INTEGER NOT NULL,
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')));
CREATE TABLE comments (id INTEGER PRIMARY KEY, user_id INTEGER NOT NULL REFERENCES users(id),
  book_id INTEGER NOT NULL REFERENCES books(id), content TEXT NOT NULL,
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')));
CREATE TABLE comment_goods (comment_id INTEGER NOT NULL, user_id INTEGER NOT NULL, PRIMARY KEY (comment_id, user_id));
CREATE TABLE recommends (id INTEGER PRIMARY KEY, class_id INTEGER NOT NULL REFERENCES classes(id),
  teacher_id INTEGER NOT NULL REFERENCES users(id), book_id INTEGER NOT NULL REFERENCES books(id),
  text TEXT NOT NULL DEFAULT '', created TEXT NOT NULL DEFAULT (datetime('now','localtime')),
  cancelled INTEGER NOT NULL DEFAULT 0);
CREATE TABLE school_damages (id INTEGER PRIMARY KEY, warehouse_id INTEGER NOT NULL, book_id INTEGER NOT NULL,
  num INTEGER NOT NULL, reason TEXT NOT NULL, remark TEXT NOT NULL DEFAULT '', pics TEXT NOT NULL DEFAULT '[]',
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')));
CREATE TABLE damage_reasons (id INTEGER PRIMARY KEY, title TEXT NOT NULL);

-- money. order kind: 'deposit', 'delivery', 'buy'; orders stay 'unpaid' (nothing confirms a payment)
CREATE TABLE orders (sn TEXT PRIMARY KEY, user_id INTEGER NOT NULL REFERENCES users(id), kind TEXT NOT NULL,
  money INTEGER NOT NULL, title TEXT NOT NULL, borrow_ids TEXT NOT NULL DEFAULT '', state TEXT NOT NULL DEFAULT 'unpaid',
  name TEXT NOT NULL DEFAULT '', phone TEXT NOT NULL DEFAULT '', address TEXT NOT NULL DEFAULT '',
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')));
CREATE TABLE charge_options (money TEXT NOT NULL, selected INTEGER NOT NULL DEFAULT 0);
CREATE TABLE charge_notes (id INTEGER PRIMARY KEY, subject TEXT NOT NULL, content TEXT NOT NULL);
CREATE TABLE refund_reasons (id INTEGER PRIMARY KEY, title TEXT NOT NULL, fee_percent INTEGER NOT NULL DEFAULT 0);
-- refund state: 'pending', 'cancelled'
CREATE TABLE refunds (id INTEGER PRIMARY KEY, user_id INTEGER NOT NULL, family_id INTEGER,
  reason TEXT NOT NULL, text TEXT NOT NULL DEFAULT '', pics TEXT NOT NULL DEFAULT '[]', money INTEGER NOT NULL,
  state TEXT NOT NULL, created TEXT NOT NULL DEFAULT (datetime('now','localtime')));
CREATE TABLE feedback (id INTEGER PRIMARY KEY, user_id INTEGER, text TEXT NOT NULL, pics TEXT NOT NULL DEFAULT '[]',
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')));
CREATE TABLE uploads (name TEXT PRIMARY KEY, folder TEXT NOT NULL, original TEXT NOT NULL, size INTEGER NOT NULL,
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')));

-- content
CREATE TABLE banners (id INTEGER PRIMARY KEY, classs TEXT NOT NULL, text1 TEXT NOT NULL DEFAULT '',
  text2 TEXT NOT NULL DEFAULT '', background TEXT NOT NULL DEFAULT '', url TEXT NOT NULL DEFAULT '',
  action TEXT NOT NULL DEFAULT '');
CREATE TABLE notices (id INTEGER PRIMARY KEY, school_id INTEGER, subject TEXT NOT NULL, content TEXT NOT NULL,
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')));
-- article body: JSON list of [kind, value] where kind is '文字' or '图片'
CREATE TABLE articles (id INTEGER PRIMARY KEY, subject TEXT NOT NULL, pic TEXT NOT NULL DEFAULT '',
  author TEXT NOT NULL DEFAULT '', views INTEGER NOT NULL DEFAULT 0, body TEXT NOT NULL DEFAULT '[]',
  created TEXT NOT NULL DEFAULT (datetime('now','localtime')));
CREATE TABLE specials (id INTEGER PRIMARY KEY, subject TEXT NOT NULL, summary TEXT NOT NULL DEFAULT '',
  cover TEXT NOT NULL DEFAULT '', content TEXT NOT NULL DEFAULT '');
CREATE TABLE special_books (special_id INTEGER NOT NULL, book_id INTEGER NOT NULL, seq INTEGER NOT NULL DEFAULT 0);
CREATE TABLE faq (id INTEGER PRIMARY KEY, q TEXT NOT NULL, a TEXT NOT NULL);
CREATE TABLE pages (id INTEGER PRIMARY KEY, kind TEXT NOT NULL, style TEXT NOT NULL DEFAULT '', text TEXT NOT NULL);
-- reading points: rules per scope ('family', 'class', 'school'); metric names a count server.py computes
CREATE TABLE integral_rules (id INTEGER PRIMARY KEY, scope TEXT NOT NULL, title TEXT NOT NULL, standard TEXT NOT NULL,
  basis TEXT NOT NULL, metric TEXT NOT NULL, per INTEGER NOT NULL, full INTEGER NOT NULL);
CREATE TABLE integral_levels (id INTEGER PRIMARY KEY, scope TEXT NOT NULL, points INTEGER NOT NULL, title TEXT NOT NULL);
CREATE TABLE app_versions (code INTEGER PRIMARY KEY, name TEXT NOT NULL, file TEXT NOT NULL, note TEXT NOT NULL DEFAULT '');
