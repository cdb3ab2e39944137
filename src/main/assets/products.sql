PRAGMA user_version = 4;

-- Source of the bundled database products.db. Rebuild it with:
--   rm -f products.db && sqlite3 products.db < products.sql
-- The user_version above must equal DatabaseOpenHelper.DATABASE_VERSION.
-- The "lunches" table is not created here: DatabaseOpenHelper.migrateLaunches builds it from
-- "lunches2" after the copy.

BEGIN TRANSACTION;

-- Category: top-level rows have parent NULL and carry the icon (a drawable name plus ".png");
-- child rows have image NULL and take their parent's icon in DatabaseManager.getAllCategories.
CREATE TABLE category (
    id INTEGER NOT NULL,
    title TEXT NOT NULL,
    image TEXT,
    parent INTEGER
);

INSERT INTO category (id, title, image, parent) VALUES
    (1,  'Fruits & Vegetables', 'cat_fruits.png', NULL),
    (2,  'Dairy',               'cat_dairy.png',  NULL),
    (3,  'Bakery',              'cat_bakery.png', NULL),
    (11, 'Fruits',              NULL, 1),
    (12, 'Vegetables',          NULL, 1),
    (21, 'Milk & Yogurt',       NULL, 2),
    (22, 'Cheese',              NULL, 2),
    (31, 'Bread',               NULL, 3);

-- Product: price in AED. Category 666 (Lunch.LUNCH_PRODUCT_CATEGORY_ID) holds lunch dishes,
-- whose price is an extra on top of the lunch base price.
CREATE TABLE product (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    brand TEXT,
    price REAL NOT NULL,
    barcode TEXT,
    category INTEGER NOT NULL,
    quantity TEXT,
    image TEXT,
    description TEXT
);

INSERT INTO product (id, title, brand, price, barcode, category, quantity, image, description) VALUES
    -- Fruits (11)
    (101, 'Green Apples',        'Oasis Organic Farm', 14.5, '6291000017073', 11, '1 kg',   'p101.png', 'Crisp and tart organic green apples, great for snacking and baking.'),
    (102, 'Bananas',             'Oasis Organic Farm',  9.0, '6291000017141', 11, '1 kg',   'p102.png', 'Sweet organic bananas, ripened naturally without chemicals.'),
    (103, 'Medjool Dates',       'Liwa Palm Groves',   32.0, '6291000017219', 11, '500 g',  'p103.png', 'Soft, large Medjool dates grown organically in the Liwa oasis.'),
    (104, 'Apple Juice',         'Green Dune Farms',   12.0, '6291000017288', 11, '1 l',    'p104.png', 'Cold-pressed organic apple juice with no added sugar.'),
    -- Vegetables (12)
    (105, 'Cherry Tomatoes',     'Green Dune Farms',    8.5, '6291000017356', 12, '250 g',  'p105.png', 'Sweet organic cherry tomatoes grown in local greenhouses.'),
    (106, 'Carrots',             'Green Dune Farms',    6.0, '6291000017424', 12, '1 kg',   'p106.png', 'Crunchy organic carrots, washed and ready to cook.'),
    (107, 'Baby Spinach',        'Oasis Organic Farm', 11.0, '6291000017493', 12, '200 g',  'p107.png', 'Tender organic baby spinach leaves for salads and smoothies.'),
    (108, 'Cucumbers',           'Oasis Organic Farm',  5.5, '6291000017561', 12, '500 g',  'p108.png', 'Fresh organic cucumbers picked daily from UAE farms.'),
    -- Milk & Yogurt (21)
    (109, 'Fresh Whole Milk',    'Sahara Meadow Dairy', 10.5, '6291000017639', 21, '1 l',   'p109.png', 'Pasteurised organic whole milk from grass-fed cows.'),
    (110, 'Greek Yogurt',        'Sahara Meadow Dairy', 15.0, '6291000017707', 21, '500 g', 'p110.png', 'Thick and creamy strained organic yogurt.'),
    (111, 'Laban',               'Sahara Meadow Dairy',  7.5, '6291000017776', 21, '1 l',   'p111.png', 'Traditional organic laban drink, lightly salted.'),
    -- Cheese (22)
    (112, 'Aged Cheddar',        'Sahara Meadow Dairy', 28.0, '6291000017844', 22, '200 g', 'p112.png', 'Organic cheddar matured for twelve months.'),
    (113, 'Feta Cheese',         'Sahara Meadow Dairy', 19.5, '6291000017912', 22, '200 g', 'p113.png', 'Crumbly organic feta made from sheep and goat milk.'),
    (114, 'Halloumi',            'Sahara Meadow Dairy', 24.0, '6291000017981', 22, '250 g', 'p114.png', 'Organic halloumi that keeps its shape on the grill.'),
    -- Bread (31)
    (115, 'Sourdough Loaf',      'Baker''s Field',      18.0, '6291000018056', 31, '600 g', 'p115.png', 'Slow-fermented organic sourdough baked every morning.'),
    (116, 'Whole Wheat Pita',    'Baker''s Field',       6.5, '6291000018124', 31, '400 g', 'p116.png', 'Soft organic whole wheat pita bread, six pieces.'),
    (117, 'Rye Bread',           'Baker''s Field',      16.0, '6291000018193', 31, '500 g', 'p117.png', 'Dense organic rye bread with sunflower seeds.'),
    -- Lunch dishes (666): soups 601-604, mains 605-608, salads 609-612, desserts 613-615, drinks 616-618
    (601, 'Lentil Soup',                     'Organic Kitchen', 0, '6291000906018', 666, '300 ml', 'p601.png', 'Red lentil soup with cumin and a squeeze of lemon.'),
    (602, 'Tomato Basil Soup',               'Organic Kitchen', 0, '6291000906025', 666, '300 ml', 'p602.png', 'Roasted tomato soup finished with fresh basil.'),
    (603, 'Pumpkin Soup',                    'Organic Kitchen', 0, '6291000906032', 666, '300 ml', 'p603.png', 'Creamy pumpkin soup with a hint of ginger.'),
    (604, 'Chicken Vegetable Soup',          'Organic Kitchen', 0, '6291000906049', 666, '300 ml', 'p604.png', 'Clear chicken broth with seasonal organic vegetables.'),
    (605, 'Grilled Chicken with Brown Rice', 'Organic Kitchen', 0, '6291000906056', 666, '350 g',  'p605.png', 'Herb-marinated grilled chicken breast served with brown rice.'),
    (606, 'Vegetable Biryani',               'Organic Kitchen', 0, '6291000906063', 666, '350 g',  'p606.png', 'Fragrant basmati rice cooked with spiced organic vegetables.'),
    (607, 'Baked Salmon with Quinoa',        'Organic Kitchen', 0, '6291000906070', 666, '300 g',  'p607.png', 'Oven-baked salmon fillet on lemon quinoa.'),
    (608, 'Beef Kofta with Bulgur',          'Organic Kitchen', 0, '6291000906087', 666, '350 g',  'p608.png', 'Grilled beef kofta with bulgur pilaf and tahini sauce.'),
    (609, 'Fattoush',                        'Organic Kitchen', 0, '6291000906094', 666, '250 g',  'p609.png', 'Crisp vegetables and toasted pita with sumac dressing.'),
    (610, 'Tabbouleh',                       'Organic Kitchen', 0, '6291000906100', 666, '250 g',  'p610.png', 'Parsley, mint and bulgur salad with lemon and olive oil.'),
    (611, 'Greek Salad',                     'Organic Kitchen', 0, '6291000906117', 666, '250 g',  'p611.png', 'Tomatoes, cucumbers, olives and organic feta.'),
    (612, 'Quinoa Beetroot Salad',           'Organic Kitchen', 0, '6291000906124', 666, '250 g',  'p612.png', 'Roasted beetroot and quinoa with rocket and walnuts.'),
    (613, 'Date Pudding',                    'Organic Kitchen', 0, '6291000906131', 666, '150 g',  'p613.png', 'Warm sticky pudding sweetened with organic dates.'),
    (614, 'Fresh Fruit Cup',                 'Organic Kitchen', 0, '6291000906148', 666, '200 g',  'p614.png', 'Seasonal organic fruit, cut fresh every morning.'),
    (615, 'Carrot Cake',                     'Organic Kitchen', 3, '6291000906155', 666, '120 g',  'p615.png', 'Moist carrot cake with a light cream cheese frosting.'),
    (616, 'Mint Lemonade',                   'Organic Kitchen', 0, '6291000906162', 666, '250 ml', 'p616.png', 'Freshly squeezed lemonade blended with mint.'),
    (617, 'Fresh Orange Juice',              'Organic Kitchen', 3, '6291000906179', 666, '250 ml', 'p617.png', 'Freshly squeezed juice from organic oranges.'),
    (618, 'Laban Drink',                     'Organic Kitchen', 0, '6291000906186', 666, '250 ml', 'p618.png', 'Chilled organic laban, a classic lunch companion.');

