package ushowstub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show server's store: the cars and VIP price bags on sale, kept in memory, and the purchases,
 * which take coins through UShowUsers.debit. Replies: shoptab, carlist, carinfo, buycar (ret 0 bought, 1 too few coins,
 * 2 already owned, 3 already the car in use), setcomm, viplist, buyvip (ret 0 bought, 1 too few coins).
 */
final class UShowStore {

    static final int RET_OK = 0;
    static final int RET_NO_COINS = 1;
    static final int RET_OWNED = 2;
    static final int RET_IN_USE = 3;
    private static final long DAY = 24L * 3600 * 1000;

    static final class Car {
        final int id;
        final String name;
        final String brand;
        final int coin;
        final int days;

        Car(int id, String name, String brand, int coin, int days) {
            this.id = id;
            this.name = name;
            this.brand = brand;
            this.coin = coin;
            this.days = days;
        }
    }

    /** a VIP price bag: unit 1 day, 2 month, 3 year; times 0 = lifelong */
    static final class Bag {
        final int vip;
        final int bagid;
        final int unit;
        final int times;
        final int coin;

        Bag(int vip, int bagid, int unit, int times, int coin) {
            this.vip = vip;
            this.bagid = bagid;
            this.unit = unit;
            this.times = times;
            this.coin = coin;
        }
    }

    private final List<Car> cars = new ArrayList<Car>();
    private final List<Bag> bags = new ArrayList<Bag>();
    private final UShowUsers users;

    UShowStore(UShowUsers users) {
        this.users = users;
        cars.add(new Car(1, "自行车", "凤凰", 800, 30));
        cars.add(new Car(2, "小绵羊", "雅马哈", 2000, 30));
        cars.add(new Car(3, "甲壳虫", "大众", 6000, 30));
        cars.add(new Car(4, "跑车", "法拉利", 20000, 30));
        cars.add(new Car(5, "游艇", "公主", 50000, 90));
        bags.add(new Bag(1, 11, 2, 1, 1000));
        bags.add(new Bag(1, 12, 3, 1, 10000));
        bags.add(new Bag(1, 13, 3, 0, 30000));
        bags.add(new Bag(2, 21, 2, 1, 3000));
        bags.add(new Bag(2, 22, 3, 1, 30000));
        bags.add(new Bag(2, 23, 3, 0, 90000));
    }

    JSONObject tabs() throws JSONException {
        JSONArray list = new JSONArray();
        list.put(new JSONObject().put("name", "VIP").put("sign", "vip"));
        list.put(new JSONObject().put("name", "座驾").put("sign", "car"));
        return new JSONObject().put("tabinfo", list);
    }

    Car car(int id) {
        for (Car c : cars) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    JSONObject carJson(Car c) throws JSONException {
        return new JSONObject().put("carid", c.id).put("carname", c.name).put("carpic", "").put("brandname", c.brand)
                .put("brandpic", "").put("coin", c.coin).put("days", c.days).put("tlimit", 0).put("etime", 0)
                .put("isclose", 0).put("icon", "");
    }

    /** page {@code page} (from 1) of the cars on sale, cheapest first */
    JSONObject carList(int page, int size) throws JSONException {
        JSONArray list = new JSONArray();
        int from = Math.max(page - 1, 0) * size;
        for (int i = from; i < Math.min(from + size, cars.size()); i++) {
            list.put(carJson(cars.get(i)));
        }
        return new JSONObject().put("cars", list);
    }

    /** buys a car for {@code uid}: a term of the car's days, from now or from the end of the term still running */
    synchronized int buyCar(long uid, Car c) {
        UShowUsers.Profile p = users.of(uid);
        Long end = p.cars.get(c.id);
        long now = System.currentTimeMillis();
        boolean running = end != null && end > now;
        if (running && p.carInUse == c.id) {
            return RET_IN_USE;
        }
        if (running) {
            return RET_OWNED;
        }
        if (!users.debit(uid, c.coin)) {
            return RET_NO_COINS;
        }
        p.cars.put(c.id, now + c.days * DAY);
        return RET_OK;
    }

    /** makes an owned car the one in use (type 0); false for a car the user has not (or no longer) */
    synchronized boolean setCarInUse(long uid, int carId) {
        UShowUsers.Profile p = users.of(uid);
        Long end = p.cars.get(carId);
        if (end == null || end <= System.currentTimeMillis()) {
            return false;
        }
        p.carInUse = carId;
        return true;
    }

    /** the user's cars as userinfo's "carpic" */
    synchronized JSONArray ownedCars(long uid) throws JSONException {
        UShowUsers.Profile p = users.of(uid);
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (java.util.Map.Entry<Integer, Long> e : p.cars.entrySet()) {
            Car c = car(e.getKey());
            long end = e.getValue();
            list.put(new JSONObject().put("carpicid", c.id).put("carpicname", c.name).put("carpicpath", "")
                    .put("outtime", end > now ? end / 1000 : -1).put("setornot", p.carInUse == c.id ? 1 : 0));
        }
        return list;
    }

    JSONObject vipList() throws JSONException {
        JSONArray vips = new JSONArray();
        for (int vip = 1; vip <= 2; vip++) {
            JSONArray list = new JSONArray();
            for (Bag b : bags) {
                if (b.vip == vip) {
                    list.put(new JSONObject().put("bagid", b.bagid).put("unit", b.unit).put("coin", b.coin)
                            .put("times", b.times));
                }
            }
            vips.put(new JSONObject().put("id", vip).put("pricebags", list));
        }
        return new JSONObject().put("vips", vips);
    }

    Bag bag(int vip, int bagid) {
        for (Bag b : bags) {
            if (b.vip == vip && b.bagid == bagid) {
                return b;
            }
        }
        return null;
    }

    /** buys a VIP term, added to the end of the term still running; a lifelong bag makes it lifelong */
    synchronized int buyVip(long uid, Bag b) {
        if (!users.debit(uid, b.coin)) {
            return RET_NO_COINS;
        }
        UShowUsers.Profile p = users.of(uid);
        Long end = p.vips.get(b.vip);
        if (end != null && end == 0) {
            return RET_OK;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(end != null && end > cal.getTimeInMillis() ? end : cal.getTimeInMillis());
        if (b.times == 0) {
            p.vips.put(b.vip, 0L);
            return RET_OK;
        }
        cal.add(b.unit == 1 ? Calendar.DAY_OF_MONTH : b.unit == 2 ? Calendar.MONTH : Calendar.YEAR, b.times);
        p.vips.put(b.vip, cal.getTimeInMillis());
        return RET_OK;
    }

    /** the highest VIP type whose term runs (0: none) and whether it is lifelong */
    synchronized int[] vipOf(long uid) {
        int type = 0;
        int lifelong = 0;
        long now = System.currentTimeMillis();
        for (java.util.Map.Entry<Integer, Long> e : users.of(uid).vips.entrySet()) {
            long end = e.getValue();
            if ((end == 0 || end > now) && e.getKey() > type) {
                type = e.getKey();
                lifelong = end == 0 ? 1 : 0;
            }
        }
        return new int[] {type, lifelong};
    }

    /** the user's VIP terms as userinfo's "vipinfo" (outtime in s, 0 lifelong, -1 ended) */
    synchronized JSONArray vipInfo(long uid) throws JSONException {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (java.util.Map.Entry<Integer, Long> e : users.of(uid).vips.entrySet()) {
            long end = e.getValue();
            list.put(new JSONObject().put("viptype", e.getKey()).put("outtime", end == 0 ? 0 : end > now ? end / 1000 : -1));
        }
        return list;
    }
}
