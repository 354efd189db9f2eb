/*
 * Exercises the real-name, phone-binding, third-account and phone-change calls through the bridge,
 * plus the ID number and name validators. ask builds each request from name/value pairs.
 * Verification codes are read back from AccountService after whichever call sent them, and WeChat
 * tokens come straight from the backend's wx.login endpoint. queryRealNameStatus tracks each step:
 * a guest answers 829 with checkType 0, then 830 with checkType 1 once an ID is bound, then 0 once
 * a phone is bound as well.
 */
package com.daltedex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.network.utils.CommUtil;
import com.daltedex.network.utils.IdcardUtils;
import com.quavodex.polyplay.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.AccountService;

public class AccountManagementTest extends AppTestBase {
    /**
     * Birth date 19900307 in the ID makes this holder an adult. MINOR_ID's 20150101 makes that
     * holder a minor, whose state ends at 828.
     */
    private static final String ADULT_ID = "110105199003070017";
    private static final String MINOR_ID = "110105201501010025";

    /** The page's call, its fields given as name, value, ...; returns the answer. */
    private JSONObject ask(String method, Object... fields) throws Exception {
        JSONObject json = new JSONObject();
        // fields must have an even length, with the name at i and its value at i + 1.
        for (int i = 0; i < fields.length; i += 2) {
            json.put((String) fields[i], fields[i + 1]);
        }
        call(method, json.toString());
        return answer(method);
    }

    private String sendCode(String phone) throws Exception {
        assertEquals("success", ask("getVerifyCode", "phoneNumber", phone).getString("success"));
        return AccountService.lastCode(phone);
    }

    private JSONObject phoneLogin(String phone) throws Exception {
        return ask("doLogin", "phoneNumber", phone, "verificationCode", sendCode(phone));
    }

    private int state(String accountName, int checkType) throws Exception {
        return ask("queryRealNameStatus", "accountName", accountName, "checkType", checkType).getInt("stateCode");
    }

    /** A WeChat account's token, as the backend gives it for an auth code of the WeChat app. */
    private String weChatToken() throws Exception {
        // The auth code carries a fresh nanoTime part, so two calls give two WeChat accounts, as
        // thirdAccountBindsAndUnbindsPhone needs. The reply's MSG is itself a JSON string that
        // holds the token.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl + "/sdk/v2/wx.login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("code=wx" + System.nanoTime() + ".s").getBytes(StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(new JSONObject(body).getString("MSG")).getString("token");
    }

    @Test
    public void guestBindsIdByAccountIdThenPhone() throws Exception {
        initSdk();
        JSONObject guest = ask("doGuestLogin", "quick_channel_id", 1);
        String name = guest.getString("accountName");
        JSONObject status = ask("queryRealNameStatus", "accountName", name, "checkType", 0);
        assertEquals(829, status.getInt("stateCode"));
        assertTrue(status.getString("queryRealNameOKResult").startsWith("未实名"));
        // Binding by account id uses the accountid returned by the status query. The answer then
        // reports isActivation 1.
        JSONObject bound = ask("doBindRealNameWithAccountId", "token", guest.getString("token"),
                "accountId", status.getInt("accountid"), "idName", "张三", "idNumber", ADULT_ID);
        assertEquals(1, bound.getInt("isActivation"));
        assertEquals(830, state(name, 1));
        String phone = AccountJobsTest.newPhone();
        // Its answer is not checked here; the status query that follows shows the bound phone.
        ask("doBindOnlySecurityMobile", "accountName", name, "phoneNumber", phone, "verificationCode", sendCode(phone));
        JSONObject done = ask("queryRealNameStatus", "accountName", name, "checkType", 1);
        assertEquals(0, done.getInt("stateCode"));
        assertEquals(phone, done.getString("phone"));
    }

    @Test
    public void phoneAccountBindsIdWithCodeOfItsPhone() throws Exception {
        initSdk();
        String phone = AccountJobsTest.newPhone();
        JSONObject account = phoneLogin(phone);
        String name = account.getString("accountName");
        // A phone account with no ID starts at 832 with checkType 1, compared with 831 for a
        // guest.
        assertEquals(832, state(name, 1));
        // With an empty phoneNumber, the code still goes to the account's own phone, and it is
        // read back under the login phone.
        ask("doGetIdentityVerifyCodeForRealName", "accountName", name, "phoneNumber", "");
        ask("doBindOnlyRealName", "token", account.getString("token"), "accountName", name,
                "verificationCode", AccountService.lastCode(phone), "idName", "欧阳·娜娜", "idNumber", MINOR_ID);
        assertEquals(828, state(name, 1));
    }

    @Test
    public void guestBindsPhoneAndIdTogether() throws Exception {
        initSdk();
        JSONObject guest = ask("doGuestLogin", "quick_channel_id", 1);
        String name = guest.getString("accountName");
        assertEquals(831, state(name, 1));
        String phone = AccountJobsTest.newPhone();
        String code = sendCode(phone);
        Object[] bind = {"token", guest.getString("token"), "accountName", name, "phoneNumber", phone,
                "verificationCode", "wrong", "idName", "李四", "idNumber", ADULT_ID};
        // Index 7 is the verificationCode value. "wrong" answers 801; the same array with the real
        // code then succeeds and moves the state to 0.
        assertEquals(801, ask("doBindSecurityMobileAndRealName", bind).getInt("code"));
        bind[7] = code;
        assertEquals("success", ask("doBindSecurityMobileAndRealName", bind).getString("success"));
        assertEquals(0, state(name, 1));
    }

