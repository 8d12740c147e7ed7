package ushowstub;

import com.um.sec.UMSec;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show server's account store: users kept in memory, shared by the stub API and chat servers.
 * Passwords are kept at "reg" level (UMSec.createRegPassword); login passwords are checked by recomputing them.
 * Each login starts a new session (its "timestamp"); requests carrying an older one are refused, and the chat
 * connections of the older session are told (SessionListener). Guests are kept per device token; SMS codes per
 * purpose and mobile number until used.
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
        /** 1 once the user has chosen an account name and password (always for a normal registration) */
        int setting;
        String phone = "";
        String birthday = "";
        String address = "";
        /** the number a bind code was sent to, until the code is entered */
        String pendingPhone = "";
    }

    /** told when a user's session is replaced by a login elsewhere */
    interface SessionListener {
        void onSessionReplaced(User u);
    }

    /** the users' coins, follows, photos, cars and VIP terms */
    final UShowUsers users = new UShowUsers();
    private final Map<Long, User> byUid = new HashMap<Long, User>();
    private final Map<String, User> byName = new HashMap<String, User>();
    private final Map<String, User> partnerUsers = new HashMap<String, User>();
    private final Map<String, User> guestByToken = new HashMap<String, User>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final List<SessionListener> listeners = new ArrayList<SessionListener>();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 10001;

    synchronized User create(String username, String nickname, int sex, boolean guest) {
        User u = new User();
        u.uid = nextUid++;
        u.username = username;
        u.nickname = nickname;
        u.sex = sex;
        u.guest = guest;
        u.setting = guest ? 0 : 1;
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

    /** the guest of a device: the same one for the same token */
    synchronized User guestFor(String deviceToken) {
        User u = guestByToken.get(deviceToken);
        if (u == null) {
            u = create("", "", 0, true);
            u.nickname = "游客" + u.uid;
            guestByToken.put(deviceToken, u);
        }
        return u;
    }

    synchronized User byName(String username) {
        return byName.get(username);
    }

    synchronized User byUid(long uid) {
        return byUid.get(uid);
    }

    synchronized User byPhone(String phone) {
        for (User u : byUid.values()) {
            if (phone.length() > 0 && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** gives a user an account name; false if another user holds it */
    synchronized boolean rename(User u, String username) {
        User holder = byName.get(username);
        if (holder != null && holder != u) {
            return false;
        }
        byName.remove(u.username);
        u.username = username;
        byName.put(username, u);
        return true;
    }

    /** the password a client logs in with, for an account name or a uid */
    static String loginPassword(User u, String accountOrUid) {
        return UMSec.createLoginPasswordWithReg(u.regPwd, accountOrUid, null);
    }

    synchronized void addSessionListener(SessionListener l) {
        listeners.add(l);
    }

    /** starts a new session for a login; the user's older session ends */
    String newSession(User u) {
        List<SessionListener> told;
        synchronized (this) {
            u.session = Long.toString(System.currentTimeMillis()) + (random.nextInt(900) + 100);
            told = new ArrayList<SessionListener>(listeners);
        }
        for (SessionListener l : told) {
            l.onSessionReplaced(u);
        }
        return u.session;
    }

    /** a new 6-digit code "sent" by SMS to a mobile number; it replaces the number's earlier one */
    synchronized void sendCode(String mobile) {
        smsCodes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
    }

    /** the last code sent to a number and not yet used, as the phone shows it */
    synchronized String lastCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** true, and the code is used up, if it is the one sent to the number */
    synchronized boolean useCode(String mobile, String code) {
        if (code.length() == 0 || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /**
     * the refusal of a request carrying a user's older session (ended by a login elsewhere), else null. The caller is
     * "puid" where the request has one (user info, room info: "uid" is then the user asked about), else "uid"; a user
     * who never logged in (an anchor whose fans or stars are asked about) has no session to be stale against
     */
    JSONObject staleSession(JSONObject req) throws JSONException {
        String caller = req.has("puid") ? "puid" : "uid";
        User u = req.has(caller) && req.has("timestamp") ? byUid(req.optLong(caller)) : null;
        if (u != null && u.session.length() > 0 && !u.session.equals(req.optString("timestamp"))) {
            return UShowApiServer.envelope(1, -1, "您的账号已在其他设备登录，请重新登录", null);
        }
        return null;
    }

    /** answers /api/account/*; null for a path it does not know */
    JSONObject answer(String path, JSONObject req) throws JSONException {
        String name = req.optString("username");
        User u;
        if (path.equals("/api/account/findpwdbymobile.php")) {
            return findPassword(req);
        } else if (!path.matches("/api/account/(login|makevisitor|reg|reg_partner)\\.php")) {
            return change(path, req);
        } else if (req.optString("token").length() == 0) {
            return UShowApiServer.envelope(0, 6, "", null); // signature check failed
        } else if (path.equals("/api/account/login.php")) {
            u = byName(name);
            if (u == null || !req.optString("userpwd").equals(loginPassword(u, name))) {
                return result(1, "");
            }
        } else if (path.equals("/api/account/makevisitor.php")) {
            u = guestFor(req.optString("token"));
        } else if (path.equals("/api/account/reg.php")) {
            if (name.length() == 0 || req.optString("nickname").length() == 0 || req.optString("userpwd").length() == 0) {
                return UShowApiServer.envelope(2, -1, "", null);
            }
            synchronized (this) {
                if (byName(name) != null) {
                    return result(2, "该用户名已被注册");
                }
                u = create(name, req.optString("nickname"), req.optInt("gender"), false);
                u.regPwd = req.optString("userpwd");
            }
        } else { // reg_partner
            String partner = req.optString("partner");
            if (name.length() == 0 || partner.length() == 0 || req.optString("accesstoken").length() == 0) {
                return UShowApiServer.envelope(2, -1, "", null);
            }
            synchronized (this) {
                // a partner's user keeps its account when it sets another account name
                u = partnerUsers.get(partner + ":" + name);
                if (u == null) {
                    if (byName(name) != null) {
                        return result(2, "该账号已被使用");
                    }
                    u = create(name, "", 0, false);
                    u.partner = partner;
                    u.setting = 0;
                    partnerUsers.put(partner + ":" + name, u);
                }
            }
            u.nickname = req.optString("nickname");
            u.sex = req.optInt("gender");
            u.head = req.optString("head");
        }
        newSession(u);
        JSONObject data = toJson(u).put("balance", users.coins(u.uid));
        if (u.guest) {
            data.put("netpassword", loginPassword(u, String.valueOf(u.uid)));
        }
        if (u.partner.length() > 0) {
            data.put("secpwd", u.regPwd);
        }
        return UShowApiServer.envelope(0, 0, "", data);
    }

    /** the changes a logged-in user makes to the account; null for a path it does not know */
    private JSONObject change(String path, JSONObject req) throws JSONException {
        if (!path.matches("/api/account/(setinfo|setpwd|bindusersetting|setusername_partner|bindmobile|unbindmobile)\\.php")) {
            return null;
        }
        User u = byUid(req.optLong("uid"));
        if (u == null) {
            return result(1, "用户不存在");
        }
        String pwd = req.optString("userpwd");
        String newPwd = req.optString("userpwdnew");
        String name = req.optString("username");
        String mobile = req.optString("mobile");
        String verify = req.optString("verify");
        boolean loginPwdOk = pwd.equals(loginPassword(u, String.valueOf(u.uid)));
        synchronized (this) {
            if (path.equals("/api/account/setinfo.php")) {
                if (!loginPwdOk) {
                    return result(1, "密码验证失败");
                }
                u.nickname = req.optString("nickname", u.nickname);
                u.sex = req.optInt("gender", u.sex);
                u.address = req.optString("nativecity", u.address);
                u.birthday = req.optString("birthday", u.birthday);
            } else if (path.equals("/api/account/setpwd.php")) {
                if (!pwd.equals(u.regPwd)) {
                    return result(1, "原密码错误");
                }
                u.regPwd = newPwd;
            } else if (path.equals("/api/account/bindusersetting.php")
                    || path.equals("/api/account/setusername_partner.php")) {
                boolean partner = path.endsWith("setusername_partner.php");
                if (u.setting != 0 || (partner ? !u.partner.equals(req.optString("partner"))
                        : !u.guest && !pwd.equals(u.regPwd))) {
                    return result(1, "不能设置该账号");
                }
                if (name.length() == 0 || newPwd.length() == 0 || !rename(u, name)) {
                    return result(2, "该用户名已被使用");
                }
                if (!partner) {
                    u.nickname = req.optString("nickname");
                    u.sex = req.optInt("gender");
                    u.guest = false;
                }
                u.regPwd = newPwd;
                u.setting = 1;
            } else if (path.equals("/api/account/bindmobile.php")) {
                if (!loginPwdOk) {
                    return result(1, "密码验证失败");
                }
                if (mobile.length() > 0) {
                    if (u.phone.length() > 0 || byPhone(mobile) != null) {
                        return result(2, "该手机号已绑定账号");
                    }
                    u.pendingPhone = mobile;
                    sendCode(mobile);
                    return result(0, "验证码已发送");
                }
                if (u.pendingPhone.length() == 0 || !useCode(u.pendingPhone, verify)) {
                    return result(3, "验证码错误");
                }
                u.phone = u.pendingPhone;
                u.pendingPhone = "";
            } else { // unbindmobile
                if (!loginPwdOk || u.phone.length() == 0) {
                    return result(1, "未绑定手机号");
                }
                if (mobile.length() > 0) {
                    if (!mobile.equals(u.phone)) {
                        return result(2, "手机号不符");
                    }
                    sendCode(mobile);
                    return result(0, "验证码已发送");
                }
                if (!useCode(u.phone, verify)) {
                    return result(3, "验证码错误");
                }
                u.phone = "";
            }
        }
        return result(0, "");
    }

    /** a code to the account's bound number, then a new password with that code */
    private JSONObject findPassword(JSONObject req) throws JSONException {
        String mobile = req.optString("mobile");
        synchronized (this) {
            User u = byPhone(mobile);
            if (u == null) {
                return result(1, "该手机号未绑定账号");
            }
            if (!req.has("verify")) {
                sendCode(mobile);
                return result(0, "验证码已发送");
            }
            if (req.optString("newpwd").length() == 0 || !useCode(mobile, req.optString("verify"))) {
                return result(3, "验证码错误");
            }
            u.regPwd = req.optString("newpwd");
        }
        return result(0, "");
    }

    private static JSONObject result(int ret, String msg) throws JSONException {
        return UShowApiServer.envelope(0, ret, msg, null);
    }

    /** the user object UserInfoParser reads */
    static JSONObject toJson(User u) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("uid", u.uid).put("username", u.username).put("nickname", u.nickname).put("head", u.head);
        o.put("sex", u.sex).put("status", u.guest ? 1 : 0).put("islive", 0).put("balance", 0);
        o.put("level1", 0).put("level2", 0).put("vip", 0).put("partner", u.partner);
        o.put("timestamp", u.session).put("issetting", u.setting).put("isbind", u.phone.length() > 0 ? 1 : 0);
        o.put("phone", u.phone).put("birthday", u.birthday).put("address", u.address);
        return o;
    }
}
