/*
 * Drives the account screens end to end under Robolectric against the stub servers. Each test
 * starts the live show and waits for its login to settle. It then opens each next screen by taking
 * the intent the previous screen started and building that activity from it, so extras pass along
 * as they would on a device. The helpers type into fields, click buttons and poll with waitFor for
 * a toast, a prompt dialog's text or a finishing activity, because server replies arrive
 * asynchronously. register() is shared by most cases and leaves the new account logged in with the
 * app's started-activity queue emptied.
 */
package com.um.ushow.main;

import static com.um.ushow.main.UShowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.library.youshow.R;
import com.raldania.youxiu.xgyybfq.MediaStoreStub;
import com.um.network.params.UMCommonNetworkParams;
import com.um.ushow.UShowApp;
import com.um.ushow.account.AuthCodeActivity;
import com.um.ushow.account.BindPhoneActivity;
import com.um.ushow.account.FindPwdActivity;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.account.ModifyPwdActivity;
import com.um.ushow.account.MultiLoginPromptActivity;
import com.um.ushow.account.PersonEditActivity;
import com.um.ushow.account.RegisterActivity;
import com.um.ushow.account.ResetPwdActivity;
import com.um.ushow.account.SelectCityActivity;
import com.um.ushow.account.UnBindPhoneActivity;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.dialog.RegisterWithInviteDialog;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.ResultListener;
import com.um.ushow.tcp.TcpSocketManager;
import com.um.ushow.util.UiUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ushowstub.UShowStubServers;

