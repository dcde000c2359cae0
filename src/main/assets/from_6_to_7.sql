CREATE TABLE IF NOT EXISTS followers_count (user_id INTEGER NOT NULL, followers_count INTEGER NOT NULL, count_date INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS friends_count (user_id INTEGER NOT NULL, friends_count INTEGER NOT NULL, count_date INTEGER NOT NULL);
