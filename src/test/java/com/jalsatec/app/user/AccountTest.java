package com.jalsatec.app.user;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.calnovik.baselib.view.BottomBarView;
import com.calnovik.baselib.view.MyViewPager;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.user.ui.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs, from 我的. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static Fragment mine(MainActivity main) {
        BottomBarView bottom = main.findViewById(R.id.bottom);
        ((ViewGroup) bottom.findViewById(com.calnovik.baselib.R.id.item_layout)).getChildAt(4).performClick();
        AppRun.settle();
        MyViewPager pager = main.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(4);
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithAnSmsCodeThenSeeTheUserOnMine() {
        MainActivity main = AppRun.start();
        Fragment mine = mine(main);
        mine.getView().findViewById(R.id.name).performClick();
        LoginActivity login = AppRun.next(main, LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        SignInActivity signIn = AppRun.next(login, SignInActivity.class);

        String mobile = "13912345678";
        type(signIn, R.id.mobile, mobile);
        signIn.findViewById(R.id.get_sms).performClick();
        AppRun.settle();
        String code = AppRun.api().lastCode(mobile, "register");
        assertNotNull(code);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("59秒后获取", ((TextView) signIn.findViewById(R.id.get_sms)).getText().toString());

        type(signIn, R.id.sms_code, code);
        type(signIn, R.id.password, "secret1");
        type(signIn, R.id.password_confirm, "secret2");
        signIn.findViewById(R.id.register).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.password_confirm, "secret1");
        signIn.findViewById(R.id.select).performClick();
        signIn.findViewById(R.id.register).performClick();
        AppRun.settle();
        assertTrue(signIn.isFinishing());
        assertTrue(login.isFinishing());
        String shown = AppRun.screenText(mine.getView());
        assertTrue(shown, !shown.startsWith("未登录"));
        assertTrue(shown, shown.contains(mobile.substring(7)));
    }
}