-- Lunch menu per day. Rows are read in id order, so ids 1..6 give the day order shown in the app
-- (there is no lunch on Friday). price_base is in AED; each course column is a product id.
CREATE TABLE lunches2 (
    id INTEGER PRIMARY KEY,
    day TEXT NOT NULL,
    price_base REAL,
    soup_1 INTEGER REFERENCES product (id),
    soup_2 INTEGER REFERENCES product (id),
    main_1 INTEGER REFERENCES product (id),
    main_2 INTEGER REFERENCES product (id),
    salad_1 INTEGER REFERENCES product (id),
    salad_2 INTEGER REFERENCES product (id),
    drink_1 INTEGER REFERENCES product (id),
    drink_2 INTEGER REFERENCES product (id),
    dessert_1 INTEGER REFERENCES product (id),
    dessert_2 INTEGER REFERENCES product (id)
);

INSERT INTO lunches2 (id, day, price_base, soup_1, soup_2, main_1, main_2, salad_1, salad_2, drink_1, drink_2, dessert_1, dessert_2) VALUES
    (1, 'Sunday',    35, 601, 602, 605, 606, 609, 610, 616, 617, 613, 614),
    (2, 'Monday',    35, 603, 604, 607, 608, 611, 612, 618, 616, 615, 613),
    (3, 'Tuesday',   35, 602, 603, 606, 607, 610, 611, 617, 618, 614, 615),
    (4, 'Wednesday', 35, 604, 601, 608, 605, 612, 609, 616, 618, 613, 615),
    (5, 'Thursday',  35, 601, 603, 605, 607, 609, 611, 617, 616, 614, 613),
    (6, 'Saturday',  35, 602, 604, 606, 608, 610, 612, 618, 617, 615, 614);

COMMIT;
