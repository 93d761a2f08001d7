/*
 * Checks CommonUtil's account rules under Robolectric. A format check that fails returns false and
 * shows a toast naming the rule that was broken. The phone check accepts 13812345678 but refuses a
 * number starting with 12 and a 10-digit number, and masking keeps the first three and last four
 * digits. The account store keeps each store name separate and reports the most recently saved
 * account as the last one.
 */
package com.cs.csgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cs.csgamesdk.db.UserDB;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void formatRulesRefuseBadNamesPasswordsAndPhones() {
        assertTrue(CommonUtil.checkFormat(context, "player_01", "abc123"));
        assertFalse(CommonUtil.checkFormat(context, "ab", "abc123"));
        // Every failing check shows a toast, so the latest toast tells which rule refused the
        // input.
        assertEquals("用户名为4-20位字母、数字或下划线", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonUtil.checkFormat(context, "player01", "ab 123"));
        assertEquals("密码为6-20位字符，不能含空格", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonUtil.checkPasswordSameFormat(context, "abc123", "abc124"));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonUtil.checkModifyPasswordFormat(context, "", "abc123", "abc123"));
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        assertTrue(CommonUtil.isPhoneNumber("13812345678"));
        assertFalse(CommonUtil.isPhoneNumber("12812345678"));
        assertFalse(CommonUtil.isPhoneNumber("1381234567"));
        assertEquals("138****5678", CommonUtil.getNotCompletePhoneNumber("13812345678"));
    }

    @Test
    public void storeKeepsTheLastAccountPerStoreAndUpdatesPasswords() {
        // The account database is initialised before any store call. A store with nothing saved
        // gives null.
        UserDB.initUserDaoDB(context);
        assertNull(CommonUtil.getLastAccount("cslogin"));
        CommonUtil.saveLoginAccount(context, "alice01", "pw1111", "cslogin");
        CommonUtil.saveLoginAccount(context, "bob0001", "pw2222", "cslogin");
        // Saving under another store name leaves cslogin's last account unchanged.
        CommonUtil.saveAccount(new Account("carol01", "pw3333"), "csregister");
        assertEquals("bob0001", CommonUtil.getLastAccount("cslogin").getUserName());
        assertEquals("carol01", CommonUtil.getLastAccount("csregister").getUserName());

        // Saving alice01 again makes her the last account without adding a row, as the size of 2
        // below shows. updateLoginAccount then changes only her password.
        CommonUtil.saveLoginAccount(context, "alice01", "pw1111", "cslogin");
        CommonUtil.updateLoginAccount("alice01", "newpw9", "cslogin");
        Account last = CommonUtil.getLastAccount("cslogin");
        assertEquals("alice01", last.getUserName());
        assertEquals("newpw9", last.getPassword());
        assertEquals(2, UserDB.getAccounts("cslogin").size());
    }
}
