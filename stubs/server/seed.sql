-- Stand-in for the app's server, which can't be had: its seed data (all names made up).
-- Image paths without a scheme are served by server.py from static/ under the request's host.
-- Dates are relative to the moment the server starts.

INSERT INTO settings (key, value) VALUES
  ('deposit_per_reader', '10000'),          -- cents a reader needs before signing for a book
  ('freight', '1000'),                      -- cents per delivery order from another library
  ('page_size', '10'),
  ('pay_appid', 'wxstandin00000001'), ('pay_mchid', '1900000001'), ('pay_key', 'standinpaykey0123456789abcdefABC'),
  ('placeholder', 'static/placeholder.png');

INSERT INTO areas (id, province, city, county) VALUES
  (1, '东湖省', '清河市', '明湖区'),
  (2, '东湖省', '清河市', '南溪区');
INSERT INTO schools (id, area_id, name, address) VALUES
  (1, 1, '明湖第一小学', '清河市明湖区书香路1号'),
  (2, 1, '明湖实验小学', '清河市明湖区育才街8号');
INSERT INTO classes (id, school_id, grade, grade_no, name) VALUES
  (1, 1, '一年级', 1, '1班'), (2, 1, '一年级', 1, '2班'),
  (3, 1, '三年级', 3, '1班'), (4, 1, '三年级', 3, '2班'),
  (5, 2, '二年级', 2, '1班'), (6, 2, '二年级', 2, '2班');
INSERT INTO warehouses (id, kind, school_id, name, address) VALUES
  (1, '学校', 1, '明湖第一小学图书室', '清河市明湖区书香路1号'),
  (2, '学校', 2, '明湖实验小学图书室', '清河市明湖区育才街8号'),
  (3, '总馆', NULL, '清河市少儿图书总馆', '清河市文华大道100号');

INSERT INTO families (id, deposit, address) VALUES
  (1, 20000, '清河市明湖区书香路1号 明湖第一小学'),
  (2, 0,     '清河市明湖区书香路1号 明湖第一小学'),
  (3, 5000,  '清河市明湖区书香路1号 明湖第一小学'),
  (4, 10000, '清河市明湖区育才街8号 明湖实验小学');

INSERT INTO users (id, mobile, name, avatar, role, relation, family_id, class_id, sex, birthday, created) VALUES
  (1,  '13800000001', '王芳', 'static/placeholder.png', 'teacher', '', NULL, NULL, '女', '', datetime('now','localtime','-400 days')),
  (2,  '13800000002', '李静', 'static/placeholder.png', 'staff',   '', NULL, NULL, '女', '', datetime('now','localtime','-400 days')),
  (3,  '13800000003', '赵强', 'static/placeholder.png', 'teacher', '', NULL, NULL, '男', '', datetime('now','localtime','-300 days')),
  (4,  '13800000004', '孙丽', 'static/placeholder.png', 'teacher', '', NULL, NULL, '女', '', datetime('now','localtime','-300 days')),
  (5,  '13800000005', '周涛', 'static/placeholder.png', 'staff',   '', NULL, NULL, '男', '', datetime('now','localtime','-300 days')),
  (6,  '13800000006', '吴敏', 'static/placeholder.png', 'staff',   '', NULL, NULL, '女', '', datetime('now','localtime','-300 days')),
  (7,  '13800000007', '郑洁', 'static/placeholder.png', 'teacher', '', NULL, NULL, '女', '', datetime('now','localtime','-300 days')),
  (8,  '13800000008', '钱勇', 'static/placeholder.png', 'teacher', '', NULL, NULL, '男', '', datetime('now','localtime','-300 days')),
  (11, '13800000011', '张伟', 'static/placeholder.png', 'parent',  '爸爸', 1, NULL, '男', '', datetime('now','localtime','-200 days')),
  (12, '13800000014', '李娜', 'static/placeholder.png', 'parent',  '妈妈', 1, NULL, '女', '', datetime('now','localtime','-200 days')),
  (13, NULL,          '张小明', 'static/placeholder.png', 'student', '', 1, 3, '男', '2016-05-12', datetime('now','localtime','-200 days')),
  (14, NULL,          '张小红', 'static/placeholder.png', 'student', '', 1, 1, '女', '2018-09-03', datetime('now','localtime','-200 days')),
  (15, '13800000012', '刘霞', 'static/placeholder.png', 'parent',  '妈妈', 2, NULL, '女', '', datetime('now','localtime','-150 days')),
  (16, NULL,          '刘洋', 'static/placeholder.png', 'student', '', 2, 3, '男', '', datetime('now','localtime','-150 days')),
  (17, '13800000013', '陈刚', 'static/placeholder.png', 'parent',  '爸爸', 3, NULL, '男', '', datetime('now','localtime','-100 days')),
  (18, NULL,          '陈晨', 'static/placeholder.png', 'student', '', 3, 4, '女', '2016-02-20', datetime('now','localtime','-100 days')),
  (19, NULL,          '陈乐', 'static/placeholder.png', 'student', '', 3, NULL, '男', '2020-07-01', datetime('now','localtime','-100 days')),
  (20, '13800000020', '',     '',                       '',        '', NULL, NULL, '', '', datetime('now','localtime','-2 days')),
  (21, NULL,          '黄磊', 'static/placeholder.png', 'student', '', NULL, 3, '男', '', datetime('now','localtime','-90 days')),
  (22, NULL,          '林月', 'static/placeholder.png', 'student', '', NULL, 3, '女', '', datetime('now','localtime','-90 days')),
  (23, NULL,          '何雨', 'static/placeholder.png', 'student', '', 4, 5, '女', '2017-03-15', datetime('now','localtime','-80 days')),
  (24, '13800000015', '何平', 'static/placeholder.png', 'parent',  '爸爸', 4, NULL, '男', '', datetime('now','localtime','-80 days'));