    @Test
    public void thirdAccountBindsAndUnbindsPhone() throws Exception {
        initSdk();
        String token = weChatToken();
        String bindCode = "doRequestVerificationCodeForBindThirdAccount";
        // A phone login's accountName is the phone number itself, so this number already belongs
        // to a registered account, and asking to bind it answers 3.
        String phone = phoneLogin(AccountJobsTest.newPhone()).getString("accountName");
        assertEquals(3, ask(bindCode, "token", token, "phoneNumber", phone).getInt("code"));
        phone = AccountJobsTest.newPhone();
        ask(bindCode, "token", token, "phoneNumber", phone);
        ask("doBindThirdAccountByVerificationCode", "token", token, "phoneNumber", phone, "verificationCode", AccountService.lastCode(phone));
        assertEquals(phone, ask("getThirAccountBindPhoneNumber", "token", token).getString("bindphone"));
        // Once a phone is bound, asking for another phone answers 844, and a second WeChat account
        // asking for the bound phone answers 843. After unbinding, the lookup answers 6.
        assertEquals(844, ask(bindCode, "token", token, "phoneNumber", AccountJobsTest.newPhone()).getInt("code"));
        assertEquals(843, ask(bindCode, "token", weChatToken(), "phoneNumber", phone).getInt("code"));
        ask("doRequestVerificationCodeForUnBindThirdAccount", "token", token);
        assertEquals("success", ask("doUnBindThirdAccountByVerificationCode", "token", token,
                "verificationCode", AccountService.lastCode(phone)).getString("success"));
        assertEquals(6, ask("getThirAccountBindPhoneNumber", "token", token).getInt("code"));
    }

    @Test
    public void changeOfPhoneMovesTheLogin() throws Exception {
        initSdk();
        String oldPhone = AccountJobsTest.newPhone();
        String token = phoneLogin(oldPhone).getString("token");
        String newPhone = AccountJobsTest.newPhone();
        ask("getUpdateVerifyCode", "phoneNumber", newPhone, "token", token);
        JSONObject verified = ask("updatePhoneVerification", "phoneNumber", newPhone, "token", token,
                "verificationCode", AccountService.lastCode(newPhone));
        // Verification yields an account number, a ciphertext and the tempToken that
        // updatePhoneAccount needs.
        assertTrue(verified.getInt("account") > 0 && verified.has("ciphertext"));
        assertFalse(ask("updatePhoneAccount", "phoneNumber", newPhone, "token", token,
                "tempToken", verified.getString("tempToken")).getString("accessToken").isEmpty());
        // The account keeps its name (the old phone) but now logs in with the new phone; logging
        // in with the old phone answers 806.
        assertEquals(oldPhone, phoneLogin(newPhone).getString("accountName"));
        assertEquals(806, phoneLogin(oldPhone).getInt("code"));
    }

    @Test
    public void idNumbersAndNames() {
        // Valid cases: 18 digits with a correct check digit, one ending in x, and the 15-digit
        // form with a two-digit year.
        for (String id : new String[]{ADULT_ID, "11010519491231002x", "110105491231002"}) {
            assertTrue(id, IdcardUtils.validateCard(id));
        }
        // wrong check digit, no 30 February, 17 digits, month 13
        for (String id : new String[]{"110105199003070018", "110105199002300014", "11010519900307001", "110105491331002"}) {
            assertFalse(id, IdcardUtils.validateCard(id));
        }
        assertTrue(CommUtil.isLegalName("张三") && CommUtil.isLegalName("买买提·艾力"));
        for (String name : new String[]{"张", "Tom", "张三·", "张3"}) {
            assertFalse(name, CommUtil.isLegalName(name));
        }
    }

    @Test
    public void inputChecksAnswerTheirResultCodes() throws Exception {
        // Each change adds a fault to an earlier field. idNumber 123 alone gives 8008; name Tom at
        // index 5 gives 8007 first; accountId 0 at index 3 gives 8006 first. So the checks run in
        // the order accountId, name, idNumber.
        Object[] byId = {"token", "t", "accountId", 5, "idName", "张三", "idNumber", "123"};
        assertEquals(8008, ask("doBindRealNameWithAccountId", byId).getInt("code"));
        byId[5] = "Tom";
        assertEquals(8007, ask("doBindRealNameWithAccountId", byId).getInt("code"));
        byId[3] = 0;
        assertEquals(8006, ask("doBindRealNameWithAccountId", byId).getInt("code"));
        assertEquals(8009, ask("doGetIdentityVerifyCodeForRealName", "accountName", "", "phoneNumber", "").getInt("code"));
        assertEquals(8004, ask("getThirAccountBindPhoneNumber", "token", "").getInt("code"));
        assertEquals(8015, ask("updatePhoneAccount", "phoneNumber", "13800138000", "token", "t", "tempToken", "").getInt("code"));
    }
}
