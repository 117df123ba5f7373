package standin.api;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import standin.api.Store.Account;

/**
 * Accounts: SMS codes, register, login, the user's data and settings (the avatar as a file part),
 * another user's public data, image uploads and their files, the unread message count.
 */
final class AccountApi {

    /** Same rule as the app's StringUtils.isMobileNO. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PAY_PASSWORD = Pattern.compile("^\\d{6}$");

    /** sms_type values (MainApi's list, plus "getpassword" which FindPassActivity sends). */
    private static final List<String> SMS_TYPES = Arrays.asList("register", "forgetPwd", "getpassword",
            "loginVerify", "setPayPwd", "forgetPayPwd", "updatePhone");
    /** Types that need a registered mobile; "register" needs a new one; the others take either. */
    private static final List<String> SMS_FOR_USERS = Arrays.asList("forgetPwd", "getpassword",
            "setPayPwd", "forgetPayPwd");

    /** PD log types whose sums the user data shows as type_paidian "type-N" (rewards). */
    static final int[] REWARD_TYPES = {2, 3, 4, 5, 6, 7, 19};

    private AccountApi() {
    }

    static void register(ApiStandIn api) {
        api.post("api/app/getsmscode", AccountApi::getSmsCode);
        api.post("api/app/register", AccountApi::registerMobile);
        api.post("api/app/login", AccountApi::login);
        api.get("api/app/showone", req -> user(req.store, req.user(), req.token()));
        api.get("api/app/user/other_info", AccountApi::otherInfo);
        api.post("api/app/resetpassword", AccountApi::resetPassword);
        api.post("api/app/getpassword", AccountApi::getPassword);
        api.post("api/app/UpdatePayPassword", AccountApi::updatePayPassword);
        api.post("api/app/AppUpdateMobile", AccountApi::updateMobile);
        api.post("api/app/postupdateInfo", AccountApi::updateInfo);
        api.post("api/public/img", AccountApi::uploadImage);
        api.get("uploads/{number}/{name}", AccountApi::uploadedFile);
        api.get("api/app/message/unread", AccountApi::unreadCount);
    }

    // ------------------------------------------------------------------ codes, register, login

    private static Object getSmsCode(Req req) {
        String mobile = checkMobile(req.text("mobile"));
        String type = req.text("sms_type");
        if (!SMS_TYPES.contains(type)) {
            throw ApiError.bad("短信类型不正确");
        }
        boolean registered = req.store.byMobile(mobile) != null;
        if (type.equals("register") && registered) {
            throw ApiError.bad("该手机号已注册");
        }
        if (SMS_FOR_USERS.contains(type) && !registered) {
            throw ApiError.bad("该手机号未注册");
        }
        req.store.sendCode(mobile, type);
        return null;
    }

    private static Object registerMobile(Req req) {
        String mobile = checkMobile(req.text("mobile"));
        String password = req.text("user_pass");
        if (req.store.byMobile(mobile) != null) {
            throw ApiError.bad("该手机号已注册");
        }
        if (password.isEmpty()) {
            throw ApiError.bad("密码不能为空");
        }
        checkCode(req, mobile, "register");
        Account a = req.store.newAccount(mobile, password);
        return user(req.store, a, req.store.issueToken(a));
    }

    /**
     * sms_loginVerify 1 logs in by SMS code (type loginVerify; a new mobile is registered, as the
     * code was sent "by register"); 0 (what HttpCall sends) or 2 (MainApi's comment) by password.
     */
    private static Object login(Req req) {
        String mobile = checkMobile(req.text("mobile"));
        int mode = req.intParam("sms_loginVerify", 0);
        Account a = req.store.byMobile(mobile);
        if (mode == 1) {
            checkCode(req, mobile, "loginVerify");
            if (a == null) {
                a = req.store.newAccount(mobile, "");
            }
        } else if (mode == 0 || mode == 2) {
            String password = req.text("user_pass");
            if (password.isEmpty()) {
                throw ApiError.bad("请输入密码");
            }
            if (a == null) {
                throw ApiError.bad("该手机号未注册");
            }
            if (!password.equals(a.password)) {
                throw ApiError.bad("密码错误");
            }
        } else {
            throw ApiError.bad("登录方式不正确");
        }
        return user(req.store, a, req.store.issueToken(a));
    }

