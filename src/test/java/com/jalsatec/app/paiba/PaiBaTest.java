/*
 * Robolectric tests of the 拍吧 community screens reached from 首页: the feed, a post's details, a
 * comment's replies, likes, and publishing text with photos or a video. feed() builds
 * PaiBaActivity from the intent the main screen started. The tests then tap rows, buttons and
 * dialogs, calling AppRun.settle after each action that waits on the server before reading views.
 * Rows are found by post id through the list's items, not by position. The publishing tests keep
 * the feed's controller: they stop it while the publish screen is in front and resume it
 * afterwards, when it lists the new post first. fetch reads the uploaded media back by URL.
 */
package com.jalsatec.app.paiba;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.calnovik.baselib.view.MyViewPager;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.PaiBaBean;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.paiba.ui.CommentInfoActivity;
import com.jalsatec.app.paiba.ui.PaiBaActivity;
import com.jalsatec.app.paiba.ui.PaiBaDetailsActivity;
import com.jalsatec.app.paiba.ui.PublishActivity;
import com.wngbo.www.common_postphoto.PhotoLookActivity;
import com.wngbo.www.common_postphoto.PhotoPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import cn.finalteam.rxgalleryfinal.MediaPickActivity;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PaiBa community jobs, from 首页's 拍吧, on a tall screen that shows whole lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class PaiBaTest {

    /** 首页's 拍吧 shortcut opens the feed; the controller lets a test bring the feed back. */
    private static ActivityController<PaiBaActivity> feed(MainActivity main) {
        // Page 0 of the main pager is 首页, and its 拍吧 view starts the feed.
        MyViewPager pager = main.findViewById(R.id.view_pager);
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.paiba).performClick();
        // setup runs create, start and resume, and settle then lets the feed's first load arrive.
        ActivityController<PaiBaActivity> feed = Robolectric.buildActivity(PaiBaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AppRun.settle();
        return feed;
    }

    /** The row that shows this post. */
    private static View row(Activity feed, int postId) {
        // Pairs item i with child i, which matches only while the list is at its top, and the tall
        // screen lays every row out.
        ListView list = feed.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((PaiBaBean) list.getItemAtPosition(i)).getID() == postId) {
                return list.getChildAt(i);
            }
        }
        // A post that is not laid out fails here, naming its id.
        throw new AssertionError("post " + postId + " is not in the feed");
    }

    /** Taps the post's row: its detail screen opens. */
    private static PaiBaDetailsActivity details(Activity feed, int postId) {
        ListView list = feed.findViewById(R.id.list);
        View row = row(feed, postId);
        // The child index serves as the position, the same as the adapter position while the list
        // is at its top.
        list.performItemClick(row, list.indexOfChild(row), 0);
        // AppRun.next reads the activity that the feed started last.
        return AppRun.next(feed, PaiBaDetailsActivity.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The resource id the ImageView's drawable was created from, so tests compare R.drawable
     * values rather than pixels.
     */
    private static int drawable(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.setText(text);
        // Puts the cursor after the text, so an emoji inserted at the cursor lands at the end, as
        // in the comment test.
        edit.setSelection(text.length());
    }

    /** Answers the framework picker that the given screen opened with these files. */
    private static void pick(Activity picker, File... files) {
        // files[0] starts the clip and the rest are added as items, so at least one file is needed
        // and two files give two items.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Answers the latest activity the picker started for a result with RESULT_OK, as the
        // system picker would.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
    }

    /** A photo on the device, as a camera would leave it. */
    private static File photo(String name, int color) throws IOException {
        // A 1600 by 1200 image of one colour; the publishing test compares the served copy's size
        // against this file.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A real file under the app's external files directory, which the pick result points to
        // with Uri.fromFile.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Reads the whole body at the URL into memory.
     */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream; a blocking read into a non-empty buffer
            // never returns 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void browseTheFeedAndItsPhotosThenOpenAPost() {
        PaiBaActivity feed = feed(AppRun.start()).get();
        // Post 17001 has three photos, two likes and two comments.
        View post = row(feed, 17001);
        String shown = AppRun.screenText(post);
        // Emoji appear in the shown text as bracketed codes such as [u401].
        assertTrue(shown, shown.startsWith("钻石拍友 | ") && shown.contains("今天拍到的宝贝[u401]，大家看看怎么样？"));
        assertEquals("2", text(post, R.id.prize_count));
        assertEquals("2", text(post, R.id.comment_count));

        GridView photos = post.findViewById(R.id.image_grid);
        assertEquals(3, photos.getAdapter().getCount());
        // Tapping the second photo opens the viewer at 2 of 3.
        photos.performItemClick(photos.getChildAt(1), 1, 0);
        PhotoLookActivity viewer = AppRun.next(feed, PhotoLookActivity.class);
        assertEquals("2/3 |", AppRun.screenText(viewer.getWindow().getDecorView()));

        // A long post is cut at 100 characters, each emoji kept whole, until 查看全部 is tapped.
        View longPost = row(feed, 17002);
        String cut = text(longPost, R.id.rich_text_2);
        // Both emoji codes before the cut stay whole, and the cut text ends mid-sentence at 说.
        assertTrue(cut, cut.startsWith("一元起拍") && cut.contains("心跳都快停了[u403][u404]，最后") && cut.endsWith("很满意[u402]，说"));
        longPost.findViewById(R.id.look_all).performClick();
        assertTrue(text(longPost, R.id.rich_text_2).endsWith("记得关注拍吧！"));
        // Once expanded, the toggle reads 收起 to fold the post again.
        assertEquals("收起", text(longPost, R.id.look_all));

        // Publishing is for diamond VIPs.
        feed.findViewById(R.id.send).performClick();
        // The refusal shows without a settle, before any screen opens.
        assertEquals("只有钻石VIP才可发布内容", ShadowToast.getTextOfLatestToast());

        PaiBaDetailsActivity details = details(feed, 17001);
        shown = AppRun.screenText(details.getWindow().getDecorView());
        // The details show the post together with its comments.
        assertTrue(shown, shown.contains("今天拍到的宝贝") && shown.contains("很漂亮[u405]") && shown.contains("多少钱拍的？"));
    }

    @Test
    public void likeAPostThenTakeTheLikeBackInItsDetails() {
        // Each test that changes the server logs in its own user.
        PaiBaActivity feed = feed(AppRun.startLoggedIn("13717000002", "abc123")).get();
        // The count is read rather than assumed, so the checks hold whatever likes post 17003
        // already has.
        int likes = Integer.parseInt(text(row(feed, 17003), R.id.prize_count));
        assertEquals(R.drawable.prise_no, drawable(row(feed, 17003), R.id.prize_img));

        // Tapping the row's like layout sends the like, and settle lets the reply update the count
        // and the icon.
        row(feed, 17003).findViewById(R.id.prize_layout).performClick();
        AppRun.settle();
        assertEquals(String.valueOf(likes + 1), text(row(feed, 17003), R.id.prize_count));
        // One more like, and the icon turns from prise_no to prise_yes.
        assertEquals(R.drawable.prise_yes, drawable(row(feed, 17003), R.id.prize_img));

        // The server kept the like: the details show it, and a second tap takes it back.
        PaiBaDetailsActivity details = details(feed, 17003);
        assertEquals(String.valueOf(likes + 1), text(details.getWindow().getDecorView(), R.id.prize_count));
        assertEquals(R.drawable.prise_yes, drawable(details.getWindow().getDecorView(), R.id.prize_img));
        // In the details the like layout's id is prise_layout; a second like from the same user
        // takes the first back.
        details.findViewById(R.id.prise_layout).performClick();
        AppRun.settle();
        assertEquals(String.valueOf(likes), text(details.getWindow().getDecorView(), R.id.prize_count));
        assertEquals(R.drawable.prise_no, drawable(details.getWindow().getDecorView(), R.id.prize_img));
        details.finish();
        // Opening the details again reloads the post, so the count shows what the server kept.
        assertEquals(String.valueOf(likes), text(details(feed, 17003).getWindow().getDecorView(), R.id.prize_count));
    }

    @Test
    public void commentOnAPostWithAnEmoji() {
        PaiBaActivity feed = feed(AppRun.startLoggedIn("13717000003", "abc123")).get();
        PaiBaDetailsActivity details = details(feed, 17003);

        // Text of spaces only counts as empty and is refused with a toast.
        type(details, R.id.edit, "   ");
        details.findViewById(R.id.send).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

        type(details, R.id.edit, "真好看");
        // The keyboard button brings up the emoji panel.
        details.findViewById(R.id.keyboard).performClick();
        View emojiPanel = details.findViewById(R.id.emojiLayout);
        assertEquals(View.VISIBLE, emojiPanel.getVisibility());
        GridView emoji = (GridView) ((ViewGroup) emojiPanel).getChildAt(0);
        // The third emoji cell adds [u403] at the cursor, after the typed text.
        emoji.performItemClick(emoji.getChildAt(2), 2, 2);
        assertEquals("真好看[u403]", text(details.getWindow().getDecorView(), R.id.edit));
        details.findViewById(R.id.send).performClick();
        AppRun.settle();

        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Sending a comment clears the edit box.
        assertEquals("", text(details.getWindow().getDecorView(), R.id.edit));
        ListView comments = details.findViewById(R.id.comment_list);
        String first = AppRun.screenText(comments.getChildAt(0));
        // The new comment is listed first, under the commenter's name.
        assertTrue(first, first.startsWith("评论达人 | ") && first.contains("真好看[u403]"));
    }

    @Test
    public void replyToACommentAndLikeIt() {
        PaiBaActivity feed = feed(AppRun.startLoggedIn("13717000004", "abc123")).get();
        PaiBaDetailsActivity details = details(feed, 17001);
        ListView comments = details.findViewById(R.id.comment_list);
        // Finds the last comment row that contains 很漂亮; at stays -1 if no row does.
        int at = -1;
        for (int i = 0; i < comments.getChildCount(); i++) {
            at = AppRun.screenText(comments.getChildAt(i)).contains("很漂亮") ? i : at;
        }
        // Tapping the comment opens its own screen with its replies.
        comments.performItemClick(comments.getChildAt(at), at, 0);
        CommentInfoActivity comment = AppRun.next(details, CommentInfoActivity.class);
        View screen = comment.getWindow().getDecorView();
        assertTrue(AppRun.screenText(screen).contains("谢谢喜欢"));

        type(comment, R.id.edit, "");
        comment.findViewById(R.id.send).performClick();
        // An empty reply is refused just as an empty comment is.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

        ListView replies = comment.findViewById(R.id.reply_list);
        int count = replies.getAdapter().getCount();
        replies.performItemClick(replies.getChildAt(0), 0, 0);
        // Tapping a reply aims the next one at its author, and the hint names them.
        assertEquals("回复 钻石拍友:", ((EditText) comment.findViewById(R.id.edit)).getHint().toString());
        type(comment, R.id.edit, "请问在哪里拍的？");
        comment.findViewById(R.id.send).performClick();
        AppRun.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The list grows by one, and the new reply is the last row, at index count.
        assertEquals(count + 1, replies.getAdapter().getCount());
        String reply = AppRun.screenText(replies.getChildAt(count));
        assertTrue(reply, reply.startsWith("回复君 | ") && reply.contains("钻石拍友") && reply.contains("请问在哪里拍的？"));

        // The comment is liked and then liked again, which takes the like back; each tap gets its
        // own toast.
        int likes = Integer.parseInt(text(screen, R.id.prize_count));
        assertEquals(R.drawable.prise_no, drawable(screen, R.id.prize_flag));
        comment.findViewById(R.id.prize_flag).performClick();
        AppRun.settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(likes + 1), text(screen, R.id.prize_count));
        assertEquals(R.drawable.prise_yes, drawable(screen, R.id.prize_flag));
        comment.findViewById(R.id.prize_flag).performClick();
        AppRun.settle();
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(likes), text(screen, R.id.prize_count));
        assertEquals(R.drawable.prise_no, drawable(screen, R.id.prize_flag));
    }

    /** 发布 on the feed (as a diamond VIP) opens the publish screen; the feed goes to the back. */
    private static PublishActivity publishScreen(ActivityController<PaiBaActivity> feed) {
        // 13713... users aside, the publishing user here is a diamond VIP, so 发布 opens the publish
        // screen instead of a refusal.
        feed.get().findViewById(R.id.send).performClick();
        PublishActivity publish = AppRun.next(feed.get(), PublishActivity.class);
        // Pauses and stops the feed as an activity behind another, so that publish() can bring it
        // back with restart.
        feed.pause().stop();
        return publish;
    }

    /** Picks the photos through the photo picker that the publish screen opens. */
    private static void pickPhotos(PublishActivity publish, File... photos) {
        // The add-photo button starts PhotoPickActivity for a result.
        publish.findViewById(R.id.post_photo_img).performClick();
        // Peeked rather than taken, so AppRun.next still finds the picker's intent; it is kept so
        // the picker's result can be sent back with it.
        Intent toPicker = shadowOf(publish).peekNextStartedActivityForResult().intent;
        PhotoPickActivity picker = AppRun.next(publish, PhotoPickActivity.class);
        // pick answers the system picker that PhotoPickActivity opened, after which
        // PhotoPickActivity sets its own result.
        pick(picker, photos);
        // That result is delivered to the publish screen as if the picker had finished.
        shadowOf(publish).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps 发布: the publish screen closes and the feed, back in front, shows the new post first. */
    private static PaiBaBean publish(PublishActivity publish, ActivityController<PaiBaActivity> feed) {
        ((TopBarView) publish.findViewById(R.id.top_view)).getRightTextView().performClick();
        // settle lets the upload and the post finish, after which the screen closes.
        AppRun.settle();
        assertTrue(publish.isFinishing());
        // Brings the stopped feed back to the front, where it reloads.
        feed.restart().start().resume();
        AppRun.settle();
        // The newest post is item 0.
        return (PaiBaBean) ((ListView) feed.get().findViewById(R.id.list)).getItemAtPosition(0);
    }

    @Test
    public void publishTextWithPhotosThenSeeItFirstInTheFeed() throws IOException {
        ActivityController<PaiBaActivity> feed = feed(AppRun.startLoggedIn("13717000001", "abc123"));
        PublishActivity publish = publishScreen(feed);
        ((TopBarView) publish.findViewById(R.id.top_view)).getRightTextView().performClick();
        // Publishing with no text is refused with a toast.
        assertEquals("请输入你要发布的内容", ShadowToast.getTextOfLatestToast());

        File red = photo("red.png", Color.RED);
        type(publish, R.id.emoji_edit_text, "新到的拍品，欢迎围观");
        pickPhotos(publish, red, photo("blue.png", Color.BLUE));
        assertEquals(2, ((GridView) publish.findViewById(R.id.showgv)).getAdapter().getCount());

        PaiBaBean mine = publish(publish, feed);
        assertEquals("新到的拍品，欢迎围观", mine.getContent());
        assertEquals(2, mine.getImages().size());
        // The first uploaded image, read back through its URL.
        byte[] served = fetch(mine.getImages().get(0));
        // The served image is smaller than the PNG picked, so it was not stored as picked.
        assertTrue(served.length > 0 && served.length < red.length());
    }

    @Test
    public void aVideoReplacesThePhotosAndPlaysInTheFeed() throws IOException {
        ActivityController<PaiBaActivity> feed = feed(AppRun.startLoggedIn("13717000001", "abc123"));
        PublishActivity publish = publishScreen(feed);
        // A photo is picked first so the test can see the video replace it.
        pickPhotos(publish, photo("green.png", Color.GREEN));

        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // A clip of 64 KiB of zeros; only its length is compared after upload.
            out.write(new byte[64 * 1024]);
        }
        // The permissions are granted before the video button, which opens MediaPickActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        publish.findViewById(R.id.post_video_img).performClick();
        pick(AppRun.next(publish, MediaPickActivity.class), clip);
        // The photo grid is hidden and the video area is shown.
        assertEquals(View.GONE, publish.findViewById(R.id.showgv).getVisibility());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.video_rel).getVisibility());

        PaiBaBean mine = publish(publish, feed);
        // A post with a video carries no images.
        assertEquals(0, mine.getImages().size());
        // The served video has the clip's 65536 bytes.
        assertEquals(clip.length(), fetch(mine.getVideoUrl()).length);
        JzvdStd player = ((ListView) feed.get().findViewById(R.id.list)).getChildAt(0).findViewById(R.id.video);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The player in the feed's first row points at the uploaded video's URL.
        assertEquals(mine.getVideoUrl(), player.jzDataSource.getCurrentUrl().toString());
        // Off Wi-Fi the player asks first; 继续播放 starts it.
        player.startButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        // Once confirmed, the player starts preparing the stream.
        assertEquals(Jzvd.STATE_PREPARING, player.state);
    }
}
