/*
 * Robolectric tests for the profile tab, the edit-info screen and logging out, all run against the
 * stub server's Store. It also holds static helpers that FeedBackTest imports: myTab opens the
 * "my" tab, click idles the main looper before clicking, text reads a TextView, and loadedImage
 * waits for a Picasso bitmap. The edit test checks that a save reaches three places: the server
 * account, the local info.txt file and the profile tab. The logout test checks that info.txt is
 * removed, that a new start goes to login and that logging in again fills the app's education and
 * region lists.
 */
package com.ai.carcorder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.carcorder.mvp.EditInfoActivity;
import com.ai.carcorder.mvp.LoginActivity;
import com.ai.carcorder.mvp.LookBigPicActivity;
import com.ai.carcorder.mvp.MainActivity;
import com.ai.carcorder.mvp.SplashActivity;
import com.ai.carcorder.mvp.fragment.ThreeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab, editing the profile, logging out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Opens MainActivity's "my" tab and returns its ThreeFragment. */
    static ThreeFragment myTab(MainActivity main) {
        // The fragment is looked up by its class name as tag, and it becomes usable only after the
        // tab switch has run, hence the waits.
        click(main.findViewById(R.id.rb_my));
        TestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(ThreeFragment.class.getName()) != null);
        ThreeFragment three = (ThreeFragment) main.getSupportFragmentManager().findFragmentByTag(ThreeFragment.class.getName());
        // Waits for both a view and visibility, since the fragment can exist before its view is
        // created or shown.
        TestSupport.waitUntil(() -> three.getView() != null && three.isVisible());
        return three;
    }

    /** Clicks after the main looper has run, so ButterKnife's one-click-per-frame guard is open again. */
    static void click(View view) {
        // Idling first runs pending frames, so a click right after another one is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** A failed test must not leave ButterKnife's click guard closed for the next one. */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The bitmap an ImageView shows once Picasso has delivered it (not the placeholder shape). */
    static BitmapDrawable loadedImage(ImageView view) {
        // Until Picasso delivers the bitmap, the ImageView holds a placeholder drawable that is
        // not a BitmapDrawable, so polling for the type marks when the load has finished.
        TestSupport.waitUntil(() -> view.getDrawable() instanceof BitmapDrawable);
        return (BitmapDrawable) view.getDrawable();
    }

    private static Store.Account account(String phone) throws Exception {
        // Fills every profile field on a new Store account; edu_bg_id "4" shows as 本科 and
        // region_id "2" as 青岛.
        Store.Account a = TestSupport.newAccount(phone);
        a.real_name = "张三";
        a.id_card = "370102199001011234";
        a.email = "zs@example.com";
        a.address = "历下区经十路1号";
        a.bank_card = "6222020200112233445";
        a.integral = 42;
        a.edu_bg_id = "4";
        a.region_id = "2";
        return a;
    }

    @Test
    public void profileTabShowsAccountAndOpensAvatar() throws Exception {
        account("13500000001");
        MainActivity main = TestSupport.loginFromStart("13500000001", "123456");
        View root = myTab(main).getView();
        assertEquals("13500000001", text(root, R.id.tv_account));
        assertEquals("张三", text(root, R.id.et_name_info));
        assertEquals("13500000001", text(root, R.id.et_phone_info));
        assertEquals("370102199001011234", text(root, R.id.et_id_info));
        assertEquals("zs@example.com", text(root, R.id.et_mail_info));
        assertEquals("历下区经十路1号", text(root, R.id.et_address_info));
        assertEquals("42", text(root, R.id.et_num_info));
        assertEquals("6222020200112233445", text(root, R.id.et_card_info));
        assertEquals("本科", text(root, R.id.et_educate_info));
        assertEquals("青岛", text(root, R.id.et_area_info));
        // weekday of today, then the 12-hour time with AM/PM
        String weekday = new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date());
        // The time is checked by pattern rather than exact value, since it depends on when the
        // test runs.
        assertTrue(text(root, R.id.tv_time), text(root, R.id.tv_time).matches(weekday + "\t\\d{1,2}:\\d{1,2}[AP]M"));
        // the server's default avatar (96 x 96) arrives through Picasso
        assertEquals(96, loadedImage((ImageView) root.findViewById(R.id.iv_head_info)).getBitmap().getWidth());

        click(root.findViewById(R.id.iv_head_info));
        LookBigPicActivity big = TestSupport.next(main);
        // The full-size view receives the avatar URL in the "urlkey" extra, taken from the
        // application's accountInfo.
        assertEquals(CarApplication.getInstance().accountInfo.getHeadimg(), big.getIntent().getStringExtra("urlkey"));
        assertEquals("查看大图", text(big.getWindow().getDecorView(), R.id.title_center_tv));
        assertEquals(96, loadedImage((ImageView) big.findViewById(R.id.bigpic_iv)).getBitmap().getHeight());
    }

    /** Picks the row labelled {@code label} in the PickerDialog the click opened; returns all labels shown. */
    static List<String> pick(View row, String label) {
        click(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.lv_picker);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's label is its adapter item turned into a string, so the returned list can
            // be compared with the store's titles or names.
            labels.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        // label must be one of the listed rows; its position is used both as position and as id
        // for the click.
        int at = labels.indexOf(label);
        list.performItemClick(null, at, at);
        // Choosing a row closes the picker.
        assertFalse(dialog.isShowing());
        return labels;
    }

    @Test
    public void editProfileSavesOnServerFileAndProfileTab() throws Exception {
        Store.Account a = account("13500000002");
        MainActivity main = TestSupport.loginFromStart("13500000002", "123456");
        ThreeFragment three = myTab(main);
        click(three.getView().findViewById(R.id.btn_info));
        EditInfoActivity edit = TestSupport.next(main);
        assertEquals("张三", text(edit.getWindow().getDecorView(), R.id.et_name_info));
        assertEquals("本科", text(edit.getWindow().getDecorView(), R.id.tv_educate_text));
        assertEquals("青岛", text(edit.getWindow().getDecorView(), R.id.tv_area_text));

        ((EditText) edit.findViewById(R.id.et_name_info)).setText("李四");
        ((EditText) edit.findViewById(R.id.et_mail_info)).setText("ls@example.com");
        ((EditText) edit.findViewById(R.id.et_address_info)).setText("市南区香港中路2号");
        // the pickers list the saved lists: education by title, region by name
        List<String> titles = new ArrayList<>();
        // The education picker lists the store's titles in store order.
        for (Store.Title t : TestSupport.server().store().edu) {
            titles.add(t.title);
        }
        // Picking 硕士及以上 saves edu_bg_id "5", and picking 烟台 saves region_id "3".
        assertEquals(titles, pick(edit.findViewById(R.id.rl_educate), "硕士及以上"));
        List<String> names = new ArrayList<>();
        for (Store.Region r : TestSupport.server().store().region) {
            names.add(r.name);
        }
        assertEquals(names, pick(edit.findViewById(R.id.rl_area), "烟台"));
        assertEquals("硕士及以上", text(edit.getWindow().getDecorView(), R.id.tv_educate_text));

        click(edit.findViewById(R.id.btn_info));
        TestSupport.waitUntil(edit::isFinishing);
        assertEquals("信息设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李四", a.real_name);
        assertEquals("ls@example.com", a.email);
        assertEquals("市南区香港中路2号", a.address);
        assertEquals("5", a.edu_bg_id);
        assertEquals("3", a.region_id);
        // A field not edited, the ID card, keeps its value through the save.
        assertEquals("370102199001011234", a.id_card);

        File info = new File(main.getFilesDir(), "info.txt");
        // The file is polled rather than read once; read returns an empty string until the file
        // exists.
        TestSupport.waitUntil(() -> read(info).contains("李四"));
        assertTrue(read(info).contains("市南区香港中路2号"));

        View root = three.getView();
        assertEquals("李四", text(root, R.id.et_name_info));
        assertEquals("ls@example.com", text(root, R.id.et_mail_info));
        assertEquals("硕士及以上", text(root, R.id.et_educate_info));
        assertEquals("烟台", text(root, R.id.et_area_info));
    }

    private static String read(File f) {
        try {
            // Returns an empty string for a missing or unreadable file, so a waiting caller keeps
            // polling instead of failing.
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Every sent field must be non-blank and both lists picked, else nothing is sent. */
    @Test
    public void unfilledFormIsRefused() throws Exception {
        Store.Account a = TestSupport.newAccount("13500000003");
        MainActivity main = TestSupport.loginFromStart("13500000003", "123456");
        click(myTab(main).getView().findViewById(R.id.btn_info));
        EditInfoActivity edit = TestSupport.next(main);
        // Fills the six text fields so that only the unpicked lists can cause the first refusals.
        int[] fields = {R.id.et_name_info, R.id.et_mail_info, R.id.et_id_info, R.id.et_address_info,
                R.id.et_num_info, R.id.et_card_info};
        for (int id : fields) {
            ((EditText) edit.findViewById(id)).setText("1");
        }
        // a new account has no education or region yet
        assertEquals("", text(edit.getWindow().getDecorView(), R.id.tv_educate_text));
        // First refused with neither list picked, then with only education picked.
        assertRefused(edit);
        pick(edit.findViewById(R.id.rl_educate), "大专");
        assertRefused(edit);
        pick(edit.findViewById(R.id.rl_area), "济南");
        // Blanks one field at a time to whitespace, checks the form is refused and then restores
        // the field, so each field is tested on its own.
        for (int id : fields) {
            EditText field = edit.findViewById(id);
            field.setText("  ");
            assertRefused(edit);
            field.setText("1");
        }
        // The account in the store is unchanged, since no refused attempt sent anything.
        assertEquals("", a.real_name);
        assertEquals("0", a.edu_bg_id);
    }

    private static void assertRefused(EditInfoActivity edit) {
        // The toast is reset first, so the wait sees the toast from this click and not an earlier
        // one.
        ShadowToast.reset();
        click(edit.findViewById(R.id.btn_info));
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请填写完整的资料", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void logoutRemovesSavedAccountAndNextStartGoesToLoginAndASecondLoginReplacesTheLists() throws Exception {
        TestSupport.newAccount("13500000004");
        MainActivity main = TestSupport.loginFromStart("13500000004", "123456");
        File info = new File(main.getFilesDir(), "info.txt");
        // info.txt is written after login; its removal is then a sign that logout ran.
        TestSupport.waitUntil(info::exists);
        // The title-bar button on the my tab asks for confirmation with a 是 button.
        click(myTab(main).getView().findViewById(R.id.title_right_ib));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("是", yes.getText().toString());
        yes.performClick();
        TestSupport.waitUntil(main::isFinishing);
        assertFalse(info.exists());
        LoginActivity login = TestSupport.next(main);

        // A fresh splash screen finds no saved account and goes to login.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitUntil(splash::isFinishing);
        assertTrue(TestSupport.next(splash) instanceof LoginActivity);

        TestSupport.logIn(login, "13500000004", "123456");
        Store store = TestSupport.server().store();
        // After the second login, the application's lists are the same size as the store's, so the
        // lists are replaced rather than added to.
        assertEquals(store.edu.size(), CarApplication.getInstance().educateList.size());
        assertEquals(store.region.size(), CarApplication.getInstance().regionList.size());
    }
}