/** The live show's account screens (register, profile, password, phone, sessions), against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The Robolectric application cast to UShowApp, so tests can read the account, uid and user
     * info it holds after each login.
     */
    private UShowApp app;

    @Before
    public void setUp() {
        app = (UShowApp) RuntimeEnvironment.getApplication();
        // The stub servers are started before any screen opens, so the first request the hall
        // makes has something to answer it.
        UShowStubServers.start();
        // UShow keeps its login state in static fields, which outlive a single test in the same
        // JVM; clearing them makes every test start like a fresh launch.
        UShow.startParam = null;
        UShow.authToken = null;
        UShow.username = null;
        UShow.nickname = null;
        UiUtils.cancelToast();
    }

    /**
     * Polls until the latest toast text equals text exactly; an earlier toast with the same text
     * would satisfy it at once, so callers rely on the previous toast being different.
     */
    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** waits for the message dialog (PromptDialog) showing this text */
    private static void waitForPrompt(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) { // the hall's push notice may show over it
                    // Not every shown dialog has a text_view; for those the lookup gives null and
                    // the dialog is skipped.
                    TextView message = (TextView) d.findViewById(R.id.text_view);
                    // The isShowing check keeps a dialog that once showed this text but has since
                    // been dismissed from counting.
                    if (d.isShowing() && message != null && text.equals(message.getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * setup() takes the activity through create, start and resume before returning it, so its
     * views and click handlers are ready to use.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T openNext(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the next
        // start, not this one.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        // Fails fast if the screen started something other than cls, instead of building the wrong
        // activity from a foreign intent.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Opens the hall with an empty intent and blocks until its loginStatus reaches 6; every test
     * passes through this before touching an account screen.
     */
    private UShow startUShow() throws Exception {
        final UShow ushow = open(UShow.class, new Intent());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ushow.loginStatus == 6;
            }
        });
        return ushow;
    }

    /** a guest opens the register screen from the hall and makes an account, which is then logged in */
    private UShow register(String name, String password, String nickname) throws Exception {
        UShow ushow = startUShow();
        RegisterActivity.launch(ushow, true);
        // The hall is the activity that started the register screen, so openNext reads the
        // register intent from its queue.
        final RegisterActivity reg = openNext(ushow, RegisterActivity.class);
        type(reg, R.id.username_edit, name);
        type(reg, R.id.pwd_edit, password);
        type(reg, R.id.nickname_edit, nickname);
        reg.findViewById(R.id.save_btn).performClick();
        // The register screen finishing is the sign that the stub server accepted the account.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reg.isFinishing();
            }
        });
        // Registration queues a start of the hall; clearing the app's queue keeps later peeks and
        // openNext calls from picking up that stale intent.
        Shadows.shadowOf(app).clearNextStartedActivities();
        return ushow;
    }

    private PersonEditActivity openPersonEdit() {
        Intent intent = new Intent(app, PersonEditActivity.class);
        // The screen reads the current user from the "user" extra, so this only shows the right
        // account when called after a login.
        intent.putExtra("user", app.getUserInfo());
        return open(PersonEditActivity.class, intent);
    }

    /** logs in on the login screen; waits for the toast that tells how it went */
    private void login(String name, String password, int toast) throws Exception {
        // A fresh login screen is built each time; the toast argument is a string resource id,
        // resolved through app before comparing.
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.username_edit, name);
        type(login, R.id.pwd_edit, password);
        login.findViewById(R.id.login_btn).performClick();
        waitForToast(app.getString(toast));
    }

    @Test
    public void registerRefusesEmptyNameAndMissingNicknameThenLogsIn() throws Exception {
        UShow ushow = startUShow();
        RegisterActivity.launch(ushow, true);
        final RegisterActivity reg = openNext(ushow, RegisterActivity.class);
        reg.findViewById(R.id.save_btn).performClick();
        // Read at once without waiting: the empty-name refusal is already shown when performClick
        // returns.
        assertEquals(app.getString(R.string.username_not_null), ShadowToast.getTextOfLatestToast());

        type(reg, R.id.username_edit, "reg_lily");
        type(reg, R.id.pwd_edit, "lily123");
        reg.findViewById(R.id.save_btn).performClick();
        // With a name and password but no nickname, the next check refuses in the same synchronous
        // way.
        assertEquals(app.getString(R.string.please_input_nickname), ShadowToast.getTextOfLatestToast());

        type(reg, R.id.nickname_edit, "莉莉");
        reg.findViewById(R.id.save_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reg.isFinishing();
            }
        });
        assertEquals("reg_lily", app.getAccount());
        assertEquals("莉莉", app.getUserInfo().getNickname());
        assertFalse(app.getUserInfo().isGuest());
        // back in the live show, logged in with the new account
        Intent next = Shadows.shadowOf(reg).getNextStartedActivity();
        assertEquals(UShow.class.getName(), next.getComponent().getClassName());
        final UShow again = open(UShow.class, next);
        // The reopened hall logs in again, so this waits both for loginStatus to reach 6 and for
        // the account to still be the registered one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return again.loginStatus == 6 && "reg_lily".equals(app.getAccount());
            }
        });
    }

    @Test
    public void profileEditChangesNicknameGenderAndCity() throws Exception {
        register("edit_mei", "mei12345", "小美");
        final PersonEditActivity edit = openPersonEdit();
        final TextView nickname = (TextView) edit.findViewById(R.id.nickname_tv);
        assertEquals("小美", nickname.getText().toString());

        // The nickname row opens an input dialog; the left button confirms it, as the wait on the
        // new nickname text shows.
        edit.findViewById(R.id.set_nickname).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("美美");
        input.findViewById(R.id.left_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "美美".equals(nickname.getText().toString());
            }
        });

        edit.findViewById(R.id.set_gender).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        // Choosing the girl radio and confirming should turn the gender text into the woman
        // string.
        gender.findViewById(R.id.girl_radio).performClick();
        gender.findViewById(R.id.left_btn).performClick();
        final TextView genderText = (TextView) edit.findViewById(R.id.gender_tv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.woman).equals(genderText.getText().toString());
            }
        });

        // the city comes from the city database: province, then city
        edit.findViewById(R.id.set_location).performClick();
        // The location row starts the picker for a result; the same request intent is used to
        // build the picker and to deliver its answer back.
        Intent pick = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        SelectCityActivity select = open(SelectCityActivity.class, pick);
        // The city list is filled only after a province is clicked, so the order province then
        // city matters.
        clickItem((ListView) select.findViewById(R.id.province_list_view), "广东");
        clickItem((ListView) select.findViewById(R.id.city_list_view), "深圳");
        assertTrue(select.isFinishing());
        // The picker's result code and intent are handed back to the edit screen by hand, as the
        // system would do when the picker finishes.
        Shadows.shadowOf(edit).receiveResult(pick, Shadows.shadowOf(select).getResultCode(),
                Shadows.shadowOf(select).getResultIntent());
        final TextView location = (TextView) edit.findViewById(R.id.location_tv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "广东 深圳".equals(location.getText().toString());
            }
        });

        // the server kept them: the next login brings them back
        app.onAppFinish();
        startUShow();
        assertEquals("美美", app.getUserInfo().getNickname());
        // The girl choice made above comes back from the server as sex 1.
        assertEquals(1, app.getUserInfo().getSex());
        assertEquals("广东 深圳", app.getUserInfo().getAddress());
    }

    private static void clickItem(ListView list, String name) {
        // Idling the main looper first runs any posted work that fills the adapter, so getCount
        // sees the loaded list.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with getView(i, null, list) only to read its text_view; the first
            // row whose text equals name is clicked with position and id both i.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.text_view)).getText().toString())) {
                list.performItemClick(row, i, i);
                // Idles again so the work the click posts runs before the caller checks its
                // effect; a name not found in any row fails the test.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void passwordChangeRefusesWrongOldPassword() throws Exception {
        register("pwd_tom", "tom12345", "汤姆");
        PersonEditActivity edit = openPersonEdit();
        edit.findViewById(R.id.modify_pwd).performClick();
        final ModifyPwdActivity modify = openNext(edit, ModifyPwdActivity.class);
        type(modify, R.id.oldpwd_edit, "wrong999");
        type(modify, R.id.newpwd_edit, "tom67890");
        modify.findViewById(R.id.modify_btn).performClick();
        // The wrong old password is refused within the click, since the toast is checked without
        // waiting.
        assertEquals(app.getString(R.string.input_error_oldpwd), ShadowToast.getTextOfLatestToast());

        type(modify, R.id.oldpwd_edit, "tom12345");
        modify.findViewById(R.id.modify_btn).performClick();
        waitForToast(app.getString(R.string.modifypwd_success));

        // the old password no longer logs in, the new one does
        login("pwd_tom", "tom12345", R.string.login_failed);
        login("pwd_tom", "tom67890", R.string.login_success);
    }

    @Test
    public void phoneIsBoundWithSmsCodeFindsPasswordAndIsUnbound() throws Exception {
        register("phone_ann", "ann12345", "安安");
        final String phone = "13800138001";
        BindPhoneActivity bind = open(BindPhoneActivity.class, new Intent());
        type(bind, R.id.phone_edit, phone);
        bind.findViewById(R.id.get_authcode_btn).performClick();
        // The stub server records the code it sent to this number; waiting for it shows the
        // request arrived.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UShowStubServers.smsCode(phone) != null;
            }
        });
        AuthCodeActivity code = awaitNext(bind, AuthCodeActivity.class);
        // Picks a code sure to differ from the real one: "000000" unless the real code is
        // "000000", then "111111".
        type(code, R.id.authcode_edit, "000000".equals(UShowStubServers.smsCode(phone)) ? "111111" : "000000");
        code.findViewById(R.id.nextstep_btn).performClick();
        // The wrong code is refused with a prompt dialog carrying this literal text.
        waitForPrompt("验证码错误");
        type(code, R.id.authcode_edit, UShowStubServers.smsCode(phone));
        code.findViewById(R.id.nextstep_btn).performClick();
        waitForPrompt(app.getString(R.string.bindphone_success_tip));

        // the password is forgotten: a code to the bound phone sets a new one
        FindPwdActivity find = open(FindPwdActivity.class, new Intent());
        type(find, R.id.phone_edit, phone);
        find.findViewById(R.id.nextstep_btn).performClick();
        // The reset screen opens only after the server answers, hence awaitNext rather than
        // openNext.
        ResetPwdActivity reset = awaitNext(find, ResetPwdActivity.class);
        type(reset, R.id.authcode_edit, UShowStubServers.smsCode(phone));
        type(reset, R.id.pwd_edit, "ann67890");
        reset.findViewById(R.id.reset_btn).performClick();
        waitForPrompt(app.getString(R.string.resetpwd_success));
        login("phone_ann", "ann67890", R.string.login_success);

        Intent intent = new Intent(app, UnBindPhoneActivity.class);
        // The unbind screen takes the bound number from the EXTRA_PHONE extra instead of asking
        // for it.
        intent.putExtra(BaseActivity.EXTRA_PHONE, phone);
        UnBindPhoneActivity unbind = open(UnBindPhoneActivity.class, intent);
        unbind.findViewById(R.id.unbind_btn).performClick();
        AuthCodeActivity unbindCode = awaitNext(unbind, AuthCodeActivity.class);
        type(unbindCode, R.id.authcode_edit, UShowStubServers.smsCode(phone));
        unbindCode.findViewById(R.id.nextstep_btn).performClick();
        waitForPrompt(app.getString(R.string.unbindphone_success_tip));

        // an unbound number finds no account
        FindPwdActivity again = open(FindPwdActivity.class, new Intent());
        type(again, R.id.phone_edit, phone);
        again.findViewById(R.id.nextstep_btn).performClick();
        // Once unbound, the same number is refused with this literal toast instead of opening the
        // reset screen.
        waitForToast("该手机号未绑定账号");
    }

    /**
     * Polls with peekNextStartedActivity, which leaves the queue unchanged, until a start is
     * queued; then openNext consumes and checks it.
     */
    private static <T extends Activity> T awaitNext(final Activity from, Class<T> cls) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Shadows.shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return openNext(from, cls);
    }

    @Test
    public void loginOnSecondDeviceShowsReloginPromptOnFirst() throws Exception {
        register("two_dev", "dev12345", "双机");
        // The TCP manager's private loggedIn flag is read by reflection, because it is what turns
        // false when another login ends this session.
        final TcpSocketManager tcp = app.getStatistics();
        final Field loggedIn = TcpSocketManager.class.getDeclaredField("loggedIn");
        loggedIn.setAccessible(true);
        // Waits for the first device's socket login so that its later drop can be observed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return loggedIn.getBoolean(tcp);
            }
        });

        // another device logs in with the same account
        final Response[] other = new Response[1];
        // A separate ApiClient logs in with the same account, as another device would; its
        // response is kept in a one-slot array the listener can write to.
        new ApiClient(app).login(new ResultListener() {
            public void onSuccess(Response response, int id) {
                other[0] = response;
            }

            public void onError(int code, String message, int id) {
            }
        }, "two_dev", app.getUserName(), 0);
        // Continues only once the second login succeeded and the first device's socket reports it
        // is no longer logged in.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return other[0] != null && other[0].isSuccess() && !loggedIn.getBoolean(tcp);
            }
        });

        // the first device's next request finds its session ended
        PersonEditActivity edit = openPersonEdit();
        // Any request would do; changing the nickname is simply the first device's next call to
        // the server.
        edit.findViewById(R.id.set_nickname).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("还在");
        input.findViewById(R.id.left_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The prompt is started from the application context, so the app's queue is peeked
                // rather than an activity's.
                return Shadows.shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MultiLoginPromptActivity.class.getName(), next.getComponent().getClassName());
        MultiLoginPromptActivity prompt = open(MultiLoginPromptActivity.class, next);
        assertEquals(app.getString(R.string.multilogin_tip),
                ((TextView) prompt.findViewById(R.id.tx_tips)).getText().toString());
        // Logging in from the prompt shows the success toast and then starts the hall again.
        prompt.findViewById(R.id.login_btn).performClick();
        waitForToast(app.getString(R.string.login_success));
        assertEquals(UShow.class.getName(),
                Shadows.shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutReturnsToTheDeviceGuest() throws Exception {
        startUShow();
        // The device's guest uid is recorded before registering, to compare after logout.
        long guest = app.getUid();
        assertTrue(app.getUserInfo().isGuest());
        register("out_bob", "bob12345", "鲍勃");
        assertEquals("out_bob", app.getAccount());

        openPersonEdit().findViewById(R.id.logout_btn).performClick();
        // After logout the hall logs in again and must come back as the same guest uid.
        startUShow();
        assertTrue(app.getUserInfo().isGuest());
        assertEquals(guest, app.getUid());
    }

    @Test
    public void guestRegisteringWithAnInviteCodeIsToldOfTheInvite() throws Exception {
        // on a phone of its own: the guest it registers is not the one the other cases start with
        String imei = ReflectionHelpers.getStaticField(UMCommonNetworkParams.class, "imei");
        // The imei static is shared by all tests; a different value gives this case its own guest,
        // and the finally block restores it whatever the outcome.
        ReflectionHelpers.setStaticField(UMCommonNetworkParams.class, "imei", "86000000000K41");
        try {
            registerWithInviteCode();
        } finally {
            ReflectionHelpers.setStaticField(UMCommonNetworkParams.class, "imei", imei);
        }
    }

    private void registerWithInviteCode() throws Exception {
        // For this guest the hall shows the invite dialog by itself, so the test waits for it
        // instead of opening it.
        startUShow();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UShowSteps.showing(RegisterWithInviteDialog.class) != null;
            }
        });
        RegisterWithInviteDialog dialog = UShowSteps.showing(RegisterWithInviteDialog.class);
        ((EditText) dialog.findViewById(R.id.username_edit)).setText("inv_kai");
        ((EditText) dialog.findViewById(R.id.pwd_edit)).setText("kai12345");
        ((EditText) dialog.findViewById(R.id.nickname_edit)).setText("阿凯");
        dialog.findViewById(R.id.boy_radio).performClick();
        ((EditText) dialog.findViewById(R.id.invitecode_edit)).setText("YQ2046");
        // The left button submits the form; success is shown in a prompt dialog, and the new
        // account becomes the logged-in one.
        dialog.findViewById(R.id.left_btn).performClick();
        waitForPrompt(app.getString(R.string.register_with_invitecode_success_tip));
        assertEquals("inv_kai", app.getAccount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are really decoded: a path that is no file gives none
    public void avatarPickedFromTheGalleryIsUploadedWithoutACropApp() throws Exception {
        register("ava_zoe", "zoe12345", "佐伊");
        File picture = new File(app.getCacheDir(), "gallery_zoe.jpg");
        // A real 320×240 JPEG is written, since with native graphics the picture is actually
        // decoded.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        MediaStoreStub.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);

        PersonEditActivity edit = openPersonEdit();
        edit.findViewById(R.id.set_headphoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album).performClick();
        Intent gallery = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        // With checkActivities on, starting an intent that no activity handles throws, so the crop
        // step finds no app and the screen must upload without cropping.
        Shadows.shadowOf(app).checkActivities(true); // no app on this device crops pictures
        Shadows.shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitForToast(app.getString(R.string.personinfo_update_success));
        assertTrue(app.getUserInfo().getHeadUrl().startsWith("http://"));
    }
}
