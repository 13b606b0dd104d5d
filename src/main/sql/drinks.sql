-- The catalogue the app ships: the build runs
--   sqlite3 target/generated-assets/drinks.jpeg ".read src/main/sql/drinks.sql"
-- and the app copies that asset to databases/drinks.sqlite on its first start.
-- Timestamps are epoch seconds. user_version 2 is the version DatabaseHelper opens.
PRAGMA user_version = 2;
BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE component (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, classification TEXT, shortDesc TEXT,
  description TEXT, tags TEXT, avgUserRating REAL DEFAULT 0, numUserRatings INTEGER DEFAULT 0,
  numUserComments INTEGER DEFAULT 0, numUserPhotos INTEGER DEFAULT 0, imageURL TEXT, submittedBy TEXT,
  bookmarked INTEGER DEFAULT 0, recommended INTEGER DEFAULT 0, ratingTitle TEXT, ratingDescription TEXT,
  ratingScore INTEGER DEFAULT 0, createDate INTEGER, lastUpdate INTEGER);

CREATE TABLE recipe (_id INTEGER PRIMARY KEY, componentName TEXT NOT NULL, classification TEXT, amount REAL DEFAULT 0,
  unitOfMeasure TEXT, description TEXT, url TEXT, createDate INTEGER, lastUpdate INTEGER);

CREATE TABLE classification (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, description TEXT, url TEXT,
  createDate INTEGER, lastUpdate INTEGER);

CREATE TABLE cocktailLookup (_id INTEGER PRIMARY KEY, name TEXT, classification TEXT, recipe TEXT);

CREATE TABLE unitOfMeasure (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, createDate INTEGER, lastUpdate INTEGER);

CREATE TABLE newsSource (_id INTEGER PRIMARY KEY, name TEXT, shortDesc TEXT, feedURL TEXT, subscribed INTEGER DEFAULT 0,
  imageURL TEXT, sortOrder INTEGER DEFAULT 0, createDate INTEGER, lastUpdate INTEGER);

CREATE TABLE appTip (_id INTEGER PRIMARY KEY, tip TEXT, createDate INTEGER, lastUpdate INTEGER);

CREATE TABLE vendor (_id INTEGER PRIMARY KEY, name TEXT, linkName TEXT, hrefTemplate TEXT, categoryList TEXT, rank INTEGER);

CREATE TABLE mainmenu (_id INTEGER PRIMARY KEY, name TEXT, shortDesc TEXT, activity TEXT, iconURL TEXT, isProOnly INTEGER DEFAULT 0);

-- Cocktails (with a recipe and a lookup row each) and spirits (bought, so vendor links show for them).
INSERT INTO component VALUES (1, 'Artillery', 'Cocktail/Classic', 'Gin and sweet vermouth, stirred',
  '<p>Stir the gin and the sweet vermouth with ice and strain into a chilled cocktail glass.</p>',
  'gin,vermouth,stirred', 4.2, 12, 0, 0, 'artillery.jpg', 'barkeep', 0, 0, NULL, NULL, 0, 1700000000, 1700000000);
INSERT INTO component VALUES (2, 'Daiquiri', 'Cocktail/Sour', 'White rum, lime and sugar',
  '<p>Shake the rum, lime juice and syrup hard with ice and strain into a chilled cocktail glass.</p>',
  'rum,lime,shaken', 3.8, 9, 0, 0, 'daiquiri.jpg', 'barkeep', 0, 0, NULL, NULL, 0, 1700000000, 1700000000);
INSERT INTO component VALUES (3, 'Gin and Tonic', 'Cocktail/Highball', 'Gin topped with tonic water',
  '<p>Pour the gin over ice in a highball glass, fill with tonic water and add the lime wedge.</p>',
  'gin,tonic,highball', 3.5, 7, 0, 0, 'gin_and_tonic.jpg', 'mixmaster', 0, 0, NULL, NULL, 0, 1700000000, 1700000000);
INSERT INTO component VALUES (4, 'Old Fashioned', 'Cocktail/Classic', 'Bourbon, sugar and bitters',
  '<p>Stir the syrup and bitters in an old fashioned glass, add the bourbon and ice, stir and garnish.</p>',
  'bourbon,whiskey,bitters,stirred', 4.7, 15, 0, 0, 'old_fashioned.jpg', 'mixmaster', 0, 0, NULL, NULL, 0, 1700000000, 1700000000);