INSERT INTO posts (user_id, school_id, post, class_id) VALUES
  (1, 1, '班主任', 3), (7, 1, '班主任', 1), (8, 1, '班主任', 4), (4, 2, '班主任', 5),
  (3, 1, '教师', NULL), (2, 1, '图书管理员', NULL), (6, 2, '图书管理员', NULL), (5, 1, '职工', NULL);

INSERT INTO categories (id, level, name) VALUES
  (1, 1, '绘本'), (2, 1, '童话'), (3, 1, '科普'), (4, 1, '历史'),
  (11, 2, '3-6岁'), (12, 2, '6-9岁'), (13, 2, '9-12岁');
INSERT INTO authors (id, name, intro) VALUES
  (1, '林小木', '儿童文学作家，写过许多关于森林和动物的故事。'),
  (2, '苏画画', '插画师，擅长水彩风格的绘本插图。'),
  (3, '高远', '科普作者，长期为少年读者讲解自然科学。'),
  (4, '白露', '童话作家，作品温暖细腻。'),
  (5, '方舟', '历史爱好者，用故事讲述古代生活。');
INSERT INTO publishers (id, name) VALUES (1, '清河少儿出版社'), (2, '东湖教育出版社');

INSERT INTO books (id, name, remark, content, cover, price, format, publisher_id, cat1, cat2, recommend, official, official_remark, created) VALUES
  (1001, '小熊的森林', '小熊带你认识森林里的朋友', '一只小熊在森林里遇见了许多朋友，学会了分享与等待。', 'static/placeholder.png', 3800, '精装 24开 32页', 1, 1, 11, '适合亲子共读的温暖故事。', 0, '', datetime('now','localtime','-60 days')),
  (1002, '月亮船', '坐上月亮船去旅行', '小女孩梦见自己坐上月亮船，看见了夜晚的城市与海洋。', 'static/placeholder.png', 2990, '精装 20开 28页', 1, 1, 11, '', 0, '', datetime('now','localtime','-55 days')),
  (1003, '彩虹桥上的约定', '关于友谊的童话', '两个住在彩虹两端的小精灵，约定每年雨后在桥上见面。', 'static/placeholder.png', 2500, '平装 32开 96页', 2, 2, 12, '讲述守约与友谊。', 0, '', datetime('now','localtime','-50 days')),
  (1004, '会说话的石头', '石头里藏着古老的故事', '河边的一块石头会讲故事，它讲了一百年前的村庄。', 'static/placeholder.png', 2200, '平装 32开 88页', 2, 2, 12, '', 0, '', datetime('now','localtime','-45 days')),
  (1005, '星星去哪儿了', '白天的星星藏在哪里', '用简单的实验和图画解释星星、太阳与地球的关系。', 'static/placeholder.png', 3200, '精装 16开 48页', 2, 3, 12, '激发孩子对天文的兴趣。', 1, '教育部门推荐：小学低年级科普读物', datetime('now','localtime','-40 days')),
  (1006, '身体里的小工厂', '认识我们的身体', '把人体比作一座工厂，讲解消化、呼吸和血液循环。', 'static/placeholder.png', 4500, '精装 16开 64页', 2, 3, 13, '', 1, '教育部门推荐：小学高年级科普读物', datetime('now','localtime','-35 days')),
  (1007, '古城的故事', '跟着小书童逛古城', '一个小书童带读者走过古城的街巷，了解古人的衣食住行。', 'static/placeholder.png', 3600, '平装 16开 120页', 1, 4, 13, '历史启蒙好读本。', 1, '教育部门推荐：历史启蒙', datetime('now','localtime','-30 days')),
  (1008, '大河边的村庄', '一条河和一座村庄', '讲述大河边的村庄从古到今的变化。', 'static/placeholder.png', 2800, '平装 32开 110页', 1, 4, 13, '', 0, '', datetime('now','localtime','-25 days')),
  (1009, '小蚂蚁搬家', '团结力量大', '小蚂蚁们齐心协力搬新家的故事。', 'static/placeholder.png', 1980, '精装 24开 24页', 1, 1, 11, '', 0, '', datetime('now','localtime','-20 days')),
  (1010, '风筝飞呀飞', '春天放风筝', '一只风筝飞过田野和小镇，看见了春天的样子。', 'static/placeholder.png', 2400, '平装 24开 40页', 2, 2, 12, '', 0, '', datetime('now','localtime','-15 days')),
  (1011, '海洋的秘密', '深海里有什么', '从浅海到深海，认识各种奇妙的海洋生物。', 'static/placeholder.png', 5200, '精装 16开 80页', 2, 3, 13, '图文并茂的海洋百科。', 1, '教育部门推荐：海洋科普', datetime('now','localtime','-10 days')),
  (1012, '勇敢的小船长', '一次海上冒险', '小船长带着伙伴们穿过风暴，找到了回家的路。', 'static/placeholder.png', 3000, '平装 32开 128页', 1, 2, 13, '', 0, '', datetime('now','localtime','-5 days'));
