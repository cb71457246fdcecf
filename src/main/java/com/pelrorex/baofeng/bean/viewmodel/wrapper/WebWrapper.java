/*
 * Groups the holders for each module's payload: broadcast messages, thread headers and info,
 * comments, graphic posts, quiz subjects, user info, and recharge and Caidou products. Each nested
 * class keeps its data in one or two fields and exposes it through getList, getBody or
 * getPromotion, so callers depend on these accessors rather than on field names. Every field stays
 * null until its setter runs.
 */
package com.pelrorex.baofeng.bean.viewmodel.wrapper;

import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.bean.viewmodel.CaidouPriceTable;
import com.pelrorex.baofeng.bean.viewmodel.MsgItem;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;
import com.pelrorex.baofeng.bean.viewmodel.PostHeaderItem;
import com.pelrorex.baofeng.mine.model.RechargeProductItem;
import com.pelrorex.baofeng.bean.viewmodel.ThreadInfoItem;
import com.pelrorex.baofeng.bean.viewmodel.UserInfoItem;

import java.util.List;

public class WebWrapper {

    /**
     * msg模块
     * 广播消息 MsgItem
     */
    public static class BroadcastMsgWrapper {
        private List<MsgItem> list;

        public List<MsgItem> getList() {
            return list;
        }

        public void setList(List<MsgItem> list) {
            this.list = list;
        }
    }
    /**
     * Thread模块。
     */
    public static class PostHeaderWrapper {
        /**
         * Holds a single PostHeaderItem rather than a list, so it is read with getBody instead of
         * getList.
         */
        private PostHeaderItem body;

        public PostHeaderItem getBody() {
            return body;
        }

        public void setBody(PostHeaderItem body) {
            this.body = body;
        }
    }

    public static class ThreadInfoWrapper {
        /**
         * Like PostHeaderWrapper, holds one ThreadInfoItem under body.
         */
        private ThreadInfoItem body;

        public ThreadInfoItem getBody() {
            return body;
        }

        public void setBody(ThreadInfoItem body) {
            this.body = body;
        }
    }


    /**
     * 评论模块。
     */
    public class PostCommentWrapper {
        /**
         * This class is not static, so a PostCommentWrapper can only be created through an
         * enclosing WebWrapper instance. Its body list is read and written through getList and
         * setList.
         */
        private List<PostCommentItem> body;

        public List<PostCommentItem> getList() {
            return body;
        }

        public void setList(List<PostCommentItem> body) {
            this.body = body;
        }
    }
    /**
     * 图文。
     */
    public static class GraphicPostWrapper {
        private List<GraphicPost> body;
        public List<GraphicPost> getList() {
            return body;
        }

        public void setList(List<GraphicPost> body) {
            this.body = body;
        }

    }

    /**
     * 竞猜
     */
    public class QuizGuessWrapper {
        /**
         * This is also an inner class that needs a WebWrapper instance. Body carries the quiz
         * subjects, and account travels alongside them.
         */
        private List<SubjectItem> body;
        private float account;

        public List<SubjectItem> getList() {
            return body;
        }

        public void setList(List<SubjectItem> body) {
            this.body = body;
        }

        public float getAccount() {
            return account;
        }

        /**
         * Takes an int that widens into the float field, so account always reads back as a whole
         * number; for example, 12 reads back as 12.0.
         */
        public void setAccount(int account) {
            this.account = account;
        }
    }


    /**
     * 用户模块。
     */
    public static class UserInfoWrapper {
        private List<UserInfoItem> body;

        public List<UserInfoItem> getList() {
            return body;
        }

        public void setList(List<UserInfoItem> body) {
            this.body = body;
        }
    }

    /**
     * Recharge模块
     */
    public static class RechargeProductWrapper {
        /**
         * product is read through getList but written through setData, while promotion uses
         * getPromotion and setPromotion.
         */
        private List<RechargeProductItem>product;
        private List<RechargeProductItem> promotion;

        public List<RechargeProductItem> getPromotion() {
            return promotion;
        }

        public void setPromotion(List<RechargeProductItem> promotion) {
            this.promotion = promotion;
        }

        public List<RechargeProductItem> getList() {
            return product;
        }

        public void setData(List<RechargeProductItem> product) {
            this.product = product;
        }
    }
    public static class CaidouProductWrapper {
        /**
         * Uses the same setData and getList pair as RechargeProductWrapper, here for its price
         * table list.
         */
        private List<CaidouPriceTable>product;

        public List<CaidouPriceTable> getList() {
            return product;
        }

        public void setData(List<CaidouPriceTable> product) {
            this.product = product;
        }
    }
}
