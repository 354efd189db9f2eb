// Stand-in for the account and sign-in backend (see the class comment); part of the backend stand-in server.
package backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the account/sign-in service under /sdk/v2/: accounts, verification codes, tokens,
 * activation codes, real-name data and phone bindings, all in memory.
 * - A verification code is sent (printed) for a phone and is good for one use; lastCode(phone) reads it.
 * - Phone login (phone.login, flash.login) finds the account that has the phone, or makes a PHONE
 *   account named by the number; a number whose account changed to another phone is refused (806).
 * - Activation codes: any code not used before is accepted, once.
 * - Real-name state: checkType 1 asks for id and phone, any other value for the id alone; an
 *   account with an id is 0 (adult) or 828 (minor, by the id's birth date), otherwise 829 (id
 *   missing), 830 (phone missing), 831 (both missing), 832 (id missing, phone there).
 * - Values arrive under the SDK's parameter names (WJGameSDK feeds some with other values): the
 *   account is named in "token" by a login token or an account name; account.activate takes the
 *   code in "token" and the account name in "phone"; realname.byid the account id in "age";
 *   realname.withphone the phone in "verificationCode", the code in "name", the name in "idCard"
 *   and the id number in "idCardCode"; phone.change.commit the tempToken in "code".
 */
public class AccountService {
    static class Account {
        int id;
        String name;
        String loginType;
        String openId;
        String phone;
        String idNumber;
        boolean activated;
    }

    private static final SecureRandom random = new SecureRandom();
    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Set<String> usedActivationCodes = new HashSet<>();
    /** tempToken -> the account and the new phone it verified. */
    private static final Map<String, Map.Entry<Account, String>> tempTokens = new HashMap<>();