    // ------------------------------------------------------------------ the user's settings

    /** Another user's public data, found by mobile (for a present or a VIP bought for them). */
    private static Object otherInfo(Req req) {
        req.user();
        Account other = req.store.byMobile(req.text("mobile"));
        if (other == null) {
            throw ApiError.bad("该用户不存在");
        }
        return publicUser(req.store, other);
    }

    private static Object resetPassword(Req req) {
        Account a = req.user();
        String newPass = req.text("new_pass");
        if (!req.text("old_pass").equals(a.password) || a.password.isEmpty()) {
            throw ApiError.bad("原密码错误");
        }
        if (newPass.isEmpty()) {
            throw ApiError.bad("新密码不能为空");
        }
        a.password = newPass;
        return null;
    }

    private static Object getPassword(Req req) {
        String mobile = checkMobile(req.text("mobile"));
        String password = req.text("user_pass");
        Account a = req.store.byMobile(mobile);
        if (a == null) {
            throw ApiError.bad("该手机号未注册");
        }
        if (password.isEmpty()) {
            throw ApiError.bad("密码不能为空");
        }
        checkCode(req, mobile, "forgetPwd", "getpassword");
        a.password = password;
        return null;
    }

    /** The app asks the code as loginVerify; MainApi names setPayPwd and forgetPayPwd. */
    private static Object updatePayPassword(Req req) {
        Account a = req.user();
        String pay = req.text("pay_password");
        if (!req.text("mobile").equals(a.mobile)) {
            throw ApiError.bad("手机号与当前账号不一致");
        }
        if (!pay.equals(req.text("pay_password2"))) {
            throw ApiError.bad("两次输入的支付密码不一致");
        }
        if (!PAY_PASSWORD.matcher(pay).matches()) {
            throw ApiError.bad("支付密码须为6位数字");
        }
        checkCode(req, a.mobile, "setPayPwd", "forgetPayPwd", "loginVerify");
        a.payPassword = pay;
        return null;
    }

    /** Moves the account to a new mobile; the app asks its code as "register", MainApi names updatePhone. */
    private static Object updateMobile(Req req) {
        Account a = req.user();
        String mobile = checkMobile(req.text("mobile"));
        if (req.store.byMobile(mobile) != null) {
            throw ApiError.bad("该手机号已注册");
        }
        checkCode(req, mobile, "updatePhone", "register");
        a.mobile = mobile;
        return null;
    }

    /**
     * Multipart text parts id (the logged-in user's) and user_nickname, as UpdateNicknameActivity
     * sends; a file part, when sent, becomes the avatar (then the nickname may be left out).
     */
    private static Object updateInfo(Req req) {
        Account a = req.user();
        if (req.intParam("id", a.id) != a.id) {
            throw ApiError.bad("只能修改自己的资料");
        }
        String nickname = req.text("user_nickname");
        Req.FilePart file = req.firstFile();
        if (nickname.isEmpty() && file == null) {
            throw ApiError.bad("昵称不能为空");
        }
        if (!nickname.isEmpty()) {
            a.nickname = nickname;
        }
        if (file != null) {
            a.avatar = req.store.keepUpload(file.fileName, file.contentType, file.bytes);
        }
        return null;
    }

    // ------------------------------------------------------------------ uploads

    /** Keeps the file part (the app's name="file"; filename="x.jpg"); PostImageBean reads path, its URL. */
    private static Object uploadImage(Req req) {
        Req.FilePart file = req.firstFile();
        if (file == null || file.bytes.length == 0) {
            throw ApiError.bad("请选择要上传的图片");
        }
        return Json.obj("path", req.store.keepUpload(file.fileName, file.contentType, file.bytes));
    }

