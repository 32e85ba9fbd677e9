// API server stand-in (the real server can't be had): the data file (standin/data.json) as Gson objects,
// plus the chapter text the stand-in generates deterministically from the file's sentence seeds.
package com.brilaria.xwyd.standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Loads a JSON data file into Gson-filled fields, trying the class path first and then a file path
 * from a system property with a default. Lookups by id scan the lists in order and give null, or 0
 * for group, when nothing matches. chapterText seeds Random with book id times 1000 plus the
 * chapter number, so a given book and chapter give the same text, which is cached under an
 * "id/chapter" key. chapterTitle, wordCount and fill index the book's chapter list from 1.
 */
final class StandinData {

    static final class User { String phone, password, username; }
    static final class Sort { int _id; String name, tag; }
    static final class SortGroup { int type; String name; List<Sort> sorts; }
    static final class Author { int id; String name, introduction; }
    static final class Book {
        int id, authorId, sortId;
        String title, fullFlag, hero, friend, place, intro;
        long loveCnt, readCnt, downCnt, created_at, updated_at;
        List<String> lines, chapters;
    }
    static final class Topic { String id, title, order, full; int channel, type, limit; }
    static final class Rank { int rankId; String rankName, measure; }
    static final class Banner { String id, place, type, name; }
    static final class Quote { int bookId; String text; }
    static final class Notice { String id, title, content; int type; long updated_at; }

    String version, updateNotice;
    List<User> users;
    List<String> inviteCodes, sentences, openings, authorTitles;
    List<Integer> defaultShelf, literatureSorts;
    List<SortGroup> sortGroups;
    List<Author> authors;
    List<Book> books;
    List<Topic> topics;
    List<Rank> ranks;
    List<Banner> banners;
    List<Quote> quotes;
    List<Notice> notices;

    private final transient Map<String, String> textCache = new HashMap<>();

    /** Reads standin/data.json from the class path, or from stubs/server/resources when run from the source tree. */
    static StandinData load() {
        InputStream in = StandinData.class.getResourceAsStream("/standin/data.json");
        try {
            if (in == null) {
                File f = new File(System.getProperty("xwyd.standin.data", "stubs/server/resources/standin/data.json"));
                in = new FileInputStream(f);
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(r, StandinData.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file not found", e);
        }
    }

    Book book(int id) {
        for (Book b : books) if (b.id == id) return b;
        return null;
    }

    Author author(int id) {
        for (Author a : authors) if (a.id == id) return a;
        return null;
    }

    Sort sort(int id) {
        for (SortGroup g : sortGroups) for (Sort s : g.sorts) if (s._id == id) return s;
        return null;
    }

    /** Category group (1 boys, 2 girls) of a book. */
    int group(Book b) {
        for (SortGroup g : sortGroups) for (Sort s : g.sorts) if (s._id == b.sortId) return g.type;
        return 0;
    }

    /** Books of a channel: 0 all, 1 boys, 2 girls. */
    List<Book> channelBooks(int channel) {
        List<Book> list = new ArrayList<>();
        for (Book b : books) if (channel == 0 || group(b) == channel) list.add(b);
        return list;
    }

    String chapterTitle(Book b, int orderNo) {
        return "第" + orderNo + "章 " + b.chapters.get(orderNo - 1);
    }

    /** Word count of the whole book, from the generated text. */
    int wordCount(Book b) {
        int n = 0;
        for (int i = 1; i <= b.chapters.size(); i++) n += chapterText(b, i).length();
        return n;
    }

    /** Chapter text: 1500-2500 characters of paragraphs ("\n"-separated), the same for the same book and chapter. */
    synchronized String chapterText(Book b, int orderNo) {
        String key = b.id + "/" + orderNo;
        String cached = textCache.get(key);
        if (cached != null) return cached;
        Random rnd = new Random(b.id * 1000L + orderNo);
        List<String> pool = new ArrayList<>(sentences);
        pool.addAll(b.lines);
        int target = 1500 + rnd.nextInt(700);
        StringBuilder text = new StringBuilder(fill(openings.get(rnd.nextInt(openings.size())), b, orderNo));
        List<String> deck = new ArrayList<>();
        while (text.length() < target) {
            text.append('\n');
            for (int i = 3 + rnd.nextInt(4); i > 0; i--) {
                if (deck.isEmpty()) {
                    deck.addAll(pool);
                    Collections.shuffle(deck, rnd);
                }
                text.append(fill(deck.remove(deck.size() - 1), b, orderNo));
            }
        }
        String result = text.toString();
        textCache.put(key, result);
        return result;
    }

    private String fill(String s, Book b, int orderNo) {
        return s.replace("{主}", b.hero).replace("{友}", b.friend).replace("{地}", b.place)
                .replace("{章}", b.chapters.get(orderNo - 1));
    }
}
