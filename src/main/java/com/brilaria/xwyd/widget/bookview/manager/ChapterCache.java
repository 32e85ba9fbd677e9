/*
 * Persists chapter texts as UTF-8 files, one directory per book and one file per chapter, under
 * the app's private files directory. put and get are synchronized on the single instance, while
 * has only checks that the file exists. safe() turns key parts into file names, so two titles that
 * differ only in replaced characters share one file.
 */
package com.brilaria.xwyd.widget.bookview.manager;

import android.content.Context;

import com.brilaria.xwyd.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Chapter texts stored as files under files/book_cache/&lt;bookId&gt;/&lt;title&gt;.txt, so they survive
 * restarts. Key = (book id as text, chapter title as the reader shows it).
 */
public class ChapterCache {

    private static final String DIR = "book_cache";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static volatile ChapterCache instance;

    private final File root;

    private ChapterCache(Context context) {
        root = new File(context.getFilesDir(), DIR);
    }

    public static ChapterCache getInstance() {
        if (instance == null) {
            synchronized (ChapterCache.class) {
                if (instance == null) {
                    instance = new ChapterCache(BaseApplication.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized void put(String bookId, String chapterTitle, String content) {
        if (content == null) {
            return;
        }
        File file = file(bookId, chapterTitle);
        File dir = file.getParentFile();
        // Gives up silently if the book directory can't be created; the chapter then stays
        // uncached.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Writes to a sibling .tmp file first and renames it over the target, so the .txt file
        // appears only once its content is fully written.
        File tmp = new File(dir, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(content.getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
            return;
        }
        // If the rename fails, the temp file is dropped and any earlier copy of the chapter is
        // left as it was.
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    /** The cached text, or null. */
    public synchronized String get(String bookId, String chapterTitle) {
        File file = file(bookId, chapterTitle);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KiB chunks until read signals end of stream with -1.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Not synchronized: a plain existence check, which sees a file only after put's rename.
     */
    public boolean has(String bookId, String chapterTitle) {
        return file(bookId, chapterTitle).isFile();
    }

    private File file(String bookId, String chapterTitle) {
        return new File(new File(root, safe(bookId)), safe(chapterTitle) + ".txt");
    }

    /** File-name-safe form of a key part. */
    private static String safe(String name) {
        if (name == null || name.isEmpty()) {
            return "_";
        }
        String s = name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        // Long names are cut to 120 chars and tagged with the hex hash of the original key, e.g. a
        // 300-char title becomes its first 120 sanitized chars, "_" and up to 8 hex digits.
        return s.length() > 120 ? s.substring(0, 120) + "_" + Integer.toHexString(name.hashCode()) : s;
    }
}