INSERT INTO book_authors (book_id, author_id, part) VALUES
  (1001, 1, '著'), (1001, 2, '绘'), (1002, 4, '著'), (1002, 2, '绘'), (1003, 4, '著'), (1004, 1, '著'),
  (1005, 3, '著'), (1006, 3, '著'), (1007, 5, '著'), (1008, 5, '著'), (1009, 1, '著'), (1009, 2, '绘'),
  (1010, 4, '著'), (1011, 3, '著'), (1012, 1, '著');

-- copies: NN 01-03 at the first school, 11-12 at the second, 21-22 at the central library
WITH n(k, w) AS (VALUES (1, 1), (2, 1), (3, 1), (11, 2), (12, 2), (21, 3), (22, 3))
INSERT INTO copies (code, book_id, warehouse_id, state)
  SELECT printf('B%d-%02d', b.id, n.k), b.id, n.w, 'shelf' FROM books b, n;
-- deliveries not yet signed in
INSERT INTO deliveries (id, warehouse_id, book_id, num, state, created) VALUES
  (1, 1, 1005, 2, 'unsigned', datetime('now','localtime','-1 days')),
  (2, 1, 1011, 3, 'unsigned', datetime('now','localtime','-1 days')),
  (3, 2, 1001, 1, 'unsigned', datetime('now','localtime','-2 days')),
  (4, 1, 1001, 3, 'signed',   datetime('now','localtime','-90 days'));
