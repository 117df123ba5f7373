package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.api.Store.Account;

/**
 * The PaiBa community: posts (paiba_posts: user_id, college_id, title, info, images, video,
 * created_at), their comments (paiba_comments: post_id, user_id, info), the replies to a comment
 * (paiba_replies: post_id, cid, parent_id, from/to user, content) and likes (paiba_praises: user_id,
 * type 1 a post or 2 a comment, target_id). Like, comment and reply counts are counted from those
 * rows; the viewer's own likes give is_praise. Uploaded photos and videos are kept as uploads and
 * served back by URL.
 */
final class PaiBaApi {

    private static final String POSTS = "paiba_posts";
    private static final String COMMENTS = "paiba_comments";
    private static final String REPLIES = "paiba_replies";
    private static final String PRAISES = "paiba_praises";
    /** Publishing is for diamond VIPs (vip_grade 2), as the app's 发布 button says. */
    private static final int DIAMOND_VIP = 2;
    private static final int MAX_IMAGES = 9;

    private PaiBaApi() {
    }

    static void register(ApiStandIn api) {
        api.get("api/app/college/postList/college_id={college}/specialty_id={specialty}", PaiBaApi::postList);
        api.get("api/app/post/show/id={id}", req -> Json.obj("info", post(req.store, post(req, req.vars.get("id")), req.userOrNull())));
        api.get("api/app/post/commenList/id={id}/ism={ism}/ord={ord}", PaiBaApi::commentList);
        api.post("api/app/comment/create", PaiBaApi::comment);
        api.get("api/app/post/commentReply/id={id}", PaiBaApi::commentInfo);
        api.post("api/app/reply/create", PaiBaApi::reply);
        api.post("api/app/post/praise", PaiBaApi::praise);
        api.post("api/app/post/create", PaiBaApi::create);
    }

