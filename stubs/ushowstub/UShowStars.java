package ushowstub;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show server's week-star contest: the gifts of this week's contest and how many of each every
 * anchor of the hall has received this week (/api/um/gstar.php: the contest's gifts, GiftListParser2;
 * /api/um/stars.php: an anchor's count, rank and gap to the anchor ranked above for each gift, PresentInfoParser).
 * Gifts sent in a room count through received().
 */
final class UShowStars {

    static final String TITLE = "本周周星礼物";
    private static final int[] GIFT_IDS = {301, 302, 303};
    private static final String[] GIFT_NAMES = {"玫瑰", "棒棒糖", "跑车"};
    private static final int[] GIFT_PRICES = {10, 50, 1000};

    /** anchor uid -> received count per contest gift */
    private final Map<Long, int[]> received = new HashMap<Long, int[]>();

    UShowStars(UShowHall hall) {
        for (UShowHall.Room r : hall.roomsOf(2)) {
            int[] counts = new int[GIFT_IDS.length];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = (r.users * (i + 3)) % 97 / (i + 1);
            }
            received.put((long) r.roomid, counts);
        }
    }

    /** an anchor received {@code count} of a gift; gifts outside the contest do not count */
    synchronized void received(long anchor, int giftId, int count) {
        int[] counts = received.get(anchor);
        for (int i = 0; counts != null && i < GIFT_IDS.length; i++) {
            if (GIFT_IDS[i] == giftId) {
                counts[i] += count;
            }
        }
    }

    /** the contest's gifts, as GiftInfo.parser reads them */
    JSONObject weekGifts(String host) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < GIFT_IDS.length; i++) {
            list.put(new JSONObject().put("presentid", GIFT_IDS[i]).put("presentname", GIFT_NAMES[i])
                    .put("imageurl", host + "/face/gift" + GIFT_IDS[i] + ".png").put("price", GIFT_PRICES[i])
                    .put("needamount", GIFT_PRICES[i]));
        }
        return new JSONObject().put("title", TITLE).put("presentinfo", list);
    }

    /** an anchor's standing for each contest gift; null for an unknown anchor */
    synchronized JSONObject standing(long anchor, String host) throws JSONException {
        int[] mine = received.get(anchor);
        if (mine == null) {
            return null;
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < GIFT_IDS.length; i++) {
            int rank = 1;
            int above = Integer.MAX_VALUE;
            for (int[] other : received.values()) {
                if (other[i] > mine[i]) {
                    rank++;
                    above = Math.min(above, other[i]);
                }
            }
            list.put(new JSONObject().put("presentname", GIFT_NAMES[i])
                    .put("presentpic", host + "/face/gift" + GIFT_IDS[i] + ".png").put("presentsort", rank)
                    .put("presentcount", mine[i]).put("precount", rank == 1 ? 0 : above - mine[i]));
        }
        return new JSONObject().put("presentinfo", list);
    }
}
