package ushowstub;

import com.um.sec.UMSec;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show server's account store: users kept in memory, shared by the stub API and chat servers.
 * Passwords are kept at "reg" level (UMSec.createRegPassword); login passwords are checked by recomputing them.
 */
final class UShowAccounts {

    static final class User {
        long uid;
        String username;
        String nickname;
        String regPwd;
        int sex;
        String head = "";
        String partner = "";
        boolean guest;
        String session = "";
    }

    private final Map<Long, User> byUid = new HashMap<Long, User>();
    private final Map<String, User> byName = new HashMap<String, User>();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 10001;

    synchronized User create(String username, String nickname, int sex, boolean guest) {
        User u = new User();
        u.uid = nextUid++;
        u.username = username;
        u.nickname = nickname;
        u.sex = sex;
        u.guest = guest;
        u.regPwd = UMSec.createRegPassword(Long.toHexString(random.nextLong()), null);
        byUid.put(u.uid, u);
        if (username.length() > 0) {
            byName.put(username, u);
        }
        return u;
    }

    /** an account with a known password (the stub's own staff: anchors, room admins); uid 0: the next free one */
    synchronized User create(long uid, String username, String nickname, String password) {
        User u = create(username, nickname, 0, false);
        if (uid != 0) {
            byUid.remove(u.uid);
            nextUid--;
            u.uid = uid;
            byUid.put(uid, u);
        }
        u.regPwd = UMSec.createRegPassword(password, null);
        return u;
    }

    synchronized User byName(String username) {
        return byName.get(username);
    }

    synchronized User byUid(long uid) {
        return byUid.get(uid);
    }

    /** the password a client logs in with, for an account name or a uid */
    static String loginPassword(User u, String accountOrUid) {
        return UMSec.createLoginPasswordWithReg(u.regPwd, accountOrUid, null);
    }

    synchronized String newSession(User u) {
        u.session = Long.toString(System.currentTimeMillis()) + (random.nextInt(900) + 100);
        return u.session;
    }

    /** the user object UserInfoParser reads */
    static JSONObject toJson(User u) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("uid", u.uid).put("username", u.username).put("nickname", u.nickname).put("head", u.head);
        o.put("sex", u.sex).put("status", u.guest ? 1 : 0).put("islive", 0).put("balance", 0);
        o.put("level1", 0).put("level2", 0).put("vip", 0).put("partner", u.partner);
        o.put("timestamp", u.session).put("issetting", u.guest || u.partner.length() > 0 ? 0 : 1).put("isbind", 0);
        return o;
    }
}
