/*
 * Offers two key-value caches behind one abstract API: an in-memory store that holds values
 * through soft references, so the garbage collector may drop them, and a persistent store that
 * serializes each value with Java object streams into its own file under the application cache
 * directory. Both are created once as static instances and handed out by inMemoryStore and
 * persistentStore. The persistent store keeps file paths in a list ordered by use, guarded by one
 * lock. A background daemon thread uses that list, together with file ages and total size, to
 * delete cache files.
 */
package com.vr.appone.util;

import com.vr.appone.global.LongVrApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public abstract class CacheStore {

    /**
     * Both stores are built when this class is first initialized, so the persistent store's
     * constructor, which reads the application cache directory and starts its cleaning thread,
     * runs at that moment.
     */
    private static final InMemoryCacheStore inMemoryCacheStore = new InMemoryCacheStore();

    private static final PersistentCacheStore persistentCacheStore = new PersistentCacheStore();

    public static CacheStore persistentStore() {
        return persistentCacheStore;
    }

    public static CacheStore inMemoryStore() {
        return inMemoryCacheStore;
    }

    public abstract <T> T get(String key);

    public abstract <T> T get(String key, T defaultValue);

    public abstract <T> void put(String key, T value);

    public abstract void remove(String key);

    public abstract boolean exists(String key);

    private static class InMemoryCacheStore extends CacheStore {

        /**
         * A key stays in this map after its softly referenced value has been collected, so exists
         * can return true while get returns null.
         */
        private final ConcurrentHashMap<String, SoftReference<?>> cache = new ConcurrentHashMap<String, SoftReference<?>>();

        @Override
        public <T> T get(String key) {
            SoftReference<T> ref = (SoftReference<T>) cache.get(key);
            return ref != null ? ref.get() : null;
        }

        @Override
        public <T> T get(String key, T defaultValue) {
            // When the value is missing or already collected, the default is stored under the key
            // and returned, so later gets see it until it too is collected.
            T value = get(key);
            if (value == null) {
                put(key, defaultValue);
                value = defaultValue;
            }
            return value;
        }

        @Override
        public <T> void put(String key, T value) {
            cache.put(key, new SoftReference<T>(value));
        }

        @Override
        public void remove(String key) {
            cache.remove(key);
        }

        @Override
        public boolean exists(String key) {
            return cache.containsKey(key);
        }
    }

    private static class PersistentCacheStore extends CacheStore {

        private static final Object lruLock = new Object();
        private File cacheRoot;
        /**
         * Absolute file paths ordered by use: put appends newly created files and get moves a read
         * file to the end, so the head holds the least recently used entries; every access goes
         * through lruLock.
         */
        private LinkedList<String> lru;
        /**
         * Characters matched here are replaced by underscores when a key becomes a file name, so
         * "user:42/info" is stored as "user_42_info", and keys that differ only in these
         * characters share one file.
         */
        private final Pattern pattern;

        // 缓存文件在过了1个小时后过期
        private static final long EXPIRATION_TIME = 1000 * 60 * 60;
        // 2分钟清理一次
        private static final long CLEANING_INTERVAL = 1000 * 60 * 2;
        // 缓存文件容量控制在 2M 以内
        private static final int ROM_QUOTA = 1024 * 1024 * 2;

        public PersistentCacheStore() {
            cacheRoot = LongVrApplication
                    .instance()
                    .getCacheDir();
            lru = new LinkedList<String>();
            pattern = Pattern.compile(":|/|\\$|\\?|=|\\!|\\*|%|#|@|\\(|\\)"
                    + "|\\+|,|\\{|\\}");
            final File cacheRoot = this.cacheRoot;
            // The thread loops forever with a CLEANING_INTERVAL pause: it first deletes files at
            // least EXPIRATION_TIME old, then, if the remaining files total ROM_QUOTA bytes or
            // more, deletes the oldest half of the tracked paths; it exits if listFiles returns
            // null.
            Thread cacheMaintenanceThread = new Thread() {
                @Override
                public void run() {
                    while (true) {
                        // 超过更新时间，删除
                        File[] cacheFiles = cacheRoot.listFiles();
                        if (cacheFiles == null) {
                            return;
                        }
                        Date nowDate = new Date();
                        // Age comes from lastModified, so with a one hour expiration a file
                        // written 61 minutes ago is removed even if it was read a minute ago,
                        // because reads reorder the list but leave the timestamp unchanged.
                        for (int i = cacheFiles.length - 1; i >= 0; i--) {
                            File file = cacheFiles[i];
                            if (nowDate.getTime() - file.lastModified() >= EXPIRATION_TIME) {
                                if (!file.delete()) {
                                    // A file that cannot be deleted now is scheduled for deletion
                                    // at JVM exit, and its path still leaves the list.
                                    file.deleteOnExit();
                                }
                                synchronized (lruLock) {
                                    lru.remove(file.getAbsolutePath());
                                }
                            }
                        }
                        // 如果超过容量，删除一半
                        cacheFiles = cacheRoot.listFiles();
                        if (cacheFiles == null) {
                            return;
                        }
                        // 计算使用文件大小
                        long size = 0;
                        for (int i = 0; i < cacheFiles.length; i++) {
                            size += cacheFiles[i].length();
                        }
                        if (size >= ROM_QUOTA) {
                            // 使用稍显粗暴的方式，删除一半
                            synchronized (lruLock) {
                                // Only tracked paths are trimmed, while the size counts every file
                                // in the directory; with 9 tracked paths max is 4, so the four
                                // least recently used files are deleted.
                                int max = lru.size() / 2;
                                for (int i = 0; i < max; i++) {
                                    File file = new File(lru.getFirst());
                                    if (!file.delete()) {
                                        file.deleteOnExit();
                                    }
                                    lru.removeFirst();
                                }
                            }
                        }
                        try {
                            // An interrupt only cuts the pause short; the loop carries on.
                            Thread.sleep(CLEANING_INTERVAL);
                        } catch (InterruptedException e) {
                            // do nothing
                        }
                    }
                }
            };
            cacheMaintenanceThread.setDaemon(true);
            cacheMaintenanceThread.start();
        }

        @Override
        public <T> T get(String key) {
            // Reads the escaped key's file back as one serialized object and moves its path to the
            // tail of the list on success; a corrupt or unreadable stream deletes the file through
            // remove, while a missing file or unknown class yields null and leaves the file in
            // place.
            File file = new File(cacheRoot, escapeFileName(key));
            if (file.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                try {
                    fis = new FileInputStream(file);
                    ois = new ObjectInputStream(fis);
                    T value = (T) ois.readObject();
                    String filePath = file.getAbsolutePath();
                    synchronized (lruLock) {
                        lru.remove(filePath);
                        lru.addLast(filePath);
                    }
                    return value;
                } catch (FileNotFoundException e) {
                } catch (StreamCorruptedException e) {
                    remove(key);
                } catch (IOException e) {
                    // TODO 这里可以做一个容错策略，如果最近一次删除失败了，可以每次都视为异常，
                    // 并删除file，直到删除文件成功

                    // IMPORTANT! What if the file couldn't be deleted?
                    remove(key);
                } catch (ClassNotFoundException e) {
                    // TODO Do I need to remove the file?
                } finally {
                    // Both streams are closed here on every path, including the successful return
                    // above; errors while closing are ignored.
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (IOException e) {
                            // do nothing
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            // do nothing
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public <T> T get(String key, T defaultValue) {
            // Unlike the in-memory store, the default is only returned and never written to disk.
            T value = get(key);
            if (value == null) {
                value = defaultValue;
            }
            return value;
        }

        @Override
        public <T> void put(String key, T value) {
            File file = new File(cacheRoot, escapeFileName(key));
            boolean existed = true;
            try {
                // createNewFile returns false when the file already exists, so existed stays true
                // for an overwrite and the path is appended only for a new file; if it throws,
                // existed also stays true and the path is not tracked.
                existed = !file.createNewFile();
            } catch (IOException e) {
                // do nothing, the file exists or cannot be created
            }
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                // Opening the file truncates earlier content; a value that is not Serializable
                // makes writeObject throw an IOException, which is swallowed below without telling
                // the caller.
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(value);
                if (!existed) {
                    synchronized (lruLock) {
                        if (!existed) {
                            lru.addLast(file.getAbsolutePath());
                        }
                    }
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                // 没有内存，还是忽略它吧，直接返回
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }
            }
        }

        @Override
        public void remove(String key) {
            // Deletes the key's file when present, deferring to JVM exit if deletion fails, and
            // drops its path from the list either way.
            File file = new File(cacheRoot, escapeFileName(key));
            if (file.exists()) {
                // 删除文件，失败就在退出时删除
                if (!file.delete()) {
                    file.deleteOnExit();
                }
                synchronized (lruLock) {
                    lru.remove(file.getAbsolutePath());
                }
            }
        }

        @Override
        public boolean exists(String key) {
            // Only checks that the file is on disk, without reading it, so get can still return
            // null for a key reported as existing.
            return new File(cacheRoot, escapeFileName(key)).exists();
        }

        private String escapeFileName(String key) {
            return pattern.matcher(key)
                    .replaceAll("_");
        }

    }

}