INSERT INTO copies (code, book_id, warehouse_id, state, delivery_id) VALUES
  ('B1005-04', 1005, 1, 'unsigned', 1), ('B1005-05', 1005, 1, 'unsigned', 1),
  ('B1011-04', 1011, 1, 'unsigned', 2), ('B1011-05', 1011, 1, 'unsigned', 2), ('B1011-06', 1011, 1, 'unsigned', 2),
  ('B1001-13', 1001, 2, 'unsigned', 3);
INSERT INTO shelf_places (warehouse_id, book_id, location01, location02) VALUES
  (1, 1001, 'A区', '2层'), (1, 1003, 'B区', '1层'), (1, 1005, 'C区', '3层');

-- borrow records in every state the app shows
INSERT INTO borrows (id, user_id, by_user, book_id, warehouse_id, copy_code, state, prepared, order_sn, created, issued, handed, signed, returned, cancelled, damaged, damage_reason, damage_remark, damage_pics) VALUES
  (1,  13, 11, 1001, 1, 'B1001-01', 'unclaimed',    0, '', datetime('now','localtime','-1 days'), '', '', '', '', '', '', '', '', '[]'),
  (2,  13, 11, 1003, 1, 'B1003-01', 'with_teacher', 1, '', datetime('now','localtime','-2 days'), datetime('now','localtime'), '', '', '', '', '', '', '', '[]'),
  (3,  13, 11, 1004, 1, 'B1004-01', 'unsigned',     1, '', datetime('now','localtime','-3 days'), datetime('now','localtime','-1 days'), datetime('now','localtime'), '', '', '', '', '', '', '[]'),
  (4,  13, 11, 1005, 1, 'B1005-01', 'borrowing',    1, '', datetime('now','localtime','-12 days'), datetime('now','localtime','-11 days'), datetime('now','localtime','-10 days'), datetime('now','localtime','-10 days'), '', '', '', '', '', '[]'),
  (5,  14, 12, 1009, 1, 'B1009-01', 'borrowing',    1, '', datetime('now','localtime','-22 days'), datetime('now','localtime','-21 days'), datetime('now','localtime','-20 days'), datetime('now','localtime','-20 days'), '', '', '', '', '', '[]'),
  (6,  13, 11, 1006, 3, 'B1006-21', 'unpaid',       0, 'RD1000000000000001', datetime('now','localtime','-1 days'), '', '', '', '', '', '', '', '', '[]'),
  (7,  13, 11, 1007, 1, 'B1007-01', 'returned',     1, '', datetime('now','localtime','-30 days'), datetime('now','localtime','-29 days'), datetime('now','localtime','-28 days'), datetime('now','localtime','-28 days'), datetime('now','localtime','-3 days'), '', '', '', '', '[]'),
  (8,  14, 12, 1002, 1, 'B1002-01', 'returned',     1, '', datetime('now','localtime','-25 days'), datetime('now','localtime','-24 days'), datetime('now','localtime','-23 days'), datetime('now','localtime','-23 days'), datetime('now','localtime','-5 days'), '', '', '', '', '[]'),
  (9,  13, 11, 1008, 1, NULL,       'cancelled',    0, '', datetime('now','localtime','-8 days'), '', '', '', '', datetime('now','localtime','-7 days'), '', '', '', '[]'),
  (10, 13, 11, 1010, 1, 'B1010-01', 'damaged',      1, '', datetime('now','localtime','-18 days'), datetime('now','localtime','-17 days'), datetime('now','localtime','-16 days'), datetime('now','localtime','-16 days'), '', '', datetime('now','localtime','-2 days'), '封面破损', '封面撕开一道口子', '["static/placeholder.png"]'),
  (11, 14, 12, 1009, 1, 'B1009-03', 'bought',       1, '', datetime('now','localtime','-40 days'), datetime('now','localtime','-39 days'), datetime('now','localtime','-38 days'), datetime('now','localtime','-38 days'), '', '', datetime('now','localtime','-20 days'), '丢失', '书本遗失，已购买', '[]'),
  (12, 18, 17, 1012, 1, 'B1012-01', 'unsigned',     1, '', datetime('now','localtime','-2 days'), datetime('now','localtime','-1 days'), datetime('now','localtime'), '', '', '', '', '', '', '[]'),
  (13, 16, 15, 1003, 1, 'B1003-02', 'returned',     1, '', datetime('now','localtime','-20 days'), datetime('now','localtime','-19 days'), datetime('now','localtime','-18 days'), datetime('now','localtime','-18 days'), datetime('now','localtime','-7 days'), '', '', '', '', '[]'),
  (14, 16, 15, 1001, 1, 'B1001-02', 'unclaimed',    0, '', datetime('now','localtime','-1 days'), '', '', '', '', '', '', '', '', '[]'),
  (15, 5,  5,  1011, 1, 'B1011-01', 'unclaimed',    0, '', datetime('now','localtime','-1 days'), '', '', '', '', '', '', '', '', '[]'),
  (16, 5,  5,  1008, 1, 'B1008-01', 'borrowing',    1, '', datetime('now','localtime','-9 days'), datetime('now','localtime','-9 days'), datetime('now','localtime','-8 days'), datetime('now','localtime','-8 days'), '', '', '', '', '', '[]'),
  (17, 14, 12, 1010, 1, 'B1010-02', 'unclaimed',    1, '', datetime('now','localtime','-1 days'), '', '', '', '', '', '', '', '', '[]'),
  (18, 23, 24, 1001, 2, 'B1001-11', 'unclaimed',    0, '', datetime('now','localtime','-1 days'), '', '', '', '', '', '', '', '', '[]'),
  (19, 23, 24, 1003, 2, 'B1003-11', 'returned',     1, '', datetime('now','localtime','-15 days'), datetime('now','localtime','-14 days'), datetime('now','localtime','-13 days'), datetime('now','localtime','-13 days'), datetime('now','localtime','-2 days'), '', '', '', '', '[]'),
  (20, 16, 15, 1004, 1, 'B1004-02', 'returned',     1, '', datetime('now','localtime','-9 days'), datetime('now','localtime','-8 days'), datetime('now','localtime','-7 days'), datetime('now','localtime','-7 days'), datetime('now','localtime'), '', '', '', '', '[]'),
  (21, 13, 11, 1012, 1, 'B1012-02', 'borrowing',    1, '', datetime('now','localtime'), datetime('now','localtime'), datetime('now','localtime'), datetime('now','localtime'), '', '', '', '', '', '[]');