    /** The last verification code sent to the phone, or null. */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void register(BackendServer server) {
        route(server, "sms.send", f -> send(f.get("phone")));
        route(server, "phone.login", f -> {
            if (!useCode(f.get("phone"), f.get("code"))) return badCode();
            Account a = phoneAccount(f.get("phone"));
            return a == null ? retired() : login(a);
        });
        route(server, "flash.login", f -> {
            String phone;
            try {
                phone = new String(Base64.getUrlDecoder().decode(f.get("token")), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                phone = "";
            }
            if (!phone.matches("\\d{11}")) return BackendServer.fail(803, "一键登录token无效");
            Account a = phoneAccount(phone);
            if (a == null) return retired();
            JSONObject data = new JSONObject().put("Phone", a.name).put("Active", a.activated);
            return BackendServer.ok(new JSONObject().put("AccessToken", newToken(a)).put("Data", data.toString()));
        });
        route(server, "guest.login", f -> {
            Account a = byName(f.get("accountName"));
            return login(a != null ? a : create(f.get("accountName"), "GUEST", ""));
        });
        route(server, "wx.login", f -> login(third("WX", f.get("code"))));
        route(server, "dy.login", f -> login(third("DY", f.get("code"))));
        route(server, "token.refresh", f -> {
            Account a = tokens.remove(f.get("token"));
            if (a == null) return badToken();
            String token = newToken(a);
            return BackendServer.ok(new JSONObject().put("token", token).put("isDiff", !token.equals(f.get("token"))));
        });
        route(server, "account.activate", f -> {
            Account a = byName(f.get("phone"));
            if (a == null) return badToken();
            if (!usedActivationCodes.add(f.get("token"))) return BackendServer.fail(804, "激活码无效或已被使用");
            a.activated = true;
            return ok();
        });
        route(server, "phone.change.code", f -> account(f) == null ? badToken() : send(f.get("phone")));
        route(server, "phone.change.verify", f -> {
            Account a = account(f);
            if (a == null) return badToken();
            if (byPhone(a, f.get("phone")) != null) return taken();
            if (!useCode(f.get("phone"), f.get("code"))) return badCode();
            String temp = newSecret();
            tempTokens.put(temp, Map.entry(a, f.get("phone")));
            String ciphertext = Base64.getUrlEncoder().withoutPadding().encodeToString(f.get("phone").getBytes(StandardCharsets.UTF_8));
            return BackendServer.ok(new JSONObject().put("tempToken", temp).put("account", a.id).put("ciphertext", ciphertext));
        });
        route(server, "phone.change.commit", f -> {
            Account a = account(f);
            Map.Entry<Account, String> temp = tempTokens.get(f.get("code"));
            if (a == null || temp == null || temp.getKey() != a || !temp.getValue().equals(f.get("phone"))) return BackendServer.fail(809, "临时凭证无效");
            tempTokens.remove(f.get("code"));
            a.phone = f.get("phone");
            return BackendServer.ok(new JSONObject().put("accessToken", newToken(a)));
        });
        route(server, "realname.query", f -> {
            Account a = account(f);
            if (a == null) return badToken();
            boolean needPhone = "1".equals(f.get("type"));
            int state;
            if (a.idNumber == null) {
                state = !needPhone ? 829 : a.phone == null ? 831 : 832;
            } else if (needPhone && a.phone == null) {
                state = 830;
            } else {
                state = age(a.idNumber) >= 18 ? 0 : 828;
            }
            return BackendServer.ok(new JSONObject().put("stateCode", state).put("accountId", a.id).put("phone", a.phone == null ? "" : a.phone));
        });
        route(server, "realname.code", f -> {
            Account a = account(f);
            if (a == null) return badToken();
            String phone = f.containsKey("phone") ? f.get("phone") : a.phone;
            return phone == null ? noPhone() : send(phone);
        });
        route(server, "realname.byid", f -> {
            Account a = account(f);
            if (a == null || !String.valueOf(a.id).equals(f.get("age"))) return BackendServer.fail(808, "账号信息不符");
            a.idNumber = f.get("idCard");
            return ok();
        });
        route(server, "realname.bycode", f -> {
            Account a = account(f);
            if (a == null) return badToken();
            if (a.phone == null) return noPhone();
            if (!useCode(a.phone, f.get("code"))) return badCode();
            a.idNumber = f.get("idCard");
            return ok();
        });
        route(server, "realname.withphone", f -> {
            Account a = account(f);
            String phone = f.get("verificationCode");
            if (a == null) return badToken();
            if (byPhone(a, phone) != null) return taken();
            if (!useCode(phone, f.get("name"))) return badCode();
            a.phone = phone;
            a.idNumber = f.get("idCardCode");
            return ok();
        });
        route(server, "realname.phone", f -> {
            Account a = account(f);
            if (a == null) return badToken();
            if (byPhone(a, f.get("phone")) != null) return taken();
            if (!useCode(f.get("phone"), f.get("verificationCode"))) return badCode();
            a.phone = f.get("phone");
            return ok();
        });
        route(server, "third.code.bind", f -> {
            Account a = account(f);
            BackendServer.Answer refused = a == null ? badToken() : refuseBind(a, f.get("phone"));
            return refused != null ? refused : send(f.get("phone"));
        });
        route(server, "third.bind", f -> {
            Account a = account(f);
            BackendServer.Answer refused = a == null ? badToken() : refuseBind(a, f.get("phone"));
            if (refused != null) return refused;
            if (!useCode(f.get("phone"), f.get("verificationCode"))) return badCode();
            a.phone = f.get("phone");
            return ok();
        });
        route(server, "third.phone", f -> {
            Account a = account(f);
            return a == null ? badToken() : BackendServer.ok(new JSONObject().put("boundPhone", a.phone == null ? "" : a.phone));
        });
        route(server, "third.code.unbind", f -> {
            Account a = account(f);
            return a == null ? badToken() : a.phone == null ? noPhone() : send(a.phone);
        });
        route(server, "third.unbind", f -> {
            Account a = account(f);
            if (a == null) return badToken();
            if (a.phone == null) return noPhone();
            if (!useCode(a.phone, f.get("verificationCode"))) return badCode();
            a.phone = null;
            return ok();
        });
    }

    /** Every call runs under the service's lock, since the server answers on many threads. */
    private static void route(BackendServer server, String name, BackendServer.Route route) {
        server.route("/sdk/v2/" + name, form -> {
            synchronized (AccountService.class) {
                return route.handle(form);
            }
        });
    }

    private static BackendServer.Answer send(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[backend] code for " + phone + ": " + code);
        return ok();
    }

    private static boolean useCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    /** The account with this phone, a new PHONE account, or null when the number was changed away. */
    private static Account phoneAccount(String phone) {
        Account a = byPhone(null, phone);
        if (a != null) return a;
        return byName(phone) != null ? null : create(phone, "PHONE", "");
    }

    private static Account third(String type, String code) {
        String openId = code.split("\\.")[0];
        for (Account a : accounts) {
            if (a.loginType.equals(type) && a.openId.equals(openId)) return a;
        }
        Account a = create(null, type, openId);
        a.name = type + a.id;
        return a;
    }

    private static Account create(String name, String loginType, String openId) {
        Account a = new Account();
        a.id = 10001 + accounts.size();
        a.name = name;
        a.loginType = loginType;
        a.openId = openId;
        if ("PHONE".equals(loginType)) a.phone = name;
        accounts.add(a);
        return a;
    }

    private static Account byName(String name) {
        for (Account a : accounts) {
            if (a.name.equals(name)) return a;
        }
        return null;
    }

    /** The account the "token" field names, by login token or account name. */
    private static Account account(Map<String, String> form) {
        Account a = tokens.get(form.get("token"));
        return a != null ? a : byName(form.get("token"));
    }

    /** The account other than {@code except} that has this phone, or null. */
    private static Account byPhone(Account except, String phone) {
        for (Account other : accounts) {
            if (other != except && phone.equals(other.phone)) return other;
        }
        return null;
    }

    private static BackendServer.Answer refuseBind(Account a, String phone) {
        Account other = byPhone(a, phone);
        if (other != null) {
            return "PHONE".equals(other.loginType) ? BackendServer.fail(3, "该手机号已是一个账号")
                    : BackendServer.fail(843, "该手机号已绑定其他第三方账号");
        }
        return a.phone != null ? BackendServer.fail(844, "该账号已绑定手机号") : null;
    }

    /** Age in whole years from the id number's birth date (15-digit numbers are of the 1900s). */
    private static int age(String idNumber) {
        String birth = idNumber.length() == 15 ? "19" + idNumber.substring(6, 12) : idNumber.substring(6, 14);
        return Period.between(LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
    }

    private static BackendServer.Answer login(Account a) throws Exception {
        return BackendServer.ok(new JSONObject().put("token", newToken(a)).put("accountName", a.name)
                .put("loginType", a.loginType).put("openId", a.openId).put("isActivation", a.activated));
    }

    private static String newToken(Account a) {
        String token = newSecret();
        tokens.put(token, a);
        return token;
    }

    private static String newSecret() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static BackendServer.Answer ok() {
        return BackendServer.ok(new JSONObject());
    }

    private static BackendServer.Answer badCode() {
        return BackendServer.fail(801, "验证码错误");
    }

    private static BackendServer.Answer badToken() {
        return BackendServer.fail(802, "账号或token无效");
    }

    private static BackendServer.Answer taken() {
        return BackendServer.fail(805, "该手机号已被其他账号使用");
    }

    private static BackendServer.Answer noPhone() {
        return BackendServer.fail(807, "账号未绑定手机号");
    }

    private static BackendServer.Answer retired() {
        return BackendServer.fail(806, "该手机号已更换，请使用新手机号登录");
    }
}
