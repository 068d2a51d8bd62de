/*
 * Runs the profile screens under Robolectric against the test server: real-name verification with
 * its validation toasts, the personal-data screen with an avatar picked, cropped and uploaded, and
 * the ten-question risk assessment with its result screen. Each test registers a new user. ID
 * numbers come from a counter shared by the class, so successive calls get different sequence
 * digits. Results are checked on screen and again in a fresh login's data under realAuth, avatar
 * and riskTest.
 */
package com.pelterex.htjf.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.pelterex.htjf.R;
import com.pelterex.htjf.utils.DateUtil;
import com.pelterex.htjf.utils.UserTools;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10, 12, 13: real-name verification, personal data with the avatar, the risk assessment. */
public class ProfileJobTest extends AccountTestCase {
    /**
     * Shared by all tests in the class, so each idCard call advances it.
     */
    private static final AtomicInteger ids = new AtomicInteger();

    /** An ID number no other test used, born 1990-03-07; its 17th digit odd for a man. */
    static String idCard(boolean male) {
        // The sequence digits wrap at 100, so the 105th call repeats the 5th. For example, the 3rd
        // call with male true gives 110101199003070 followed by 33X.
        return String.format("11010119900307%02d%dX", ids.incrementAndGet() % 100, male ? 3 : 4);
    }

    /**
     * Fills in the name and the ID and submits; the outcome shows as a toast.
     */
    static void verify(Activity a, String name, String id) {
        type(a, R.id.name, name);
        type(a, R.id.idcard, id);
        click(a, R.id.wancheng);
    }

    @Test
    public void verifyFromMineTabThenOnToCardBinding() throws Exception {
        String phone = register().getMobile();
        MineActivity mine = launch(MineActivity.class, null);
        click(mine, R.id.leijishouyi);
        clickIn(dialog(), R.id.bangka);
        VerifyTrueNameActivity v = next(mine, VerifyTrueNameActivity.class);
        // The invalid inputs come first, each refused with its own toast: an empty name, then an
        // empty ID, then a Latin name.
        verify(v, "", "");
        assertEquals("名字不能为空", toast());
        verify(v, "Zhang", "");
        assertEquals("身份证不能为空", toast());
        verify(v, "Zhang", idCard(true));
        assertEquals("请输入正确的名字", toast());
        // This ID has 17 characters instead of 18; its toast is awaited rather than read at once.
        verify(v, "张三丰", "11010119900307123");
        awaitToast("身份证号码格式不正确");
        verify(v, "张三丰", idCard(true));
        awaitFinish(v);
        assertEquals("认证成功", toast());
        assertEquals("张三丰", UserTools.getUser(v).getUserName());
        // Entered from the leijishouyi dialog, a successful verification goes on to card binding.
        assertStarted(BindCardActivity.class, v);
        assertEquals("1", login(phone, PASSWORD).getAsJsonObject("data").get("realAuth").getAsString());
    }

    @Test
    public void avatarEntryVerifiesThenShowsPersonalDataAndUploadsTheAvatar() throws Exception {
        String phone = register().getMobile();
        MineActivity mine = launch(MineActivity.class, null);
        click(mine, R.id.avatorLayout);
        clickIn(dialog(), R.id.bangka);
        VerifyTrueNameActivity v = next(mine, VerifyTrueNameActivity.class);
        verify(v, "王小二", idCard(false));
        awaitFinish(v);
        // Entered from the avatar, nothing is started next; the activity only returns RESULT_OK
        // with verify set to 0.
        assertNull(started(v));
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        assertEquals(0, shadowOf(v).getResultIntent().getIntExtra("verify", -1));

        // onResume is called by hand so the mine screen picks up the verified state before the
        // avatar is tapped again.
        mine.onResume();
        click(mine, R.id.avatorLayout);
        PersonalDataActivity p = next(mine, PersonalDataActivity.class);
        // The name is masked after its first character. Gender and birth date follow the ID: 17th
        // digit 4 gives 女, and 19900307 gives 1990-03-07.
        assertEquals("王**", text(p, R.id.nickname));
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(p, R.id.phone));
        assertEquals("女", text(p, R.id.tv_gender));
        assertEquals("1990-03-07", text(p, R.id.birth));
        assertEquals("未测评", text(p, R.id.cepingjieguo));

