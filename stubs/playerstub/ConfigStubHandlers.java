// Stands in for the player's config server (com.tv.nbplayer.utils.AppConfig), under /videoapp1/ on the three hosts the
// client tries in turn (203.0.113.10, files.example, www.appsite.example): <APPKEY>/config.json, publicconfig.json (the
// versions the client compares), video/video.json, video/videoparse.jar, selfad/selfad.json, wxgzh/wxgzh.json and the
// accounts' pictures wxgzh/<id>.jpg, the APKs that self-ads and the promo list download (apk/<package>.apk) and the
// pictures they show (img/<name>). Everything is answered from stubs/playerstub/player-config.json; a test may change
// that data through data() before the app starts.
package playerstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class ConfigStubHandlers {
    static final String[] HOSTS = {"203.0.113.10", "files.example", "www.appsite.example"};
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());
    private static JSONObject data;

    private ConfigStubHandlers() {
    }

    /** Routes /videoapp1/ of the config hosts here and (re)loads the config data from its file. */
    public static synchronized void registerAll() {
        try {
            File file = new File(System.getProperty("user.dir"), "stubs/playerstub/player-config.json");
            data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        REQUESTS.clear();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/videoapp1/".length());
                REQUESTS.add(path);
                byte[] body;
                try {
                    body = data() == null ? null : answer(path);
                } catch (Exception e) {
                    body = null;
                }
                if (body == null) {
                    PlayerStubServer.reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    PlayerStubServer.reply(exchange, 200, type(path), body);
                }
            }
        };
        for (String host : HOSTS) {
            PlayerStubServer.register(host + "/videoapp1", handler);
        }
    }

    /** The config the server answers from. */
    public static synchronized JSONObject data() {
        return data;
    }

    /** Stops answering (404) until registerAll loads the data again. */
    public static synchronized void unload() {
        data = null;
    }

    /** How many requests asked for this path (below /videoapp1/). */
    public static int requests(String path) {
        return Collections.frequency(new ArrayList<String>(REQUESTS), path);
    }

    static synchronized byte[] answer(String path) throws Exception {
        String[] parts = path.split("/");
        if (parts.length == 1 && "publicconfig.json".equals(parts[0])) {
            return utf8(data.getJSONObject("publicconfig").toString());
        }
        if (parts.length != 2) {
            return null;
        }
        String folder = parts[0];
        String name = parts[1];
        if ("config.json".equals(name)) {
            JSONObject app = data.getJSONObject("apps").optJSONObject(folder);
            return app == null ? null : utf8(app.toString());
        }
        if ("video".equals(folder) && "video.json".equals(name)) {
            return utf8(data.getJSONArray("video").toString());
        }
        if ("video".equals(folder) && "videoparse.jar".equals(name)) {
            JSONObject publicconfig = data.getJSONObject("publicconfig");
            StringBuilder platforms = new StringBuilder();
            JSONArray video = data.getJSONArray("video");
            for (int i = 0; i < video.length(); i++) {
                platforms.append(i == 0 ? "" : ",").append(video.getJSONObject(i).getString("platform"));
            }
            return zip("videoparse.properties", "version=" + publicconfig.optString("videosourceVersion")
                    + "\nplatforms=" + platforms + "\n");
        }
        if ("selfad".equals(folder) && "selfad.json".equals(name)) {
            return utf8(data.getJSONArray("selfad").toString());
        }
        if ("wxgzh".equals(folder) && "wxgzh.json".equals(name)) {
            return utf8(data.getJSONArray("wxgzh").toString());
        }
        if ("wxgzh".equals(folder) && name.endsWith(".jpg")) {
            JSONArray accounts = data.getJSONArray("wxgzh");
            for (int i = 0; i < accounts.length(); i++) {
                if (name.equals(accounts.getJSONObject(i).getString("id") + ".jpg")) {
                    return picture(name, "jpg");
                }
            }
            return null;
        }
        if ("apk".equals(folder) && name.endsWith(".apk")) {
            String pkg = name.substring(0, name.length() - 4);
            JSONObject apk = data.getJSONObject("apks").optJSONObject(pkg);
            // The APK served here is a zip holding one text entry, AndroidManifest.txt, with the
            // package, label and versionCode. A real Android package must carry a compiled
            // AndroidManifest.xml, so this file only stands in for the download and could not be
            // installed.
            return apk == null ? null : zip("AndroidManifest.txt", "package=" + pkg + "\nlabel=" + apk.getString("name")
                    + "\nversionCode=" + apk.getInt("versionCode") + "\n");
        }
        if ("img".equals(folder) && (name.endsWith(".png") || name.endsWith(".jpg"))) {
            return picture(name, name.substring(name.length() - 3));
        }
        return null;
    }

    private static String type(String path) {
        if (path.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (path.endsWith(".jpg")) {
            return "image/jpeg";
        }
        return path.endsWith(".png") ? "image/png" : "application/java-archive";
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] zip(String entry, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry(entry));
        zip.write(utf8(text));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    /** A small picture in a colour taken from its name. */
    private static byte[] picture(String name, String format) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg".equals(format) ? "jpeg" : "png", out);
        return out.toByteArray();
    }
}