INSERT INTO component VALUES (5, 'Whiskey Sour', 'Cocktail/Sour', 'Bourbon, lemon and sugar',
  '<p>Shake the bourbon, lemon juice and syrup with ice and strain over ice into an old fashioned glass.</p>',
  'bourbon,whiskey,lemon,shaken', 4.5, 11, 0, 0, 'whiskey_sour.jpg', 'barkeep', 0, 0, NULL, NULL, 0, 1700000000, 1700000000);
INSERT INTO component VALUES (6, 'London Dry Gin', 'Spirit/Gin', 'A juniper-led dry gin',
  '<p>A dry gin distilled with juniper, coriander and citrus peel. The base of the Artillery and the Gin and Tonic.</p>',
  'gin,juniper', 4.0, 6, 0, 0, 'london_dry_gin.jpg', 'barkeep', 0, 0, NULL, NULL, 0, 1700000000, 1700000000);
INSERT INTO component VALUES (7, 'Kentucky Bourbon', 'Spirit/Whiskey/Bourbon', 'A corn-based American whiskey',
  '<p>A whiskey made mostly from corn and aged in new charred oak barrels.</p>',
  'bourbon,whiskey', 3.9, 5, 0, 0, 'kentucky_bourbon.jpg', 'mixmaster', 0, 0, NULL, NULL, 0, 1700000000, 1700000000);