UPDATE copies SET state = 'lent' WHERE code IN
  (SELECT copy_code FROM borrows WHERE state IN ('unpaid', 'unclaimed', 'with_teacher', 'unsigned', 'borrowing'));
UPDATE copies SET state = 'damaged' WHERE code IN (SELECT copy_code FROM borrows WHERE state = 'damaged');
UPDATE copies SET state = 'sold' WHERE code IN (SELECT copy_code FROM borrows WHERE state = 'bought');

INSERT INTO orders (sn, user_id, kind, money, title, borrow_ids, name, phone, address, created) VALUES
  ('RD1000000000000001', 11, 'delivery', 1000, '总馆配送运费', '6', '张伟', '13800000011', '清河市明湖区书香路1号 明湖第一小学', datetime('now','localtime','-1 days'));

INSERT INTO school_damages (warehouse_id, book_id, num, reason, remark, pics, created) VALUES
  (1, 1002, 1, '封面破损', '搬运时封面被刮破', '["static/placeholder.png"]', datetime('now','localtime','-6 days')),
  (1, 1006, 1, '缺页', '第12-14页缺失', '[]', datetime('now','localtime','-4 days'));
UPDATE copies SET state = 'damaged' WHERE code IN ('B1002-03', 'B1006-03');
INSERT INTO damage_reasons (title) VALUES ('封面破损'), ('缺页'), ('污损'), ('水渍'), ('丢失');