        click(p, R.id.rl_avatar);
        Intent toPick = started(p);
        // The test plays the system's part, launching the intent that PersonalDataActivity
        // started.
        SelectPicActivity sp = launch(SelectPicActivity.class, toPick);
        click(sp, R.id.pickPhoto);
        Intent gallery = started(sp);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A real 64x64 PNG serves as the gallery pick.
        File picked = File.createTempFile("picked", ".png");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "png", picked);
        shadowOf(sp).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = started(sp);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped file goes under the files dir, named by the last segment of the crop
        // intent's output URI.
        File cropped = new File(sp.getFilesDir(), ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // Changing one pixel makes the cropped bytes differ from the picked ones, so the byte
        // comparison below shows that the cropped file was uploaded.
        img.setRGB(7, 7, 0x00ff00);
        ImageIO.write(img, "png", cropped);
        shadowOf(sp).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(sp.isFinishing());
        Intent result = shadowOf(sp).getResultIntent();
        assertEquals(cropped.getAbsolutePath(), result.getStringExtra("photo_path"));

        // Returning SelectPicActivity's result to the personal-data screen starts the upload.
        shadowOf(p).receiveResult(toPick, Activity.RESULT_OK, result);
        await(() -> UserTools.getUser(p).getAvatar() != null);
        String avatar = UserTools.getUser(p).getAvatar();
        assertTrue(avatar, avatar.startsWith(server.host() + "/upload/"));
        // The uploaded file is fetched back and compared byte for byte with the cropped image.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), read(new URL(avatar).openStream()));
        assertEquals(avatar, login(phone, PASSWORD).getAsJsonObject("data").get("avatar").getAsString());
    }

    static View row(RiskAssessmentActivity a, int k) {
        // Works only for a row that has been laid out; for any other position,
        // findViewHolderForAdapterPosition returns null and this throws.
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(k).itemView;
    }

    static boolean chosen(RiskAssessmentActivity a, int k) {
        return ((CheckBox) row(a, k).findViewById(R.id.ck_answer)).isChecked();
    }

    @Test
    public void riskAssessmentFromPersonalData() throws Exception {
        String phone = register().getMobile();
        VerifyTrueNameActivity v = launch(VerifyTrueNameActivity.class, null);
        verify(v, "赵六", idCard(true));
        awaitFinish(v);
        ActivityController<PersonalDataActivity> pc = launchController(PersonalDataActivity.class, null);
        PersonalDataActivity p = pc.get();
        assertEquals("男", text(p, R.id.tv_gender));
        click(p, R.id.fenxianceping);
        RiskAssessmentActivity r = next(p, RiskAssessmentActivity.class);
        // The first question shows 1/10 and hides the previous button.
        assertEquals("1/10", text(r, R.id.yiwancheng));
        assertEquals(View.GONE, r.findViewById(R.id.shangyiti).getVisibility());
        click(r, R.id.xiayiti);
        assertEquals("请先完成当前题", toast());
        row(r, 1).performClick();
        click(r, R.id.xiayiti);
        assertEquals("2/10", text(r, R.id.yiwancheng));
        // The second question opens with no choice made; going back restores the first answer.
        assertFalse(chosen(r, 1));
        click(r, R.id.shangyiti);
        assertTrue("the earlier choice comes back", chosen(r, 1));
        // Starts again from the first question: three answers on row 1 and seven on row 2, which
        // must score 成长型 and riskTest 3.
        for (int q = 0; q < 10; q++) {
            row(r, q < 3 ? 1 : 2).performClick();
            click(r, R.id.xiayiti);
        }
        awaitFinish(r);
        Intent toResult = started(r);
        TestResultActivity t = launch(TestResultActivity.class, toResult);
        assertEquals("成长型", text(t, R.id.leixing));
        // The validity date comes from the time extra the assessment passed to the result screen.
        assertEquals("可以购买中等风险及以下产品\n  有效期至" + DateUtil.formatChineseDate(toResult.getLongExtra("time", 0)),
                text(t, R.id.leixingmiaoshu));
        assertEquals(View.VISIBLE, t.findViewById(R.id.confirm).getVisibility());

        // Pausing and resuming the personal-data screen makes it show the new result.
        pc.pause().resume();
        assertEquals("成长型", text(p, R.id.cepingjieguo));
        click(p, R.id.fenxianceping);
        t = next(p, TestResultActivity.class);
        assertEquals("成长型", text(t, R.id.leixing));
        // Opened from personal data, the result screen hides confirm, and retest leads back to the
        // assessment.
        assertEquals(View.GONE, t.findViewById(R.id.confirm).getVisibility());
        click(t, R.id.retest);
        next(t, RiskAssessmentActivity.class);
        assertEquals(3, login(phone, PASSWORD).getAsJsonObject("data").get("riskTest").getAsInt());
    }
}
