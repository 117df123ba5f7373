/*
 * Pairs one PaiBaCommentBean with its list of PaiBaCommentReplyBean replies, both returned as
 * stored.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class PaiBaCommentInfoBean {
    private PaiBaCommentBean comment_info;
    private List<PaiBaCommentReplyBean> reply_list;

    public PaiBaCommentBean getInfo() {
        return comment_info;
    }

    public List<PaiBaCommentReplyBean> getReplys() {
        return reply_list;
    }
}
