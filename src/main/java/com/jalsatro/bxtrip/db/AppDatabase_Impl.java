/*
 * Implements the AppDatabase contract at the Room level. It supplies the SQLite open helper whose
 * callback creates, drops, validates and opens the four tables, the invalidation tracker over
 * those tables, a bulk clear, and lazily created DAO instances. On each open, the SQLite version
 * check and RoomOpenHelper's identity-hash check decide whether createAllTables, dropAllTables or
 * validateMigration runs before onOpen. Each DAO receives this database, so all of them share its
 * connection, transactions and change tracking.
 */
package com.jalsatro.bxtrip.db;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's databaseBuilder in AppDatabase finds this subclass by its name, AppDatabase plus _Impl,
 * in the same package, so the name and package must stay as they are.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is volatile so that the unlocked null check in its getter sees a fully
   * constructed DAO published by another thread.
   */
  private volatile SystemMessageDao _systemMessageDao;

  private volatile LikeMessageDao _likeMessageDao;

  private volatile com.jalsatro.bxtrip.db.CommentMessageDao _commentMessageDao;

  private volatile com.jalsatro.bxtrip.db.EnterRoomHistoryDao _enterRoomHistoryDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // The 6 given to the delegate is the schema version. The first hash string after the delegate
    // is the identity hash and must equal the one written to room_master_table in createAllTables.
    // When the file's version differs and no migration exists, the destructive fallback set in
    // AppDatabase leads to dropAllTables followed by createAllTables.
    final android.arch.persistence.room.RoomOpenHelper _openCallback = new android.arch.persistence.room.RoomOpenHelper(configuration, new android.arch.persistence.room.RoomOpenHelper.Delegate(6) {
      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Runs during the destructive fallback; IF EXISTS keeps it from failing on a table that is
        // already gone, and all four entity tables are listed so the following createAllTables
        // rebuilds each one.
        _db.execSQL("DROP TABLE IF EXISTS `SystemMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `LikeMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `CommentMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `EnterRoomHistory`");
      }

      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets these statements run against a file that already holds the tables.
        // The column lists here must stay in step with the expected layouts in validateMigration() and with the
        // column lists in each DAO's INSERT and UPDATE SQL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SystemMessage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msgId` TEXT, `title` TEXT, `body` TEXT, `contentType` TEXT, `messagType` TEXT, `isRead` INTEGER NOT NULL, `loginUserName` TEXT, `date` TEXT, `url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LikeMessage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msgId` TEXT, `title` TEXT, `body` TEXT, `contentType` TEXT, `messagType` TEXT, `isRead` INTEGER NOT NULL, `loginUserName` TEXT, `date` TEXT, `url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommentMessage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msgId` TEXT, `title` TEXT, `body` TEXT, `contentType` TEXT, `messagType` TEXT, `isRead` INTEGER NOT NULL, `loginUserName` TEXT, `date` TEXT, `url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EnterRoomHistory` (`roomId` TEXT NOT NULL, `roomName` TEXT, `loginUserName` TEXT, PRIMARY KEY(`roomId`))");
        // Room keeps a single bookkeeping row holding the identity hash; INSERT OR REPLACE
        // overwrites that row instead of adding a second one when tables are recreated.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2169c793739b1a611ba4c25550bbbd67\")");
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Stores the opened connection first, because the invalidation tracker set up next and the
        // callbacks after it work against the database this class holds.
        AppDatabase_Impl.this.mDatabase = _db;
        // Prepares the invalidation tracker on this connection; Flowable queries such as
        // findByLoginUserName depend on it to learn about writes.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // mCallbacks is null when the builder registered no callbacks, as with the builder in
        // AppDatabase; otherwise each callback runs in list order.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Runs after createAllTables when the file is created, and forwards the event to the same
        // registered callbacks.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Checks that every table on disk matches the expected schema.
      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The capacity of 10 matches the ten SystemMessage columns. Each entry must mirror the
        // CREATE TABLE text in createAllTables(), with the same name, the same type, and id and isRead flagged
        // as they are there.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsSystemMessage = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(10);
        // In each Column, the boolean is the NOT NULL flag and the int is the position within the
        // primary key. So id reads as not null and first key column, while the TEXT columns are
        // nullable and outside the key.
        _columnsSystemMessage.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSystemMessage.put("msgId", new android.arch.persistence.room.util.TableInfo.Column("msgId", "TEXT", false, 0));
        _columnsSystemMessage.put("title", new android.arch.persistence.room.util.TableInfo.Column("title", "TEXT", false, 0));
        _columnsSystemMessage.put("body", new android.arch.persistence.room.util.TableInfo.Column("body", "TEXT", false, 0));
        _columnsSystemMessage.put("contentType", new android.arch.persistence.room.util.TableInfo.Column("contentType", "TEXT", false, 0));
        _columnsSystemMessage.put("messagType", new android.arch.persistence.room.util.TableInfo.Column("messagType", "TEXT", false, 0));
        // isRead is the only non-key column flagged NOT NULL, matching the INTEGER NOT NULL
        // declaration that holds the 1 or 0 the DAOs bind.
        _columnsSystemMessage.put("isRead", new android.arch.persistence.room.util.TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsSystemMessage.put("loginUserName", new android.arch.persistence.room.util.TableInfo.Column("loginUserName", "TEXT", false, 0));
        _columnsSystemMessage.put("date", new android.arch.persistence.room.util.TableInfo.Column("date", "TEXT", false, 0));
        _columnsSystemMessage.put("url", new android.arch.persistence.room.util.TableInfo.Column("url", "TEXT", false, 0));
        // These tables declare no foreign keys or indices, and the equality check compares these
        // sets as well. Adding one only here, or only in the CREATE TABLE text, would fail
        // validation.
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysSystemMessage = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesSystemMessage = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoSystemMessage = new android.arch.persistence.room.util.TableInfo("SystemMessage", _columnsSystemMessage, _foreignKeysSystemMessage, _indicesSystemMessage);
        final android.arch.persistence.room.util.TableInfo _existingSystemMessage = android.arch.persistence.room.util.TableInfo.read(_db, "SystemMessage");
        // Any difference in a column's name, type, nullability or key position throws and stops
        // the database from opening; the message prints both layouts to show which column differs.
        if (! _infoSystemMessage.equals(_existingSystemMessage)) {
          throw new IllegalStateException("Migration didn't properly handle SystemMessage(com.jalsatro.bxtrip.bean.message.SystemMessage).\n"
                  + " Expected:\n" + _infoSystemMessage + "\n"
                  + " Found:\n" + _existingSystemMessage);
        }
        // LikeMessage repeats the SystemMessage layout column for column, so a change to either
        // CREATE TABLE text needs the matching change in its block here.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsLikeMessage = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(10);
        _columnsLikeMessage.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLikeMessage.put("msgId", new android.arch.persistence.room.util.TableInfo.Column("msgId", "TEXT", false, 0));
        _columnsLikeMessage.put("title", new android.arch.persistence.room.util.TableInfo.Column("title", "TEXT", false, 0));
        _columnsLikeMessage.put("body", new android.arch.persistence.room.util.TableInfo.Column("body", "TEXT", false, 0));
        _columnsLikeMessage.put("contentType", new android.arch.persistence.room.util.TableInfo.Column("contentType", "TEXT", false, 0));
        _columnsLikeMessage.put("messagType", new android.arch.persistence.room.util.TableInfo.Column("messagType", "TEXT", false, 0));
        _columnsLikeMessage.put("isRead", new android.arch.persistence.room.util.TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsLikeMessage.put("loginUserName", new android.arch.persistence.room.util.TableInfo.Column("loginUserName", "TEXT", false, 0));
        _columnsLikeMessage.put("date", new android.arch.persistence.room.util.TableInfo.Column("date", "TEXT", false, 0));
        _columnsLikeMessage.put("url", new android.arch.persistence.room.util.TableInfo.Column("url", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysLikeMessage = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesLikeMessage = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoLikeMessage = new android.arch.persistence.room.util.TableInfo("LikeMessage", _columnsLikeMessage, _foreignKeysLikeMessage, _indicesLikeMessage);
        final android.arch.persistence.room.util.TableInfo _existingLikeMessage = android.arch.persistence.room.util.TableInfo.read(_db, "LikeMessage");
        if (! _infoLikeMessage.equals(_existingLikeMessage)) {
          throw new IllegalStateException("Migration didn't properly handle LikeMessage(com.jalsatro.bxtrip.bean.message.LikeMessage).\n"
                  + " Expected:\n" + _infoLikeMessage + "\n"
                  + " Found:\n" + _existingLikeMessage);
        }
        // CommentMessage is checked the same way; its layout must also match the column list and
        // bind positions in CommentMessageDaoImpl.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsCommentMessage = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(10);
        _columnsCommentMessage.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCommentMessage.put("msgId", new android.arch.persistence.room.util.TableInfo.Column("msgId", "TEXT", false, 0));
        _columnsCommentMessage.put("title", new android.arch.persistence.room.util.TableInfo.Column("title", "TEXT", false, 0));
        _columnsCommentMessage.put("body", new android.arch.persistence.room.util.TableInfo.Column("body", "TEXT", false, 0));
        _columnsCommentMessage.put("contentType", new android.arch.persistence.room.util.TableInfo.Column("contentType", "TEXT", false, 0));
        _columnsCommentMessage.put("messagType", new android.arch.persistence.room.util.TableInfo.Column("messagType", "TEXT", false, 0));
        _columnsCommentMessage.put("isRead", new android.arch.persistence.room.util.TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsCommentMessage.put("loginUserName", new android.arch.persistence.room.util.TableInfo.Column("loginUserName", "TEXT", false, 0));
        _columnsCommentMessage.put("date", new android.arch.persistence.room.util.TableInfo.Column("date", "TEXT", false, 0));
        _columnsCommentMessage.put("url", new android.arch.persistence.room.util.TableInfo.Column("url", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysCommentMessage = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesCommentMessage = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoCommentMessage = new android.arch.persistence.room.util.TableInfo("CommentMessage", _columnsCommentMessage, _foreignKeysCommentMessage, _indicesCommentMessage);
        final android.arch.persistence.room.util.TableInfo _existingCommentMessage = android.arch.persistence.room.util.TableInfo.read(_db, "CommentMessage");
        if (! _infoCommentMessage.equals(_existingCommentMessage)) {
          throw new IllegalStateException("Migration didn't properly handle CommentMessage(com.jalsatro.bxtrip.bean.message.CommentMessage).\n"
                  + " Expected:\n" + _infoCommentMessage + "\n"
                  + " Found:\n" + _existingCommentMessage);
        }
        // EnterRoomHistory has three columns. Its key is the TEXT roomId, so roomId is flagged NOT
        // NULL with key position 1, while roomName and loginUserName may be null.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsEnterRoomHistory = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(3);
        _columnsEnterRoomHistory.put("roomId", new android.arch.persistence.room.util.TableInfo.Column("roomId", "TEXT", true, 1));
        _columnsEnterRoomHistory.put("roomName", new android.arch.persistence.room.util.TableInfo.Column("roomName", "TEXT", false, 0));
        _columnsEnterRoomHistory.put("loginUserName", new android.arch.persistence.room.util.TableInfo.Column("loginUserName", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysEnterRoomHistory = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesEnterRoomHistory = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoEnterRoomHistory = new android.arch.persistence.room.util.TableInfo("EnterRoomHistory", _columnsEnterRoomHistory, _foreignKeysEnterRoomHistory, _indicesEnterRoomHistory);
        final android.arch.persistence.room.util.TableInfo _existingEnterRoomHistory = android.arch.persistence.room.util.TableInfo.read(_db, "EnterRoomHistory");
        if (! _infoEnterRoomHistory.equals(_existingEnterRoomHistory)) {
          throw new IllegalStateException("Migration didn't properly handle EnterRoomHistory(com.jalsatro.bxtrip.bean.EnterRoomHistory).\n"
                  + " Expected:\n" + _infoEnterRoomHistory + "\n"
                  + " Found:\n" + _existingEnterRoomHistory);
        }
      }
    }, "2169c793739b1a611ba4c25550bbbd67", "1d874d998696cdd1946217ea02cff256");
    // Puts _openCallback into the helper configuration under the database name from the builder,
    // so every create, upgrade and open of that file goes through the delegate above.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the helper; the file itself is opened later, on
    // the first request for a readable or writable database.
    final android.arch.persistence.db.SupportSQLiteOpenHelper _db = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _db;
  }

  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // Only writes to these four tables are reported to observers. The EnterRoomHistory name here
    // is what lets the Flowable in EnterRoomHistoryDaoImpl re-run after inserts and deleteAll.
    return new android.arch.persistence.room.InvalidationTracker(this, "SystemMessage","LikeMessage","CommentMessage","EnterRoomHistory");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the builder in AppDatabase does not allow
    // main-thread queries.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction: either every table is emptied or, if any statement
      // throws, none is.
      super.beginTransaction();
      // DELETE leaves SQLite's AUTOINCREMENT counters in place, so rows inserted afterwards get
      // ids above the highest ids used before.
      _db.execSQL("DELETE FROM `SystemMessage`");
      _db.execSQL("DELETE FROM `LikeMessage`");
      _db.execSQL("DELETE FROM `CommentMessage`");
      _db.execSQL("DELETE FROM `EnterRoomHistory`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise it rolls
      // back.
      super.endTransaction();
    }
  }

  /**
   * Double-checked creation. The unlocked read returns an existing DAO without taking the lock,
   * and the second check inside synchronized(this) keeps two racing threads from each building
   * one, so at most one SystemMessageDaoImpl exists per database.
   */
  @Override
  public SystemMessageDao getSystemMessageDao() {
    if (_systemMessageDao != null) {
      return _systemMessageDao;
    } else {
      synchronized(this) {
        if(_systemMessageDao == null) {
          _systemMessageDao = new SystemMessageDaoImpl(this);
        }
        return _systemMessageDao;
      }
    }
  }

  /**
   * Same double-checked pattern as getSystemMessageDao; the comment and room-history getters below
   * follow it too.
   */
  @Override
  public LikeMessageDao getLikeMessageDao() {
    if (_likeMessageDao != null) {
      return _likeMessageDao;
    } else {
      synchronized(this) {
        if(_likeMessageDao == null) {
          _likeMessageDao = new LikeMessageDaoImpl(this);
        }
        return _likeMessageDao;
      }
    }
  }

  @Override
  public com.jalsatro.bxtrip.db.CommentMessageDao getCommentMessageDao() {
    if (_commentMessageDao != null) {
      return _commentMessageDao;
    } else {
      synchronized(this) {
        if(_commentMessageDao == null) {
          _commentMessageDao = new com.jalsatro.bxtrip.db.CommentMessageDaoImpl(this);
        }
        return _commentMessageDao;
      }
    }
  }

  @Override
  public com.jalsatro.bxtrip.db.EnterRoomHistoryDao getEnterRoomHistoryDao() {
    if (_enterRoomHistoryDao != null) {
      return _enterRoomHistoryDao;
    } else {
      synchronized(this) {
        if(_enterRoomHistoryDao == null) {
          _enterRoomHistoryDao = new com.jalsatro.bxtrip.db.EnterRoomHistoryDaoImpl(this);
        }
        return _enterRoomHistoryDao;
      }
    }
  }
}
