/*
 * Stores downloads, watch history and favorites in a SQLite database through OrmLite, one table
 * per bean type. Callers get the shared helper from getInstance and then use the typed CRUD
 * methods, each of which fetches its lazily cached DAO. Every history or favorite write ends by
 * calling notifyDBChanged, which synchronously calls the listener registered in the static map
 * under the matching key; download writes notify no one. Insert and most query methods log
 * failures and return an empty or null result, while delete, update and some lookups let the DAO's
 * RuntimeException reach the caller.
 */
package com.zalmelio.nbplayer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.tv.nbplayer.activity.TVFavoriteActivity;
import com.tv.nbplayer.activity.TVHistoryActivity;
import com.zalmelio.nbplayer.PlayerApp;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.FavoriteBean;
import com.tv.nbplayer.bean.HistoryBean;
import com.zalmelio.nbplayer.utils.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DBHelper extends OrmLiteSqliteOpenHelper {
    public static final int VERSION = 25;
    /**
     * The version is part of the file name, so VERSION 25 gives "Player25"; raising it to 26 opens
     * a fresh "Player26" file, where onCreate builds the tables, and leaves the old file behind.
     */
    public static final String DB_NAME = "Player" + VERSION;
    private static final String TAG = DBHelper.class.getName();
    public static DBHelper dbHelper = null;

    /**
     * Static, so registrations are shared by all code using this class; keyed by name with one
     * listener per key, so a later setListener under the same key replaces the earlier one.
     */
    private static HashMap<String, DBChangeListener> listeners = new HashMap<String, DBHelper.DBChangeListener>();

    /**
     * DownloadInfo DAO, filled on the first getDownloadInfoDao call and reused afterwards.
     */
    private RuntimeExceptionDao<DownloadInfo, Integer> homeDao = null;
    /**
     * HistoryBean DAO, filled on the first getHistoryBeanDao call.
     */
    private RuntimeExceptionDao<HistoryBean, Integer> playProgressDao = null;
    /**
     * Holds the FavoriteBean DAO; getFavoriteBeanDao fills it on first use.
     */
    private RuntimeExceptionDao<FavoriteBean, Integer> historyDao = null;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public DBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * Double-checked creation under the class lock; the Context passed on the first call builds
     * the helper, and Contexts passed on later calls are ignored.
     */
    public static DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            synchronized (DBHelper.class) {
                if (dbHelper == null)
                    dbHelper = new DBHelper(context);
            }
        }
        return dbHelper;
    }

    /**
     * Registers under the bare class name, while the notifications sent by this class use a class
     * name with PlayerApp.getPlatform() appended as the key; a listener fires only when its key
     * equals that string exactly.
     */
    public void setListener(Class clazz, DBChangeListener listener) {
        setListener(clazz.getName(), listener);
    }

    /**
     * A null listener is ignored, leaving any earlier registration under this name in place.
     */
    public void setListener(String name, DBChangeListener listener) {
        if (listener != null) {
            listeners.put(name, listener);
        }
    }

    public void removeListner(Class clazz) {
        removeListner(clazz.getName());
    }

    /**
     * Removing a name that was never registered does nothing.
     */
    public void removeListner(String name) {
        if (listeners != null) {
            listeners.remove(name);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource source) {
        // Creates the tables on the helper's own connectionSource; if one fails, the tables
        // created before it remain and the error is only logged.
        try {
            TableUtils.createTable(connectionSource, DownloadInfo.class);
            TableUtils.createTable(connectionSource, HistoryBean.class);
            TableUtils.createTable(connectionSource, FavoriteBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Creat table error!!!");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
        // Drops the three tables with errors ignored (the true flag), so rows stored under the old
        // version are discarded; any other failure is logged, not rethrown.
        try {
            TableUtils.dropTable(connectionSource, DownloadInfo.class, true);
            TableUtils.dropTable(connectionSource, HistoryBean.class, true);
            TableUtils.dropTable(connectionSource, FavoriteBean.class, true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Upgrade table error!!!");
        }
    }

    /**
     * Same lazy double-checked pattern as getInstance and on the same class lock, so the DAO is
     * looked up once per helper and then reused.
     */
    public RuntimeExceptionDao<DownloadInfo, Integer> getDownloadInfoDao() {
        if (homeDao == null) {
            synchronized (DBHelper.class) {
                if (homeDao == null)
                    homeDao = getRuntimeExceptionDao(DownloadInfo.class);
            }
        }
        return homeDao;
    }

    public RuntimeExceptionDao<HistoryBean, Integer> getHistoryBeanDao() {
        if (playProgressDao == null) {
            synchronized (DBHelper.class) {
                if (playProgressDao == null)
                    playProgressDao = getRuntimeExceptionDao(HistoryBean.class);
            }
        }
        return playProgressDao;
    }

    public RuntimeExceptionDao<FavoriteBean, Integer> getFavoriteBeanDao() {
        if (historyDao == null) {
            synchronized (DBHelper.class) {
                if (historyDao == null)
                    historyDao = getRuntimeExceptionDao(FavoriteBean.class);
            }
        }
        return historyDao;
    }

    /**
     * A failing create is logged and swallowed, so callers cannot tell whether the row was stored.
     */
    public void insertDownloadInfo(DownloadInfo info) {
        try {
            RuntimeExceptionDao<DownloadInfo, Integer> dao = getDownloadInfoDao();
            dao.create(info);
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    public void insertDownloadInfo(List<DownloadInfo> infos) {
        // The isEmpty check sits outside the try, so infos must not be null; an empty list skips
        // the DAO lookup entirely.
        if (!infos.isEmpty())
            try {
                RuntimeExceptionDao<DownloadInfo, Integer> dao = getDownloadInfoDao();
                // Rows are created one at a time with no transaction: if the third of five fails,
                // the first two stay stored and the last two are never tried.
                for (DownloadInfo info : infos) {
                    dao.create(info);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
    }

    /**
     * No try here: a DAO RuntimeException reaches the caller. OrmLite matches the row to delete by
     * the bean's id.
     */
    public void deleteDownloadInfo(DownloadInfo info) {
        RuntimeExceptionDao<DownloadInfo, Integer> dao = getDownloadInfoDao();
        dao.delete(info);
    }

    public void deleteDownloadInfo(List<DownloadInfo> infos) {
        RuntimeExceptionDao<DownloadInfo, Integer> dao = getDownloadInfoDao();
        // Deletes item by item; an exception stops the loop, and rows deleted before it stay
        // deleted.
        for (DownloadInfo info : infos) {
            dao.delete(info);
        }
    }

    public void updateDownloadInfo(DownloadInfo info) {
        RuntimeExceptionDao<DownloadInfo, Integer> dao = getDownloadInfoDao();
        dao.update(info);
    }

    public List<DownloadInfo> queryDownloadInfos() {
        // This empty list is what the method returns when queryForAll throws, so a failure never
        // yields null.
        List<DownloadInfo> DownloadInfos = new ArrayList<DownloadInfo>();
        try {
            DownloadInfos = getDownloadInfoDao().queryForAll();
        } catch (Exception e) {
            Logger.error(e);
        }
        return DownloadInfos;
    }

    public DownloadInfo queryDownloadInfoFromVid(String vid) {
        try {
            // The vid is trimmed before matching, so " abc " finds a row stored as "abc". A null
            // vid throws inside the try and ends as a null return, the same as a miss. Only the
            // first of several matches is returned.
            List<DownloadInfo> infos = getDownloadInfoDao().queryForEq("vid", vid.trim());
            Logger.debug("tt", "db queryDownloadInfoFromVid infos:" + infos);
            if (infos != null && infos.size() > 0)
                return infos.get(0);
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    /** 同一部剧(cid)的全部下载 */
    public List<DownloadInfo> queryDownloadInfoFromCid(String cid) {
        try {
            // Matches cid as given, without trimming; a failure yields an empty list rather than
            // null.
            return getDownloadInfoDao().queryForEq("cid", cid);
        } catch (Exception e) {
            Logger.error(e);
        }
        return new ArrayList<DownloadInfo>();
    }

    /**
     * True when a download row has this trimmed vid; a null vid gives false.
     */
    public boolean isDownLoad(String vid) {
        return queryDownloadInfoFromVid(vid) != null;
    }

    /*************************
     * 历史记录的CRUD
     **********************************/

    public void insertHistoryBean(HistoryBean info) {
        try {
            RuntimeExceptionDao<HistoryBean, Integer> dao = getHistoryBeanDao();
            dao.create(info);
        } catch (Exception e) {
            Logger.error(e);
        }
        // The notification is sent even when create failed and was only logged, so listeners may
        // reload data that has not changed.
        notifyDBChanged(TVHistoryActivity.class.getName()+ PlayerApp.getPlatform());
    }

    public void insertHistoryBean(List<HistoryBean> infos) {
        try {
            RuntimeExceptionDao<HistoryBean, Integer> dao = getHistoryBeanDao();
            for (HistoryBean info : infos) {
                dao.create(info);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        notifyDBChanged(TVHistoryActivity.class.getName()+ PlayerApp.getPlatform());
    }

    /**
     * History delete and update have no try, so a DAO exception propagates and the notification
     * after it is not sent.
     */
    public void deleteHistoryBean(HistoryBean info) {
        RuntimeExceptionDao<HistoryBean, Integer> dao = getHistoryBeanDao();
        dao.delete(info);
        notifyDBChanged(TVHistoryActivity.class.getName()+ PlayerApp.getPlatform());
    }

    public void deleteHistoryBean(List<HistoryBean> infos) {
        RuntimeExceptionDao<HistoryBean, Integer> dao = getHistoryBeanDao();
        for (HistoryBean info : infos) {
            dao.delete(info);
        }
        notifyDBChanged(TVHistoryActivity.class.getName()+ PlayerApp.getPlatform());
    }

    public void updateHistoryBean(HistoryBean bean) {
        RuntimeExceptionDao<HistoryBean, Integer> dao = getHistoryBeanDao();
        dao.update(bean);
        notifyDBChanged(TVHistoryActivity.class.getName()+ PlayerApp.getPlatform());
    }

    public List<HistoryBean> queryHistoryBeans() {
        List<HistoryBean> HistoryBeans = new ArrayList<HistoryBean>();
        try {
            HistoryBeans = getHistoryBeanDao().queryForAll();
            if (HistoryBeans != null) {
                // Drops placeholder rows, meaning vid "Defualt vid" or an empty allTime. After
                // remove(i) the next row shifts into index i, so i-- makes the loop test that
                // index again: with rows A and B both bad, removing A moves B to index 0, and B is
                // then checked and removed too.
                for (int i = 0; i < HistoryBeans.size(); i++) {
                    if ("Defualt vid".equals(HistoryBeans.get(i).getVid())
                            || HistoryBeans.get(i).getAllTime().equals("")) {
                        HistoryBeans.remove(i);
                        i--;
                    }
                }
            }
            // Newest first, because the arguments are swapped in Long.compare: times 5, 9, 7 come
            // out as 9, 7, 5.
            Collections.sort(HistoryBeans, new Comparator<HistoryBean>() {

                @Override
                public int compare(HistoryBean lhs, HistoryBean rhs) {
                    return Long.compare(rhs.getTime(), lhs.getTime());
                }
            });
        } catch (Exception e) {
            // The exception is logged and the list is returned as far as it got, possibly
            // unfiltered or unsorted.
            Logger.error(e);
        }
        return HistoryBeans;
    }

    public HistoryBean queryHistoryBeanFromVid(String vid) {
        try {
            // Returns the first row for the vid as given (not trimmed); a failure gives null, the
            // same as no match.
            List<HistoryBean> infos = getHistoryBeanDao().queryForEq("vid", vid);
            if (infos != null && infos.size() > 0)
                return infos.get(0);
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    public List<HistoryBean> queryHistoryBeanFromCvid(String cid) {
        // No try, so DAO exceptions reach the caller, including queryVid, which calls this first.
        List<HistoryBean> infos = getHistoryBeanDao().queryForEq("cid", cid);
        return infos;
    }

    /**************************
     * 收藏的CRUD
     *********************************/
    public void insertFavoriteBean(FavoriteBean info) {
        try {
            RuntimeExceptionDao<FavoriteBean, Integer> dao = getFavoriteBeanDao();
            dao.create(info);
        } catch (Exception e) {
            Logger.error(e);
        }
        // Favorite writes notify under TVFavoriteActivity's class name plus the platform, even
        // after an insert failure that was only logged.
        notifyDBChanged(TVFavoriteActivity.class.getName()+ PlayerApp.getPlatform());
    }

    public void insertFavoriteBean(List<FavoriteBean> infos) {
        try {
            RuntimeExceptionDao<FavoriteBean, Integer> dao = getFavoriteBeanDao();
            for (FavoriteBean info : infos) {
                dao.create(info);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        notifyDBChanged(TVFavoriteActivity.class.getName()+ PlayerApp.getPlatform());
    }

    public void deleteFavoriteBean(FavoriteBean info) {
        RuntimeExceptionDao<FavoriteBean, Integer> dao = getFavoriteBeanDao();
        dao.delete(info);
        notifyDBChanged(TVFavoriteActivity.class.getName()+ PlayerApp.getPlatform());
    }

    public void deleteFavoriteBean(List<FavoriteBean> infos) {
        RuntimeExceptionDao<FavoriteBean, Integer> dao = getFavoriteBeanDao();
        for (FavoriteBean info : infos) {
            dao.delete(info);
        }
        notifyDBChanged(TVFavoriteActivity.class.getName()+ PlayerApp.getPlatform());

    }

    public void updateFavoriteBean(FavoriteBean bean) {
        RuntimeExceptionDao<FavoriteBean, Integer> dao = getFavoriteBeanDao();
        dao.update(bean);
        notifyDBChanged(TVFavoriteActivity.class.getName()+ PlayerApp.getPlatform());
    }

    public List<FavoriteBean> queryFavoriteBeans() {
        List<FavoriteBean> FavoriteBeans = new ArrayList<FavoriteBean>();
        try {
            FavoriteBeans = getFavoriteBeanDao().queryForAll();
            // Same placeholder filter and newest-first order as queryHistoryBeans, but here the
            // sort runs only for a non-null list.
            if (FavoriteBeans != null) {
                for (int i = 0; i < FavoriteBeans.size(); i++) {
                    if ("Defualt vid".equals(FavoriteBeans.get(i).getVid())
                            || FavoriteBeans.get(i).getAllTime().equals("")) {
                        FavoriteBeans.remove(i);
                        i--;
                    }
                }
                Collections.sort(FavoriteBeans,
                        new Comparator<FavoriteBean>() {

                            @Override
                            public int compare(FavoriteBean lhs, FavoriteBean rhs) {
                                return Long.compare(rhs.getTime(), lhs.getTime());
                            }
                        });
                return FavoriteBeans;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return FavoriteBeans;
    }

    public FavoriteBean queryFavoriteBeanFromVid(String vid) {
        // Unlike the history lookup, this has no try, so DAO exceptions propagate; it returns the
        // first match or null.
        List<FavoriteBean> infos = getFavoriteBeanDao().queryForEq("vid", vid);
        if (infos != null && infos.size() > 0)
            return infos.get(0);
        return null;
    }

    public List<FavoriteBean> queryFavoriteBeanFromCvid(String cid) {
        List<FavoriteBean> infos = getFavoriteBeanDao().queryForEq("cid", cid);
        return infos;
    }

    /**
     * 根据cid查找vid
     */
    public String queryVid(String cid) {
        String vid;
        String re = "";
        // History takes priority over favorites. The newest history row for the cid is used if its
        // vid is non-empty; only otherwise are favorites tried the same way, and "" means neither
        // gave a vid. Only the newest row of each list is checked: history rows with times 100
        // (vid "a") and 200 (vid "") sort 200 first, its empty vid is passed over, and "a" is
        // never tried.
        List<HistoryBean> historyBeans = queryHistoryBeanFromCvid(cid);
        if (historyBeans != null && historyBeans.size() > 0) {
            Collections.sort(historyBeans, new Comparator<HistoryBean>() {

                @Override
                public int compare(HistoryBean lhs, HistoryBean rhs) {
                    return Long.compare(rhs.getTime(), lhs.getTime());
                }
            });
            vid = historyBeans.get(0).getVid();
            if (!TextUtils.isEmpty(vid)) {
                return vid;
            }
        }
        List<FavoriteBean> favoriteBeans = queryFavoriteBeanFromCvid(cid);
        if (favoriteBeans != null && favoriteBeans.size() > 0) {
            Collections.sort(favoriteBeans, new Comparator<FavoriteBean>() {

                @Override
                public int compare(FavoriteBean lhs, FavoriteBean rhs) {
                    return Long.compare(rhs.getTime(), lhs.getTime());
                }
            });
            vid = favoriteBeans.get(0).getVid();
            if (!TextUtils.isEmpty(vid)) {
                return vid;
            }
        }
        return re;
    }

    /**
     * Calls, on the caller's thread, the one listener whose key equals name exactly; a null or
     * empty name notifies nobody.
     */
    private void notifyDBChanged(String name) {
        if (!TextUtils.isEmpty(name)) {
            Set<String> key = listeners.keySet();
            for (String listener : key) {
                if (listener != null && listeners.get(listener) != null)
                    if (name.equals(listener)) {
                        listeners.get(listener).onDBChanged();
                    }
            }
        }
    }

    /**
     * Callback fired after history or favorite writes; it carries no detail of which rows changed.
     */
    public interface DBChangeListener {
        public void onDBChanged();
    }
}