    /** Posts of the college and specialty (0 takes all), newest first, page by page; a list as the app reads it. */
    private static Object postList(Req req) {
        int college = Integer.parseInt(req.vars.get("college"));
        int specialty = Integer.parseInt(req.vars.get("specialty"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : newestFirst(req.store.list(POSTS))) {
            if ((college == 0 || Json.num(p, "college_id") == college)
                    && (specialty == 0 || Json.num(p, "specialty_id") == specialty)) {
                list.add(post(req.store, p, req.userOrNull()));
            }
        }
        return Json.page(list, req.intParam("page", 1)).get("data");
    }

    /** Comments of the post, page by page: ord 1 newest first, else oldest first (ism is not read). */
    private static Object commentList(Req req) {
        JsonObject post = post(req, req.vars.get("id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : req.store.list(COMMENTS)) {
            if (Json.num(c, "post_id") == Json.num(post, "id")) {
                rows.add(c);
            }
        }
        if ("1".equals(req.vars.get("ord"))) {
            rows = newestFirst(rows);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows) {
            list.add(comment(req.store, c, req.userOrNull()));
        }
        return Json.page(list, req.intParam("page", 1)).get("data");
    }

    private static Object comment(Req req) {
        Account a = req.user();
        JsonObject post = post(req, req.text("post_id"));
        String info = req.text("info");
        if (info.isEmpty()) {
            throw ApiError.bad("评论不能为空");
        }
        req.store.add(COMMENTS, Json.obj("post_id", Json.num(post, "id"), "user_id", a.id, "info", info,
                "created_at", Store.now()));
        return null;
    }

    /** The comment with its replies, oldest first. */
    private static Object commentInfo(Req req) {
        JsonObject c = comment(req, req.vars.get("id"));
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject r : req.store.list(REPLIES)) {
            if (Json.num(r, "cid") == Json.num(c, "id")) {
                Account from = req.store.byId(Json.num(r, "from_user_id"));
                Account to = req.store.byId(Json.num(r, "to_user_id"));
                replies.add(Json.obj("id", Json.num(r, "id"), "cid", Json.num(r, "cid"),
                        "parent_id", Json.num(r, "parent_id"), "from_user_id", from.id, "from_user_name", from.nickname,
                        "to_user_id", to == null ? 0 : to.id, "to_user_name", to == null ? "" : to.nickname,
                        "content", Json.str(r, "content"), "created_at", time(r)));
            }
        }
        return Json.obj("comment_info", comment(req.store, c, req.userOrNull()), "reply_list", Json.arr(replies));
    }

    /**
     * Multipart text parts post_id, cid, parent_id, content and to_user_id (left out for a reply to
     * the comment itself); the comment must be one of that post's.
     */
    private static Object reply(Req req) {
        Account a = req.user();
        JsonObject post = post(req, req.text("post_id"));
        JsonObject c = comment(req, req.text("cid"));
        if (Json.num(c, "post_id") != Json.num(post, "id")) {
            throw ApiError.bad("评论不存在");
        }
        String content = req.text("content");
        if (content.isEmpty()) {
            throw ApiError.bad("回复内容不能为空");
        }
        int to = req.intParam("to_user_id", 0);
        if (to != 0 && req.store.byId(to) == null) {
            throw ApiError.bad("回复的用户不存在");
        }
        req.store.add(REPLIES, Json.obj("post_id", Json.num(post, "id"), "cid", Json.num(c, "id"),
                "parent_id", req.intParam("parent_id", 0), "from_user_id", a.id, "to_user_id", to,
                "content", content, "created_at", Store.now()));
        return null;
    }

    /** Likes the post (type 1) or comment (type 2) of post_id, or takes the user's like back. */
    private static Object praise(Req req) {
        Account a = req.user();
        int type = req.intParam("type", 0);
        if (type != 1 && type != 2) {
            throw ApiError.bad("点赞类型不正确");
        }
        JsonObject target = type == 1 ? post(req, req.text("post_id")) : comment(req, req.text("post_id"));
        int id = Json.num(target, "id");
        JsonObject mine = praiseOf(req.store, a, type, id);
        if (mine != null) {
            req.store.remove(PRAISES, mine);
        } else {
            req.store.add(PRAISES, Json.obj("user_id", a.id, "type", type, "target_id", id));
        }
        return Json.obj("is_praise", mine == null ? 1 : 0, "praise_count", praises(req.store, type, id));
    }

    /**
     * Multipart: text parts college_id, title, info; photos as repeated "img[]" file parts, a video
     * as the "files" part. Needs some content, at most nine photos, and a diamond VIP.
     */
    private static Object create(Req req) {
        Account a = req.user();
        if (a.vipGrade != DIAMOND_VIP) {
            throw ApiError.bad("只有钻石VIP才可发布内容");
        }
        String info = req.text("info");
        List<Req.FilePart> photos = req.files("img[]");
        List<Req.FilePart> video = req.files("files");
        if (info.isEmpty() && photos.isEmpty() && video.isEmpty()) {
            throw ApiError.bad("请输入你要发布的内容");
        }
        if (photos.size() > MAX_IMAGES) {
            throw ApiError.bad("最多上传" + MAX_IMAGES + "张图片");
        }
        JsonArray images = new JsonArray();
        for (Req.FilePart f : photos) {
            images.add(req.store.keepUpload(f.fileName, f.contentType, f.bytes));
        }
        String videoUrl = video.isEmpty() ? ""
                : req.store.keepUpload(video.get(0).fileName, video.get(0).contentType, video.get(0).bytes);
        JsonObject p = req.store.add(POSTS, Json.obj("user_id", a.id, "college_id", req.intParam("college_id", 0),
                "title", req.text("title"), "info", info, "images", images, "video", videoUrl,
                "created_at", Store.now()));
        return Json.obj("id", Json.num(p, "id"));
    }

    // ------------------------------------------------------------------ rows as the beans read them

    /** A post as PaiBaBean reads it. */
    private static JsonObject post(Store s, JsonObject p, Account viewer) {
        Account author = s.byId(Json.num(p, "user_id"));
        int id = Json.num(p, "id");
        JsonArray images = new JsonArray();
        for (JsonElement e : p.has("images") ? p.getAsJsonArray("images") : new JsonArray()) {
            images.add(s.url(e.getAsString()));
        }
        int comments = 0;
        for (JsonObject c : s.list(COMMENTS)) {
            comments += Json.num(c, "post_id") == id ? 1 : 0;
        }
        JsonObject o = byUser(s, author, viewer, 1, id);
        o.addProperty("info", Json.str(p, "info"));
        o.addProperty("title", Json.str(p, "title"));
        o.add("images_url", images);
        o.addProperty("video_url", s.url(Json.str(p, "video")));
        o.addProperty("comment_count", comments);
        o.addProperty("created_at", time(p));
        return o;
    }

    /** A comment as PaiBaCommentBean reads it. */
    private static JsonObject comment(Store s, JsonObject c, Account viewer) {
        int id = Json.num(c, "id");
        int replies = 0;
        for (JsonObject r : s.list(REPLIES)) {
            replies += Json.num(r, "cid") == id ? 1 : 0;
        }
        JsonObject o = byUser(s, s.byId(Json.num(c, "user_id")), viewer, 2, id);
        o.addProperty("info", Json.str(c, "info"));
        o.addProperty("replys_count", replies);
        o.addProperty("created_at", time(c));
        return o;
    }

    /** The fields a post and a comment share: id, author, likes and the viewer's like. */
    private static JsonObject byUser(Store s, Account author, Account viewer, int type, int id) {
        return Json.obj("id", id, "user_id", author.id, "user_nickname", author.nickname, "avatar", s.url(author.avatar),
                "is_vip", author.vipGrade > 0 ? 1 : 0, "vip_grade", author.vipGrade,
                "praise_count", praises(s, type, id), "is_praise", viewer != null && praiseOf(s, viewer, type, id) != null ? 1 : 0);
    }

    private static int praises(Store s, int type, int id) {
        int n = 0;
        for (JsonObject p : s.list(PRAISES)) {
            n += Json.num(p, "type") == type && Json.num(p, "target_id") == id ? 1 : 0;
        }
        return n;
    }

    private static JsonObject praiseOf(Store s, Account a, int type, int id) {
        for (JsonObject p : s.ofUser(PRAISES, a.id)) {
            if (Json.num(p, "type") == type && Json.num(p, "target_id") == id) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject post(Req req, String id) {
        JsonObject p = req.store.find(POSTS, id.matches("\\d+") ? Integer.parseInt(id) : 0);
        if (p == null) {
            throw ApiError.bad("帖子不存在");
        }
        return p;
    }

    private static JsonObject comment(Req req, String id) {
        JsonObject c = req.store.find(COMMENTS, id.matches("\\d+") ? Integer.parseInt(id) : 0);
        if (c == null) {
            throw ApiError.bad("评论不存在");
        }
        return c;
    }

    /** Newest first by created_at, then by id. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort((x, y) -> Json.time(x, "created_at") != Json.time(y, "created_at")
                ? Long.compare(Json.time(y, "created_at"), Json.time(x, "created_at"))
                : Integer.compare(Json.num(y, "id"), Json.num(x, "id")));
        return rows;
    }

    /** created_at as the PaiBa beans show it, e.g. "2024-05-01 14:30". */
    private static String time(JsonObject row) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Json.time(row, "created_at") * 1000));
    }
}
