package standin.api;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import standin.api.Store.Account;

/**
 * Accounts: SMS codes, register, login, the user's data and settings, uploads and the share image.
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
        api.get("api/app/QrCode", req -> Json.obj("qrCode",
                req.store.base + "qrcode/" + req.user().id + ".png"));
        api.get("qrcode/{id}.png", AccountApi::qrCodeImage);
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
        a.jgId = req.text("jg_id");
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
        if (!req.text("jg_id").isEmpty()) {
            a.jgId = req.text("jg_id");
        }
        return user(req.store, a, req.store.issueToken(a));
    }

    // ------------------------------------------------------------------ the user's settings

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

    /**
     * With the current mobile it only checks the code (MainApi's step 3); with a new mobile
     * (step 4, what the app sends, its code asked as "register") it moves the account to it.
     */
    private static Object updateMobile(Req req) {
        Account a = req.user();
        String mobile = checkMobile(req.text("mobile"));
        if (mobile.equals(a.mobile)) {
            checkCode(req, mobile, "updatePhone", "loginVerify");
            return null;
        }
        if (req.store.byMobile(mobile) != null) {
            throw ApiError.bad("该手机号已注册");
        }
        checkCode(req, mobile, "updatePhone", "register");
        a.mobile = mobile;
        return null;
    }

    /**
     * Multipart: user_nickname (or MainApi's user_nicename), sex, avatar as a URL, or a file
     * part that becomes the avatar. id, when sent, must be the logged-in user.
     */
    private static Object updateInfo(Req req) {
        Account a = req.user();
        if (!req.text("id").isEmpty() && req.intParam("id", 0) != a.id) {
            throw ApiError.bad("只能修改自己的资料");
        }
        String nickname = req.param("user_nickname") != null ? req.text("user_nickname") : req.param("user_nicename");
        if (nickname != null) {
            if (nickname.trim().isEmpty()) {
                throw ApiError.bad("昵称不能为空");
            }
            a.nickname = nickname.trim();
        }
        if (req.param("sex") != null) {
            int sex = req.intParam("sex", 0);
            if (sex < 0 || sex > 2) {
                throw ApiError.bad("性别不正确");
            }
            a.sex = sex;
        }
        Req.FilePart file = req.firstFile();
        if (file != null) {
            a.avatar = req.store.keepUpload(file.fileName, file.contentType, file.bytes);
        } else if (!req.text("avatar").isEmpty()) {
            a.avatar = req.text("avatar");
        }
        return user(req.store, a, req.token());
    }

    // ------------------------------------------------------------------ files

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

    /** The invitation of the user: the inviter's mobile, which the app takes to name a referrer. */
    private static Object qrCodeImage(Req req) {
        Account a;
        try {
            a = req.store.byId(Integer.parseInt(req.vars.get("id")));
        } catch (NumberFormatException e) {
            a = null;
        }
        return a == null ? ApiStandIn.Blob.notFound()
                : new ApiStandIn.Blob("image/png", Images.codeGrid("invite:" + a.mobile));
    }

    /** Unread messages of the user; message_classify 0 or absent counts all classes. */
    private static Object unreadCount(Req req) {
        Account a = req.user();
        int classify = req.intParam("message_classify", 0);
        int count = 0;
        for (JsonObject m : req.store.messages) {
            if (Json.num(m, "user_id") == a.id && Json.num(m, "is_read") == 0
                    && (classify == 0 || Json.num(m, "message_classify") == classify)) {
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

    /** The user as UserBean reads it; token is the remember_token the app keeps (may be null). */
    static JsonObject user(Store s, Account a, String token) {
        JsonObject typePaidian = new JsonObject();
        BigDecimal rewards = BigDecimal.ZERO;
        for (int type : REWARD_TYPES) {
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject log : s.pdLogs) {
                if (Json.num(log, "user_id") == a.id && Json.num(log, "type") == type) {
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
        o.addProperty("remember_token", token == null ? "" : token);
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