INSERT INTO carts (user_id, book_id, warehouse_id, created) VALUES
  (11, 1002, 1, datetime('now','localtime','-1 days')),
  (11, 1012, 1, datetime('now','localtime','-1 days')),
  (11, 1011, 3, datetime('now','localtime','-1 days')),
  (15, 1005, 1, datetime('now','localtime','-1 days')),
  (17, 1007, 1, datetime('now','localtime','-1 days'));

INSERT INTO favorites (user_id, book_id, created) VALUES
  (11, 1001, datetime('now','localtime','-3 days')), (11, 1005, datetime('now','localtime','-2 days')),
  (15, 1001, datetime('now','localtime','-1 days'));
INSERT INTO reads (user_id, book_id, created) VALUES
  (11, 1001, datetime('now','localtime','-3 days')), (11, 1003, datetime('now','localtime','-2 days')),
  (11, 1005, datetime('now','localtime','-1 days'));
INSERT INTO comments (id, user_id, book_id, content, created) VALUES
  (1, 11, 1001, '孩子很喜欢小熊，每天睡前都要读一遍。', datetime('now','localtime','-9 days')),
  (2, 15, 1001, '画面很温暖，故事简单易懂。', datetime('now','localtime','-8 days')),
  (3, 17, 1003, '讲友谊的故事，值得一读。', datetime('now','localtime','-7 days')),
  (4, 11, 1005, '读完后孩子晚上一直在找星星。', datetime('now','localtime','-6 days')),
  (5, 12, 1003, '文字优美，适合朗读。', datetime('now','localtime','-5 days')),
  (6, 24, 1007, '历史知识讲得很有趣。', datetime('now','localtime','-4 days'));
INSERT INTO comment_goods (comment_id, user_id) VALUES (1, 15), (1, 17), (2, 11), (3, 11);

INSERT INTO recommends (class_id, teacher_id, book_id, text, created, cancelled) VALUES
  (3, 1, 1005, '适合三年级同学的科普读物', datetime('now','localtime','-6 days'), 0),
  (3, 1, 1007, '了解古人的生活', datetime('now','localtime','-5 days'), 0),
  (3, 1, 1009, '团结合作', datetime('now','localtime','-30 days'), 1),
  (5, 4, 1001, '亲子共读', datetime('now','localtime','-3 days'), 0);

INSERT INTO charge_options (money, selected) VALUES ('100', 1), ('200', 0), ('300', 0);
INSERT INTO charge_notes (subject, content) VALUES
  ('押金用途', '押金用于借阅图书的担保，每位读者需交纳100元押金后方可签收图书。'),
  ('押金退还', '不再借阅时可申请退还押金，审核通过后原路退回。'),
  ('图书损坏', '图书损坏或遗失时，需按图书定价购买。');
INSERT INTO refund_reasons (title, fee_percent) VALUES ('毕业或转学', 0), ('不再借阅', 0), ('其他原因', 10);
INSERT INTO refunds (user_id, family_id, reason, text, pics, money, state, created) VALUES
  (17, 3, '不再借阅', '孩子功课较忙', '[]', 5000, 'pending', datetime('now','localtime','-1 days'));

INSERT INTO banners (classs, text1, text2, background, url, action) VALUES
  ('封面', '书香校园', '每天阅读半小时', '0', '', ''),
  ('图片', '', '', '', 'static/placeholder.png', ''),
  ('跳转', '', '', '', 'static/placeholder.png', '我的钱包');
INSERT INTO notices (school_id, subject, content, created) VALUES
  (NULL, '寒假借阅安排', '寒假期间每位读者最多可借5本图书，开学后两周内归还。', datetime('now','localtime','-20 days')),
  (1,    '图书室开放时间调整', '本周起图书室每天中午12:00-13:00开放。', datetime('now','localtime','-3 days')),
  (NULL, '读书节活动通知', '本月将举办读书节，欢迎提交读书笔记。', datetime('now','localtime','-1 days'));
