// Stands in for the video sites' catalogue: the small catalogue shipped in stubs/playerstub/video-catalogue.json (shows,
// their site category ids, episodes), with the lists, sorts, pages, searches and play segments the stub APIs answer
// computed from it.
package playerstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

final class VideoCatalogue {
    static final int SEGMENT_SECONDS = 60;

    private final JSONObject sites;
    private final List<JSONObject> shows = new ArrayList<JSONObject>();

    VideoCatalogue() {
        try {
            File file = new File(System.getProperty("user.dir"), "stubs/playerstub/video-catalogue.json");
            JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            sites = root.getJSONObject("sites");
            JSONArray list = root.getJSONArray("shows");
            for (int i = 0; i < list.length(); i++) {
                shows.add(list.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The category a site's category id stands for, or null. */
    String category(String platform, String siteCategoryId) {
        JSONObject ids = sites.optJSONObject(platform);
        return ids == null ? null : ids.optString(siteCategoryId, null);
    }

    /** The shows of a category (all when null), in the order asked: "new" (year), "hot" (views), "score". */
    List<JSONObject> shows(String category, final String order) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject show : shows) {
            if (category == null || category.equals(show.optString("category"))) {
                result.add(show);
            }
        }
        final String key = "new".equals(order) ? "year" : "score".equals(order) ? "score" : "views";
        Collections.sort(result, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(b.optDouble(key, 0), a.optDouble(key, 0));
            }
        });
        return result;
    }

    /** The areas of a category's shows, sorted (the sub-channels a site computes from them). */
    List<String> areas(String category) {
        TreeSet<String> areas = new TreeSet<String>();
        for (JSONObject show : shows(category, null)) {
            areas.add(show.optString("area"));
        }
        return new ArrayList<String>(areas);
    }

    /** Shows whose title or actors hold the keyword. */
    List<JSONObject> search(String keyword) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject show : shows(null, "hot")) {
            if (keyword != null && keyword.length() > 0 && (show.optString("title").contains(keyword)
                    || show.optString("actors").contains(keyword))) {
                result.add(show);
            }
        }
        return result;
    }

    static <T> List<T> page(List<T> list, int from, int size) {
        from = Math.max(0, from);
        return list.subList(Math.min(from, list.size()), Math.min(from + Math.max(size, 0), list.size()));
    }

    JSONObject show(String cid) {
        for (JSONObject show : shows) {
            if (show.optString("cid").equals(cid)) {
                return show;
            }
        }
        return null;
    }

    /** The show an episode's vid belongs to: the vid is the show's 9-char prefix and a 2-digit episode number. */
    JSONObject showOfVid(String vid) {
        for (JSONObject show : shows) {
            if (vid != null && vid.length() == 11 && vid.startsWith(show.optString("vid"))) {
                return show;
            }
        }
        return null;
    }

    static int episodeCount(JSONObject show) {
        return show.optInt("episodes", 1);
    }

    static String vid(JSONObject show, int episode) {
        return show.optString("vid") + String.format("%02d", episode);
    }

    static int episodeOf(String vid) {
        return Integer.parseInt(vid.substring(9));
    }

    static String episodeTitle(JSONObject show, int episode) {
        String category = show.optString("category");
        if (episodeCount(show) == 1) {
            return show.optString("title");
        }
        return "综艺".equals(category) ? "第" + episode + "期" : "第" + episode + "集";
    }

    /** A single video's title: the show's, with the episode's for a show of several */
    static String videoTitle(JSONObject show, int episode) {
        return episodeCount(show) == 1 ? show.optString("title") : show.optString("title") + " " + episodeTitle(show, episode);
    }

    /** Lengths (seconds) of the play segments of an episode: SEGMENT_SECONDS each, the last one the rest. */
    static List<Integer> segments(JSONObject show) {
        List<Integer> segments = new ArrayList<Integer>();
        for (int left = show.optInt("seconds", SEGMENT_SECONDS); left > 0; left -= SEGMENT_SECONDS) {
            segments.add(Math.min(left, SEGMENT_SECONDS));
        }
        return segments;
    }

    /** The key a site hands out for a segment and checks when the segment is fetched. */
    static String key(String site, String vid, int segment) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((site + ":" + vid + ":" + segment).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An mp4 segment of the given length: ftyp, moov/mvhd with the duration, and an mdat of blank bytes. */
    static byte[] mp4(int seconds) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Unlike a segment from the sites, this file has no track boxes and its mdat is all
            // zeros. A player can read the duration from mvhd, but there is no picture or sound to
            // decode.
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt(seconds * 1000);
            out.writeInt(0x00010000);
            out.writeShort(0x0100);
            out.write(new byte[10]);
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int m : matrix) {
                out.writeInt(m);
            }
            out.write(new byte[24]);
            out.writeInt(2);
            out.writeInt(8 + seconds * 256);
            out.writeBytes("mdat");
            out.write(new byte[seconds * 256]);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
