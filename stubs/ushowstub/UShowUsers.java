package ushowstub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Stands in for the live show server's user data beside the accounts (UShowAccounts): coin balances, follows, album
 * photos, owned cars with the car in use, and VIP terms, one record per uid, kept in memory.
 * Coins are the stub's data: every user starts with START_COINS; nothing buys coins, purchases take them (debit).
 * Balances live here only: coins(uid) reads one, debit(uid, amount) takes coins or refuses when too few.
 */
final class UShowUsers {

    static final long START_COINS = 5000;
    /** coins spent per rich level (level2), up to MAX_RICH_LEVEL */
    static final int COINS_PER_LEVEL = 2000;
    static final int MAX_RICH_LEVEL = 10;

    static final class Photo {
        final long id;
        final long uid;
        final byte[] data;

        Photo(long id, long uid, byte[] data) {
            this.id = id;
            this.uid = uid;
            this.data = data;
        }
    }

    static final class Profile {
        long coins = START_COINS;
        long spent;
        /** each spend: when (ms), how many coins */
        final List<long[]> spends = new ArrayList<long[]>();
        final Set<Long> follows = new LinkedHashSet<Long>();
        final List<Photo> photos = new ArrayList<Photo>();
        /** owned car id -> end of term in ms (0: no end) */
        final Map<Integer, Long> cars = new LinkedHashMap<Integer, Long>();
        int carInUse;
        /** VIP type (1 VIP, 2 super VIP) -> end of term in ms (0: lifelong) */
        final Map<Integer, Long> vips = new LinkedHashMap<Integer, Long>();
    }

    private final Map<Long, Profile> profiles = new HashMap<Long, Profile>();
    private final Map<Long, Photo> photosById = new HashMap<Long, Photo>();
    private long nextPhotoId = 1;

    synchronized Profile of(long uid) {
        Profile p = profiles.get(uid);
        if (p == null) {
            p = new Profile();
            profiles.put(uid, p);
        }
        return p;
    }

    /** the user's coin balance */
    synchronized long coins(long uid) {
        return of(uid).coins;
    }

    /** takes {@code amount} coins from the user; false (nothing taken) when the balance is too low */
    synchronized boolean debit(long uid, long amount) {
        Profile p = of(uid);
        if (amount < 0 || p.coins < amount) {
            return false;
        }
        p.coins -= amount;
        p.spent += amount;
        p.spends.add(new long[] {System.currentTimeMillis(), amount});
        return true;
    }

    /** coins the user spent from {@code since} (ms) on */
    synchronized long spentSince(long uid, long since) {
        long sum = 0;
        for (long[] spend : of(uid).spends) {
            if (spend[0] >= since) {
                sum += spend[1];
            }
        }
        return sum;
    }

    synchronized int richLevel(long uid) {
        return (int) Math.min(MAX_RICH_LEVEL, of(uid).spent / COINS_PER_LEVEL);
    }

    /** percent of the way to the next rich level */
    synchronized int richPercent(long uid) {
        return richLevel(uid) >= MAX_RICH_LEVEL ? 100 : (int) (of(uid).spent % COINS_PER_LEVEL * 100 / COINS_PER_LEVEL);
    }

    synchronized void setFollow(long uid, long target, boolean follow) {
        if (follow) {
            of(uid).follows.add(target);
        } else {
            of(uid).follows.remove(target);
        }
    }

    synchronized boolean follows(long uid, long target) {
        return of(uid).follows.contains(target);
    }

    /** whom the user follows, latest first */
    synchronized List<Long> following(long uid) {
        List<Long> list = new ArrayList<Long>(of(uid).follows);
        java.util.Collections.reverse(list);
        return list;
    }

    /** who follows the user */
    synchronized List<Long> followers(long uid) {
        List<Long> list = new ArrayList<Long>();
        for (Map.Entry<Long, Profile> e : profiles.entrySet()) {
            if (e.getValue().follows.contains(uid)) {
                list.add(e.getKey());
            }
        }
        java.util.Collections.sort(list);
        return list;
    }

    /** keeps a picture (served by its id); {@code album}: also the newest photo of the user's album */
    synchronized Photo addPhoto(long uid, byte[] data, boolean album) {
        Photo ph = new Photo(nextPhotoId++, uid, data);
        if (album) {
            of(uid).photos.add(0, ph);
        }
        photosById.put(ph.id, ph);
        return ph;
    }

    synchronized boolean deletePhoto(long uid, long id) {
        Photo ph = photosById.get(id);
        if (ph == null || ph.uid != uid || !of(uid).photos.remove(ph)) {
            return false;
        }
        photosById.remove(id);
        return true;
    }

    synchronized Photo photo(long id) {
        return photosById.get(id);
    }

    synchronized List<Photo> photos(long uid) {
        return new ArrayList<Photo>(of(uid).photos);
    }
}