    private static Object uploadedFile(Req req) {
        Store.Upload u;
        try {
            u = req.store.upload(Integer.parseInt(req.vars.get("number")));
        } catch (NumberFormatException e) {
            u = null;
        }
        return u == null ? ApiStandIn.Blob.notFound() : new ApiStandIn.Blob(u.contentType, u.bytes);
    }

    /** Unread messages of the user in the message_classify (1 system, 2 orders). */
    private static Object unreadCount(Req req) {
        int classify = req.intParam("message_classify", 0);
        int count = 0;
        for (JsonObject m : req.store.ofUser("messages", req.user().id)) {
            if (Json.num(m, "is_read") == 0 && Json.num(m, "message_classify") == classify) {
                count++;
            }
        }
        return Json.obj("count", count);
    }

    // ------------------------------------------------------------------ shared

    private static String checkMobile(String mobile) {
        if (!MOBILE.matcher(mobile).matches()) {
            throw ApiError.bad("手机号格式不正确");
        }
        return mobile;
    }

    private static void checkCode(Req req, String mobile, String... types) {
        if (!req.store.takeCode(mobile, req.text("sms_code"), types)) {
            throw ApiError.bad("验证码错误或已过期");
        }
    }

    /** The user as UserBean reads it; token is the remember_token the app keeps. */
    static JsonObject user(Store s, Account a, String token) {
        JsonObject typePaidian = new JsonObject();
        BigDecimal rewards = BigDecimal.ZERO;
        for (int type : REWARD_TYPES) {
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject log : s.ofUser("paidian_logs", a.id)) {
                if (Json.num(log, "type") == type) {
                    sum = sum.add(Json.dec(log, "paidian"));
                }
            }
            typePaidian.addProperty("type-" + type, Json.money(sum));
            rewards = rewards.add(sum);
        }
        int children = 0;
        int vipChildren = 0;
        int diamondChildren = 0;
        int grandchildren = 0;
        for (Account c : s.accounts) {
            if (c.referrerId == a.id) {
                children++;
                vipChildren += c.vipGrade == 1 ? 1 : 0;
                diamondChildren += c.vipGrade == 2 ? 1 : 0;
            } else if (c.referrerId != 0) {
                Account parent = s.byId(c.referrerId);
                grandchildren += parent != null && parent.referrerId == a.id ? 1 : 0;
            }
        }
        JsonObject o = publicUser(s, a);
        o.addProperty("user_name", a.mobile);
        o.addProperty("sex", a.sex);
        o.addProperty("remember_token", token);
        o.add("type_paidian", typePaidian);
        o.addProperty("paidian", Json.money(a.paidian));
        o.addProperty("freeze_paidian", Json.money(a.freezePaidian));
        o.addProperty("energy", a.energy);
        o.addProperty("freeze_energy", a.freezeEnergy);
        o.addProperty("has_pay_password", a.payPassword.isEmpty() ? 0 : 1);
        o.addProperty("total_bargain_money", Json.money(a.bargainMoney));
        o.addProperty("lottery_count", a.lotteryCount);
        o.addProperty("coupon", a.coupon.setScale(2, RoundingMode.HALF_UP).doubleValue());
        o.addProperty("team_number", children + grandchildren);
        o.addProperty("recommend_count", String.valueOf(children));
        o.addProperty("recommend_vip_count", String.valueOf(vipChildren));
        o.addProperty("recommend_diamond_vip_count", String.valueOf(diamondChildren));
        o.addProperty("grandson_count", String.valueOf(grandchildren));
        o.addProperty("total_rewards", Json.money(rewards));
        o.addProperty("created_at", a.createdAt);
        return o;
    }

    /** What others may see of a user (names, avatar, VIP). */
    static JsonObject publicUser(Store s, Account a) {
        return Json.obj("id", a.id, "user_nickname", a.nickname, "mobile", a.mobile,
                "avatar", s.url(a.avatar), "is_vip", a.vipGrade > 0 ? 1 : 0, "vip_grade", a.vipGrade);
    }
}