-- One row an ingredient; amount 0 means "fill with"; the glass is listed with Glass/...
INSERT INTO recipe VALUES (1, 'Artillery', 'Spirit/Gin', 1.5, 'ounces', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (2, 'Artillery', 'Wine/Vermouth/Sweet', 0.75, 'ounces', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (3, 'Artillery', 'Glass/Cocktail Glass', 1, 'whole', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (4, 'Daiquiri', 'Spirit/Rum/White', 2, 'ounces', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (5, 'Daiquiri', 'Mixer/Juice/Lime', 1, 'ounces', 'fresh', NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (6, 'Daiquiri', 'Mixer/Syrup/Simple', 0.75, 'ounces', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (7, 'Daiquiri', 'Glass/Cocktail Glass', 1, 'whole', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (8, 'Gin and Tonic', 'Spirit/Gin', 2, 'ounces', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (9, 'Gin and Tonic', 'Mixer/Tonic Water', 0, 'ounces', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (10, 'Gin and Tonic', 'Garnish/Lime', 1, 'wedges', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (11, 'Gin and Tonic', 'Glass/Highball Glass', 1, 'whole', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (12, 'Old Fashioned', 'Spirit/Whiskey/Bourbon', 2, 'ounces', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (13, 'Old Fashioned', 'Mixer/Syrup/Simple', 1, 'teaspoons', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (14, 'Old Fashioned', 'Mixer/Bitters', 2, 'dashes', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (15, 'Old Fashioned', 'Garnish/Other', 1, 'whole', 'Orange twist', NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (16, 'Old Fashioned', 'Glass/Old Fashioned Glass', 1, 'whole', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (17, 'Whiskey Sour', 'Spirit/Whiskey/Bourbon', 2, 'ounces', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (18, 'Whiskey Sour', 'Mixer/Juice/Lemon', 0.75, 'ounces', 'fresh', NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (19, 'Whiskey Sour', 'Mixer/Syrup/Simple', 0.5, 'ounces', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (20, 'Whiskey Sour', 'Garnish/Lemon', 1, 'wedges', NULL, NULL, 1700000000, 1700000000);
INSERT INTO recipe VALUES (21, 'Whiskey Sour', 'Glass/Old Fashioned Glass', 1, 'whole', NULL, NULL, 1700000000, 1700000000);

-- A row for every path used above, and for each path's parents.
INSERT INTO classification VALUES (1, 'Cocktail', '<p>Mixed drinks.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (2, 'Cocktail/Classic', '<p>Spirit-forward drinks from the classic era.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (3, 'Cocktail/Highball', '<p>A spirit lengthened with a mixer over ice.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (4, 'Cocktail/Sour', '<p>Spirit, citrus and sugar, shaken.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (5, 'Glass', '<p>The glass a drink is served in.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (6, 'Glass/Cocktail Glass', '<p>A stemmed, cone-shaped glass for drinks served without ice.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (7, 'Glass/Highball Glass', '<p>A tall, straight glass for long drinks.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (8, 'Glass/Old Fashioned Glass', '<p>A short, heavy tumbler.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (9, 'Spirit', '<p>Distilled drinks.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (10, 'Spirit/Gin', '<p>A neutral spirit flavoured with juniper.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (11, 'Spirit/Rum', '<p>A spirit distilled from sugar cane.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (12, 'Spirit/Rum/White', '<p>Clear, lightly aged rum.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (13, 'Spirit/Whiskey', '<p>A spirit distilled from grain and aged in wood.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (14, 'Spirit/Whiskey/Bourbon', '<p>American whiskey made mostly from corn.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (15, 'Wine', '<p>Wines and fortified wines.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (16, 'Wine/Vermouth', '<p>A fortified wine flavoured with botanicals.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (17, 'Wine/Vermouth/Sweet', '<p>Red, sweet vermouth.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (18, 'Mixer', '<p>Non-alcoholic ingredients.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (19, 'Mixer/Bitters', '<p>Concentrated aromatic bitters, used by the dash.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (20, 'Mixer/Juice', '<p>Fresh fruit juices.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (21, 'Mixer/Juice/Lemon', '<p>Freshly squeezed lemon juice.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (22, 'Mixer/Juice/Lime', '<p>Freshly squeezed lime juice.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (23, 'Mixer/Syrup', '<p>Sweeteners.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (24, 'Mixer/Syrup/Simple', '<p>Equal parts sugar and water.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (25, 'Mixer/Tonic Water', '<p>Carbonated water flavoured with quinine.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (26, 'Garnish', '<p>What goes on or in the glass for looks and aroma.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (27, 'Garnish/Lemon', '<p>A lemon wedge or slice.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (28, 'Garnish/Lime', '<p>A lime wedge or slice.</p>', NULL, 1700000000, 1700000000);
INSERT INTO classification VALUES (29, 'Garnish/Other', '<p>Any other garnish; the recipe note names it.</p>', NULL, 1700000000, 1700000000);

-- The Design Lab and the search form match a drink's ingredient paths here with "like".
INSERT INTO cocktailLookup VALUES (1, 'Artillery', 'Cocktail/Classic', 'Spirit/Gin,Wine/Vermouth/Sweet,Glass/Cocktail Glass');
INSERT INTO cocktailLookup VALUES (2, 'Daiquiri', 'Cocktail/Sour', 'Spirit/Rum/White,Mixer/Juice/Lime,Mixer/Syrup/Simple,Glass/Cocktail Glass');
INSERT INTO cocktailLookup VALUES (3, 'Gin and Tonic', 'Cocktail/Highball', 'Spirit/Gin,Mixer/Tonic Water,Garnish/Lime,Glass/Highball Glass');
INSERT INTO cocktailLookup VALUES (4, 'Old Fashioned', 'Cocktail/Classic', 'Spirit/Whiskey/Bourbon,Mixer/Syrup/Simple,Mixer/Bitters,Garnish/Other,Glass/Old Fashioned Glass');
INSERT INTO cocktailLookup VALUES (5, 'Whiskey Sour', 'Cocktail/Sour', 'Spirit/Whiskey/Bourbon,Mixer/Juice/Lemon,Mixer/Syrup/Simple,Garnish/Lemon,Glass/Old Fashioned Glass');

-- The names match the uom_* strings that the unit conversion screen compares them with.
INSERT INTO unitOfMeasure VALUES (1, 'dashes', 1700000000, 1700000000);
INSERT INTO unitOfMeasure VALUES (2, 'drops', 1700000000, 1700000000);
INSERT INTO unitOfMeasure VALUES (3, 'jiggers', 1700000000, 1700000000);
INSERT INTO unitOfMeasure VALUES (4, 'mls', 1700000000, 1700000000);
INSERT INTO unitOfMeasure VALUES (5, 'ounces', 1700000000, 1700000000);
INSERT INTO unitOfMeasure VALUES (6, 'parts', 1700000000, 1700000000);
INSERT INTO unitOfMeasure VALUES (7, 'ponys', 1700000000, 1700000000);
INSERT INTO unitOfMeasure VALUES (8, 'shots', 1700000000, 1700000000);
INSERT INTO unitOfMeasure VALUES (9, 'splashes', 1700000000, 1700000000);
INSERT INTO unitOfMeasure VALUES (10, 'squeezes', 1700000000, 1700000000);
INSERT INTO unitOfMeasure VALUES (11, 'tablespoons', 1700000000, 1700000000);
INSERT INTO unitOfMeasure VALUES (12, 'teaspoons', 1700000000, 1700000000);
INSERT INTO unitOfMeasure VALUES (13, 'wedges', 1700000000, 1700000000);
INSERT INTO unitOfMeasure VALUES (14, 'whole', 1700000000, 1700000000);

INSERT INTO newsSource VALUES (1, 'Classic Cocktails', 'Stories behind the classics', 'http://news.drinks.example/feeds/classics.xml', 1, NULL, 1, 1700000000, 1700000000);
INSERT INTO newsSource VALUES (2, 'Bartending', 'Technique and bar news', 'http://news.drinks.example/feeds/bartending.xml', 1, NULL, 2, 1700000000, 1700000000);

INSERT INTO appTip VALUES (1, '<p>Tap an ingredient''s amount to see it in other units.</p>', 1700000000, 1700000000);
INSERT INTO appTip VALUES (2, '<p>Swipe left or right on a drink to move to the next or previous one.</p>', 1700000000, 1700000000);
INSERT INTO appTip VALUES (3, '<p>Use <b>Refresh</b> in the menu to fetch new drinks and your recommendations.</p>', 1700000000, 1700000000);

-- categoryList is matched against the root of a non-cocktail drink's classification.
INSERT INTO vendor VALUES (1, 'Drinks Shop', 'Drinks Shop', 'href="http://shop.drinks.example/search?q=@@COMPNAME@@"', 'Spirit,Wine', 1);

-- _id 1 shows only to an unregistered user, 2 only to a registered but unverified one, 65 only to a verified one.
INSERT INTO mainmenu VALUES (1, 'Join Drinkler', 'Register or log in to rate, review and share', 'JoinDrinklerActivity', 'drawable/ic_menu_join', 0);
INSERT INTO mainmenu VALUES (2, 'Log In', 'Confirmed your e-mail? Log in to finish joining', 'LoginActivity', 'drawable/ic_menu_login', 0);
INSERT INTO mainmenu VALUES (3, 'Browse', 'Browse drinks by classification', 'BrowseActivity', 'drawable/ic_menu_browse', 0);
INSERT INTO mainmenu VALUES (4, 'Search', 'Find drinks by name, tags, rating or ingredient', 'SearchResultsActivity', 'drawable/ic_menu_search', 0);
INSERT INTO mainmenu VALUES (5, 'Bookmarked', 'The drinks you bookmarked', 'BookmarkedActivity', 'drawable/ic_menu_bookmarked', 0);
INSERT INTO mainmenu VALUES (6, 'Favorites', 'The drinks you rated 3 or more', 'FavoritesActivity', 'drawable/ic_menu_favorites', 0);
INSERT INTO mainmenu VALUES (7, 'Top Shelf', 'The best rated drinks', 'TopShelfActivity', 'drawable/ic_menu_top_shelf', 0);
INSERT INTO mainmenu VALUES (8, 'Recommended', 'Drinks picked for you', 'RecommendedActivity', 'drawable/ic_menu_recommended', 0);
INSERT INTO mainmenu VALUES (9, 'Trending Now', 'What people are drinking', 'TrendingNowActivity', 'drawable/ic_menu_trending', 1);
INSERT INTO mainmenu VALUES (10, 'The Buzz', 'The latest reviews', 'TheBuzzActivity', 'drawable/ic_menu_buzz', 0);
INSERT INTO mainmenu VALUES (11, 'News', 'News from the drinks world', 'NewsListActivity', 'drawable/ic_menu_news', 0);
INSERT INTO mainmenu VALUES (12, 'Design Lab', 'Design a drink from what you have', 'DesignLabActivity', 'drawable/ic_menu_design_lab', 0);
INSERT INTO mainmenu VALUES (13, 'User Reviews', 'Reviews by Drinkler users', 'UserReviewsActivity', 'drawable/ic_menu_reviews', 1);
INSERT INTO mainmenu VALUES (14, 'Share Drinkler', 'Tell your friends about Drinkler', 'ShareDrinklerActivity', 'drawable/ic_menu_share', 0);
INSERT INTO mainmenu VALUES (65, 'Submit a Drink', 'Add your own recipe to the catalogue', 'SubmitComponentActivity', 'drawable/ic_menu_submit', 0);

COMMIT;