INSERT INTO articles (subject, pic, author, views, body, created) VALUES
  ('如何陪孩子读绘本', 'static/placeholder.png', '阅读推广员', 120, '[["文字","亲子共读时，先让孩子看图说话。"],["图片","static/placeholder.png"],["文字","读完后可以一起复述故事。"]]', datetime('now','localtime','-10 days')),
  ('培养阅读习惯的三个方法', 'static/placeholder.png', '语文老师', 86, '[["文字","固定时间、固定地点、家长示范。"]]', datetime('now','localtime','-6 days')),
  ('科普书怎么选', 'static/placeholder.png', '科学老师', 45, '[["文字","选择图文并茂、贴近生活的科普读物。"]]', datetime('now','localtime','-2 days'));
INSERT INTO specials (id, subject, summary, cover, content) VALUES
  (1, '探索自然', '跟着书本认识自然', 'static/placeholder.png', '精选科普读物，带孩子认识星空、海洋与身体。'),
  (2, '温暖童话', '读童话，学做人', 'static/placeholder.png', '友谊、勇气与分享，藏在每一个童话里。');
INSERT INTO special_books (special_id, book_id, seq) VALUES
  (1, 1005, 1), (1, 1006, 2), (1, 1011, 3), (2, 1003, 1), (2, 1004, 2), (2, 1010, 3), (2, 1012, 4);
INSERT INTO faq (q, a) VALUES
  ('怎样借书？', '在书库中挑选图书加入借阅车，结算后到学校图书室领取或由老师发放。'),
  ('押金可以退吗？', '可以，在我的钱包中查看押金说明并申请退还。'),
  ('书弄坏了怎么办？', '请联系图书管理员登记，并按定价购买。'),
  ('怎样添加孩子？', '在我的家庭中点击添加孩子，选择班级后提交。');
INSERT INTO pages (kind, style, text) VALUES
  ('service', '粗中', '服务条款'),
  ('service', '粗', '一、服务内容'),
  ('service', '', '本应用为学校师生和家长提供图书借阅、阅读记录与班级阅读管理服务。'),
  ('service', '粗', '二、用户责任'),
  ('service', '', '用户应妥善保管借阅的图书，按时归还。'),
  ('privacy', '粗中', '隐私政策'),
  ('privacy', '粗', '一、我们收集的信息'),
  ('privacy', '', '手机号、孩子姓名与班级，仅用于借阅服务。'),
  ('privacy', '粗', '二、信息的使用'),
  ('privacy', '', '我们不会向第三方出售您的个人信息。');

INSERT INTO integral_rules (scope, title, standard, basis, metric, per, full) VALUES
  ('family', '借阅图书', '每借阅1本图书得2分', '借阅记录', 'family_borrows', 2, 100),
  ('family', '按时还书', '每归还1本图书得3分', '归还记录', 'family_returned', 3, 60),
  ('family', '撰写书评', '每写1条书评得5分', '书评记录', 'family_comments', 5, 50),
  ('class', '班级借阅', '班级每借阅1本图书得1分', '借阅记录', 'class_borrows', 1, 200),
  ('class', '注册学生', '每注册1名学生得10分', '注册记录', 'class_registered', 10, 300),
  ('school', '学校借阅', '学校每借阅1本图书得1分', '借阅记录', 'school_borrows', 1, 500),
  ('school', '参与班级', '每个有借阅的班级得20分', '借阅记录', 'school_active_classes', 20, 200);
INSERT INTO integral_levels (scope, points, title) VALUES
  ('family', 0, '书香萌芽'), ('family', 30, '书香之家'), ('family', 100, '书香世家'),
  ('class', 0, '起步班级'), ('class', 50, '书香班级'), ('class', 200, '阅读示范班级'),
  ('school', 0, '起步学校'), ('school', 100, '书香学校'), ('school', 400, '阅读示范学校');

INSERT INTO app_versions (code, name, file, note) VALUES
  (1, '1.0.0', 'app-stand-in.apk', '首个版本'),
  (100, '9.9.0', 'app-stand-in.apk', '新版本：修复已知问题');
